/*
 * Shows a paged four-column grid of followers for the user id passed in the "userid" extra.
 * initData sends that id, the current page and a row count of 20 to the fans endpoint.
 * chatZeroHandler merges the reply into mData, which FansAdapter displays, and passes total to the
 * refresh layout. Refresh and reload reset page to 1, while load-more increments it first, and a
 * failed later page steps it back so the next load asks again.
 */
package com.dorvinor.health.android.activity.activityv3;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.adapter.FansAdapter;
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
 * 我的粉丝
 */
public class FansActivity extends BaseActivity implements SuperRefreshLayout.OnLoadListener,
        SuperRefreshLayout.OnSuperRefreshListener, View.OnClickListener {
    private ImageView back;
    private TextView tv_num_fans;

    private SuperRefreshLayout mSuperRefreshLayout;
    private SuperRefreshLayout.SuperAdapter mAdapter;
    private FansAdapter fansAdapter;
    private List<CricleMember> mData = new ArrayList<>();
    /**
     * One-based page number; it is changed before each request and read again in the handler to
     * decide whether to replace or append.
     */
    private int page = 1;
    /**
     * Follower count from the server; it is set to 0 when page 1 comes back empty and kept
     * unchanged after an empty later page.
     */
    private int total;
    private String userid;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fans_list);
        userid = getIntent().getStringExtra("userid");
        initView();
        initData();
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);

        tv_num_fans = (TextView) findViewById(R.id.tv_num_fans);

        mSuperRefreshLayout = (SuperRefreshLayout) findViewById(R.id.mSuperRefreshLayout);
        mSuperRefreshLayout.setSpanCount(4);
        mSuperRefreshLayout.setOnLoadListener(this);
        mSuperRefreshLayout.setOnSuperRefreshListener(this);

        // FansAdapter is built over mData, which the handler changes before each notifyUpdate
        // call.
        fansAdapter = new FansAdapter(mData, this);
        mAdapter = mSuperRefreshLayout.setDataAdapter(fansAdapter);
    }

    private void initData() {
        List<NameValuePair> conversationList = new ArrayList<>();
        conversationList.add(new BasicNameValuePair("subid", userid));
        // The page field is read when the request is built, so callers must update page before
        // calling initData.
        conversationList.add(new BasicNameValuePair("page", page + ""));
        conversationList.add(new BasicNameValuePair("rows", "20"));
        HttpRequestTask conversationTask = new HttpRequestTask(chatZeroHandler);
        conversationTask.setObjClass(JsonResultCriclePersonList.class);
        conversationTask.execute(new TaskParameters("/getFansList", conversationList));
    }

    private HttpTaskHandler chatZeroHandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {

        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPostExecute(JsonResult result) {
            if (result.isSucess()) {
                JsonResultCriclePersonList conversationList = (JsonResultCriclePersonList) result;
                // Page 1 replaces the list and later pages append to it. An empty page 1 clears
                // the list; an empty later page or a failed response changes neither mData nor total.
                if (page == 1) {
                    mData.clear();
                }
                if (conversationList.getData() != null && conversationList.getData().size() > 0) {
                    mData.addAll(conversationList.getData());
                    total = conversationList.getTotal();
                    tv_num_fans.setText("粉丝用户（" + total + "）");
                } else if (page == 1) {
                    total = 0;
                    tv_num_fans.setText("粉丝用户（" + total + "）");
                }
            } else if (page > 1) {
                page--;
            }
            // Runs after every response, successful or not, passing the current total.
            mAdapter.notifyUpdate(total);
        }
    };

    @Override
    public void onLoad() {
        // The page is advanced before the request, and a failure undoes this in the handler.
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
        // Reload behaves exactly like a pull-to-refresh from page 1.
        onRefresh();
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is registered here, so any click handled here closes the screen.
        super.onClick(v);
        finish();
    }
}
