/*
 * Shows a paged list of foods for one category, 20 rows per page. initView binds a FoodAdapter
 * over mData and reads the category id from the arguments bundle. delayLoad sends the first
 * request, and refresh and load-more set requestPage before calling initData again. foodHandler
 * merges each page into mData and passes the server total to the refresh layout.
 */
package com.dorvinor.health.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.adapter.FoodAdapter;
import com.dorvinor.health.android.entity.baseLibrary.Food;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.task.result.JsonResultSuggestObjectFood;
import com.dorvinor.health.android.view.SuperRefreshLayout;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NSMealFoodFragment extends BaseFragment implements SuperRefreshLayout.OnLoadListener, SuperRefreshLayout.OnSuperRefreshListener {

    private String type;
    private String typecls;
    private SuperRefreshLayout mSuperRefreshLayout;
    private List<Food> mData = new ArrayList<>();
    /**
     * Counts from 1. It is set before each request and stepped back when a later page fails.
     */
    private int requestPage = 1;
    private int total;
    private FoodAdapter foodAdapter;
    private SuperRefreshLayout.SuperAdapter mAdapter;

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("NSMealFoodFragment"); //统计页面
        MobclickAgent.onResume(getContext());
        TCAgent.onPageStart(getContext(), "NSMealFoodFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("NSMealFoodFragment");
        MobclickAgent.onPause(getContext());
        TCAgent.onPageEnd(getContext(), "NSMealFoodFragment");
    }

    @Override
    public View onCreateView_(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_ns_meal_food, null);
    }

    @Override
    public void initView() {
        mSuperRefreshLayout = (SuperRefreshLayout) getView().findViewById(R.id.mSuperRefreshLayout);
        mSuperRefreshLayout.setOnSuperRefreshListener(this);
        mSuperRefreshLayout.setOnLoadListener(this);
        foodAdapter = new FoodAdapter(mData, getActivity());
        mAdapter = mSuperRefreshLayout.setDataAdapter(foodAdapter);

        // The fragment must be created with an arguments bundle; type is read here, before
        // delayLoad sends it as the request parameter.
        Bundle mBundle = getArguments();
        type = mBundle.getString("type");
        typecls = mBundle.getString("typecls");
    }

    @Override
    public void delayLoad() {
        initData();
    }

    private void initData() {

        List<NameValuePair> foodList = new ArrayList<NameValuePair>();
        foodList.add(new BasicNameValuePair("type", type));
        // Sends the current requestPage, so onRefresh and onLoad set it before calling initData.
        foodList.add(new BasicNameValuePair("page", requestPage + ""));
        foodList.add(new BasicNameValuePair("rows", "20"));

        HttpRequestTask conversationTask = new HttpRequestTask(foodHandler);
        conversationTask.setObjClass(JsonResultSuggestObjectFood.class);
        conversationTask.execute(new TaskParameters("/G020601o", foodList));
    }

    private HttpTaskHandler foodHandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {

        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPostExecute(JsonResult result) {
            if (result.isSucess()) {
                JsonResultSuggestObjectFood foodList = (JsonResultSuggestObjectFood) result;
                // total is updated from every successful response, even one whose data is null.
                total = foodList.getTotal();
                // Null data leaves mData as it was, even on page 1, so old items stay visible.
                if (foodList.getData() != null) {
                    if (requestPage == 1) { //请求第一页时清空数据
                        mData.clear();
                    }
                    mData.addAll(foodList.getData());
                }
            } else if (requestPage > 1) {
                requestPage--;
            }
            // Notified in every case, so the layout always receives the latest total.
            mAdapter.notifyUpdate(total);
        }
    };

    @Override
    public void onRefresh() {
        requestPage = 1;
        initData();
    }

    @Override
    public void onReload() {
        onRefresh();
    }

    @Override
    public void onLoad() {
        // Incremented before the request; foodHandler undoes the step if this page fails.
        requestPage++;
        initData();
    }
}
