/*
 * Collects a member's weight and four blood-fat readings and uploads them as a chain of requests
 * against the member's current programme. On load, the first programme member returned by the plan
 * query is kept for later submissions. Tapping a field opens a weight or blood-fat input dialog,
 * and the dialog writes its value back into that field. Submitting first posts the weight and
 * updates the cached member's weight and BMI. It then posts the four readings one request at a
 * time, with the shared submitCount saying which reading is in flight. After the fourth succeeds,
 * it updates shared programme state, tells the host activity the new weight and opens the report
 * screen.
 */
package com.dorvinor.health.android.fragment.fragment5.health;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.activity5.HealthMeasureActivity;
import com.dorvinor.health.android.activity.activity5.ReportActivity;
import com.dorvinor.health.android.dialog.NoteBloodFatDialog;
import com.dorvinor.health.android.dialog.NoteWeightDialog;
import com.dorvinor.health.android.entity.health.Programmemember;
import com.dorvinor.health.android.fragment.BaseFragment;
import com.dorvinor.health.android.fragment.fragment5.HealthFragment;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.task.result.JsonResultProgrammememberList;
import com.dorvinor.health.android.utils.BasicUtil;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.Tools;
import com.dorvinor.health.android.view.LoadView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BfMonitorFragment extends BaseFragment implements View.OnClickListener, NoteBloodFatDialog.DataCompleteListener {
	private TextView tv_dgc, tv_gysz, tv_dmdzdb, tv_gmdzdb,
			tv_weight1;
	/**
	 * Public so code outside this class can read or change the weight text directly.
	 */
	public TextView tv_weight;
	private NoteBloodFatDialog noteBloodFatDialog;
	/**
	 * Holds which blood-fat field (1 to 4) opened the shared dialog, so setComplete knows where to
	 * write the value.
	 */
	private int clickType;
	private NoteWeightDialog note_weight;
	private LoadView loadView;
	/**
	 * Index (1 to 4) of the blood-fat reading being uploaded. It is read by both comitData and
	 * committTaskHandler, so it must not change while a request is pending.
	 */
	private int submitCount = 1;
	/**
	 * Set by generatePlanHandler from the first entry of the plan response, or null when that list
	 * is empty. Every upload reads its ids from it.
	 */
	private Programmemember programmemember;

	@Override
	public View onCreateView_(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_bf_monitor, container, false);
	}

	@Override
	public void initView() {
		loadView = (LoadView) findViewById(R.id.loadView);
		loadView.setOnReloadDataListener(new LoadView.OnReloadDataListener() {

			@Override
			public void onReload() {
				delayLoad();
			}
		});		
		tv_weight1 = (TextView) findViewById(R.id.tv_weight1);
		// Each stored value of 0 below is shown as an empty field, so the submit check treats it
		// as not entered yet.
		tv_weight1.setText(HApplication.member.getIdealweight() + "kg");
		tv_weight = (TextView) findViewById(R.id.tv_weight);
		if (HApplication.member.getWeight() == 0) {
			tv_weight.setText("");
		} else {
			tv_weight.setText(HApplication.member.getWeight() + "");
		}
		tv_dgc = (TextView) findViewById(R.id.tv_dgc);
		if (HApplication.member.getCholesterol() == 0) {
			tv_dgc.setText("");
		} else {
			tv_dgc.setText(HApplication.member.getCholesterol() + "");
		}
		tv_gysz = (TextView) findViewById(R.id.tv_gysz);
		if (HApplication.member.getTriglyceride() == 0) {
			tv_gysz.setText("");
		} else {
			tv_gysz.setText(HApplication.member.getTriglyceride() + "");
		}
		tv_dmdzdb = (TextView) findViewById(R.id.tv_dmdzdb);
		if (HApplication.member.getLowdensitylipoprotein() == 0) {
			tv_dmdzdb.setText("");
		} else {
			tv_dmdzdb.setText(HApplication.member.getLowdensitylipoprotein()
					+ "");
		}
		tv_gmdzdb = (TextView) findViewById(R.id.tv_gmdzdb);
		if (HApplication.member.getHighdensitylipoprotein() == 0) {
			tv_gmdzdb.setText("");
		} else {
			tv_gmdzdb.setText(HApplication.member.getHighdensitylipoprotein()
					+ "");
		}
		findViewById(R.id.tv_submit).setOnClickListener(this);
		tv_weight.setOnClickListener(this);
		tv_dgc.setOnClickListener(this);
		tv_gysz.setOnClickListener(this);
		tv_dmdzdb.setOnClickListener(this);
		tv_gmdzdb.setOnClickListener(this);
	}
	@Override
	public void delayLoad() {
		// Fetches the programme member that the submissions below attach to.
		getPlan("0302");
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_submit:
			// All five fields must be filled in before anything is sent; otherwise only a short
			// toast is shown.
			if (TextUtils.isEmpty(tv_weight.getText().toString())
					|| TextUtils.isEmpty(tv_dgc.getText().toString())
					|| TextUtils.isEmpty(tv_gysz.getText().toString())
					|| TextUtils.isEmpty(tv_dmdzdb.getText().toString())
					|| TextUtils.isEmpty(tv_gmdzdb.getText().toString())) {
				MsgUtil.ToastShort("请将数据录入完整");
			} else {
				submitData();
			}
			break;
		case R.id.tv_dgc:
			clickType = 1;
			// One blood-fat dialog is created lazily and reused for all four fields. clickType
			// tells its callback which field to fill.
			if (noteBloodFatDialog == null) {
				noteBloodFatDialog = new NoteBloodFatDialog(getActivity());
				noteBloodFatDialog.setDataCompleteListener(this);
			}
			noteBloodFatDialog.show();
			break;
		case R.id.tv_gysz:
			clickType = 2;
			if (noteBloodFatDialog == null) {
				noteBloodFatDialog = new NoteBloodFatDialog(getActivity());
				noteBloodFatDialog.setDataCompleteListener(this);
			}
			noteBloodFatDialog.show();
			break;
		case R.id.tv_dmdzdb:
			clickType = 3;
			if (noteBloodFatDialog == null) {
				noteBloodFatDialog = new NoteBloodFatDialog(getActivity());
				noteBloodFatDialog.setDataCompleteListener(this);
			}
			noteBloodFatDialog.show();
			break;
		case R.id.tv_gmdzdb:
			clickType = 4;
			if (noteBloodFatDialog == null) {
				noteBloodFatDialog = new NoteBloodFatDialog(getActivity());
				noteBloodFatDialog.setDataCompleteListener(this);
			}
			noteBloodFatDialog.show();
			break;
		case R.id.tv_weight:
			// An empty or "0" weight opens the dialog with no preset value. Text that fails to
			// parse as a double also falls back to the no-preset dialog.
			if ("0".equals(tv_weight.getText().toString().trim())
					|| "".equals(tv_weight.getText().toString().trim())) {
				note_weight = new NoteWeightDialog(getActivity());
			} else {
				try {
					note_weight = new NoteWeightDialog(getActivity(),
							Double.parseDouble(tv_weight.getText().toString()
									.trim()));
				} catch (Exception e) {
					note_weight = new NoteWeightDialog(getActivity());
				}
			}
			// A new weight dialog is built on each tap, and its callback reads the note_weight
			// field, which points to that latest dialog.
			note_weight
					.setDataCompleteListener(new NoteWeightDialog.DataCompleteListener() {

						@Override
						public void setComplete() {
							tv_weight.setText(note_weight.getWeight() + "");
						}
					});
			note_weight.show();
			break;
		default:
			break;
		}
	}
	private void submitData() {
		// Without a loaded programme member there are no ids to send, so the whole chain stops
		// here. comitData relies on this check having passed.
		if (programmemember == null) {
			MsgUtil.ToastError();
			return;
		}
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("programmeid", programmemember.getId()));
		list.add(new BasicNameValuePair("programmeexecuteid", programmemember
				.getProgrammestage().getProgrammeexecute().getId()));
		list.add(new BasicNameValuePair("programmestageid", programmemember
				.getProgrammestage().getId()));
		// The weight is sent under its own service code with typecls "2", separate from the
		// blood-fat code used in comitData.
		list.add(new BasicNameValuePair("servicecls", "0402"));
		list.add(new BasicNameValuePair("value1", tv_weight.getText()
				.toString().trim()));
		list.add(new BasicNameValuePair("typecls", "2"));
		HttpRequestTask requestTask = new HttpRequestTask(recardTaskHandler);
		requestTask.setObjClass(JsonResultProgrammememberList.class);
		requestTask.execute(new TaskParameters("health/doG020201i", list));
	}
	private HttpTaskHandler recardTaskHandler = new HttpTaskHandler() {
		@Override
		public void onPreExecute() {
			// This loading dialog stays open across the whole chain. It is closed on a failed
			// weight upload, or by committTaskHandler at the end or on a failure.
			Tools.showLoading(getActivity());
		}

		@Override
		public void onProgressUpdate(Integer... values) {
		}

		@Override
		public void onPostExecute(JsonResult result) {
			if (result.isSucess()) {
				// Runs only after the server accepted the weight, so the cached member changes
				// only on success.
				HApplication.member.setWeight(Double.parseDouble(tv_weight.getText().toString()));
				// BMI is weight divided by height in metres squared. For example, 70 kg at 175 cm
				// gives 70 / (1.75 × 1.75) = 22.857, which is formatted to "22.86" and stored as
				// 22.86.
				double bmi = Double.parseDouble(tv_weight.getText().toString())
						/ ((HApplication.member.getHeight() / 100.0) * (HApplication.member
								.getHeight() / 100.0));
				// Locale.US keeps the decimal separator as '.', so the formatted text can be
				// parsed back by new Double.
				DecimalFormat decimalFormat = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));// 构造方法的字符格式这里如果小数不足2位,会以0补足.
				// A height of 0 makes the division infinite, or NaN when the weight is also 0. In
				// that case the stored BMI is left unchanged rather than set to a bad number.
				if (!Double.isInfinite(bmi) && !Double.isNaN(bmi)) {
					String sbmi = decimalFormat.format(bmi);// format 返回的是字符串
					Double d=new Double(sbmi);
					HApplication.member.setBmi(d);
				}
				// Resets the chain to the first reading, so a retry after an earlier failure
				// starts over from reading 1.
				submitCount = 1;
				comitData();
			} else {
				// This failure path ends the chain: the loading dialog opened in onPreExecute is
				// closed here.
				Tools.disShowDialog();
				MsgUtil.ToastError();
			}
		};
	};
	private void comitData() {
		String value = "";
		// Maps submitCount to its field: 1 is tv_dgc, 2 is tv_gysz, 3 is tv_dmdzdb and 4 is
		// tv_gmdzdb. Any other count sends an empty value.
		switch (submitCount) {
		case 1:
			value = tv_dgc.getText().toString();
			break;
		case 2:
			value = tv_gysz.getText().toString();
			break;
		case 3:
			value = tv_dmdzdb.getText().toString();
			break;
		case 4:
			value = tv_gmdzdb.getText().toString();
			break;
		default:
			break;
		}
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("programmeid", programmemember.getId()));
		list.add(new BasicNameValuePair("programmeexecuteid", programmemember
				.getProgrammestage().getProgrammeexecute().getId()));
		list.add(new BasicNameValuePair("programmestageid", programmemember
				.getProgrammestage().getId()));
		list.add(new BasicNameValuePair("servicecls", "0302"));
		list.add(new BasicNameValuePair("value1", value));
		// valueType1 carries submitCount, so the server tells the four readings apart by the
		// values 1 to 4.
		list.add(new BasicNameValuePair("valueType1", submitCount + ""));
		list.add(new BasicNameValuePair("typecls", "2"));
		HttpRequestTask requestTask = new HttpRequestTask(committTaskHandler);
		requestTask.setObjClass(JsonResultProgrammememberList.class);
		requestTask.execute(new TaskParameters("health/doG020201i", list));
	}
	private HttpTaskHandler committTaskHandler = new HttpTaskHandler() {

		@Override
		public void onPreExecute() {
		}

		@Override
		public void onProgressUpdate(Integer... values) {
		}

		@Override
		public void onPostExecute(JsonResult result) {
			// After each accepted reading, its value is copied into both the programme execute
			// record and the cached member before the next request is sent.
			if (result.isSucess()) {
				switch (submitCount) {
				case 1:
					programmemember.getProgrammestage().getProgrammeexecute().setCholesterol(Double.parseDouble(tv_dgc.getText().toString()));
					HApplication.member.setCholesterol(Double.parseDouble(tv_dgc.getText().toString()));
					break;
				case 2:
					programmemember.getProgrammestage().getProgrammeexecute().setTriglyceride(
							Double.parseDouble(tv_gysz.getText().toString()));
					HApplication.member.setTriglyceride(Double.parseDouble(tv_gysz.getText().toString()));
					break;
				case 3:
					programmemember.getProgrammestage().getProgrammeexecute().setLowDensityLipoprotein(
							Double.parseDouble(tv_dmdzdb.getText().toString()));
					HApplication.member.setLowdensitylipoprotein(Double.parseDouble(tv_dmdzdb.getText().toString()));
					
					break;
				case 4:
					programmemember.getProgrammestage().getProgrammeexecute().setHighDensityLipoprotein(
							Double.parseDouble(tv_gmdzdb.getText().toString()));
					HApplication.member.setHighdensitylipoprotein(Double.parseDouble(tv_gmdzdb.getText().toString()));
					break;
				default:
					break;
				}

				// Each success advances to the next reading. The fifth increment ends the chain,
				// so each submit sends exactly five requests when all succeed.
				submitCount++;
				if (submitCount <= 4) {
					comitData();
				} else {
					Tools.disShowDialog();
					MsgUtil.ToastShort("已提交");
					// Shares the refreshed programme member with HealthFragment through a static
					// field.
					HealthFragment.programmemember = programmemember;
					// Stage details are copied into BasicUtil, and HealthFragment is refreshed,
					// only when the programme's validcls is "1".
					if ("1".equals(programmemember.getValidcls())) {
					BasicUtil.programmestageId=programmemember.getProgrammestage().getId();
					BasicUtil.programmestageName=programmemember.getProgrammestage().getName();
					BasicUtil.programmestageExecuteDaynumber=programmemember.getProgrammestage().getProgrammeexecute().getDaynumber();
						HealthFragment.setData();
					}
					((HealthMeasureActivity) getActivity())
							.updataWeigthInfo(tv_weight.getText().toString());
					Intent intent = new Intent(getActivity(),
							ReportActivity.class);
					intent.putExtra("type", "血脂");
					startActivity(intent);
				}
			} else {
				// On a failure mid-chain, submitCount stays where it stopped. The next submit
				// starts again from the weight upload, which resets it.
				Tools.disShowDialog();
				MsgUtil.ToastShort(result.getMessage());
			}
		}

	};

	@Override
	public void setComplete() {
		// Writes the dialog's value into the field picked by clickType. An unknown clickType
		// leaves every field unchanged.
		switch (clickType) {
		case 1:
			tv_dgc.setText(noteBloodFatDialog.getBfValue() + "");
			break;
		case 2:
			tv_gysz.setText(noteBloodFatDialog.getBfValue() + "");
			break;
		case 3:
			tv_dmdzdb.setText(noteBloodFatDialog.getBfValue() + "");
			break;
		case 4:
			tv_gmdzdb.setText(noteBloodFatDialog.getBfValue() + "");
			break;
		default:
			break;
		}

	}
	private void getPlan(String servicecls) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("servicecls", servicecls));
		HttpRequestTask requestTask = new HttpRequestTask(generatePlanHandler);
		requestTask.setObjClass(JsonResultProgrammememberList.class);
		requestTask.execute(new TaskParameters("health/doG020101o", list));
	}
	private HttpTaskHandler generatePlanHandler = new HttpTaskHandler() {

		@Override
		public void onPreExecute() {
		};

		@Override
		public void onProgressUpdate(Integer... values) {
		}

		@Override
		public void onPostExecute(JsonResult result) {
			// The load view is marked complete before the result is checked. A failed request then
			// switches it to the network-error state, whose reload calls delayLoad again.
			loadView.loadComplete();
			if (result.isSucess()) {
				if (((JsonResultProgrammememberList) result).getData() != null
						&& ((JsonResultProgrammememberList) result).getData()
								.size() > 0) {
					programmemember = ((JsonResultProgrammememberList) result)
							.getData().get(0);
				} else {
					programmemember = null;
				}
				if (programmemember==null) {
				}
			} else {
				loadView.errorNet();
			}
		};
	};


}
