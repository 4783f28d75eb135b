/*
 * Shows a blood-glucose report: it loads advice texts, then a plan record, then grades the
 * member's stored glucose reading and fills the report views. onCreate reads the preferred reading
 * type and the intent extras, binds views and calls getAdvice; adviceHandler stores each advice
 * text by id and calls initData, whose generatePlanHandler calls initPlan once a first plan record
 * arrives. initPlan reads readings from HApplication.member, picks advice codes and looks them up
 * in advices, so the two requests must finish in that order. bstype, set by initPlan, decides what
 * the prescription icons do in onClick, and history opens a popup whose buttons also go to onClick
 * to show day, week, month or custom history dialogs.
 */
package com.dorvinor.health.android.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.dialog.BsHistoryZheDialog;
import com.dorvinor.health.android.dialog.BsHistoryZhuDialog;
import com.dorvinor.health.android.dialog.SelectZDYDialog;
import com.dorvinor.health.android.dialog.NormalResultDialog;
import com.dorvinor.health.android.entity.frame.SuggestObject;
import com.dorvinor.health.android.entity.health.Programmemember;
import com.dorvinor.health.android.entity.member.Attentservice;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.task.result.JsonResultProgrammememberList;
import com.dorvinor.health.android.task.result.JsonResultSuggestObject;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.PrefUtils;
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

/**
 * Acts as the click listener for its own views and for the popup buttons, so every tap lands in
 * onClick.
 */
public class BsReportActivity extends BaseActivity {
    private LoadView mLoadView;
    private TextView tv_bs_value;
    private BsManagerView bs_mv;
    private TextView tv_best_weight;
    private TextView tv_current_weight;
    private TextView tv_current_bmi;
    private WeightBMIView weight_bv;
    private LinearLayout layout_describe;
    private LinearLayout layout_level;
    private LinearLayout layout_suggestion;
    private TextView tv_describtion;
    private TextView tv_level;
    private TextView tv_suggestion;
    private TextView tv_time;
    /**
     * Advice codes chosen by initPlan; each is a key into advices, and an empty string means that
     * section has no advice.
     */
    private String describe;
    private String damage;
    private String suggestion;
    /**
     * Value of the "valueType1" preference; only "2" switches initPlan to the glucosefull reading,
     * any other value uses glucose.
     */
    private String typeview;
    private TextView tv_bpresult;
    /**
     * Starts at 1 and is set to 2 by initPlan for a normal grade; nothing sets it back, so it
     * holds for the life of this screen.
     */
    private int bstype = 1;
    private String time;
    /**
     * History dialogs are created on first use and then reused; the day and week fields hold
     * BsHistoryZhuDialog built with 1 and 2, while the month field holds a BsHistoryZheDialog
     * built with 1.
     */
    private BsHistoryZhuDialog dayHistoryZhuDialog;
    private BsHistoryZheDialog monthHistoryZhuDialog;
    private BsHistoryZhuDialog weekHistoryZhuDialog;
    private String userId;
    private NormalResultDialog normalResultDialog;
    private LinearLayout ll_food;
    private ImageView ima_foodchufang;
    private ImageView ima_sportchufang;
    private ImageView ima_doctor;
    private ImageView ima_Mind_soothe;
    private TextView iv_history;
    /**
     * Created once by history and reused on every later tap of iv_history.
     */
    private PopupWindow popupWindow;

    @Override
    protected void onResume() {
        // Each page start here is paired with the page end in onPause under the same "BsReport"
        // name, so both analytics agents time visits to this screen.
        super.onResume();
        //友盟数据统计
        MobclickAgent.onPageStart("BsReport");
        MobclickAgent.onResume(this);

        TCAgent.onPageStart(this, "BsReport");
    }

    @Override
    protected void onPause() {
        super.onPause();
        //友盟数据统计
        MobclickAgent.onPageEnd("BsReport");
        MobclickAgent.onPause(this);

        TCAgent.onPageEnd(this, "BsReport");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bs_report);
        // Read once here; initPlan uses this stored copy, so a later change to the preference is
        // not seen while this screen is open.
        typeview = PrefUtils.getString(this, "valueType1", "");
        MsgUtil.LogTag("typeview................=" + typeview);
        // userId is passed to every history dialog; time only labels the header, and a missing
        // extra would show as "null" before the label text through string concatenation.
        userId=getIntent().getStringExtra("userId");
        time = getIntent().getStringExtra("time");
        // Views must be bound before getAdvice, because its response chain ends in initPlan, which
        // writes to them.
        initView();
        getAdvice();
    }

    private void initView() {
        this.setThisTitle("血糖报告");
        tv_time = (TextView) this.findViewById(R.id.tv_time);
        tv_time.setText(time + "测量结果");
        tv_bpresult = (TextView) this.findViewById(R.id.tv_bpresult);
        iv_history = (TextView) findViewById(R.id.iv_history);
        // A tap here reaches onClick, which calls history to show the popup.
        iv_history.setOnClickListener(this);
        mLoadView = (LoadView) findViewById(R.id.mLoadView);
        tv_bs_value = (TextView) this.findViewById(R.id.tv_bs_value);
        bs_mv = (BsManagerView) findViewById(R.id.bs_mv);
        tv_best_weight = (TextView) findViewById(R.id.tv_best_weight);
        tv_current_weight = (TextView) findViewById(R.id.tv_current_weight);
        tv_current_bmi = (TextView) findViewById(R.id.tv_current_bmi);
        weight_bv = (WeightBMIView) findViewById(R.id.weight_bv);
        layout_describe = (LinearLayout) findViewById(R.id.layout_describe);
        layout_level = (LinearLayout) findViewById(R.id.layout_level);
        layout_suggestion = (LinearLayout) findViewById(R.id.layout_suggestion);
        ll_food = (LinearLayout) findViewById(R.id.ll_food);
        tv_describtion = (TextView) findViewById(R.id.tv_describtion);
        tv_level = (TextView) findViewById(R.id.tv_level);
        tv_suggestion = (TextView) findViewById(R.id.tv_suggestion);
        tv_time = (TextView) findViewById(R.id.tv_time);
        ima_foodchufang = (ImageView) findViewById(R.id.ima_foodchufang);
        ima_foodchufang.setOnClickListener(this);
        ima_sportchufang = (ImageView) findViewById(R.id.ima_sportchufang);
        ima_sportchufang.setOnClickListener(this);
        ima_doctor = (ImageView) findViewById(R.id.ima_doctor);
        ima_doctor.setOnClickListener(this);
        ima_Mind_soothe = (ImageView) findViewById(R.id.ima_Mind_soothe);
        ima_Mind_soothe.setOnClickListener(this);

    }

    /**
     * 获取建议
     */
    private void getAdvice() {
        // Sends a single id=ADVICE parameter to /doG020501o; the reply is parsed as
        // JsonResultSuggestObject and handed to adviceHandler.
        HttpRequestTask addLisTask = new HttpRequestTask(adviceHandler);
        addLisTask.setObjClass(JsonResultSuggestObject.class);

        List<NameValuePair> addList = new ArrayList<NameValuePair>();
        addList.add(new BasicNameValuePair("id", "ADVICE"));

        addLisTask.execute(new TaskParameters("/doG020501o", addList));
    }

    /**
     * 缓存建议
     */
    private Map<String, String> advices = new HashMap<String, String>();
    /**
     * Receives the advice list and then always starts the plan request, whether or not the advice
     * request succeeded.
     */
    private HttpTaskHandler adviceHandler = new HttpTaskHandler() {

        @Override
        public void onPreExecute() {

        }

        @Override
        public void onPostExecute(JsonResult result) {
            // On failure or null data the map stays empty, and initPlan later finds no content, so
            // it hides the text sections.
            if (result.isSucess() && ((JsonResultSuggestObject) result).getData() != null) {
                for (SuggestObject suggestObject : ((JsonResultSuggestObject) result)
                        .getData()) {
                    // Keyed by the SuggestObject id; a duplicate id overwrites the earlier
                    // content, since put replaces the value.
                    advices.put(suggestObject.getId(), suggestObject.getContent());

                }
            }
            // The plan request starts only after the advice map is filled. This ordering
            // guarantees the lookups in initPlan see every SuggestObject.
            initData();
        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }
    };

    private void initData() {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        // Expects the member to have at least one attended service, as get(0) fails on an empty
        // list; the first service's id is sent as servicecls.
        list.add(new BasicNameValuePair("servicecls", HApplication.member
                .getAttentservices().get(0).getServiceId()));
        HttpRequestTask requestTask = new HttpRequestTask(generatePlanHandler);
        requestTask.setObjClass(JsonResultProgrammememberList.class);
        // The reply is parsed as JsonResultProgrammememberList and handled by generatePlanHandler.
        requestTask.execute(new TaskParameters("health/doG020101o", list));
    }

    /**
     * First record of the plan response; initPlan only runs after it has been set to a non-null
     * value.
     */
    private Programmemember programmemember;
    /**
     * 方案handler
     */
    private HttpTaskHandler generatePlanHandler = new HttpTaskHandler() {

        @Override
        public void onPreExecute() {

        }

        @Override
        public void onPostExecute(JsonResult result) {
            // Three failure cases (failed request, null or empty list, null first element) each
            // show the no-data state and the same prompt to enter glucose data first.
            if (result.isSucess()) {
                if (((JsonResultProgrammememberList) result).getData() != null
                        && ((JsonResultProgrammememberList) result).getData()
                        .size() > 0) {
                    // Only the first record is used; any further records are ignored.
                    programmemember = ((JsonResultProgrammememberList) result)
                            .getData().get(0);
                    if (programmemember != null) {
                        initPlan();
                    } else {
                        mLoadView.noData();
                        MsgUtil.ToastLong("请先录入血糖数据！");
                    }
                } else {
                    mLoadView.noData();
                    MsgUtil.ToastLong("请先录入血糖数据！");
                }
            } else {
                mLoadView.noData();
                MsgUtil.ToastLong("请先录入血糖数据！");
            }

        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }
    };

    /**
     * Picks the reading by the stored "valueType1" preference. With "2" the glucosefull value is
     * graded against 11.1 and 7.8; any other value grades glucose against 7.0 and 6.1. Only the
     * picked reading is graded.
     */
    private void initPlan() {
        // For example, with typeview "2" and glucosefull 9.0 the value is not above 11.1 but lies
        // within 7.8 to 11.1, so the codes become 0211, 0222 and 0223 with the slightly high text.
        if (typeview.equals("2")) {
            tv_bs_value.setText("" + HApplication.member.getGlucosefull());
            bs_mv.setCurrentValue(HApplication.member.getGlucosefull());
            // Boundary values fall into the middle band: exactly 11.1 or exactly 7.8 is graded
            // slightly high, not clearly high or normal.
            if (HApplication.member.getGlucosefull() > 11.1) {
                describe = "0211";
                damage = "0212";
                suggestion = "0213";
                tv_bpresult.setText("您的血糖明显偏高");
            } else if (HApplication.member.getGlucosefull() >= 7.8 && HApplication.member.getGlucosefull() <= 11.1) {
                describe = "0211";
                damage = "0222";
                suggestion = "0223";
                tv_bpresult.setText("您的血糖轻微偏高");
            } else if (HApplication.member.getGlucosefull() < 7.8) {
                // 0231 is the only describe code paired with empty damage and suggestion codes, so
                // those two sections are hidden below.
                describe = "0231";
                damage = "";
                suggestion = "";
                // bstype 2 marks a normal result. onClick then shows normalResultDialog from all four
                // prescription icons instead of their usual actions.
                bstype = 2;
                tv_bpresult.setText("恭喜您血糖正常");
            }
        } else {
            tv_bs_value.setText("" + HApplication.member.getGlucose());
            bs_mv.setCurrentValue(HApplication.member.getGlucose());
            // Same three bands with 7.0 and 6.1; for example glucose 5.5 is below 6.1, so it is
            // graded normal and bstype becomes 2, while exactly 7.0 counts as slightly high.
            if (HApplication.member.getGlucose() > 7.0) {
                describe = "0211";
                damage = "0212";
                suggestion = "0213";
                tv_bpresult.setText("您的血糖明显偏高");
            } else if (HApplication.member.getGlucose() >= 6.1 && HApplication.member.getGlucose() <= 7.0) {
                describe = "0211";
                damage = "0222";
                suggestion = "0223";
                tv_bpresult.setText("您的血糖轻微偏高");
            } else if (HApplication.member.getGlucose() < 6.1) {
                describe = "0231";
                damage = "";
                suggestion = "";
                bstype = 2;
                tv_bpresult.setText("恭喜您血糖正常");
            }
        }
        // Ideal weight, weight and BMI come straight from the member and are shown for every
        // glucose grade.
        tv_best_weight.setText("" + HApplication.member.getIdealweight()
                + "kg");
        tv_current_weight.setText(HApplication.member.getWeight() + "kg");
        tv_current_bmi.setText("" + HApplication.member.getBmi());
        weight_bv.setCurrentValue(HApplication.member.getBmi());

        // With no plan record every advice section and the food row are hidden; either branch ends
        // by marking loading complete.
        if (programmemember == null) {
            ll_food.setVisibility(View.GONE);
            layout_describe.setVisibility(View.GONE);
            layout_level.setVisibility(View.GONE);
            layout_suggestion.setVisibility(View.GONE);

            mLoadView.loadComplete();

        } else {
            // A section stays visible only if its code is non-empty and advices holds non-empty
            // content for the trimmed code; that content is rendered as HTML.
            if (!TextUtils.isEmpty(describe)) {
                String describeContent = advices.get(describe.trim());
                if (!TextUtils.isEmpty(describeContent)) {
                    tv_describtion.setText(Html.fromHtml(describeContent));
                } else {
                    layout_describe.setVisibility(View.GONE);
                }
            } else {
                layout_describe.setVisibility(View.GONE);
            }

            // Every grade sets damage and suggestion together, both non-empty or both empty, so
            // for a normal reading this section and the next are hidden.
            if (!TextUtils.isEmpty(suggestion)) {
                String damageContent = advices.get(damage.trim());
                if (!TextUtils.isEmpty(damageContent)) {
                    tv_level.setText(Html.fromHtml(damageContent));
                } else {
                    layout_level.setVisibility(View.GONE);
                }
            } else {
                layout_level.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(damage)) {
                String suggestionContent = advices.get(suggestion.trim());
                if (!TextUtils.isEmpty(suggestionContent)) {
                    tv_suggestion.setText(Html.fromHtml(suggestionContent));
                } else {
                    layout_suggestion.setVisibility(View.GONE);
                }
            } else {
                layout_suggestion.setVisibility(View.GONE);
            }

            mLoadView.loadComplete();
        }
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first for every tap, before the ids handled here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_history:
                history();
                break;
            case R.id.ima_foodchufang:
                // Without a normal grade, food opens TodayMealActivity and the other three icons
                // show a short toast; the shared dialog is built on first need and reused.
                if (bstype == 2) {
                    if (normalResultDialog == null) {
                        normalResultDialog = new NormalResultDialog(this, this);
                    }
                    normalResultDialog.show();
                } else {
                    startActivity(new Intent(this, TodayMealActivity.class));

                }
                break;
            case R.id.ima_sportchufang:
                if (bstype == 2) {
                    if (normalResultDialog == null) {
                        normalResultDialog = new NormalResultDialog(this, this);
                    }
                    normalResultDialog.show();
                } else {
                    MsgUtil.ToastShort("对不起，此功能尚未开通");
                }
                break;
            case R.id.ima_doctor:
                if (bstype == 2) {
                    if (normalResultDialog == null) {
                        normalResultDialog = new NormalResultDialog(this, this);
                    }
                    normalResultDialog.show();
                } else {
                    MsgUtil.ToastShort("对不起，此功能尚未开通");
                }
                break;
            case R.id.ima_Mind_soothe:
                if (bstype == 2) {
                    if (normalResultDialog == null) {
                        normalResultDialog = new NormalResultDialog(this, this);
                    }
                    normalResultDialog.show();
                } else {
                    MsgUtil.ToastShort("对不起，此功能尚未开通");
                }
                break;
            case R.id.btn_recent_day:
                // The popup is dismissed before a dialog opens; the null and isShowing checks
                // cover a tap when it is already closed.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                if (dayHistoryZhuDialog == null) {
                    dayHistoryZhuDialog = new BsHistoryZhuDialog(this, 1,userId);
                }
                dayHistoryZhuDialog.show();
                break;
            case R.id.btn_recent_week:
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                if (weekHistoryZhuDialog == null) {
                    weekHistoryZhuDialog = new BsHistoryZhuDialog(this, 2,userId);
                }
                weekHistoryZhuDialog.show();
                break;
            case R.id.btn_recent_month:
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                if (monthHistoryZhuDialog == null) {
                    monthHistoryZhuDialog = new BsHistoryZheDialog(this, 1,userId);
                }
                monthHistoryZhuDialog.show();
                break;
            case R.id.btn_zdy:
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                // A new SelectZDYDialog is built on every tap, unlike the cached history dialogs.
                SelectZDYDialog selectZDYDialog = new SelectZDYDialog(BsReportActivity.this, userId, 2);
                selectZDYDialog.show();
                break;
        }
    }

    /**
     * Builds the popup on the first call, inflating the history layout and routing its four
     * buttons to onClick, then on every call shows it below iv_history, shifted 20 pixels left.
     */
    private void history() {
        if (popupWindow == null) {
            View view = this.getLayoutInflater().inflate(
                    R.layout.layout_popwindow_history, null, false);
            // The last argument makes the popup focusable.
            popupWindow = new PopupWindow(view,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setAnimationStyle(R.style.popupDialog);
            // 点击其他地方消失
            popupWindow.setOutsideTouchable(true);

            popupWindow.setBackgroundDrawable(new BitmapDrawable());// 注意这里如果不设置，上面的setOutsideTouchable（true）;会失效

            TextView btn_recent_day = (TextView) view.findViewById(R.id.btn_recent_day);
            TextView btn_recent_week = (TextView) view.findViewById(R.id.btn_recent_week);
            TextView btn_recent_month = (TextView) view.findViewById(R.id.btn_recent_month);
            TextView btn_zdy = (TextView) view.findViewById(R.id.btn_zdy);
            btn_recent_day.setOnClickListener(this);
            btn_recent_week.setOnClickListener(this);
            btn_recent_month.setOnClickListener(this);
            btn_zdy.setOnClickListener(this);
        }
        popupWindow.showAsDropDown(iv_history, -20, 0);
    }

}
