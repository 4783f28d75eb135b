/*
 * Builds the blood-pressure report page from the current member's systolic and diastolic readings
 * held in HApplication.member. initView sorts the reading into a severity message and sets the
 * field type. It then wires the buttons and starts a chain of two server requests. The advice list
 * fills advices, and only if that succeeds is the plan list requested; the plan's first entry sets
 * the measurement time before initPlan fills the value gauges. The click handler uses type,
 * programmemember and advices to choose between opening pages and showing dialogs, and the history
 * button opens a cached popup whose entries open cached history dialogs.
 */
package com.dorvinor.health.android.fragment.fragment4.bloodpressure;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.TodayMealActivity;
import com.dorvinor.health.android.activity.activity5.WeightPreceptActivity;
import com.dorvinor.health.android.activity.activity5.recipe.AloneFoodRecipeActivity;
import com.dorvinor.health.android.activity.activity5.zhibiaoYiyi.BpYiyiActivity;
import com.dorvinor.health.android.dialog.BpHistoryZheDialog;
import com.dorvinor.health.android.dialog.BpHistoryZhuDialog;
import com.dorvinor.health.android.dialog.SelectZDYDialog;
import com.dorvinor.health.android.dialog.NormalResultDialog;
import com.dorvinor.health.android.entity.frame.SuggestObject;
import com.dorvinor.health.android.entity.health.Programmemember;
import com.dorvinor.health.android.fragment.BaseFragment;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.task.result.JsonResultProgrammememberList;
import com.dorvinor.health.android.task.result.JsonResultSuggestObject;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.view.BpLowManagerView;
import com.dorvinor.health.android.view.BpManagerView;
import com.dorvinor.health.android.view.LoadView;
import com.dorvinor.health.android.view.WeightBMIView;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * @Description: 报告
 */
public class BPReportFragment extends BaseFragment implements android.view.View.OnClickListener {

	/**
	 * Entry to the reading-meaning page. It is hidden by default and shown only for hypertension
	 * or low readings, and when tapped it passes programmemember and advices on.
	 */
	private View include_zhibiaoyiyi;
	private TextView tv_time;
	/**
	 * Its text is read back by the food button to decide the normal flag, so the wording set in
	 * initView matters beyond display.
	 */
	public TextView tv_bpresult;
	/**
	 * Shows noData when the plan request fails or returns nothing, and loadComplete once initPlan
	 * has filled the gauges.
	 */
	private LoadView mLoadView;
	private BpManagerView bp_mv;
	private BpLowManagerView bp_low_mv;
	private WeightBMIView weight_bv;
	private TextView tv_describtion;
	private LinearLayout ll_food;
	private TextView iv_history;
	private TextView tv_high_value;
	private TextView tv_low_value;
	private TextView tv_best_weight;
	private TextView tv_current_weight;
	private TextView tv_current_bmi;
	private TextView tv_level;
	private TextView tv_suggestion;
	private LinearLayout layout_describe;
	private LinearLayout layout_level;
	private LinearLayout layout_suggestion;
	
	/**
	 * Created on the first history tap and reused; each history menu entry dismisses it before
	 * opening its dialog.
	 */
	private PopupWindow popupWindow;
	/**
	 * History dialogs are built on first selection and the same instance is shown on later
	 * selections.
	 */
	private BpHistoryZhuDialog dayHistoryZhuDialog;
	private BpHistoryZhuDialog weekHistoryZhuDialog;
	private BpHistoryZheDialog monthHistoryZhuDialog;
	/**
	 * First entry of the plan list. It stays null until the plan request succeeds with a non-empty
	 * list, and it is passed as-is to the meaning page even while null.
	 */
	private Programmemember programmemember;
	
	/**
	 * 1 高血压；2 血压正常或偏低，点击处方入口时弹出 NormalResultDialog
	 */
	private int type = 1;
	
	/**
	 * Suggestion content keyed by suggestion id, filled by adviceHandler; a repeated id keeps the
	 * last content received, and the HashMap is passed on as a Serializable extra.
	 */
	private Map<String, String> advices = new HashMap<String, String>();

	private ImageView ima_doctor;
	private ImageView ima_sportchufang;
	private ImageView ima_foodchufang;
	private ImageView ima_Mind_soothe;
	private NormalResultDialog normalResultDialog;
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("BPReportFragment");
		MobclickAgent.onResume(getContext());
		TCAgent.onPageStart(getContext(), "BPReportFragment");
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("BPReportFragment");
		MobclickAgent.onPause(getContext());
		TCAgent.onPageEnd(getContext(), "BPReportFragment");
	}
	
	@Override
	public View onCreateView_(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_bp_report, container, false);
		return view;
	}

	/**
	 * Binds every view that the click handlers and request callbacks use, so it must run before
	 * them; it ends by firing the advice request that starts the data chain.
	 */
	@Override
	public void initView() {
		include_zhibiaoyiyi = findViewById(R.id.include_zhibiaoyiyi);
		include_zhibiaoyiyi.setOnClickListener(this);
		include_zhibiaoyiyi.setVisibility(View.GONE);
		findViewById(R.id.tv_food).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The flag depends on the exact result text, so only the normal branch below
				// yields true. A low reading has its own text, so it opens the recipes with
				// normal=false.
				if ("恭喜您血压正常".equals(tv_bpresult.getText().toString())) {
					startActivity(new Intent(getActivity(), AloneFoodRecipeActivity.class).putExtra("type", "血压膳食").putExtra("normal", true));
				}else {
					startActivity(new Intent(getActivity(), AloneFoodRecipeActivity.class).putExtra("type", "血压膳食").putExtra("normal", false));
				}
			}
		});
		findViewById(R.id.tv_sport).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent2 = new Intent(getActivity(), WeightPreceptActivity.class);
				intent2.putExtra("type", "2");
				intent2.putExtra("title", "心脑血管管理方案");
				startActivity(intent2);
			}
		});
		
		// Shows the device's current time until the plan response replaces it with the server's
		// update or insert time.
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_time.setText(getTimeString() + "测量结果");
		tv_bpresult = (TextView) findViewById(R.id.tv_bpresult);
		// Checks run from most to least severe and the first match wins, so either value alone can
		// raise the level. Example: 150/85 fails the first two tests, then systolic 150 lies in
		// [140,160) and gives the mild message. 120/95 also lands there, through diastolic 95.
		if (HApplication.member.getSystolicpressure() >= 180.0 || HApplication.member.getDiastolicpressure() >= 110.0) {
			tv_bpresult.setText("您的血压为重度高血压");
			include_zhibiaoyiyi.setVisibility(View.VISIBLE);
		}else if (HApplication.member.getSystolicpressure() >= 160.0 && HApplication.member.getSystolicpressure() < 180.0 || HApplication.member.getDiastolicpressure() >= 100.0 && HApplication.member.getDiastolicpressure() < 110.0) {
			tv_bpresult.setText("您的血压为中度高血压");
			include_zhibiaoyiyi.setVisibility(View.VISIBLE);
		}else if (HApplication.member.getSystolicpressure() >= 140.0 && HApplication.member.getSystolicpressure() < 160.0 || HApplication.member.getDiastolicpressure() >= 90.0 && HApplication.member.getDiastolicpressure() < 100.0) {
			tv_bpresult.setText("您的血压为轻度高血压");
			include_zhibiaoyiyi.setVisibility(View.VISIBLE);
		}else if (HApplication.member.getSystolicpressure() <= 90.0 && HApplication.member.getDiastolicpressure() < 60.0) {
			// 低血压须在正常范围之前判断，否则永远不会命中
			type = 2;
			// Low needs both systolic at most 90 and diastolic below 60, e.g. 88/58. A reading of
			// 88/65 fails here and falls to the normal branch, since both values are under 140/90.
			tv_bpresult.setText("您的血压为低血压");
			include_zhibiaoyiyi.setVisibility(View.VISIBLE);
		}else if (HApplication.member.getSystolicpressure() < 140.0 && HApplication.member.getDiastolicpressure() < 90.0) {
			// Any reading not caught above has systolic below 140 and diastolic below 90, so this
			// branch ends the chain. Like the low branch, it sets type 2, which routes all four
			// prescription entries to NormalResultDialog.
			type = 2;
			tv_bpresult.setText("恭喜您血压正常");
			include_zhibiaoyiyi.setVisibility(View.GONE);
		}
		mLoadView = (LoadView) findViewById(R.id.mLoadView);
		iv_history = (TextView) findViewById(R.id.iv_history);
		iv_history.setOnClickListener(this);
		tv_high_value = (TextView) findViewById(R.id.tv_high_value);
		tv_low_value = (TextView) findViewById(R.id.tv_low_value);
		tv_best_weight = (TextView) findViewById(R.id.tv_best_weight);
		tv_current_weight = (TextView) findViewById(R.id.tv_current_weight);
		tv_current_bmi = (TextView) findViewById(R.id.tv_current_bmi);
		bp_mv = (BpManagerView) findViewById(R.id.bp_mv);
		bp_low_mv = (BpLowManagerView) findViewById(R.id.bp_low_mv);
		weight_bv = (WeightBMIView) findViewById(R.id.weight_bv);
		ll_food = (LinearLayout) findViewById(R.id.ll_food);
		ima_foodchufang = (ImageView) findViewById(R.id.ima_foodchufang);
		ima_foodchufang.setOnClickListener(this);
		
		ima_sportchufang = (ImageView) findViewById(R.id.ima_sportchufang);
		ima_sportchufang.setOnClickListener(this);
		
		ima_doctor = (ImageView) findViewById(R.id.ima_doctor);
		ima_doctor.setOnClickListener(this);
		
		ima_Mind_soothe = (ImageView) findViewById(R.id.ima_Mind_soothe);
		ima_Mind_soothe.setOnClickListener(this);
		
		
		findViewById(R.id.iv_back).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().finish();
				
			}
		});
		// The plan request is fired only from the advice handler, so advices is filled before
		// programmemember can be set.
		getAdvice();
	}
	
	/**
	 * On success it copies each suggestion into advices and then starts the plan request. On
	 * failure it only shows a toast, so the plan request never runs and mLoadView is left as it
	 * was.
	 */
	private HttpTaskHandler adviceHandler = new HttpTaskHandler() {

		@Override
		public void onPreExecute() {}

		@Override
		public void onProgressUpdate(Integer... values) {}

		@Override
		public void onPostExecute(JsonResult result) {
			if (result.isSucess()) {
				// The cast relies on getAdvice having set JsonResultSuggestObject as the result
				// class.
				for (SuggestObject suggestObject : ((JsonResultSuggestObject)result).getData()) {
					advices.put(suggestObject.getId(), suggestObject.getContent());
				}
				initData();
			} else {
				MsgUtil.ToastShort("连接服务器失败");
			}
		}
	};
	
	
	@Override
	public void delayLoad() {
	}
	
	/**
	 * Builds the local time from year, month, day, hour and minute; Calendar months are
	 * zero-based, hence the +1. Only the minute is zero-padded, so hour 9 and minute 5 give
	 * "9:05".
	 */
	private String getTimeString() {
		Calendar c = Calendar.getInstance();
		int yyyy = c.get(Calendar.YEAR);
		int mm = c.get(Calendar.MONTH) + 1;
		int dd = c.get(Calendar.DAY_OF_MONTH);
		int hh = c.get(Calendar.HOUR_OF_DAY);
		int MM = c.get(Calendar.MINUTE);
		c.get(Calendar.SECOND);
		return yyyy + "年" + mm + "月" + dd + "日" + " " + hh + ":" + (MM < 10 ? "0" + MM : (MM + "")) ;
	}
	
	/**
	 * Requests suggestions with id ADVICE from /doG020501o; the reply is parsed as
	 * JsonResultSuggestObject and delivered to adviceHandler.
	 */
	private void getAdvice() {
		HttpRequestTask addLisTask = new HttpRequestTask(adviceHandler);
		addLisTask.setObjClass(JsonResultSuggestObject.class);
		ArrayList<NameValuePair> addList = new ArrayList<NameValuePair>();
		addList.add(new BasicNameValuePair("id", "ADVICE"));
		addLisTask.execute(new TaskParameters("/doG020501o", addList));
	}
	
	// 获取推荐方案
	private void initData() {
		// Sends service class 0102 to health/doG020101o, and the reply is parsed as a plan member
		// list for generatePlanHandler. This runs only after advices has loaded.
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("servicecls", "0102"));
		HttpRequestTask requestTask = new HttpRequestTask(generatePlanHandler);
		requestTask.setObjClass(JsonResultProgrammememberList.class);
		requestTask.execute(new TaskParameters("health/doG020101o", list));
	}
	
	/**
	 * Three failure paths end the same way: a failed request, a null or empty list, or a null
	 * first entry. Each marks mLoadView as empty and asks the user to enter blood-pressure data,
	 * and initPlan is not called.
	 */
	private HttpTaskHandler generatePlanHandler = new HttpTaskHandler() {

		@Override
		public void onPreExecute() {}

		@Override
		public void onProgressUpdate(Integer... values) {}

		@Override
		public void onPostExecute(JsonResult result) {
			if(result.isSucess()) {
				if (((JsonResultProgrammememberList)result).getData() != null && ((JsonResultProgrammememberList)result).getData().size() > 0) {
					programmemember = ((JsonResultProgrammememberList)result).getData().get(0);
					if (programmemember != null) {
						// The update time takes priority over the insert time, and only the text
						// before the first '.' is shown. If both are empty, the device time set in
						// initView stays.
						if (!(TextUtils.isEmpty(programmemember.getProgrammestage().getProgrammeexecute().getUpdatetime()))) {
							String updatetime = programmemember.getProgrammestage().getProgrammeexecute().getUpdatetime();
							tv_time.setText(updatetime.substring(0, updatetime.indexOf(".")) + " 测量结果");
						}else if (!(TextUtils.isEmpty(programmemember.getProgrammestage().getProgrammeexecute().getInserttime()))) {
							String updatetime = programmemember.getProgrammestage().getProgrammeexecute().getInserttime();
							tv_time.setText(updatetime.substring(0, updatetime.indexOf(".")) + " 测量结果");
						}
						initPlan();
					}else {
						mLoadView.noData();
						MsgUtil.ToastLong("请先录入血压数据！");
					}
				}else {
					mLoadView.noData();
					MsgUtil.ToastLong("请先录入血压数据！");
				}
			}else {
				mLoadView.noData();
				MsgUtil.ToastLong("请先录入血压数据！");
			}
		}
	};
	/**
	 * 健康管理方案
	 */
	private void initPlan() {
		// 血压和 体重 还有 bmi
		tv_low_value.setText(HApplication.member.getDiastolicpressure() + "");
		// Values come from HApplication.member, not from the plan response; the two gauges take
		// the same diastolic and systolic values that the text views show.
		tv_high_value.setText(HApplication.member.getSystolicpressure() + "");
		bp_low_mv.setCurrentValue(HApplication.member.getDiastolicpressure());
		bp_mv.setCurrentValue(HApplication.member.getSystolicpressure());
		tv_best_weight.setText(HApplication.member.getIdealweight() + " kg");
		tv_current_weight.setText(HApplication.member.getWeight() + "kg");
		tv_current_bmi.setText(HApplication.member.getBmi() + "");
		weight_bv.setCurrentValue(HApplication.member.getBmi());
		// Either way the food list is hidden and the loader is marked complete.
		if (programmemember == null) {
			ll_food.setVisibility(View.GONE);
			mLoadView.loadComplete();
		}else {
			ll_food.setVisibility(View.GONE);
			mLoadView.loadComplete();
		}
	}
	/**
	 * Shared click handler for this fragment's own views and for the history popup's entries; it
	 * dispatches on the view id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_history:
			history();
			break;
		case R.id.include_zhibiaoyiyi:
			Intent intent = new Intent(getActivity(), BpYiyiActivity.class);
			// programmemember may still be null here if the plan request has not yet succeeded.
			intent.putExtra("programmemember", programmemember);
			intent.putExtra("advices", (Serializable)advices);
			startActivity(intent);
			break;
		case R.id.ima_foodchufang:
			if (type == 2) {
				// For low or normal readings, every prescription entry shows the same NormalResultDialog,
				// which is created on first use and then reused.
				if (normalResultDialog  == null) {
					normalResultDialog  = new NormalResultDialog(getActivity(), getActivity());
				}
				normalResultDialog.show();
			}else {
				// With type 1, a hypertension reading, the food entry opens today's meal page,
				// while the other three entries below only show a not-yet-available toast.
				startActivity(new Intent(getActivity(), TodayMealActivity.class));
			}
			break;
		case R.id.ima_sportchufang:
			if (type == 2) {
				if (normalResultDialog  == null) {
					normalResultDialog  = new NormalResultDialog(getActivity(), getActivity());
				}
				normalResultDialog.show();
			}else {
				MsgUtil.ToastShort("对不起，此功能尚未开通");
			}
			break;
		case R.id.ima_doctor:
			if (type == 2) {
				if (normalResultDialog  == null) {
					normalResultDialog  = new NormalResultDialog(getActivity(), getActivity());
				}
				normalResultDialog.show();
			}else {
				MsgUtil.ToastShort("对不起，此功能尚未开通");
			}
			break;
		case R.id.ima_Mind_soothe:
			if (type == 2) {
				if (normalResultDialog  == null) {
					normalResultDialog  = new NormalResultDialog(getActivity(), getActivity());
				}
				normalResultDialog.show();
			}else {
				MsgUtil.ToastShort("对不起，此功能尚未开通");
			}
			break;
		case R.id.btn_recent_day:
			// Closes the history menu before opening the chosen dialog, so the two do not overlap.
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			if (dayHistoryZhuDialog == null) {
				dayHistoryZhuDialog = new BpHistoryZhuDialog(getActivity(), 1, null);
			}
			dayHistoryZhuDialog.show();
			break;
		case R.id.btn_recent_week:
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			if (weekHistoryZhuDialog == null) {
			weekHistoryZhuDialog = new BpHistoryZhuDialog(getActivity(), 2, null);
			}
			weekHistoryZhuDialog.show();
			break;
		case R.id.btn_recent_month:
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			if (monthHistoryZhuDialog == null) {
				// Month uses the other dialog class, cached in its own field; day and week share
				// one class and differ only in the second argument.
				monthHistoryZhuDialog = new BpHistoryZheDialog(getActivity(), 1, null);
			}
			monthHistoryZhuDialog.show();
			break;
		case R.id.btn_zdy:
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			// Unlike the other history choices, this dialog is built anew on each tap.
			SelectZDYDialog selectZDYDialog = new SelectZDYDialog(getActivity(), null, 1);
			selectZDYDialog.show();
			break;

		default:
			break;
		}
		
	}
	/**
	 * Builds the popup once and wires its four entries back to onClick, then on every call shows
	 * it below iv_history, shifted 20 pixels left.
	 */
	private void history() {
		if (popupWindow == null) {
			View customView = View.inflate(getActivity(), R.layout.layout_popwindow_history, null);
			// -2 is WRAP_CONTENT for both width and height, and the last argument makes the popup
			// focusable.
			popupWindow = new PopupWindow(customView, -2, -2, true);
			popupWindow.setAnimationStyle(R.style.PopupAnimation);
			popupWindow.setOutsideTouchable(true);
	        // On older Android versions, dismissing on an outside touch needs a background
	        // drawable, so an empty one is set.
	        popupWindow.setBackgroundDrawable(new BitmapDrawable());
	        TextView btn_recent_day = (TextView) customView.findViewById(R.id.btn_recent_day);
	        TextView btn_recent_week = (TextView) customView.findViewById(R.id.btn_recent_week);
	        TextView btn_recent_month = (TextView) customView.findViewById(R.id.btn_recent_month);
	        TextView btn_zdy = (TextView) customView.findViewById(R.id.btn_zdy);
	        btn_recent_day.setOnClickListener(this);
	        btn_recent_week.setOnClickListener(this);
	        btn_recent_month.setOnClickListener(this);
	        btn_zdy.setOnClickListener(this);
		}
		popupWindow.showAsDropDown(iv_history, -20, 0);
	}

}
