/*
 * Shows one community question with its author, text, pictures and view and reply counts, above a
 * paged list of comments that loads 20 at a time as the user scrolls to the bottom. The question
 * arrives as a serialized Conversation in the launching intent, and comments come from HTTP tasks
 * whose handlers fill commemtList and refresh one shared CommentAdapter. Follow, unfollow, comment
 * and delete requests go through their own handlers, which update the screen and the in-memory
 * question. Follow state, reply count and login success are written into a single result intent so
 * the caller can refresh its own copy.
 */
package com.dorvinor.health.android.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.R;
import com.dorvinor.health.android.entity.community.Conversation;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.task.result.JsonResultConversationList;
import com.dorvinor.health.android.utils.ConstantUtil;
import com.dorvinor.health.android.utils.ImageLoader;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.Tools;
import com.dorvinor.health.android.view.CircleImageView;
import com.dorvinor.health.android.view.GifView;
import com.dorvinor.health.android.view.MyGridView;
import com.dorvinor.health.android.view.RoundCornerImageView;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 问题文本
 */
public class QueryTextActivity extends BaseActivity implements OnClickListener, OnItemClickListener,
		OnItemLongClickListener, OnScrollListener {
	/**
	 * Views that sit outside the list, plus the list header views, are all bound once in initView
	 * before any request is sent.
	 */
	private LinearLayout layout_back, ll_comment_area;
	private CircleImageView iv_headicon;
	private TextView tv_name, tv_title, tv_content, tv_look, tv_reply, tv_focus, btn_reply, tv_send, tv_cancel,
			tv_ensure;
	private ListView lsv_comment;
	private View headView;
	/**
	 * Picture names of the question itself, split from its comma-joined picture field; PicAdapter
	 * reads this list.
	 */
	private List<String> picUrls = new ArrayList<String>();
	private GridView gv_pic;
	private Conversation bean;
	/**
	 * One-based page of comments last requested; onScroll raises it, and a failed load or a new
	 * comment brings it back down.
	 */
	private int commentPage = 1;
	/**
	 * Comments loaded so far, in server order; list row n shows item n-1 because row 0 is the
	 * header.
	 */
	private List<Conversation> commemtList = new ArrayList<Conversation>();
	private EditText et_card_text;
	private String note;

	/**
	 * Comment count reported by the server; paging stops once commemtList reaches it, and local
	 * adds and deletes adjust it so that check stays right.
	 */
	private int commentTotal;
	/**
	 * True while a comment page request is running, so that scrolling cannot start a second
	 * request for the same page.
	 */
	private boolean isOnLoad;
	private GifView gv_loading;
	private LinearLayout ll_loading;

	/**
	 * Page tracking is started here and ended in onPause under the same name, for both analytics
	 * agents.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("QueryText");
		MobclickAgent.onResume(this);
		TCAgent.onPageStart(this,"QueryText");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("QueryText");
		MobclickAgent.onPause(this);
		TCAgent.onPageEnd(this,"QueryText");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_query_text);

		// Without the question nothing can be shown, so the activity shows an error and closes
		// before any view is bound or request sent.
		bean = (Conversation) getIntent().getSerializableExtra("Conversation");
		if (bean == null) {
			MsgUtil.ToastError();
			finish();
		} else {
			initView();
			initData();
		}
	}

	private void initView() {
		layout_back = (LinearLayout) findViewById(R.id.layout_back);
		layout_back.setOnClickListener(this);
		ll_comment_area = (LinearLayout) findViewById(R.id.ll_comment_area);
		ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
		gv_loading = (GifView) findViewById(R.id.gv_loading);
		// The loading animation is read from assets; the stream is closed right after it is handed
		// to the view, and a read failure only logs the error.
		try {
			InputStream is = this.getAssets().open("loading_gif.gif");
			gv_loading.setGifStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		iv_headicon = (CircleImageView) findViewById(R.id.iv_headicon);
		tv_name = (TextView) findViewById(R.id.tv_name);
		// The question header is inflated separately and added as the list's first row, so it
		// scrolls with the comments.
		headView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_head_query_text, null);
		tv_title = (TextView) headView.findViewById(R.id.tv_title);
		tv_content = (TextView) headView.findViewById(R.id.tv_content);
		tv_look = (TextView) headView.findViewById(R.id.tv_look);
		tv_reply = (TextView) headView.findViewById(R.id.tv_reply);
		tv_focus = (TextView) headView.findViewById(R.id.tv_focus);
		tv_focus.setOnClickListener(this);
		btn_reply = (TextView) findViewById(R.id.btn_reply);
		btn_reply.setOnClickListener(this);
		tv_send = (TextView) findViewById(R.id.tv_send);
		tv_send.setOnClickListener(this);
		gv_pic = (GridView) headView.findViewById(R.id.gv_pic);
		showGvPic();
		et_card_text = (EditText) findViewById(R.id.et_card_text);
		lsv_comment = (ListView) findViewById(R.id.lsv_comment);
		// The header is added before any adapter is set; the adapter is only attached in the first
		// comment response.
		lsv_comment.addHeaderView(headView);

		lsv_comment.setOnScrollListener(this);
		lsv_comment.setOnItemClickListener(this);
		lsv_comment.setOnItemLongClickListener(this);

		// "1" means the user already follows this question: the button shows the followed text on
		// a grey style, and tapping it later opens the unfollow prompt.
		if ("1".equals(bean.getAttentioncls())) {
			tv_focus.setText("已关注");
			tv_focus.setBackgroundResource(R.drawable.style_button_grey_normal);
		} else {
			tv_focus.setEnabled(true);
		}
		ImageLoader.display(HApplication.BASE_PICTURE_URL + bean.getMember().getPicture(), iv_headicon,
				R.mipmap.login_undo, R.mipmap.login_undo, 60, 60);
		tv_name.setText(bean.getMember().getUsername());
		tv_title.setText(bean.getTitle());
		if (bean.getInformation() != null && !bean.getInformation().equals("")) {
			tv_content.setText(bean.getInformation());
		} else {
			tv_content.setVisibility(View.GONE);
		}
		tv_look.setText(bean.getBrowsetotal() + " 查看");
		tv_reply.setText(bean.getCommenttotal() + " 回复");
	}

	/**
	 * 显示图片
	 */
	private void showGvPic() {
		// An empty or null picture field leaves picUrls empty, and the grid gets an adapter with
		// no items.
		if (bean.getPicture() != null && !"".equals(bean.getPicture())) {
			String[] pics = bean.getPicture().split(",");
			for (int i = 0; i < pics.length; i++) {
				picUrls.add(pics[i]);
			}
		}
		gv_pic.setAdapter(new PicAdapter());
	}

	private class PicAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return picUrls.size();
		}

		@Override
		public Object getItem(int position) {
			return picUrls.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			PicViewHolder holder;
			if (convertView == null) {
				holder = new PicViewHolder();
				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_gc_pic, null, false);
				holder.iv_item = (ImageView) convertView.findViewById(R.id.iv_item);
				convertView.setTag(holder);
			} else {
				holder = (PicViewHolder) convertView.getTag();
			}

			// Grid cells load a thumbnail by appending the thumbnail parameter, while a tap passes
			// the full comma-joined field and the cell index to the full-size viewer.
			ImageLoader.display(HApplication.BASE_PICTURE_URL + picUrls.get(position) + "&thumbnail=1",
					holder.iv_item, R.mipmap.default_image1, R.mipmap.failed_image1, 200, 150);

			holder.iv_item.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					ImageBrower(position, bean.getPicture());
				}
			});

			return convertView;
		}

	}

	private class PicViewHolder {
		ImageView iv_item;
	}

	/**
	 * 大图预览
	 */
	private void ImageBrower(int position, String picture) {
		// The viewer gets the raw comma-joined picture string and the index of the tapped picture,
		// for example "a,b,c" and 1 for the second picture.
		Intent intent = new Intent(QueryTextActivity.this, LookBigPictureActivity.class);
		intent.putExtra("picUrls", picture);
		intent.putExtra("position", position);
		startActivity(intent);
	}

	private void initData() {
		// Requests comment page commentPage with 20 rows for this question; the reply is parsed as
		// a conversation list and handled by commenTaskHandler.
		HttpRequestTask commentRequestTask = new HttpRequestTask(commenTaskHandler);
		commentRequestTask.setObjClass(JsonResultConversationList.class);
		List<NameValuePair> commentList = new ArrayList<NameValuePair>();
		commentList.add(new BasicNameValuePair("id", bean.getId()));
		commentList.add(new BasicNameValuePair("page", commentPage + ""));
		commentList.add(new BasicNameValuePair("rows", "20"));
		commentRequestTask.execute(new TaskParameters[] { new TaskParameters("/getCommentList", commentList) });
	}

	private HttpTaskHandler commenTaskHandler = new HttpTaskHandler() {

		@Override
		public void onPreExecute() {
			isOnLoad = true;
		}

		@Override
		public void onProgressUpdate(Integer... values) {

		}

		@Override
		public void onPostExecute(JsonResult result) {
			// The loading animation only shows until the first response, so later pages skip this
			// step.
			if (ll_loading.getVisibility() == View.VISIBLE) {
				gv_loading.stop();
				ll_loading.setVisibility(View.GONE);
			}

			if (result.isSucess()) {
				JsonResultConversationList conversationList = (JsonResultConversationList) result;
				// The server total is stored on every response, so later paging checks use the
				// newest count.
				commentTotal = conversationList.getTotal();
				if (conversationList.getData() != null) {
					commemtList.addAll(conversationList.getData());
				}
			} else {
				MsgUtil.ToastError();
				// A failed page is requested again on the next scroll to the bottom.
				if (commentPage > 1) {
					commentPage--;
				}
			}
			isOnLoad = false;
			// The adapter is created on the first response, success or failure, so the list and
			// header appear even when that load fails.
			if (adapter == null) {
				adapter = new CommentAdapter();
				lsv_comment.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		}
	};
	private CommentAdapter adapter;

	class CommentAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return commemtList.size();
		}

		@Override
		public Object getItem(int position) {
			return commemtList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_answer_text, null,
						false);
				holder.ll_query_item = (RelativeLayout) convertView.findViewById(R.id.query_item);
				holder.iv_icon = (RoundCornerImageView) convertView.findViewById(R.id.iv_icon);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_text = (TextView) convertView.findViewById(R.id.tv_text);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
				holder.gv_pic = (MyGridView) convertView.findViewById(R.id.gv_pic);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Each row shows the commenter's avatar, name, text and send time; the reply link
			// opens login first for signed-out users, otherwise the reply screen with this comment
			// and the question title.
			ImageLoader.display(HApplication.BASE_PICTURE_URL + commemtList.get(position).getMember().getPicture(),
					holder.iv_icon, R.mipmap.login_undo, R.mipmap.login_undo, 120, 120);
			holder.tv_name.setText(commemtList.get(position).getMember().getUsername());
			holder.tv_text.setText(commemtList.get(position).getInformation());
			holder.tv_time.setText(commemtList.get(position).getSendtime());
			holder.tv_comment.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (!HApplication.isLogin) {
						startActivityForResult(new Intent(getApplicationContext(), LoginActivity.class), ConstantUtil.REQUEST_CARDTEXT_OPEN_LOGIN);
					} else {
						Intent intent = new Intent(QueryTextActivity.this, CommentReplyActivity.class);
						intent.putExtra("CommentEntity", (Serializable) commemtList.get(position));
						intent.putExtra("title", bean.getTitle());
						startActivity(intent);
					}
				}
			});

			// A comment with pictures gets a new picture adapter only when the grid's tag differs
			// from its picture field, so a recycled row already showing the same pictures is not
			// rebuilt.
			if (commemtList.get(position).getPicture() != null && !"".equals(commemtList.get(position).getPicture())) {
				String[] pics = commemtList.get(position).getPicture().split(",");
				if (!commemtList.get(position).getPicture().equals(holder.gv_pic.getTag())) {
					holder.gv_pic
							.setAdapter(new PicGivAdapter(pics, commemtList.get(position).getPicture(), holder.gv_pic));
				}
			} else {
				// Clearing both adapter and tag keeps a recycled row from showing an earlier
				// comment's pictures and forces a rebuild if pictures come back.
				holder.gv_pic.setAdapter(null);
				holder.gv_pic.setTag(null);
			}

			return convertView;
		}

	}

	private class ViewHolder {
		RelativeLayout ll_query_item;
		RoundCornerImageView iv_icon;
		TextView tv_name, tv_text, tv_time, tv_comment;
		MyGridView gv_pic;
	}

	/**
	 * Feeds one comment's picture grid; it keeps the split names for the cells, the full field for
	 * the viewer, and the grid so it can tag it.
	 */
	private class PicGivAdapter extends BaseAdapter {
		private String[] pics;
		private String picture;
		private MyGridView myGridView;

		public PicGivAdapter(String[] pics, String picture, MyGridView myGridView) {
			this.pics = pics;
			this.picture = picture;
			this.myGridView = myGridView;
		}

		@Override
		public int getCount() {
			return pics.length;
		}

		@Override
		public Object getItem(int position) {
			return pics[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			PicGivViewHolder holder;
			if (convertView == null) {
				holder = new PicGivViewHolder();
				convertView = View.inflate(HApplication.getInstance(), R.layout.item_gc_pic, null);
				holder.iv_item = (ImageView) convertView.findViewById(R.id.iv_item);
				convertView.setTag(holder);
			} else {
				holder = (PicGivViewHolder) convertView.getTag();
			}

			ImageLoader.display(HApplication.BASE_PICTURE_URL + pics[position] + "&thumbnail=1", holder.iv_item,
					R.mipmap.default_image1, R.mipmap.failed_image1, 200, 150);
			// Tagging the grid with the full picture field is what lets CommentAdapter detect that
			// this row already shows these pictures.
			myGridView.setTag(picture);

			holder.iv_item.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					ImageBrower(position, picture);
				}
			});

			return convertView;
		}

	}

	private class PicGivViewHolder {
		ImageView iv_item;
	}

	/**
	 * Every click first hides the soft keyboard from the comment box, then routes by view id;
	 * tv_ensure and tv_cancel belong to the unfollow popup.
	 */
	@Override
	public void onClick(View v) {
		// 隐藏输入法
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_card_text.getWindowToken(), 0);

		switch (v.getId()) {
		case R.id.layout_back:
			finish();
			break;
		case R.id.tv_send:
			send();
			break;
		case R.id.tv_ensure:
			cancel();
			break;
		case R.id.tv_focus:
			focus();
			break;
		case R.id.btn_reply:
			reply();
			break;
		case R.id.tv_cancel:
			if(delWindow != null){
				delWindow.dismiss();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 关注
	 */
	private void focus() {
		// Signed-out users go to login instead; the result only comes back through
		// onActivityResult and the follow is not retried.
		if (!HApplication.isLogin) {
			startActivityForResult(new Intent(getApplicationContext(), LoginActivity.class), ConstantUtil.REQUEST_CARDTEXT_OPEN_LOGIN);
		} else {
			if ("1".equals(bean.getAttentioncls())) {
				cancleFocus();
			} else {
				HttpRequestTask attenRequestTask = new HttpRequestTask(attenTaskHandler);
				List<NameValuePair> attenList = new ArrayList<NameValuePair>();
				attenList.add(new BasicNameValuePair("id", bean.getId()));
				attenRequestTask.execute(new TaskParameters[] { new TaskParameters("/community/attentionConversation",
						attenList) });
			}
		}
	}

	/**
	 * 取消关注
	 */
	private void cancleFocus() {
		// The unfollow popup is built once and kept; its two buttons are bound here, so tv_cancel
		// and tv_ensure stay null until the first unfollow attempt.
		if (delWindow == null) {
			View view = View.inflate(getApplicationContext(), R.layout.pop_cancelfocus_windows, null);
			tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
			tv_cancel.setOnClickListener(this);
			tv_ensure = (TextView) view.findViewById(R.id.tv_ensure);
			tv_ensure.setOnClickListener(this);
			delWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
					true);
		}

		if (!delWindow.isShowing()) {
			delWindow.showAtLocation(lsv_comment, Gravity.CENTER, 0, 0);
		}

	}

	/**
	 * 关注的回调
	 */
	private HttpTaskHandler attenTaskHandler = new HttpTaskHandler() {

		@Override
		public void onProgressUpdate(Integer... values) {

		}

		@Override
		public void onPreExecute() {
			Tools.showLoading(QueryTextActivity.this);
		}

		@Override
		public void onPostExecute(JsonResult result) {
			Tools.disShowDialog();
			// On success the in-memory question, the result intent and the button all switch to
			// followed, so the caller sees the new state even when the user leaves at once.
			if (result.isSucess()) {
				MsgUtil.ToastShort("已关注");
				bean.setAttentioncls("1");
				return_data.putExtra("getAttentioncls", bean.getAttentioncls());
				setResult(RESULT_OK, return_data);
				tv_focus.setText("已关注");
				tv_focus.setBackgroundResource(R.drawable.style_button_grey_normal);
			} else {
				MsgUtil.ToastError();
			}
		}

	};

	/**
	 * 取消关注的回调
	 */
	private HttpTaskHandler cancelAttenHandler = new HttpTaskHandler() {

		@Override
		public void onProgressUpdate(Integer... values) {
		}

		@Override
		public void onPreExecute() {
			Tools.showLoading(QueryTextActivity.this);
		}

		@Override
		public void onPostExecute(JsonResult result) {
			Tools.disShowDialog();
			if (result.isSucess()) {
				// The popup is closed only on success; on failure it stays open so the user can
				// confirm again.
				delWindow.dismiss();
				MsgUtil.ToastShort("已取消关注");
				bean.setAttentioncls("0");
				return_data.putExtra("getAttentioncls", bean.getAttentioncls());
				setResult(RESULT_OK, return_data);
				tv_focus.setText("关注");
				tv_focus.setBackgroundResource(R.drawable.style_button_blue_normal);
			} else {
				MsgUtil.ToastShort("错误，请重试");
			}
		}

	};

	private PopupWindow delWindow;

	/**
	 * Runs when the popup's confirm button is tapped; it sends the unfollow request for this
	 * question to cancelAttenHandler.
	 */
	private void cancel() {
		HttpRequestTask cancelAttenTask = new HttpRequestTask(cancelAttenHandler);
		List<NameValuePair> cancelAttenList = new ArrayList<NameValuePair>();
		cancelAttenList.add(new BasicNameValuePair("id", bean.getId()));
		cancelAttenTask.execute(new TaskParameters[] { new TaskParameters("/community/removeAttentionConversation",
				cancelAttenList) });
	}

	/**
	 * 回复
	 */
	private void reply() {
		if (!HApplication.isLogin) {
			startActivityForResult(new Intent(getApplicationContext(), LoginActivity.class), ConstantUtil.REQUEST_CARDTEXT_OPEN_LOGIN);
		} else {
			// Replying swaps the reply button for the comment entry area; the area is not hidden
			// again by the code here.
			btn_reply.setVisibility(View.GONE);
			ll_comment_area.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 评论
	 */
	private void send() {
		// The trimmed text is kept in note because the success handler builds the local copy of
		// the new comment from it.
		note = et_card_text.getText().toString().trim();
		if (note == null || "".equals(note)) {
			MsgUtil.ToastShort("请输入内容");
		} else {
			HttpRequestTask sendRequestTask = new HttpRequestTask(sendTaskHandler);
			List<NameValuePair> sendList = new ArrayList<NameValuePair>();
			// The comment is sent with type "2", the question's origin id, and the question's id
			// as parent.
			sendList.add(new BasicNameValuePair("type", "2"));
			sendList.add(new BasicNameValuePair("information", note));
			sendList.add(new BasicNameValuePair("originid", bean.getOriginid()));
			sendList.add(new BasicNameValuePair("parentid", bean.getId()));
			sendRequestTask.execute(new TaskParameters[] { new TaskParameters("/community/commentConversation",
					sendList) });
		}
	}

	/**
	 * 评论的回调
	 */
	private HttpTaskHandler sendTaskHandler = new HttpTaskHandler() {

		@Override
		public void onPreExecute() {
			Tools.showLoading(QueryTextActivity.this);
		}

		@Override
		public void onProgressUpdate(Integer... values) {

		}

		@Override
		public void onPostExecute(JsonResult result) {
			Tools.disShowDialog();
			if (result.isSucess()) {
				// The header count goes up by one and is passed back to the caller whichever way
				// the list is refreshed.
				et_card_text.setText("");
				bean.setCommenttotal(bean.getCommenttotal() + 1);
				tv_reply.setText(bean.getCommenttotal() + " 回复");
				Conversation conversation = new Conversation();
				if (HApplication.member != null) {
					conversation.setMember(HApplication.member);
				}
				// The new comment takes its id from the response message and its send time from
				// the device clock, formatted like "2020-01-31 14:05:09.123".
				conversation.setId(result.getMessage());
				conversation.setOriginid(bean.getOriginid());
				conversation.setInformation(note);
				conversation.setSendtime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(System
						.currentTimeMillis())));
				// Once every page is loaded, the new comment is appended at the end of the list
				// rather than re-fetched. The server lists newest first, so while pages remain the
				// list is fetched again from page 1. The count shown in the header is raised by one.
				if (adapter != null && commemtList.size() >= commentTotal) {
					commemtList.add(conversation);
					adapter.notifyDataSetChanged();
					commentTotal++;
				} else if (!isOnLoad) {
					commemtList.clear();
					commentPage = 1;
					initData();
					adapter.notifyDataSetChanged();
				}
				return_data.putExtra("getCommenttotal", bean.getCommenttotal());
				setResult(RESULT_OK, return_data);
			} else {
				MsgUtil.ToastError();
			}
		}

	};

	private boolean flag = true;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Row 0 is the header and is ignored; other rows toggle between full text with pictures
		// and four ellipsized lines without pictures.
		if (position != 0) {
			TextView tv_text = (TextView) view.findViewById(R.id.tv_text);
			MyGridView gridView = (MyGridView) view.findViewById(R.id.gv_pic);
			// One flag is shared by every row, so each tap, on any row, does the opposite of the
			// tap before.
			if (flag) {
				flag = false;
				tv_text.setEllipsize(null);
				tv_text.setSingleLine(flag);
				gridView.setVisibility(View.VISIBLE);
			} else {
				flag = true;
				tv_text.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
				tv_text.setLines(4);
				gridView.setVisibility(View.GONE);
			}
		}
	}

	private int longPosition = -1;
	private AlertDialog delDialog;

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Only the signed-in author of a comment gets the delete prompt; position-1 maps the row
		// to its comment because of the header.
		if (position != 0) {
			if (HApplication.isLogin && HApplication.member != null) {
				if (HApplication.member.getUserId().equals(commemtList.get(position - 1).getMember().getUserId())) {
					// The chosen index is stored first because the dialog is built once and
					// reused, and its confirm action reads longPosition when pressed.
					longPosition = position - 1;
					if (delDialog == null) {
						// The button labelled cancel has no action and just closes the dialog; the
						// one labelled confirm starts the delete.
						delDialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("是否删除评论?")
								.setPositiveButton("取消", null).setNegativeButton("确定", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface arg0, int arg1) {
										delComment();
									}
								}).create();
						delDialog.setCanceledOnTouchOutside(false);
					}
					delDialog.show();
				}
			}
		}
		// Returning true consumes every long press, so a long press on a row never also counts as
		// an item click.
		return true;
	}

	/**
	 * 删除评论
	 */
	protected void delComment() {
		// With no stored index, for example after a delete has already finished, only an error is
		// shown.
		if (longPosition == -1) {
			MsgUtil.ToastError();
		} else {
			HttpRequestTask delRequestTask = new HttpRequestTask(delCommentTaskHandler);
			List<NameValuePair> dels = new ArrayList<NameValuePair>();
			dels.add(new BasicNameValuePair("id", commemtList.get(longPosition).getId()));
			delRequestTask.execute(new TaskParameters[] { new TaskParameters("/community/removeConversation",
					dels) });
		}
	}

	private HttpTaskHandler delCommentTaskHandler = new HttpTaskHandler() {
		@Override
		public void onProgressUpdate(Integer... values) {

		}

		@Override
		public void onPreExecute() {
			Tools.showLoading(QueryTextActivity.this);
		}

		@Override
		public void onPostExecute(JsonResult result) {
			Tools.disShowDialog();
			if (result.isSucess()) {
				if (longPosition != -1) {
					// Removing a row makes the list fire onScroll; isDelToLoad makes that one call
					// skip paging, and lowering commentTotal keeps the size-versus-total check in
					// step.
					isDelToLoad = true;
					commentTotal--;
					commemtList.remove(longPosition);
					adapter.notifyDataSetChanged();
					longPosition = -1;
				}

			} else {
				MsgUtil.ToastError();
			}
		}

	};

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	private boolean isDelToLoad;
	private Intent return_data = new Intent();

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Consumes the single scroll event caused by a delete, so the shrunk list does not look
		// like a scroll to the end.
		if (isDelToLoad) {
			isDelToLoad = false;
		} else {
			// The last comment sits at list position commemtList.size() because of the header; for
			// example, with 20 comments and a total of 45, showing position 20 requests page 2.
			if (!isOnLoad && lsv_comment.getLastVisiblePosition() == commemtList.size()) {
				if (commemtList.size() < commentTotal) {
					commentPage++;
					initData();
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// A successful login is only reported to the caller through the result intent; this screen
		// does not reload its data or change its buttons.
		case ConstantUtil.REQUEST_CARDTEXT_OPEN_LOGIN:
			if (resultCode == ConstantUtil.RESULT_LOGIN_SUCCESS) {
				return_data.putExtra("loginSuccess", true);
				setResult(RESULT_OK, return_data);
			}
			break;
		default:
			break;
		}
	}
}
