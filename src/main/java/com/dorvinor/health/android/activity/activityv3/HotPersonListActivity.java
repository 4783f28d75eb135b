/*
 * Shows the hot member list from /getHotMemberList, 20 rows per page, in a SuperRefreshLayout.
 * mMasterData is shared with HotPersonlistAdapter and is filled in place by the response handler.
 * onRefresh and onReload reset the page to 1, onLoad moves to the next page, and each reply ends
 * with notifyUpdate on the wrapped adapter.
 */
package com.dorvinor.health.android.activity.activityv3;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.adapter.HotPersonlistAdapter;
import com.dorvinor.health.android.entity.member.Member;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.task.result.JsonResultMemberList;
import com.dorvinor.health.android.view.SuperRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 热门人物列表页面
 */
public class HotPersonListActivity extends BaseActivity implements SuperRefreshLayout.OnSuperRefreshListener,
        SuperRefreshLayout.OnLoadListener {

    private ImageView back;
    private SuperRefreshLayout mSuperRefreshLayout;
    private HotPersonlistAdapter hotPersonlistAdapter;
    /**
     * Shared with HotPersonlistAdapter. It is cleared on a page-1 reply and appended to on later
     * pages.
     */
    private List<Member> mMasterData = new ArrayList<>();
    private SuperRefreshLayout.SuperAdapter mAdapter;
    private int total;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_person);
        initView();
        initData();
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        // The class does not declare View.OnClickListener itself, so passing this relies on
        // BaseActivity providing it, and onClick below overrides it.
        back.setOnClickListener(this);
        mSuperRefreshLayout = (SuperRefreshLayout) findViewById(R.id.mSuperRefreshLayout);
        mSuperRefreshLayout.setOnSuperRefreshListener(this);
        mSuperRefreshLayout.setOnLoadListener(this);
        hotPersonlistAdapter = new HotPersonlistAdapter(mMasterData, this);
        // Updates are signalled through the SuperAdapter returned here, not through
        // hotPersonlistAdapter directly.
        mAdapter = mSuperRefreshLayout.setDataAdapter(hotPersonlistAdapter);
    }

    private void initData() {
        List<NameValuePair> conversationList = new ArrayList<>();
        conversationList.add(new BasicNameValuePair("page", page + ""));
        conversationList.add(new BasicNameValuePair("rows", "20"));
        HttpRequestTask conversationTask = new HttpRequestTask(convesationTaskHandler);
        conversationTask.setObjClass(JsonResultMemberList.class);
        conversationTask.execute(new TaskParameters[]{new TaskParameters("/getHotMemberList", conversationList)});
    }

    /**
     * 1-based page number sent with each request and shared by the three load callbacks.
     */
    private int page = 1;
    private HttpTaskHandler convesationTaskHandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {
        }

        @Override
        public void onProgressUpdate(Integer... values) {
        }

        @Override
        public void onPostExecute(JsonResult result) {
            if (result.isSucess()) {
                JsonResultMemberList conversationList = (JsonResultMemberList) result;
                // A null or empty page leaves both the list and total unchanged.
                if (conversationList.getData() != null && conversationList.getData().size() > 0) {
                    if (page == 1) {
                        mMasterData.clear();
                    }
                    mMasterData.addAll(conversationList.getData());
                    total = conversationList.getTotal();
                }

            } else if (page > 1) {
                page--;
            }
            // Runs after every reply, success or failure, with the last stored total.
            mAdapter.notifyUpdate(total);
        }
    };

    @Override
    public void onLoad() {
        page++;
        initData();
    }

    @Override
    public void onRefresh() {
        page = 1;
        initData();
    }

    @Override
    public void onReload() {
        page = 1;
        initData();
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
