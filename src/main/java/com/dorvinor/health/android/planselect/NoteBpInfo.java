/*
 * Collects a high and a low blood pressure value from two SphygmomanometerView dials, shown one
 * page at a time, and submits them through a chain of three requests. On complete, both values are
 * stored in HApplication and health/doG020102i is requested. On success, health/doG020101o is
 * requested, and a successful non-empty member list supplies the ids for health/doG020201i, which
 * carries the ids and both values. Only that last request shows a loading dialog and toasts either
 * outcome. Failures earlier in the chain stop it silently. shouSuo and shuZhang are shared between
 * the dial listeners and the submit request.
 */
package com.dorvinor.health.android.planselect;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.SchemeActivity;
import com.dorvinor.health.android.entity.health.Programme;
import com.dorvinor.health.android.entity.health.Programmeexecute;
import com.dorvinor.health.android.entity.health.Programmemember;
import com.dorvinor.health.android.entity.health.Programmestage;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.task.result.JsonResultProgrammememberList;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.Tools;
import com.dorvinor.health.android.view.SphygmomanometerView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 需要录入信息的血压计划
 */
public class NoteBpInfo extends BaseActivity implements View.OnClickListener{

    private TextView tv_next;
    private TextView tv_pre;
    private TextView tv_high_Value;
    private TextView tv_low_Value;
    private SphygmomanometerView note_bp_high;
    private SphygmomanometerView note_bp_low;
    private LinearLayout ll_high;
    private LinearLayout ll_low;
    private TextView tv_complete;
    /**
     * This starting value is submitted if the user never moves the high dial; only that dial's
     * listener changes it.
     */
    private int shouSuo = 80;
    /**
     * Same rule for the low dial: 80 is sent unless its listener fires.
     */
    private int shuZhang = 80;

    /**
     * These three are filled by committTaskHandler before HttpCommittBpInfo reads them; each list
     * item overwrites them, so the last item's ids are the ones submitted.
     */
    private String id;
    private String stageid;
    private String executeId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plan_bpselect_noteinfo);


        initView();
    }

    private void initView() {

        ll_low = (LinearLayout) findViewById(R.id.ll_low);
        ll_high = (LinearLayout) findViewById(R.id.ll_high);
        tv_high_Value = (TextView) findViewById(R.id.tv_high_Value);
        tv_low_Value = (TextView) findViewById(R.id.tv_low_Value);
        note_bp_high = (SphygmomanometerView) findViewById(R.id.note_bp_high);
        // The listener copies the dial value into shouSuo and shows it as text, so the submitted
        // value matches the last dial change.
        note_bp_high.setDataChangerListener(new SphygmomanometerView.DataChangerListener() {
            @Override
            public void listener() {
                shouSuo = note_bp_high.getCurrentValue();
                tv_high_Value.setText(note_bp_high.getCurrentValue() + "");
            }
        });
        note_bp_low = (SphygmomanometerView) findViewById(R.id.note_bp_low);
        note_bp_low.setDataChangerListener(new SphygmomanometerView.DataChangerListener() {
            @Override
            public void listener() {
                shuZhang = note_bp_low.getCurrentValue();
                tv_low_Value.setText(note_bp_low.getCurrentValue() + "");
            }
        });

        // tv_next and tv_pre only swap which dial page is visible; the values from the hidden page
        // are kept because they live in fields.
        tv_next = (TextView) findViewById(R.id.tv_next);
        tv_next.setOnClickListener(this);
        tv_pre = (TextView) findViewById(R.id.tv_pre);
        tv_pre.setOnClickListener(this);
        tv_complete = (TextView) findViewById(R.id.tv_complete);
        tv_complete.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_next:
                ll_high.setVisibility(View.GONE);
                ll_low.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_pre:
                ll_low.setVisibility(View.GONE);
                ll_high.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_complete:
                // 提交
                HApplication.setBpHighValue(shouSuo);
                HApplication.setBpLowValue(shuZhang);
                HttpGetBPPlan();

                break;
        }
    }

    /**
     * 请求血压计划
     */
    private void HttpGetBPPlan(){
        List<NameValuePair> para = new ArrayList<NameValuePair>();
        para.add(new BasicNameValuePair("servicecls","0102"));
        HttpRequestTask task = new HttpRequestTask(getplanhandler);
        task.setObjClass(JsonResultProgrammememberList.class);
        task.execute(new TaskParameters[]{new TaskParameters("health/doG020102i", para)});
    }
    /**
     * 有计划生成计划
     */
    private void HttpGeneratePlan(){
        List<NameValuePair> para = new ArrayList<NameValuePair>();
        para.add(new BasicNameValuePair("servicecls","0102"));
        HttpRequestTask task = new HttpRequestTask(committTaskHandler);
        task.setObjClass(JsonResultProgrammememberList.class);
        task.execute(new TaskParameters[]{new TaskParameters("health/doG020101o", para)});
    }

    /**
     * 提交血压值给服务器
     */
    private void HttpCommittBpInfo(){
        // This depends on id, executeId and stageid having been set by committTaskHandler. The
        // values go as text by concatenation, so a shouSuo of 120 is sent as "120"; typecls is
        // fixed.
        List<NameValuePair> para = new ArrayList<NameValuePair>();
        para.add(new BasicNameValuePair("programmeid", id));
        para.add(new BasicNameValuePair("programmeexecuteid", executeId));
        para.add(new BasicNameValuePair("programmestageid", stageid));
        para.add(new BasicNameValuePair("servicecls","0102"));
        para.add(new BasicNameValuePair("value1",shouSuo+""));
        para.add(new BasicNameValuePair("value2",shuZhang+""));
        para.add(new BasicNameValuePair("typecls","2"));
        HttpRequestTask task = new HttpRequestTask(handler);
        task.setObjClass(JsonResultProgrammememberList.class);
        task.execute(new TaskParameters[]{new TaskParameters("health/doG020201i", para)});
    }

    /**
     * 获取血压计划Handler
     */
    private HttpTaskHandler getplanhandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {

        }


        @Override
        public void onProgressUpdate(Integer... values) {
        }

        @Override
        public void onPostExecute(JsonResult r) {
            // A failure here ends the flow with no message and no loading dialog.
            if(r.isSucess()){
                HttpGeneratePlan();
            }
        }
    };

    /**
     * 生成计划Handler
     */
    private HttpTaskHandler committTaskHandler = new HttpTaskHandler() {
        @Override
        public void onProgressUpdate(Integer... values) {
        }


        @Override
        public void onPreExecute() {
        }

        @Override
        public void onPostExecute(JsonResult r) {
            if(r.isSucess()){
                JsonResultProgrammememberList jpl = (JsonResultProgrammememberList)r;
                List<Programmemember> list = jpl.getData();
                // Submission runs only for a non-empty list. A null or empty list ends the flow
                // without a toast.
                if(list != null && !list.isEmpty()){
                    for(Programmemember item:list){
                        Programme p = item.getProgramme();
                        Programmestage s = item.getProgrammestage();
                        // The execute record is reached through the stage, so the three ids come
                        // from the programme, stage and execute objects of a single item.
                        Programmeexecute e = s.getProgrammeexecute();
                        id = p.getId();
                        stageid = s.getId();
                        executeId = e.getId();
                    }
                    // This is called once after the loop, so only one submission is sent however
                    // many items the list has.
                    HttpCommittBpInfo();
                }
            }
        }
    };

    private HttpTaskHandler handler=new HttpTaskHandler() {
        @Override
        public void onPreExecute() {
            // The loading dialog appears only for this final request; onPostExecute dismisses it
            // first on both outcomes.
            Tools.showLoading(NoteBpInfo.this);
        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPostExecute(JsonResult r) {
            Tools.disShowDialog();
            // Success navigates to SchemeActivity and calls finishAll("02"); failure only toasts,
            // so the user stays on this screen and can submit again.
            if(r.isSucess()){
                MsgUtil.ToastShort("提交成功");
                startActivity(new Intent(NoteBpInfo.this, SchemeActivity.class));
                finishAll("02");
            }else{
                MsgUtil.ToastShort("提交失败");
            }
        }
    };
}
