/*
 * Lists the members of the group whose id arrives in the intent, 20 per page, from
 * /getCommunityGroupMembers. initData sends the request for the current page, and
 * convesationTaskHandler clears mData on page 1, appends later pages and passes the total to the
 * adapter. Refresh and reload reset to page 1, while load-more advances the page first.
 */
package com.dorvinor.health.android.activity.activityv3;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.adapter.CriclePersonDetailsAdapter;
import com.dorvinor.health.android.entity.cricle.CricleMember;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.task.result.JsonResultCriclePersonList;
import com.dorvinor.health.android.view.SuperRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 圈子成员
 */

public class CriclePersonActivity extends BaseActivity implements SuperRefreshLayout.OnSuperRefreshListener, SuperRefreshLayout.OnLoadListener {

    private SuperRefreshLayout.SuperAdapter mAdapter;
    /**
     * Last total reported by a successful non-empty page; it stays as it was when a page fails or
     * comes back empty.
     */
    private int total;
    private List<CricleMember> mData = new ArrayList<>();
    private CriclePersonDetailsAdapter criclePersonDetailsAdapter;
    private SuperRefreshLayout mSuperRefreshLayout;
    private String groupId;
    private ImageView back;
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cricle_person);
        groupId = getIntent().getStringExtra("groupId");
        initView();
        initData();
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("圈子成员");
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        mSuperRefreshLayout = (SuperRefreshLayout) findViewById(R.id.mSuperRefreshLayout);
        mSuperRefreshLayout.setOnSuperRefreshListener(this);
        mSuperRefreshLayout.setOnLoadListener(this);
        criclePersonDetailsAdapter = new CriclePersonDetailsAdapter(mData, this);
        mAdapter = mSuperRefreshLayout.setDataAdapter(criclePersonDetailsAdapter);
    }

    /**
     * 1-based page number that initData reads when building each request.
     */
    private int page = 1;

    /**
     * Builds the request from the current page field, so callers set page before calling it.
     */
    private void initData() {
        List<NameValuePair> conversationList = new ArrayList<>();
        conversationList.add(new BasicNameValuePair("page", "" + page));
        conversationList.add(new BasicNameValuePair("rows", "20"));
        conversationList.add(new BasicNameValuePair("groupId", groupId));
        HttpRequestTask conversationTask = new HttpRequestTask(convesationTaskHandler);
        conversationTask.setObjClass(JsonResultCriclePersonList.class);
        conversationTask.execute(new TaskParameters("/getCommunityGroupMembers", conversationList));
    }

    @Override
    public void onLoad() {
        // The page advances before the request is sent and is rolled back in the handler if the
        // request fails.
        page++;
        initData();

    }

    @Override
    public void onRefresh() {
        // Restarting at page 1 makes the handler replace the list instead of appending to it.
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
            default:
                break;
        }
    }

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
                JsonResultCriclePersonList convesationList = (JsonResultCriclePersonList) result;
                // An empty page leaves mData and total untouched; a non-empty page 1 response
                // clears the old rows first.
                if (convesationList.getData() != null && convesationList.getData().size() > 0) {
                    if (page == 1)
                        mData.clear();
                    mData.addAll(convesationList.getData());
                    total = convesationList.getTotal();
                }
            } else if (page > 1) {
                // A failed load-more steps the page back so the same page is requested again.
                page--;
            }
            // The adapter is notified after every response, failed ones included, with the current
            // total.
            mAdapter.notifyUpdate(total);

        }
    };
}
