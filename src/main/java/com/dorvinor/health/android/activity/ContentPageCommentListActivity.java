/*
 * Shows one comment, passed in the intent extra "Conversation", at the top of the screen, with a
 * paged list of its replies below it. A logged-in user can post a reply, address a reply to a
 * listed user by tapping that row, and delete their own replies by long-pressing them. initData
 * fetches page commentPage, 20 rows at a time, and commentTaskHandler appends the rows to the
 * shared list data that backs CommentAdapter. onScroll asks for the next page when the last row is
 * visible and fewer than commentTotal items are loaded. Sending and deleting patch data and
 * commentTotal locally instead of reloading the list.
 */
package com.dorvinor.health.android.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.dorvinor.health.android.utils.ImageLoader;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.Tools;
import com.dorvinor.health.android.view.GifView;
import com.dorvinor.health.android.view.RoundAngleNetWorkImageView;
import com.dorvinor.health.android.view.RoundCornerImageView;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ContentPageCommentListActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, AbsListView.OnScrollListener {

	private LinearLayout ll_loading;
	private GifView gv_loading;

	private LinearLayout layout_back;
	private RoundAngleNetWorkImageView iv_icon;
	private TextView tv_name;
	private TextView tv_content;
	private TextView tv_send;
	private ListView lv_comment;
	private EditText et_card_text;
	private ContentPagesConversation bean;

	private AlertDialog delDialog;

	private int commentPage = 1;

	private boolean isOnLoad;

	private CommentAdapter adapter;
	private List<ContentPagesConversation> data = new ArrayList<ContentPagesConversation>();

	/**
	 * Page tracking goes to both analytics SDKs under the same page name, and onPause closes it,
	 * so each visible period is reported as one page view.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ContentCommentPageList"); // 统计页面
		MobclickAgent.onResume(this);
		TCAgent.onPageStart(this, "ContentCommentPageList");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ContentCommentPageList");
		MobclickAgent.onPause(this);
		TCAgent.onPageEnd(this, "ContentCommentPageList");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_content_page_comment_list);

		// The parent comment: its id is sent as the list id and as parentId for new replies, and
		// its pageid is the page that new replies are posted to.
		bean = (ContentPagesConversation) getIntent().getSerializableExtra(
				"Conversation");
		// Without the extra there is nothing to show, so the screen closes. The return keeps
		// initView from reading a null bean.
		if (bean == null) {
			MsgUtil.ToastError();
			finish();
			return;
		} else {
			initView();
			initData();
		}
	}

	private void initView() {

		layout_back = (LinearLayout) findViewById(R.id.layout_back);
		layout_back.setOnClickListener(this);

		ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
		gv_loading = (GifView) findViewById(R.id.gv_loading);

		InputStream is = null;
		try {
			is = getAssets().open("loading_gif.gif");
			gv_loading.setGifStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		iv_icon = (RoundAngleNetWorkImageView) findViewById(R.id.iv_icon);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_send = (TextView) findViewById(R.id.tv_send);
		tv_send.setOnClickListener(this);
		lv_comment = (ListView) findViewById(R.id.lv_comment);
		lv_comment.setOnItemClickListener(this);
		lv_comment.setOnItemLongClickListener(this);
		lv_comment.setOnScrollListener(this);
		et_card_text = (EditText) findViewById(R.id.et_card_text);

		iv_icon.setDefaultImageResId(R.mipmap.login_undo);
		iv_icon.setErrorImageResId(R.mipmap.login_undo);
		// The avatar URL is the base picture URL joined with the member's picture path. The
		// login_undo image set just above shows while it loads and when it fails.
		iv_icon.setImageUrl(HApplication.BASE_PICTURE_URL
				+ bean.getMember().getPicture(), CacheUtil.getImageLoader());
		tv_name.setText(bean.getMember().getUsername());
		tv_content.setText(bean.getInformation());
	}

	private void initData() {
		// Each page load uses a new task. The page number comes from commentPage, and the page
		// size is fixed at 20.
		HttpRequestTask commentRequestTask = new HttpRequestTask(
				commenTaskHandler);
		commentRequestTask.setObjClass(JsonResultContentPagerConversationList.class);

		List<NameValuePair> commentList = new ArrayList<NameValuePair>();
		commentList.add(new BasicNameValuePair("id", bean.getId()));
		commentList.add(new BasicNameValuePair("page", "" + commentPage));
		commentList.add(new BasicNameValuePair("rows", "20"));
		commentRequestTask
				.execute(new TaskParameters[] { new TaskParameters(
						"/commentListContentPages", commentList) });
	}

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
			// The loading overlay is only visible until the first response, so it is stopped and
			// hidden once.
			if (ll_loading.getVisibility() == View.VISIBLE) {
				gv_loading.stop();
				ll_loading.setVisibility(View.GONE);
			}
			// This is cleared before the result is checked, so a failed page still lets onScroll
			// try again.
			isOnLoad = false;
			if (result.isSucess()) {
				JsonResultContentPagerConversationList conversationList = (JsonResultContentPagerConversationList) result;
				// The server's total count decides in onScroll whether more pages exist.
				commentTotal = conversationList.getTotal();
				if (conversationList.getData() != null) {
					data.addAll(conversationList.getData());
				}
				// The adapter is created on the first successful response. Later responses only
				// refresh it, because they add to the same data list.
				if (adapter == null) {
					adapter = new CommentAdapter();
					lv_comment.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
			} else {
				MsgUtil.ToastError();
				// The page number is rolled back so the next scroll asks for the same page again.
				// For example, if page 3 fails, commentPage returns to 2, and the next scroll
				// increments it to 3 again. Page 1 is never decremented.
				if (commentPage > 1) {
					commentPage--;
				}
				return;
			}
		}
	};

	@Override
	public void onClick(View v) {
		// The keyboard is hidden on every handled click before the click is dispatched.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_card_text.getWindowToken(), 0);
		switch (v.getId()) {
		case R.id.layout_back:
			InputMethodManager imm1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm1.hideSoftInputFromWindow(et_card_text.getWindowToken(), 0);
			finish();
			break;
		case R.id.tv_send:
			send();
			break;
		default:
			break;
		}
	}

	/**
	 * The text of the last send, including any reply prefix, kept so that sendTaskHandler can add
	 * the same text as a local row.
	 */
	private String note;
	private HttpTaskHandler sendTaskHandler = new HttpTaskHandler() {

		@Override
		public void onProgressUpdate(Integer... values) {
		}

		@Override
		public void onPreExecute() {
			Tools.showLoading(ContentPageCommentListActivity.this);
		}

		@Override
		public void onPostExecute(JsonResult result) {
			Tools.disShowDialog();
			// The reply target is cleared after any send response, success or not. The next
			// message is then a plain reply, and the hint returns to its default.
			isPrefix = false;
			preFix = "";
			et_card_text.setHint("我想说两句");
			if (result.isSucess()) {
				et_card_text.setText("");
				// Both totals grow by one, matching the one row added locally. This keeps
				// data.size() compared with commentTotal in balance, so the new row does not
				// trigger an extra page fetch.
				bean.setCommenttotal(bean.getCommenttotal() + 1);
				commentTotal++;
				ContentPagesConversation conversation = new ContentPagesConversation();
				if (HApplication.member != null) {
					conversation.setMember(HApplication.member);
				}
				conversation.setInformation(note);
				// The response message is stored as the new reply's id. delComment sends this id
				// if the row is later deleted.
				conversation.setId(result.getMessage());
				// The timestamp is the device's current time as a string. The server's time for
				// the row is not fetched.
				conversation.setSendtime(new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss.SSS").format(new Date(System
						.currentTimeMillis())));
				data.add(conversation);
				if (adapter == null) {
					adapter = new CommentAdapter();
					lv_comment.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
			} else {
				MsgUtil.ToastError();
				return;
			}
		}
	};

	private void send() {
		// A logged-out user is sent to login. The typed text stays in the box, and send must be
		// pressed again after login.
		if (!HApplication.isLogin) {
			startActivityForResult(new Intent(getApplicationContext(),
					LoginActivity.class), ConstantUtil.REQUEST_COMMENTLIST_OPEN_LOGIN);
		} else {
			// The text is trimmed first, so input of only spaces counts as empty and shows the
			// toast.
			note = et_card_text.getText().toString().trim();
			if (note != null && !"".equals(note)) {
				HttpRequestTask sendRequestTask = new HttpRequestTask(
						sendTaskHandler);
				List<NameValuePair> sendList = new ArrayList<NameValuePair>();
				// The reply prefix is added only after the emptiness check, so a prefix alone is
				// never sent. For example, typing "hi" after tapping a row gives "回复
				// <username>:hi".
				if (isPrefix) {
					note = preFix + note;
				}
				sendList.add(new BasicNameValuePair("information", note));
				// id names the content page and parentId names the comment being replied to.
				sendList.add(new BasicNameValuePair("id", bean.getPageid()));
				sendList.add(new BasicNameValuePair("parentId", bean.getId()));
				sendRequestTask
						.execute(new TaskParameters[] { new TaskParameters(
								"/content/commentContentPages", sendList) });
			} else {
				MsgUtil.ToastShort("请输入内容");
				return;
			}
		}
	}

	/**
	 * Reads rows straight from the activity's data list, so any change to that list needs
	 * notifyDataSetChanged. Item ids are simply positions.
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
			// Rows are inflated once and their child views are cached in a ViewHolder tag.
			// Recycled rows reuse the holder instead of calling findViewById again.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.item_answer_text, null, false);
				holder.ll_query_item = (RelativeLayout) convertView
						.findViewById(R.id.query_item);
				holder.iv_icon = (RoundCornerImageView) convertView
						.findViewById(R.id.iv_icon);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tv_text = (TextView) convertView
						.findViewById(R.id.tv_text);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				holder.tv_comment = (TextView) convertView
						.findViewById(R.id.tv_comment);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Avatars load at 120×120, with login_undo as both the placeholder and the error
			// image.
			ImageLoader.display(
					HApplication.BASE_PICTURE_URL
							+ data.get(position).getMember().getPicture(),
					holder.iv_icon, R.mipmap.login_undo, R.mipmap.login_undo,
					120, 120);
			holder.tv_name.setText(data.get(position).getMember().getUsername());
			holder.tv_text.setText(data.get(position).getInformation());
			holder.tv_time.setText(data.get(position).getSendtime());
			// The comment-count view in the shared row layout is always hidden in this list.
			holder.tv_comment.setVisibility(View.GONE);
			return convertView;
		}
	}

	private class ViewHolder {
		RelativeLayout ll_query_item;
		RoundCornerImageView iv_icon;
		TextView tv_name;
		TextView tv_time;
		TextView tv_text;
		TextView tv_comment;
	}

	/**
	 * Reply-target state: onItemClick sets it, send reads it, and sendTaskHandler resets it.
	 */
	private boolean isPrefix = false;
	private String preFix = "";

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		isPrefix = true;
		// The prefix is built from the tapped row's username and is also shown as the input hint.
		preFix = "回复 " + data.get(position).getMember().getUsername() + ":";
		et_card_text.setHint(preFix);
		et_card_text.setFocusableInTouchMode(true);
		et_card_text.requestFocus();
		// After focus is requested, the keyboard request runs 100 ms later on the Timer's own
		// thread. The timer cancels itself after this single run.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) et_card_text
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(et_card_text, 0);
				timer.cancel();
			}
		}, 100);
	}

	/**
	 * -1 means no row is selected for deletion. The long-click sets it, and a successful delete
	 * clears it.
	 */
	private int longPosition = -1;

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Only rows whose member userId equals the logged-in member's userId can be deleted.
		// Long-presses on other rows are still consumed, by returning true, but show nothing.
		if (HApplication.isLogin
				&& HApplication.member != null
				&& HApplication.member.getUserId().equals(
						data.get(position).getMember().getUserId())) {
			longPosition = position;
			// The dialog is built once and reused. Its listener calls delComment, which reads
			// longPosition at click time, so a reused dialog still acts on the latest long-pressed
			// row. The positive button carries the cancel label and has no listener, while the
			// negative button carries the confirm label and deletes.
			if (delDialog == null) {
				delDialog = new AlertDialog.Builder(this)
						.setTitle("提示")
						.setMessage("是否删除评论?")
						.setPositiveButton("取消", null)
						.setNegativeButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										delComment();
									}
								}).create();
				delDialog.setCanceledOnTouchOutside(false);
			}
			delDialog.show();
		}
		return true;
	}

	/**
	 * Set after a delete so the scroll callback caused by the data change is skipped once and does
	 * not start a page load.
	 */
	private boolean isDelToLoad;

	private HttpTaskHandler delCommentTaskHandler = new HttpTaskHandler() {

		@Override
		public void onProgressUpdate(Integer... values) {
		}

		@Override
		public void onPreExecute() {
			Tools.showLoading(ContentPageCommentListActivity.this);
		}

		@Override
		public void onPostExecute(JsonResult result) {
			Tools.disShowDialog();
			if (result.isSucess()) {
				if (longPosition != -1) {
					isDelToLoad = true;
					// The row is removed by its stored index, and commentTotal drops by one, so
					// the count of loaded rows versus the total stays aligned.
					data.remove(longPosition);
					commentTotal--;
					adapter.notifyDataSetChanged();
					longPosition = -1;
				}
			} else {
				MsgUtil.ToastError();
				return;
			}
		}
	};

	private void delComment() {
		if (longPosition == -1) {
			MsgUtil.ToastError();
		} else {
			HttpRequestTask delRequestTask = new HttpRequestTask(
					delCommentTaskHandler);
			List<NameValuePair> dels = new ArrayList<NameValuePair>();
			// The id sent is the id of the row chosen by the long-press. For rows added locally,
			// this is the id taken from the send response.
			dels.add(new BasicNameValuePair("id", data.get(longPosition)
					.getId()));
			delRequestTask
					.execute(new TaskParameters[] { new TaskParameters(
							"/commentRemoveContentPages", dels) });
		}
	}

	/**
	 * The server total plus local sends minus local deletes. onScroll uses it as the stopping
	 * point for paging.
	 */
	private int commentTotal;

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Consumes the single skip set by a delete.
		if (isDelToLoad) {
			isDelToLoad = false;
		} else {
			if (lv_comment.getLastVisiblePosition() == (data.size() - 1)) {
				// For example, with a total of 45: at 20 rows loaded and the last row visible,
				// page 2 is requested, then page 3 at 40 rows, and nothing more once 45 rows are
				// loaded. onScroll fires repeatedly while the last row is visible, and isOnLoad
				// stops duplicate requests while one is still running.
				if (data.size() < commentTotal && !isOnLoad) {
					commentPage++;
					initData();
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful login from this screen is passed on to the calling screen through
		// setResult. This screen stays open.
		if (requestCode == ConstantUtil.REQUEST_COMMENTLIST_OPEN_LOGIN && resultCode == ConstantUtil.RESULT_LOGIN_SUCCESS) {
			setResult(ConstantUtil.RESULT_LOGIN_SUCCESS);
		}
	}
}
