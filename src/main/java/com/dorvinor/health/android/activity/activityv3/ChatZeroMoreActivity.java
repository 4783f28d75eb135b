/*
 * Shows a paged list of conversations in a pull-to-refresh view and closes when the header is
 * tapped. Each fetch asks "/getConversationList" for 20 rows of the current page, without the
 * comment flag, and chatZeroHandler merges the reply into mData, the list the adapter draws, then
 * notifies mAdapter.
 */
package com.dorvinor.health.android.activity.activityv3;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.adapter.ChatZeromoreAdapter;
import com.dorvinor.health.android.entity.community.Conversation;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.task.result.JsonResultConversationList;
import com.dorvinor.health.android.view.SuperRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 聊一聊首页 更多答案
 */
public class ChatZeroMoreActivity extends BaseActivity
		implements SuperRefreshLayout.OnLoadListener, SuperRefreshLayout.OnSuperRefreshListener, View.OnClickListener {

	private RelativeLayout rlback;

	private SuperRefreshLayout msuperrefreshlayout;

	/**
	 * The same list instance is given to ChatZeromoreAdapter and changed in place by the handler,
	 * so it must not be reassigned.
	 */
	private List<Conversation> mData = new ArrayList<Conversation>();

	private SuperRefreshLayout.SuperAdapter mAdapter;

	private ChatZeromoreAdapter chatZeromoreAdapter;

	// 当前所有的列表长度
	private int total;
	
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chatmore_zero);
		initView();
		// initView comes first, since the reply handler calls mAdapter, which initView sets.
		initData();
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		rlback = (RelativeLayout) findViewById(R.id.rl);
		// This header is the only view given this listener, and onClick finishes on any click.
		rlback.setOnClickListener(this);

		msuperrefreshlayout = (SuperRefreshLayout) findViewById(R.id.mSuperRefreshLayout);
		msuperrefreshlayout.setOnLoadListener(this);
		msuperrefreshlayout.setOnSuperRefreshListener(this);

		chatZeromoreAdapter = new ChatZeromoreAdapter(mData, this);
		// Keeps the wrapper returned by setDataAdapter; its notifyUpdate redraws the list.
		mAdapter = msuperrefreshlayout.setDataAdapter(chatZeromoreAdapter);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		final List<NameValuePair> conversationList = new ArrayList<>();
		conversationList.add(new BasicNameValuePair("type", "1"));
		conversationList.add(new BasicNameValuePair("page", page + ""));
		conversationList.add(new BasicNameValuePair("rows", "20"));
		HttpRequestTask conversationTask = new HttpRequestTask(chatZeroHandler);
		conversationTask.setObjClass(JsonResultConversationList.class);
		conversationTask.execute(new TaskParameters("/getConversationList", conversationList));
	}

	@Override
	public void onLoad() {
		// page is rolled back on a failed response, not on an empty one.
		page += 1;
		initData();
	}

	@Override
	public void onRefresh() {
		page = 1;
		initData();
	}

	@Override
	public void onReload() {
		// A reload is the same as a refresh: back to page 1 and fetch again.
		onRefresh();
	}

	private HttpTaskHandler chatZeroHandler = new HttpTaskHandler() {

		@Override
		public void onPreExecute() {
		}

		@Override
		public void onProgressUpdate(Integer... values) {
		}

		@Override
		public void onPostExecute(JsonResult result) {
			if (result.isSucess()) {
				JsonResultConversationList conversationList = (JsonResultConversationList) result;
				if (conversationList.getData() != null && conversationList.getData().size() > 0) {
					// Clearing only happens when the reply has items, so a refresh with no data
					// leaves the old list visible.
					if (page == 1) {
						mData.clear();
					}
					mData.addAll(conversationList.getData());
					total = conversationList.getTotal();
				}
			} else if (page > 1) {
				page -= 1;
			}
			// Runs on success, empty and failed replies alike, passing the last known total.
			mAdapter.notifyUpdate(total);
		}
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		finish();
	}
}
