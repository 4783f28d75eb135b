/*
 * Lets the user pick coupons for an order and returns the choice to the caller. onCreate reads the
 * order amount, the seller id, the ticket ids selected earlier and a flag from the intent.
 * initView then connects the list to TicketChooseAdapter and requests the first page. Pages of ten
 * coupons with status 0 are loaded into mData, which the adapter shares; a refresh resets to page
 * 1 and a load advances one page. The confirm button checks the adapter's running total against
 * the order amount and, if it is enough, returns the selection with RESULT_OK and finishes.
 */
package com.dorvinor.health.android.activity.activity4;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.adapter.adapter4.TicketChooseAdapter;
import com.dorvinor.health.android.entity.bean.CouponResult;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.view.SuperRefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class TicketChooseActivity extends BaseActivity
        implements SuperRefreshLayout.OnLoadListener,SuperRefreshLayout.OnSuperRefreshListener {
    private SuperRefreshLayout mSuperRefreshLayout;
    /**
     * 1-based page sent with each request. onRefresh resets it, onLoad increments it, and the
     * handler clears mData only when it is 1.
     */
    private int currentPage=1;
    /**
     * The same list instance is passed to TicketChooseAdapter, so changes made by the handler are
     * what the adapter shows.
     */
    private List<CouponResult.Data> mData=new ArrayList<>();
    private  TicketChooseAdapter  ticketChooseAdapter;
    private   SuperRefreshLayout.SuperAdapter  mAdapter;
    private  List<String> ticketList;//过来的时候带过来的ticketID
    private String sellerId;//订单的sellerId
    private boolean isCard;//是否是买卡券的人
    private TextView tv_ok;
    public   double money;//订单上的钱
    public double selectMoney;//带过来的钱
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_choose);
        // Both amounts default to 0 when the caller does not supply them.
        money=getIntent().getDoubleExtra("money",0);
        selectMoney=getIntent().getDoubleExtra("selectMoney",0);
        sellerId=getIntent().getStringExtra("sellerId");
        MsgUtil.LogTag("TicketChooseActivity..sellerId="+sellerId);
        // The flag is read from the extra named "ConfirmOrderAdapter".
        isCard=getIntent().getBooleanExtra("ConfirmOrderAdapter",false);
        ticketList=(List<String>) getIntent().getSerializableExtra("ticketList");
        initView();
    }

    private void initView() {
        tv_ok=(TextView)findViewById(R.id.tv_ok);
        tv_ok.setOnClickListener(this);
        mSuperRefreshLayout=(SuperRefreshLayout)findViewById(R.id.mSuperRefreshLayout);
        mSuperRefreshLayout.setOnLoadListener(this);
        mSuperRefreshLayout.setOnSuperRefreshListener(this);
        // The adapter receives the incoming ticket ids. onClick later reads the adapter's
        // currentMoney and ticketList, not this activity's fields.
        ticketChooseAdapter=new TicketChooseAdapter(mData,this,ticketList);
        mAdapter=mSuperRefreshLayout.setDataAdapter(ticketChooseAdapter);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initData();//获取数据
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_ok:
                if(isCard){//如果是买卡券的人进来了
                    String servicerate="";
                    // The selected total must be at least the order amount. Example: with money
                    // 50, a currentMoney of 60 returns the selection, while 40 shows a toast and
                    // keeps the screen open.
                    if(ticketChooseAdapter.currentMoney>=money){//成功
                        for(CouponResult.Data data:mData){
                            // The service rate comes from the loaded coupon whose id matches the
                            // first selected id, so get(0) needs at least one selected id here. If
                            // no loaded coupon matches, an empty string is returned.
                            if(data.getId().equals(ticketChooseAdapter.ticketList.get(0))){
                                servicerate=data.getServicerate();
                                break;
                            }
                        }
                        // The result is the intent that started this screen, with the chosen
                        // total, seller id, selected ids and service rate added as extras.
                        setResult(RESULT_OK,getIntent());
                        getIntent().putExtra("selectMoney",ticketChooseAdapter.currentMoney);
                        getIntent().putExtra("sellerId",sellerId);
                        getIntent().putExtra("ticketId",(Serializable)ticketChooseAdapter.ticketList);
                        getIntent().putExtra("ticketServicerate",servicerate);
                        finish();
                    }else{
                        MsgUtil.ToastShort("卡券金额不足,请重新选择");
                    }
                }else{
                    // Runs the same check and returns the same result as the branch above.
                    String servicerate="";
                    if(ticketChooseAdapter.currentMoney>=money){
                        for(CouponResult.Data data:mData){
                            if(data.getId().equals(ticketChooseAdapter.ticketList.get(0))){
                                servicerate=data.getServicerate();
                                break;
                            }
                        }

                        setResult(RESULT_OK,getIntent());
                        getIntent().putExtra("selectMoney",ticketChooseAdapter.currentMoney);
                        getIntent().putExtra("sellerId",sellerId);
                        getIntent().putExtra("ticketId",(Serializable)ticketChooseAdapter.ticketList);
                        getIntent().putExtra("ticketServicerate",servicerate);
                        finish();
                    }else{
                        MsgUtil.ToastShort("卡券金额不足,请重新选择");
                    }
                }
                break;
        }

    }

    private HttpTaskHandler exerciseTaskHandler=new HttpTaskHandler() {
        @Override
        public void onPreExecute() {

        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPostExecute(JsonResult result) {
            if(result.isSucess()){
                CouponResult results=(CouponResult) result;

                if (results.getData() != null &&
                        results.getData().size() > 0) {
                    if (currentPage == 1) {
                        // Removing a list's elements from the list itself empties it, so a first
                        // page replaces whatever was shown before.
                        mData.removeAll(mData);
                    }
                    mData.addAll(results.getData());
                    // Passes the server's total rather than the list size, so the layout knows how
                    // many rows exist in all.
                    mAdapter.notifyUpdate(results.getTotal());
                } else {
                    // An empty first page also clears the list. An empty later page keeps the list
                    // and reports its current size as the total.
                    if (currentPage == 1) {
                        mData.removeAll(mData);
                    }
                    mAdapter.notifyUpdate(mData.size());
                }
            }else{
                // Shows the server's message and switches the layout to its network error state.
                MsgUtil.ToastShort(result.getMessage());
                mSuperRefreshLayout.errorNetWork();
            }
        }
    };

    @Override
    public void onLoad() {
        currentPage++;
        initData();
    }

    @Override
    public void onRefresh() {
        currentPage=1;
        initData();
    }

    @Override
    public void onReload() {
        onRefresh();
    }

    //获取数据
    private void initData(){
        // Every request asks for status "0" and ten rows. sellerId is sent only when it is
        // non-empty, so a null or empty id leaves the parameter out.
        List<NameValuePair> list=new ArrayList<>();
        HttpRequestTask conversationTask = new HttpRequestTask(exerciseTaskHandler);
        conversationTask.setObjClass(CouponResult.class);
        list.add(new BasicNameValuePair("status", "0"));
        list.add(new BasicNameValuePair("page", currentPage + ""));
        if(!TextUtils.isEmpty(sellerId))
            list.add(new BasicNameValuePair("sellerId", sellerId));
        list.add(new BasicNameValuePair("rows", "10"));
        conversationTask.execute(new TaskParameters("/shch/coupon/getCouponList", list));
    }

}
