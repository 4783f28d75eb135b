/*
 * Shows a two-pane food browser: a left ListView of categories fetched once from "/doG020501o",
 * and a right paged list of foods fetched from "/G020601o" for the selected category. initView
 * starts the category request. titleHandler filters the response into the parallel title (ids) and
 * name (labels) lists, highlights row 0 and requests that category's first page. Row clicks,
 * pull-to-refresh and load-more all call initRightData with the id at the highlighted index, and
 * listHandler merges each page into mData, which NeifuListAdapter shares. requestPage and
 * currentPosition are the shared state: page 1 replaces mData and later pages append.
 */
package com.dorvinor.health.android.fragment.fragment4.yanzhiReport;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.adapter.adapter4.NeifuListAdapter;
import com.dorvinor.health.android.entity.baseLibrary.Food;
import com.dorvinor.health.android.entity.frame.SuggestObject;
import com.dorvinor.health.android.fragment.BaseFragment;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.task.result.JsonResultSuggestObject;
import com.dorvinor.health.android.task.result.JsonResultSuggestObjectFood;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.view.SuperRefreshLayout;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Registers itself on its own SuperRefreshLayout for both load-more (onLoad) and refresh
 * (onRefresh and onReload) callbacks.
 */
public class NeifuFragment extends BaseFragment implements SuperRefreshLayout.OnLoadListener, SuperRefreshLayout.OnSuperRefreshListener {

    private ListView listview_title;

    private SuperRefreshLayout mSuperRefreshLayout;
    /**
     * Index into title of the highlighted category. Only TitleAdapter.setBas writes it, and onLoad
     * and onReload read it to choose which category id to page.
     */
    private int currentPosition;

    /**
     * Category ids and display names are kept in parallel: titleHandler adds to both in the same
     * step, so index i in name (shown in the list) matches index i in title (sent as the type
     * parameter).
     */
    private List<String> title = new ArrayList<>();
    private List<String> name = new ArrayList<>();
    private TitleAdapter titleAdapter;
    /**
     * 1-based page number for the food request. It is reset to 1 on a category switch or refresh
     * and incremented by onLoad, and listHandler clears mData only when it is 1.
     */
    private int requestPage = 1;
    private SuperRefreshLayout.SuperAdapter listAdapter;
    /**
     * Item total reported by the server for the last food page, passed on to
     * listAdapter.notifyUpdate.
     */
    private int total;
    private NeifuListAdapter neifuListAdapter;
    /**
     * Backing list shared by reference with NeifuListAdapter, so listHandler edits it in place and
     * never replaces it.
     */
    private List<Food> mData = new ArrayList<>();

    @Override
    public void onResume() {
        super.onResume();
        // Page-tracking start calls for the two analytics SDKs; onPause ends the same page name so
        // the two calls pair up.
        MobclickAgent.onPageStart("NeifuFragment");
        MobclickAgent.onResume(getContext());
        TCAgent.onPageStart( getContext(),"NeifuFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("NeifuFragment");
        MobclickAgent.onPause(getContext());
        TCAgent.onPageEnd( getContext(),"NeifuFragment");
    }

    @Override
    public View onCreateView_(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_neifu, container, false);
    }

    @Override
    public void initView() {
        listview_title = (ListView) findViewById(R.id.listview_title);
        mSuperRefreshLayout = (SuperRefreshLayout) findViewById(R.id.mSuperRefreshLayout);
        mSuperRefreshLayout.setOnLoadListener(this);
        mSuperRefreshLayout.setOnSuperRefreshListener(this);

        // Requests the categories. The food list is requested only after that response arrives,
        // from titleHandler.
        initTitle();
        neifuListAdapter = new NeifuListAdapter(getActivity(), mData);
        // Keeps the SuperAdapter returned by the layout, because listHandler reports new totals
        // through it rather than through neifuListAdapter.
        listAdapter = mSuperRefreshLayout.setDataAdapter(neifuListAdapter);
        listview_title.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (int i = 0; i < name.size(); i++) {
                    if (i == position) {
                        titleAdapter.setBas(position);
                        titleAdapter.notifyDataSetChanged();
                        break;
                    }
                }
                // A new category starts from page 1 so listHandler replaces the previous
                // category's foods instead of appending to them. Example: clicking row 2
                // highlights it, sets currentPosition to 2 and requests page 1 of title.get(2).
                requestPage = 1;
                initRightData(title.get(position));
            }
        });

    }

    private void initTitle() {
        List<NameValuePair> mealfoodlist = new ArrayList<>();
        // Asks for the category set with id FOODCLS2. The response is parsed as
        // JsonResultSuggestObject, which titleHandler casts back.
        mealfoodlist.add(new BasicNameValuePair("id", "FOODCLS2"));
        HttpRequestTask queryTask = new HttpRequestTask(titleHandler);
        queryTask.setObjClass(JsonResultSuggestObject.class);
        queryTask.execute(new TaskParameters("/doG020501o", mealfoodlist));

    }


    private HttpTaskHandler titleHandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {

        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPostExecute(JsonResult result) {
            if (result.isSucess()) {
                JsonResultSuggestObject meallist = (JsonResultSuggestObject) result;
                List<SuggestObject> list = meallist.getData();
                // A successful response without a data list is handled like an error: a toast is
                // shown and the category lists stay empty.
                if (list == null) {
                    MsgUtil.ToastError();
                } else {
                    // keep only the categories whose id lies in [110, 120)
                    for (SuggestObject s : list) {
                        if (Integer.parseInt(s.getId()) >= (Integer.parseInt("13") - 10) * 10 + 80 && Integer.parseInt(s.getId()) < (Integer.parseInt("13") - 10) * 10 + 90) {
                            title.add(s.getId());
                            name.add(s.getContent());
                        }
                    }

                    // The adapter gets the name list itself, so it shows exactly the labels that
                    // passed the filter. setBas(0) also sets currentPosition to 0, so paging
                    // starts on the first category.
                    titleAdapter = new TitleAdapter(getActivity(), name);
                    listview_title.setAdapter(titleAdapter);
                    titleAdapter.setBas(0);
                    titleAdapter.notifyDataSetChanged();
                    // Highlights row 0 and loads its items when at least one category passed the
                    // filter.
                    if (!title.isEmpty()) {
                        initRightData(title.get(0));
                    }

                }
            } else {
                // An unsuccessful result only shows a toast; both lists stay as they were.
                MsgUtil.ToastShort("服务器错误!");
            }
        }

    };

    /**
     * Renders the category names and colors the selected row's text. The selection is held in
     * chansePosition and mirrored into the fragment's currentPosition.
     */
    private class TitleAdapter extends BaseAdapter {
        Context context;
        List<String> name;


        public TitleAdapter(Context context, List<String> name) {
            this.context = context;
            this.name = name;
        }

        @Override
        public int getCount() {
            return name.size();
        }

        @Override
        public Object getItem(int position) {
            return name.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Each call inflates a new row, so unselected rows always keep the layout's default
            // text color and only the row equal to chansePosition is recolored.
            View view = View.inflate(context, R.layout.item_neifu_title, null);
            TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_name.setText(name.get(position));
            if (chansePosition == position) {
                tv_name.setTextColor(Color.parseColor("#28d5bc"));
            }
            return view;
        }

        /**
         * -1 leaves every row unhighlighted until setBas is first called.
         */
        private int chansePosition = -1;

        public void setBas(int position) {
            chansePosition = position;
            currentPosition=position;
        }
    }

    private HttpTaskHandler listHandler = new HttpTaskHandler() {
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
                // total is updated even when data is null, so notifyUpdate still receives the
                // latest count.
                total = foodList.getTotal();
                if (foodList.getData() != null) {
                    Log.e("NeifuFragment","requestPage=" +requestPage);
                    // Page 1 replaces the shown foods and later pages append. Example: after a
                    // refresh requestPage is 1, so a 20-row response replaces mData; onLoad then
                    // asks for page 2, and those rows are added after the first 20.
                    if (requestPage == 1) {
                        mData.clear();
                    }
                    mData.addAll(foodList.getData());
                }
                listAdapter.notifyUpdate(total);
            } else {
                MsgUtil.ToastShort("服务器错误!");
            }
        }
    };

    //请求
    private void initRightData(String i) {
        // Builds the paged food query: type is the category id, page is requestPage, and rows
        // fixes the page size at 20.
        List<NameValuePair> foodList = new ArrayList<>();
        foodList.add(new BasicNameValuePair("type", i));
        foodList.add(new BasicNameValuePair("page", requestPage + ""));
        foodList.add(new BasicNameValuePair("rows", 20 + ""));
        HttpRequestTask conversationTask = new HttpRequestTask(listHandler);
        conversationTask.setObjClass(JsonResultSuggestObjectFood.class);
        conversationTask.execute(new TaskParameters("/G020601o", foodList));
    }

    @Override
    public void onLoad() {
        // Advances to the next page of the highlighted category. listHandler appends the result
        // because requestPage is now above 1.
        requestPage++;
        initRightData(title.get(currentPosition));
    }

    @Override
    public void onRefresh() {
        // Refresh and reload share one path, which restarts at page 1 for the highlighted
        // category.
        onReload();
    }

    @Override
    public void onReload() {
        requestPage = 1;
        initRightData(title.get(currentPosition));
    }

    @Override
    public void delayLoad() {

    }
}
