/*
 * Shows a paged, searchable list of foods fetched from /G020601o. initView binds the adapter to
 * the shared mData list and reads the food type from the fragment arguments. delayLoad, search,
 * pull-to-refresh and load-more all call initData, which requests 20 rows of the current
 * requestPage. foodHandler replaces mData for page 1 or appends for later pages, then passes the
 * server total to the refresh layout. requestPage is the only paging state: onLoad raises it, and
 * refresh and search reset it to 1.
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
import com.dorvinor.health.android.adapter.NutrimentAdapter;
import com.dorvinor.health.android.entity.baseLibrary.Food;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.task.result.JsonResultSuggestObjectFood;
import com.dorvinor.health.android.utils.Tools;
import com.dorvinor.health.android.view.SuperRefreshLayout;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NutrimentFragment extends BaseFragment implements View.OnClickListener, SuperRefreshLayout.OnLoadListener, SuperRefreshLayout.OnSuperRefreshListener {

    private SuperRefreshLayout mSuperRefreshLayout;
    private NutrimentAdapter nutrimentAdapter;
    private SuperRefreshLayout.SuperAdapter mAdapter;
    private EditText et_search;
    private TextView btn_search;
    private String searchinfo;
    private String type;
    private List<Food> mData = new ArrayList<Food>();
    /**
     * One-based page to request next; foodHandler rolls it back when a later page fails.
     */
    private int requestPage = 1;
    /**
     * Row count from the last successful response, passed to notifyUpdate after every request.
     */
    private int total;
    private String typecls;

    private HttpTaskHandler foodHandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {
            // The loading dialog shows only while a search term is set, and the same check in
            // onPostExecute dismisses it.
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
            if (result.isSucess()) {
                JsonResultSuggestObjectFood foodList = (JsonResultSuggestObjectFood) result;
                total = foodList.getTotal();
                if (foodList.getData() != null) {
                    // Page 1 replaces the list, so a refresh or a new search does not append to
                    // old results.
                    if (requestPage == 1) {
                        mData.clear();
                    }
                    mData.addAll(foodList.getData());
                }
            } else if (requestPage > 1) {
                requestPage--;
            }
            // Also called on failure, with the last known total.
            mAdapter.notifyUpdate(total);
        }
    };


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("NutrimentFragment");
        MobclickAgent.onResume(getContext());
        TCAgent.onPageStart(getContext(), "NutrimentFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("NutrimentFragment");
        MobclickAgent.onPause(getContext());
        TCAgent.onPageEnd(getContext(), "NutrimentFragment");
    }


    @Override
    public View onCreateView_(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_nutriment, null);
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
        nutrimentAdapter = new NutrimentAdapter(mData, getActivity());
        mAdapter = mSuperRefreshLayout.setDataAdapter(nutrimentAdapter);
        Bundle mBundle = getArguments();
        // The arguments must be set, and "type" is sent with every request.
        type = mBundle.getString("type");
        typecls = mBundle.getString("typecls");
    }

    @Override
    public void delayLoad() {
        initData();
    }

    @Override
    public void onClick(View v) {
        // Any click hides the soft keyboard first.
        InputMethodManager inputmanger = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputmanger.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
        switch (v.getId()) {
            case R.id.btn_search:
                searchinfo = et_search.getText().toString().trim();
                // An empty search box makes the tap do nothing, so the current list stays.
                if (!TextUtils.isEmpty(searchinfo)) {
                    requestPage = 1;
                    initData();
                }
                break;


        }
    }

    private void initData() {
        List<NameValuePair> foodList = new ArrayList<>();
        foodList.add(new BasicNameValuePair("type", type));
        foodList.add(new BasicNameValuePair("page", requestPage + ""));
        foodList.add(new BasicNameValuePair("rows", "20"));
        // The box is read on every request, so a load-more sends the name filter whenever the box
        // holds text, even if search was not pressed.
        searchinfo = et_search.getText().toString().trim();
        if (!TextUtils.isEmpty(searchinfo)) {
            foodList.add(new BasicNameValuePair("name", searchinfo));
        }
        HttpRequestTask conversationTask = new HttpRequestTask(foodHandler);
        conversationTask.setObjClass(JsonResultSuggestObjectFood.class);
        conversationTask.execute(new TaskParameters("/G020601o", foodList));
    }

    @Override
    public void onRefresh() {
        // The box is cleared first because initData reads it, so a refresh returns the unfiltered
        // first page.
        et_search.setText(null);
        searchinfo = null;
        requestPage = 1;
        initData();
    }

    @Override
    public void onReload() {
        // A reload works exactly like a pull-to-refresh.
        onRefresh();
    }

    @Override
    public void onLoad() {
        // The page is raised before the request, and foodHandler lowers it again if the request
        // fails.
        requestPage++;
        initData();
    }
}
