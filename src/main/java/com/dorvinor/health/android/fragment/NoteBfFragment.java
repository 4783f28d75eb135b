/*
 * Lets the user record body weight and four blood-lipid values against the current plan held in
 * PlanFragmentv3.programmemember. initView shows the stored values from HApplication.member and
 * wires the labels. A lipid label sets clickType and opens the shared NoteBloodFatDialog, whose
 * completion calls setComplete to show the value and post it to "health/doG020201i". The weight
 * label opens a NoteWeightDialog whose result is written into tv_weight, and that text change
 * itself triggers the weight post. On success, each response handler copies the submitted value
 * back into the member, and for lipids also into the plan's execute record.
 */
package com.dorvinor.health.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.BfReportActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.dialog.NoteBloodFatDialog;
import com.dorvinor.health.android.dialog.NoteWeightDialog;
import com.dorvinor.health.android.dialog.WeightHistoryWindow;
import com.dorvinor.health.android.fragment.v3fragment.PlanFragmentv3;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.task.result.JsonResultProgrammememberList;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.Tools;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NoteBfFragment extends BaseFragment implements
		View.OnClickListener, NoteBloodFatDialog.DataCompleteListener {

	private TextView tv_weight_num;
	private TextView btn_next;
	private TextView tv_weight;
	private TextView tv_dgc_num;
	private TextView tv_dgc;
	
	private TextView tv_gysz_num;
	private TextView tv_gysz;
	
	private TextView tv_dmdzdb_num;
	private TextView tv_dmdzdb;
	private TextView tv_gmdzdb_num;
	private TextView tv_gmdzdb;
	// 弹出层
	private WeightHistoryWindow weightHistoryWindow;
	private ImageView iv_weight_his;

	/**
	 * Recreated on every weight tap so it can be seeded with the current label text. The
	 * completion listener reads the value back through this field.
	 */
	private NoteWeightDialog note_weight;
	/**
	 * Created on the first lipid tap and then reused for all four values; clickType tells which
	 * value it is collecting.
	 */
	private NoteBloodFatDialog noteBloodFatDialog;

	private AlertDialog alertDialog;

	/**
	 * The codes are 1 cholesterol, 2 triglyceride, 3 low-density and 4 high-density lipoprotein,
	 * as mapped by the setters in committTaskHandler; the code is also sent as valueType1. The
	 * field is read again when the response arrives, so it reflects the latest tap at that moment.
	 */
	private int clickType;

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("NoteBfFragment"); // 统计页面
		MobclickAgent.onResume(getContext());
		TCAgent.onPageStart(getContext(), "NoteBfFragment"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("NoteBfFragment");
		MobclickAgent.onPause(getContext());
		TCAgent.onPageEnd(getContext(), "NoteBfFragment");
	}

	@Override
	public View onCreateView_(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = View.inflate(getContext(), R.layout.fragment_note_bf, null);
		return view;
	}

	@Override
	public void initView() {
		// The _num labels show the member's stored values, while the clickable labels beside them
		// receive newly entered ones.
		tv_weight_num = (TextView) findViewById(R.id.tv_weight_num);
		tv_weight_num.setText(HApplication.member.getWeight() + "");
		btn_next = (TextView) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);
		tv_weight = (TextView) findViewById(R.id.tv_weight);
		tv_weight.setOnClickListener(this);
		tv_weight.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				/** 体重记录 */
				if (PlanFragmentv3.programmemember != null) {
					List<NameValuePair> list = new ArrayList<>();
					list.add(new BasicNameValuePair("programmeid",
							PlanFragmentv3.programmemember.getId()));
					list.add(new BasicNameValuePair("programmeexecuteid",
							PlanFragmentv3.programmemember.getProgrammestage()
									.getProgrammeexecute().getId()));
					list.add(new BasicNameValuePair("programmestageid",
							PlanFragmentv3.programmemember.getProgrammestage()
									.getId()));
					list.add(new BasicNameValuePair("servicecls", "0402"));
					list.add(new BasicNameValuePair("value1", tv_weight
							.getText().toString().trim()));
					list.add(new BasicNameValuePair("typecls", "2"));
					HttpRequestTask requestTask = new HttpRequestTask(
							recardTaskHandler);
					requestTask.setObjClass(JsonResultProgrammememberList.class);
					requestTask.execute(new TaskParameters(
							"health/doG020201i", list));
				}
			}
		});

		tv_dgc_num = (TextView) findViewById(R.id.tv_dgc_num);
		tv_dgc_num.setText(HApplication.member.getCholesterol()+"");
		tv_dgc = (TextView) findViewById(R.id.tv_dgc);
		tv_dgc.setOnClickListener(this);
		
		tv_gysz_num = (TextView) findViewById(R.id.tv_gysz_num);
		tv_gysz_num.setText(HApplication.member.getTriglyceride()+"");
		tv_gysz = (TextView) findViewById(R.id.tv_gysz);
		tv_gysz.setOnClickListener(this);

		tv_dmdzdb_num = (TextView) findViewById(R.id.tv_dmdzdb_num);
		tv_dmdzdb_num.setText(HApplication.member.getLowdensitylipoprotein()+"");
		tv_dmdzdb = (TextView) findViewById(R.id.tv_dmdzdb);
		tv_dmdzdb.setOnClickListener(this);
		
		tv_gmdzdb_num = (TextView) findViewById(R.id.tv_gmdzdb_num);
		tv_gmdzdb_num.setText(HApplication.member.getHighdensitylipoprotein()+"");
		tv_gmdzdb = (TextView) findViewById(R.id.tv_gmdzdb);
		tv_gmdzdb.setOnClickListener(this);

		iv_weight_his = (ImageView) findViewById(R.id.iv_weight_his);
		iv_weight_his.setOnClickListener(this);

	}

	@Override
	public void delayLoad() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_dgc:
			clickType = 1;
			// The four lipid cases differ only in the clickType they set; the dialog and its
			// listener are created once and shared.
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

		case R.id.btn_next:
			// Opens the report only when the member attends at least one service; otherwise the
			// tap does nothing.
			if(HApplication.member.getAttentservices()!=null&&HApplication.member.getAttentservices().size()!=0)
				startActivity(new Intent(getActivity(), BfReportActivity.class));
			break;

		case R.id.tv_weight:
			// A "0" or empty label opens a blank dialog. Other text seeds the dialog with its
			// numeric value, and falls back to a blank dialog when it does not parse, for example
			// "abc".
			if (!"0".equals(tv_weight.getText().toString().trim())
					&& !"".equals(tv_weight.getText().toString().trim())) {
				try {
					note_weight = new NoteWeightDialog(getActivity(),
							Double.parseDouble(tv_weight.getText().toString().trim()));
				} catch (Exception e) {
					note_weight = new NoteWeightDialog(getActivity());
				}
			} else {
				note_weight = new NoteWeightDialog(getActivity());
			}
			note_weight
					.setDataCompleteListener(new NoteWeightDialog.DataCompleteListener() {

						@Override
						public void setComplete() {
							// Setting this text fires the TextWatcher from initView, which is what
							// submits the weight.
							tv_weight
									.setText(note_weight.getWeight() + "");

						}
					});
			note_weight.show();
			break;

		case R.id.iv_weight_his:
			// Built once with the fragment's root view and reused on later taps.
			if (weightHistoryWindow == null) {
				weightHistoryWindow = new WeightHistoryWindow(getView(),
						getActivity());
			}
			weightHistoryWindow.show();
			break;
		default:
			break;
		}
	}

	/**
	 * 体重记录
	 */
	private HttpTaskHandler recardTaskHandler = new HttpTaskHandler() {
		@Override
		public void onPreExecute() {
		}

		@Override
		public void onProgressUpdate(Integer... values) {

		}

		@Override
		public void onPostExecute(JsonResult result) {
			// A failure only shows the error toast, and the member keeps its old weight and BMI.
			if (result.isSucess()) {
				MsgUtil.ToastShort("已提交");
				HApplication.member.setWeight(Double
						.parseDouble(tv_weight.getText().toString()));
				
				// BMI is weight divided by the square of height in metres, with the stored height
				// taken as centimetres. For example, 70 at 175 gives 70 / 3.0625 = 22.857...
				double bmi = Double.parseDouble(tv_weight.getText().toString() )/(HApplication.member.getHeight()/100.0 * (HApplication.member.getHeight()/100.0));
				
				// US symbols force '.' as the decimal separator so the formatted text parses back
				// through new Double; 22.857 becomes "22.86".
				DecimalFormat df=new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US)); 
				// A zero height divides by 0.0 and gives Infinity, or NaN when the weight is also
				// zero. In either case the stored BMI is left unchanged.
				if (!Double.isInfinite(bmi) && !Double.isNaN(bmi)) {
					String sbmi = df.format(bmi);
					
					Double d = new Double(sbmi);
					HApplication.member.setBmi(d);
				}
			} else {
				MsgUtil.ToastError();
			}
		}
	};

	/**
	 * 记录血脂、甘油三酯、低密度脂蛋白、高密度脂蛋白
	 */
	private HttpTaskHandler committTaskHandler = new HttpTaskHandler() {
		@Override
		public void onPreExecute() {
			// The loading indicator shown here is closed first thing in onPostExecute, on success
			// and on failure alike.
			Tools.showLoading(getActivity());
		}

		@Override
		public void onProgressUpdate(Integer... values) {

		}

		@Override
		public void onPostExecute(JsonResult result) {
			Tools.disShowDialog();
			if (result.isSucess()) {
				MsgUtil.ToastShort("已提交");

				// The dialog's current value is written both to the plan's execute record and to
				// the member. An unknown clickType writes nothing after the toast.
				switch (clickType) {
				case 1:

					/** 本地存储 */
					PlanFragmentv3.programmemember.getProgrammestage()
							.getProgrammeexecute()
							.setCholesterol(noteBloodFatDialog.getBfValue());
					HApplication.member.setCholesterol(noteBloodFatDialog.getBfValue());
					break;
					
				case 2:
					PlanFragmentv3.programmemember.getProgrammestage()
					.getProgrammeexecute()
					.setTriglyceride(noteBloodFatDialog.getBfValue());
					HApplication.member.setTriglyceride(noteBloodFatDialog.getBfValue());
					break;

				case 3:
					PlanFragmentv3.programmemember.getProgrammestage()
					.getProgrammeexecute()
					.setLowDensityLipoprotein(noteBloodFatDialog.getBfValue());
					HApplication.member.setLowdensitylipoprotein(noteBloodFatDialog.getBfValue());
					break;
					
				case 4:
					PlanFragmentv3.programmemember.getProgrammestage()
					.getProgrammeexecute()
					.setHighDensityLipoprotein(noteBloodFatDialog.getBfValue());
					HApplication.member.setHighdensitylipoprotein(noteBloodFatDialog.getBfValue());
					break;
				}
			} else {
				MsgUtil.ToastError();
			}
		}
	};

	private void showDialog() {
		if (alertDialog == null) {
			alertDialog = new AlertDialog.Builder(getActivity()).setTitle("提示")
					.setMessage("请重新生成血脂方案！").setNegativeButton("确定", null)
					.show();
		}
		alertDialog.show();
	}

	@Override
	public void setComplete() {
		// Echoes the entered value on the label that was tapped. An unknown clickType changes no
		// label but still reaches the request below.
		switch (clickType) {
		case 1:
			tv_dgc.setText(noteBloodFatDialog.getBfValue()+"");
			break;

		case 2:
			tv_gysz.setText(noteBloodFatDialog.getBfValue()+"");
			break;
			
		case 3:
			tv_dmdzdb.setText(noteBloodFatDialog.getBfValue()+"");
			break;
			
		case 4:
			tv_gmdzdb.setText(noteBloodFatDialog.getBfValue()+"");
			break;

		default:
			break;
		}
		// without a current plan there is nothing to record against
		if (PlanFragmentv3.programmemember == null) {
			return;
		}
		/** 血脂记录 */
		List<NameValuePair> list = new ArrayList<>();
		// value1 is the dialog's value and valueType1 is the clickType code (1 to 4). servicecls
		// 0302 is sent here, where the weight post uses 0402.
		list.add(new BasicNameValuePair("programmeid",
				PlanFragmentv3.programmemember.getId()));
		list.add(new BasicNameValuePair("programmeexecuteid",
				PlanFragmentv3.programmemember.getProgrammestage()
						.getProgrammeexecute().getId()));
		list.add(new BasicNameValuePair("programmestageid",
				PlanFragmentv3.programmemember.getProgrammestage().getId()));
		list.add(new BasicNameValuePair("servicecls", "0302"));
		list.add(new BasicNameValuePair("value1", noteBloodFatDialog.getBfValue()+""));
		list.add(new BasicNameValuePair("valueType1", clickType+""));
		list.add(new BasicNameValuePair("typecls", "2"));
		// Uses the first attended service, if any.
		if (HApplication.member.getAttentservices() != null && HApplication.member.getAttentservices().size() > 0) {
			list.add(new BasicNameValuePair("currentServicecls",
					HApplication.member.getAttentservices().get(0).getServiceId()));
		}


		// Both record kinds post to the same endpoint and expect a JsonResultProgrammememberList,
		// but each has its own handler.
		HttpRequestTask requestTask = new HttpRequestTask(committTaskHandler);
		requestTask.setObjClass(JsonResultProgrammememberList.class);
		requestTask.execute(new TaskParameters("health/doG020201i", list));
	}

}
