/*
 * Lets the signed-in member search foods by name and keeps that member's past keywords in the
 * local neifu table. On creation it counts the member's history rows; if there are any, it loads
 * them into allHistory and shows them in a vertical list. Tapping search with typed text, or
 * tapping a history row, resets to page 1, starts a request through searchHandler, and installs a
 * new NeifuSearchAdapter over the shared searchData list. When the reply arrives, the handler
 * fills searchData and passes the reported total to the wrapper adapter taken from the
 * SuperRecyclerView.
 */
package com.dorvinor.health.android.activity.activity4;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.adapter.BaseViewHolder;
import com.dorvinor.health.android.adapter.adapter4.NeifuSearchAdapter;
import com.dorvinor.health.android.db.CollectSearchSQLiteOpenHelper;
import com.dorvinor.health.android.entity.baseLibrary.Food;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.task.result.JsonResultSuggestObjectFood;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.Tools;
import com.dorvinor.health.android.view.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NeifuSearchActivity extends BaseActivity {
    private LinearLayout ll_back;
    private SuperRecyclerView mSuperRecyclerView;
    private ImageView iv_search;
    private EditText et_search;
    private ImageView iv_delete;
    private View include_history;
    private LinearLayoutManager linearLayoutManager;
    private RecyclerView mRecyclerView;
    private MyAdapter myAdapter;
    private String searchinfo;
    private int total;
    /**
     * Page sent to the server. Both search paths reset it to 1, and onPostExecute clears
     * searchData only when it is 1, so a first page replaces old results instead of adding to
     * them.
     */
    private int requestPage = 1;
    /**
     * Keywords from the neifu table for the current member, filled by queryData in initView and
     * read by MyAdapter by position.
     */
    private List<String> allHistory = new ArrayList<>();
    private NeifuSearchAdapter neifuSearchAdapter;
    private String historyKeyword;
    /**
     * Wrapper adapter returned by mSuperRecyclerView after setAdapter; each new search replaces
     * it, and onPostExecute passes the total to it.
     */
    private SuperRecyclerView.SuperRecyclerAdapter adapter;
    /**
     * Built during field initialisation with the activity as context; every table read and write
     * below goes through this helper.
     */
    private CollectSearchSQLiteOpenHelper helper = new CollectSearchSQLiteOpenHelper(this);
    private SQLiteDatabase db = null;
    /**
     * Shared result list: the same instance goes to each new NeifuSearchAdapter, and the request
     * handler changes it in place.
     */
    private List<Food> searchData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_search);
        initView();

    }

    private void initView() {
        mSuperRecyclerView = (SuperRecyclerView) findViewById(R.id.mSuperRecyclerView);
        //返回
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        iv_search = (ImageView) findViewById(R.id.iv_search);
        iv_search.setOnClickListener(this);
        //搜索框
        et_search = (EditText) findViewById(R.id.et_search);
        //历史记录
        include_history = findViewById(R.id.include_history);
        //删除历史
        iv_delete = (ImageView) findViewById(R.id.iv_delete);
        iv_delete.setOnClickListener(this);
        //历史记录的列表
        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        //展示历史查询
        Cursor cursor = helper.getReadableDatabase().query("neifu", null, "username =?", new String[]{HApplication.member.getUserId()}, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        // With no stored history, the history section keeps its layout visibility and MyAdapter is
        // never created.
        if (count > 0) {
            include_history.setVisibility(View.VISIBLE);
            this.queryData("neifu");
            myAdapter = new MyAdapter();
            mRecyclerView.setLayoutManager(linearLayoutManager);
            mRecyclerView.setAdapter(myAdapter);
        }
    }


    //直接的查询数据
    private void initData() {
        // Query parameters are sent as strings, e.g. requestPage 1 becomes "1"; rows fixes the
        // page size at 20.
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("food1", "13"));
        list.add(new BasicNameValuePair("page", "" + requestPage));
        list.add(new BasicNameValuePair("rows", "20"));
        list.add(new BasicNameValuePair("name", searchinfo));
        // The reply is parsed as JsonResultSuggestObjectFood because onPostExecute casts the
        // result to that type.
        HttpRequestTask searchTask = new HttpRequestTask(searchHandler);
        searchTask.setObjClass(JsonResultSuggestObjectFood.class);
        searchTask.execute(new TaskParameters[]{new TaskParameters("/G020601o", list)});
    }

    // 历史查询
    private void initHistoryData() {
        // Builds the same request as initData, except that the name sent is historyKeyword, the
        // keyword picked from the history list.
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("food1", "13"));
        list.add(new BasicNameValuePair("page", "" + requestPage));
        list.add(new BasicNameValuePair("rows", "20"));
        list.add(new BasicNameValuePair("name", historyKeyword));
        HttpRequestTask searchOtherTask = new HttpRequestTask(searchHandler);
        searchOtherTask.setObjClass(JsonResultSuggestObjectFood.class);
        searchOtherTask.execute(new TaskParameters[]{new TaskParameters("/G020601o", list)});
    }

    private HttpTaskHandler searchHandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {
            // The loading dialog shown here is dismissed first thing in onPostExecute, whether the
            // request succeeded or not.
            Tools.showLoading(NeifuSearchActivity.this);
        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPostExecute(JsonResult result) {
            Tools.disShowDialog();
            if (result.isSucess()) {
                JsonResultSuggestObjectFood mResult = (JsonResultSuggestObjectFood) result;
                // The server's total is kept even if the data list is null, so the adapter still
                // gets a count.
                total = mResult.getTotal();
                if (mResult.getData() != null) {
                    if (requestPage == 1) {
                        searchData.clear();
                    }
                    // A non-null but empty page shows a toast, while a null data list is skipped
                    // without one.
                    if (mResult.getData().size() == 0) {
                        MsgUtil.ToastShort("亲，没有搜索内容！");
                    }
                    searchData.addAll(mResult.getData());
                }
            }
            // Also runs on failure, when total still holds the value from the last successful
            // reply, or 0 before any.
            adapter.setTotal(total);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search:
                InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the soft keyboard before the search starts, using the search field's
                // window token.
                inputmanger.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
                // Trimming means whitespace-only input becomes empty, and the whole search branch
                // is skipped.
                searchinfo = et_search.getText().toString().trim();
                if (!TextUtils.isEmpty(searchinfo)) {
                    if (include_history.getVisibility() == View.VISIBLE) {
                        include_history.setVisibility(View.GONE);
                    }
                    // The keyword is stored only if this member has no row with the same name yet,
                    // so repeating a search adds no duplicate row.
                    boolean hasData = hasData(et_search.getText().toString().trim());
                    if (!hasData) {
                        insertData(et_search.getText().toString().trim());
                    }
                    requestPage = 1;
                    initData();
                    // A new adapter is built on the same searchData list, and the wrapper is
                    // fetched again so onPostExecute updates the one now shown.
                    neifuSearchAdapter = new NeifuSearchAdapter(searchData, this);
                    mSuperRecyclerView.setVisibility(View.VISIBLE);
                    mSuperRecyclerView.setAdapter(neifuSearchAdapter, searchData);
                    adapter = mSuperRecyclerView.getAdapter();
                }
                break;

            case R.id.ll_back:
                finish();
                break;

            case R.id.iv_delete:
                // Set to INVISIBLE here, unlike GONE when searching, so the section keeps its
                // space in the layout.
                include_history.setVisibility(View.INVISIBLE);
                // clearTable deletes with no where clause, so rows for every username in the table
                // are removed.
                this.clearTable("neifu");
                break;

            default:
                break;
        }
    }


    //按名字查找当前用户是否已存在该记录
    private boolean hasData(String tempName) {
        // Any matching row makes moveToNext return true, so the result tells whether at least one
        // record exists for this member and name.
        Cursor cursor = helper.getReadableDatabase().rawQuery(
                "select * from neifu where username =? and name =?", new String[]{HApplication.member.getUserId(), tempName});
        boolean found = cursor.moveToNext();
        cursor.close();
        return found;
    }

    //根据关键字插入数据
    private void insertData(String tempName) {
        // Opens a writable database for one insert and closes it right after; name and userId are
        // bound as parameters in that order.
        db = helper.getWritableDatabase();
        db.execSQL("insert into neifu(name,username) values(?,?)", new Object[]{tempName, HApplication.member.getUserId()});
        db.close();
    }

    //查询当前用户的全部搜索历史
    private void queryData(String tempName) {
        // Reads every row for the current userId and appends each row's name column to allHistory,
        // in cursor order.
        Cursor c = helper.getReadableDatabase().rawQuery(
                "select * from neifu where username =?", new String[]{HApplication.member.getUserId()});
        //moveToFirst其实就是在查询数据的时候将cursor移动到第一行
        c.moveToFirst();
        //通过光标来遍历搜索历史并添加到集合中
        while (!c.isAfterLast()) {
            allHistory.add(c.getString(c.getColumnIndex("name")));
            // 通过光标来遍历数据库Table的全部数据记录
            c.moveToNext();
        }
        c.close();
    }

    //清空表中数据
    private void clearTable(String tableName) {
        // Passing null for both the where clause and its arguments removes all rows of the named
        // table.
        helper.getReadableDatabase().delete(tableName, null, null);
    }

    /**
     * Shows allHistory as a list and starts a search when a row is tapped; it is the click
     * listener for every holder it creates.
     */
    private class MyAdapter extends RecyclerView.Adapter implements BaseViewHolder.OnItemClickListener {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(NeifuSearchActivity.this).inflate(R.layout.item_histoty_search, parent, false);
            final AddViewHolder holder = new AddViewHolder(view);
            // The text view is looked up once per holder, so onBindViewHolder only has to set the
            // text.
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            holder.setOnItemClickListener(this);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            AddViewHolder viewHolder = (AddViewHolder) holder;
            viewHolder.tv_name.setText(allHistory.get(position));
        }

        @Override
        public int getItemCount() {
            return allHistory.size();
        }

        @Override
        public void onItemClick(View v, int position) {
            include_history.setVisibility(View.GONE);
            requestPage = 1;
            // The tapped keyword is read by initHistoryData; unlike a typed search, it is not
            // checked against or written to the table again.
            historyKeyword = allHistory.get(position);
            initHistoryData();
            // Same display steps as a typed search: a new adapter over searchData, then the
            // wrapper is fetched again for onPostExecute.
            neifuSearchAdapter = new NeifuSearchAdapter(searchData, NeifuSearchActivity.this);
            mSuperRecyclerView.setVisibility(View.VISIBLE);
            mSuperRecyclerView.setAdapter(neifuSearchAdapter, searchData);
            adapter = mSuperRecyclerView.getAdapter();
        }
    }

    /**
     * Holds the single text view of a history row, which MyAdapter fills.
     */
    class AddViewHolder extends BaseViewHolder {
        private TextView tv_name;

        public AddViewHolder(View itemView) {
            super(itemView);
        }
    }
}
