/*
 * Shows a paged list of records from member/pointList, 20 rows per request, under a header whose
 * text shows the response's total point value. onRefresh resets to page 1 and onLoad moves to the
 * next page. Both call initData, and walletTaskHandler merges each response into mData, the list
 * the adapter reads. The fragment also reports page start and end to two analytics agents on
 * resume and pause.
 */
package com.dorvinor.health.android.fragment.fragment4;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.adapter.MyWalletListAdapter;
import com.dorvinor.health.android.entity.myWallet.WalletData;
import com.dorvinor.health.android.entity.myWallet.WalletJsonResult;
import com.dorvinor.health.android.fragment.BaseFragment;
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

public class ShchFragment extends BaseFragment implements SuperRefreshLayout.OnLoadListener, SuperRefreshLayout.OnSuperRefreshListener {

    private SuperRefreshLayout mSuperRefreshLayout;
    private SuperRefreshLayout.SuperAdapter superAdapter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * A 1-based page number sent with each request. onRefresh resets it, onLoad advances it, and a
     * failed load-more steps it back.
     */
    private int currentPage = 1;
    /**
     * Record count from the last successful response, passed to notifyUpdate on both success and
     * failure.
     */
    private int total;
    private View headView;
    private TextView tv_money;
    private TextView tv_shuoming;
    private RecyclerView re_mat;
    private MyWalletListAdapter myWalletListAdapter;
    private List<WalletData> mData = new ArrayList<>();
    private ImageView iv_back;

    @Override
    public void onResume() {
        super.onResume();
        // Page start here pairs with the page end logged under the same name in onPause.
        MobclickAgent.onPageStart("ShchFragment");
        MobclickAgent.onResume(getContext());
        TCAgent.onPageStart(getContext(), "ShchFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ShchFragment");
        MobclickAgent.onPause(getContext());
        TCAgent.onPageEnd(getContext(), "ShchFragment");
    }

    @Override
    public View onCreateView_(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shch, container, false);
    }

    @Override
    public void initView() {
        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mSuperRefreshLayout = (SuperRefreshLayout) findViewById(R.id.mSuperRefreshLayout);
        // The header has no parent when it is inflated. It is attached to the refresh layout
        // below, and its inner RecyclerView gets the vertical layout manager.
        headView = View.inflate(HApplication.getInstance(), R.layout.my_wallet_detail, null);
        tv_money = (TextView) headView.findViewById(R.id.tv_money);
        re_mat = (RecyclerView) headView.findViewById(R.id.re_mat);
        re_mat.setLayoutManager(linearLayoutManager);
        mSuperRefreshLayout.setOnLoadListener(this);
        mSuperRefreshLayout.setOnSuperRefreshListener(this);
        myWalletListAdapter = new MyWalletListAdapter(mData, getActivity());
        // setDataAdapter returns the wrapper that later receives notifyUpdate. The adapter reads
        // mData itself, so changes to that list show up after the wrapper is notified.
        superAdapter = mSuperRefreshLayout.setDataAdapter(myWalletListAdapter);
        mSuperRefreshLayout.addHeaderView(headView);
        // Data is requested here, once the views exist, because delayLoad is left empty.
        initData();
    }

    @Override
    public void delayLoad() {

    }

    private HttpTaskHandler walletTaskHandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {

        }

        @Override
        public void onProgressUpdate(Integer... progress) {

        }

        @Override
        public void onPostExecute(JsonResult result) {
            if (result.isSucess()) {
                WalletJsonResult walletJsonResult = (WalletJsonResult) result;
                total = walletJsonResult.getTotal();
                // Page 1 replaces the list and later pages append, so a refresh after scrolling
                // drops the earlier rows.
                if (currentPage == 1) {
                    mData.clear();
                }
                mData.addAll(walletJsonResult.getData());
                tv_money.setText(walletJsonResult.getTotalPoint().toString());
            } else {
                // Stepping back lets the next onLoad ask for the same page again. For example, if
                // page 3 fails, currentPage returns to 2 and the retry requests 3. Page 1 is never
                // lowered.
                if (currentPage > 1) {
                    currentPage--;
                }
                MsgUtil.ToastError();
            }
            // This runs on both outcomes. After a failure it passes the previous total again.
            superAdapter.notifyUpdate(total);
        }
    };

    private void initData() {
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("page", currentPage + ""));
        list.add(new BasicNameValuePair("rows", "20"));
        HttpRequestTask httpRequestTask;
        httpRequestTask = new HttpRequestTask(walletTaskHandler);
        httpRequestTask.setObjClass(WalletJsonResult.class);
        httpRequestTask.execute(new TaskParameters("member/pointList", list));
    }

    @Override
    public void onLoad() {
        currentPage++;
        initData();
    }

    @Override
    public void onRefresh() {
        currentPage = 1;
        initData();
    }

    @Override
    public void onReload() {
        MsgUtil.ToastShort("重新加载");
        // A reload is a toast followed by an ordinary refresh from page 1.
        onRefresh();
    }


}
