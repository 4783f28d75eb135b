/*
 * Lists the user's conversations in one recycler view that switches between a browse mode and an
 * edit mode, where rows can be selected and deleted. The flag field picks the mode. In browse
 * mode, initData loads into mData through topicTaskHandler and TopicAdapter; in edit mode,
 * initEditData loads into editData through editTaskHandler and TopicEditAdapter. Both modes call
 * the same endpoint with type "1,4" and 20 rows per page. Deleting takes the chosen ids from the
 * edit adapter, asks for confirmation, posts them, and on success reloads the edit list, while
 * single-row deletions in browse mode come back through onSuccessDel.
 */
package com.dorvinor.health.android.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mingle.widget.LoadingView;
import com.dorvinor.health.android.adapter.TopicAdapter;
import com.dorvinor.health.android.adapter.TopicEditAdapter;
import com.dorvinor.health.android.entity.community.Conversation;
import com.dorvinor.health.android.listener.OnItemDelListener;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.task.result.JsonResultConversationList;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.Tools;
import com.dorvinor.health.android.view.LoadView;
import com.dorvinor.health.android.view.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 我的话题列表
 */

public class MyTopicNewActivity extends BaseActivity implements
		OnItemDelListener {

	private LoadView mLoadView;
	private SuperRecyclerView mSuperRecyclerView;
	private LoadingView mLoadingView;
	private SuperRecyclerView.SuperRecyclerAdapter adapter;
	private SuperRecyclerView.SuperRecyclerAdapter editAdapter;
	private TopicAdapter topicAdapter;
	private TopicEditAdapter topicEditAdapter;
	// 默认请求页
	private int requestPage = 1;
	/**
	 * Page number for the edit-mode list, used the same way against editData.
	 */
	private int page = 1;
	private List<Conversation> mData = new ArrayList<Conversation>();
	private List<Conversation> editData = new ArrayList<Conversation>();
	/**
	 * Server-reported row counts for each mode, passed to the matching adapter through setTotal.
	 */
	private int total;
	private int editTotal;

	private ImageView iv_back;
	private TextView tv_edit, tv_delete_choose;
	private RelativeLayout rl_delete;
	public CheckBox checkbox_allchoose;
	// 为true时未处于编辑状态
	private boolean flag = true;
	/**
	 * One selection flag per row of editData, in the same order. It is rebuilt whenever editData
	 * is reloaded or select-all is toggled, so the two sizes stay equal.
	 */
	private List<Boolean> allChooseOrNot = new ArrayList<Boolean>();
	private List<String> idsChoosed = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_topic_new);
		initView();
		initData();
	}

	private void initView() {
		mLoadView = (LoadView) findViewById(R.id.mLoadView);
		mSuperRecyclerView = (SuperRecyclerView) findViewById(R.id.mSuperRecyclerView);
		mLoadingView = (LoadingView) findViewById(R.id.mLoadingView);
		rl_delete = (RelativeLayout) findViewById(R.id.rl_delete);
		checkbox_allchoose = (CheckBox) findViewById(R.id.checkbox_allchoose);
		checkbox_allchoose.setOnClickListener(this);

		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		tv_edit = (TextView) findViewById(R.id.tv_edit);
		tv_edit.setOnClickListener(this);
		tv_delete_choose = (TextView) findViewById(R.id.tv_delete_choose);
		tv_delete_choose.setOnClickListener(this);

	}

	private void initData() {
		List<NameValuePair> conversationList = new ArrayList<NameValuePair>();
		conversationList.add(new BasicNameValuePair("type", "1,4"));
		conversationList.add(new BasicNameValuePair("page", requestPage + ""));
		conversationList.add(new BasicNameValuePair("rows", "20"));
		HttpRequestTask conversationTask = new HttpRequestTask(
				topicTaskHandler);
		conversationTask.setObjClass(JsonResultConversationList.class);
		conversationTask.execute(new TaskParameters("/community/getConversationList",
				conversationList));

	}

	/**
	 * Hides the loading view. On success it records total and, if rows came back, clears mData on
	 * page 1 before appending; a null or empty data list leaves mData unchanged. A new
	 * TopicAdapter is built each time and registered for delete callbacks, and a total of 0
	 * switches the load view to its no-data state. A failed result only shows the server message.
	 */
	private void setJsonResult(JsonResultConversationList result) {
		mLoadingView.setVisibility(View.GONE);
		if (result.isSucess()) {
			total = result.getTotal();
			if ((result.getData() != null) && (result.getData().size() > 0)) {
				if (requestPage == 1) {
					mData.clear();
				}
				mData.addAll(result.getData());
			}

			topicAdapter = new TopicAdapter(mData, this);
			topicAdapter.setOnItemDelListener(this);

			mSuperRecyclerView.setAdapter(topicAdapter, mData);

			adapter = mSuperRecyclerView.getAdapter();
			adapter.setTotal(total);

			if (total == 0) {
				mLoadView.setVisibility(View.VISIBLE);
				mLoadView.noData();
			}
		} else {
			MsgUtil.ToastShort(result.getMessage());
		}
	}
	
	public void initEditData() {
		List<NameValuePair> conversationList = new ArrayList<NameValuePair>();
		conversationList.add(new BasicNameValuePair("type", "1,4"));
		conversationList.add(new BasicNameValuePair("page", page + ""));
		conversationList.add(new BasicNameValuePair("rows", "20"));
		HttpRequestTask conversationTask = new HttpRequestTask(
				editTaskHandler);
		conversationTask.setObjClass(JsonResultConversationList.class);
		conversationTask.execute(new TaskParameters("/community/getConversationList",
				conversationList));

	}

	private HttpTaskHandler topicTaskHandler = new HttpTaskHandler() {

		@Override
		public void onPreExecute() {
		}

		@Override
		public void onProgressUpdate(Integer... values) {
		}

		@Override
		public void onPostExecute(JsonResult result) {
			setJsonResult((JsonResultConversationList) result);

		}
	};

	private HttpTaskHandler editTaskHandler = new HttpTaskHandler() {

		@Override
		public void onPreExecute() {
			Tools.showLoading(MyTopicNewActivity.this);
		}

		@Override
		public void onProgressUpdate(Integer... values) {

		}

		@Override
		public void onPostExecute(JsonResult result) {
			Tools.disShowDialog();
			// On success with non-null data, every row's flag is reset to false, so 20 loaded rows
			// give 20 false entries, and a fresh TopicEditAdapter is installed.
			if (result.isSucess()) {
				JsonResultConversationList jsonResultConversationList = (JsonResultConversationList) result;
				editTotal = jsonResultConversationList.getTotal();
				if (jsonResultConversationList.getData() != null) {
					if (page == 1) {
						editData.clear();
					}
					editData.addAll(jsonResultConversationList.getData());
					allChooseOrNot.clear();
					for (int i = 0; i < editData.size(); i++) {
						allChooseOrNot.add(false);
					}

					topicEditAdapter = new TopicEditAdapter(editData,
							MyTopicNewActivity.this, allChooseOrNot);
					mSuperRecyclerView.setAdapter(topicEditAdapter, editData);
					editAdapter = mSuperRecyclerView.getAdapter();

				}
			} else {
				MsgUtil.ToastError();

			}
			// Runs even when the request failed, so an edit adapter from an earlier load still
			// gets the last known editTotal.
			if (editAdapter != null) {
				editAdapter.setTotal(editTotal);
			}
		}
	};

	private HttpTaskHandler delTopicTaskHandler = new HttpTaskHandler() {

		@Override
		public void onPreExecute() {
			Tools.showLoading(MyTopicNewActivity.this);
		}

		@Override
		public void onProgressUpdate(Integer... values) {

		}

		@Override
		public void onPostExecute(JsonResult result) {
			Tools.disShowDialog();
			if (result.isSucess()) {
				// A successful delete reloads the edit list from the server rather than removing
				// rows locally.
				initEditData();

			} else {
				MsgUtil.ToastShort("错误，请重试");
			}

		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			this.finish();
			break;

		case R.id.tv_edit:
			// Entering edit mode shows the delete bar and loads the edit list. Leaving it hides
			// the bar and reloads the browse list, so each switch costs one request.
			if (flag) {
				tv_edit.setText("完成");
				rl_delete.setVisibility(View.VISIBLE);
				initEditData();
				flag = false;
			} else {
				tv_edit.setText("编辑");
				rl_delete.setVisibility(View.GONE);
				initData();
				flag = true;
			}

			break;

		case R.id.checkbox_allchoose:
			if (checkbox_allchoose.isChecked()) {
				allChooseOrNot.clear();
				for (int i = 0; i < editData.size(); i++) {
					allChooseOrNot.add(true);
				}
			} else {
				allChooseOrNot.clear();
				for (int i = 0; i < editData.size(); i++) {
					allChooseOrNot.add(false);
				}
			}

			// The adapter is rebuilt with the new flag list so every row redraws with the changed
			// check state.
			topicEditAdapter = new TopicEditAdapter(editData,
					MyTopicNewActivity.this, allChooseOrNot);
			mSuperRecyclerView.setAdapter(topicEditAdapter, editData);
			editAdapter = mSuperRecyclerView.getAdapter();
			break;

		case R.id.tv_delete_choose:
			// Without an edit adapter, for example before the edit list has ever loaded, the
			// selection counts as empty and only a toast is shown.
			idsChoosed = topicEditAdapter != null ? topicEditAdapter.choosedDeleteIds()
					: new ArrayList<String>();

			if (idsChoosed.size() == 0) {
				MsgUtil.ToastShort("亲，您还没有选择话题！");
			} else {
				deleteDailog();
			}
			break;

		default:
			break;
		}
	}

	private void deleteDailog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("确定删除所选话题？");
		// Not cancelable, so only the two buttons close the dialog.
		builder.setCancelable(false);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				// The chosen ids are joined in list order with nothing added between them. When
				// exactly one id is chosen, its last character is cut off before the request.
				String ids = "";
				for (int i = 0; i < idsChoosed.size(); i++) {
					ids = ids + idsChoosed.get(i);
				}
				if (idsChoosed.size() == 1) {
					ids = ids.substring(0, ids.length() - 1);
				}
				delTopic(ids);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		builder.create().show();
	}

	private void delTopic(String ids) {
		HttpRequestTask delRequestTask = new HttpRequestTask(
				delTopicTaskHandler);
		List<NameValuePair> dels = new ArrayList<NameValuePair>();
		// All ids travel in a single "id" parameter of one request.
		dels.add(new BasicNameValuePair("id", ids));
		delRequestTask.execute(new TaskParameters("/community/removeConversation",
				dels));
	}

	@Override
	public void onSuccessDel(int delPosition) {
		// Keeps the browse list and its total in step after a row is deleted; a total of 5 becomes
		// 4, so the adapter's count matches the data.
		mData.remove(delPosition);
		total--;
		adapter.setTotal(total);
	}
}
