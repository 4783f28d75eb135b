/*
 * Lists the user's collected goods in a pull-to-refresh, load-more list and lets an item be
 * removed. Pages of 20 rows are requested from the favorites endpoint, and the adapter is given
 * the new total after every response. currentPage, mData and total are shared between the request
 * handler, the refresh and load callbacks, and the delete flow. A delete remembers the tapped
 * position and asks StoreGoodsCollectUtil to remove the product; only its success callback drops
 * that row and decrements total.
 */
package com.dorvinor.health.android.activity.activityv3;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.adapter.GoodsCollectionRefreshAdapter;
import com.dorvinor.health.android.entity.goodsCollection.GoodsCollectionData;
import com.dorvinor.health.android.entity.goodsCollection.GoodsCollectionResult;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.utils.ConstantUtil;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.request.StoreGoodsCollectUtil;
import com.dorvinor.health.android.view.SuperRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Function：商品收藏
 */

public class GoodsCollectionActivity extends BaseActivity implements
		SuperRefreshLayout.OnLoadListener, SuperRefreshLayout.OnSuperRefreshListener,
		GoodsCollectionRefreshAdapter.OnDelectListener, StoreGoodsCollectUtil.OnfailListener {

	/**
	 * 1-based page index: reset to 1 on refresh, advanced on load-more, and stepped back when a
	 * later page fails.
	 */
	private int currentPage = 1;
	private SuperRefreshLayout.SuperAdapter superAdapter;
	private View includeView;
	private SuperRefreshLayout mSuperRefreshLayout;
	private RelativeLayout rl_search;
	private LinearLayout ll_back;
	private TextView tv_title;
	private GoodsCollectionRefreshAdapter goodsCollectionRefreshAdapter;
	private List<GoodsCollectionData> mData = new ArrayList<GoodsCollectionData>();
	private StoreGoodsCollectUtil storeGoodsCollectUtil;
	/**
	 * Row index of the most recent delete request, read back in onfailSucess to remove that row.
	 */
	private int position;
	private int total;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_collection);

		initView();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading starts here rather than in onCreate, so the list reloads from page 1 each time
		// the screen returns to the foreground.
		onRefresh();

	}


	private void initView() {
		includeView = findViewById(R.id.include_up);
		rl_search = (RelativeLayout) includeView.findViewById(R.id.rl_search);
		rl_search.setOnClickListener(this);
		ll_back = (LinearLayout) includeView.findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		tv_title = (TextView) includeView.findViewById(R.id.tv_title);
		tv_title.setText("商品收藏");

		mSuperRefreshLayout = (SuperRefreshLayout) findViewById(R.id.mSuperRefreshLayout);
		mSuperRefreshLayout.setOnLoadListener(this);
		mSuperRefreshLayout.setOnSuperRefreshListener(this);

		goodsCollectionRefreshAdapter = new GoodsCollectionRefreshAdapter(mData, this);
		goodsCollectionRefreshAdapter.setOnDelectListener(this);
		// Keep the returned wrapper, because notifyUpdate on it is how loaded data reaches the
		// list.
		superAdapter = mSuperRefreshLayout.setDataAdapter(goodsCollectionRefreshAdapter);

	}

	private void initData() {

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("page", "" + currentPage));
		// Page size is fixed at 20 rows per request.
		params.add(new BasicNameValuePair("rows", "20"));

		HttpRequestTask httpRequestTask = new HttpRequestTask(orderTaskHandler);
		httpRequestTask.setObjClass(GoodsCollectionResult.class);
		httpRequestTask.execute(new TaskParameters[]{new TaskParameters("/shch/product/favoriteList", params)});

	}

	
	private HttpTaskHandler orderTaskHandler = new HttpTaskHandler() {
		@Override
		public void onPreExecute() {

		}

		@Override
		public void onProgressUpdate(Integer... values) {

		}

		@Override
		public void onPostExecute(JsonResult result) {

			if (result.isSucess()) {
				GoodsCollectionResult goodsCollectionResult = ((GoodsCollectionResult) result);

				total = goodsCollectionResult.getTotal();

				// Page 1 replaces the list and later pages append to it, e.g. after pages 1 and 2
				// succeed mData holds up to 40 rows.
				if (currentPage == 1) {
					mData.clear();
				}
				mData.addAll(goodsCollectionResult.getData());
			} else {
				// Roll back a failed load-more so that the next onLoad asks for the same page
				// again; page 1 stays at 1.
				if (currentPage > 1) {
					currentPage--;
				}
				MsgUtil.ToastError();
			}
			// Runs on failure too, with the last known total, so the adapter is updated after
			// every response.
			superAdapter.notifyUpdate(total);
		}
	};

	@Override
	public void onLoad() {
		currentPage++;
		initData();
	}

	@Override
	public void onRefresh() {
		currentPage = 1;
		initData();
	}

	@Override
	public void onReload() {
		onRefresh();
	}


	@Override
	public void onClick (View v) {
		switch (v.getId()) {
			case R.id.rl_search:
				Intent intent =new Intent(GoodsCollectionActivity.this,GoodsSearchActivity.class);
				startActivityForResult(intent, ConstantUtil.REQUEST_GOODS_COLLECT);
				break;

			case R.id.ll_back:
				finish();
				break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {

			// Any return from the search screen, whatever the result code, reloads from page 1.
			case ConstantUtil.REQUEST_GOODS_COLLECT:
				currentPage = 1;
				initData();
				break;

			default:

				break;

		}
	}

	@Override
	public void delctType(int position) {
		this.position =position;
		if(storeGoodsCollectUtil ==null) {
			storeGoodsCollectUtil =new StoreGoodsCollectUtil();
			storeGoodsCollectUtil.setOnfailListener(this);
		}
		// productId is parsed as an int, so a non-numeric id throws NumberFormatException here.
		storeGoodsCollectUtil.delCollection(Integer.parseInt(mData.get(position).getProductId()),this);
	}

	@Override
	public void onfailSucess() {
		// Lowers total along with the removed row so that the count given to the adapter matches
		// mData.
		total--;
		mData.remove(position);
		superAdapter.notifyUpdate(total);
	}

	@Override
	public void onfailcancel() {
		// A failed delete only writes a log message, and the row stays in the list.
		MsgUtil.LogTag("删除失败，请重试");
	}
}
