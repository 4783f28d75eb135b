/*
 * Tapping the complete button starts a chain of two requests that both carry the same servicecls
 * value. The first goes to health/doG020102i, and only a successful result sends the second to
 * health/doG020101o. When the second succeeds, ids from the returned member list are copied into
 * fields, a toast is shown, SchemeActivity is started and finishAll("02") is called. A failure at
 * either step ends the chain with no message and no navigation. Each HttpRequestTask reports back
 * to one of the handler objects held in fields.
 */
package com.dorvinor.health.android.planselect;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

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

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 需要录入信息的心理计划
 */
public class NoteBfInfo extends BaseActivity implements View.OnClickListener{

    /**
     * The only clickable view here; onClick dispatches on its id.
     */
    private TextView tv_complete;
    /**
     * These three are set by committTaskHandler from the returned list, and each item overwrites
     * the previous values.
     */
    private String id;
    private String stageid;
    private String executeId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plan_bfselect_noteinfo);


        initView();
    }

    private void initView() {
        tv_complete = (TextView) findViewById(R.id.tv_complete);
        tv_complete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_complete:
                // 提交
                HttpGetBFPlan();
                break;
        }
    }

    /**
     * 请求心理计划
     */
    private void HttpGetBFPlan(){
        // Only servicecls is sent, and getplanhandler looks at the success flag alone, never at
        // the parsed list.
        List<NameValuePair> para = new ArrayList<NameValuePair>();
        para.add(new BasicNameValuePair("servicecls","0302"));
        HttpRequestTask task = new HttpRequestTask(getplanhandler);
        task.setObjClass(JsonResultProgrammememberList.class);
        task.execute(new TaskParameters[]{new TaskParameters("health/doG020102i", para)});
    }

    /**
     * 有计划生成计划
     */
    private void HttpGeneratePlan(){
        List<NameValuePair> para = new ArrayList<NameValuePair>();
        para.add(new BasicNameValuePair("servicecls","0302"));
        // Results go to committTaskHandler, which casts them to JsonResultProgrammememberList, so
        // the class set on the next line must stay that type or the cast fails.
        HttpRequestTask task = new HttpRequestTask(committTaskHandler);
        task.setObjClass(JsonResultProgrammememberList.class);
        task.execute(new TaskParameters[]{new TaskParameters("health/doG020101o", para)});
    }

    /**
     * 获取心理计划Handler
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
            // Only success moves the chain on to plan generation; a failed result stops here
            // silently.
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
                // A null list skips the loop but still shows the success toast and navigates.
                if(list != null){
                // When the list has several items, the fields end up holding the ids of the last
                // one.
                for(Programmemember item:list){
                    Programme p = item.getProgramme();
                    Programmestage s = item.getProgrammestage();
                    Programmeexecute e = s.getProgrammeexecute();
                    id = p.getId();
                    stageid = s.getId();
                    executeId = e.getId();
                }
                }
                MsgUtil.ToastShort("提交成功");
                startActivity(new Intent(NoteBfInfo.this, SchemeActivity.class));
                finishAll("02");
            }
        }
    };
}
