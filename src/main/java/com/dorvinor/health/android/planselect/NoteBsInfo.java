/*
 * Collects one blood sugar value from a HorizontalDialBloodSugarView and submits it through a
 * chain of three requests. On commit, the value is stored in HApplication and health/doG020102i is
 * requested. On success, health/doG020101o is requested, and a successful non-empty member list
 * supplies the ids sent with the value to health/doG020201i. The activity is itself the dial's
 * change listener, so bsValue always holds the last dial value. Only the final request shows
 * loading and toasts its outcome; earlier failures stop silently.
 */
package com.dorvinor.health.android.planselect;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.dorvinor.health.android.view.HorizontalDialBloodSugarView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 需要录入信息的血糖计划
 */
public class NoteBsInfo extends BaseActivity implements View.OnClickListener,HorizontalDialBloodSugarView.DataChangerListener{

    private TextView tv_committ;
    private TextView tv_Value;
    private HorizontalDialBloodSugarView note_bs;
    /**
     * This starting value is submitted if the dial never reports a change.
     */
    private double bsValue = 10.0;

    /**
     * These three are set by committTaskHandler; the last list item's ids win and are read by
     * HttpCommittBsInfo.
     */
    private String id;
    private String stageid;
    private String executeId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plan_bsselect_noteinfo);


        initView();
    }

    private void initView() {

        tv_Value = (TextView) findViewById(R.id.tv_Value);
        note_bs = (HorizontalDialBloodSugarView) findViewById(R.id.note_bs);
        // Registering this activity means listener() below runs on each dial change.
        note_bs.setDataChangerListener(this);
        tv_committ = (TextView) findViewById(R.id.tv_committ);
        tv_committ.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_committ:
                // 提交
                HApplication.setBsValue(bsValue);
                HttpGetBSPlan();
                break;
        }
    }

    /**
     * 请求血糖计划
     */
    private void HttpGetBSPlan(){
        List<NameValuePair> para = new ArrayList<NameValuePair>();
        para.add(new BasicNameValuePair("servicecls","0202"));
        HttpRequestTask task = new HttpRequestTask(getplanhandler);
        task.setObjClass(JsonResultProgrammememberList.class);
        task.execute(new TaskParameters[]{new TaskParameters("health/doG020102i", para)});
    }
    /**
     * 有计划生成计划
     */
    private void HttpGeneratePlan(){
        List<NameValuePair> para = new ArrayList<NameValuePair>();
        para.add(new BasicNameValuePair("servicecls","0202"));
        HttpRequestTask task = new HttpRequestTask(committTaskHandler);
        task.setObjClass(JsonResultProgrammememberList.class);
        task.execute(new TaskParameters[]{new TaskParameters("health/doG020101o", para)});
    }

    /**
     * 提交血糖值给服务器
     */
    private void HttpCommittBsInfo(){
        List<NameValuePair> para = new ArrayList<NameValuePair>();
        para.add(new BasicNameValuePair("programmeid", id));
        para.add(new BasicNameValuePair("programmeexecuteid", executeId));
        para.add(new BasicNameValuePair("programmestageid", stageid));
        para.add(new BasicNameValuePair("servicecls","0202"));
        // bsValue is a double, so concatenation gives decimal text, e.g. 10.0 is sent as "10.0".
        // Only value1 is sent here, while the blood pressure form sends value1 and value2.
        para.add(new BasicNameValuePair("value1",bsValue+""));
        para.add(new BasicNameValuePair("typecls","2"));
        HttpRequestTask task = new HttpRequestTask(handler);
        task.setObjClass(JsonResultProgrammememberList.class);
        task.execute(new TaskParameters[]{new TaskParameters("health/doG020201i", para)});
    }

    /**
     * 获取血糖计划Handler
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
            // Only success leads on to plan generation; the response content is not read.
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
                // Values are submitted only when the generate response has a non-empty list.
                if(list != null && !list.isEmpty()){
                for(Programmemember item:list){
                    Programme p = item.getProgramme();
                    Programmestage s = item.getProgrammestage();
                    Programmeexecute e = s.getProgrammeexecute();
                    id = p.getId();
                    stageid = s.getId();
                    executeId = e.getId();
                }
                    // This runs once after the loop, so a single submission uses the ids of the
                    // last item.
                    HttpCommittBsInfo();
                }
            }
        }
    };

    private HttpTaskHandler handler=new HttpTaskHandler() {
        @Override
        public void onPreExecute() {
            // The loading dialog covers only this final request and is dismissed at the start of
            // onPostExecute.
            Tools.showLoading(NoteBsInfo.this);
        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPostExecute(JsonResult r) {
            Tools.disShowDialog();
            // Success navigates to SchemeActivity and calls finishAll("02"); failure only toasts,
            // so the user can try again.
            if(r.isSucess()){
                MsgUtil.ToastShort("提交成功");
                startActivity(new Intent(NoteBsInfo.this, SchemeActivity.class));
                finishAll("02");
            }else{
                MsgUtil.ToastShort("提交失败");
            }
        }
    };

    @Override
    public void listener() {
        // The dial calls this on each change, keeping bsValue, which is the value
        // HttpCommittBsInfo sends, in step with the displayed text.
        bsValue = note_bs.getCurrentValue();
        tv_Value.setText(note_bs.getCurrentValue()+"");
    }
}
