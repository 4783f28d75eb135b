/*
 * Searches the user's favorited products by name and keeps the typed keywords in the SQLite table
 * "goods". On start, stored keywords are listed in a history panel; tapping one or submitting the
 * search box requests page 1 of favoriteList and shows the results in a SuperRecyclerView backed
 * by the single mData list. searchHandler refills mData and passes the response's total to that
 * view's adapter. Deleting a result goes through StoreGoodsCollectUtil, whose success callback
 * removes the row remembered in position.
 */
package com.dorvinor.health.android.activity.activityv3;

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

import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.adapter.BaseViewHolder;
import com.dorvinor.health.android.adapter.GoodsCollectionAdapter;
import com.dorvinor.health.android.db.CollectSearchSQLiteOpenHelper;
import com.dorvinor.health.android.entity.goodsCollection.GoodsCollectionData;
import com.dorvinor.health.android.entity.goodsCollection.GoodsCollectionResult;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.Tools;
import com.dorvinor.health.android.utils.request.StoreGoodsCollectUtil;
import com.dorvinor.health.android.view.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 商品collect搜索界面
 */

public class GoodsSearchActivity extends BaseActivity implements GoodsCollectionAdapter.OnDelectListener,
        StoreGoodsCollectUtil.OnfailListener {
    private LinearLayout ll_back;
    private EditText et_search;
    private ImageView iv_search, iv_delete;
    private MyAdapter myAdapter;
    private RecyclerView mRecyclerView;
    private View include_history;
    private LinearLayoutManager linearLayoutManager;
    private SuperRecyclerView mSuperRecyclerView;
    private GoodsCollectionAdapter goodsCollectionAdapter;
    private SuperRecyclerView.SuperRecyclerAdapter adapter;
    private String searchinfo;
    /**
     * Both search paths reset this to 1, and searchHandler clears mData only on page 1, so a new
     * search replaces old results instead of appending.
     */
    private int requestPage = 1;
    private String historyKeyword;
    private List<String> allHistory = new ArrayList<String>();
    /**
     * One list object is handed to every GoodsCollectionAdapter and to MyAdapter, so the handler's
     * clear and addAll and the removal after a delete act on what is displayed.
     */
    private List<GoodsCollectionData> mData = new ArrayList<GoodsCollectionData>();
    private CollectSearchSQLiteOpenHelper helper = new CollectSearchSQLiteOpenHelper(this);
    private SQLiteDatabase db = null;
    private int total;
    private StoreGoodsCollectUtil storeGoodsCollectUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_search);
        initView();
    }

    private void initView() {
        mSuperRecyclerView = (SuperRecyclerView) findViewById(R.id.mSuperRecyclerView);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        iv_search = (ImageView) findViewById(R.id.iv_search);
        iv_search.setOnClickListener(this);
        et_search = (EditText) findViewById(R.id.et_search);
        include_history = findViewById(R.id.include_history);
        iv_delete = (ImageView) findViewById(R.id.iv_delete);
        iv_delete.setOnClickListener(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // Only the row count is used here; with no stored keywords mRecyclerView gets no adapter
        // and myAdapter stays null.
        Cursor cursor = helper.getReadableDatabase().query("goods", null, null, null, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        if (count > 0) {
            include_history.setVisibility(View.VISIBLE);
            // Fills allHistory once; keywords stored by later searches reach the table but not
            // this list until the activity is created again.
            queryData("goods");
            myAdapter = new MyAdapter(GoodsSearchActivity.this, allHistory, mData);
            mRecyclerView.setLayoutManager(linearLayoutManager);
            mRecyclerView.setAdapter(myAdapter);
        }
    }

    private void initData() {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        // Page number, fixed page size of 20 and the name to match; initHistoryData sends the same
        // fields with the tapped keyword instead of the typed text.
        list.add(new BasicNameValuePair("page", requestPage + ""));
        list.add(new BasicNameValuePair("rows", "20"));
        list.add(new BasicNameValuePair("productName", searchinfo));
        HttpRequestTask searchTask = new HttpRequestTask(searchHandler);
        searchTask.setObjClass(GoodsCollectionResult.class);
        searchTask.execute(new TaskParameters("/shch/product/favoriteList", list));
    }

    private void initHistoryData() {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("page", requestPage + ""));
        list.add(new BasicNameValuePair("rows", "20"));
        list.add(new BasicNameValuePair("productName", historyKeyword));
        HttpRequestTask searchOtherTask = new HttpRequestTask(searchHandler);
        searchOtherTask.setObjClass(GoodsCollectionResult.class);
        searchOtherTask.execute(new TaskParameters("/shch/product/favoriteList", list));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search:
                InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputmanger.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
                // Trimmed, so " milk " and "milk" are searched and stored as the same keyword;
                // empty input leaves the screen unchanged.
                searchinfo = et_search.getText().toString().trim();
                if (!TextUtils.isEmpty(searchinfo)) {
                    if (include_history.getVisibility() == View.VISIBLE)
                        include_history.setVisibility(View.GONE);

                    // Keeps each typed keyword in the table once; hasData needs an exact match of
                    // the trimmed text.
                    boolean hasData = hasData(et_search.getText().toString().trim());
                    if (!hasData) {
                        insertData(et_search.getText().toString().trim());
                    }

                    requestPage = 1;
                    // The request starts before the adapter below is built; searchHandler calls
                    // adapter.setTotal, so adapter must be assigned by the time the response is
                    // delivered.
                    initData();
                    goodsCollectionAdapter = new GoodsCollectionAdapter(mData, this);
                    goodsCollectionAdapter.setOnDelectListener(this);
                    mSuperRecyclerView.setVisibility(View.VISIBLE);
                    // A new GoodsCollectionAdapter is made per search but wraps the same mData;
                    // adapter keeps the view's own adapter for the total updates in searchHandler
                    // and onfailSucess.
                    mSuperRecyclerView.setAdapter(goodsCollectionAdapter, mData);
                    adapter = mSuperRecyclerView.getAdapter();
                }
                break;
            case R.id.ll_back:
                finish();
                break;
            case R.id.iv_delete:
                // Deletes every stored keyword; the panel is only hidden, and the entries already
                // loaded into allHistory stay in memory.
                include_history.setVisibility(View.INVISIBLE);
                clearTable("goods");
                break;
            default:
                break;
        }
    }

    private HttpTaskHandler searchHandler = new HttpTaskHandler() {

        @Override
        public void onProgressUpdate(Integer... values) {
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public void onPostExecute(JsonResult result) {
            // Dismisses the loading dialog only when searchinfo is non-empty; this handler shows
            // none itself.
            if (!TextUtils.isEmpty(searchinfo)) {
                Tools.disShowDialog();
            }
            if (result.isSucess()) {
                GoodsCollectionResult goodsCollectionResult = (GoodsCollectionResult) result;
                total = goodsCollectionResult.getTotal();
                // A successful response with null data leaves mData untouched; an empty page shows
                // the "no results" toast after page 1 has still cleared the old rows.
                if (goodsCollectionResult.getData() != null) {

                    if (requestPage == 1)
                        mData.clear();
                    if (goodsCollectionResult.getData().size() == 0) {
                        MsgUtil.ToastShort("亲，没有搜索内容！");
                    }

                    mData.addAll(goodsCollectionResult.getData());
                }
            }
            // Runs after failed responses too, passing the total from the last successful one, or
            // 0 before any.
            adapter.setTotal(total);
        }

    };

    private boolean hasData(String tempName) {
        // The keyword is bound as a parameter, so quotes in it are matched literally; any matching
        // row makes this return true.
        Cursor cursor = helper.getReadableDatabase().rawQuery("select id as id,name from goods where name =?", new String[]{tempName});
        boolean found = cursor.moveToNext();
        cursor.close();
        return found;
    }

    private void insertData(String tempName) {
        // Closing the helper's database here means the next getReadableDatabase or
        // getWritableDatabase call opens it again.
        db = helper.getWritableDatabase();
        db.execSQL("insert into goods(name) values(?)", new Object[]{tempName});
        db.close();
    }

    private void queryData(String tempName) {
        Cursor c = helper.getReadableDatabase().query("goods", null, null, null, null, null, null);
        // Walks every row from the first, reading the column named name.
        c.moveToFirst();
        while (!c.isAfterLast()) {
            allHistory.add(c.getString(c.getColumnIndex("name")));
            c.moveToNext();
        }
        c.close();
    }

    private void clearTable(String tableName) {
        // A null where clause deletes all rows of the table.
        helper.getReadableDatabase().delete(tableName, null, null);
    }

    private class MyAdapter extends RecyclerView.Adapter implements BaseViewHolder.OnItemClickListener {

        private Context context;
        private List<String> history;
        private List<GoodsCollectionData> data;

        public MyAdapter(Context context, List<String> history, List<GoodsCollectionData> data) {
            this.context = context;
            this.history = history;
            this.data = data;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_histoty_search, parent, false);
            AddViewHolder holder = new AddViewHolder(view);
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            holder.setOnItemClickListener(this);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            AddViewHolder viewHolder = (AddViewHolder) holder;
            viewHolder.tv_name.setText(history.get(position));
        }

        @Override
        public int getItemCount() {
            return history.size();
        }

        @Override
        public void onItemClick(View v, int position) {
            // Same flow as a typed search but with the tapped keyword: nothing is stored in the
            // table, and searchinfo keeps its last typed value, which decides whether
            // searchHandler dismisses the dialog.
            include_history.setVisibility(View.GONE);
            requestPage = 1;
            historyKeyword = history.get(position);
            initHistoryData();
            // data is the activity's mData passed to the constructor, so results loaded by
            // searchHandler appear in this adapter.
            goodsCollectionAdapter = new GoodsCollectionAdapter(data, GoodsSearchActivity.this);
            goodsCollectionAdapter.setOnDelectListener(GoodsSearchActivity.this);
            mSuperRecyclerView.setVisibility(View.VISIBLE);
            mSuperRecyclerView.setAdapter(goodsCollectionAdapter, data);
            adapter = mSuperRecyclerView.getAdapter();
        }
    }

    class AddViewHolder extends BaseViewHolder {
        private TextView tv_name;

        public AddViewHolder(View itemView) {
            super(itemView);
        }

    }

    /**
     * Index of the row whose delete is in progress; delctType sets it and onfailSucess removes
     * that row once the delete succeeds.
     */
    private int position;

    @Override
    public void delctType(int position) {
        this.position = position;
        // Created on the first delete and reused, with this activity as its result listener.
        if (storeGoodsCollectUtil == null) {
            storeGoodsCollectUtil = new StoreGoodsCollectUtil();
            storeGoodsCollectUtil.setOnfailListener(this);
        }
        // The product ID is held as a string and parsed here; a non-numeric ID throws
        // NumberFormatException.
        storeGoodsCollectUtil.delCollection(Integer.parseInt(mData.get(position).getProductId()), GoodsSearchActivity.this);
    }

    @Override
    public void onfailSucess() {
        // Keeps the count given to the view in step with the removal: total 20 with position 3
        // leaves 19 items, the fourth row gone.
        total--;
        mData.remove(position);
        adapter.setTotal(total);
    }

    @Override
    public void onfailcancel() {
        // A failed delete only writes a log message; mData and total stay as they were.
        MsgUtil.LogTag("删除失败，请重试");
    }
}
