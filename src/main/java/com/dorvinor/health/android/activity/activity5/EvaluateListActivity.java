/*
 * Lists ability-assessment records from the endpoint /member/getElderevalList inside a
 * SuperRefreshLayout. onCreate wires the layout manager, both listeners, a divider and an
 * EvaluateListAdapter backed by mData, then makes the first request. Pull-to-refresh and reload
 * send the same request again. contentHandler refills mData in place and reports the new count
 * through the SuperAdapter, so this activity and the adapter always share one list object. The
 * request sends an empty parameter list, so every call asks for the same data.
 */
package com.dorvinor.health.android.activity.activity5;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.adapter.adapter5.EvaluateListAdapter;
import com.dorvinor.health.android.entity.bean.EvaluateListBean;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.SimpleDividerDecoration;
import com.dorvinor.health.android.view.SuperRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 测评记录列表
 */
public class EvaluateListActivity extends BaseActivity implements SuperRefreshLayout.OnSuperRefreshListener, SuperRefreshLayout.OnLoadListener {

    private SuperRefreshLayout msuperrelayout;
    /**
     * This list is shared with the adapter. It is cleared and refilled rather than reassigned, so
     * the adapter keeps reading the same object.
     */
    private List<EvaluateListBean.Data> mData = new ArrayList<>();
    private SuperRefreshLayout.SuperAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate_list);
        setThisTitle("能力评估记录");

        msuperrelayout = (SuperRefreshLayout) this.findViewById(R.id.mSuperRefreshLayout);
        msuperrelayout.setLayoutManager(new LinearLayoutManager(this));
        msuperrelayout.setOnSuperRefreshListener(this);
        msuperrelayout.setOnLoadListener(this);
        msuperrelayout.mRecyclerView.addItemDecoration(new SimpleDividerDecoration(this));
        // setDataAdapter returns the SuperAdapter wrapper. Its notifyUpdate is what the response
        // handler calls to refresh the rows.
        mAdapter = msuperrelayout.setDataAdapter(new EvaluateListAdapter(this, mData));
        getData();
    }

    @Override
    public void onRefresh() {
        getData();
    }

    @Override
    public void onReload() {
        getData();
    }

    @Override
    public void onLoad() {

    }

    private void getData() {
        HttpRequestTask contentRequestTask = new HttpRequestTask(contentHandler);
        // The response is parsed into an EvaluateListBean, which is why onPostExecute can cast the
        // JsonResult to that type.
        contentRequestTask.setObjClass(EvaluateListBean.class);
        List<NameValuePair> contentList = new ArrayList<>();
        contentRequestTask.execute(new TaskParameters[]{new TaskParameters("/member/getElderevalList", contentList)});
    }

    private HttpTaskHandler contentHandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {

        }

        @Override
        public void onProgressUpdate(Integer... progress) {

        }

        @Override
        public void onPostExecute(JsonResult result) {
            // There are three outcomes. Success with non-null data replaces the rows, and an empty
            // list gives notifyUpdate(0). Success with null data shows the layout's empty state.
            // Failure shows a toast and the network-error state.
            if (result.isSucess()) {
                EvaluateListBean contentList = (EvaluateListBean) result;
                if (contentList.getData() != null) {
                    mData.clear();
                    mData.addAll(contentList.getData());
                    mAdapter.notifyUpdate(mData.size());
                } else {
                    msuperrelayout.mLoadView.noData();
                }
            } else {
                MsgUtil.ToastShort("数据获取失败");
                msuperrelayout.mLoadView.errorNet();
            }
        }
    };
}
