/*
 * Shows the member's point balance and a paged list of point records fetched from
 * "member/pointList", twenty rows per request. initView builds a header view holding the balance
 * text and hands the list adapter to SuperRefreshLayout, and initData posts a request for
 * currentPage. Refresh and reload reset currentPage to 1, and load-more increments it. The
 * response handler clears mData only for page 1, appends the returned records, and steps
 * currentPage back when a later page fails. Every response, successful or not, ends with
 * notifyUpdate(total) on the adapter wrapper.
 */
package com.dorvinor.health.android.activity.activityv3;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.adapter.MyWalletListAdapter;
import com.dorvinor.health.android.entity.myWallet.WalletData;
import com.dorvinor.health.android.entity.myWallet.WalletJsonResult;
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

//个人中心-我的钱包业面

public class MyWalletActivity extends BaseActivity implements SuperRefreshLayout.OnLoadListener, SuperRefreshLayout.OnSuperRefreshListener {
    private ImageView iv_back;
    private TextView tv_money;
    /**
     * 1-based page number sent as "page". onRefresh and onLoad change it before each request, and
     * the failure branch of walletTaskHandler can undo an increment.
     */
    private int currentPage = 1;
    /**
     * Record count reported by the last successful response; a failed request leaves it unchanged,
     * so notifyUpdate receives the previous total.
     */
    private int total;
    private TextView tv_shuoming;
    private SuperRefreshLayout mSuperRefreshLayout;
    private RecyclerView re_mat;
    /**
     * Backing list shared with MyWalletListAdapter; walletTaskHandler clears and appends to this
     * same instance rather than replacing it.
     */
    private List<WalletData> mData = new ArrayList<WalletData>();
    private LinearLayoutManager linearLayoutManager;
    private MyWalletListAdapter myWalletListAdapter;
    private SuperRefreshLayout.SuperAdapter superAdapter;
    private View headView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);
        initView();
        initData();
    }

    private void initView() {
        tv_shuoming = (TextView) findViewById(R.id.tv_shuoming);
        tv_shuoming.setOnClickListener(this);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mSuperRefreshLayout = (SuperRefreshLayout) findViewById(R.id.mSuperRefreshLayout);
        headView = View.inflate(HApplication.getInstance(), R.layout.my_wallet_detail, null);
        // The balance text is looked up in headView, not in the activity layout, because it lives
        // in the header added to the refresh layout below.
        tv_money = (TextView) headView.findViewById(R.id.tv_money);
        re_mat = (RecyclerView) headView.findViewById(R.id.re_mat);
        re_mat.setLayoutManager(linearLayoutManager);
        mSuperRefreshLayout.setOnLoadListener(this);
        mSuperRefreshLayout.setOnSuperRefreshListener(this);
        myWalletListAdapter = new MyWalletListAdapter(mData, this);
        // The returned SuperAdapter is kept because walletTaskHandler calls its notifyUpdate after
        // each response.
        superAdapter = mSuperRefreshLayout.setDataAdapter(myWalletListAdapter);
        mSuperRefreshLayout.addHeaderView(headView);
    }

    private void initData() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("page", "" + currentPage));
        params.add(new BasicNameValuePair("rows", "20"));
        final HttpRequestTask httpRequestTask = new HttpRequestTask(walletTaskHandler);
        httpRequestTask.setObjClass(WalletJsonResult.class);
        // The response is parsed as WalletJsonResult, which is why onPostExecute can cast the
        // JsonResult to that type.
        httpRequestTask.execute(new TaskParameters("member/pointList", params));
    }

    private HttpTaskHandler walletTaskHandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {
        }

        @Override
        public void onProgressUpdate(Integer... integers) {
        }

        @Override
        public void onPostExecute(JsonResult jsonResult) {
            if (jsonResult.isSucess()) {
                WalletJsonResult walletJsonResult = (WalletJsonResult) jsonResult;
                total = walletJsonResult.getTotal();
                // Only a first-page response replaces the list; later pages are appended. For
                // example, a refresh drops the old rows and adds the new page 1, while a load-more
                // that fetches page 2 adds rows after the existing ones.
                if (currentPage == 1) {
                    mData.clear();
                }
                mData.addAll(walletJsonResult.getData());
                // The balance is rewritten from every successful page, not only from page 1.
                tv_money.setText(walletJsonResult.getTotalPoint().toString());
            } else {
                // Rolls back the increment made by onLoad. For example, if onLoad moved the page
                // from 2 to 3 and the request fails, the page returns to 2, so the next load-more
                // asks for page 3 again. Page 1 is never decremented.
                if (currentPage > 1) {
                    currentPage--;
                }
                MsgUtil.ToastError();
            }
            // Runs in both branches, so the layout is notified even after a failed request.
            superAdapter.notifyUpdate(total);
        }
    };

    @Override
    public void onLoad() {
        // Increments before the request is sent; the failure branch of the handler decrements it
        // again.
        currentPage++;
        initData();
    }

    @Override
    public void onRefresh() {
        // Resetting to 1 makes the handler clear mData before adding the fresh rows.
        currentPage = 1;
        initData();
    }

    @Override
    public void onReload() {
        // A reload is handled exactly like a pull-to-refresh.
        onRefresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_shuoming:
                startActivity(new Intent(this, WalletShuomingActivity.class));
                break;
        }
    }
}
