/*
 * Shows a weight-loss plan fetched for the "type" passed in the intent and lets the user buy the
 * matching service product. getData posts that type to the plan endpoint, and contentHandler
 * replaces the contents of the shared mData list the adapter was built with. Refresh, reload and
 * load-more all run this same full fetch. The buy button chains two requests: getShopingId asks
 * for a product id, then getActiveData fetches that product's details and getActiveHandler opens
 * ShoppingDetailsActivity with them.
 */
package com.dorvinor.health.android.activity.activity5;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.activityv3.ShoppingDetailsActivity;
import com.dorvinor.health.android.adapter.adapter5.WeightPreceptAdapter;
import com.dorvinor.health.android.entity.JsonGoodsDetailsData;
import com.dorvinor.health.android.entity.JsonGoodsDetailsResult;
import com.dorvinor.health.android.entity.bean.WeightPreceptBean;
import com.dorvinor.health.android.entity.electricity.JsonAllGoodsData;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.Tools;
import com.dorvinor.health.android.view.SuperRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * @DestDescription : 瘦身处方页面
 */

public class WeightPreceptActivity extends BaseActivity implements SuperRefreshLayout.OnSuperRefreshListener, SuperRefreshLayout.OnLoadListener {

    /**
     * Each element is one group of plan entries as returned by the server. The list is handed to
     * WeightPreceptAdapter once and afterwards only changed in place with clear and addAll, never
     * reassigned, so it stays the list the adapter was built with.
     */
    private List<List<WeightPreceptBean.Data>> mData = new ArrayList<>();
    private SuperRefreshLayout msuperrelayout;
    private SuperRefreshLayout.SuperAdapter mAdapter;
    /**
     * Plan type from the intent. Both getData and getShopingId send it as the "type" parameter, so
     * it must be set before either runs.
     */
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weight_precept);
        type = getIntent().getStringExtra("type");
        setThisTitle(getIntent().getStringExtra("title"));
        msuperrelayout = (SuperRefreshLayout) findViewById(R.id.mSuperRefreshLayout);
        msuperrelayout.setLayoutManager(new LinearLayoutManager(this));
        msuperrelayout.setOnSuperRefreshListener(this);
        msuperrelayout.setOnLoadListener(this);
        // contentHandler calls notifyUpdate on the SuperAdapter returned here.
        mAdapter = msuperrelayout.setDataAdapter(new WeightPreceptAdapter(this, mData));
        findViewById(R.id.tv_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getShopingId();
            }
        });
        // Initial load. The buy button keeps the state the layout gives it until contentHandler
        // makes it visible.
        getData();
    }

    @Override
    public void onRefresh() {
        getData();
    }

    @Override
    public void onReload() {
        onRefresh();
    }

    /**
     * Load-more has no page parameter. It repeats the full fetch, and contentHandler replaces the
     * list rather than appending to it.
     */
    @Override
    public void onLoad() {
        getData();
    }

    /**
     * First step of the buy flow. The loading dialog shown in onPreExecute stays up across both
     * chained requests. It is dismissed here on failure, or by getActiveHandler once the product
     * details arrive.
     */
    public void getShopingId() {
        HttpRequestTask contentRequestTask = new HttpRequestTask(new HttpTaskHandler() {
            @Override
            public void onPreExecute() {
                Tools.showLoading(WeightPreceptActivity.this);
            }

            @Override
            public void onProgressUpdate(Integer... values) {

            }

            @Override
            public void onPostExecute(JsonResult result) {
                if (result.isSucess()) {
                    // On success the message field carries the product id, which becomes the id
                    // parameter of the detail request.
                    getActiveData(result.getMessage());
                } else {
                    Tools.disShowDialog();
                    MsgUtil.ToastShort("网络错误");
                }
            }
        });
        contentRequestTask.setObjClass(JsonResult.class);
        List<NameValuePair> contentList = new ArrayList<NameValuePair>();
        contentList.add(new BasicNameValuePair("type", type));
        contentRequestTask.execute(new TaskParameters("/health/getWeightServiceProduct", contentList));
    }

    public void getActiveData(String id) {
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("id", id));
        HttpRequestTask requestTask = new HttpRequestTask(getActiveHandler);
        requestTask.setObjClass(JsonGoodsDetailsResult.class);
        requestTask.execute(new TaskParameters("/shopping/productDetail", list));
    }

    /**
     * Copies each field of the product detail into a JsonAllGoodsData, which is passed to
     * ShoppingDetailsActivity as the "data" extra.
     */
    private HttpTaskHandler getActiveHandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {
        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPostExecute(JsonResult result) {
            Tools.disShowDialog();
            if (result.isSucess()) {
                JsonGoodsDetailsData jsonGoodsDetailsData = ((JsonGoodsDetailsResult) result).getData();
                // This local mData shadows the list field. Only the new goods object is filled
                // here, and the plan list is untouched.
                JsonAllGoodsData mData = new JsonAllGoodsData();
                mData.setCatalogID(jsonGoodsDetailsData.getCatalogID());
                mData.setId(jsonGoodsDetailsData.getId());

                mData.setIntroduce(jsonGoodsDetailsData.getIntroduce());
                mData.setName(jsonGoodsDetailsData.getName());
                mData.setNowPrice(jsonGoodsDetailsData.getNowPrice());
                mData.setPicture(jsonGoodsDetailsData.getPicture());
                mData.setPrice(jsonGoodsDetailsData.getPrice());
                mData.setSale(jsonGoodsDetailsData.getSale());
                mData.setSellcount(jsonGoodsDetailsData.getSellcount());
                mData.setStock(jsonGoodsDetailsData.getStock());
                mData.setActivtystr(jsonGoodsDetailsData.getActivtystr());
                mData.setCouponPrint(jsonGoodsDetailsData.getCouponPrint());
                mData.setSellerId(jsonGoodsDetailsData.getSellerId());
                mData.setGiftID(jsonGoodsDetailsData.getGiftID());

                mData.setCouponContent1(jsonGoodsDetailsData.getCouponContent1());
                mData.setCouponContent2(jsonGoodsDetailsData.getCouponContent2());
                mData.setActivtyKeyword(jsonGoodsDetailsData.getActivtyKeyword());
                mData.setActivtycontent(jsonGoodsDetailsData.getActivtyContent());
                mData.setActivtyIntroduce(jsonGoodsDetailsData.getActivtyIntroduce());

                mData.setUnit(jsonGoodsDetailsData.getUnit());
                mData.setExpressweight(jsonGoodsDetailsData.getExpressweight());
                mData.setMinGroupCount(jsonGoodsDetailsData.getMinGroupCount());
                mData.setThirtyFlag(jsonGoodsDetailsData.getThirtyFlag());

                startActivity(new Intent(WeightPreceptActivity.this, ShoppingDetailsActivity.class).putExtra("data", mData));
            } else {
                // On failure the server's message is shown as is and no screen is opened.
                MsgUtil.ToastShort(result.getMessage());
            }
        }
    };

    private HttpTaskHandler contentHandler = new HttpTaskHandler() {

        @Override
        public void onPreExecute() {

        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPostExecute(JsonResult result) {

            if (result.isSucess()) {
                WeightPreceptBean contentList = (WeightPreceptBean) result;
                // A successful reply with null data leaves the current list, the adapter and the
                // buy button untouched.
                if (contentList.getData() != null) {
                    mData.clear();
                    mData.addAll(contentList.getData());
                    mAdapter.notifyUpdate(mData.size());
                    // The buy button is made visible here, once a plan has loaded.
                    findViewById(R.id.tv_buy).setVisibility(View.VISIBLE);
                }

            } else {
                MsgUtil.ToastShort("数据获取失败");
                // Marks the load view as a network error. The list keeps whatever it held before.
                msuperrelayout.mLoadView.errorNet();
            }
        }
    };

    /**
     * Posts the plan type to the plan endpoint. The reply is parsed as WeightPreceptBean and
     * handled by contentHandler.
     */
    private void getData() {
        HttpRequestTask contentRequestTask = new HttpRequestTask(contentHandler);
        contentRequestTask.setObjClass(WeightPreceptBean.class);
        List<NameValuePair> contentList = new ArrayList<NameValuePair>();
        contentList.add(new BasicNameValuePair("type", type));
        contentRequestTask.execute(new TaskParameters("/health/getWeightManagementPlan", contentList));
    }
}
