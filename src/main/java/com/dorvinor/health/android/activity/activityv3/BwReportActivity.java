/*
 * Shows a weight report screen. It reads a "time" extra from the launching Intent, then runs two
 * server requests one after the other before filling the page from the member held in
 * HApplication. The first request posts the member's weight with category 4 and stores the
 * returned Prescription. On success it starts the plan query for service class "0402", whose
 * handler updates the time label and calls initPlan to sort the BMI into a band and fill the
 * weight fields. One click handler serves both the page buttons and the history popup's buttons,
 * which open the day, week, month or custom history dialogs.
 */
package com.dorvinor.health.android.activity.activityv3;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.activity5.WeightPreceptActivity;
import com.dorvinor.health.android.activity.activity5.recipe.AloneFoodRecipeActivity;
import com.dorvinor.health.android.activity.activity5.zhibiaoYiyi.WeightYiyiActivity;
import com.dorvinor.health.android.dialog.SelectZDYDialog;
import com.dorvinor.health.android.dialog.WeightHistoryWindow;
import com.dorvinor.health.android.dialog.WeightHistoryZheDialog;
import com.dorvinor.health.android.dialog.WeightHistoryZhuDialog;
import com.dorvinor.health.android.entity.baseLibrary.Prescription;
import com.dorvinor.health.android.entity.health.Programmemember;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.task.result.JsonResultPrescription;
import com.dorvinor.health.android.task.result.JsonResultProgrammememberList;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.Tools;
import com.dorvinor.health.android.view.LoadView;
import com.dorvinor.health.android.view.WeightBMIView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 功能：体重报告
 */
public class BwReportActivity extends BaseActivity implements View.OnClickListener {

    /**
     * iv_history is a TextView despite its prefix; tapping it builds or reopens the history popup,
     * and the popup is anchored below it.
     */
    private TextView tv_time, iv_history;
    private TextView tv_bpresult;
    private TextView tv_best_weight;
    private TextView tv_current_weight;
    private TextView tv_current_bmi;
    /**
     * Moved to its error, no-data or complete state depending on which step ends the request
     * chain.
     */
    private LoadView mLoadView;

    private TextView tv_level;
    private LinearLayout layout_level;

    private TextView tv_describtion;
    private LinearLayout layout_describe;

    private TextView tv_suggestion;
    private LinearLayout layout_suggestion;

    private TextView tv_food;
    private WeightBMIView weight_bv;
    private LinearLayout ll_food;
    /**
     * Made visible for every BMI band except the normal one; tapping it opens WeightYiyiActivity
     * with the stored prescription.
     */
    private View include_zhibiaoyiyi;
    private TextView tv_precept;
    /**
     * Stays null until the first request succeeds, so it is only filled once the prescription
     * response has arrived.
     */
    private Prescription prescription;
    private ImageView ima_sportchufang, ima_doctor, ima_Mind_soothe, ima_foodchufang;

    private WeightHistoryWindow weightHistoryWindow;
    /**
     * Created lazily on the first history tap and reused for every later tap.
     */
    private PopupWindow popupWindow;
    /**
     * Each history button press replaces the matching dialog field with a new instance.
     */
    private WeightHistoryZhuDialog dayHistoryZhuDialog;
    private WeightHistoryZhuDialog weekHistoryZhuDialog;
    private WeightHistoryZheDialog monthHistoryZhuDialog;
    /**
     * The label text until the plan response supplies an update or insert timestamp.
     */
    private String time;
    /**
     * Starts at 1; initPlan sets it to 2 only when the BMI falls in the normal band.
     */
    private int type = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initView looks up any views.
        setContentView(R.layout.activity_bw_report);
        // Read before initView because initView writes it straight into the time label.
        time = getIntent().getStringExtra("time");
        initView();
        // Started after the views exist because both response handlers write into them.
        initData();
    }

    private void initView() {
        include_zhibiaoyiyi = findViewById(R.id.include_zhibiaoyiyi);
        include_zhibiaoyiyi.setOnClickListener(this);
        setThisTitle("体重报告");
        tv_time = (TextView) findViewById(R.id.tv_time);
        findViewById(R.id.tv_precept).setOnClickListener(this);
        // A provisional label that the plan response overwrites when it carries a timestamp.
        tv_time.setText(time + "测量结果");
        tv_bpresult = (TextView) findViewById(R.id.tv_bpresult);
        tv_food = (TextView) findViewById(R.id.tv_food);
        tv_food.setOnClickListener(this);
        iv_history = (TextView) findViewById(R.id.iv_history);
        iv_history.setOnClickListener(this);

        mLoadView = (LoadView) findViewById(R.id.mLoadView);

        tv_best_weight = (TextView) findViewById(R.id.tv_best_weight);
        tv_current_weight = (TextView) findViewById(R.id.tv_current_weight);
        tv_current_bmi = (TextView) findViewById(R.id.tv_current_bmi);
        weight_bv = (WeightBMIView) findViewById(R.id.weight_bv);
        ll_food = (LinearLayout) findViewById(R.id.ll_food);
        tv_time = (TextView) findViewById(R.id.tv_time);
    }


    /**
     * Sends category "4" and the member's weight as "number"; the weight is joined with an empty
     * string, so its plain string form is sent.
     */
    private void initData() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("category", "4"));
        params.add(new BasicNameValuePair("number", HApplication.member.getWeight() + ""));
        // The response is parsed as JsonResultPrescription and delivered to committTaskHandler.
        HttpRequestTask task = new HttpRequestTask(committTaskHandler);
        task.setObjClass(JsonResultPrescription.class);
        task.execute(new TaskParameters("/baseLibrary/getTestModuleByScore", params));
    }


    private HttpTaskHandler committTaskHandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {

        }

        @Override
        public void onPostExecute(JsonResult result) {
            // Runs on both outcomes, before the result is checked.
            Tools.disShowDialog();
            if (result.isSucess()) {
                prescription = ((JsonResultPrescription) result).getData();
                // The plan query starts only after the prescription is stored, so the two requests
                // never overlap.
                getPlan("0402");
            } else {
                // A failure ends the chain here; initPlan never runs, so the weight fields keep
                // their layout defaults.
                mLoadView.errorNet();
                MsgUtil.ToastShort(result.getMessage());
            }
        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }
    };

    /**
     * 查询方案
     */
    private void getPlan(String servicecls) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("servicecls", servicecls));
        HttpRequestTask task = new HttpRequestTask(generatePlanHandler);
        // The response is parsed as a member list and handled by generatePlanHandler.
        task.setObjClass(JsonResultProgrammememberList.class);
        task.execute(new TaskParameters("health/doG020101o", params));
    }

    private HttpTaskHandler generatePlanHandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {

        }

        @Override
        public void onPostExecute(JsonResult result) {
            if (result.isSucess()) {
                // An empty list shows the no-data state and stops here.
                if (((JsonResultProgrammememberList) result).getData() == null || ((JsonResultProgrammememberList) result).getData().size() <= 0) {
                    mLoadView.noData();
                    MsgUtil.ToastLong("请先录入体重数据！");
                    return;
                }
                // Only the first entry of the list is used.
                Programmemember programmemeber = ((JsonResultProgrammememberList) result).getData().get(0);
                if (programmemeber != null) {
                    // The update time is preferred over the insert time, and the text is cut at
                    // the first "." so a value such as "X.0" shows as "X". If neither is set, the
                    // label keeps the Intent time.
                    if (!TextUtils.isEmpty(programmemeber.getProgrammestage().getProgrammeexecute().getUpdatetime())) {
                        String da = programmemeber.getProgrammestage().getProgrammeexecute().getUpdatetime();
                        tv_time.setText(da.substring(0, da.indexOf(".")) + " 测量结果");
                    } else if (!TextUtils.isEmpty(programmemeber.getProgrammestage().getProgrammeexecute().getInserttime())) {
                        String do1 = programmemeber.getProgrammestage().getProgrammeexecute().getInserttime();
                        tv_time.setText(do1.substring(0, do1.indexOf(".")) + " 测量结果");
                    }
                    // Runs whether or not a timestamp was found.
                    initPlan();
                } else {
                    // A null first entry is treated the same as an empty list.
                    mLoadView.noData();
                    MsgUtil.ToastLong("请先录入体重数据！");
                }
            } else {
                // A failed plan request shows the network error state and the server message.
                mLoadView.errorNet();
                MsgUtil.ToastShort(result.getMessage());
            }
        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }
    };

    /**
     * Sorts the member's BMI into bands: below 18.5, 18.5 up to 24, 24 up to 27, 27 up to 30, and
     * 30 or more. For example, a BMI of 25.3 fails the first two tests and lands in the 24 to 27
     * band. Only the normal band leaves the indicator section at its layout visibility and sets
     * type to 2.
     */
    private void initPlan() {
        if (HApplication.member.getBmi() < 18.5) {
            tv_bpresult.setText("您的体重偏瘦");
            include_zhibiaoyiyi.setVisibility(View.VISIBLE);
        } else if (HApplication.member.getBmi() >= 18.5 && HApplication.member.getBmi() < 24) {
            type = 2;
            tv_bpresult.setText("恭喜您体重正常");
        } else if (HApplication.member.getBmi() >= 24 && HApplication.member.getBmi() < 27) {
            tv_bpresult.setText("您的体重偏胖前期");
            include_zhibiaoyiyi.setVisibility(View.VISIBLE);
        } else if (HApplication.member.getBmi() >= 27 && HApplication.member.getBmi() < 30) {
            tv_bpresult.setText("您的体重1度肥胖");
            include_zhibiaoyiyi.setVisibility(View.VISIBLE);
        } else if (HApplication.member.getBmi() >= 30) {
            tv_bpresult.setText("您的体重2度肥胖");
            include_zhibiaoyiyi.setVisibility(View.VISIBLE);
        }
        // These values come from HApplication.member, not from the plan response.
        tv_best_weight.setText(HApplication.member.getIdealweight() + "kg");
        tv_current_weight.setText(HApplication.member.getWeight() + "kg");
        tv_current_bmi.setText(HApplication.member.getBmi() + "");
        // The view is given the raw BMI, the same number shown in tv_current_bmi.
        weight_bv.setCurrentValue(HApplication.member.getBmi());

        // Reached only on the full success path, which ends the loading state.
        mLoadView.loadComplete();
    }

    @Override
    public void onClick(View v) {
        // BaseActivity's click handling runs before this switch.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_history://历史
                history();
                break;
            case R.id.include_zhibiaoyiyi://指标意义
                Intent intent1 = new Intent(this, WeightYiyiActivity.class);
                intent1.putExtra("prescription", prescription);
                startActivity(intent1);
                break;
            case R.id.tv_precept://管理方面
                Intent intent2 = new Intent(this, WeightPreceptActivity.class);
                // The precept screen receives type "1" and its title as string extras.
                intent2.putExtra("type", "1");
                intent2.putExtra("title", "体重管理方案");
                startActivity(intent2);

                break;
            case R.id.tv_food:
                // The recipe screen receives its category as the "type" string extra.
                startActivity(new Intent(this, AloneFoodRecipeActivity.class).putExtra("type", "体重膳食"));
                break;
            // The four ima_ cases only show a not-yet-available toast.
            case R.id.ima_foodchufang:
                MsgUtil.ToastShort("暂未开通，敬请期待");
                break;
            case R.id.ima_sportchufang:
                MsgUtil.ToastShort("暂未开通，敬请期待");
                break;
            case R.id.ima_doctor:
                MsgUtil.ToastShort("暂未开通，敬请期待");
                break;
            case R.id.ima_Mind_soothe:
                MsgUtil.ToastShort("暂未开通，敬请期待");
                break;

            // The popup buttons share this listener; each one dismisses the popup before opening
            // its dialog. Day passes 1 and week passes 2 to WeightHistoryZhuDialog.
            case R.id.btn_recent_day:
                popupWindow.dismiss();
                dayHistoryZhuDialog = new WeightHistoryZhuDialog(this, 1, null);
                dayHistoryZhuDialog.show();
                break;
            case R.id.btn_recent_week:
                popupWindow.dismiss();
                weekHistoryZhuDialog = new WeightHistoryZhuDialog(this, 2, null);
                weekHistoryZhuDialog.show();
                break;
            // The month button uses WeightHistoryZheDialog with 1, stored in the month field.
            case R.id.btn_recent_month:
                popupWindow.dismiss();
                monthHistoryZhuDialog = new WeightHistoryZheDialog(this, 1, null);
                monthHistoryZhuDialog.show();
                break;
            // The custom button opens SelectZDYDialog with 3 and keeps no reference to it.
            case R.id.btn_zdy:
                popupWindow.dismiss();
                SelectZDYDialog zdyDialog = new SelectZDYDialog(this, null, 3);
                zdyDialog.show();
                break;
        }
    }

    /**
     * The popup and its listeners are built only once, and each later call just shows it again.
     */
    private void history() {
        if (popupWindow == null) {
            View contentView = getLayoutInflater().inflate(R.layout.layout_popwindow_history, null, false);
            // The fourth argument makes the popup focusable, so it takes input while shown.
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setAnimationStyle(R.style.popupDialog);
            popupWindow.setOutsideTouchable(true);
            // A background drawable is set so that outside touches can dismiss the popup.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());

            TextView tvDay = (TextView) contentView.findViewById(R.id.btn_recent_day);
            TextView tvWeek = (TextView) contentView.findViewById(R.id.btn_recent_week);
            TextView tvMonth = (TextView) contentView.findViewById(R.id.btn_recent_month);
            TextView tvZdy = (TextView) contentView.findViewById(R.id.btn_zdy);

            // The listeners point at this activity, so popup taps reach the btn_ cases in onClick.
            tvDay.setOnClickListener(this);
            tvWeek.setOnClickListener(this);
            tvMonth.setOnClickListener(this);
            tvZdy.setOnClickListener(this);
        }
        // Shown below iv_history, shifted 20 pixels to the left.
        popupWindow.showAsDropDown(iv_history, -20, 0);
    }

}
