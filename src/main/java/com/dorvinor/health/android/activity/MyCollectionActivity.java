/*
 * Shows the member's collected items as a paged list fetched from "/member/getCollectionList", 20
 * rows a page, optionally filtered by a term returned from CollectionSearchActivity. Refresh and
 * load-more adjust requestPage and call initData. The reply arrives in collectionTaskHandler, and
 * setJsonResult replaces or appends mData and redraws with total. Edit mode swaps the top bar for
 * a delete bar. Confirming in the popup sends the subids of delList to CollectionUtil, and
 * onCancelSuccess removes those items locally.
 */
package com.dorvinor.health.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorvinor.health.android.adapter.MyCollectionAdapter;
import com.dorvinor.health.android.entity.member.Collection;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.task.result.JsonResultCollectionList;
import com.dorvinor.health.android.utils.CollectionUtil;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.view.SuperRefreshLayout;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressWarnings("deprecation")
public class MyCollectionActivity extends BaseActivity implements SuperRefreshLayout.OnLoadListener,
		SuperRefreshLayout.OnSuperRefreshListener, CollectionUtil.OnCancelCollectionListener {

	/**
	 * 1-based page sent as "page"; onLoad raises it before requesting, and setJsonResult lowers it
	 * again when a later page fails.
	 */
	private int requestPage = 1;

	private SuperRefreshLayout mSuperRefreshLayout;
	private SuperRefreshLayout.SuperAdapter superAdapter;
	private MyCollectionAdapter myCollectionAdapter;

	private LinearLayout ll_top2, ll_search, ll_del;
	private TextView tv_edit, tv_cancel, tv_del;

	private boolean isEdit = false;

	/**
	 * Item count reported by the server, passed to notifyUpdate and reduced locally after
	 * deletions.
	 */
	private int total;
	/**
	 * Null means no "subname" filter; set from the search screen's result and cleared by
	 * onRefresh.
	 */
	private String search;

	private CollectionUtil collectionUtil;

	/**
	 * Both lists are handed to MyCollectionAdapter; this class changes them in place and then
	 * calls notifyUpdate.
	 */
	private List<Collection> mData = new ArrayList<Collection>();
	private List<Collection> delList = new ArrayList<Collection>();
	
	private PopupWindow delWindow;
	private HttpTaskHandler collectionTaskHandler = new HttpTaskHandler() {

		@Override
		public void onProgressUpdate(Integer... values) {
		}

		@Override
		public void onPreExecute() {
		}

		@Override
		public void onPostExecute(JsonResult result) {
			// The cast relies on initData setting JsonResultCollectionList as the task's result
			// class.
			setJsonResult((JsonResultCollectionList) result);
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// 页面统计
		MobclickAgent.onPageStart("MyCollection");
		MobclickAgent.onResume(this);
		TCAgent.onPageStart(this, "MyCollection");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyCollection");
		MobclickAgent.onPause(this);
		TCAgent.onPageEnd(this, "MyCollection");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_collection);
		initView();
		initData();
	}

	private void initView() {
		setThisTitle("我的收藏");

		ll_top2 = (LinearLayout) findViewById(R.id.ll_top2);
		ll_search = (LinearLayout) findViewById(R.id.ll_search);
		ll_search.setOnClickListener(this);
		ll_del = (LinearLayout) findViewById(R.id.ll_del);
		ll_del.setOnClickListener(this);

		tv_edit = (TextView) findViewById(R.id.tv_edit);
		tv_edit.setOnClickListener(this);

		mSuperRefreshLayout = (SuperRefreshLayout) findViewById(R.id.mSuperRefreshLayout);
		mSuperRefreshLayout.setOnLoadListener(this);
		mSuperRefreshLayout.setOnSuperRefreshListener(this);

		// The edit flag is set before the adapter is attached, so the first draw is in browse
		// mode.
		myCollectionAdapter = new MyCollectionAdapter(mData, delList, this);
		myCollectionAdapter.setEdit(isEdit);
		superAdapter = mSuperRefreshLayout.setDataAdapter(myCollectionAdapter);

	}

	/**
	 * Each call starts a new task for the current page and filter, e.g. after one onLoad the
	 * request is page=2&rows=20, plus subname when search is set.
	 */
	private void initData() {

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("page", requestPage + ""));
		params.add(new BasicNameValuePair("rows", "20"));
		if (search != null) {
			params.add(new BasicNameValuePair("subname", search));
		}

		HttpRequestTask knowsVideoTask = new HttpRequestTask(
				collectionTaskHandler);
		knowsVideoTask.setObjClass(JsonResultCollectionList.class);
		knowsVideoTask
				.execute(new TaskParameters(
						"/member/getCollectionList", params));

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.layout_back:
			// In edit mode, back leaves edit mode instead of closing the screen.
			if (isEdit) {
				isEdit = false;
				editChange();
			} else {
				finish();
			}

			break;
		case R.id.ll_search:
			// Request code 1 matches the branch in onActivityResult that reads the "search" extra.
			startActivityForResult(new Intent(this,
					CollectionSearchActivity.class), 1);
			break;
		case R.id.tv_edit:
			isEdit = true;
			editChange();
			break;
		case R.id.ll_del:
			delete();
			break;
		case R.id.tv_del:
			popDel();
			break;
		case R.id.tv_cancel:
			if(delWindow!=null){
				delWindow.dismiss();
			}
			break;
		default:
			break;
		}
	}

	private void editChange() {
		if (superAdapter != null) {
			// The selection is dropped on both entering and leaving edit mode, so marks never
			// carry over.
			delList.clear();
			if (isEdit) {
				ll_del.setVisibility(View.VISIBLE);
				ll_top2.setVisibility(View.GONE);
			} else {
				ll_del.setVisibility(View.GONE);
				ll_top2.setVisibility(View.VISIBLE);
			}
			myCollectionAdapter.setEdit(isEdit);
			superAdapter.notifyUpdate(total);
		}
	}

	private void delete() {
		// The confirm popup is inflated once and reused; its two buttons route back into onClick
		// through the tv_cancel and tv_del cases.
		if(delWindow == null){
			View view = View.inflate(getApplicationContext(), R.layout.pop_del_window, null);
			
			tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
			tv_cancel.setOnClickListener(this);
			tv_del = (TextView) view.findViewById(R.id.tv_del);
			tv_del.setOnClickListener(this);
			
			delWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,true);
		}
		if(!delWindow.isShowing()){
			delWindow.showAtLocation(mSuperRefreshLayout,Gravity.CENTER,0,0);
		}
			
	}
	
	private void popDel(){
		if (collectionUtil == null) {
			collectionUtil = new CollectionUtil();
			collectionUtil.setOnCancelCollectionListener(this);
		}
		// Subids are joined with a trailing comma, e.g. items 5 and 9 give "5,9,".
		String ids = "";
		// Only reached from the popup's tv_del button, so delWindow already exists here.
		delWindow.dismiss();
		for (int i = 0; i < delList.size(); i++) {
			ids += delList.get(i).getSubid() + ",";
		}
		collectionUtil.delCollection(ids, this);
	}

	@Override
	public void onCancelSuccess() {
		// Removal uses Collection equality; with total 25 and 3 selected items, total becomes 22.
		mData.removeAll(delList);
		total -= delList.size();
		delList.clear();
		superAdapter.notifyUpdate(total);

	}

	@Override
	public void onCancelFailed() {

	}

	@Override
	public void onLoad() {
		requestPage++;
		initData();
	}

	@Override
	public void onRefresh() {
		// A pull-to-refresh drops any search filter and restarts from page 1.
		search = null;
		requestPage = 1;
		initData();

	}

	@Override
	public void onReload() {
		onRefresh();
	}

	private void setJsonResult(JsonResultCollectionList result) {
		if (result.isSucess()) {
			total = result.getTotal();
			// Page 1 replaces the list; delList is cleared as well, so no selection points at a
			// dropped item.
			if (requestPage == 1) {
				mData.clear();
				delList.clear();

			}
			mData.addAll(result.getData());

		} else {
			MsgUtil.ToastError();
			// If page 3 fails, requestPage returns to 2, so the next onLoad asks for page 3 again.
			if (requestPage > 1) {
				requestPage--;
			}
		}

		superAdapter.notifyUpdate(total);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 1) {
				search = data.getStringExtra("search");
				// The list is emptied before the filtered request returns, so old items are not
				// shown under the new term.
				mData.clear();
				requestPage = 1;
				initData();

			} else if (requestCode == 2) {
				// On request code 2 with OK, the item the adapter reports as clicked is removed
				// and total drops by one without reloading.
				mData.remove(myCollectionAdapter.getClickItem());
				total--;
				superAdapter.notifyUpdate(total);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Super is skipped here, so back only leaves edit mode and the activity stays open.
		if (keyCode == KeyEvent.KEYCODE_BACK && isEdit) {
			isEdit = false;
			editChange();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

}
