/*
 * Searches the user's collection list on the server and keeps a local history of search terms in
 * the SQLite table "chufang". On creation, if that table has rows, every stored term is read into
 * allHistory and shown through MyAdapter. A typed search (iv_search) or a tapped history term
 * hides the history and resets to page 1 with matchcls "1". It then sends a request to
 * /member/getCollectionList and binds mData to a new PersonCollectionAdapterNew in
 * mSuperRecyclerView. searchOtherHandler later fills mData and passes the server total to that
 * adapter, while deletes go through delctType and are applied in onfailSucess.
 */
package com.dorvinor.health.android.activity;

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

import com.dorvinor.health.android.R;
import com.dorvinor.health.android.adapter.BaseViewHolder;
import com.dorvinor.health.android.adapter.PersonCollectionAdapterNew;
import com.dorvinor.health.android.db.CollectSearchSQLiteOpenHelper;
import com.dorvinor.health.android.entity.personc.Convisonmy;
import com.dorvinor.health.android.entity.personc.JsonResultMyCollectionList;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.Tools;
import com.dorvinor.health.android.utils.request.ChatZeroCollectionUtil;
import com.dorvinor.health.android.view.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 收藏搜索页面
 * <p>
 * 搜索收藏内容，并保存、显示搜索历史
 */
public class ChufangSearchActivity extends BaseActivity implements PersonCollectionAdapterNew.OnDelectListener, ChatZeroCollectionUtil.OnfailListener {

    private EditText et_search;
    private View include_history;

    /**
     * Request page number; every search sets it back to 1, which makes the handler replace mData
     * instead of appending.
     */
    private int page = 1;
    /**
     * Sent as the "matchcls" parameter; it is set to "1" before each request in this class.
     */
    private String matchcls;
    // 搜索关键字
    private String searchinfo;
    // 点击的历史搜索关键字
    private String historyName;
    private LinearLayout ll_back;
    private ImageView iv_search;
    private SuperRecyclerView mSuperRecyclerView;
    private PersonCollectionAdapterNew personCollectionAdapterNew;
    private SuperRecyclerView.SuperRecyclerAdapter adapter;
    /**
     * Server-reported result count, passed to the list adapter and lowered by one on each
     * confirmed delete.
     */
    private int total;
    /**
     * One list shared by the history adapter and every result adapter created here; the handler
     * clears and refills it in place, so all of them see the same items.
     */
    private List<Convisonmy> mData = new ArrayList<Convisonmy>();
    private RecyclerView mRecyclerView;
    private MyAdapter myAdapter;
    private LinearLayoutManager linearLayoutManager;

    /**
     * Filled only once in initView, so terms added or cleared later do not show here until the
     * activity is opened again.
     */
    private List<String> allHistory = new ArrayList<>();

    private CollectSearchSQLiteOpenHelper helper = new CollectSearchSQLiteOpenHelper(this);
    private ImageView iv_delete;
    private SQLiteDatabase db = null;

    /**
     * Index of the item whose delete is pending; onfailSucess removes the item at whatever index
     * the most recent delctType stored.
     */
    private int position;
    private ChatZeroCollectionUtil chatZeroCollectionUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_search);
        initView();
    }

    /**
     * 初始化控件，有历史搜索记录时显示历史列表
     */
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
        // Counts the stored terms only to decide whether to show history; with zero rows myAdapter
        // is never created and mRecyclerView gets no adapter.
        Cursor cursor = helper.getReadableDatabase().query("chufang", null, null, null, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        if (count > 0) {
            include_history.setVisibility(View.VISIBLE);
            // The argument is not used; queryData always reads the chufang table.
            queryData("chufang");
            myAdapter = new MyAdapter(this, allHistory, mData);
            mRecyclerView.setLayoutManager(linearLayoutManager);
            mRecyclerView.setAdapter(myAdapter);
        }
    }

    /**
     * Builds the first query for the typed term (searchinfo), asking for 20 rows per page with
     * type "1"; the result arrives in searchOtherHandler.
     */
    private void initData() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("page",
                page + ""));
        params.add(new BasicNameValuePair("rows", "20"));
        params.add(new BasicNameValuePair("type", "1"));
        params.add(new BasicNameValuePair("matchcls", matchcls));
        params.add(new BasicNameValuePair("subname", searchinfo));
        HttpRequestTask mytask = new HttpRequestTask(searchOtherHandler);
        mytask.setObjClass(JsonResultMyCollectionList.class);
        mytask.execute(new TaskParameters(
                "/member/getCollectionList", params));
    }

    /**
     * Same request as initData, except that subname is the tapped history term (historyName)
     * instead of the typed text.
     */
    private void initHistoryData() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("page",
                page + ""));
        params.add(new BasicNameValuePair("rows", "20"));
        params.add(new BasicNameValuePair("type", "1"));
        params.add(new BasicNameValuePair("matchcls", matchcls));
        params.add(new BasicNameValuePair("subname", historyName));
        HttpRequestTask mytask = new HttpRequestTask(searchOtherHandler);
        mytask.setObjClass(JsonResultMyCollectionList.class);
        mytask.execute(new TaskParameters(
                "/member/getCollectionList", params));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search:
                InputMethodManager inputManger = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
                inputManger.hideSoftInputFromWindow(et_search.getWindowToken(), 0);

                // Input that is empty or only spaces does nothing beyond hiding the keyboard.
                searchinfo = et_search.getText().toString().trim();
                if (!TextUtils.isEmpty(searchinfo)) {
                    if (include_history.getVisibility() == View.VISIBLE) {
                        include_history.setVisibility(View.GONE);
                    }

                    // Checks for an exact match first so the same term is stored only once; the
                    // new term is not added to allHistory.
                    boolean isData = hasData(et_search.getText().toString().trim());
                    if (!isData) {
                        insertData(et_search.getText().toString().trim());
                    }

                    //搜索跳转到界面
                    page = 1;
                    matchcls = "1";
                    initData();
                    // A new adapter is made for each search, but it is bound to the same mData
                    // list that the handler fills.
                    personCollectionAdapterNew = new PersonCollectionAdapterNew(mData, this);
                    personCollectionAdapterNew.setOnDelectListener(this);
                    mSuperRecyclerView.setVisibility(View.VISIBLE);
                    mSuperRecyclerView.setAdapter(personCollectionAdapterNew, mData);
                    adapter = mSuperRecyclerView.getAdapter();
                }
                break;
            case R.id.ll_back:
                finish();
                break;
            case R.id.iv_delete:
                // INVISIBLE keeps the history area's space in the layout; every stored term is
                // deleted, but allHistory and myAdapter keep their items.
                include_history.setVisibility(View.INVISIBLE);
                clearTable("chufang");
                break;
            default:
                break;
        }
    }

    /**
     * 查询数据库中是否有相同的记录
     */
    private boolean hasData(String tempName) {
        // moveToNext is true only when at least one row has exactly this name, so the check is
        // case- and space-sensitive.
        Cursor cursor = helper.getReadableDatabase().rawQuery("select id as id,name from chufang where name =?", new String[]{tempName});
        //判断是否有下一个
        boolean hasNext = cursor.moveToNext();
        cursor.close();
        return hasNext;
    }

    /**
     * 插入数据库操作
     */
    private void insertData(String tempName) {
        // Opens a writable handle for this one insert and closes it straight after.
        db = helper.getWritableDatabase();
        db.execSQL("insert into chufang(name) values(?)", new Object[]{tempName});
        db.close();
    }

    /**
     * 查询数据库所有信息
     */
    private void queryData(String tempName) {
        Cursor c = helper.getReadableDatabase().query("chufang", null, null, null, null, null, null);
        c.moveToFirst();
        while (!c.isAfterLast()) {
            allHistory.add(c.getString(c.getColumnIndex("name")));
            c.moveToNext();
        }
        c.close();
    }

    /**
     * 删除表里的数据
     */
    private void clearTable(String tableName) {
        // A null where clause deletes every row in the table.
        helper.getReadableDatabase().delete(tableName, null, null);
    }

    // 搜索请求网络数据
    private HttpTaskHandler searchOtherHandler = new HttpTaskHandler() {

        @Override
        public void onPreExecute() {
            Tools.showLoading(ChufangSearchActivity.this);
        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPostExecute(JsonResult result) {
            // Dismisses the loading dialog for every result, successful or not.
            Tools.disShowDialog();
            if (result.isSucess()) {
                JsonResultMyCollectionList temp = (JsonResultMyCollectionList) result;
                if (temp.getData() != null) {
                    // Page 1 replaces the old results; later pages would be appended after them.
                    if (page == 1) {
                        mData.clear();
                    }
                    // An empty list shows the toast and leaves mData empty, because it was already
                    // cleared for page 1.
                    if (temp.getData() != null
                            && temp.getData().size() == 0) {
                        MsgUtil.ToastShort("亲，没有搜索内容！");
                    }
                    mData.addAll(temp.getData());
                    total = temp.getTotal();
                }
            }
            // Also runs on failure, passing the last known total unchanged.
            adapter.setTotal(total);
        }
    };

    /**
     * 历史搜索记录适配器
     */
    private class MyAdapter extends RecyclerView.Adapter implements BaseViewHolder.OnItemClickListener {
        /**
         * history is the allHistory list and data is mData, both passed by reference from
         * initView.
         */
        private Context context;
        private List<String> history;
        private List<Convisonmy> data;

        public MyAdapter(Context context, List<String> history, List<Convisonmy> data) {
            this.context = context;
            this.history = history;
            this.data = data;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            AddViewHolder holder;
            view = LayoutInflater.from(context).inflate(R.layout.item_histoty_search, parent, false);
            holder = new AddViewHolder(view);
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            holder.setOnItemClickListener(this);
            return holder;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            AddViewHolder viewHolder = (AddViewHolder) holder;
            viewHolder.tv_name.setText(history.get(position));
        }

        @Override
        public int getItemCount() {
            return history.size();
        }

        /**
         * 点击历史项目跳转进入对应的列表
         * 和点击搜索跳转进入对应的项目是一致的
         */
        @Override
        public void onItemClick(View v, int position) {
            // Repeats the search-button flow for the tapped term, but does not read or write the
            // history table.
            include_history.setVisibility(View.GONE);

                    //搜索跳转到界面
                    page = 1;
                    matchcls = "1";
                    historyName = history.get(position);
                    initHistoryData();
                    personCollectionAdapterNew = new PersonCollectionAdapterNew(data, ChufangSearchActivity.this);
                    personCollectionAdapterNew.setOnDelectListener(ChufangSearchActivity.this);
                    mSuperRecyclerView.setVisibility(View.VISIBLE);
                    mSuperRecyclerView.setAdapter(personCollectionAdapterNew, data);
                    adapter = mSuperRecyclerView.getAdapter();

        }
    }

    /**
     * tv_name is looked up and assigned in MyAdapter.onCreateViewHolder rather than in this
     * constructor.
     */
    class AddViewHolder extends BaseViewHolder {
        private TextView tv_name;

        public AddViewHolder(View itemView) {
            super(itemView);
        }

    }

    /**
     * Called by the result adapter to delete a collection item; the helper is created once and
     * reports back through onfailSucess or onfailcancel.
     */
    @Override
    public void delctType(int position) {
        this.position = position;
        if (chatZeroCollectionUtil == null) {
            chatZeroCollectionUtil = new ChatZeroCollectionUtil();
            chatZeroCollectionUtil.setOnfailListener(this);
        }
        // The item's subid identifies it to the server; mData itself is only changed after
        // success.
        chatZeroCollectionUtil.delCollection(mData.get(position).getSubid(), this);
    }

    @Override
    public void onfailSucess() {
        total--;
        mData.remove(position);
        adapter.setTotal(total);
    }

    @Override
    public void onfailcancel() {
        MsgUtil.LogTag("删除失败，请重试");
    }
}
