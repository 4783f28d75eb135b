/*
 * Shows dementia-evaluation history page by page, 20 rows per request, from
 * /dementiaeval/dementiaevalList. page is shared state: refresh resets it to 1, load-more
 * increments it, and reload keeps it, so a failed page can be retried. getData sends the current
 * page, and dataHanlder merges the answers into datas, which the EvaluationHistoryAdapter also
 * reads. The count passed to notifyUpdate depends on whether this was the first page and how full
 * it was.
 */
package com.dorvinor.health.android.activity.activity5;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.adapter.adapter5.EvaluationHistoryAdapter;
import com.dorvinor.health.android.entity.bean.DementiaevalAnswer;
import com.dorvinor.health.android.entity.bean.EvaluationHistoryBean;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.view.SuperRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 历史记录
 */
public class EvaluationHistoryActivity extends BaseActivity implements SuperRefreshLayout.OnSuperRefreshListener, SuperRefreshLayout.OnLoadListener {

    private List<DementiaevalAnswer> datas = new ArrayList<>();
    private SuperRefreshLayout.SuperAdapter superAdapter;
    private SuperRefreshLayout mSuperRefreshLayout;
    /**
     * Page numbers start at 1. Only page 1 clears earlier rows before new ones are added.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation_history);
        setThisTitle("历史记录");

        mSuperRefreshLayout = (SuperRefreshLayout) findViewById(R.id.mSuperRefreshLayout);
        mSuperRefreshLayout.setLayoutManager(new LinearLayoutManager(this));
        mSuperRefreshLayout.setOnSuperRefreshListener(this);
        mSuperRefreshLayout.setOnLoadListener(this);
        superAdapter = mSuperRefreshLayout.setDataAdapter(new EvaluationHistoryAdapter(this, datas));

        getData();

    }

    @Override
    public void onRefresh() {
        page = 1;
        getData();
    }

    @Override
    public void onReload() {
        getData();
    }

    @Override
    public void onLoad() {
        // The page is advanced before the request and is not rolled back when the page comes back
        // empty. The next load-more therefore asks for the page after that.
        page++;
        getData();
    }

    public void getData() {
        List<NameValuePair> foodList = new ArrayList<>();
        // rows is fixed at "20", and the handler's threshold of 20 must match it.
        foodList.add(new BasicNameValuePair("page", page + ""));
        foodList.add(new BasicNameValuePair("rows", "20"));
        HttpRequestTask conversationTask = new HttpRequestTask(dataHanlder);
        conversationTask.setObjClass(EvaluationHistoryBean.class);
        conversationTask.execute(new TaskParameters[]{new TaskParameters("/dementiaeval/dementiaevalList", foodList)});
    }

    private HttpTaskHandler dataHanlder = new HttpTaskHandler() {

        @Override
        public void onPreExecute() {

        }

        @Override
        public void onProgressUpdate(Integer... progress) {

        }

        @Override
        public void onPostExecute(JsonResult result) {
            if (result.isSucess()) {
                ArrayList<DementiaevalAnswer> data = ((EvaluationHistoryBean) result).getData();
                if (data != null && data.size() > 0) {
                    // Later pages are appended. A refresh (page 1) replaces everything, so stale
                    // rows are dropped only on refresh.
                    if (page == 1) {
                        datas.clear();
                    }
                    datas.addAll(data);
                    // Worked cases: page 1 returning 12 rows passes 12. Page 1 returning 20 rows
                    // passes Integer.MAX_VALUE. Page 3 returning 5 rows also passes
                    // Integer.MAX_VALUE, because this short-page check applies only to page 1.
                    if (page == 1 && datas.size() < 20) {//首页不足一页时不再加载更多
                        superAdapter.notifyUpdate(datas.size());
                    } else
                        superAdapter.notifyUpdate(Integer.MAX_VALUE);
                } else {
                    // An empty or null page shows "no more data" and passes the current row count
                    // unchanged.
                    MsgUtil.ToastShort("没有更多数据了");
                    superAdapter.notifyUpdate(datas.size());
                }

            } else {
                // On failure only the error view is shown, and datas is left untouched.
                mSuperRefreshLayout.mLoadView.errorNet();
            }
        }
    };
}
