/*
 * Shows the paged recharge history from /tbcustomer/rechargeList in a SuperRefreshLayout, ten rows
 * per request. The page field is the only paging state: a refresh resets it to 1, loading more
 * increments it, and a reload repeats the current page. All three go through getMyServiceList and
 * the shared contentHandler.
 */
package com.dorvinor.health.android.activity.activity5.service;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;

import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.adapter.adapter5.RechargeDetailAdapter;
import com.dorvinor.health.android.entity.bean.RechargeDetailBean;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.view.SuperRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RechargeDetailActivity extends BaseActivity implements SuperRefreshLayout.OnSuperRefreshListener,
        SuperRefreshLayout.OnLoadListener {

    private SuperRefreshLayout.SuperAdapter mAdapter;
    private SuperRefreshLayout msuperrelayout;
    /**
     * Backing list handed to RechargeDetailAdapter; contentHandler changes it in place, so the
     * adapter sees the new rows.
     */
    private List<RechargeDetailBean.Data> data = new ArrayList<>();
    /**
     * 1-based page number sent with each request.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_detail);
        setThisTitle("充值记录");
        msuperrelayout = (SuperRefreshLayout) findViewById(R.id.mSuperRefreshLayout);
        msuperrelayout.setLayoutManager(new LinearLayoutManager(this));
        msuperrelayout.setOnSuperRefreshListener(this);
        msuperrelayout.setOnLoadListener(this);
        mAdapter = msuperrelayout.setDataAdapter(new RechargeDetailAdapter(this, data));
        msuperrelayout.mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        getMyServiceList();
    }

    private void getMyServiceList() {
        HttpRequestTask contentRequestTask = new HttpRequestTask(contentHandler);
        contentRequestTask.setObjClass(RechargeDetailBean.class);
        List<NameValuePair> contentList = new ArrayList<>();
        contentList.add(new BasicNameValuePair("rows", "10"));
        contentList.add(new BasicNameValuePair("page", "" + page));
        contentRequestTask.execute(new TaskParameters("/tbcustomer/rechargeList", contentList));
    }

    private HttpTaskHandler contentHandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {
        }

        @Override
        public void onProgressUpdate(Integer... values) {
        }

        @Override
        public void onPostExecute(JsonResult result) {
            // The load indicator is completed first, so it stops in every outcome.
            msuperrelayout.mLoadView.loadComplete();
            if (result.isSucess()) {
                RechargeDetailBean contentList = (RechargeDetailBean) result;
                if (contentList.getData() != null
                        && contentList.getData().size() > 0) {
                    // Page 1 replaces the list; later pages are appended to it.
                    if (page == 1) {
                        data.clear();
                    }
                    data.addAll(contentList.getData());
                    // A full page of 10 rows passes Integer.MAX_VALUE to notifyUpdate, while a
                    // shorter page passes the list size. With 23 records, pages 1 and 2 pass
                    // MAX_VALUE and page 3 passes 23.
                    if (contentList.getData().size() == 10)
                        mAdapter.notifyUpdate(Integer.MAX_VALUE);
                    else
                        mAdapter.notifyUpdate(data.size());
                } else {
                    // An empty first page shows the no-data view; an empty later page only updates
                    // the adapter with the current list size.
                    if (page == 1)
                        msuperrelayout.mLoadView.noData();
                    else
                        mAdapter.notifyUpdate(data.size());
                }
            } else
                msuperrelayout.mLoadView.errorNet();
        }
    };

    @Override
    public void onRefresh() {
        page = 1;
        getMyServiceList();
    }

    @Override
    public void onReload() {
        getMyServiceList();
    }

    @Override
    public void onLoad() {
        // The page stays incremented even if the request fails or returns nothing, so a reload
        // asks for that same page again.
        page++;
        getMyServiceList();
    }
}
