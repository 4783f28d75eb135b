/*
 * Collects a member's weight and systolic and diastolic blood pressure, entered through picker
 * dialogs or read from a Bluetooth blood pressure device, and submits them with the rest of the
 * shared HApplication.member profile. The three TextViews hold the current values as text. The
 * dialogs preset themselves from that text and write their results back into it, and onBPData
 * overwrites the pressure fields. Submitting starts a chain of three requests, each started only
 * from the previous handler's success branch: post the profile, request a plan, then reload the
 * member. The last step replaces HApplication.member, opens BpBMIReportActivity and finishes this
 * screen with RESULT_OK, while a failure at any step stops the chain with a toast.
 */
package com.dorvinor.health.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.R;
import com.dorvinor.health.android.dialog.NoteBloodPressureHigh;
import com.dorvinor.health.android.dialog.NoteBloodPressureLow;
import com.dorvinor.health.android.dialog.NoteWeightDialog;
import com.dorvinor.health.android.entity.member.Attentservice;
import com.dorvinor.health.android.entity.member.Member;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.task.result.JsonResultMember;
import com.dorvinor.health.android.task.result.JsonResultProgrammememberList;
import com.dorvinor.health.android.utils.BPBLEUtil;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.Tools;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 我的档案完善血压和体重
 */
public class HealthInfoActivity extends BaseActivity implements View.OnClickListener, BPBLEUtil.OnBPDataListener {

    private LinearLayout iv_record_bp;//蓝牙测量血压
    /**
     * The texts of tv_shousuo (systolic), tv_shuzhang (diastolic) and tv_weight are the only store
     * of the entered values; they are checked on submit, copied into the member and sent as form
     * fields.
     */
    private TextView tv_shousuo;
    private TextView tv_shuzhang;
    private TextView tv_weight;
    /**
     * Each dialog field is replaced with a new instance on every tap, so the completion listener
     * reads its results from the dialog that was just shown.
     */
    private NoteBloodPressureLow note_bp_low;
    private NoteBloodPressureHigh note_bp_high;
    private NoteWeightDialog note_weight;
    private Button btn_admitt;
    /**
     * Created lazily on the first measurement tap and then reused, so repeated taps only call
     * connect again; onDestroy disconnects it if it exists.
     */
    private BPBLEUtil bpbleUtil;

    /**
     * Analytics page start is paired with the page end in onPause under the same "HealthInfo"
     * name, so both services can time the visible period.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("HealthInfo");
        MobclickAgent.onResume(this);
        TCAgent.onPageStart(this, "HealthInfo");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("HealthInfo");
        MobclickAgent.onPause(this);
        TCAgent.onPageEnd(this, "HealthInfo");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_information_bp);
        initView();
    }

    /**
     * Every view wired here shares this activity as click listener, and onClick dispatches on the
     * view id.
     */
    private void initView() {

        iv_record_bp = (LinearLayout) findViewById(R.id.iv_record_bp);
        iv_record_bp.setOnClickListener(this);

        tv_shousuo = (TextView) findViewById(R.id.tv_shousuo);
        tv_shousuo.setOnClickListener(this);

        tv_shuzhang = (TextView) findViewById(R.id.tv_shuzhang);
        tv_shuzhang.setOnClickListener(this);

        tv_weight = (TextView) findViewById(R.id.tv_weight);
        tv_weight.setOnClickListener(this);

        btn_admitt = (Button) findViewById(R.id.btn_admitt);
        btn_admitt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The dialog is preset only when the text is neither empty nor "0". For example "65.5"
            // opens at 65.5, while text that parseDouble rejects, such as "abc", falls into the
            // catch and opens an unpreset dialog.
            case R.id.tv_weight://弹出并输入体重Dialog

                if (!"0".equals(tv_weight.getText().toString().trim())
                        && !"".equals(tv_weight.getText().toString().trim())) {
                    try {
                        note_weight = new NoteWeightDialog(this, Double.parseDouble(tv_weight.getText().toString().trim()));
                    } catch (Exception e) {
                        note_weight = new NoteWeightDialog(this);
                    }
                } else {
                    note_weight = new NoteWeightDialog(this);
                }
                note_weight.setDataCompleteListener(new NoteWeightDialog.DataCompleteListener() {
                    @Override
                    public void setComplete() {
                        // String concatenation turns the double into text, so 65.5 is written back
                        // as "65.5" and later parsed again on submit.
                        tv_weight.setText(note_weight.getWeight() + "");
                    }
                });
                note_weight.show();
                break;
            case R.id.btn_admitt://提交信息
                // Only emptiness is checked, so a field showing "0" passes. The parsed values are
                // stored into HApplication.member before the request, so the shared member holds
                // them even if the post later fails.
                if (!"".equals(tv_shousuo.getText().toString().trim()) && !"".equals(tv_shuzhang.getText().toString().trim())
                        && !"".equals(tv_weight.getText().toString().trim())) {
                    HApplication.member.setWeight(Double.parseDouble(tv_weight.getText().toString().trim()));
                    HApplication.member.setSystolicpressure(Double.parseDouble(tv_shousuo.getText().toString().trim()));
                    HApplication.member.setDiastolicpressure(Double.parseDouble(tv_shuzhang.getText().toString().trim()));
                    HttpPostUserInputInfo();
                } else {
                    MsgUtil.ToastLong("您的数据尚未全部录入，请检查全部录入后点击提交");
                }
                break;
            // The preset constructor receives the diastolic value first and the systolic value
            // second, both as ints. For example "80" and "120" preset 80/120, but "120.0" or an
            // empty systolic text makes parseInt throw and gives the default dialog.
            case R.id.tv_shousuo://弹出并录入收缩压
                if (!"0".equals(tv_shuzhang.getText().toString().trim())
                        && !"".equals(tv_shuzhang.getText().toString().trim())) {
                    try {
                        note_bp_high = new NoteBloodPressureHigh(this, Integer.parseInt(tv_shuzhang.getText().toString()
                                .trim()), Integer.parseInt(tv_shousuo.getText().toString().trim()));
                    } catch (Exception e) {
                        //主要捕获上面的类型转换异常
                        note_bp_high = new NoteBloodPressureHigh(this);
                    }
                } else {
                    note_bp_high = new NoteBloodPressureHigh(this);

                }

                // The dialog yields both pressures, so both fields are overwritten even though
                // only the systolic one was tapped.
                note_bp_high.setDataCompleteListener(new NoteBloodPressureHigh.DataCompleteListener() {
                    @Override
                    public void setComplete() {
                        tv_shousuo.setText(note_bp_high.getShouSuo() + "");
                        tv_shuzhang.setText(note_bp_high.getShuZhang() + "");
                    }
                });
                note_bp_high.show();
                break;
            // Same preset rule and argument order as the systolic dialog: diastolic text first,
            // then systolic, with any parse failure giving the unpreset dialog.
            case R.id.tv_shuzhang://弹出并录入舒张压
                if (!"0".equals(tv_shuzhang.getText().toString().trim())
                        && !"".equals(tv_shuzhang.getText().toString().trim())) {
                    try {
                        note_bp_low = new NoteBloodPressureLow(this, Integer.parseInt(tv_shuzhang.getText().toString()
                                .trim()), Integer.parseInt(tv_shousuo.getText().toString().trim()));
                    } catch (Exception e) {
                        //主要捕获上面的类型转换异常
                        note_bp_low = new NoteBloodPressureLow(this);
                    }
                } else {
                    note_bp_low = new NoteBloodPressureLow(this);
                }
                note_bp_low.setDataCompleteListener(new NoteBloodPressureLow.DataCompleteListener() {
                    @Override
                    public void setComplete() {
                        tv_shousuo.setText(note_bp_low.getShouSuo() + "");
                        tv_shuzhang.setText(note_bp_low.getShuZhang() + "");
                    }
                });
                note_bp_low.show();
                break;
            case R.id.iv_record_bp://测量血压数据
                if (bpbleUtil == null) {
                    // The device address comes from the "bpDevice" preference and is null when
                    // none has been stored. Readings arrive later through onBPData, because this
                    // activity is the registered listener.
                    String address = HApplication.getSharedPreferences().getString("bpDevice", null);
                    bpbleUtil = new BPBLEUtil(address, this);
                    bpbleUtil.setOnBPDataListener(this);
                }
                bpbleUtil.connect();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bpbleUtil != null) {
            bpbleUtil.disConnect();
        }
    }

    /**
     * Returns without sending anything when there is no member. Otherwise it builds a form from
     * the member profile plus the three on-screen texts. Attended services add one "serviceId"
     * pair each, so the key repeats, and no pair is added when the list is null.
     */
    private void HttpPostUserInputInfo() {//提交账户基本信息
        if (HApplication.member == null)
            return;
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("sexcls", HApplication.member.getSexcls()));
        String birthdate = HApplication.member.getBirthdate();
        // Turns a date written with the Chinese year, month and day markers into dash form:
        // "1990年5月3日" becomes "1990-5-3日" after the first replace and "1990-5-3" after the second.
        birthdate = birthdate.replaceAll("[年]|[月]", "-");
        birthdate = birthdate.replaceAll("[日]", "");
        list.add(new BasicNameValuePair("birthdate", birthdate));
        list.add(new BasicNameValuePair("calendar", HApplication.member.getCalendar() + ""));
        list.add(new BasicNameValuePair("height", HApplication.member.getHeight() + ""));
        list.add(new BasicNameValuePair("waist", HApplication.member.getWaist() + ""));
        list.add(new BasicNameValuePair("workkind", HApplication.member.getWorkkind()));
        list.add(new BasicNameValuePair("weight", tv_weight.getText().toString().trim()));
        List<Attentservice> atts = HApplication.member.getAttentservices();
        if (atts != null) {
            for (Attentservice s : atts) {
                list.add(new BasicNameValuePair("serviceId", s.getServiceId()));
            }
        }
        list.add(new BasicNameValuePair("systolicpressure", tv_shousuo.getText().toString().trim()));
        list.add(new BasicNameValuePair("diastolicpressure", tv_shuzhang.getText().toString().trim()));
        // The reply is parsed as JsonResultMember and handed to commitInfoHandler, which continues
        // the chain.
        HttpRequestTask requestTask = new HttpRequestTask(commitInfoHandler);
        requestTask.setObjClass(JsonResultMember.class);
        requestTask.execute(new TaskParameters("member/doG010308i", list));

    }

    /**
     * Last request of the submit chain, started only after the plan request succeeds; it sends no
     * parameters.
     */
    private void HttpGetUserInfo() {
        HttpRequestTask requestTask = new HttpRequestTask(getuserinfoHandler);
        requestTask.setObjClass(JsonResultMember.class);
        requestTask.execute(new TaskParameters("member/doG010308o", null));
    }

    /**
     * Shows the loading dialog before the post and dismisses it on the reply. Success moves on to
     * HttpGetPlan, and failure shows the server's message and ends the chain.
     */
    private HttpTaskHandler commitInfoHandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {
            Tools.showLoading(HealthInfoActivity.this);
        }

        @Override
        public void onProgressUpdate(Integer... values) {
        }

        @Override
        public void onPostExecute(JsonResult result) {
            Tools.disShowDialog();
            if (result.isSucess()) {
                MsgUtil.LogTag("success");
                HttpGetPlan();//提交成功，获取方案
            } else {
                MsgUtil.ToastShort(result.getMessage());
            }
        }
    };

    /**
     * On success the server's member replaces the shared HApplication.member, so later screens see
     * the freshly computed data. Then the report screen opens and this one finishes with
     * RESULT_OK.
     */
    private HttpTaskHandler getuserinfoHandler = new HttpTaskHandler() {

        @Override
        public void onPreExecute() {
            MsgUtil.ToastShort("正在获取最新信息");
            Tools.showLoading(HealthInfoActivity.this);
        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPostExecute(JsonResult result) {
            Tools.disShowDialog();
            if (result.isSucess()) {
                Member member = ((JsonResultMember) result).getData();
                HApplication.member = member;
                startActivity(new Intent(getApplicationContext(), BpBMIReportActivity.class));//跳结果页面
                HealthInfoActivity.this.setResult(RESULT_OK);
                HealthInfoActivity.this.finish();
            } else {
                MsgUtil.ToastError();
            }
        }
    };

    /**
     * The plan type comes from the first attended service's id. A null list, an empty list or a
     * null first id falls back to the fixed "0102" value.
     */
    private void HttpGetPlan() {
        List<NameValuePair> getPlanList = new ArrayList<NameValuePair>();
        if (HApplication.member.getAttentservices() != null &&
                HApplication.member.getAttentservices().size() > 0 &&
                HApplication.member.getAttentservices().get(0).getServiceId() != null) {

            getPlanList.add(new BasicNameValuePair("servicecls", HApplication.member.getAttentservices().get(0).getServiceId()));
        } else {
            getPlanList.add(new BasicNameValuePair("servicecls", "0102"));//若为空，传入默认方案类型
        }
        HttpRequestTask requestTask = new HttpRequestTask(getPlanHandler);
        requestTask.setObjClass(JsonResultProgrammememberList.class);
        requestTask.execute(new TaskParameters("health/doG020102i", getPlanList));
    }

    /**
     * The plan reply is not read here. Its success only triggers the member reload, and failure
     * shows the server's message.
     */
    private HttpTaskHandler getPlanHandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {
            MsgUtil.ToastShort("正在生成方案");
            Tools.showLoading(HealthInfoActivity.this);
        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPostExecute(JsonResult result) {
            Tools.disShowDialog();
            if (result.isSucess()) {
                HttpGetUserInfo();//方案获取成功，获取最新用户信息
            } else {
                MsgUtil.ToastShort(result.getMessage());
            }
        }
    };

    /**
     * Device readings are written straight into the text views as given, replacing any manual
     * entry, and are validated only by the checks done at submit.
     */
    @Override
    public void onBPData(String highPressure, String lowPressure) {
        tv_shousuo.setText(highPressure);
        tv_shuzhang.setText(lowPressure);
    }
}
