/*
 * Shows another user's blood-pressure report, whose ID arrives in the launching intent together
 * with weight figures. onCreate binds views, then requests the tip texts. The tip callback fills
 * the advices map and only then requests the member's plan, so lookups in initPlan see the loaded
 * tips. The plan callback takes the first plan entry and hands it to initPlan, which fills the
 * gauges and text and ends the loading state. A history link opens a popup whose four buttons each
 * open a chart dialog for the same user.
 */
package com.dorvinor.health.android.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorvinor.health.android.dialog.BpHistoryZheDialog;
import com.dorvinor.health.android.dialog.BpHistoryZhuDialog;
import com.dorvinor.health.android.dialog.SelectZDYDialog;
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

public class FamilyBpReportActivity extends BaseActivity {

	/**
	 * Sent to the plan request under the parameter name "servicecls".
	 */
	private String serviceId;
	/**
	 * When the intent carries no userId, initView shows the empty state and binds no other views.
	 */
	private String userId;
	private LoadView mLoadView;
	private PopupWindow popupWindow;
	private BpManagerView bp_mv;
	private BpLowManagerView bp_low_mv;
	private TextView tv_high_value;
	private TextView tv_low_value;
	private TextView tv_history;
	/**
	 * Set only by generatePlanHandler from the first list entry, just before initPlan reads it.
	 */
	private Programmemember programmemember;

	// 个人
	private double bestWeight;
	/**
	 * Weight and BMI come straight from the intent; a missing extra reads as 0.
	 */
	private double weight;
	private double BMI;
	private TextView tv_best_weight;
	private TextView tv_current_weight;
	private TextView tv_current_bmi;

	private LinearLayout layout_describe;
	private LinearLayout layout_level;
	private LinearLayout layout_suggestion;

	private TextView tv_describtion;
	private TextView tv_level;
	private TextView tv_suggestion;
	private WeightBMIView weight_bv;

	// 每天的饮食
	private TextView tv_breakfase_complete;
	private TextView tv_lunch_complete;
	private TextView tv_dinner_complete;

	private LinearLayout ll_food;

	/** 保存所有tips ID和内容的map */
	private Map<String, String> advices = new HashMap<String, String>();

	/**
	 * Each dialog is created on first use and reused afterwards, so later taps show the same
	 * instance.
	 */
	private BpHistoryZhuDialog dayHistoryZhuDialog;
	private BpHistoryZhuDialog weekHistoryZhuDialog;
	private BpHistoryZheDialog monthHistoryZhuDialog;
	

	@Override
	protected void onResume() {
		super.onResume();
		// Both analytics page timers opened here are closed in onPause under the same page name.
		MobclickAgent.onPageStart("FamilyBpReport");
		MobclickAgent.onResume(this);
		TCAgent.onPageStart(this, "FamilyBpReport");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FamilyBpReport");
		MobclickAgent.onPause(this);
		TCAgent.onPageEnd(this, "FamilyBpReport");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_family_bp_report);
		userId = getIntent().getStringExtra("userId");
		MsgUtil.LogTag("userId===" + userId);
		serviceId = getIntent().getStringExtra("serviceId");
		// getDoubleExtra falls back to 0, so an absent value is shown as "0.0 kg".
		bestWeight = getIntent().getDoubleExtra("bestWeight", 0);
		weight = getIntent().getDoubleExtra("weight", 0);
		BMI = getIntent().getDoubleExtra("bmi", 0);
		// Views must be bound before the request chain starts, because the callbacks write into
		// them.
		initView();
		getAdvice();
	}

	private void initView() {
		setThisTitle("血压报告");
		mLoadView = (LoadView) findViewById(R.id.mLoadView);
		// Without a user ID there is nothing to load, so the empty state and a failure toast are
		// shown instead.
		if (userId == null) {
			mLoadView.noData();
			MsgUtil.ToastShort("打开对方报告失败！");
		} else {

			tv_history = (TextView) findViewById(R.id.tv_history);
			tv_history.setOnClickListener(this);

			tv_high_value = (TextView) findViewById(R.id.tv_high_value);
			tv_low_value = (TextView) findViewById(R.id.tv_low_value);
			// 个人
			View in_weight = findViewById(R.id.in_weight);
			tv_best_weight = (TextView) in_weight.findViewById(R.id.tv_best_weight);
			tv_current_weight = (TextView) in_weight.findViewById(R.id.tv_current_weight);

			tv_current_bmi = (TextView) in_weight.findViewById(R.id.tv_current_bmi);
			weight_bv = (WeightBMIView) in_weight.findViewById(R.id.weight_bv);
			layout_describe = (LinearLayout) in_weight.findViewById(R.id.layout_describe);
			tv_describtion = (TextView) in_weight.findViewById(R.id.tv_describtion);

			layout_level = (LinearLayout) in_weight.findViewById(R.id.layout_level);
			tv_level = (TextView) in_weight.findViewById(R.id.tv_level);

			layout_suggestion = (LinearLayout) in_weight.findViewById(R.id.layout_suggestion);
			tv_suggestion = (TextView) in_weight.findViewById(R.id.tv_suggestion);

			bp_mv = (BpManagerView) findViewById(R.id.bp_mv);
			bp_low_mv = (BpLowManagerView) findViewById(R.id.bp_low_mv);
			ll_food = (LinearLayout) findViewById(R.id.ll_food);
			// The daily meal section is always hidden on this screen.
			ll_food.setVisibility(View.GONE);

		}
	}

	/** 获取tips */
	private void getAdvice() {
		// The single request parameter id=ADVICE asks for the tip list; adviceHandler receives the
		// result.
		HttpRequestTask addLisTask = new HttpRequestTask(adviceHandler);
		addLisTask.setObjClass(JsonResultSuggestObject.class);
		ArrayList<NameValuePair> addList = new ArrayList<NameValuePair>();
		addList.add(new BasicNameValuePair("id", "ADVICE"));
		addLisTask.execute(new TaskParameters("/doG020501o", addList));
	}

	/** 获取信息信息 */
	private void initData() {

		// Plans are requested by service and user; generatePlanHandler handles the reply.
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("servicecls", serviceId));
		list.add(new BasicNameValuePair("userId", userId));
		HttpRequestTask requestTask = new HttpRequestTask(generatePlanHandler);
		requestTask.setObjClass(JsonResultProgrammememberList.class);
		requestTask.execute(new TaskParameters("/health/doG020103o", list));

	}

	private void initPlan() {
		// Concatenating a double gives its Java string form, e.g. 65.0 becomes "65.0 kg".
		tv_best_weight.setText(bestWeight + " kg");

		tv_current_weight.setText(weight + "");
		tv_current_bmi.setText(BMI + "");
		weight_bv.setCurrentValue(BMI);

		// Diastolic pressure fills the low value and the low gauge; systolic fills the high value
		// and the main gauge.
		tv_low_value.setText(programmemember.getProgrammestage().getProgrammeexecute()
				.getDiastolicpressure()
				+ "");

		tv_high_value.setText(programmemember.getProgrammestage().getProgrammeexecute()
				.getSystolicpressure()
				+ "");

		Log.e("tag2", "值="+programmemember.getProgrammestage().getProgrammeexecute()
				.getDiastolicpressure());

		bp_low_mv.setCurrentValue(programmemember.getProgrammestage().getProgrammeexecute()
				.getDiastolicpressure());
		bp_mv.setCurrentValue(programmemember.getProgrammestage().getProgrammeexecute()
				.getSystolicpressure());

		// The describe, damage and suggestion blocks share one rule: the code is trimmed and
		// looked up in advices, and an empty code or a missing tip hides the whole section. For
		// example, " A1 " is looked up as "A1".
		String describe = programmemember.getProgrammestage().getProgrammeexecute().getDescribe();
		if (!TextUtils.isEmpty(describe)) {
			String describeContent = advices.get(describe.trim());// 取出数据
			if (!TextUtils.isEmpty(describeContent)) {
				// Tip content is rendered as HTML markup rather than shown as raw text.
				tv_describtion.setText(Html.fromHtml(describeContent));
			} else {
				layout_describe.setVisibility(View.GONE);
			}
		} else {
			layout_describe.setVisibility(View.GONE);
		}

		String damage = programmemember.getProgrammestage().getProgrammeexecute().getDamage();
		if (!TextUtils.isEmpty(damage)) {
			String damageContent = advices.get(damage.trim());// 取出数据
			if (!TextUtils.isEmpty(damageContent)) {
				tv_level.setText(Html.fromHtml(damageContent));
			} else {
				layout_level.setVisibility(View.GONE);
			}
		} else {
			layout_level.setVisibility(View.GONE);
		}

		String suggestion =
				programmemember.getProgrammestage().getProgrammeexecute().getSuggestion();
		if (!TextUtils.isEmpty(suggestion)) {
			String suggestionContent = advices.get(suggestion.trim());// 取出数据
			if (!TextUtils.isEmpty(suggestionContent)) {
				tv_suggestion.setText(Html.fromHtml(suggestionContent));
			} else {
				layout_suggestion.setVisibility(View.GONE);
			}
		} else {
			layout_suggestion.setVisibility(View.GONE);
		}

		// The loading view is completed only here; every failure path calls noData instead.
		mLoadView.loadComplete();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.tv_history:
				history();
				break;
			case R.id.btn_recent_day:
				// The popup is closed first so it does not remain above the dialog that opens
				// next.
				if ((popupWindow != null) && (popupWindow.isShowing())) {
					popupWindow.dismiss();
				}
				if (dayHistoryZhuDialog == null) {
					// The dialog receives the number 1 and the user ID; the week case passes 2 to
					// the same dialog class.
					dayHistoryZhuDialog = new BpHistoryZhuDialog(this, 1, userId);
				}
				dayHistoryZhuDialog.show();
				break;
			case R.id.btn_recent_week:
				if ((popupWindow != null) && (popupWindow.isShowing())) {
					popupWindow.dismiss();
				}
				if (weekHistoryZhuDialog == null) {
					weekHistoryZhuDialog = new BpHistoryZhuDialog(this, 2, userId);
				}
				weekHistoryZhuDialog.show();
				break;
			case R.id.btn_recent_month:
				if ((popupWindow != null) && (popupWindow.isShowing())) {
					popupWindow.dismiss();
				}
				if (monthHistoryZhuDialog == null) {
					// The month button uses the other dialog class, again with the number 1.
					monthHistoryZhuDialog = new BpHistoryZheDialog(this, 1, userId);
				}
				monthHistoryZhuDialog.show();
				break;
			case R.id.btn_zdy:
				if ((popupWindow != null) && (popupWindow.isShowing())) {
					popupWindow.dismiss();
				}
				// Unlike the other three, this dialog is created anew on every tap.
				SelectZDYDialog selectZDYDialog = new SelectZDYDialog(this, userId, 1);
				selectZDYDialog.show();

				break;
		}
	}

	private void history() {
		// The popup is built once; its four buttons route to this activity's onClick, which
		// switches on their IDs.
		if (popupWindow == null) {
			View customView =
					getLayoutInflater().inflate(R.layout.layout_popwindow_history, null, false);
			// The popup is focusable. Setting a background drawable together with outside
			// touchability lets a touch outside the popup dismiss it.
			popupWindow = new PopupWindow(customView, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			popupWindow.setAnimationStyle(R.style.popupDialog);
			popupWindow.setOutsideTouchable(true);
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
		// The popup opens below the history link, shifted 20 pixels to the left.
		popupWindow.showAsDropDown(tv_history, -20, 0);
	}

	private HttpTaskHandler adviceHandler = new HttpTaskHandler() {

		@Override
		public void onPreExecute() {

		}

		@Override
		public void onProgressUpdate(Integer... values) {

		}

		@Override
		public void onPostExecute(JsonResult result) {
			// If the tip request fails or returns no data, the map stays as it was. The plan is
			// still requested, so the report loads with the tip sections hidden.
			if (result.isSucess() && ((JsonResultSuggestObject) result).getData() != null) {
				for (SuggestObject advice : ((JsonResultSuggestObject) result).getData()) {
					advices.put(advice.getId(), advice.getContent());
				}
			}
			// The plan is requested only after the tips have been stored, which keeps the two
			// requests in order.
			initData();
		}
	};

	private HttpTaskHandler generatePlanHandler = new HttpTaskHandler() {

		@Override
		public void onPreExecute() {

		}

		@Override
		public void onProgressUpdate(Integer... values) {

		}

		@Override
		public void onPostExecute(JsonResult result) {
			// Three outcomes: a failed request shows a load-failure toast; an empty list or a null
			// first entry tells the user that no plan exists yet; otherwise the report is filled.
			if (result.isSucess()) {
				if ((((JsonResultProgrammememberList) result).getData() != null)
						&& (((JsonResultProgrammememberList) result).getData().size() > 0)) {
					// Only the first plan entry is shown; any further entries are ignored.
					programmemember = ((JsonResultProgrammememberList) result).getData().get(0);
					if (programmemember != null) {
						initPlan();
					} else {
						mLoadView.noData();
						MsgUtil.ToastLong("对方还没有生成任何方案，请在对方生成方案后再试");
					}
				} else {
					mLoadView.noData();
					MsgUtil.ToastLong("对方还没有生成任何方案，请在对方生成方案后再试");
				}

			} else {
				mLoadView.noData();
				MsgUtil.ToastShort("打开对方报告失败！");
			}
		}
	};
}
