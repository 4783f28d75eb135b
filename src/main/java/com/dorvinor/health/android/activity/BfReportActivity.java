/*
 * Shows a blood-lipid report for the logged-in member through two chained requests. onCreate binds
 * the views and calls getAdvice, which loads advice texts into advices; adviceHandler then always
 * calls initData, which requests the member's programme list. When the first list entry is
 * non-null, generatePlanHandler calls initPlan; otherwise it shows the no-data state. initPlan
 * fills the values from HApplication.member, picks advice codes by cholesterol and triglyceride
 * thresholds, and shows only the sections that have advice text. The type field, set by initPlan,
 * decides what the four image buttons do.
 */
package com.dorvinor.health.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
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
import com.dorvinor.health.android.view.BfManagerView;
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

public class BfReportActivity extends BaseActivity implements View.OnClickListener {
    private LoadView mLoadView;
    private String userId;
    private TextView tv_bpresult;
    private BfManagerView bf_dgc;
    private BfManagerView bf_gysz;
    private BfManagerView bf_dmdzdb;
    private BfManagerView bf_gmdzdb;
    private WeightBMIView weight_bv;
    private TextView tv_current_weight;
    private TextView tv_current_bmi;
    private TextView tv_best_weight;
    private TextView tv_dgc;
    private TextView tv_gysz;
    private TextView tv_dmdzdb;
    private TextView tv_gmdzdb;
    private TextView tv_describtion;
    private TextView tv_level;
    private TextView tv_suggestion;
    private TextView tv_time;
    /**
     * Taken from the intent extra "time" and shown before the result label. If the extra is
     * absent, string concatenation shows "null".
     */
    private String time;
    private LinearLayout layout_describe, layout_level, layout_suggestion, ll_food;
    /**
     * Advice codes chosen in initPlan and looked up in advices. They stay null when no threshold
     * branch matches.
     */
    private String describe, damage, suggestion;
    private ImageView ima_foodchufang, ima_sportchufang, ima_doctor, ima_Mind_soothe;
    private Programmemember programmemember;
    private NormalResultDialog normalResultDialog;
    /**
     * Starts at 1 and becomes 2 only in the normal-range branch of initPlan. onClick then shows
     * NormalResultDialog instead of the regular actions.
     */
    private int type = 1;
    /**
     * Maps an advice id to its HTML content. adviceHandler fills it before initPlan reads it.
     */
    private Map<String, String> advices = new HashMap<>();
    private HttpTaskHandler adviceHandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {

        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPostExecute(JsonResult result) {
            // The cast holds because getAdvice sets JsonResultSuggestObject as the result class.
            if (result.isSucess() && ((JsonResultSuggestObject) result).getData() != null) {
                for (SuggestObject suggestObject : ((JsonResultSuggestObject) result).getData()) {
                    advices.put(suggestObject.getId(), suggestObject.getContent());
                }
            }
            // Runs whether or not advice loaded, so the report still appears. Missing advice only
            // hides the matching sections.
            initData();
        }
    };


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("BfReport");
        MobclickAgent.onResume(this);
        TCAgent.onPageStart(this, "BfReport");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("BfReport");
        MobclickAgent.onPause(this);
        TCAgent.onPageEnd(this, "BfReport");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bf_report);
        userId = getIntent().getStringExtra("userId");
        time = getIntent().getStringExtra("time");
        initView();
        // Advice is requested first, and the plan request starts from its handler, so advices is
        // filled before initPlan uses it.
        getAdvice();
    }

    private void initView() {
        setThisTitle("血脂报告");
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_time.setText(time + "测量结果");
        tv_bpresult = (TextView) findViewById(R.id.tv_bpresult);
        mLoadView = (LoadView) findViewById(R.id.mLoadView);

        tv_dgc = (TextView) findViewById(R.id.tv_dgc);
        tv_gysz = (TextView) findViewById(R.id.tv_gysz);
        tv_dmdzdb = (TextView) findViewById(R.id.tv_dmdzdb);
        tv_gmdzdb = (TextView) findViewById(R.id.tv_gmdzdb);
        tv_current_weight = (TextView) findViewById(R.id.tv_current_weight);
        tv_current_bmi = (TextView) findViewById(R.id.tv_current_bmi);
        tv_describtion = (TextView) findViewById(R.id.tv_describtion);
        tv_level = (TextView) findViewById(R.id.tv_level);
        tv_suggestion = (TextView) findViewById(R.id.tv_suggestion);
        tv_best_weight = (TextView) findViewById(R.id.tv_best_weight);
        bf_dgc = (BfManagerView) findViewById(R.id.bf_dgc);
        bf_gysz = (BfManagerView) findViewById(R.id.bf_gysz);
        bf_dmdzdb = (BfManagerView) findViewById(R.id.bf_dmdzdb);
        bf_gmdzdb = (BfManagerView) findViewById(R.id.bf_gmdzdb);
        weight_bv = (WeightBMIView) findViewById(R.id.weight_bv);
        layout_describe = (LinearLayout) findViewById(R.id.layout_describe);
        layout_level = (LinearLayout) findViewById(R.id.layout_level);
        layout_suggestion = (LinearLayout) findViewById(R.id.layout_suggestion);
        ll_food = (LinearLayout) findViewById(R.id.ll_food);
        ima_foodchufang = (ImageView) findViewById(R.id.ima_foodchufang);
        ima_foodchufang.setOnClickListener(this);
        ima_sportchufang = (ImageView) findViewById(R.id.ima_sportchufang);
        ima_sportchufang.setOnClickListener(this);
        ima_doctor = (ImageView) findViewById(R.id.ima_doctor);
        ima_doctor.setOnClickListener(this);
        ima_Mind_soothe = (ImageView) findViewById(R.id.ima_Mind_soothe);
        ima_Mind_soothe.setOnClickListener(this);
    }

    private void getAdvice() {
        HttpRequestTask addLisTask;
        addLisTask = new HttpRequestTask(adviceHandler);
        addLisTask.setObjClass(JsonResultSuggestObject.class);
        ArrayList<NameValuePair> addList = new ArrayList<NameValuePair>();
        // Asks the server for the advice set with id "ADVICE".
        addList.add(new BasicNameValuePair("id", "ADVICE"));

        addLisTask.execute(new TaskParameters("/doG020501o", addList));
    }

    private void initData() {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        // Uses the serviceId of the member's first attention service. This requires
        // HApplication.member to be set with at least one entry, because get(0) throws on an empty
        // list.
        list.add(new BasicNameValuePair("servicecls", HApplication.member.getAttentservices().get(0).getServiceId()));
        HttpRequestTask requestTask = new HttpRequestTask(generatePlanHandler);
        requestTask.setObjClass(JsonResultProgrammememberList.class);
        requestTask.execute(new TaskParameters("health/doG020101o", list));
    }

    /**
     * 获取个人计划去初始化胆固醇管理
     */
    private HttpTaskHandler generatePlanHandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {

        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPostExecute(JsonResult result) {
            if (result.isSucess()) {
                // A missing or empty list, a null first entry and a failed result all lead to the
                // same no-data view and toast.
                if (((JsonResultProgrammememberList) result).getData() != null && ((JsonResultProgrammememberList) result).getData().size() > 0) {
                    programmemember = ((JsonResultProgrammememberList) result).getData().get(0);
                    if (programmemember != null) {
                        initPlan();
                    } else {
                        mLoadView.noData();
                        MsgUtil.ToastLong("请先录入血糖数据！");
                    }
                }else{
                    mLoadView.noData();
                    MsgUtil.ToastLong("请先录入血糖数据！");
                }
            } else {
                mLoadView.noData();
                MsgUtil.ToastLong("请先录入血糖数据！");
            }
        }
    };


    private void initPlan() {
        // The displayed numbers come from HApplication.member; programmemember only decides
        // whether initPlan runs and whether the sections are filled.
        tv_best_weight.setText(HApplication.member.getIdealweight() + " kg");
        tv_current_weight.setText(HApplication.member.getWeight() + "");
        tv_current_bmi.setText(HApplication.member.getBmi() + "");
        weight_bv.setCurrentValue(HApplication.member.getBmi());
        tv_dgc.setText(HApplication.member.getCholesterol() + "");
        tv_gysz.setText(HApplication.member.getTriglyceride() + "");
        tv_dmdzdb.setText(HApplication.member.getLowdensitylipoprotein() + "");
        tv_gmdzdb.setText(HApplication.member.getHighdensitylipoprotein() + "");

        bf_dgc.setCurrentValue(HApplication.member.getCholesterol());
        bf_gysz.setCurrentValue(HApplication.member.getTriglyceride());
        bf_dmdzdb.setCurrentValue(HApplication.member.getLowdensitylipoprotein());
        bf_gmdzdb.setCurrentValue(HApplication.member.getHighdensitylipoprotein());


        // 固醇>=6.19或甘油三脂>=2.25时，表述代码=0311,伤害代码=0312
        if (HApplication.member.getCholesterol() >= 6.19) {
            describe = "0311";
            damage = "0312";
            suggestion = "0313";
            tv_bpresult.setText("您的血脂明显偏高");
        } else if (HApplication.member.getTriglyceride() >= 2.25) {
            describe = "0311";
            damage = "0312";
            suggestion = "0313";
            tv_bpresult.setText("您的血脂明显偏高");
        } // 固醇>=5.18 且固醇<6.19时(前面条件胆固醇，甘油三脂)，表述代码=0321,伤害代码=0322
        else if (HApplication.member.getCholesterol() >= 5.18 && HApplication.member.getCholesterol() < 6.19) {
            describe = "0321";
            damage = "0322";
            suggestion = "0323";
            tv_bpresult.setText("您的血脂轻微偏高");
        } else if (HApplication.member.getTriglyceride() >= 1.7 && HApplication.member.getTriglyceride() < 2.25) {
            describe = "0321";
            damage = "0322";
            suggestion = "0323";
            tv_bpresult.setText("您的血脂轻微偏高");
        } else if (HApplication.member.getCholesterol() > 0 && HApplication.member.getTriglyceride() > 0
                // 固醇<5.18 且 甘油三脂<1.7
                && HApplication.member.getCholesterol() < 5.18 && HApplication.member.getTriglyceride() < 1.7) {
            // Normal range: type becomes 2. Only a description code is set, so the level and
            // suggestion sections are later hidden.
            type = 2;
            describe = "0331";
            damage = "";
            suggestion = "";
            tv_bpresult.setText("恭喜您血脂正常");
        }

        if (programmemember == null) {
            ll_food.setVisibility(View.GONE);
            layout_describe.setVisibility(View.GONE);
            layout_level.setVisibility(View.GONE);
            layout_suggestion.setVisibility(View.GONE);
            mLoadView.loadComplete();
        } else {
            // Each of the three sections is handled the same way. An empty code, or a code with no
            // text in advices, hides the section; otherwise the text is rendered as HTML.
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
            if (!TextUtils.isEmpty(damage)) {
                String damageContent = advices.get(damage.trim());
                if (!TextUtils.isEmpty(damageContent)) {
                    tv_level.setText(Html.fromHtml(damageContent));
                } else {
                    layout_level.setVisibility(View.GONE);
                }
            } else {
                layout_level.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(suggestion)) {
                String suggestionContent = advices.get(suggestion.trim());
                if (!TextUtils.isEmpty(suggestionContent)) {
                    tv_suggestion.setText(Html.fromHtml(suggestionContent));
                } else {
                    layout_suggestion.setVisibility(View.GONE);
                }
            } else {
                layout_suggestion.setVisibility(View.GONE);
            }
            // The load view completes only after every section has been shown or hidden.
            mLoadView.loadComplete();
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ima_foodchufang:
                // When lipids are normal (type 2), all four buttons open the same
                // NormalResultDialog, which is created once and reused.
                if (type == 2) {
                    if (normalResultDialog == null) {
                        normalResultDialog = new NormalResultDialog(this, this);
                    }
                    normalResultDialog.show();
                } else {
                    // When lipids are not normal, only the food button opens a screen; the other
                    // three show a not-yet-available toast.
                    startActivity(new Intent(this, TodayMealActivity.class));

                }
                break;
            case R.id.ima_sportchufang:
                if (type == 2) {
                    if (normalResultDialog == null) {
                        normalResultDialog = new NormalResultDialog(this, this);
                    }
                    normalResultDialog.show();
                } else {
                    MsgUtil.ToastShort("对不起，此功能尚未开通");
                }
                break;
            case R.id.ima_doctor:
                if (type == 2) {
                    if (normalResultDialog == null) {
                        normalResultDialog = new NormalResultDialog(this, this);
                    }
                    normalResultDialog.show();
                } else {
                    MsgUtil.ToastShort("对不起，此功能尚未开通");
                }
                break;
            case R.id.ima_Mind_soothe:
                if (type == 2) {
                    if (normalResultDialog == null) {
                        normalResultDialog = new NormalResultDialog(this, this);
                    }
                    normalResultDialog.show();
                } else {
                    MsgUtil.ToastShort("对不起，此功能尚未开通");
                }
                break;
            default:
                break;
        }
    }
}
