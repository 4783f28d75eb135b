/*
 * Shows the conversations under one label in a grid, using a label name and a Conversation list
 * passed in the starting intent. Tapping an item opens CardTextActivity with that Conversation and
 * posts its id to /browseConversation. It also raises the item's local browse total so the grid
 * updates without reloading. The server reply is not used, because every callback of
 * addTaskHandler is empty. onCreate must read the intent before initView and initData, since
 * initData binds name and mData.
 */
package com.dorvinor.health.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvinor.health.android.adapter.LabelListAdapter;
import com.dorvinor.health.android.entity.community.Conversation;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/** 标签列表 */
public class LableListActivity extends BaseActivity implements OnItemClickListener, OnClickListener{
	
	/** 标签 */
	private String name;

	/** 数据 */
	private List<Conversation> mData = new ArrayList<Conversation>();
	/** 回退 */
	private LinearLayout layout_back;
	/** 标签名 */
	private TextView tv_label_name;
	/** 话题列表 */
	private GridView gv_label;
	/** 适配器 */
	private LabelListAdapter labelListAdapter;
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("LableList"); // 某一页面统计
		MobclickAgent.onResume(this); // 页面统计和session统计
		TCAgent.onPageStart(this, "LableList");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LableList");
		MobclickAgent.onPause(this); // 统计页面和session
		TCAgent.onPageEnd(this, "LableList");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_label_list);
		getIntentData();
		initView();
		initData();
	}

	/**
	 * 获取传递的数据
	 */
	private void getIntentData(){
		name = getIntent().getStringExtra("name");
		// The unchecked cast replaces the empty list made at field initialization with whatever
		// the "list" extra holds. The adapter and the click handler both use this list, so the
		// caller must supply one.
		mData  = (List<Conversation>) getIntent().getSerializableExtra("list");
	}
	
	/**
	 * 初始化视图控件
	 */
	private void initView() {
		layout_back = (LinearLayout) findViewById(R.id.layout_back);
		layout_back.setOnClickListener(this);
		tv_label_name = (TextView) findViewById(R.id.tv_label_name);
		gv_label = (GridView) findViewById(R.id.gv_label);
	}
	
	/**
	 * 初始化数据 
	 */
	private void initData() {
		tv_label_name.setText(name);
		// The adapter gets the same list object that onItemClick changes, which is why
		// notifyDataSetChanged is enough to show a new count.
		labelListAdapter = new LabelListAdapter(mData);
		gv_label.setAdapter(labelListAdapter);
		gv_label.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent;
		intent = new Intent(this, CardTextActivity.class);
		intent.putExtra("Conversation", mData.get(position));
		startActivity(intent);
		// The count is raised locally at once, without waiting for the request: a browse total of
		// 7 shows as 8 after one tap.
		addReadNum(mData.get(position).getId());
		mData.get(position).setBrowsetotal(mData.get(position).getBrowsetotal()+1);
		labelListAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 记录阅读数量
	 */
	private void addReadNum(String id) {
		// Sends an asynchronous request with a single id parameter. Its handler does nothing, so
		// the outcome is not checked and the caller goes on immediately.
		HttpRequestTask attenRequestTask = new HttpRequestTask(
				addTaskHandler);
		List<NameValuePair> argList = new ArrayList<NameValuePair>();
		argList.add(new BasicNameValuePair("id", id));
		attenRequestTask.execute(new TaskParameters("/browseConversation",
				argList));
	}
	
	/** 增加浏览数量网络请求回调 */
	private HttpTaskHandler addTaskHandler = new HttpTaskHandler() {

		@Override
		public void onPreExecute() {
		}

		@Override
		public void onProgressUpdate(Integer... values) {
		}

		@Override
		public void onPostExecute(JsonResult result) {
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back://回退
			finish();
			break;

		default:
			break;
		}
	}
}
