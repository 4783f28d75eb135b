/*
 * Shows the user's coupons as a paged list, 10 per request, from /shch/coupon/getCouponList, under
 * a header with a progress bar filled from /shch/coupon/getConsumeRemain. initView sends both
 * requests independently. exerciseTaskHandler appends coupon pages into mData, the list
 * MyTicketAdapter reads, and progressBarHandler fills the header. Refresh clears mData and
 * restarts at page 1, and load-more asks for the next page. Items the adapter reports through onId
 * are removed from mData and animated out. A link above the list opens OverdueTicketActivity.
 */
package com.dorvinor.health.android.fragment.fragment4;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.activity4.OverdueTicketActivity;
import com.dorvinor.health.android.adapter.adapter4.MyTicketAdapter;
import com.dorvinor.health.android.entity.TicketProgressBarResult;
import com.dorvinor.health.android.entity.bean.CouponResult;
import com.dorvinor.health.android.fragment.BaseFragment;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.UnitConversionUtils;
import com.dorvinor.health.android.view.SuperRefreshLayout;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class TicketFragment extends BaseFragment implements SuperRefreshLayout.OnLoadListener, SuperRefreshLayout.OnSuperRefreshListener, MyTicketAdapter.OnIdListener {

    private SuperRefreshLayout mSuperRefreshLayout;
    private SuperRefreshLayout.SuperAdapter superAdapter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * A 1-based page number. onRefresh resets it and onLoad advances it. A failed request leaves
     * it unchanged.
     */
    private int currentPage = 1;
    private int total;
    private View headView;
    private TextView tv_progress;
    private TextView tv_declare;
    private RecyclerView recyclerView;
    private MyTicketAdapter myTicketAdapter;
    private List<CouponResult.Data> mData = new ArrayList<>();
    private ProgressBar pb_progressbar;
    private TextView tv_invalid;

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("TicketFragment");
        MobclickAgent.onResume(getContext());
        TCAgent.onPageStart(getContext(), "TicketFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("TicketFragment");
        MobclickAgent.onPause(getContext());
        TCAgent.onPageEnd(getContext(), "TicketFragment");
    }

    @Override
    public View onCreateView_(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ticket, container, false);
    }

    @Override
    public void initView() {
        tv_invalid = (TextView) findViewById(R.id.tv_invalid);
        // The string is 13 characters long. Indices 5 to 8 are the four characters after the three
        // spaces, and they get the red colour below.
        SpannableString ss = new SpannableString("查看   无效卡券  >>");
        ForegroundColorSpan tvColor = new ForegroundColorSpan(Color.parseColor("#ff0000"));//设置要修改的颜色
        ss.setSpan(tvColor, 5, 9, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);//给要选择的文字设置颜色
        // The size span covers indices 0 to 13, the whole string. It uses 15 dp converted to
        // pixels for the current screen.
        ss.setSpan(new AbsoluteSizeSpan(UnitConversionUtils.dip2px(getActivity(),15)), 0, 13, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);//设置文字大小
        tv_invalid.setText(ss);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mSuperRefreshLayout = (SuperRefreshLayout) findViewById(R.id.mSuperRefreshLayout);
        // The header is inflated without a parent and attached to the refresh layout below. It
        // holds the progress views and the RecyclerView that gets the vertical layout manager.
        headView = View.inflate(HApplication.getInstance(), R.layout.my_wallet_ticket, null);
        pb_progressbar = (ProgressBar) headView.findViewById(R.id.pb_progressbar);
        tv_progress = (TextView) headView.findViewById(R.id.tv_progress);
        tv_declare = (TextView) headView.findViewById(R.id.tv_declare);
        recyclerView = (RecyclerView) headView.findViewById(R.id.re_mat);
        recyclerView.setLayoutManager(linearLayoutManager);
        mSuperRefreshLayout.setOnLoadListener(this);
        mSuperRefreshLayout.setOnSuperRefreshListener(this);
        myTicketAdapter = new MyTicketAdapter(mData, getActivity());
        // The fragment registers itself so that onId receives removal requests from the adapter.
        myTicketAdapter.setOnIdListener(this);
        superAdapter = mSuperRefreshLayout.setDataAdapter(myTicketAdapter);
        mSuperRefreshLayout.addHeaderView(headView);
        tv_invalid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), OverdueTicketActivity.class));
            }
        });
        // The list and the progress bar are two separate requests, and their responses can arrive
        // in either order.
        initData();
        initProgressBar();
    }

    @Override
    public void delayLoad() {

    }

    private HttpTaskHandler exerciseTaskHandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {

        }

        @Override
        public void onProgressUpdate(Integer... progress) {

        }

        @Override
        public void onPostExecute(JsonResult result) {
            if (result.isSucess()) {
                CouponResult results = (CouponResult) result;
                // A null or empty page reports mData.size() as the total. For example, with 10
                // coupons loaded and an empty page 2, the wrapper is told the total is 10.
                if (results.getData() != null) {
                    if (results.getData().size() > 0) {
                        // Pages are only appended here. The list is cleared in onRefresh before
                        // the page-1 request is sent.
                        mData.addAll(results.getData());
                        superAdapter.notifyUpdate(results.getTotal());
                    } else {
                        superAdapter.notifyUpdate(mData.size());
                    }
                } else {
                    superAdapter.notifyUpdate(mData.size());
                }
            } else {
                // The server's message is toasted and the whole layout is switched to its network
                // error state.
                MsgUtil.ToastShort(result.getMessage());
                mSuperRefreshLayout.errorNetWork();
            }
        }
    };

    private HttpTaskHandler progressBarHandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {

        }

        @Override
        public void onProgressUpdate(Integer... progress) {

        }

        @Override
        public void onPostExecute(JsonResult result) {
            if (result.isSucess()) {
                TicketProgressBarResult results = (TicketProgressBarResult) result;
                if (results.getData() != null) {
                    tv_declare.setText(results.getData().getShowStr());
                    // The remaining value is shown over a fixed 50 and passed directly to the
                    // progress bar. How full the bar looks depends on the bar's maximum.
                    tv_progress.setText(results.getData().getRemain() + "/50");
                    pb_progressbar.setProgress(results.getData().getRemain());
                }
            } else {
                MsgUtil.ToastShort(result.getMessage());
                // A failure in this header request also puts the whole list into the network error
                // state, the same as a list failure.
                mSuperRefreshLayout.errorNetWork();
            }
        }
    };

    private void initData() {
        List<NameValuePair> list = new ArrayList<>();
        HttpRequestTask conversationTask;
        conversationTask = new HttpRequestTask(exerciseTaskHandler);
        conversationTask.setObjClass(CouponResult.class);
        // Every request sends status 0 and asks for 10 rows of the current page.
        list.add(new BasicNameValuePair("status", "0"));
        list.add(new BasicNameValuePair("page", currentPage + ""));
        list.add(new BasicNameValuePair("rows", "10"));
        conversationTask.execute(new TaskParameters("/shch/coupon/getCouponList", list));
    }

    private void initProgressBar() {
        List<NameValuePair> list = new ArrayList<>();
        HttpRequestTask conversationTask;
        conversationTask = new HttpRequestTask(progressBarHandler);
        conversationTask.setObjClass(TicketProgressBarResult.class);
        conversationTask.execute(new TaskParameters("/shch/coupon/getConsumeRemain",list));
    }

    @Override
    public void onLoad() {
        currentPage++;
        initData();
    }

    @Override
    public void onRefresh() {
        currentPage = 1;
        // Emptying the list before the request means the old coupons are gone before the new page
        // arrives.
        mData.removeAll(mData);
        initData();
    }

    @Override
    public void onReload() {
        onRefresh();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only logs the visibility change; no data is reloaded.
        Log.e("tag2", "onHiddenChanged方法执行，" + hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.e("tag2", "setUserVisibleHint方法执行，" + isVisibleToUser);
        //这个函数是Fragment显示状态发生变化时被回调的方法，参数为是否显示
    }

    @Override
    public void onId(int position, int layoutPositon) {
        // The item is removed by its index in mData, while the wrapper is notified with the layout
        // position the adapter reported. The two indices are passed separately because they can
        // differ.
        mData.remove(position);
        superAdapter.notifyItemRemoved(layoutPositon);
        Log.e("tag2", "positon=" + position + "   layoutPositon=" + layoutPositon);
    }
}
