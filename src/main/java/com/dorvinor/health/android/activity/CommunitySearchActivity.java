/*
 * Searches the user's collections and keeps past search terms in the SQLite table "community". If
 * that table has rows at startup, the terms are listed, and tapping one searches it again. The
 * search icon hides the history panel, stores the term unless it is already present, resets `page`
 * to 1 and queries /member/getCollectionList with type 1 and matchcls "5,C". Results fill `mData`,
 * which PersonCollectionAdapterNew and the SuperRecyclerView display. Deleting a result goes
 * through ChatZeroCollectionUtil, whose success callback removes the row and lowers `total`.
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

public class CommunitySearchActivity extends BaseActivity implements PersonCollectionAdapterNew.OnDelectListener,ChatZeroCollectionUtil.OnfailListener{
	private LinearLayout ll_back;
	private EditText et_search;
	private ImageView iv_search;
	private View include_history;
	private ImageView iv_delete;
	private RecyclerView mRecyclerView;
	private MyAdapter myAdapter;
	private LinearLayoutManager linearLayoutManager;
	/**
	 * Sent as the page number. It is reset to 1 before every new search, and that makes the
	 * handler clear old results.
	 */
	private int page = 1;
	private String matchcls;
	private List<Convisonmy> mData = new ArrayList<Convisonmy>();
	private String searchinfo;
	/**
	 * Server-reported result count, lowered by one locally after each successful delete.
	 */
	private int total;
	private SuperRecyclerView.SuperRecyclerAdapter adapter;
	private SuperRecyclerView mSuperRecyclerView;
	private PersonCollectionAdapterNew personCollectionAdapterNew;
	/**
	 * Index of the item being deleted, saved before the asynchronous delete so the success
	 * callback removes the right row.
	 */
	private int position;
	private ChatZeroCollectionUtil chatZeroCollectionUtil;
	/**
	 * Term taken from a tapped history entry and sent in place of `searchinfo`.
	 */
	private String historySearch;//历史搜索内容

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
		linearLayoutManager = new LinearLayoutManager(CommunitySearchActivity.this);
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		// `helper` is a field initializer, so it already exists here. The history list and its
		// adapter are set up only when the table has at least one row.
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = 	db.query("community",null,null, null,null, null, null);
		int count = cursor.getCount();
		cursor.close();
		if(count>0){
			include_history.setVisibility(View.VISIBLE);
			queryData("community");
			// MyAdapter receives `mData` itself, so a search started from history fills the same
			// list as a typed search.
			myAdapter = new MyAdapter(CommunitySearchActivity.this, allHistory, mData);
			mRecyclerView.setLayoutManager(linearLayoutManager);
			mRecyclerView.setAdapter(myAdapter);
		}

	}

	/**
	 * Identical to `initHistoryData` except that it sends the typed `searchinfo` as subname. Both
	 * requests are handled by `searchOtherHandler`.
	 */
	private void initData() {
		List<NameValuePair> list = new ArrayList<>();
		list.add(new BasicNameValuePair("page", page + ""));
		list.add(new BasicNameValuePair("rows", "20"));
		list.add(new BasicNameValuePair("type", "1"));
		list.add(new BasicNameValuePair("matchcls", matchcls));
		list.add(new BasicNameValuePair("subname", searchinfo));
		HttpRequestTask searchOtherTask = new HttpRequestTask(searchOtherHandler);
		searchOtherTask.setObjClass(JsonResultMyCollectionList.class);
		searchOtherTask.execute(new TaskParameters("/member/getCollectionList", list));

	}
	private void initHistoryData() {
		List<NameValuePair> list = new ArrayList<>();
		list.add(new BasicNameValuePair("page", page + ""));
		list.add(new BasicNameValuePair("rows", "20"));
		list.add(new BasicNameValuePair("type", "1"));
		list.add(new BasicNameValuePair("matchcls", matchcls));
		list.add(new BasicNameValuePair("subname", historySearch));
		HttpRequestTask searchOtherTask = new HttpRequestTask(searchOtherHandler);
		searchOtherTask.setObjClass(JsonResultMyCollectionList.class);
		searchOtherTask.execute(new TaskParameters("/member/getCollectionList", list));

	}

	private HttpTaskHandler searchOtherHandler = new HttpTaskHandler() {
		@Override
		public void onPreExecute() {
			Tools.showLoading(CommunitySearchActivity.this);
		}

		@Override
		public void onProgressUpdate(Integer... values) {
		}

		@Override
		public void onPostExecute(JsonResult result) {
			Tools.disShowDialog();
			if (result.isSucess()) {
				JsonResultMyCollectionList searchResult = (JsonResultMyCollectionList) result;
				if (searchResult.getData() != null) {
					// A first-page response replaces earlier results instead of appending. An
					// empty page also shows a "nothing found" toast.
					if (page == 1) {
						mData.clear();
					}
					if (searchResult.getData().size() == 0) {
						MsgUtil.ToastShort("亲，没有搜索内容！");
					}
					mData.addAll(searchResult.getData());
					total = searchResult.getTotal();
				}

			}
			// Runs whether or not the request succeeded. After a failure it passes the previous
			// `total`.
			adapter.setTotal(total);
		}


	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_search:// 搜索
			InputMethodManager inputmanger = (InputMethodManager)
					getSystemService(INPUT_METHOD_SERVICE);
			// Hides the soft keyboard before the query starts.
			inputmanger.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
			searchinfo = et_search.getText().toString().trim();
			if(!TextUtils.isEmpty(searchinfo)){
				if(include_history.getVisibility() == View.VISIBLE){
					include_history.setVisibility(View.GONE);
				}
				// Only new terms are stored, so searching "abc" twice leaves one row.
				boolean hasData = hasData(et_search.getText().toString().trim());
				if(!hasData){
					insertData(et_search.getText().toString().trim());
				}
				page=1;
				matchcls = "5,C";
				initData();
				// A new adapter bound to `mData` is set on every search, and `adapter` then points
				// to the SuperRecyclerView's new wrapper.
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
		case R.id.iv_delete://清空列表
			// Empties the history table. The panel becomes INVISIBLE, so it still keeps its layout
			// space.
			include_history.setVisibility(View.INVISIBLE);
			clearTable("community");
			break;
		default:
			break;
		}
	}
	private CollectSearchSQLiteOpenHelper helper = new CollectSearchSQLiteOpenHelper(this);
	private SQLiteDatabase db = null;

	/**
	 * True when at least one row has exactly this name. The cursor is closed before returning.
	 */
	private boolean hasData(String tempName) {
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery(
				"select id as id,name from community where name =?",
				new String[]{tempName});
		boolean found = cursor.moveToNext();
		cursor.close();
		return found;
	}

	/**
	 * Opens a writable database, inserts the term as a bound argument and closes the database.
	 */
	private void insertData(String tempName) {
		db = helper.getWritableDatabase();
		db.execSQL("insert into community(name) values(?)", new Object[]{tempName});
		db.close();
	}
	private List<String> allHistory = new ArrayList<String>();

	/**
	 * Adds every stored name to `allHistory` in table order. On an empty table `moveToFirst`
	 * leaves the cursor after the last row, so the loop does not run.
	 */
	private void queryData(String tempName) {
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = db.query("community",null,null, null,null, null, null);
		c.moveToFirst();
		while (!c.isAfterLast()) {
			allHistory.add(c.getString(c.getColumnIndex("name")));
			c.moveToNext();
		}
		c.close();
	}

	private void clearTable(String tableName) {
		SQLiteDatabase db = helper.getReadableDatabase();
		db.delete(tableName,null,null);
	}

	/**
	 * Saves the index, creates the delete helper with its callback once, and deletes by that
	 * item's `subid`.
	 */
	@Override
	public void delctType(int position) {
		this.position = position;
		if(chatZeroCollectionUtil == null){
			chatZeroCollectionUtil = new ChatZeroCollectionUtil();
			chatZeroCollectionUtil.setOnfailListener(this);
		}
		chatZeroCollectionUtil.delCollection(mData.get(position).getSubid(),this);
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

	class AddViewHolder extends BaseViewHolder {
		private TextView tv_name;

		public AddViewHolder(View itemView) {
			super(itemView);
		}
	}

	/**
	 * Lists stored search terms. Tapping a term hides the panel and runs the collection search for
	 * that term.
	 */
	private class MyAdapter extends RecyclerView.Adapter implements BaseViewHolder.OnItemClickListener {

		private Context context;
		private List<String> history;
		private List<Convisonmy> data;

		public MyAdapter(Context context, List<String> history, List<Convisonmy> data) {
			this.context = context;
			this.history = history;
			this.data = data;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
		                                                  int viewType) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.item_histoty_search, parent, false);
			AddViewHolder holder = new AddViewHolder(view);
			holder.tv_name = (TextView) view.findViewById(R.id.tv_name);

			holder.setOnItemClickListener(this);

			return holder;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
			AddViewHolder viewHolder = (AddViewHolder) holder;
			viewHolder.tv_name.setText(history.get(position));

		}

		@Override
		public int getItemCount() {
			return this.history.size();
		}

		@Override
		public void onItemClick(View v, int position) {
			include_history.setVisibility(View.GONE);
			page=1;
			matchcls = "5,C";
			historySearch = history.get(position);
			initHistoryData();
			personCollectionAdapterNew = new PersonCollectionAdapterNew(data, CommunitySearchActivity.this);
			personCollectionAdapterNew.setOnDelectListener(CommunitySearchActivity.this);
			mSuperRecyclerView.setVisibility(View.VISIBLE);
			mSuperRecyclerView.setAdapter(personCollectionAdapterNew, data);
			adapter = mSuperRecyclerView.getAdapter();
		}
	}
}
