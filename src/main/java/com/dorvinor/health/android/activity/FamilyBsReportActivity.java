/*
 * Shows a family member's blood-sugar report, using the userId, serviceId, best weight, weight and
 * BMI passed in the Intent. Loading runs in a fixed chain. getAdvice fetches advice texts into the
 * advices map, and its handler then calls initData. initData fetches the member's plan list, and
 * its handler calls initPlan. Because of this order the advice map is filled before initPlan reads
 * it. initPlan takes the glucose reading from the first plan and compares it with thresholds,
 * which picks three advice codes for the description, damage and suggestion sections. The history
 * popup offers day, week, month and custom dialogs, and each one passes on the same userId.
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

import com.dorvinor.health.android.dialog.BsHistoryZheDialog;
import com.dorvinor.health.android.dialog.BsHistoryZhuDialog;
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
import com.dorvinor.health.android.view.BsManagerView;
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

public class FamilyBsReportActivity extends BaseActivity {

    private LoadView mLoadView;
    private BsManagerView bs_mv;
    /**
     * Only these views are looked up in initView, and only when a userId was passed.
     */
    private TextView tv_best_weight, tv_current_weight, tv_current_bmi, tv_bs_value, tv_describtion, tv_level, tv_suggestion;
    private WeightBMIView weight_bv;
    private LinearLayout ll_food, layout_describe, layout_level, layout_suggestion;
    private Programmemember programmemember;
    /**
     * weight, BMI and bestWeight come from Intent extras and default to 0 when an extra is
     * missing, so the screen would show "0.0".
     */
    private double weight;
    private double BMI;
    private double bestWeight;
    private PopupWindow popupWindow;
    private TextView tv_history;
    private BsHistoryZhuDialog dayHistoryZhuDialog, weekHistoryZhuDialog;
    private BsHistoryZheDialog monthHistoryZhuDialog;
    private String serviceId;
    private String userId;

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("FamilyBsReport");//统计页面
        MobclickAgent.onResume(this);
        TCAgent.onPageStart(this, "FamilyBsReport");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FamilyBsReport");
        MobclickAgent.onPause(this);
        TCAgent.onPageEnd(this, "FamilyBsReport");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_bs_report);
        // A missing userId is caught in initView, which shows the no-data state instead of binding
        // the report views.
        userId = getIntent().getStringExtra("userId");
        serviceId = getIntent().getStringExtra("serviceId");
        bestWeight = getIntent().getDoubleExtra("bestWeight", 0);
        weight = getIntent().getDoubleExtra("weight", 0);
        BMI = getIntent().getDoubleExtra("bmi", 0);
        initView();
        // The advice request runs first; its handler starts the plan request.
        getAdvice();
    }

    private void initView() {
        setThisTitle("血糖报告");
        tv_history = (TextView) findViewById(R.id.tv_history);
        tv_history.setOnClickListener(this);
        mLoadView = (LoadView) findViewById(R.id.mLoadView);

        // The history link stays active even without a userId; the dialogs then receive a null
        // userId.
        if (userId == null) {
            mLoadView.noData();
            MsgUtil.ToastShort("打开对方报告失败！");

        } else {
            tv_bs_value = (TextView) findViewById(R.id.tv_bs_value);
            bs_mv = (BsManagerView) findViewById(R.id.bs_mv);
            tv_best_weight = (TextView) findViewById(R.id.tv_best_weight);
            tv_current_weight = (TextView) findViewById(R.id.tv_current_weight);
            tv_current_bmi = (TextView) findViewById(R.id.tv_current_bmi);
            weight_bv = (WeightBMIView) findViewById(R.id.weight_bv);
            layout_describe = (LinearLayout) findViewById(R.id.layout_describe);
            layout_level = (LinearLayout) findViewById(R.id.layout_level);
            layout_suggestion = (LinearLayout) findViewById(R.id.layout_suggestion);
            tv_describtion = (TextView) findViewById(R.id.tv_describtion);
            tv_level = (TextView) findViewById(R.id.tv_level);
            tv_suggestion = (TextView) findViewById(R.id.tv_suggestion);
            ll_food = (LinearLayout) findViewById(R.id.ll_food);
            ll_food.setVisibility(View.GONE);
        }
    }

    private TextView tv_breakfase_complete, tv_lunch_complete, tv_dinner_complete;//早餐具体打勾

    /**
     * Maps an advice id to its HTML content. It stays empty if the advice request fails, and a
     * repeated id keeps the content that came last.
     */
    private Map<String, String> advices = new HashMap<>();
    /**
     * Handles the advice response. The cast matches the result class set in getAdvice.
     */
    private HttpTaskHandler adviceHandler = new HttpTaskHandler() {

        @Override
        public void onPreExecute() {

        }

        @Override
        public void onProgressUpdate(Integer... progress) {

        }

        @Override
        public void onPostExecute(JsonResult jsonResult) {
            if (jsonResult.isSucess() && ((JsonResultSuggestObject) jsonResult).getData() != null) {
                for (SuggestObject suggest : ((JsonResultSuggestObject) jsonResult).getData()) {
                    advices.put(suggest.getId(), suggest.getContent());
                }
            }
            // Called on success and on failure alike, so the plan still loads with no advice. All
            // three text sections then hide.
            initData();
        }
    };

    //获取健康建议
    private void getAdvice() {
        HttpRequestTask addLisTask = new HttpRequestTask(adviceHandler);
        addLisTask.setObjClass(JsonResultSuggestObject.class);
        List<NameValuePair> addList = new ArrayList<>();
        // Requests the whole group of advice entries under the id "ADVICE", to be looked up later
        // by code.
        addList.add(new BasicNameValuePair("id", "ADVICE"));
        addLisTask.execute(new TaskParameters("/doG020501o", addList));
    }

    private void initData() {
        List<NameValuePair> list = new ArrayList<>();
        Log.e("tag2", ",,,,servicecls=" + serviceId + ",userId=" + userId);
        list.add(new BasicNameValuePair("servicecls", serviceId));
        list.add(new BasicNameValuePair("userId", userId));
        // Handles the plan list with generatePlanHandler, which calls initPlan only when a first
        // plan exists.
        HttpRequestTask requestTask = new HttpRequestTask(generatePlanHandler);
        requestTask.setObjClass(JsonResultProgrammememberList.class);
        requestTask.execute(new TaskParameters("/health/doG020103o", list));
    }

    private HttpTaskHandler generatePlanHandler = new HttpTaskHandler() {

        @Override
        public void onPreExecute() {

        }

        @Override
        public void onProgressUpdate(Integer... progress) {

        }

        @Override
        public void onPostExecute(JsonResult jsonResult) {
            // A failed result shows no data and a failure message.
            if (jsonResult.isSucess()) {
                // A null or empty list means no plan has been generated yet. The screen then shows
                // the no-data state and a longer toast.
                if (((JsonResultProgrammememberList) jsonResult).getData() != null && ((JsonResultProgrammememberList) jsonResult).getData().size() > 0) {
                    // Only the first plan in the list is used; any others are ignored.
                    programmemember = ((JsonResultProgrammememberList) jsonResult).getData().get(0);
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

    /**
     * Fills the weight area, chooses the glucose value by entry type, maps it to advice codes, and
     * fills or hides each advice section. At the end it marks loading complete.
     */
    private void initPlan() {
        // Doubles join the strings as-is, so a best weight of 65 shows as "65.0 kg".
        tv_best_weight.setText(bestWeight + " kg");
        tv_current_weight.setText(weight + "");
        tv_current_bmi.setText(BMI + "");
        weight_bv.setCurrentValue(BMI);

        // Starts empty so that a null or empty entry type still allows the string comparisons
        // below.
        String type = "";
        if (!TextUtils.isEmpty(programmemember.getProgrammestage().getProgrammeexecute().getGlucoseentercls())) {
            type = programmemember.getProgrammestage().getProgrammeexecute().getGlucoseentercls();
        }

        // Type "2" displays the post-meal value and type "1" the fasting value. Any other type,
        // including empty, leaves the value text and the gauge unset.
        if ("2".equals(type)) {
            tv_bs_value.setText(programmemember.getProgrammestage().getProgrammeexecute().getGlucosefull() + "");
            bs_mv.setCurrentValue(programmemember.getProgrammestage().getProgrammeexecute().getGlucosefull());
        } else if ("1".equals(type)) {
            tv_bs_value.setText(programmemember.getProgrammestage().getProgrammeexecute().getGlucose() + "");
            bs_mv.setCurrentValue(programmemember.getProgrammestage().getProgrammeexecute().getGlucose());
        }

        MsgUtil.LogTag("区分。。。。。。=" + programmemember.getProgrammestage().getProgrammeexecute().getGlucoseentercls());
        MsgUtil.LogTag("餐后。。。。。。=" + programmemember.getProgrammestage().getProgrammeexecute().getGlucosefull());
        MsgUtil.LogTag("餐前。。。。。。=" + programmemember.getProgrammestage().getProgrammeexecute().getGlucose());

        // Post-meal thresholds: above 11.1 selects 0211/0212/0213; from 7.8 to 11.1 inclusive
        // selects 0211/0222/0223, so 9.0 lands there. Below 7.8 selects 0231 only. The fasting
        // thresholds below work the same way with 7.0 and 6.1.
        if (type.equals("2")) {
            if (programmemember.getProgrammestage().getProgrammeexecute().getGlucosefull() > 11.1) {
                describe = "0211";
                damage = "0212";
                suggestion = "0213";
            } else if (programmemember.getProgrammestage().getProgrammeexecute().getGlucosefull() >= 7.8 &&
                    programmemember.getProgrammestage().getProgrammeexecute().getGlucosefull() <= 11.1) {
                describe = "0211";
                damage = "0222";
                suggestion = "0223";
            } else if (programmemember.getProgrammestage().getProgrammeexecute().getGlucosefull() < 7.8) {
                describe = "0231";
                damage = "";
                suggestion = "";
            }
        } else {
            if (programmemember.getProgrammestage().getProgrammeexecute().getGlucose() > 7.0) {
                describe = "0211";
                damage = "0212";
                suggestion = "0213";
            } else if (programmemember.getProgrammestage().getProgrammeexecute().getGlucose() >= 6.1 &&
                    programmemember.getProgrammestage().getProgrammeexecute().getGlucose() <= 7.0) {
                describe = "0211";
                damage = "0222";
                suggestion = "0223";
            } else if (programmemember.getProgrammestage().getProgrammeexecute().getGlucose() < 6.1) {
                describe = "0231";
                damage = "";
                suggestion = "";
            }
        }

        // Each section shows the advice content for its code, rendered as HTML. The section's
        // layout is hidden when the code is empty or the map has no content for it.
        if (!TextUtils.isEmpty(describe)) {
            // The code is trimmed before the lookup; a missing key gives null, which the isEmpty
            // check treats as empty.
            String cont = advices.get(describe.trim());
            if (!TextUtils.isEmpty(cont)) {
                tv_describtion.setText(Html.fromHtml(cont));
            } else {
                layout_describe.setVisibility(View.GONE);
            }
        } else {
            layout_describe.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(damage)) {
            String cont = advices.get(damage.trim());
            if (!TextUtils.isEmpty(cont)) {
                tv_level.setText(Html.fromHtml(cont));
            } else {
                layout_level.setVisibility(View.GONE);
            }
        } else {
            layout_level.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(suggestion)) {
            String cont = advices.get(suggestion.trim());
            if (!TextUtils.isEmpty(cont)) {
                tv_suggestion.setText(Html.fromHtml(cont));
            } else {
                layout_suggestion.setVisibility(View.GONE);
            }
        } else {
            layout_suggestion.setVisibility(View.GONE);
        }

        mLoadView.loadComplete();
    }

    /**
     * Set by the glucose thresholds in initPlan. The low band sets damage and suggestion to empty
     * strings so that those sections hide.
     */
    private String describe, damage, suggestion;

    /**
     * Handles the history link and the four popup buttons. The popup buttons send their clicks
     * back here because history() registers this activity as their listener.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_history:
                history();
                break;
            case R.id.btn_recent_day:
                // Dismisses the popup before opening a dialog so that the two are not shown
                // together.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                // Each dialog is created on first use and then reused, so it keeps its state
                // between openings. Day and week both use BsHistoryZhuDialog, with 1 and 2 passed
                // as the second argument.
                if (dayHistoryZhuDialog == null) {
                    dayHistoryZhuDialog = new BsHistoryZhuDialog(FamilyBsReportActivity.this, 1,userId);
                }
                dayHistoryZhuDialog.show();
                break;
            case R.id.btn_recent_week:
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                if (weekHistoryZhuDialog == null) {
                    weekHistoryZhuDialog = new BsHistoryZhuDialog(FamilyBsReportActivity.this, 2,userId);
                }
                weekHistoryZhuDialog.show();
                break;
            case R.id.btn_recent_month:
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                // The month entry uses BsHistoryZheDialog, not the Zhu dialog, even though the
                // field is named monthHistoryZhuDialog.
                if (monthHistoryZhuDialog == null) {
                    monthHistoryZhuDialog = new BsHistoryZheDialog(FamilyBsReportActivity.this, 1,userId);
                }
                monthHistoryZhuDialog.show();

                break;
            case R.id.btn_zdy:
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                // Unlike the other three entries, the custom-range dialog is created anew on every
                // click.
                SelectZDYDialog selectZDYDialog = new SelectZDYDialog(this, userId,1);
                selectZDYDialog.show();

                break;
        }
    }

    /**
     * Builds the popup on first use only, then shows it below the history link, shifted 20 px
     * left.
     */
    private void history() {
        if (popupWindow == null) {
            View view = getLayoutInflater().inflate(R.layout.layout_popwindow_history, null, false);
            popupWindow = new PopupWindow(view,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setAnimationStyle(R.style.popupDialog);
            popupWindow.setOutsideTouchable(true);
            // The background drawable together with outside-touchable lets a touch outside the
            // popup dismiss it.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            TextView btn_recent_day = (TextView) view.findViewById(R.id.btn_recent_day);
            TextView btn_recent_week = (TextView) view.findViewById(R.id.btn_recent_week);
            TextView btn_recent_month = (TextView) view.findViewById(R.id.btn_recent_month);
            TextView btn_zdy = (TextView) view.findViewById(R.id.btn_zdy);

            btn_recent_day.setOnClickListener(this);
            btn_recent_week.setOnClickListener(this);
            btn_recent_month.setOnClickListener(this);
            btn_zdy.setOnClickListener(this);

        }
        popupWindow.showAsDropDown(tv_history, -20, 0);
    }

}
