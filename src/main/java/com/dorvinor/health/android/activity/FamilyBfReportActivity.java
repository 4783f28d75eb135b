/*
 * Shows a blood-fat report for another user, identified by userId and serviceId extras, with
 * weight figures also passed in the intent. The work runs as a chain of calls: onCreate reads the
 * extras and runs initView, then getAdvice loads advice texts into the advices map. Its handler
 * then calls initData, which requests the user's programme members, and that handler calls
 * initPlan once a member is found. initPlan fills the weight, BMI and four lipid views, picks
 * advice keys from the lipid values and shows or hides three advice sections. The advice request
 * finishes before the plan request starts, so the map is filled before initPlan reads it.
 */
package com.dorvinor.health.android.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvinor.health.android.R;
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

public class FamilyBfReportActivity extends BaseActivity {
    private String userId;
    private String serviceId;
    /**
     * These three values default to 0 when the intent lacks the matching extra, and they are shown
     * as they are.
     */
    private double bestWeight;
    private double weight;
    private double BMI;
    private TextView tv_breakfase_complete;
    private TextView tv_lunch_complete;
    private TextView tv_dinner_complete;
    private TextView tv_best_weight;
    private TextView tv_current_weight;
    private TextView tv_current_bmi;
    private WeightBMIView weight_mv;
    private LinearLayout layout_decribe;
    private TextView tv_describe;
    private LinearLayout layout_level;
    private TextView tv_describe_title;
    private TextView tv_level;
    private LinearLayout layout_suggestion;
    private TextView tv_suggestion;

    /**
     * Each text view here shows the same execute value as the BfManagerView with the same suffix
     * below.
     */
    private TextView tv_dgc;
    private TextView tv_gysz;
    private TextView tv_dmdzdb;
    private TextView tv_gmdzdb;

    private BfManagerView bf_dgc;
    private BfManagerView bf_gysz;
    private BfManagerView bf_dmdzdb;
    private BfManagerView bf_gmdzdb;

    private Programmemember programmemember;

    /**
     * Maps advice id to content; adviceHandler fills it and initPlan reads it. A repeated id keeps
     * the content that arrived last.
     */
    private Map<String, String> advices = new HashMap<>();

    /**
     * Advice keys chosen by initPlan; they stay null when no branch matches, and then their
     * sections are hidden.
     */
    private String describe;
    private String damage;
    private String suggestion;

    private LoadView mLoadView;

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("FamilyBfReport");
        MobclickAgent.onResume(this);
        TCAgent.onPageStart(this, "FamilyBfReport");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FamilyBfReport");
        MobclickAgent.onPause(this);
        TCAgent.onPageEnd(this, "FamilyBfReport");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_bf_report);

        userId = getIntent().getStringExtra("userId");
        serviceId = getIntent().getStringExtra("serviceId");
        bestWeight = getIntent().getDoubleExtra("bestWeight", 0);
        weight = getIntent().getDoubleExtra("weight", 0);
        BMI = getIntent().getDoubleExtra("bmi", 0);

        initView();
        getAdvice();
    }

    private void initView() {
        setThisTitle("血脂报告");

        mLoadView = (LoadView) findViewById(R.id.mLoadView);

        // Without a userId the load view shows no data and none of the report views are bound.
        if (userId == null) {
            mLoadView.noData();
            MsgUtil.ToastShort("打开对方报告失败！");
        } else {

            tv_breakfase_complete = (TextView) findViewById(R.id.tv_breakfase_complete);
            tv_lunch_complete = (TextView) findViewById(R.id.tv_lunch_complete);
            tv_dinner_complete = (TextView) findViewById(R.id.tv_dinner_complete);

            tv_best_weight = (TextView) findViewById(R.id.tv_best_weight);
            tv_current_weight = (TextView) findViewById(R.id.tv_current_weight);
            tv_current_bmi = (TextView) findViewById(R.id.tv_current_bmi);
            weight_mv = (WeightBMIView) findViewById(R.id.weight_bv);

            tv_describe = (TextView) findViewById(R.id.tv_describtion);
            tv_level = (TextView) findViewById(R.id.tv_level);
            tv_suggestion = (TextView) findViewById(R.id.tv_suggestion);

            tv_describe_title = (TextView) findViewById(R.id.tv_zhibiaoyiyi);

            layout_decribe = (LinearLayout) findViewById(R.id.layout_describe);
            layout_level = (LinearLayout) findViewById(R.id.layout_level);
            layout_suggestion = (LinearLayout) findViewById(R.id.layout_suggestion);

            tv_dgc = (TextView) findViewById(R.id.tv_dgc);
            tv_gysz = (TextView) findViewById(R.id.tv_gysz);
            tv_dmdzdb = (TextView) findViewById(R.id.tv_dmdzdb);
            tv_gmdzdb = (TextView) findViewById(R.id.tv_gmdzdb);

            bf_dgc = (BfManagerView) findViewById(R.id.bf_dgc);
            bf_gysz = (BfManagerView) findViewById(R.id.bf_gysz);
            bf_dmdzdb = (BfManagerView) findViewById(R.id.bf_dmdzdb);
            bf_gmdzdb = (BfManagerView) findViewById(R.id.bf_gmdzdb);
        }
    }

    private void getAdvice() {
        // The result class set here is what lets onPostExecute cast the result to
        // JsonResultSuggestObject.
        HttpRequestTask addLisTask = new HttpRequestTask(adviceHandler);
        addLisTask.setObjClass(JsonResultSuggestObject.class);

        List<NameValuePair> addList = new ArrayList<>();
        // The request carries only the single parameter id=ADVICE.
        addList.add(new BasicNameValuePair("id", "ADVICE"));

        addLisTask.execute(new TaskParameters("/doG020501o",
                addList));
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
            // If the request fails or returns null data, the map stays empty. initData still runs,
            // so the report loads with its advice sections hidden.
            if (result.isSucess() && ((JsonResultSuggestObject) result).getData() != null) {
                for (SuggestObject suggestObject : ((JsonResultSuggestObject) result).getData()) {
                    advices.put(suggestObject.getId(), suggestObject.getContent());
                }
            }
            // Starting the plan request only from here keeps it after the advice data.
            initData();
        }
    };

    private void initData() {
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("servicecls", serviceId));
        list.add(new BasicNameValuePair("userId", userId));

        HttpRequestTask requestTask = new HttpRequestTask(generatePlanHandler);
        // The result class set here matches the cast to JsonResultProgrammememberList in
        // generatePlanHandler.
        requestTask.setObjClass(JsonResultProgrammememberList.class);
        requestTask.execute(new TaskParameters("/health/doG020103o", list));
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
            // Only the first member in the list is used. If the request fails or the list is
            // empty, the load view shows no data.
            if (result.isSucess() && ((JsonResultProgrammememberList) result).getData() != null
                    && ((JsonResultProgrammememberList) result).getData().size() > 0) {
                programmemember = ((JsonResultProgrammememberList) result).getData().get(0);

                // A list whose first element is null counts as having no plan.
                if (programmemember != null) {
                    initPlan();
                } else {
                    mLoadView.noData();
                    MsgUtil.ToastLong("对方还没有生成任何方案，请在对方生成方案后再试");
                }
            } else {
                mLoadView.noData();
                // A successful request with an empty or null list gets the message that no plan
                // exists yet, and a failed request gets the failure message.
                MsgUtil.ToastShort(result.isSucess() ? "对方还没有生成任何方案，请在对方生成方案后再试" : "打开对方报告失败！");
            }
        }
    };

    private void initPlan() {
        // Only the best weight gets a unit. The doubles are turned to text by string
        // concatenation, so a weight of 65 shows as "65.0".
        tv_best_weight.setText(bestWeight + " kg");
        tv_current_weight.setText(weight + "");
        tv_current_bmi.setText(BMI + "");
        // The gauge is driven by BMI, not by weight.
        weight_mv.setCurrentValue(BMI);

        tv_dgc.setText(programmemember.getProgrammestage().getProgrammeexecute().getCholesterol() + "");
        tv_gysz.setText(programmemember.getProgrammestage().getProgrammeexecute().getTriglyceride() + "");
        tv_dmdzdb.setText(programmemember.getProgrammestage().getProgrammeexecute().getLowDensityLipoprotein() + "");
        tv_gmdzdb.setText(programmemember.getProgrammestage().getProgrammeexecute().getHighDensityLipoprotein() + "");

        bf_dgc.setCurrentValue(programmemember.getProgrammestage().getProgrammeexecute().getCholesterol());
        bf_gysz.setCurrentValue(programmemember.getProgrammestage().getProgrammeexecute().getTriglyceride());
        bf_dmdzdb.setCurrentValue(programmemember.getProgrammestage().getProgrammeexecute().getLowDensityLipoprotein());
        bf_gmdzdb.setCurrentValue(programmemember.getProgrammestage().getProgrammeexecute().getHighDensityLipoprotein());


        // Branch order decides the outcome: any cholesterol of 6.19 or more wins first. With
        // cholesterol 5.5 and triglyceride 2.4, the first test fails and the second matches,
        // giving "0311", "0312" and "0313".
        if (programmemember.getProgrammestage().getProgrammeexecute().getCholesterol() >= 6.19) {
            describe = "0311";
            damage = "0312";
            suggestion = "0313";
        } else if (programmemember.getProgrammestage().getProgrammeexecute().getTriglyceride() >= 2.25) {
            describe = "0311";
            damage = "0312";
            suggestion = "0313";
        } else if (programmemember.getProgrammestage().getProgrammeexecute().getCholesterol() >= 5.18 &&
                programmemember.getProgrammestage().getProgrammeexecute().getCholesterol() < 6.19) {
            describe = "0321";
            damage = "0322";
            suggestion = "0323";
        } else if (programmemember.getProgrammestage().getProgrammeexecute().getTriglyceride() >= 1.70 &&
                programmemember.getProgrammestage().getProgrammeexecute().getTriglyceride() < 2.25) {
            describe = "0321";
            damage = "0322";
            suggestion = "0323";
        } else if (programmemember.getProgrammestage().getProgrammeexecute().getCholesterol() > 0 &&
                programmemember.getProgrammestage().getProgrammeexecute().getTriglyceride() > 0 &&
                programmemember.getProgrammestage().getProgrammeexecute().getCholesterol() < 5.18 &&
                programmemember.getProgrammestage().getProgrammeexecute().getTriglyceride() < 1.70) {
            describe = "0331";
            damage = "";
            suggestion = "";
        }

        // A section is shown only when its key is set and the map holds non-empty content for it;
        // Html.fromHtml renders any markup in that content. Otherwise the whole layout is set to
        // GONE.
        if (!TextUtils.isEmpty(describe)) {
            String describeContent = advices.get(describe.trim());
            if (!TextUtils.isEmpty(describeContent)) {
                tv_describe.setText(Html.fromHtml(describeContent));
            } else {
                layout_decribe.setVisibility(View.GONE);
            }
        } else {
            layout_decribe.setVisibility(View.GONE);
        }

        // The same rule as the description section, applied to the level section.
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

        // The same rule again, for the suggestion section.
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

        // This is the only path that calls loadComplete; every failure path calls noData instead.
        mLoadView.loadComplete();
    }
}
