/*
 * Fetches the list of bookable organizations from the server endpoint "canteen/organizationList"
 * and shows it in a RecyclerView. onCreate loads the layout, makes the back button finish the
 * screen and calls getData. getData starts an HttpRequestTask with no parameters, reports to
 * contentHandler, and has the response parsed as OrderInJsonResult. contentHandler.onPostExecute
 * clears the loading view. On success it binds the returned OrderBean list to a new
 * OrderActivityAdapter when that list is not null; on failure it shows the network-error state.
 */
package com.dorvinor.health.android.activity.activity5.service;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.adapter.adapter5.OrderActivityAdapter;
import com.dorvinor.health.android.entity.order.OrderBean;
import com.dorvinor.health.android.entity.order.OrderInJsonResult;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.view.LoadView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 预约服务
 */
public class OrderActivity extends BaseActivity {
    RecyclerView mRecyclerView;
    private LoadView load_view;
    private OrderActivityAdapter orderActivityAdapter;
    private List<OrderBean> mData = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        load_view = (LoadView) findViewById(R.id.load_view);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getData();
    }
    private void getData() {
        List<NameValuePair> attentionList = new ArrayList<NameValuePair>();
        // contentHandler is a field initialized when the object is constructed, so it is already
        // set when onCreate reaches this call, even though it is declared below.
        HttpRequestTask attentionTask = new HttpRequestTask(contentHandler);
        attentionTask.setObjClass(OrderInJsonResult.class);
        attentionTask.execute(new TaskParameters("canteen/organizationList", attentionList));
    }
    private HttpTaskHandler contentHandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {
        }
        @Override
        public void onPostExecute(JsonResult result) {
            // Runs before the success check, so the loading indicator is cleared on both paths; on
            // failure errorNet then replaces it.
            load_view.loadComplete();
            if (result.isSucess()) {
                OrderInJsonResult contentList = (OrderInJsonResult) result;
                // Checking for both null and empty guards the get(0) call in the log line.
                if (contentList.getData() != null && !contentList.getData().isEmpty()) {
                    Log.e("---11111",contentList.getData().get(0).getSummary()+"2222"+contentList.getData().toString());
                }
                // A null list leaves the RecyclerView without an adapter. An empty but non-null
                // list still gets an adapter and so shows no rows.
                if(contentList.getData()!=null) {
                    // The RecyclerView is found and given its layout manager here, each time a
                    // successful result arrives, rather than in onCreate.
                    mRecyclerView=(RecyclerView)findViewById(R.id.mRecyclerView);
                    LinearLayoutManager layoutmanager=new LinearLayoutManager(OrderActivity.this);
                    mRecyclerView.setLayoutManager(layoutmanager);
                    orderActivityAdapter=new OrderActivityAdapter(OrderActivity.this,contentList.getData());
                    mRecyclerView.setAdapter(orderActivityAdapter);
                }
            } else {
                load_view.errorNet();
            }
        }
        @Override
        public void onProgressUpdate(Integer... values) {
        }
    };
}
