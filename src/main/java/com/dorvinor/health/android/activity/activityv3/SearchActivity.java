/*
 * Search screen that stores past search terms in a local SQLite table and opens
 * PersonSearchGoodsActivity with the chosen term. On start, initView counts the table's rows and,
 * only when rows exist, loads them into allHistory and shows them through MyAdapter in the history
 * panel. A search click hides the keyboard, stores the trimmed term once (hasData runs before
 * insertData) and opens the result screen; tapping a history row opens the same screen with that
 * term. The delete icon empties the table. Separately, delctType and the two listener callbacks
 * remove an entry from mData once the collection-delete request reports back.
 */
package com.dorvinor.health.android.activity.activityv3;

import android.content.Context;
import android.content.Intent;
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
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.request.StoreGoodsCollectUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements GoodsCollectionAdapter.OnDelectListener, StoreGoodsCollectUtil.OnfailListener {
    private LinearLayout ll_back;
    private ImageView iv_search, iv_delete;
    private Intent intent;
    private String str, searchinfo;
    private View include_history;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager linearLayoutManager;
    private MyAdapter myAdapter;
    private GoodsCollectionAdapter goodsCollectionAdapter;

    private int requestPage = 1;
    private EditText et_search;
    /**
     * Filled by queryData and shared by reference with MyAdapter, so entries added here are the
     * ones the list displays.
     */
    private List<String> allHistory = new ArrayList<>();
    private List<GoodsCollectionData> mData = new ArrayList<>();
    private CollectSearchSQLiteOpenHelper helper = new CollectSearchSQLiteOpenHelper(this);
    private SQLiteDatabase db = null;

    /**
     * Table name used by every query in this class; initView also passes it as queryData's
     * argument.
     */
    private String table = "haha";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_search);
        initView();
    }

    /**
     * 初始化组件
     */
    private void initView() {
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
        // Rows are counted first, so an empty table leaves the history panel in its layout state
        // and attaches no layout manager or adapter to the RecyclerView.
        SQLiteDatabase store = helper.getReadableDatabase();
        Cursor cursor = store.query(table, null, null, null, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        if (count > 0) {
            include_history.setVisibility(View.VISIBLE);
            queryData(table);
            myAdapter = new MyAdapter(SearchActivity.this, allHistory, mData);
            mRecyclerView.setLayoutManager(linearLayoutManager);
            mRecyclerView.setAdapter(myAdapter);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search:
                InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputmanger.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
                // Empty or whitespace-only input does nothing beyond hiding the keyboard.
                searchinfo = et_search.getText().toString().trim();
                if (!TextUtils.isEmpty(searchinfo)) {
                    if (include_history.getVisibility() == View.VISIBLE) {
                        include_history.setVisibility(View.GONE);
                    }
                    // Checked before inserting so a term already in the table is not stored twice;
                    // the match is exact, so text that differs in case counts as new.
                    boolean hasData = hasData(et_search.getText().toString().trim());
                    if (hasData == false) {
                        insertData(et_search.getText().toString().trim());
                    }
                    intent = new Intent(this, PersonSearchGoodsActivity.class);
                    intent.putExtra("searchname", searchinfo);
                    startActivity(intent);
                }
                break;
            case R.id.ll_back:
                this.finish();
                break;
            case R.id.iv_delete:
                // INVISIBLE keeps the panel's space, unlike the GONE used elsewhere; the delete
                // with a null where clause removes every row.
                include_history.setVisibility(View.INVISIBLE);
                clearTable(table);
                break;
        }
    }

    //判断是否有这条数据
    private boolean hasData(String tempName) {
        SQLiteDatabase db = helper.getReadableDatabase();
        // The term is bound through the ? placeholder, and moveToNext returns true when at least
        // one row matches.
        Cursor cursor = db.rawQuery("select id as id,name from " + table + " where name =?", new String[]{tempName});
        boolean found = cursor.moveToNext();
        cursor.close();
        return found;
    }

    //添加这条数据
    private void insertData(String tempName) {
        // The writable database is kept in the field and closed after this single insert.
        db = helper.getWritableDatabase();
        db.execSQL("insert into " + table + "(name) values(?)", new Object[]{tempName});
        db.close();
    }

    //读取数据库数据
    private void queryData(String tempName) {
        // Rows are appended to allHistory in the order the query returns them, since no ordering
        // is given; on an empty table moveToFirst leaves the cursor past the end, so the loop body
        // never runs.
        Cursor c = helper.getReadableDatabase().query(tempName, null, null, null, null, null, null);
        c.moveToFirst();
        while (!c.isAfterLast()) {
            allHistory.add(c.getString(c.getColumnIndex("name")));
            c.moveToNext();
        }
        c.close();
    }

    //清空表中的数据
    private void clearTable(String tableName) {
        helper.getReadableDatabase().delete(tableName, null, null);
    }


    /**
     * tv_name is not set by the constructor; onCreateViewHolder assigns it right after creating
     * the holder.
     */
    class AddViewHolder extends BaseViewHolder {
        private TextView tv_name;

        public AddViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Binds each history string to a row and registers itself as the click listener of every
     * holder it creates.
     */
    private class MyAdapter extends RecyclerView.Adapter implements BaseViewHolder.OnItemClickListener {
        private List<String> history;
        private Context context;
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
            include_history.setVisibility(View.GONE);
            // Tapping a history entry restarts paging at the first page before the result screen
            // opens.
            requestPage = 1;
            str = history.get(position);
            intent = new Intent(SearchActivity.this, PersonSearchGoodsActivity.class);
            intent.putExtra("searchname", str);
            startActivity(intent);
        }
    }

    /**
     * Remembers position for onfailSucess and creates the request helper only once, registering
     * this activity for its callbacks. It then asks for deletion by the item's product id; a
     * non-numeric id makes Integer.parseInt throw NumberFormatException.
     */
    @Override
    public void delctType(int position) {
        this.position = position;
        if (storeGoodsCollectUtil == null) {
            storeGoodsCollectUtil = new StoreGoodsCollectUtil();
            storeGoodsCollectUtil.setOnfailListener(this);
        }
        storeGoodsCollectUtil.delCollection(Integer.parseInt(mData.get(position).getProductId()),this);
    }

    private int position;
    private StoreGoodsCollectUtil storeGoodsCollectUtil;
    private int total;

    /**
     * Removes the entry at the position stored by the latest delctType call, so that index must
     * still point at the item that was sent for deletion.
     */
    @Override
    public void onfailSucess() {
        total--;
        mData.remove(position);
    }

    @Override
    public void onfailcancel() {
        // A failed deletion is only logged; mData and total stay unchanged.
        MsgUtil.LogTag("删除失败，请重试");
    }
}
