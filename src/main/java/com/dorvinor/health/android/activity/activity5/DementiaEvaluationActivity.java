/*
 * Shows a questionnaire built from the launching intent and submits the answers. The "title" list
 * and "answer" string feed DementiaEvaluationAdapter, which collects responses in asJsonObject.
 * The "detail" list is only kept to pass on to EvaluationResultActivity. Submit posts the JSON
 * once the adapter's needInfoIsExist() returns true. On success it opens the result screen with
 * the returned data and closes this one.
 */
package com.dorvinor.health.android.activity.activity5;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.adapter.adapter5.DementiaEvaluationAdapter;
import com.dorvinor.health.android.entity.bean.DementiaEvaluationBean;
import com.dorvinor.health.android.entity.bean.DementiaevalAnswerBean;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.Tools;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DementiaEvaluationActivity extends BaseActivity {
    private DementiaEvaluationAdapter dementiaEvaluationAdapter;
    /**
     * Not shown on this screen; it is forwarded unchanged to the result screen.
     */
    private ArrayList<DementiaEvaluationBean.Dementiaevaltemplet> detailEvaluationList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dementia_evaluation);
        setThisTitle("长谷川式简易智力评估法");//标题
        // These unchecked casts require the "title" and "detail" extras to be ArrayLists of
        // Dementiaevaltemplet.
        ArrayList<DementiaEvaluationBean.Dementiaevaltemplet> titleEvaluationList = (ArrayList<DementiaEvaluationBean.Dementiaevaltemplet>) getIntent().getSerializableExtra("title");
        detailEvaluationList = (ArrayList<DementiaEvaluationBean.Dementiaevaltemplet>) getIntent().getSerializableExtra("detail");
        RecyclerView recycler_view = (RecyclerView) findViewById(R.id.recycler_view);

        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        // The "answer" extra is passed as-is and is null if the caller did not supply it.
        dementiaEvaluationAdapter = new DementiaEvaluationAdapter(this,titleEvaluationList,getIntent().getStringExtra("answer"));
        recycler_view.setAdapter(dementiaEvaluationAdapter);

        //提交
        findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MsgUtil.LogTag("答案数据="+dementiaEvaluationAdapter.asJsonObject.toString());
                // Submission only proceeds when the adapter reports all required answers present;
                // otherwise this handler does nothing further.
                if (dementiaEvaluationAdapter.needInfoIsExist()) {
                    submitData();
                }
            }
        });
    }
    /**
     * 提交评估答案
     */
    public void submitData() {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        // All answers travel as one JSON string in the "dementiaevalstr" parameter.
        list.add(new BasicNameValuePair("dementiaevalstr", dementiaEvaluationAdapter.asJsonObject.toString()));
        HttpRequestTask queryTask = new HttpRequestTask(new HttpTaskHandler() {

            @Override
            public void onPreExecute() {
                Tools.showLoading(DementiaEvaluationActivity.this);
            }

            @Override
            public void onProgressUpdate(Integer... values) {
            }

            @Override
            public void onPostExecute(JsonResult result) {
                Tools.disShowDialog();
                if (result.isSucess()) {
                    MsgUtil.ToastShort("提交成功");
                    // The cast holds because setObjClass below makes the task parse the response
                    // as DementiaevalAnswerBean.
                    DementiaevalAnswerBean dementiaevalAnswer = (DementiaevalAnswerBean) result;
                    startActivity(new Intent(DementiaEvaluationActivity.this, EvaluationResultActivity.class)
                            .putExtra("detail", detailEvaluationList)
                            .putExtra("result", dementiaevalAnswer.getData()));
                    // Finishing means Back from the result screen skips this submitted form.
                    finish();
                } else {
                    // A fixed message is shown here instead of the server's message.
                    MsgUtil.ToastShort("提交失败，请重试");
                }
            }
        });
        queryTask.setObjClass(DementiaevalAnswerBean.class);
        queryTask.execute(new TaskParameters("/dementiaeval/addDementiaeval", list));
    }
}
