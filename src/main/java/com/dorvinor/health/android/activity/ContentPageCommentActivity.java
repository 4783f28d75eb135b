/*
 * Shows a paged list of comments for the content item named by the "id" extra, lets a logged-in
 * user post a comment or delete one of their own, and hands the first few comments back to the
 * caller. Three HTTP handlers drive the screen. initData fetches one page and appends it to the
 * shared data list. A successful post resets to page 1 and fetches again. A successful delete
 * removes the row locally. Scrolling onto the last loaded row asks for the next page, and isOnLoad
 * stops a second request while one is running. After a post or a delete, returnList holds up to
 * three leading comments and is set as the activity result.
 */
package com.dorvinor.health.android.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.R;
import com.dorvinor.health.android.entity.content.ContentPagesConversation;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.task.result.JsonResultContentPagerConversationList;
import com.dorvinor.health.android.utils.CacheUtil;
import com.dorvinor.health.android.utils.ConstantUtil;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.Tools;
import com.dorvinor.health.android.view.GifView;
import com.dorvinor.health.android.view.RoundAngleNetWorkImageView;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ContentPageCommentActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		AbsListView.OnScrollListener {
	private LinearLayout layout_back;
	private ListView lv_comment;
	/**
	 * Page number sent as "page", starting at 1. onScroll raises it before a load, and a failed
	 * load lowers it again.
	 */
	private int commentPage = 1;
	/**
	 * Total comment count reported by the server. onScroll compares it with data.size() to decide
	 * whether more pages remain, and a local delete lowers it to keep that comparison in step.
	 */
	private int commentTotal;
	/**
	 * Set in onPreExecute of a list request and cleared in its onPostExecute, so onScroll cannot
	 * start an overlapping page request.
	 */
	private boolean isOnLoad;
	private boolean isWrite;
	private String id;
	/**
	 * Pages are appended in order, so an index here matches the list row position used by the
	 * adapter, the click handlers and longPosition.
	 */
	private List<ContentPagesConversation> data = new ArrayList<ContentPagesConversation>();
	private EditText et_card_text;
	private LinearLayout ll_loading;
	private GifView gv_loading;
	private TextView tv_send;
	private CommentAdapter adapter;
	private String note;
	private HttpTaskHandler commenTaskHandler = new HttpTaskHandler() {
		@Override
		public void onProgressUpdate(Integer... values) {
		}

		@Override
		public void onPreExecute() {
			isOnLoad = true;
		}

		@Override
		public void onPostExecute(JsonResult result) {
			// Only the first load finds the indicator visible; once hidden it stays GONE.
			if (ll_loading.getVisibility() == View.VISIBLE) {
				gv_loading.stop();
				ll_loading.setVisibility(View.GONE);
			}
			isOnLoad = false;
			if (result.isSucess()) {
				JsonResultContentPagerConversationList conversationList = (JsonResultContentPagerConversationList) result;
				commentTotal = conversationList.getTotal();
				if (conversationList.getData() != null) {
					data.addAll(conversationList.getData());
				}
				if (adapter == null) {
					adapter = new CommentAdapter();
					lv_comment.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
				// isHasAdd is true only after a successful post. The bound i <= 2 copies indexes 0
				// to 2, so 20 loaded comments return 3 and a single comment returns 1.
				if (isHasAdd) {
					returnList.clear();
					for (int i = 0; i < data.size() && i <= 2; i++) {
						returnList.add(data.get(i));
					}
					return_data.putExtra("returnList", (Serializable) returnList);
					setResult(RESULT_OK, return_data);
				}
			} else {
				// Rolling back lets the next scroll retry the same page. Page 1 is never lowered
				// to 0.
				if (commentPage > 1) {
					commentPage--;
				}
				MsgUtil.ToastError();
			}
			// Cleared after success and failure alike, so later page loads do not overwrite the
			// result again.
			isHasAdd = false;
		}

	};
	private boolean isHasAdd;
	private HttpTaskHandler sendCommentHandler = new HttpTaskHandler() {
		@Override
		public void onProgressUpdate(Integer... values) {
		}

		@Override
		public void onPreExecute() {
		}

		@Override
		public void onPostExecute(JsonResult result) {
			if (result.isSucess()) {
				// The new comment shows up by reloading from page 1 rather than inserting it
				// locally. The adapter is notified of the cleared list before the reload starts.
				isHasAdd = true;
				et_card_text.getText().clear();
				data.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				commentPage = 1;
				initData();
			} else {
				MsgUtil.ToastError();
			}
		}
	};
	/**
	 * Index into data of the comment picked for deletion, or -1 when none is pending.
	 */
	private int longPosition = -1;
	private HttpTaskHandler delCommentTaskHandler = new HttpTaskHandler() {
		@Override
		public void onProgressUpdate(Integer... values) {
		}

		@Override
		public void onPreExecute() {
			Tools.showLoading(ContentPageCommentActivity.this);
		}

		@Override
		public void onPostExecute(JsonResult result) {
			Tools.disShowDialog();
			if (result.isSucess()) {
				if (longPosition != -1) {
					// isDelToLoad makes the next onScroll callback skip its page check, so the
					// list change caused by removal does not start a load.
					isDelToLoad = true;
					data.remove(longPosition);
					commentTotal--;
					adapter.notifyDataSetChanged();
					longPosition = -1;
					returnList.clear();
					// Same cap as the post path: at most the first three comments, for example 2
					// when only 2 remain.
					for (int i = 0; i < (data.size() > 3 ? 3 : data.size()); i++) {
						returnList.add(data.get(i));
					}
					return_data.putExtra("returnList", (Serializable) returnList);
					setResult(RESULT_OK, return_data);
				}
			} else {
				MsgUtil.ToastError();
			}
		}

	};
	private boolean isDelToLoad;
	private AlertDialog delDialog;
	private List<ContentPagesConversation> returnList = new ArrayList<ContentPagesConversation>();
	/**
	 * Reused result intent; it carries returnList under the key "returnList".
	 */
	private Intent return_data = new Intent();

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ContentPageComment");
		MobclickAgent.onResume(this);
		TCAgent.onPageStart(this, "ContentPageComment");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ContentPageComment");
		MobclickAgent.onPause(this);
		TCAgent.onPageEnd(this, "ContentPageComment");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isWrite = getIntent().getBooleanExtra("isWrite", false);
		if (!isWrite) {
			// keep the soft keyboard hidden unless opened for writing
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
					);
		}
		setContentView(R.layout.activity_content_page_comment);
		id = getIntent().getStringExtra("id");
		// Without a non-empty id, neither views nor data are set up; an error toast is shown and
		// the activity closes.
		if (id != null && !"".equals(id)) {
			initView();
			initData();
		} else {
			MsgUtil.ToastError();
			finish();
		}
	}

	private void initView() {
		layout_back = (LinearLayout) findViewById(R.id.layout_back);
		layout_back.setOnClickListener(this);
		ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
		gv_loading = (GifView) findViewById(R.id.gv_loading);
		// The loading animation is read from assets. The stream is closed right after being handed
		// over, and a read failure is only logged.
		try {
			InputStream is = getAssets().open("loading_gif.gif");
			gv_loading.setGifStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		lv_comment = (ListView) findViewById(R.id.lv_comment);
		lv_comment.setOnItemClickListener(this);
		lv_comment.setOnItemLongClickListener(this);
		lv_comment.setOnScrollListener(this);
		et_card_text = (EditText) findViewById(R.id.et_card_text);
		tv_send = (TextView) findViewById(R.id.tv_send);
		tv_send.setOnClickListener(this);
	}

	private void initData() {
		// Asks for 20 rows of the current page. The result is parsed as a conversation list and
		// handled by commenTaskHandler.
		HttpRequestTask commentRequestTask = new HttpRequestTask(
				commenTaskHandler);
		commentRequestTask
				.setObjClass(JsonResultContentPagerConversationList.class);
		List<NameValuePair> commentList = new ArrayList<NameValuePair>();
		commentList.add(new BasicNameValuePair("id", id));
		commentList.add(new BasicNameValuePair("page", commentPage + ""));
		commentList.add(new BasicNameValuePair("rows", "20"));
		commentRequestTask.execute(new TaskParameters("/commentListContentPages", commentList));
	}

	@Override
	public void onClick(View v) {
		// The keyboard is hidden on every click before the view id is dispatched.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_card_text.getWindowToken(), 0);
		switch (v.getId()) {
		case R.id.layout_back:
			finish();
			break;
		case R.id.tv_send:
			send();
		}
	}

	private void send() {
		// When logged out, the login screen opens with its own request code and nothing is sent;
		// the user has to tap send again after logging in.
		if (!HApplication.isLogin) {
			startActivityForResult(new Intent(getApplicationContext(),
					LoginActivity.class), ConstantUtil.REQUEST_CONTENT_COMMENT_OPEN_LOGIN);
		} else {
			note = et_card_text.getText().toString().trim();
			// Text is trimmed first, so whitespace-only input gets the short toast instead of a
			// request.
			if (note != null && !"".equals(note)) {
				HttpRequestTask commentRequestTask = new HttpRequestTask(
						sendCommentHandler);
				commentRequestTask
						.setObjClass(JsonResultContentPagerConversationList.class);
				List<NameValuePair> commentList = new ArrayList<NameValuePair>();
				commentList.add(new BasicNameValuePair("id", id));
				commentList.add(new BasicNameValuePair("information", note));
				commentRequestTask.execute(new TaskParameters("/content/commentContentPages", commentList));
			} else {
				MsgUtil.ToastShort("请输入内容");
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, ContentPageCommentListActivity.class);
		// The tapped entry is passed whole as the "Conversation" extra to the detail list screen.
		intent.putExtra("Conversation", data.get(position));
		startActivityForResult(intent, ConstantUtil.REQUEST_CONTENT_COMMENT_OPEN_LIST);

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Deletion is offered only when the comment's member userId equals the logged-in member's.
		// The dialog is built once and reused. Its negative button runs delComment and its
		// positive button only closes the dialog.
		if (HApplication.isLogin
				&& HApplication.member != null
				&& HApplication.member.getUserId().equals(
						data.get(position).getMember().getUserId())) {
			longPosition = position;
			if (delDialog == null) {
				delDialog = new AlertDialog.Builder(this)
						.setTitle("提示")
						.setMessage("是否删除评论?")
						.setPositiveButton(
								"取消",
								null)
						.setNegativeButton(
								"确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface arg0,
											int arg1) {
										delComment();
									}
								}).create();
				delDialog.setCanceledOnTouchOutside(false);
			}
			delDialog.show();
		}
		// Returning true consumes every long press, so onItemClick does not also fire for it.
		return true;
	}

	private void delComment() {
		if (longPosition == -1) {
			MsgUtil.ToastError();
			return;
		}
		HttpRequestTask delRequestTask = new HttpRequestTask(
				delCommentTaskHandler);
		List<NameValuePair> dels = new ArrayList<NameValuePair>();
		// The server is sent the comment's own id, not the content id held in the field.
		dels.add(new BasicNameValuePair("id", data.get(longPosition).getId()));
		delRequestTask.execute(new TaskParameters("/commentRemoveContentPages", dels));
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (isDelToLoad) {
			isDelToLoad = false;
		} else {
			// A load starts only when the last visible row is the last loaded item, fewer items
			// than the total are held, and no request is running. For example, with 20 of 45
			// loaded and position 19 visible, page 2 is requested.
			if (lv_comment.getLastVisiblePosition() == data.size() - 1
					&& data.size() < commentTotal && !isOnLoad) {
				commentPage++;
				initData();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both request codes react the same way to RESULT_LOGIN_SUCCESS: they flag the login
		// change and return RESULT_OK with return_data, which may already hold returnList from an
		// earlier post or delete.
		switch (requestCode) {
		case ConstantUtil.REQUEST_CONTENT_COMMENT_OPEN_LIST:
			if (resultCode == ConstantUtil.RESULT_LOGIN_SUCCESS) {
				HApplication.theLoginStateChanged = true;
				setResult(RESULT_OK, return_data);
			}
			break;
		case ConstantUtil.REQUEST_CONTENT_COMMENT_OPEN_LOGIN:
			if (resultCode == ConstantUtil.RESULT_LOGIN_SUCCESS) {
				HApplication.theLoginStateChanged = true;
				setResult(RESULT_OK, return_data);
			}
			break;
		}
	}

	/**
	 * Rows are read straight from data by position, and the position doubles as the item id.
	 */
	private class CommentAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated only when no recycled view is given; otherwise its ViewHolder
			// is read back from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.item_query_text, null, false);
				holder.ll_query_item = (RelativeLayout) convertView
						.findViewById(R.id.query_item);
				holder.iv_icon = (RoundAngleNetWorkImageView) convertView
						.findViewById(R.id.iv_icon);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tv_text = (TextView) convertView
						.findViewById(R.id.tv_text);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Placeholder and error images are set before the URL. The URL is BASE_PICTURE_URL
			// followed by the member's picture path.
			holder.iv_icon.setDefaultImageResId(R.mipmap.login_undo);
			holder.iv_icon.setErrorImageResId(R.mipmap.login_undo);
			holder.iv_icon
					.setImageUrl(
							HApplication.BASE_PICTURE_URL
									+ data.get(position).getMember()
											.getPicture(),
							CacheUtil.getImageLoader());
			holder.tv_name.setText(data.get(position).getMember().getNickname());
			holder.tv_text.setText(data.get(position).getInformation());
			holder.tv_time.setText(data.get(position).getSendtime());
			return convertView;
		}

	}

	private class ViewHolder {
		RoundAngleNetWorkImageView iv_icon;
		TextView tv_name;
		TextView tv_text;
		TextView tv_time;
		RelativeLayout ll_query_item;
	}

}
