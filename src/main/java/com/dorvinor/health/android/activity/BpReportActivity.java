/*
 * Shows a blood-pressure report for the member held in HApplication.member. On create it reads the
 * "time" extra and classifies the stored systolic and diastolic readings into a headline. It then
 * starts two chained requests: the first fetches advice texts into the advices map, and its
 * handler always starts the second, which fetches the member's programme. initPlan then fills in
 * the readings, gauges and weight figures, and looks up the programme's description, danger and
 * suggestion keys in the map. One onClick serves the prescription buttons, the history anchor and
 * the buttons inside the history popup, whose dialogs are built on first use and reused.
 */
package com.dorvinor.health.android.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.R;
import com.dorvinor.health.android.dialog.BpHistoryZheDialog;
import com.dorvinor.health.android.dialog.BpHistoryZhuDialog;
import com.dorvinor.health.android.dialog.SelectZDYDialog;
import com.dorvinor.health.android.dialog.NormalResultDialog;
import com.dorvinor.health.android.entity.frame.SuggestObject;
import com.dorvinor.health.android.entity.health.Programmemember;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BpReportActivity extends BaseActivity{

	private TextView tv_time;
	private TextView tv_bpresult;
	private LoadView mLoadView;
	private TextView iv_history;
	private TextView tv_low_value,tv_high_value;
	private TextView tv_current_weight,tv_current_bmi,tv_best_weight;
	private BpManagerView bp_mv;
	private BpLowManagerView bp_low_mv;
	private WeightBMIView weight_bv;
	private LinearLayout ll_food;
	private LinearLayout layout_describe,layout_level,layout_suggestion;
	private TextView tv_describtion,tv_level,tv_suggestion;
	private ImageView ima_foodchufang, ima_sportchufang, ima_doctor, ima_Mind_soothe;
	private PopupWindow popupWindow;
	private BpHistoryZhuDialog dayHistoryZhuDialog;
	private BpHistoryZhuDialog weekHistoryZhuDialog;
	private BpHistoryZheDialog monthHistoryZhuDialog;

	/**
	 * Measurement time passed by the launching intent under "time" and shown before the result
	 * label; if the extra is absent it is null and is concatenated as the text null.
	 */
	private String time;

	private NormalResultDialog normalResultDialog;
	/**
	 * Starts at 1 and is set to 2 only for low or normal pressure. Type 2 makes the four
	 * prescription buttons open NormalResultDialog instead of their usual action.
	 */
	private int type = 1;

	/**
	 * Advice texts from the first request, keyed by SuggestObject id; initPlan reads it with
	 * trimmed programme keys, so it has to be filled before the plan request is made.
	 */
	private Map<String,String> advices=new HashMap<String,String>();

	/**
	 * First programme returned by the second request; it is set before initPlan is called.
	 */
	private Programmemember programmemember;

	@Override
	protected void onResume() {
		super.onResume();
		// Each analytics page start here is matched by a page end with the same page name in
		// onPause.
		MobclickAgent.onPageStart("BpReport");
		MobclickAgent.onResume(this);	     //统计时长
		TCAgent.onPageStart(this, "BpReport");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("BpReport");
		MobclickAgent.onPause(this);
		TCAgent.onPageEnd(this, "BpReport");
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bp_report);

		time=getIntent().getStringExtra("time");

		initView();
		// getAdvice runs after initView because its request chain ends in initPlan, which writes
		// to the views looked up there.
		getAdvice();
	}



	/**
	 * 初始化视图
	 */
	@SuppressWarnings("deprecation")
	private void initView() {
		setThisTitle("血压报告");

		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_time.setText(time + "测量结果");

		tv_bpresult = (TextView) findViewById(R.id.tv_bpresult);/**结果**/
		// Bands are checked from most to least severe, and each joins systolic and diastolic with
		// "or", so the worse reading wins: 150/105 fails the first test but passes the second
		// through diastolic 105, giving moderate hypertension. Low needs both readings low: 85/55
		// is low, while 95/55 fails the low test (95 > 90) and falls through to normal.
		if((HApplication.member.getSystolicpressure()>=180)||(HApplication.member.getDiastolicpressure() >= 110)){
			tv_bpresult.setText("您的血压为重度高血压");
		}else if((HApplication.member.getSystolicpressure()>=160 && HApplication.member.getSystolicpressure()<180)||(HApplication.member.getDiastolicpressure()>=100 && HApplication.member.getDiastolicpressure()<110)){
			Log.e("-------",HApplication.member.getDiastolicpressure()+"---"+HApplication.member.getDiastolicpressure());
			tv_bpresult.setText("您的血压为中度高血压");
		}else if((HApplication.member.getSystolicpressure()>=140 && HApplication.member.getSystolicpressure()<160) || (HApplication.member.getDiastolicpressure()>=90 && HApplication.member.getDiastolicpressure()<100)){
			tv_bpresult.setText("您的血压为轻度高血压");
		}else if((HApplication.member.getSystolicpressure()<=90)&&(HApplication.member.getDiastolicpressure()<60)){
			type=2;
			tv_bpresult.setText("您的血压为低血压");
		}else if((HApplication.member.getSystolicpressure()<140)&&(HApplication.member.getDiastolicpressure()<90)){
			type=2;
			tv_bpresult.setText("恭喜您血压正常");
		}

		mLoadView = (LoadView) findViewById(R.id.mLoadView);

		iv_history = (TextView) findViewById(R.id.iv_history);/**历史记录**/
		// The anchor shares this activity's onClick, where it opens the history popup.
		iv_history.setOnClickListener(this);

		tv_high_value = (TextView) findViewById(R.id.tv_high_value);/**高血压值**/
		tv_low_value = (TextView) findViewById(R.id.tv_low_value);/**低血压值**/

		tv_best_weight = (TextView) findViewById(R.id.tv_best_weight);/**最佳重量**/
		tv_current_weight = (TextView) findViewById(R.id.tv_current_weight);/**当前重量**/
		tv_current_bmi = (TextView) findViewById(R.id.tv_current_bmi);/**bmi**/

		bp_mv = (BpManagerView) findViewById(R.id.bp_mv);
		bp_low_mv = (BpLowManagerView) findViewById(R.id.bp_low_mv);
		weight_bv = (WeightBMIView) findViewById(R.id.weight_bv);/**能量环**/

		layout_describe=(LinearLayout)findViewById(R.id.layout_describe);
		layout_level=(LinearLayout)findViewById(R.id.layout_level);
		layout_suggestion=(LinearLayout)findViewById(R.id.layout_suggestion);

		ll_food = (LinearLayout) findViewById(R.id.ll_food);
		tv_describtion=(TextView)findViewById(R.id.tv_describtion);
		tv_level=(TextView)findViewById(R.id.tv_level);/**危险等级**/
		tv_suggestion=(TextView)findViewById(R.id.tv_suggestion);


		ima_foodchufang = (ImageView) findViewById(R.id.ima_foodchufang);/**今日食谱**/
		ima_foodchufang.setOnClickListener(this);

		ima_sportchufang = (ImageView) findViewById(R.id.ima_sportchufang);
		ima_sportchufang.setOnClickListener(this);

		ima_doctor = (ImageView) findViewById(R.id.ima_doctor);
		ima_doctor.setOnClickListener(this);

		ima_Mind_soothe = (ImageView) findViewById(R.id.ima_Mind_soothe);
		ima_Mind_soothe.setOnClickListener(this);

	}

	/**
	 * Requests the advice list with id ADVICE; the reply is parsed as JsonResultSuggestObject and
	 * passed to adviceHandler.
	 */
	private void getAdvice(){
		HttpRequestTask addLisTask = new HttpRequestTask(adviceHandler);
		addLisTask.setObjClass(JsonResultSuggestObject.class);
		List<NameValuePair> addList = new ArrayList<NameValuePair>();
		addList.add(new BasicNameValuePair("id", "ADVICE"));
		addLisTask.execute(new TaskParameters[] { new TaskParameters(
				"/doG020501o", addList) });
	}

	/**
	 * Only onPostExecute acts; the other two callbacks are empty.
	 */
	private HttpTaskHandler adviceHandler = new HttpTaskHandler() {
		@Override
		public void onPreExecute() {

		}

		@Override
		public void onProgressUpdate(Integer... values) {
		}

		@Override
		public void onPostExecute(JsonResult result) {
			// A failed or empty reply leaves advices empty, but the plan is still requested; each
			// section then finds no text and is hidden.
			if (result.isSucess() && ((JsonResultSuggestObject)result).getData() != null) {
				for(SuggestObject suggestObject:((JsonResultSuggestObject)result).getData()){
					advices.put(suggestObject.getId(), suggestObject.getContent());
				}
			}
			// The plan request starts only here, so the advice map is complete before any key
			// lookup in initPlan.
			BpReportActivity.this.initData();
		}
	};

	// 生成方案
	private void initData() {
		// 请求参数
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// Sends the service id of the member's first attended service, so that list needs at least
		// one entry.
		list.add(new BasicNameValuePair("servicecls", (HApplication.member.getAttentservices().get(0)
				.getServiceId())));
		HttpRequestTask requestTask = new HttpRequestTask(generatePlanHandler);
		requestTask.setObjClass(JsonResultProgrammememberList.class);
		requestTask.execute(new TaskParameters[] { new TaskParameters(
				"health/doG020101o", list) });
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
			// All three failure cases (error reply, null or empty list, null first item) show the
			// no-data state and the same prompt to enter blood pressure data.
			if (result.isSucess()) {
				if (((JsonResultProgrammememberList) result).getData() != null
						&& ((JsonResultProgrammememberList) result).getData().size() > 0) {
					// Only the first programme in the list is used.
					programmemember = ((JsonResultProgrammememberList) result)
							.getData().get(0);
					if (programmemember != null) {
						initPlan();
					} else {
						mLoadView.noData();
						MsgUtil.ToastLong("请先录入血压数据！");
					}
				} else {
					mLoadView.noData();
					MsgUtil.ToastLong("请先录入血压数据！");
				}
			} else {
				mLoadView.noData();
				MsgUtil.ToastLong("请先录入血压数据！");
			}
		}
	};

	/**
	 * 计划
	 */
	private void initPlan() {
		// Readings and weight figures come from HApplication.member, not from the programme; the
		// programme supplies only the advice keys.
		tv_low_value.setText(HApplication.member.getDiastolicpressure() + "");
		tv_high_value.setText(HApplication.member.getSystolicpressure() + "");

		Log.e("*-----", HApplication.member.getDiastolicpressure() + "");
		bp_low_mv.setCurrentValue(HApplication.member.getDiastolicpressure());
		bp_mv.setCurrentValue(HApplication.member.getSystolicpressure());

		tv_best_weight.setText(HApplication.member.getIdealweight() + " kg");
		tv_current_weight.setText(HApplication.member.getWeight() + "kg");
		tv_current_bmi.setText(HApplication.member.getBmi()+"");
		weight_bv.setCurrentValue(HApplication.member.getBmi());

		// Without a programme, all four advice areas, including the food area, are hidden.
		if(programmemember==null){
			ll_food.setVisibility(View.GONE);
			layout_describe.setVisibility(View.GONE);
			layout_level.setVisibility(View.GONE);
			layout_suggestion.setVisibility(View.GONE);

			mLoadView.loadComplete();
		}else {
			/**情况描述**/
			String describe=programmemember.getProgrammestage().getProgrammeexecute().getDescribe();
			// Each of the three sections follows one rule: an empty key, or a key with no text in
			// advices, hides its layout; otherwise the text is rendered as HTML. Keys are trimmed
			// first, so a key " A1 " finds the entry stored under A1.
			if(!TextUtils.isEmpty(describe)){
				String describeContent=advices.get(describe.trim());
				if(!TextUtils.isEmpty(describeContent)){
					tv_describtion.setText(Html.fromHtml(describeContent));
				}else{
					layout_describe.setVisibility(View.GONE);
				}
			}else{
				layout_describe.setVisibility(View.GONE);
			}

			/**危险程度**/
			String damage=programmemember.getProgrammestage().getProgrammeexecute().getDamage();
			if(!TextUtils.isEmpty(damage)){
				String damageContent=advices.get(damage.trim());
				if(!TextUtils.isEmpty(damageContent)){
					tv_level.setText(Html.fromHtml(damageContent));
				}else{
					layout_level.setVisibility(View.GONE);
				}
			}else{
				layout_level.setVisibility(View.GONE);
			}

			/**建议**/
			String suggestion=programmemember.getProgrammestage().getProgrammeexecute().getSuggestion();
			if(!TextUtils.isEmpty(suggestion)){
				String suggestionContent=advices.get(suggestion.trim());
				if(!TextUtils.isEmpty(suggestionContent)){
					tv_suggestion.setText(Html.fromHtml(suggestionContent));
				}else{
					layout_suggestion.setVisibility(View.GONE);
				}
			}else{
				layout_suggestion.setVisibility(View.GONE);
			}

			// The load view is completed only after every section is settled, in both branches.
			mLoadView.loadComplete();
		}
	}

	@Override
	public void onClick(View v) {
		// BaseActivity's onClick runs first for every click, before the id switch.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_history://历史记录
			history();
			break;
		case R.id.ima_foodchufang://饮食
			// For normal or low pressure, the one shared NormalResultDialog is shown and the handler
			// returns before the meal screen opens. The other three buttons follow the same rule.
			if (type == 2) {
				if (normalResultDialog == null) {
					normalResultDialog = new NormalResultDialog(BpReportActivity.this, this);
				}
				normalResultDialog.show();
				return;
			}
			Intent mealintent=new Intent(BpReportActivity.this, TodayMealActivity.class);
			startActivity(mealintent);
			break;
		case R.id.ima_sportchufang://运动
			if (type == 2) {
				if (normalResultDialog == null) {
					normalResultDialog = new NormalResultDialog(BpReportActivity.this, this);
				}
				normalResultDialog.show();
				return;
			}
			MsgUtil.ToastShort("对不起，此功能尚未开通");
			break;
		case R.id.ima_doctor://医生
			if (type == 2) {
				if (normalResultDialog == null) {
					normalResultDialog = new NormalResultDialog(BpReportActivity.this, this);
				}
				normalResultDialog.show();
				return;
			}
			MsgUtil.ToastShort("对不起，此功能尚未开通");
			break;
		case R.id.ima_Mind_soothe:
			if (type == 2) {
				if (normalResultDialog == null) {
					normalResultDialog = new NormalResultDialog(BpReportActivity.this, this);
				}
				normalResultDialog.show();
				return;
			}
			MsgUtil.ToastShort("对不起，此功能尚未开通");
			break;

		case R.id.btn_recent_day://日
			// Each popup button first dismisses the popup so the chosen dialog does not open under
			// it.
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			if(dayHistoryZhuDialog==null){
				// Dialogs are created on first click and reused afterwards; day and week use the
				// same class with different second arguments, while month uses BpHistoryZheDialog.
				dayHistoryZhuDialog=new BpHistoryZhuDialog(this, 1, null);
			}
			dayHistoryZhuDialog.show();

			break;
		case R.id.btn_recent_week://周
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			if(weekHistoryZhuDialog==null){
				weekHistoryZhuDialog=new BpHistoryZhuDialog(this, 2, null);
			}
			weekHistoryZhuDialog.show();
			break;
		case R.id.btn_recent_month://月
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			if(monthHistoryZhuDialog==null){
				monthHistoryZhuDialog=new BpHistoryZheDialog(this, 1, null);
			}
			monthHistoryZhuDialog.show();

			break;
		case R.id.btn_zdy://自定义
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			// Unlike the other history choices, the custom-range dialog is created anew on each
			// click.
			SelectZDYDialog zdyDialog=new SelectZDYDialog(BpReportActivity.this, null, 1);
			zdyDialog.show();
			break;
		default:
			break;
		}

	}

	private void history() {
		// The popup and its button listeners are set up once and kept, so later calls only show it
		// again.
		if (popupWindow == null) {
			/** 添加窗口布局 **/
			View view = getLayoutInflater().inflate(R.layout.layout_popwindow_history, null, false);
			// Being focusable, with outside touch enabled and a background drawable set, lets a
			// tap outside the popup close it.
			popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
			popupWindow.setAnimationStyle(R.style.popupDialog);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());

			/** 事件响应 **/
			TextView btn_recent_day = (TextView) view.findViewById(R.id.btn_recent_day);//日
			TextView btn_recent_week = (TextView) view.findViewById(R.id.btn_recent_week);//周
			TextView btn_recent_month = (TextView) view.findViewById(R.id.btn_recent_month);//月
			TextView btn_zdy = (TextView) view.findViewById(R.id.btn_zdy);//自定义

			btn_recent_day.setOnClickListener(this);
			btn_recent_week.setOnClickListener(this);
			btn_recent_month.setOnClickListener(this);
			btn_zdy.setOnClickListener(this);
		}
		// Drops the popup below the history anchor, shifted 20 pixels to the left.
		popupWindow.showAsDropDown(iv_history, -20, 0);
	}
}
