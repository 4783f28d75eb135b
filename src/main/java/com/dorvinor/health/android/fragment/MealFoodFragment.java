/*
 * Shows a paged list of foods for one category, given by the 'type' argument, and lets the user
 * search it by name. Each load posts type, page, rows=20 and an optional name to /G020601o through
 * an HttpRequestTask, and foodHandler merges the reply into mData, which the FoodAdapter inside
 * SuperRefreshLayout displays. requestPage, searchinfo and total are shared by the search button,
 * the refresh and load-more callbacks and that handler. A refresh clears the search and restarts
 * at page 1, load-more advances one page, and a failed later page steps requestPage back.
 */
package com.dorvinor.health.android.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.adapter.FoodAdapter;
import com.dorvinor.health.android.entity.baseLibrary.Food;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.task.result.JsonResultSuggestObjectFood;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.Tools;
import com.dorvinor.health.android.view.SuperRefreshLayout;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MealFoodFragment extends BaseFragment implements View.OnClickListener, SuperRefreshLayout.OnLoadListener, SuperRefreshLayout.OnSuperRefreshListener {
    /**
     * Category id sent as the 'type' request parameter; read from the arguments in initView.
     */
    private String type;
    private FoodAdapter foodAdapter;
    private List<Food> mData = new ArrayList<>();
    private SuperRefreshLayout mSuperRefreshLayout;
    private SuperRefreshLayout.SuperAdapter mAdapter;
    /**
     * Total item count reported by the server; kept from the last successful reply and passed
     * again unchanged when a request fails.
     */
    private int total;
    private EditText et_search;
    private TextView btn_search;
    private String typecls;
    /**
     * 1-based page of the current request; onLoad raises it before requesting and foodHandler
     * lowers it again if that page fails.
     */
    private int requestPage = 1;

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MealFoodFragment"); //统计页面
        MobclickAgent.onResume(getContext());
        TCAgent.onPageStart(getContext(), "MealFoodFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MealFoodFragment"); //统计页面
        MobclickAgent.onPause(getContext());
        TCAgent.onPageEnd(getContext(), "MealFoodFragment");
    }

    @Override
    public View onCreateView_(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 创建对应的view
        View view = View.inflate(getActivity(), R.layout.fragment_meal_food, null);
        return view;
    }

    @Override
    public void initView() {
        et_search = (EditText) getView().findViewById(R.id.et_search);
        btn_search = (TextView) getView().findViewById(R.id.btn_search);
        btn_search.setOnClickListener(this);

        mSuperRefreshLayout = (SuperRefreshLayout) getView().findViewById(R.id.mSuperRefreshLayout);
        mSuperRefreshLayout.setOnSuperRefreshListener(this);
        mSuperRefreshLayout.setOnLoadListener(this);
        foodAdapter = new FoodAdapter(mData, getActivity());
        mAdapter = mSuperRefreshLayout.setDataAdapter(foodAdapter);

        // initView requires arguments holding 'typecls', since both the bundle and that string are
        // used without a null check.
        Bundle mBundle = getArguments();
        type = mBundle.getString("type");
        MsgUtil.LogTag("type==" + type);
        typecls = mBundle.getString("typecls");
        MsgUtil.LogTag("typecls=" + typecls);

        // typecls only picks the search hint; the request itself sends type alone. A value
        // matching none of the four cases, such as the 'food' passed by MedicalMealFoodFragment,
        // keeps the layout's default hint.
        if (typecls.equals("meal")) {
            et_search.setHint("请输入要查询的食谱");
        }
        if (typecls.equals("special_food")) {
            et_search.setHint("请输入要查询的食物");
        }
        if (typecls.equals("medical_yc")) {
            et_search.setHint("请输入要查询的药材");
        }
        if (typecls.equals("meal_precription")) {
            et_search.setHint("请输入要查询的膳食");
        }

        // The first page is requested as soon as the views are bound, so delayLoad has nothing
        // left to do here.
        initData();
    }

    @Override
    public void delayLoad() {

    }

    @Override
    public void onClick(View v) {
        //关闭输入键盘
        InputMethodManager inputmanger = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputmanger.hideSoftInputFromWindow(et_search.getWindowToken(), 0);

        // The keyboard is hidden for any click before the id check. An empty box sets searchinfo
        // to empty without reloading, so the next page loads with no name filter.
        if (v.getId() == R.id.btn_search) {
            searchinfo = et_search.getText().toString().trim();
            if (!TextUtils.isEmpty(searchinfo)) {
                // A new search restarts at page 1 so the handler replaces mData instead of
                // appending to it.
                requestPage = 1;
                initData();
            }

        }
    }

    /**
     * Trimmed search text; when non-empty it adds the 'name' parameter and makes foodHandler show
     * and dismiss a loading dialog.
     */
    private String searchinfo;

    private void initData() {
        //调用网络请求
        List<NameValuePair> foodList = new ArrayList<>();
        foodList.add(new BasicNameValuePair("type", type));
        foodList.add(new BasicNameValuePair("page", requestPage + ""));
        foodList.add(new BasicNameValuePair("rows", 20 + ""));
        if (!TextUtils.isEmpty(searchinfo)) {
            foodList.add(new BasicNameValuePair("name", searchinfo));
        }

        HttpRequestTask conversationTask = new HttpRequestTask(foodHandler);
        conversationTask.setObjClass(JsonResultSuggestObjectFood.class);
        conversationTask.execute(new TaskParameters("/G020601o", foodList));
    }


    private HttpTaskHandler foodHandler = new HttpTaskHandler() {

        @Override
        public void onPreExecute() {
            // Only requests carrying search text show the loading dialog, and onPostExecute tests
            // the same condition to dismiss it.
            if (!TextUtils.isEmpty(searchinfo)) {
                Tools.showLoading(getActivity());
            }
        }

        @Override
        public void onProgressUpdate(Integer... values) {
        }

        @Override
        public void onPostExecute(JsonResult result) {
            if (!TextUtils.isEmpty(searchinfo)) {
                Tools.disShowDialog();
            }
            // On success page 1 replaces mData and later pages append to it; a null data list
            // leaves mData unchanged while total is still updated.
            if (result.isSucess()) {
                JsonResultSuggestObjectFood foodList = (JsonResultSuggestObjectFood) result;
                total = foodList.getTotal();
                if (foodList.getData() != null) {
                    if (requestPage == 1) {
                        mData.clear();
                    }
                    mData.addAll(foodList.getData());
                }
            } else if (requestPage > 1) {
                requestPage--;
            }
            // The adapter is notified after success and failure alike, with the previous total
            // when the request failed.
            mAdapter.notifyUpdate(total);
        }
    };

    /**
     * 实现刷新类的方法
     */
    @Override
    public void onRefresh() {
        // A pull refresh drops the search text so the whole category reloads from page 1.
        et_search.setText(null);
        searchinfo = null;
        requestPage = 1;
        initData();
    }

    @Override
    public void onReload() {
        // Reload behaves exactly like a pull refresh.
        onRefresh();
    }

    @Override
    public void onLoad() {
        // The page is raised before the request; foodHandler appends the reply or steps the page
        // back on failure.
        requestPage++;
        initData();
    }

}
