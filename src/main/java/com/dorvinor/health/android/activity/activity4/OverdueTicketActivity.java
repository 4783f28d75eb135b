/*
 * Shows a paged list of coupons from the server, filtered by a fixed status value, ten rows per
 * page, inside a SuperRefreshLayout. initView connects the layout's load and refresh callbacks to
 * this activity, attaches an OverdueTicketAdapter over mData plus a header view, and requests page
 * 1. Each reply appends to mData and passes the total to the layout's adapter. Refresh empties
 * mData and starts again from page 1, while load-more asks for the next page. Page start and end
 * are reported to two analytics agents in onResume and onPause.
 */
package com.dorvinor.health.android.activity.activity4;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.adapter.adapter4.OverdueTicketAdapter;
import com.dorvinor.health.android.entity.bean.CouponResult;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.view.SuperRefreshLayout;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class OverdueTicketActivity extends BaseActivity implements SuperRefreshLayout.OnLoadListener, SuperRefreshLayout.OnSuperRefreshListener {

    private SuperRefreshLayout mSuperRefreshLayout;

    private OverdueTicketAdapter myTicketAdapter;
    private View headView;
    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private int total;
    /**
     * Backing list shared with OverdueTicketAdapter; replies only add to it, and only onRefresh
     * empties it.
     */
    private List<CouponResult.Data> mData = new ArrayList<>();
    private SuperRefreshLayout.SuperAdapter superAdapter;
    private int currentPage = 1;

    @Override
    protected void onResume() {
        super.onResume();
        // The page name here matches the one passed in onPause, so each start is paired with its
        // end.
        MobclickAgent.onPageStart("OverdueTicketActivity");
        MobclickAgent.onResume(this);
        TCAgent.onPageStart(this, "OverdueTicketActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("OverdueTicketActivity");
        MobclickAgent.onPause(this);
        TCAgent.onPageEnd(this, "OverdueTicketActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_overdue_ticket);
        initView();
    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mSuperRefreshLayout = (SuperRefreshLayout) findViewById(R.id.mSuperRefreshLayout);
        // The header is inflated with the application context and no parent, and its RecyclerView
        // gets the vertical layout manager.
        headView = View.inflate(HApplication.getInstance(), R.layout.headview_overdue_ticket, null);
        recyclerView = (RecyclerView) headView.findViewById(R.id.re_mat);
        recyclerView.setLayoutManager(linearLayoutManager);
        mSuperRefreshLayout.setOnLoadListener(this);
        mSuperRefreshLayout.setOnSuperRefreshListener(this);
        myTicketAdapter = new OverdueTicketAdapter(mData, this);
        // setDataAdapter returns the wrapper adapter that onPostExecute notifies; the header view
        // is added after it.
        superAdapter = mSuperRefreshLayout.setDataAdapter(myTicketAdapter);
        mSuperRefreshLayout.addHeaderView(headView);
        initData();
    }

    private void initData() {
        List<NameValuePair> list = new ArrayList<>();
        HttpRequestTask conversationTask = new HttpRequestTask(exerciseTaskHandler);
        conversationTask.setObjClass(CouponResult.class);
        // The status filter is a fixed string, and the page goes as text, e.g. currentPage 1 is
        // sent as "1".
        list.add(new BasicNameValuePair("status", "2,9,3"));
        list.add(new BasicNameValuePair("page", "" + currentPage));
        list.add(new BasicNameValuePair("rows", "10"));
        conversationTask.execute(new TaskParameters[]{new TaskParameters("/shch/coupon/getCouponList", list)});
    }

    private HttpTaskHandler exerciseTaskHandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {

        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPostExecute(JsonResult result) {
            if (result.isSucess()) {
                CouponResult results = (CouponResult) result;
                if (results.getData() != null && results.getData().size() > 0) {
                    // Results are always appended, never replaced, so mData must be emptied before
                    // page 1 is requested again, as onRefresh does.
                    mData.addAll(results.getData());

                }
                // notifyUpdate also runs when the page is empty, so the layout still learns the
                // total, e.g. 0 when there are no coupons.
                superAdapter.notifyUpdate(results.getTotal());
            } else {
                // On failure the server's message is shown and the layout switches to its network
                // error state, whose reload calls onReload.
                MsgUtil.ToastShort(result.getMessage());
                mSuperRefreshLayout.errorNetWork();
            }
        }
    };

    @Override
    public void onLoad() {
        // Example: after the first page currentPage is 1, so the next load requests page 2 with
        // rows 10.
        currentPage += 1;
        initData();
    }

    @Override
    public void onRefresh() {
        currentPage = 1;
        // Calling removeAll with the list itself empties it, so the page-1 reply is not appended
        // after old rows.
        mData.removeAll(mData);
        initData();
    }

    @Override
    public void onReload() {
        // Reloading after an error does the same as a refresh: clear the list and request page 1.
        onRefresh();
    }
}
