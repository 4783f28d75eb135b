/*
 * Shows a weight and BMI report. On view setup it posts the member's weight from the shared
 * HApplication.member to a score lookup. On success it stores the returned Prescription and chains
 * a second request for the member's plan. Only when that second call returns a member does
 * initPlan fill the labels and BMI gauge, set the visibility of the include_zhibiaoyiyi panel, and
 * mark the LoadView complete. One click listener serves both the screen's buttons and the buttons
 * of a lazily built history popup, which open day, week, month or custom history dialogs.
 */
package com.dorvinor.health.android.fragment.fragment4.bloodpressure;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.activity4.BloodPressureActivity;
import com.dorvinor.health.android.activity.activity5.zhibiaoYiyi.WeightYiyiActivity;
import com.dorvinor.health.android.dialog.SelectZDYDialog;
import com.dorvinor.health.android.dialog.WeightHistoryWindow;
import com.dorvinor.health.android.dialog.WeightHistoryZheDialog;
import com.dorvinor.health.android.dialog.WeightHistoryZhuDialog;
import com.dorvinor.health.android.entity.baseLibrary.Prescription;
import com.dorvinor.health.android.entity.health.Programmemember;
import com.dorvinor.health.android.fragment.BaseFragment;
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
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BWReportFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Views are looked up once in initView and later filled by the response handlers and initPlan,
     * so they must be bound before any request is sent.
     */
    private TextView iv_history, tv_best_weight, tv_current_weight, tv_current_bmi, tv_time, tv_level, tv_describtion, tv_suggestion,tv_bpresult;
    private LinearLayout layout_describe, layout_level, layout_suggestion,ll_food;
    private LoadView mLoadView;
    private WeightBMIView weight_bv;
    private ImageView ima_foodchufang, ima_sportchufang, ima_doctor, ima_Mind_soothe;
    /**
     * Copied from the host activity in initView and used only for the first header text, before
     * the plan response can replace it.
     */
    private String time;
    /**
     * Built on the first history() call and reused afterwards; the popup's buttons report to
     * onClick, which dismisses it.
     */
    private PopupWindow popupWindow;
    private int type=1;//1是不正常，2是正常
    private View include_zhibiaoyiyi;
    private WeightHistoryWindow weightHistoryWindow;
    private WeightHistoryZhuDialog dayHistoryZhuDialog;
    private WeightHistoryZhuDialog weekHistoryZhuDialog;
    private WeightHistoryZheDialog monthHistoryZhuDialog;
    /**
     * Set only when the score lookup succeeds and passed as an extra when include_zhibiaoyiyi is
     * clicked. It stays null until then, so an earlier click passes that null value.
     */
    private Prescription prescription;

    /**
     * Uses the same page name as onPause so both analytics SDKs receive matching start and end
     * events.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("BWReportFragment");
        MobclickAgent.onResume(getContext());
        TCAgent.onPageStart(getContext(), "BWReportFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("BWReportFragment");
        MobclickAgent.onPause(getContext());
        TCAgent.onPageEnd(getContext(), "BWReportFragment");
    }

    /**
     * Passing false keeps the inflater from adding the layout to container itself; only the
     * inflated view is returned.
     */
    @Override
    public View onCreateView_(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bw_report, container, false);
    }

    /**
     * Binds views and listeners, then starts the request chain as its last step, because the
     * handlers write into these views.
     */
    @Override
    public void initView() {
        include_zhibiaoyiyi = findViewById(R.id.include_zhibiaoyiyi);
        include_zhibiaoyiyi.setOnClickListener(this);
        // The cast requires the fragment to be hosted by BloodPressureActivity; any other host
        // fails here with a ClassCastException.
        time = ((BloodPressureActivity) getActivity()).time;
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_time.setText(time + "\u6d4b\u91cf\u7ed3\u679c");
        tv_bpresult = (TextView) findViewById(R.id.tv_bpresult);
        iv_history = (TextView) findViewById(R.id.iv_history);
        iv_history.setOnClickListener(this);
        mLoadView = (LoadView) findViewById(R.id.mLoadView);
        tv_best_weight = (TextView) findViewById(R.id.tv_best_weight);
        tv_current_weight = (TextView) findViewById(R.id.tv_current_weight);
        tv_current_bmi = (TextView) findViewById(R.id.tv_current_bmi);
        weight_bv = (WeightBMIView) findViewById(R.id.weight_bv);
        ll_food = (LinearLayout) findViewById(R.id.ll_food);
        tv_time = (TextView) findViewById(R.id.tv_time);
        ima_foodchufang = (ImageView) findViewById(R.id.ima_foodchufang);
        ima_foodchufang.setOnClickListener(this);
        ima_sportchufang = (ImageView) findViewById(R.id.ima_sportchufang);
        ima_sportchufang.setOnClickListener(this);
        ima_doctor = (ImageView) findViewById(R.id.ima_doctor);
        ima_doctor.setOnClickListener(this);
        ima_Mind_soothe = (ImageView) findViewById(R.id.ima_Mind_soothe);
        ima_Mind_soothe.setOnClickListener(this);
        // The back arrow closes the whole host activity, not only this fragment.
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        initData();
    }

    @Override
    public void delayLoad() {

    }

    /**
     * Sends category "4" with the string form of the member's current weight; the result feeds
     * committTaskHandler.
     */
    private void initData() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("category", "4"));
        params.add(new BasicNameValuePair("number", HApplication.member.getWeight() + ""));

        HttpRequestTask httpTask = new HttpRequestTask(committTaskHandler);
        httpTask.setObjClass(JsonResultPrescription.class);
        httpTask.execute(new TaskParameters("/baseLibrary/getTestModuleByScore", params));
    }

    /**
     * Closes the progress dialog on both outcomes, then either stores the prescription and moves
     * on to the plan request or stops the chain.
     */
    private HttpTaskHandler committTaskHandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {
        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPostExecute(JsonResult result) {
            Tools.disShowDialog();
            if (result.isSucess()) {
                prescription = ((JsonResultPrescription) result).getData();
                // The plan request runs only after the prescription has been stored, so a later
                // click on include_zhibiaoyiyi can pass it on.
                getPlan("0402");
            } else {
                // On failure getPlan is never called, so initPlan does not run and the view stays
                // in its network-error state.
                mLoadView.errorNet();
                MsgUtil.ToastShort(result.getMessage());
            }
        }
    };

    /**
     * Posts the given service class to the plan endpoint; the response is parsed as a member list
     * and handled by generatePlanHandler.
     */
    private void getPlan(String serviceCls) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("servicecls", serviceCls));
        HttpRequestTask task = new HttpRequestTask(generatePlanHandler);
        task.setObjClass(JsonResultProgrammememberList.class);
        task.execute(new TaskParameters("health/doG020101o", params));
    }

    /**
     * Chooses between filling the report, showing no data, and showing a network error, depending
     * on the response.
     */
    private HttpTaskHandler generatePlanHandler = new HttpTaskHandler() {


        @Override
        public void onPreExecute() {}

        @Override
        public void onProgressUpdate(Integer... values) {}

        @Override
        public void onPostExecute(JsonResult result) {
            // A failed call shows the network error and an empty list shows no data. Only the
            // first member of the list is used.
            if (result.isSucess() && ((JsonResultProgrammememberList) result).getData() != null && ((JsonResultProgrammememberList) result).getData().size() > 0) {
                Programmemember p = ((JsonResultProgrammememberList) result).getData().get(0);
                if (p != null) {
                    // The update time takes priority over the insert time, and only the text
                    // before the first '.' is kept. If both are empty, the header keeps the
                    // activity's time set in initView.
                    if (!TextUtils.isEmpty(p.getProgrammestage().getProgrammeexecute().getUpdatetime())){
                       String insertTime = p.getProgrammestage().getProgrammeexecute().getUpdatetime();
                        tv_time.setText(insertTime.substring(0,insertTime.indexOf(".")) + " \u6d4b\u91cf\u7ed3\u679c");
                    }else if (!TextUtils.isEmpty(p.getProgrammestage().getProgrammeexecute().getInserttime())){
                        String updateTime = p.getProgrammestage().getProgrammeexecute().getInserttime();
                        tv_time.setText(updateTime.substring(0, updateTime.indexOf(".")) + " \u6d4b\u91cf\u7ed3\u679c");
                    }
                    // initPlan reads every figure from HApplication.member, not from p; p only
                    // decides whether the report is shown and supplies the header time.
                    initPlan();
                } else {
                    mLoadView.noData();
                    MsgUtil.ToastLong("请先录入体重数据！");
                }
            } else if (!result.isSucess()) {
                mLoadView.errorNet();
                MsgUtil.ToastShort(result.getMessage());
            } else {
                mLoadView.noData();
                MsgUtil.ToastLong("请先录入体重数据！");
            }
        }

    };

    /**
     * Sorts BMI into half-open bands: below 18.5, 18.5 up to 24, 24 up to 27, 27 up to 30, and 30
     * or more. For example, a BMI of 24.0 falls in the third band and 23.99 in the second. Only
     * the second band hides include_zhibiaoyiyi and sets type to 2; every other band shows it and
     * leaves type at its initial 1.
     */
    private void initPlan() {
        if (HApplication.member.getBmi() < 18.5) {
            tv_bpresult.setText("\u60a8\u7684\u4f53\u91cd\u504f\u7626");
            include_zhibiaoyiyi.setVisibility(View.VISIBLE);
        } else if (HApplication.member.getBmi() >= 18.5 && HApplication.member.getBmi() < 24) {
            type = 2;
            tv_bpresult.setText("\u606d\u559c\u60a8\u7684\u4f53\u91cd\u6b63\u5e38");
            include_zhibiaoyiyi.setVisibility(View.GONE);
        } else if (HApplication.member.getBmi() >= 24 && HApplication.member.getBmi() < 27) {
            tv_bpresult.setText("\u60a8\u7684\u4f53\u91cd\u504f\u80d6\u524d\u671f");
            include_zhibiaoyiyi.setVisibility(View.VISIBLE);
        } else if (HApplication.member.getBmi() >= 27 && HApplication.member.getBmi() < 30) {
            tv_bpresult.setText("\u60a8\u7684\u4f53\u91cd1\u5ea6\u80a5\u80d6");
            include_zhibiaoyiyi.setVisibility(View.VISIBLE);
        } else if (HApplication.member.getBmi() >= 30) {
            tv_bpresult.setText("\u60a8\u7684\u4f53\u91cd2\u5ea6\u80a5\u80d6");
            include_zhibiaoyiyi.setVisibility(View.VISIBLE);
        }

        // Weights get a "kg" suffix, while BMI is printed as returned and also drives the gauge
        // position.
        tv_best_weight.setText(HApplication.member.getIdealweight() + "kg");
        tv_current_weight.setText(HApplication.member.getWeight() + "kg");
        tv_current_bmi.setText(HApplication.member.getBmi() + "");
        weight_bv.setCurrentValue(HApplication.member.getBmi());
        // The food section is hidden in every case, whatever the BMI band.
        ll_food.setVisibility(View.GONE);
        mLoadView.loadComplete();
    }

    /**
     * Handles the fragment's own buttons and the popup's buttons. The popup cases can call
     * popupWindow.dismiss() without a null check because those buttons exist only inside the popup
     * that history() creates.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_history:
                history();
                break;
            case R.id.include_zhibiaoyiyi:
                Intent intent_zhibiao = new Intent(getActivity(), WeightYiyiActivity.class);
                intent_zhibiao.putExtra("prescription", prescription);
                startActivity(intent_zhibiao);
                break;
            case R.id.ima_foodchufang:
                // Food, sport, doctor and mind buttons all show the same short toast and open
                // nothing.
                MsgUtil.ToastShort("\u6682\u672a\u5f00\u901a\uff0c\u656c\u8bf7\u671f\u5f85");
                break;
            case R.id.ima_sportchufang:
                MsgUtil.ToastShort("\u6682\u672a\u5f00\u901a\uff0c\u656c\u8bf7\u671f\u5f85");
                break;
            case R.id.ima_doctor:
                MsgUtil.ToastShort("\u6682\u672a\u5f00\u901a\uff0c\u656c\u8bf7\u671f\u5f85");
                break;
            case R.id.ima_Mind_soothe:
                MsgUtil.ToastShort("\u6682\u672a\u5f00\u901a\uff0c\u656c\u8bf7\u671f\u5f85");
                break;
            // Each history choice closes the popup and builds a new dialog on every click. Day and
            // week use WeightHistoryZhuDialog with 1 and 2, month uses WeightHistoryZheDialog with
            // 1, and the custom choice uses SelectZDYDialog with 3.
            case R.id.btn_recent_day:
                popupWindow.dismiss();
                dayHistoryZhuDialog = new WeightHistoryZhuDialog(getActivity(), 1,null);
                dayHistoryZhuDialog.show();
                break;
            case R.id.btn_recent_week:
                popupWindow.dismiss();
                weekHistoryZhuDialog = new WeightHistoryZhuDialog(getActivity(), 2,null);
                weekHistoryZhuDialog.show();
                break;
            case R.id.btn_recent_month:
                popupWindow.dismiss();
                monthHistoryZhuDialog = new WeightHistoryZheDialog(getActivity(), 1,null);
                monthHistoryZhuDialog.show();
                break;
            case R.id.btn_zdy:
                popupWindow.dismiss();
                SelectZDYDialog dialogZDY = new SelectZDYDialog(getActivity(),null,3);
                dialogZDY.show();
                break;
        }
    }

    /**
     * The popup is created only once: it is focusable, touchable outside and has a background
     * drawable, so a tap outside it closes it. Its four entries share this fragment as their click
     * listener.
     */
    private void history() {
        if (popupWindow == null) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_popwindow_history, null, false);
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setAnimationStyle(R.style.popupDialog);
            popupWindow.setOutsideTouchable(true);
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
        // Anchors the popup below the history label, shifted 20 pixels to the left.
        popupWindow.showAsDropDown(iv_history, -20, 0);
    }

}
