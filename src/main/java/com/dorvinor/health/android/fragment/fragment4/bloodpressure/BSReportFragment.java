/*
 * Shows a blood glucose report: initView wires the controls and starts a chain of two server
 * requests. The first request fills the advices map with advice texts and, whether or not it
 * succeeds, starts the second, which loads the member's plan and updates the measurement time.
 * Only when a plan comes back does initPlan run. It classifies the glucose value held on
 * HApplication.member, sets the result text, the advice codes and bstype, and fills the weight and
 * BMI views; otherwise the load view shows no data. Clicks on the prescription icons, the
 * objection entry and the history popup's buttons all go through onClick, which reads the state
 * initPlan left behind.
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
import com.dorvinor.health.android.activity.TodayMealActivity;
import com.dorvinor.health.android.activity.activity5.WeightPreceptActivity;
import com.dorvinor.health.android.activity.activity5.recipe.AloneFoodRecipeActivity;
import com.dorvinor.health.android.activity.activity5.zhibiaoYiyi.BsYiyiActivity;
import com.dorvinor.health.android.dialog.BsHistoryZheDialog;
import com.dorvinor.health.android.dialog.BsHistoryZhuDialog;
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
import com.dorvinor.health.android.utils.PrefUtils;
import com.dorvinor.health.android.view.BsManagerView;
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
 * 血糖报告
 */
public class BSReportFragment extends BaseFragment implements View.OnClickListener {

    /**
     * 时间
     */
    private TextView tv_time;
    /**
     * 血糖值结论
     */
    public TextView tv_bpresult;
    /**
     * 历史
     */
    private TextView iv_history;
    /**
     * 加载page
     */
    private LoadView mLoadView;
    /**
     * 最近一测的血糖值
     */
    private TextView tv_bs_value;
    /**
     * bs端高端低测量图
     */
    private BsManagerView bs_mv;
    /**
     * 理想体重
     */
    private TextView tv_best_weight;
    /**
     * 当前体重
     */
    private TextView tv_current_weight;
    /**
     * BMI指数
     */
    private TextView tv_current_bmi;
    /**
     * 体重BMI图
     */
    private WeightBMIView weight_bv;

    /**
     * 血糖异议
     */
    private View include_zhibiaoyiyi;
    /**
     * 血糖定义
     */
    private String describe;
    /**
     * 血糖危害
     */
    private String damage;
    /**
     * 血糖建议
     */
    private String suggestion;

    /**
     * 饮食管理总布局
     */
    private LinearLayout ll_food;
    /**
     * 最近一天记录
     */
    private BsHistoryZhuDialog dayHistoryZhuDialog;
    /**
     * 最近一周记录
     */
    private BsHistoryZhuDialog weekHistoryZhuDialog;
    /**
     * 记录选择弹出框
     */
    private PopupWindow popupWindow;
    /**
     * 最近一个月记录
     */
    private BsHistoryZheDialog monthHistoryZhuDialog;
    /**
     * 用户ID
     */
    private String userId;
    /**
     * 显示的血糖值类型（"2"：getGlucosefull，其他：getGlucose）
     */
    private String typeview;
    /**
     * 建议表的数据
     */
    private Map<String, String> advices = new HashMap<>();

    /**
     * 工程对象
     */
    private Programmemember programmemember;

    /**
     * 自定义弹出框
     */
    private NormalResultDialog normalResultDialog;

    /**
     * Starts at 1 and is set to 2 only in initPlan's normal branches; onClick reads it in the four
     * prescription icon cases.
     */
    private int bstype = 1; // 2：血糖正常

    /**
     * Starts page tracking in both analytics libraries under the same page name that onPause ends,
     * so the two calls bracket each visible period.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("BSReportFragment");
        MobclickAgent.onResume(getContext());
        TCAgent.onPageStart(getContext(), "BSReportFragment");
    }

    @Override
    public void onPause() {
        // Ends the page begun in onResume; the name must match the one used there for the pair to
        // line up.
        super.onPause();
        MobclickAgent.onPageEnd("BSReportFragment");
        MobclickAgent.onPause(getContext());
        TCAgent.onPageEnd(getContext(), "BSReportFragment");
    }

    /**
     * Inflates the report layout without attaching it to container, leaving attachment to the
     * fragment framework.
     */
    @Override
    public View onCreateView_(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bs_report, container, false);
    }

    /**
     * Wires the click handlers, reads the user id and the glucose display type, and shows the
     * clock time as a placeholder, then starts the request chain. The chain's callbacks use the
     * views found here, so getAdvice has to stay the last call.
     */
    @Override
    public void initView() {
        include_zhibiaoyiyi = findViewById(R.id.include_zhibiaoyiyi);
        include_zhibiaoyiyi.setOnClickListener(this);
        include_zhibiaoyiyi.setVisibility(View.GONE);

        findViewById(R.id.tv_food).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes normal=true only when the result text equals the normal message that
                // initPlan sets; for high readings, or before initPlan has set a result, the
                // recipe screen gets false.
                if ("恭喜您血糖正常".equals(tv_bpresult.getText().toString())) {
                    startActivity(new Intent(getActivity(), AloneFoodRecipeActivity.class).putExtra("type", "血糖膳食").putExtra("normal", true));
                } else {
                    startActivity(new Intent(getActivity(), AloneFoodRecipeActivity.class).putExtra("type", "血糖膳食").putExtra("normal", false));
                }
            }
        });
        findViewById(R.id.tv_sport).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the plan screen with type "2" and a fixed title, whatever the reading.
                Intent intent2 = new Intent(getActivity(), WeightPreceptActivity.class);
                intent2.putExtra("type", "2");
                intent2.putExtra("title", "心脑血管管理方案");
                startActivity(intent2);
            }
        });

        // Read once here; the history dialogs created later in onClick receive this value.
        userId = HApplication.member.getUserId();

        // Chooses which reading initPlan shows: "2" selects getGlucosefull, and anything else,
        // including the empty default when the preference is missing, selects getGlucose.
        typeview = PrefUtils.getString(getActivity(), "valueType1", "");

        tv_time = (TextView) findViewById(R.id.tv_time);

        // Puts the current clock time in tv_time until generatePlanHandler replaces it with the
        // plan's own time; this call has to come after tv_time is found.
        getTimeString();

        tv_bpresult = (TextView) findViewById(R.id.tv_bpresult);
        iv_history = (TextView) findViewById(R.id.iv_history);
        iv_history.setOnClickListener(this);

        mLoadView = (LoadView) findViewById(R.id.mLoadView);
        tv_bs_value = (TextView) findViewById(R.id.tv_bs_value);
        bs_mv = (BsManagerView) findViewById(R.id.bs_mv);
        tv_best_weight = (TextView) findViewById(R.id.tv_best_weight);
        tv_current_weight = (TextView) findViewById(R.id.tv_current_weight);
        tv_current_bmi = (TextView) findViewById(R.id.tv_current_bmi);
        weight_bv = (WeightBMIView) findViewById(R.id.weight_bv);
        ll_food = (LinearLayout) findViewById(R.id.ll_food);
        tv_time = (TextView) findViewById(R.id.tv_time);

        // The four prescription icons all go to onClick, where bstype decides between
        // NormalResultDialog and each icon's own action.
        ima_foodchufang = (ImageView) findViewById(R.id.ima_foodchufang);
        ima_foodchufang.setOnClickListener(this);
        ima_sportchufang = (ImageView) findViewById(R.id.ima_sportchufang);
        ima_sportchufang.setOnClickListener(this);
        ima_doctor = (ImageView) findViewById(R.id.ima_doctor);
        ima_doctor.setOnClickListener(this);
        ima_Mind_soothe = (ImageView) findViewById(R.id.ima_Mind_soothe);
        ima_Mind_soothe.setOnClickListener(this);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        getAdvice();

    }

    /**
     * 获取当前系统时间
     */
    private void getTimeString() {
        Calendar c = Calendar.getInstance();  // 返回一个代表当前时间的Calendar对象
        int yyyy = c.get(Calendar.YEAR);    //获取年份
        int mm = c.get(Calendar.MONTH) + 1;   //获取月份(1-12)
        int dd = c.get(Calendar.DAY_OF_MONTH);   //获取日份
        int hh = c.get(Calendar.HOUR_OF_DAY);   //获取小时
        int MM = c.get(Calendar.MINUTE);    //获取分钟

        c.get(Calendar.SECOND);
        // Only the minute is zero-padded, so hh=9 and MM=5 give "9:05", while hh=14 and MM=30 give
        // "14:30".
        String TimeString = yyyy + "年" + mm + "月" + dd + "日" + " " + hh + ":" + (MM < 10 ? "0" + MM : "" + MM);
        tv_time.setText(TimeString + "测量结果");
    }

    /**
     * 视图延迟加载
     */
    @Override
    public void delayLoad() {
    }

    /**
     * Requests the advice texts with id ADVICE; the reply is parsed as JsonResultSuggestObject and
     * handled by adviceHandler, which then starts the plan request.
     */
    private void getAdvice() {
        HttpRequestTask addLisTask = new HttpRequestTask(adviceHandler);
        addLisTask.setObjClass(JsonResultSuggestObject.class);
        ArrayList<NameValuePair> addList = new ArrayList<>();
        addList.add(new BasicNameValuePair("id", "ADVICE"));
        addLisTask.execute(new TaskParameters("/doG020501o", addList));
    }

    private HttpTaskHandler adviceHandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {
        }

        @Override
        public void onProgressUpdate(Integer... integers) {
        }

        @Override
        public void onPostExecute(JsonResult jsonResult) {
            // A failed reply or null data leaves advices unchanged; if two entries share an id,
            // the later content overwrites the earlier one.
            List<SuggestObject> list = jsonResult.isSucess() ? ((JsonResultSuggestObject) jsonResult).getData() : null;
            if (list != null) {
                for (SuggestObject s : list) {
                    advices.put(s.getId(), s.getContent());
                }
            }
            // Called outside the success check, so the plan still loads when the advice request
            // fails, and the objection screen then receives whatever advices holds.
            initData();
        }
    };

    /**
     * Requests the member's plans for service class 0202; the reply is typed as
     * JsonResultProgrammememberList and handled by generatePlanHandler.
     */
    private void initData() {
        List<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("servicecls", "0202"));
        HttpRequestTask requestTask = new HttpRequestTask(generatePlanHandler);
        requestTask.setObjClass(JsonResultProgrammememberList.class);
        requestTask.execute(new TaskParameters("health/doG020101o", nvps));
    }

    /**
     * 工程回调
     */
    private HttpTaskHandler generatePlanHandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {

        }

        @Override
        public void onProgressUpdate(Integer... progress) {

        }

        // Only the first plan in the list is used. An unsuccessful reply, a null or empty list and
        // a null first item all end the same way: the load view shows no data, a toast asks for
        // glucose data, and initPlan is not called.
        @Override
        public void onPostExecute(JsonResult result) {
            if (result.isSucess()) {
                if (((JsonResultProgrammememberList) result).getData() != null && ((JsonResultProgrammememberList) result).getData().size() > 0) {
                    programmemember = ((JsonResultProgrammememberList) result).getData().get(0);
                    if (programmemember != null) {
                        // Prefers the update time and falls back to the insert time, keeping the
                        // clock time from getTimeString if both are empty. Everything from the
                        // first dot on is dropped, so "08:30:00.0" becomes "08:30:00", and a time
                        // without a dot is used whole.
                        if (!TextUtils.isEmpty(programmemember.getProgrammestage().getProgrammeexecute().getUpdatetime())) {
                            String time = programmemember.getProgrammestage().getProgrammeexecute().getUpdatetime();
                            int dot = time.indexOf(".");
                            tv_time.setText((dot >= 0 ? time.substring(0, dot) : time) + " 测量结果");
                        } else if (!TextUtils.isEmpty(programmemember.getProgrammestage().getProgrammeexecute().getInserttime())) {
                            String time = programmemember.getProgrammestage().getProgrammeexecute().getInserttime();
                            int dot = time.indexOf(".");
                            tv_time.setText((dot >= 0 ? time.substring(0, dot) : time) + " 测量结果");
                        }
                        // Runs whether or not either time was present.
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
    };

    /**
     * Reads the reading from HApplication.member rather than from the plan and shows it both as
     * text and on bs_mv. It then picks the result text and three advice codes by range; onClick
     * later sends those codes to BsYiyiActivity together with the advices map.
     */
    private void initPlan() {
        if (typeview.equals("2")) {
            tv_bs_value.setText("" + HApplication.member.getGlucosefull());
            bs_mv.setCurrentValue(HApplication.member.getGlucosefull());
            // In this branch, above 11.1 is clearly high, 7.8 to 11.1 inclusive is slightly high
            // and below 7.8 is normal.
            if (HApplication.member.getGlucosefull() > 11.1) {
                describe = "0211";
                damage = "0212";
                suggestion = "0213";
                tv_bpresult.setText("您的血糖明显偏高");
                include_zhibiaoyiyi.setVisibility(View.VISIBLE);
            } else if (HApplication.member.getGlucosefull() >= 7.8 && HApplication.member.getGlucosefull() <= 11.1) {
                describe = "0211";
                damage = "0222";
                suggestion = "0223";
                tv_bpresult.setText("您的血糖轻微偏高");
                include_zhibiaoyiyi.setVisibility(View.VISIBLE);
            } else if (HApplication.member.getGlucosefull() < 7.8) {
                // Normal readings leave damage and suggestion empty and hide the objection entry,
                // so the entry cannot be tapped with these codes.
                describe = "0231";
                damage = "";
                suggestion = "";
                // bstype 2 makes the four prescription icons open NormalResultDialog instead of their usual
                // action.
                bstype = 2;
                tv_bpresult.setText("恭喜您血糖正常");
                include_zhibiaoyiyi.setVisibility(View.GONE);
            }
        } else {
            // Taken for any typeview other than "2", including the empty default.
            tv_bs_value.setText("" + HApplication.member.getGlucose());
            bs_mv.setCurrentValue(HApplication.member.getGlucose());
            // In this branch, above 7.0 is clearly high and 6.1 to 7.0 inclusive is slightly high;
            // for example, 6.5 gives codes 0211/0222/0223. Below 6.1 is normal.
            if (HApplication.member.getGlucose() > 7.0) {
                describe = "0211";
                damage = "0212";
                suggestion = "0213";
                tv_bpresult.setText("您的血糖明显偏高");
                include_zhibiaoyiyi.setVisibility(View.VISIBLE);
            } else if (HApplication.member.getGlucose() >= 6.1 && HApplication.member.getGlucose() <= 7.0) {
                describe = "0211";
                damage = "0222";
                suggestion = "0223";
                tv_bpresult.setText("您的血糖轻微偏高");
                include_zhibiaoyiyi.setVisibility(View.VISIBLE);
            } else if (HApplication.member.getGlucose() < 6.1) {
                describe = "0231";
                damage = "";
                suggestion = "";
                bstype = 2;
                tv_bpresult.setText("恭喜您血糖正常");
                include_zhibiaoyiyi.setVisibility(View.GONE);
            }
        }

        // Weight and BMI come from the same member object and are filled for every glucose result;
        // weight_bv draws the BMI as its current value.
        tv_best_weight.setText(HApplication.member.getIdealweight() + "kg");
        tv_current_weight.setText(HApplication.member.getWeight() + "kg");
        tv_current_bmi.setText("" + HApplication.member.getBmi());
        weight_bv.setCurrentValue(HApplication.member.getBmi());

        // Loading is marked complete only here, after every value is set; the failure paths in
        // generatePlanHandler call noData instead.
        if (programmemember == null) { // 如果工程对象为空：
            ll_food.setVisibility(View.GONE);
            mLoadView.loadComplete();
        } else {
            ll_food.setVisibility(View.GONE);
            mLoadView.loadComplete();
        }
    }

    /**
     * Found and wired in initView; each of these icons is handled in onClick behind the same
     * bstype check.
     */
    private ImageView ima_doctor;
    private ImageView ima_Mind_soothe;
    private ImageView ima_foodchufang;
    private ImageView ima_sportchufang;

    /**
     * Handles clicks from the fragment's own views and from the history popup's four buttons,
     * which history registers on this same listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_history:  //点击弹出选择框
                history();
                break;
            case R.id.include_zhibiaoyiyi:
                // The entry starts hidden and becomes visible only in initPlan's high branches, so
                // describe, damage and suggestion are always set when this runs. advices is a
                // HashMap, which is why the Serializable cast holds.
                Intent intent = new Intent(getActivity(), BsYiyiActivity.class);
                intent.putExtra("advices", (Serializable) advices);
                intent.putExtra("describe", describe);
                intent.putExtra("damage", damage);
                intent.putExtra("suggestion", suggestion);
                startActivity(intent);
                break;
            case R.id.ima_foodchufang: // 膳食食谱
                // For a normal reading, each of the four icons shows the same lazily created
                // NormalResultDialog and returns before its own action. Otherwise only the recipe
                // icon opens a screen, and the other three show a not-available toast.
                if (bstype == 2) {
                    if (normalResultDialog == null) {
                        normalResultDialog = new NormalResultDialog(getActivity(), getActivity());
                    }
                    normalResultDialog.show();
                    return;
                }
                startActivity(new Intent(getActivity(), TodayMealActivity.class));
                break;
            case R.id.ima_sportchufang:     //运动菜单
                if (bstype == 2) {
                    if (normalResultDialog == null) {
                        normalResultDialog = new NormalResultDialog(getActivity(), getActivity());
                    }
                    normalResultDialog.show();
                    return;
                }

                MsgUtil.ToastShort("对不起，此功能尚未开通");
                break;
            case R.id.ima_doctor:
                if (bstype == 2) {
                    if (normalResultDialog == null) {
                        normalResultDialog = new NormalResultDialog(getActivity(), getActivity());
                    }
                    normalResultDialog.show();
                    return;
                }

                MsgUtil.ToastShort("对不起，此功能尚未开通");
                break;
            case R.id.ima_Mind_soothe:
                if (bstype == 2) {
                    if (normalResultDialog == null) {
                        normalResultDialog = new NormalResultDialog(getActivity(), getActivity());
                    }
                    normalResultDialog.show();
                    return;
                }
                MsgUtil.ToastShort("对不起，此功能尚未开通");
                break;
            case R.id.btn_recent_day: //最近一天记录
                // Closes the history popup before showing the dialog; each range dialog is built
                // on first use and the same instance is shown on later clicks.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                if (dayHistoryZhuDialog == null) {
                    dayHistoryZhuDialog = new BsHistoryZhuDialog(getActivity(), 1, userId);
                }
                dayHistoryZhuDialog.show();
                break;
            case R.id.btn_recent_week: //最近一周记录
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                if (weekHistoryZhuDialog == null) {
                    weekHistoryZhuDialog = new BsHistoryZhuDialog(getActivity(), 2, userId);
                }
                weekHistoryZhuDialog.show();
                break;
            case R.id.btn_recent_month: //最近一个月记录
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                if (monthHistoryZhuDialog == null) {
                    // The month view uses BsHistoryZheDialog rather than BsHistoryZhuDialog, also
                    // with argument 1, while day and week pass 1 and 2 to BsHistoryZhuDialog.
                    monthHistoryZhuDialog = new BsHistoryZheDialog(getActivity(), 1, userId);
                }
                monthHistoryZhuDialog.show();
                break;
            case R.id.btn_zdy: //查看自定义记录
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                // Unlike the three range dialogs, this one is created anew on every click and not
                // kept.
                SelectZDYDialog selectZDYDialog = new SelectZDYDialog(getActivity(), userId, 2);
                selectZDYDialog.show();
                break;
        }
    }

    /**
     * 弹出选择最近历史记录
     */
    private void history() {
        // Builds the popup once on first use and reuses it afterwards; its buttons route to
        // onClick, where each case dismisses it.
        if (popupWindow == null) {
            View customView = View.inflate(getActivity(), R.layout.layout_popwindow_history, null);
            popupWindow = new PopupWindow(customView,
                    ViewGroup.LayoutParams.WRAP_CONTENT, //设置宽度
                    ViewGroup.LayoutParams.WRAP_CONTENT, // 设置高度
                    true);

            popupWindow.setAnimationStyle(R.style.popupDialog);
            popupWindow.setOutsideTouchable(true);

            // With focusable set to true and a background drawable, a touch outside the popup or
            // the back key dismisses it.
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
        // Anchored below the history button and shifted 20 pixels to the left.
        popupWindow.showAsDropDown(iv_history, -20, 0);
    }
}
