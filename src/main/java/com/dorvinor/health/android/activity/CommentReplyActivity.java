/*
 * Shows one comment, passed in the intent as "CommentEntity", as a header with the author's
 * avatar, name, text and picture grid, and pages its replies from /getCommentList into the shared
 * `data` list behind the SuperRecyclerView. `onLoad` advances `commentPage` and requests the next
 * page, and a failed request steps the page back. A reply can be deleted in two ways: the adapter
 * reports it through `onDelSuccess`, or a long press on the user's own reply stores
 * `longPosition`, asks for confirmation and posts a removal request. Deletions and new replies
 * from SendCommentActivity adjust `commentTotal` and the parent comment's count. They then publish
 * that count through `return_data` as the activity result.
 */
package com.dorvinor.health.android.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.R;
import com.dorvinor.health.android.adapter.QueryTextCommentAdapter;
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
import com.dorvinor.health.android.view.GifView;
import com.dorvinor.health.android.view.MyGridView;
import com.dorvinor.health.android.view.RoundCornerImageView;
import com.dorvinor.health.android.view.SuperRecyclerView;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CommentReplyActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemLongClickListener
		, SuperRecyclerView.OnLoadListener, QueryTextCommentAdapter.OnDelCommentSuccessListener, QueryTextCommentAdapter.OnUpdateListener {
	private GifView gv_loading;
	private LinearLayout ll_loading;
	private LinearLayout layout_back;
	private EditText et_comment;
	private TextView tv_reply_title;// 评论标题
	private View headView;
	private SuperRecyclerView mSuperRecyclerView;
	private QueryTextCommentAdapter adapter;
	private SuperRecyclerView.SuperRecyclerAdapter mAdapter;

	private RoundCornerImageView iv_icon;
	private TextView tv_name;
	private TextView tv_content;
	private MyGridView gv_pic;
	private Conversation comment;// 评论的实体
	private String title;

	/**
	 * One Intent is reused for every `setResult`, and its "getCommenttotal" extra is overwritten
	 * with the latest parent count each time.
	 */
	private Intent return_data = new Intent();

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("CommentReply");
		MobclickAgent.onResume(this);
		TCAgent.onPageStart(this, "CommentReply");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CommentReply");
		MobclickAgent.onPause(this);
		TCAgent.onPageEnd(this, "CommentReply");
	}

	// 加载评论列表
	private int commentPage = 1;
	/**
	 * The same list instance is given to QueryTextCommentAdapter and SuperRecyclerView, so
	 * handlers change it in place and then call `setTotal` or notify to redraw.
	 */
	private List<Conversation> data = new ArrayList<>();
	/**
	 * On success it appends the page to `data` and never clears it, so pages add up in the order
	 * their responses arrive.
	 */
	private HttpTaskHandler commenTaskHandler = new HttpTaskHandler() {

		@Override
		public void onPreExecute() {
		}

		@Override
		public void onProgressUpdate(Integer... values) {
		}

		@Override
		public void onPostExecute(JsonResult result) {
			// Only a response that finds the overlay still visible stops the gif and hides it.
			// Later pages skip this step.
			if (ll_loading.getVisibility() == View.VISIBLE) {
				gv_loading.stop();
				ll_loading.setVisibility(View.GONE);
			}
			if (result.isSucess()) {
				JsonResultConversationList conversationList = (JsonResultConversationList) result;
				// `commentTotal` takes the server total on every success, even when the page data
				// is null.
				commentTotal = conversationList.getTotal();
				if (conversationList.getData() != null) {
					data.addAll(conversationList.getData());
					mAdapter.setTotal(commentTotal);
				}
			} else {
				MsgUtil.ToastError();
				// The page is rolled back so the next `onLoad` asks for the same page again. For
				// example, if page 3 fails, `commentPage` returns to 2 and the next load requests
				// 3. Page 1 is never lowered below 1.
				if (commentPage > 1) {
					commentPage--;
				}
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_reply);
		comment = (Conversation) getIntent().getSerializableExtra("CommentEntity");
		title = getIntent().getStringExtra("title");
		// `initView` reads `comment` without null checks, so a missing extra ends the screen
		// before any view work.
		if (comment == null) {
			MsgUtil.ToastError();
			finish();
		} else {
			initView();
			initData();
		}
	}

	// 评论回复内容
	private void initView() {
		layout_back = (LinearLayout) findViewById(R.id.layout_back);
		layout_back.setOnClickListener(this);
		// 加载动图
		ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
		gv_loading = (GifView) findViewById(R.id.gv_loading);
		try {
			// 创建输入流
			InputStream is = getAssets().open("loading_gif.gif");
			// 设置gif资源
			gv_loading.setGifStream(is);
			// 关闭输入流
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The header is added to the SuperRecyclerView, so list positions are shifted by one.
		// `onItemLongClick` has to subtract that offset.
		headView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_head_faq, null);
		tv_reply_title = (TextView) findViewById(R.id.tv_reply_title);
		tv_reply_title.setText(title);
		iv_icon = (RoundCornerImageView) headView.findViewById(R.id.iv_icon);
		ImageLoader.display(HApplication.BASE_PICTURE_URL + comment.getMember().getPicture(), iv_icon,
				R.mipmap.login_undo, R.mipmap.login_undo, 120, 120);
		tv_name = (TextView) headView.findViewById(R.id.tv_name);
		tv_name.setText(comment.getMember().getUsername());
		tv_content = (TextView) headView.findViewById(R.id.tv_content);
		tv_content.setText(comment.getInformation());
		gv_pic = (MyGridView) headView.findViewById(R.id.gv_pic);

		// 处理数据
		if (comment.getPicture() == null || "".equals(comment.getPicture())) {
			gv_pic.setVisibility(View.GONE);
		} else {
			String[] pics = comment.getPicture().split(",");
			gv_pic.setVisibility(View.VISIBLE);
			// A new PicAdapter is set only when the grid's tag differs from the current picture
			// string.
			if (!comment.getPicture().equals(gv_pic.getTag())) {
				gv_pic.setAdapter(new PicAdapter(pics, comment.getPicture(), gv_pic));
			}
		}

		mSuperRecyclerView = (SuperRecyclerView) findViewById(R.id.mSuperRecyclerView);
		mSuperRecyclerView.addHeaderView(headView);
		mSuperRecyclerView.setOnLoadListener(this);
		adapter = new QueryTextCommentAdapter(mSuperRecyclerView, data, this);
		adapter.setOnDelCommentSuccessListener(this);
		adapter.setOnUpdateListener(this);
		mSuperRecyclerView.setAdapter(adapter, data);
		// This wrapper, not `adapter`, is what receives `setTotal` and `notifyDataSetChanged`
		// calls.
		mAdapter = mSuperRecyclerView.getAdapter();

		et_comment = (EditText) findViewById(R.id.et_card_text);
		et_comment.setOnClickListener(this);
	}

	/**
	 * Requests page `commentPage`, 20 rows at a time, for the parent comment's id, and the reply
	 * goes to `commenTaskHandler`.
	 */
	private void initData() {
		HttpRequestTask commentRequestTask = new HttpRequestTask(commenTaskHandler);
		commentRequestTask.setObjClass(JsonResultConversationList.class);
		List<NameValuePair> commentList = new ArrayList<NameValuePair>();
		commentList.add(new BasicNameValuePair("id", comment.getId()));
		commentList.add(new BasicNameValuePair("page", "" + commentPage));
		commentList.add(new BasicNameValuePair("rows", "20"));
		commentRequestTask.execute(new TaskParameters("/getCommentList", commentList));
	}

	@Override
	public void onLoad() {
		// The page is raised before the request is sent, and the handler lowers it again if the
		// request fails.
		commentPage += 1;
		initData();
	}

	private int commentTotal;

	@Override
	public void onDelSuccess(int longPosition) {
		if (longPosition != -1) {
			commentTotal--;
			data.remove(longPosition);
			mAdapter.setTotal(commentTotal);
			comment.setCommenttotal(comment.getCommenttotal() - 1);
			return_data.putExtra("getCommenttotal", comment.getCommenttotal());
			setResult(RESULT_OK, return_data);
		}
	}

	@Override
	public void onUpdate() {
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back:
			finish();
			break;
		// Opens the reply editor with the parent comment and type "2". The created reply comes
		// back through `onActivityResult`.
		case R.id.et_card_text:// 评论
			Intent intent = new Intent(this, SendCommentActivity.class);
			intent.putExtra("bean", comment);
			intent.putExtra("type", "2");
			startActivityForResult(intent, ConstantUtil.REQUEST_SEND_COMMENT);
			break;
		default:
			break;
		}
	}

	/**
	 * Index into `data` of the reply chosen by a long press, or -1 when none is chosen. It is
	 * reset to -1 after a successful delete.
	 */
	private int longPosition = -1;
	/**
	 * The dialog is built once and reused. Its confirm action reads `longPosition` at the moment
	 * it is tapped.
	 */
	private AlertDialog delDialog;

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// 只能删除自己发的评论,点击自己删除,不是自己的内容无效
		if (position != 0) {
			int dataIndex = position-1;
			// The dialog opens only when the user is logged in and the reply's author id equals
			// the current member's id.
			if (HApplication.isLogin && HApplication.member != null 
					&& HApplication.member.getUserId().equals(data.get(dataIndex).getMember().getUserId())) {
				longPosition = dataIndex;
				if (delDialog == null) {
					// The positive slot carries the cancel label and has no listener. The negative
					// slot carries the confirm label and triggers `delComment`.
					delDialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("是否删除评论?").setPositiveButton("取消", null)
							.setNegativeButton("确定", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									delComment();
								}
							}).create();
					delDialog.setCanceledOnTouchOutside(false);
				}
				delDialog.show();
			}
		}
		// Always returns true, so the long click is consumed even when nothing happens.
		return true;
	}

	private HttpTaskHandler delCommentTaskHandler = new HttpTaskHandler() {

		@Override
		public void onPreExecute() {
			Tools.showLoading(CommentReplyActivity.this);
		}

		@Override
		public void onProgressUpdate(Integer... values) {
		}

		@Override
		public void onPostExecute(JsonResult result) {
			Tools.disShowDialog();
			if (result.isSucess()) {
				// The row and both counts change only while a selection is still recorded, and the
				// selection is then cleared.
				if (longPosition != -1) {
					data.remove(longPosition);
					commentTotal--;
					mAdapter.setTotal(commentTotal);
					longPosition = -1;
					comment.setCommenttotal(comment.getCommenttotal() - 1);
					return_data.putExtra("getCommenttotal", comment.getCommenttotal());
					setResult(RESULT_OK, return_data);
				}
			} else {
				MsgUtil.ToastError();
			}
		}

	};

	/**
	 * Sends the id of `data[longPosition]` to /community/removeConversation. With no selection it
	 * shows an error toast instead.
	 */
	private void delComment() {
		if (longPosition == -1) {
			MsgUtil.ToastError();
		} else {
			HttpRequestTask delRequestTask = new HttpRequestTask(delCommentTaskHandler);
			List<NameValuePair> dels = new ArrayList<NameValuePair>();
			dels.add(new BasicNameValuePair("id", data.get(longPosition).getId()));
			delRequestTask.execute(new TaskParameters("/community/removeConversation", dels));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case ConstantUtil.REQUEST_SEND_COMMENT:// 刷新数据
			if (resultCode == RESULT_OK) {
				commentTotal++;
				// With 21, 41, … rows loaded, the new reply is not appended and only commentTotal
				// is raised. With 20 rows it is appended, making 21. The parent count and result
				// are updated in both branches.
				if (this.data.size() > 1 && this.data.size() % 20 == 1) {
					//刷新的数据直接忽视
					comment.setCommenttotal(comment.getCommenttotal() + 1);
					mAdapter.setTotal(commentTotal);
					return_data.putExtra("getCommenttotal", comment.getCommenttotal());
					setResult(RESULT_OK, return_data);
				} else {
					// The new reply comes back under the "conversation" extra and is added at the
					// end of the list.
					Conversation conversation=(Conversation) data.getSerializableExtra("conversation");
					this.data.add(conversation);
					comment.setCommenttotal(comment.getCommenttotal() + 1);
					mAdapter.setTotal(commentTotal);
					return_data.putExtra("getCommenttotal", comment.getCommenttotal());
					setResult(RESULT_OK, return_data);
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Opens the full-size viewer with the whole comma-separated picture string and the tapped
	 * index.
	 */
	private void ImageBrower(int position, String picture) {
		Intent intent = new Intent(this, LookBigPictureActivity.class);
		intent.putExtra("picUrls", picture);
		intent.putExtra("position", position);
		startActivity(intent);
	}

	/**
	 * Grid adapter over the split picture paths. Each cell loads a thumbnail, and a tap opens the
	 * viewer at that index.
	 */
	private class PicAdapter extends BaseAdapter {
		private String[] pics;
		private String picture;
		private MyGridView myGridView;

		public PicAdapter(String[] pics, String picture, MyGridView myGridView) {
			this.pics = pics;
			this.picture = picture;
			this.myGridView = myGridView;
		}

		@Override
		public int getCount() {
			// Equals the number of comma-separated entries. `String.split` drops trailing empty
			// strings, so "a,b," counts as 2.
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			PicViewHolder holder;
			// Cells are recycled, and the ImageView is cached in the view tag so `findViewById`
			// runs only when a cell is created.
			if (convertView == null) {
				holder = new PicViewHolder();
				convertView = View.inflate(HApplication.getInstance(), R.layout.item_gc_pic, null);
				holder.iv_item = (ImageView) convertView.findViewById(R.id.iv_item);
				convertView.setTag(holder);
			} else {
				holder = (PicViewHolder) convertView.getTag();
			}
			//加载缩略图，带默认图和失败图
			ImageLoader.display(HApplication.BASE_PICTURE_URL + pics[position] + "&thumbnail=1", holder.iv_item,
					R.mipmap.default_image1, R.mipmap.failed_image1, 200, 150);
			// The listener is set again on every bind so a recycled cell opens the position it
			// currently shows.
			holder.iv_item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ImageBrower(position, picture);
				}
			});
			return convertView;
		}
	}

	private class PicViewHolder {
		ImageView iv_item;
	}
}
