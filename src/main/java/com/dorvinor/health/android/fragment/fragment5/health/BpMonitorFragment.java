/*
 * Shows and records a member's weight and blood pressure, taking values from the shared
 * HApplication.member, from edit dialogs or from a Bluetooth blood pressure meter. On delayed load
 * it fetches the member's plan for service class "0102". Only when a plan comes back does it chain
 * two product lookups that end in mData, the item opened by the buy button. Submitting is a
 * two-step chain: the weight is posted to health/doG020201i first, and only that request's success
 * handler updates the member and posts the pressure pair to the same endpoint. The last success
 * handler shares the plan through HealthFragment and BasicUtil statics, updates the host activity
 * and opens the report screen.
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
import com.dorvinor.health.android.activity.activityv3.ShoppingDetailsActivity;
import com.dorvinor.health.android.dialog.NoteBloodPressureHigh;
import com.dorvinor.health.android.dialog.NoteBloodPressureLow;
import com.dorvinor.health.android.dialog.NoteWeightDialog;
import com.dorvinor.health.android.entity.JsonGoodsDetailsData;
import com.dorvinor.health.android.entity.JsonGoodsDetailsResult;
import com.dorvinor.health.android.entity.buy.JsonBuyResult;
import com.dorvinor.health.android.entity.electricity.JsonAllGoodsData;
import com.dorvinor.health.android.entity.health.Programmemember;
import com.dorvinor.health.android.fragment.BaseFragment;
import com.dorvinor.health.android.fragment.fragment5.HealthFragment;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.task.result.JsonResultProgrammememberList;
import com.dorvinor.health.android.utils.BPBLEUtil;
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

/**
 * Acts as its own click listener and as the BPBLEUtil data listener, so device readings and dialog
 * results both end up in the same text views.
 */
public class BpMonitorFragment extends BaseFragment implements View.OnClickListener, BPBLEUtil.OnBPDataListener {

	/**
	 * Shows the loading, complete or network-error state; its reload callback reruns the plan
	 * lookup.
	 */
	private LoadView loadView;
	/**
	 * Product built by getActiveHandler; it stays null until the plan, product id and detail
	 * requests have all succeeded, and the buy button toasts a network error while it is null.
	 */
	private JsonAllGoodsData mData;

	/**
	 * First plan returned by the plan lookup, or null when the list was empty; submitData refuses
	 * to send without it, and both submit handlers read their ids from it.
	 */
	private Programmemember programmemember;
	/**
	 * Created on the first connect tap and kept, so later taps reuse the same helper; onDestroy
	 * disconnects it.
	 */
	private BPBLEUtil bpbleUtil;

	/**
	 * The weight view and the systolic (tv_shousuo) and diastolic (tv_shuzhang) views are the only
	 * store of the values being edited. The submit check and both requests read their trimmed
	 * text.
	 */
	public TextView tv_weight, tv_shousuo, tv_shuzhang, tv_weight1;
	/**
	 * Each dialog is rebuilt on every tap so that it starts from the current text of the views.
	 */
	private NoteWeightDialog note_weight;
	private NoteBloodPressureHigh note_bp_high;
	private NoteBloodPressureLow note_bp_low;

	@Override
	public View onCreateView_(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_bp_monitor, container, false);
	}

	@Override
	public void initView() {
		loadView = (LoadView) findViewById(R.id.loadView);
		loadView.setOnReloadDataListener(new LoadView.OnReloadDataListener() {

			@Override
			public void onReload() {
				// A reload after a network error repeats the same service class that delayLoad
				// uses.
				getPlan("0102");
			}
		});
		tv_weight1 = (TextView) findViewById(R.id.tv_weight1);
		tv_weight = (TextView) findViewById(R.id.tv_weight);
		tv_shousuo = (TextView) findViewById(R.id.tv_shousuo);
		tv_shuzhang = (TextView) findViewById(R.id.tv_shuzhang);
		// Ideal weight gets a "kg" suffix because it is only displayed. The editable weight shows
		// the bare number, because that text is parsed back as a double on submit.
		tv_weight1.setText(HApplication.member.getIdealweight() + "kg");
		// A stored value of 0.0 counts as not recorded and shows as empty, which keeps the submit
		// check failing until the user enters a value; a stored 65.0 shows as "65.0".
		if (HApplication.member.getWeight() == 0.0) {
			tv_weight.setText("");
		} else {
			tv_weight.setText("" + HApplication.member.getWeight());
		}
		if (HApplication.member.getSystolicpressure() == 0.0) {
			tv_shousuo.setText("");
		} else {
			tv_shousuo.setText("" + HApplication.member.getSystolicpressure());
		}
		if (HApplication.member.getDiastolicpressure() == 0.0) {
			tv_shuzhang.setText("");
		} else {
			tv_shuzhang.setText("" + HApplication.member.getDiastolicpressure());
		}

		// The three value views double as buttons that open their edit dialogs.
		findViewById(R.id.tv_connect).setOnClickListener(this);
		findViewById(R.id.tv_buy).setOnClickListener(this);
		findViewById(R.id.tv_weight).setOnClickListener(this);
		findViewById(R.id.tv_shousuo).setOnClickListener(this);
		findViewById(R.id.tv_shuzhang).setOnClickListener(this);
		findViewById(R.id.tv_submit).setOnClickListener(this);
	}

	@Override
	public void delayLoad() {
		// Starts the chain of plan lookup, product id lookup and product detail lookup.
		getPlan("0102");
	}

	/**
	 * Sends servicecls to health/doG020101o; generatePlanHandler receives the result and decides
	 * whether the product lookups run.
	 */
	private void getPlan(String servicecls) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("servicecls", servicecls));
		// The task parses the response into JsonResultProgrammememberList, which is why
		// onPostExecute can cast the result to that type.
		HttpRequestTask requestTask = new HttpRequestTask(generatePlanHandler);
		requestTask.setObjClass(JsonResultProgrammememberList.class);
		requestTask.execute(new TaskParameters("health/doG020101o", list));
	}

	private HttpTaskHandler generatePlanHandler = new HttpTaskHandler() {

		@Override
		public void onPreExecute() {

		}

		@Override
		public void onProgressUpdate(Integer... values) {
		}

		@Override
		public void onPostExecute(JsonResult result) {
			// On success the load view is completed even when no plan exists. The product lookup
			// starts only with a plan, so without one mData stays null.
			if (result.isSucess()) {
				// Only the first plan in the returned list is kept.
				if (((JsonResultProgrammememberList) result).getData() != null && ((JsonResultProgrammememberList) result).getData().size() > 0) {
					programmemember = ((JsonResultProgrammememberList) result).getData().get(0);
				} else {
					programmemember = null;
				}
				loadView.loadComplete();
				if (programmemember != null) {
					getData();
				}
			} else {
				// Failure puts the load view into its network-error state, whose reload calls
				// getPlan again.
				loadView.errorNet();
			}

		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_submit:
			// All three values must be non-blank after trimming, so a lone space counts as empty.
			if (!TextUtils.isEmpty(tv_weight.getText().toString().trim()) && !TextUtils.isEmpty(tv_shousuo.getText().toString().trim()) && !TextUtils.isEmpty(tv_shuzhang.getText().toString().trim())) {
				submitData();
			} else {
				MsgUtil.ToastShort("请将数据填写完整");

			}
			break;
		case R.id.tv_buy://购买血压计
			// mData is set only at the end of the product chain, so a tap before the chain
			// finishes, or after it failed, shows the network-error toast.
			if (mData != null) {
				startActivity(new Intent(getActivity(), ShoppingDetailsActivity.class).putExtra("data", mData));
			} else {
				MsgUtil.ToastShort("网络错误");
			}
			break;
		case R.id.tv_weight:
			// Text of "0" or blank opens an empty dialog. Non-numeric text makes parseDouble
			// throw, and the catch opens the same empty dialog.
			if (!"0".equals(tv_weight.getText().toString().trim()) && !"".equals(tv_weight.getText().toString().trim())) {
				try {
					note_weight = new NoteWeightDialog(getActivity(), Double.parseDouble(tv_weight.getText().toString().trim()));
				} catch (Exception e) {
					note_weight = new NoteWeightDialog(getActivity());
				}
			} else {
				note_weight = new NoteWeightDialog(getActivity());
			}
			note_weight.setDataCompleteListener(new NoteWeightDialog.DataCompleteListener() {

				@Override
				public void setComplete() {
					tv_weight.setText("" + note_weight.getWeight());
				}
			});
			note_weight.show();
			break;
		case R.id.tv_shousuo:
			// Both pressure dialogs are seeded with (diastolic, systolic) truncated to int, so
			// "80.0" and "120.5" give 80 and 120. The check looks only at the diastolic text; a
			// blank systolic makes parseDouble throw, and the catch opens an empty dialog.
			if (!"0".equals(tv_shuzhang.getText().toString().trim()) && !"".equals(tv_shuzhang.getText().toString().trim())) {
				try {
					note_bp_high = new NoteBloodPressureHigh(getActivity(), (int) Double.parseDouble(tv_shuzhang.getText().toString().trim()), (int) Double.parseDouble(tv_shousuo.getText().toString()
							.trim()));
				} catch (Exception e) {
					note_bp_high = new NoteBloodPressureHigh(getActivity());
				}
			} else {
				note_bp_high = new NoteBloodPressureHigh(getActivity());
			}
			// Either pressure dialog returns both readings, so confirming one rewrites both views.
			note_bp_high.setDataCompleteListener(new com.dorvinor.health.android.dialog.NoteBloodPressureHigh.DataCompleteListener() {

				@Override
				public void setComplete() {
					tv_shousuo.setText("" + note_bp_high.getShouSuo());
					tv_shuzhang.setText("" + note_bp_high.getShuZhang());
				}
			});
			note_bp_high.show();
			break;
		case R.id.tv_shuzhang:
			// Uses the same seeding rule and argument order as the systolic dialog.
			if (!"0".equals(tv_shuzhang.getText().toString().trim()) && !"".equals(tv_shuzhang.getText().toString().trim())) {
				try {
					note_bp_low = new NoteBloodPressureLow(getActivity(), (int) Double.parseDouble(tv_shuzhang.getText().toString().trim()), (int) Double.parseDouble(tv_shousuo.getText().toString().trim()));
				} catch (Exception e) {
					note_bp_low = new NoteBloodPressureLow(getActivity());
				}
			} else {
				note_bp_low = new NoteBloodPressureLow(getActivity());
			}
			note_bp_low.setDataCompleteListener(new com.dorvinor.health.android.dialog.NoteBloodPressureLow.DataCompleteListener() {

				@Override
				public void setComplete() {
					tv_shousuo.setText("" + note_bp_low.getShouSuo());
					tv_shuzhang.setText("" + note_bp_low.getShuZhang());
				}
			});
			note_bp_low.show();
			break;
		case R.id.tv_connect:
			// The saved "bpDevice" address is read only when the helper is first built, so an
			// address saved later is not used by this fragment instance.
			if (bpbleUtil == null) {
				String address = HApplication.getSharedPreferences().getString("bpDevice", null);
				bpbleUtil = new BPBLEUtil(address, getActivity());
				bpbleUtil.setOnBPDataListener(this);
			}
			// connect is called on every tap, even when the helper already exists; the case then
			// runs into default, which only breaks.
			bpbleUtil.connect();
		default:
			break;
		}
	}

	/** 记录数据 */
	private void submitData() {
		// Without a plan there are no ids to send, so a generic error toast is shown and nothing
		// is requested.
		if (programmemember == null) {
			MsgUtil.ToastError();
			return;
		}
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("programmeid", programmemember.getProgramme().getId()));
		list.add(new BasicNameValuePair("programmeexecuteid", programmemember.getProgrammestage().getProgrammeexecute().getId()));
		list.add(new BasicNameValuePair("programmestageid", programmemember.getProgrammestage().getId()));
		// This first request records the weight as service class "0402" with typecls "2"; the
		// pressures follow in recardTaskHandler only after it succeeds.
		list.add(new BasicNameValuePair("servicecls", "0402"));
		list.add(new BasicNameValuePair("value1", tv_weight.getText().toString().trim()));
		list.add(new BasicNameValuePair("typecls", "2"));
		HttpRequestTask requestTask = new HttpRequestTask(recardTaskHandler);
		requestTask.setObjClass(JsonResultProgrammememberList.class);
		requestTask.execute(new TaskParameters("health/doG020201i", list));
	}

	private HttpTaskHandler recardTaskHandler = new HttpTaskHandler() {

		@Override
		public void onPreExecute() {
			// The loading dialog opened here stays up through the second request.
			// committTaskHandler closes it, and so does the failure branch below.
			Tools.showLoading(getActivity());
		}

		@Override
		public void onProgressUpdate(Integer... values) {
		}

		@Override
		public void onPostExecute(JsonResult result) {
			if (result.isSucess()) {
				// The member's weight is updated as soon as the weight request succeeds, before
				// the pressure request is sent.
				HApplication.member.setWeight(Double.parseDouble(tv_weight.getText().toString()));
				// BMI is kg divided by the square of the height, with the height converted from cm
				// to m by dividing by 100. For example, 60 kg at 170 cm gives 60 / (1.7 × 1.7) =
				// 20.76.
				double bmi = Double.parseDouble(tv_weight.getText().toString()) / (HApplication.member.getHeight() / 100.0 * (HApplication.member.getHeight() / 100.0));// 利用公式：BMI＝ 体重（公斤）÷身高^2（米）。
				try {
					// "#.00" keeps two decimals (22.857 becomes "22.86"). The catch stores 0.0
					// when the text cannot be read back as a Double, as "∞" when height is 0.
					String sbmi = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US)).format(bmi);
					Double d = new Double(sbmi);
					HApplication.member.setBmi(d);
				} catch (Exception e) {
					HApplication.member.setBmi(0.0);
				}
				// Pressures are written to the member here and again in committTaskHandler, so
				// they stay set even if the second request fails.
				HApplication.member.setDiastolicpressure(Double.parseDouble(tv_shuzhang.getText().toString().trim()));
				HApplication.member.setSystolicpressure(Double.parseDouble(tv_shousuo.getText().toString().trim()));
				if ("".equals(String.valueOf(HApplication.member.getWeight()))) {
					MsgUtil.ToastShort("请继续录入您的体重信息以完成数据录入");
				} else {
					List<NameValuePair> list = new ArrayList<NameValuePair>();
					// Service class "0102" with systolic as value1 and diastolic as value2 records
					// the pressure pair. Here programmeid comes from programmemember.getId().
					list.add(new BasicNameValuePair("programmeid", programmemember.getId()));
					list.add(new BasicNameValuePair("programmeexecuteid", programmemember.getProgrammestage().getProgrammeexecute().getId()));
					list.add(new BasicNameValuePair("programmestageid", programmemember.getProgrammestage().getId()));
					list.add(new BasicNameValuePair("servicecls", "0102"));
					list.add(new BasicNameValuePair("value1", tv_shousuo.getText().toString().trim()));
					list.add(new BasicNameValuePair("value2", tv_shuzhang.getText().toString().trim()));
					list.add(new BasicNameValuePair("typecls", "2"));
					// currentServicecls is added only when the member has at least one attention
					// service, and it takes the first service's id.
					if(HApplication.member.getAttentservices()!=null&&HApplication.member.getAttentservices().size()>0){
						list.add(new BasicNameValuePair("currentServicecls", HApplication.member.getAttentservices().get(0).getServiceId()));
					}

					HttpRequestTask requestTask = new HttpRequestTask(committTaskHandler);
					requestTask.setObjClass(JsonResultProgrammememberList.class);
					requestTask.execute(new TaskParameters("health/doG020201i", list));

				}
			} else {
				// Failure ends the chain here, so the loading dialog is closed and the server
				// message is shown.
				Tools.disShowDialog();
				MsgUtil.ToastShort(result.getMessage());
			}

		}
	};

	/** 记录数据 */
	private HttpTaskHandler committTaskHandler = new HttpTaskHandler() {

		@Override
		public void onPreExecute() {

		}

		@Override
		public void onProgressUpdate(Integer... values) {
		}

		@Override
		public void onPostExecute(JsonResult result) {
			// Success closes the loading dialog, shares the plan through HealthFragment's static
			// field and opens the report.
			if (result.isSucess()) {
				MsgUtil.ToastShort("已提交");
				Tools.disShowDialog();
				HApplication.member.setSystolicpressure(Double.parseDouble(tv_shousuo.getText().toString().trim()));
				HApplication.member.setDiastolicpressure(Double.parseDouble(tv_shuzhang.getText().toString().trim()));
				HealthFragment.programmemember = programmemember;
				// Stage id, name and day number are copied into BasicUtil, and HealthFragment is
				// refreshed, only when the plan's validcls is "1".
				if ("1".equals(programmemember.getValidcls())) {
					BasicUtil.programmestageId = programmemember.getProgrammestage().getId();
					BasicUtil.programmestageName = programmemember.getProgrammestage().getName();
					BasicUtil.programmestageExecuteDaynumber = programmemember.getProgrammestage().getProgrammeexecute().getDaynumber();
					HealthFragment.setData();
				}
				((HealthMeasureActivity) getActivity()).updataWeigthInfo(tv_weight.getText().toString());

				// The report screen is opened with a fixed "type" extra. The cast just above
				// requires the fragment to be hosted by a HealthMeasureActivity.
				Intent intent = new Intent(getActivity(), ReportActivity.class);
				intent.putExtra("type", "血压");
				startActivity(intent);
			} else {
				Tools.disShowDialog();
				MsgUtil.ToastShort(result.getMessage());
			}

		}
	};

	/** 查询血压计 */
	public void getData() {
		// Asks for the product registered under key "p_hematomanometer_id"; getBuyTaskHandler
		// takes the returned p_id and passes it to getActiveData.
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("key", "p_hematomanometer_id"));
		HttpRequestTask requestTask = new HttpRequestTask(getBuyTaskHandler);
		requestTask.setObjClass(JsonBuyResult.class);
		requestTask.execute(new TaskParameters("/productDetail", list));
	}

	private HttpTaskHandler getBuyTaskHandler = new HttpTaskHandler() {

		@Override
		public void onPreExecute() {

		}

		@Override
		public void onProgressUpdate(Integer... values) {
		}

		@Override
		public void onPostExecute(JsonResult result) {
			if (result.isSucess()) {
				String id = ((JsonBuyResult) result).getData().getP_id();
				getActiveData(id);
			} else {
				MsgUtil.ToastShort(result.getMessage());
			}

		}
	};

	/** 查询血压计详情 */
	public void getActiveData(String id) {
		// Fetches the full product record for that id; getActiveHandler converts it into mData.
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("id", id));
		HttpRequestTask requestTask = new HttpRequestTask(getActiveHandler);
		requestTask.setObjClass(JsonGoodsDetailsResult.class);
		requestTask.execute(new TaskParameters("/shopping/productDetail", list));
	}

	private HttpTaskHandler getActiveHandler = new HttpTaskHandler() {

		@Override
		public void onPreExecute() {

		}

		@Override
		public void onProgressUpdate(Integer... values) {
		}

		@Override
		public void onPostExecute(JsonResult result) {

			if (result.isSucess()) {
				// The load view is already marked complete once the plan lookup succeeds.
				loadView.loadComplete();
				JsonGoodsDetailsData jsonGoodsDetailsData = ((JsonGoodsDetailsResult) result).getData();
				// A new JsonAllGoodsData is filled field by field from the detail response,
				// because the buy screen receives that type as its "data" extra.
				mData = new JsonAllGoodsData();
				mData.setCatalogID(jsonGoodsDetailsData.getCatalogID());
				mData.setId(jsonGoodsDetailsData.getId());
				mData.setIntroduce(jsonGoodsDetailsData.getIntroduce());
				mData.setName(jsonGoodsDetailsData.getName());
				mData.setNowPrice(jsonGoodsDetailsData.getNowPrice());
				mData.setPicture(jsonGoodsDetailsData.getPicture());
				mData.setPrice(jsonGoodsDetailsData.getPrice());
				mData.setSale(jsonGoodsDetailsData.getSale());
				mData.setSellcount(jsonGoodsDetailsData.getSellcount());
				mData.setStock(jsonGoodsDetailsData.getStock());
				mData.setActivtystr(jsonGoodsDetailsData.getActivtystr());
				mData.setCouponPrint(jsonGoodsDetailsData.getCouponPrint());
				mData.setSellerId(jsonGoodsDetailsData.getSellerId());
				mData.setGiftID(jsonGoodsDetailsData.getGiftID());

				mData.setCouponContent1(jsonGoodsDetailsData.getCouponContent1());
				mData.setCouponContent2(jsonGoodsDetailsData.getCouponContent2());
				mData.setActivtyKeyword(jsonGoodsDetailsData.getActivtyKeyword());
				mData.setActivtycontent(jsonGoodsDetailsData.getActivtyContent());

				mData.setActivtyIntroduce(jsonGoodsDetailsData.getActivtyIntroduce());
				mData.setUnit(jsonGoodsDetailsData.getUnit());
				mData.setExpressweight(jsonGoodsDetailsData.getExpressweight());
				mData.setMinGroupCount(jsonGoodsDetailsData.getMinGroupCount());
				mData.setThirtyFlag(jsonGoodsDetailsData.getThirtyFlag());
			} else {
				MsgUtil.ToastShort(result.getMessage());
			}
		}
	};

	@Override
	public void onBPData(String highPressure, String lowPressure) {
		// Device readings replace whatever is in the views, and they are sent only when the user
		// taps submit.
		tv_shousuo.setText(highPressure);
		tv_shuzhang.setText(lowPressure);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only a helper created by a connect tap needs disconnecting.
		if (bpbleUtil != null) {
			bpbleUtil.disConnect();
		}
	}
}
