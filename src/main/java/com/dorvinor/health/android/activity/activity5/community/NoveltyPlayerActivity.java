/*
 * Plays one community video and shows its comment list. The item comes from the static
 * NoveltyFragment.data, which the activity both reads and updates. initView fills the header from
 * that item, starts the video and requests the first page of comments. Clicks on like, report or
 * delete, follow and send each start an HttpRequestTask, and each task has its own
 * HttpTaskHandler. That handler shows the loading dialog, dismisses it, and on success updates the
 * view and NoveltyFragment.data, so the list screen sees the change. Comment rows that hold audio
 * share one MediaPlayer, and onDestroy releases it.
 */
package com.dorvinor.health.android.activity.activity5.community;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.LoginActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.activity5.UserActivity;
import com.dorvinor.health.android.adapter.BaseViewHolder;
import com.dorvinor.health.android.dialog.ConfirmAnswerDialog;
import com.dorvinor.health.android.dialog.ListentimeDialog;
import com.dorvinor.health.android.entity.bean.CommentBean;
import com.dorvinor.health.android.fragment.fragment5.community.NoveltyFragment;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.Tools;
import com.dorvinor.health.android.utils.UnitConversionUtils;
import com.dorvinor.health.android.view.CircleImageView;
import com.dorvinor.health.android.view.SuperRefreshLayout;
import com.dorvinor.health.android.view.custom.MyVideoPlayView;
import com.dorvinor.health.android.view.custom.SendCommentLayout;

import fm.jiecao.jcvideoplayer_lib.JCUserAction;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Implements the load and refresh callbacks of SuperRefreshLayout, which drive paging through the
 * page field. Clicks registered with setOnClickListener(this) are routed to the onClick override.
 */
public class NoveltyPlayerActivity extends BaseActivity implements
		SuperRefreshLayout.OnLoadListener,
		SuperRefreshLayout.OnSuperRefreshListener {
	private static final String TAG = "NoveltyPlayerActivity";
	private EditText et_comment;
	private ConfirmAnswerDialog confirmAnserDialog;
	private MyVideoPlayView jcVideoPlayerStandard;
	private TextView tv_attention;
	private TextView tv_zan_number;
	private TextView tv_comment_number;
	private ImageView iv_zan;
	private ImageView iv_report;
	private SuperRefreshLayout mSuperRefreshLayout;
	/**
	 * Backing list for CommentAdapter2. It is cleared when page 1 arrives and appended to for
	 * later pages, so its order is the order in which the server sent the comments.
	 */
	private List<CommentBean.Data> commentData = new ArrayList<>();
	private SuperRefreshLayout.SuperAdapter superAdapter;
	private ImageView iv_voice;
	private MediaRecorder mRecorder = null;
	private List<String> mVoicepath = new ArrayList<>();
	private AlertDialog showDialog;
	private AlertDialog cancelDialog;
	private ListentimeDialog listentimeDialog;
	private boolean isDown = false;
	private File filepath;
	private long starttime;
	private List<String> mtime = new ArrayList<String>();
	public ImageView img;
	/**
	 * Single player shared by every audio comment row. It is created on the first tap, reset
	 * before each new source, and released in onDestroy.
	 */
	private MediaPlayer mp;
	private AnimationDrawable ad;
	/**
	 * Animation of the row that is playing now, kept so that the next tap, an error or completion
	 * can stop it.
	 */
	private AnimationDrawable animation;
	/**
	 * Icon views of the row that is playing, set in onPrepared so that a tap on another row can
	 * stop this row's animation and show its static icon again.
	 */
	private ImageView playingLuyin;
	private ImageView playingLuyin1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_novelty_player);
		// initView reads NoveltyFragment.data throughout, so that static item must already be set
		// before this activity starts.
		initView();
	}

	/**
	 * Wires every view to the selected item. It sets the like, follow and report states from the
	 * item's "1" flags, starts playback, and finally requests the first page of comments.
	 */
	private void initView() {
		SendCommentLayout send_comment_layout = (SendCommentLayout) findViewById(R.id.send_comment_layout);
		send_comment_layout
				.setOnVoiceRecordFinishListener(new SendCommentLayout.VoiceRecordFinishListener() {
					@Override
					public void voiceRecordFinish(File filepath, int duration) {
						// A finished voice recording uses the overload that takes an int duration.
						// That overload uploads the file and sends the duration in the same
						// request.
						comment(NoveltyFragment.data.getId(), filepath.getAbsolutePath(),duration);
					}
				});
		findViewById(R.id.iv_back).setOnClickListener(this);
		et_comment = send_comment_layout.et_comment;
		// Focuses the comment box without showing the keyboard; the soft input is hidden again
		// right after focus is requested.
		et_comment.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_comment.getWindowToken(), 0);
		et_comment.setOnClickListener(this);
		send_comment_layout.tv_send.setOnClickListener(this);
		tv_zan_number = (TextView) findViewById(R.id.tv_zan_number);
		// Counts come from the cached item. The comment count is later replaced by the server
		// total in getCommentHandler.
		tv_zan_number.setText(NoveltyFragment.data.getPraisetotal()
				+ "人点赞");
		tv_comment_number = (TextView) findViewById(R.id.tv_comment_number);
		tv_comment_number.setText(NoveltyFragment.data.getCommenttotal()
				+ "人评论");
		findViewById(R.id.tv_send).setOnClickListener(this);
		iv_voice = (ImageView) findViewById(R.id.iv_voice);
		iv_voice.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// When logged out, a long press opens the login screen with request code 501
				// instead of arming the voice recording.
				if (!HApplication.isLogin) {
					startActivityForResult(new Intent(NoveltyPlayerActivity.this,
							LoginActivity.class), 501);
				} else {
					isDown = true;
					Log.e("tag4","获得了焦点");
				}
				// Returning false leaves the long press unconsumed, so the view's other touch
				// handling still runs.
				return false;
			}
		});

		mSuperRefreshLayout = (SuperRefreshLayout) findViewById(R.id.mSuperRefreshLayout);
		mSuperRefreshLayout.setOnLoadListener(this);
		mSuperRefreshLayout.setOnSuperRefreshListener(this);
		mSuperRefreshLayout.getmRecyclerView().setBackgroundColor(
				Color.WHITE);
		mSuperRefreshLayout.setLayoutManager(new LinearLayoutManager(
				this));
		// The data adapter reads commentData directly, so the list shows whatever that field holds
		// after notifyUpdate is called.
		superAdapter = mSuperRefreshLayout.setDataAdapter(new CommentAdapter2());
		findViewById(R.id.iv_face).setOnClickListener(this);
		final CircleImageView iv_head = (CircleImageView) findViewById(R.id.iv_head);
		// The author's avatar is loaded as a bitmap so that setResource can wrap it in a circular
		// RoundedBitmapDrawable. The login_undo image is shown while loading and on error.
		Glide.with(this)
				.load(HApplication.BASE_PICTURE_URL
						+ NoveltyFragment.data.getMember()
								.getPicture()).asBitmap().centerCrop()
				.placeholder(R.mipmap.login_undo)
				.error(R.mipmap.login_undo)
				.into(new BitmapImageViewTarget(iv_head) {
					@Override
					protected void setResource(Bitmap resource) {
						RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory
								.create(getResources(), resource);
						circularBitmapDrawable.setCircular(true);
						iv_head.setImageDrawable(circularBitmapDrawable);
					}
				});
		iv_head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the author's profile and passes the user id and name as extras. This
				// activity is then finished, so Back does not return to the video.
				startActivity(new Intent(NoveltyPlayerActivity.this, UserActivity.class).putExtra("Member",NoveltyFragment.data.getMember().getUserId())
						.putExtra("username",NoveltyFragment.data.getMember().getUsername()).putExtra("position",""));
				finish();
			}
		});
		iv_zan = (ImageView) findViewById(R.id.iv_zan);
		// A click listener is attached only when the item is not already liked. A liked video
		// therefore ignores taps on the like icon until the screen is reopened.
		if("1".equals(NoveltyFragment.data.getPraisecls())){
			iv_zan.setSelected(true);
		}else{
			iv_zan.setSelected(false);
			iv_zan.setOnClickListener(this);
		}

		iv_report = (ImageView) findViewById(R.id.iv_report);
		// The selected state marks that this user already reported the video. onClick checks it to
		// skip a second report.
		if("1".equals(NoveltyFragment.data.getHasInform())){
			iv_report.setSelected(true);
		}else{
			iv_report.setSelected(false);
		}
		iv_report.setOnClickListener(this);
		findViewById(R.id.iv_share).setOnClickListener(this);
		tv_attention = (TextView) findViewById(R.id.tv_attention);
		// Only the value "1" marks a followed author. The follow toggle in onClick compares the
		// button text, so both must stay in step.
		if ("1".equals(NoveltyFragment.data.getMember().getHasAttention())) {
			tv_attention.setText("已关注");
		}
		tv_attention.setOnClickListener(this);
		jcVideoPlayerStandard = (MyVideoPlayView) findViewById(R.id.videoplayer);
		// The video URL is the picture base URL plus the item's relative file path. The cover
		// image is loaded into the player's thumbnail with the same base URL.
		jcVideoPlayerStandard
				.setUp(HApplication.BASE_PICTURE_URL
						+ NoveltyFragment.data.getVideoFile(), 0, "");
		Glide.with(this)
				.load(HApplication.BASE_PICTURE_URL
						+ NoveltyFragment.data.getPicture()).centerCrop()
				.placeholder(R.mipmap.default_image2)
				.error(R.mipmap.default_image2).into(jcVideoPlayerStandard.thumbImageView);
		// Simulates a tap on the player's start button so that playback begins as soon as the
		// screen opens.
		this.jcVideoPlayerStandard.startButton.performClick();
		// Installs an empty user-action listener on the player's static hook. onDestroy clears it
		// again.
		MyVideoPlayView.setJcUserAction(new JCUserAction() {
			@Override
			public void onEvent(int type, String url, int screen, Object... objects) {
			}
		});
		// page is still 1 here, so the first request replaces the list.
		getCommentData();
	}

	/**
	 * Every action except share first checks HApplication.isLogin. When logged out, the action
	 * opens LoginActivity with request code 501 and does nothing else.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent = null;
		switch (v.getId()) {
		case R.id.tv_send:
			if (!HApplication.isLogin) {
				intent = new Intent(this, LoginActivity.class);
				startActivityForResult(intent, 501);
			} else {
				// Empty text is rejected locally, before any request is made.
				if (TextUtils.isEmpty(et_comment.getText().toString())) {
					MsgUtil.ToastShort("评论内容不能为空");
					return;
				}
				// Passing null as the third argument selects the String overload. That overload
				// sends the text as the information field and adds no audio.
				comment(NoveltyFragment.data.getId(),et_comment.getText().toString(),null);
			}
			break;
		case R.id.iv_share:
			HApplication.showShare(this, "乐活App：", "乐活App：",null, null, "http://download.example/m/appDownload.html");
			break;
		case R.id.tv_attention:
			if (!HApplication.isLogin) {
				intent = new Intent(this, LoginActivity.class);
				startActivityForResult(intent, 501);
			} else {
				// A user cannot follow their own video. The author id is compared with the
				// logged-in member id.
				if (NoveltyFragment.data.getMember().getUserId().equals(HApplication.member.getUserId())) {
					MsgUtil.ToastShort("不能关注自己");
					return;
				}
				// The button text decides the direction: "已关注" removes the follow, and any other
				// text adds it.
				if (tv_attention.getText().toString().equals("已关注")) {
					initDeletdata(NoveltyFragment.data.getUserId());
				} else {
					initaddCollection(NoveltyFragment.data.getUserId());
				}
			}
			break;
			case R.id.iv_zan:
				if (!HApplication.isLogin) {
					intent = new Intent(this, LoginActivity.class);
					startActivityForResult(intent,501);
				} else {
					// A like is sent only once. The handler then marks the icon selected, and
					// later taps do nothing.
					if(!iv_zan.isSelected()){
						praise(NoveltyFragment.data.getId());
					}
				}
				break;

			case R.id.iv_report:
				if (!HApplication.isLogin) {
					intent = new Intent(this, LoginActivity.class);
					startActivityForResult(intent,501);
				} else {
					// On the user's own video this icon deletes the video after confirmation. On
					// anyone else's video it reports the video, and only if the user has not
					// reported it before.
					if(HApplication.member.getUserId().equals(NoveltyFragment.data.getMember().getUserId())){
						new AlertDialog.Builder(this).setTitle("提示对话框")
								.setMessage("确定要删除该视频吗？")
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												deleteVideo(NoveltyFragment.data.getId());
											}
										}).setNegativeButton("取消", null).show();
					}else{
						if(!iv_report.isSelected()){
							new AlertDialog.Builder(this).setTitle("提示对话框")
									.setMessage("确定要举报对方吗？")
									.setPositiveButton("确定",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													report(NoveltyFragment.data.getId());
												}
											}).setNegativeButton("取消", null).show();
						}
					}
				}
				break;
		}
	}

	/**
	 * Posts a voice comment. The recorded file goes in the file list under audioFileUpload, and
	 * the text fields go in the form list; both are sent in one request to the same endpoint as
	 * text comments.
	 */
	private void comment(String id, String filePath,int time) {
		HttpRequestTask praiseRequestTask = new HttpRequestTask(commentHandler1);
		List<NameValuePair> praiseList = new ArrayList<>();
		List<NameValuePair> fileList = new ArrayList<>();
		praiseList.add(new BasicNameValuePair("type", "6"));
		praiseList.add(new BasicNameValuePair("originid", id));
		praiseList.add(new BasicNameValuePair("parentid", id));
		// tokinaga carries the recording duration. The adapter later treats this value as
		// milliseconds when it formats row times.
		praiseList.add(new BasicNameValuePair("tokinaga", time+""));
		// An empty path adds no file part, so the request still carries the ids and the duration.
		if(!TextUtils.isEmpty(filePath)){
			fileList.add(new BasicNameValuePair("audioFileUpload", filePath));
		}
		Log.e(TAG,"filePath="+filePath);
		praiseRequestTask.execute(new TaskParameters("/community/commentConversation",
				praiseList,fileList));
	}

	/**
	 * Result handler for voice comments. It reports success or the server message only, and
	 * neither clears the text box nor reloads the list.
	 */
	private HttpTaskHandler commentHandler1 = new HttpTaskHandler() {
		@Override
		public void onPreExecute() {
			Tools.showLoading(NoveltyPlayerActivity.this);
		}

		@Override
		public void onProgressUpdate(Integer... values) {}

		@Override
		public void onPostExecute(JsonResult result) {
			Tools.disShowDialog();
			if (result.isSucess()) {
				MsgUtil.ToastShort("语音评论成功");
			}else{
				MsgUtil.ToastShort(result.getMessage());
			}
		}
	};

	/**
	 * A new instance is created for each like request, unlike the other handlers, which are shared
	 * fields.
	 */
	private class PraiseTaskHandler implements HttpTaskHandler {
		@Override
		public void onPreExecute() {
			Tools.showLoading(NoveltyPlayerActivity.this);
		}

		@Override
		public void onProgressUpdate(Integer... values) {}

		@Override
		public void onPostExecute(JsonResult result) {
			Tools.disShowDialog();
			if (result.isSucess()) {
				iv_zan.setSelected(true);
				NoveltyFragment.data.setPraisecls("1");
				// Raises the cached total locally by one instead of fetching it again. For
				// example, a total of 12 becomes 13 and the text reads "13人点赞".
				NoveltyFragment.data.setPraisetotal(NoveltyFragment.data.getPraisetotal()+1);
				tv_zan_number.setText(NoveltyFragment.data.getPraisetotal()+"人点赞");
				MsgUtil.ToastShort("已点赞");
			}else{
				MsgUtil.ToastShort(result.getMessage());
			}
		}
	}

	/**
	 * JCVideoPlayer.backPress() returns true when the player has handled Back itself, for example
	 * to leave full screen. Only otherwise does the activity finish.
	 */
	@Override
	public void onBackPressed() {
		if (!JCVideoPlayer.backPress()) {
			finish();
		}
	}

	/**
	 * Stops and releases every video when the screen goes to the background, so playback does not
	 * keep running behind another activity.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		JCVideoPlayer.releaseAllVideos();
	}

	/**
	 * Releases the shared audio player and clears the static user-action hook. That hook would
	 * otherwise keep a listener created by this activity.
	 */
	@Override
	protected void onDestroy() {
		if (mp != null) {
			mp.release();
			mp = null;
		}
		JCVideoPlayer.setJcUserAction(null);
		super.onDestroy();
	}

	/**
	 * One-based page number for getCommentData. onLoad raises it by one, and onRefresh resets it
	 * to 1.
	 */
	private int page = 1;

	/**
	 * Called when the list scrolls to its end. It requests the next page of 10, which is appended
	 * to commentData.
	 */
	@Override
	public void onLoad() {
		page++;
		getCommentData();
	}

	@Override
	public void onRefresh() {
		page = 1;
		getCommentData();
	}

	@Override
	public void onReload() {
		onRefresh();
	}

	/**
	 * Asks for one page of 10 comments on the current item. The task parses the reply as
	 * CommentBean so that the handler can cast the result.
	 */
	public void getCommentData() {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("page", page + ""));
		list.add(new BasicNameValuePair("rows", "10"));
		list.add(new BasicNameValuePair("id", NoveltyFragment.data.getId()));
		HttpRequestTask queryTask = new HttpRequestTask(getCommentHandler);
		queryTask.setObjClass(CommentBean.class);
		queryTask.execute(new TaskParameters("/getCommentList", list));
	}

	/**
	 * Handles comment pages. A null or empty data list shows the no-data view, a failed request
	 * shows the network error view, and the count text is updated on any successful reply.
	 */
	private HttpTaskHandler getCommentHandler = new HttpTaskHandler() {
		@Override
		public void onPreExecute() {}

		@Override
		public void onProgressUpdate(Integer... values) {}

		@Override
		public void onPostExecute(JsonResult result) {
			// The loading footer is completed first, whatever the outcome, so the list can request
			// again.
			mSuperRefreshLayout.mLoadView.loadComplete();
			if (result.isSucess()) {
				CommentBean mResult = (CommentBean) result;
				if (mResult.getData() == null) {
					mSuperRefreshLayout.mLoadView.noData();
				}else if(mResult.getData().size() > 0){
					// Only a non-empty first page clears the old rows. An empty reply on a refresh
					// leaves the previous rows in place and only shows the no-data state.
					if(page==1){
						commentData.removeAll(commentData);
					}
					commentData.addAll(mResult.getData());
					// The server total, not the size of the list, is passed to the adapter.
					superAdapter.notifyUpdate(mResult.getTotal());
				}else{
					mSuperRefreshLayout.mLoadView.noData();
				}
				// The count comes from the server total, so it also corrects the cached count
				// shown by initView.
				tv_comment_number.setText(mResult.getTotal() + "人评论");
			} else {
				mSuperRefreshLayout.mLoadView.errorNet();
			}
		}
	};

	/**
	 * Binds commentData rows. A row with an audio file shows a play area with its duration, and
	 * any other row shows its text.
	 */
	private class CommentAdapter2 extends SuperRefreshLayout.DataAdapter {

		class ViewHolder extends BaseViewHolder {
			public TextView tv_time, tv_name, tv_comment,tv_yuying,tv_yy_time;
			CircleImageView img;
			FrameLayout fl;
			ImageView luyin;
			ImageView luyin1;
			public ViewHolder(View itemView) {
				super(itemView);
			}
		}

		@Override
		public List getData() {
			return commentData;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
				int viewType) {
			View convertView = LayoutInflater.from(NoveltyPlayerActivity.this)
					.inflate(R.layout.item_novelty_comment, parent, false);
			ViewHolder holder = new ViewHolder(convertView);
			holder.img = (CircleImageView) convertView
					.findViewById(R.id.iv_headicon);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_comment = (TextView) convertView
					.findViewById(R.id.tv_comment);
			holder.tv_yuying = (TextView) convertView
					.findViewById(R.id.tv_yuying);
			holder.tv_yy_time = (TextView) convertView
					.findViewById(R.id.tv_yy_time);
			holder.fl = (FrameLayout) convertView
					.findViewById(R.id.fl);
			holder.luyin = (ImageView) convertView
					.findViewById(R.id.luyin);
			holder.luyin1 = (ImageView) convertView
					.findViewById(R.id.luyin1);

			return holder;
		}

		/**
		 * Every bind sets both the text and audio visibility, so a recycled holder never keeps the
		 * other kind's layout.
		 */
		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder,
				final int position) {
			final ViewHolder viewHolder = (ViewHolder) holder;
			Glide.with(NoveltyPlayerActivity.this)
					.load(HApplication.BASE_PICTURE_URL
							+ commentData.get(position).getMember().getPicture())
					.asBitmap().centerCrop()
					.placeholder(R.mipmap.login_undo)
					.error(R.mipmap.login_undo)
					.into(new BitmapImageViewTarget(viewHolder.img) {
						@Override
						protected void setResource(Bitmap resource) {
							RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory
									.create(getResources(), resource);
							circularBitmapDrawable.setCircular(true);
							viewHolder.img.setImageDrawable(circularBitmapDrawable);
						}
					});
			viewHolder.tv_name.setText(commentData.get(position).getMember()
					.getUsername());
			// A non-empty audio path marks a voice comment. Its text view is hidden even if
			// information is also set.
			if(!TextUtils.isEmpty(commentData.get(position).getAudioFile())){
				viewHolder.tv_comment.setVisibility(View.GONE);
				viewHolder.fl.setVisibility(View.VISIBLE);
				// Duration in milliseconds, as sent through the tokinaga field.
				int tokinaga = commentData.get(position).getTokinaga();
				ViewGroup.LayoutParams layoutParams = viewHolder.tv_yuying.getLayoutParams();
				// Every voice bubble gets the same width of 90 dp, whatever the clip length.
				layoutParams.width = UnitConversionUtils.dip2px(NoveltyPlayerActivity.this,90);
				viewHolder.tv_yuying.setLayoutParams(layoutParams);
				// Minutes are shown only from 60 seconds up. For example, 75000 gives 1 minute and
				// 15 seconds, shown as 1'15''; 45000 gives 45''.
				if(tokinaga/1000/60>0){
					viewHolder.tv_yy_time.setText(tokinaga / 1000 / 60 + "'"+tokinaga / 1000 % 60+"''");
				}else{
					viewHolder.tv_yy_time.setText(tokinaga / 1000+"''");
				}

				viewHolder.fl.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// One MediaPlayer is shared by all rows. setDataSource is only legal in
						// the Idle state, so the player is always reset first, and
						// onCompletion resets the player as well.
						if(mp!=null){
							// A clip that is still playing belongs to the row saved in
							// playingLuyin. Its animation is stopped and its static icon is shown
							// before the player is reused.
							if (mp.isPlaying()) {
								animation.stop();
								playingLuyin.setVisibility(View.GONE);
								playingLuyin1.setVisibility(View.VISIBLE);
							}
							mp.reset();
						}else{
							mp = new MediaPlayer();
						}
						try {
							mp.setDataSource(HApplication.BASE_PICTURE_URL+commentData.get(position).getAudioFile());
							mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
							// The source is prepared asynchronously, and playback begins in
							// onPrepared rather than here.
							mp.prepareAsync();//prepare之后自动播放
							mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
								@Override
								public void onPrepared(MediaPlayer mp) {
									Log.e(TAG,"onPrepared");
									mp.start();
									// Records this row as the one playing, for use by the next
									// tap.
									playingLuyin = viewHolder.luyin;
									playingLuyin1 = viewHolder.luyin1;
									viewHolder.luyin.setVisibility(View.VISIBLE);
									viewHolder.luyin1.setVisibility(View.GONE);
									viewHolder.luyin.setBackgroundResource(R.drawable.play_anim);
									animation = (AnimationDrawable) viewHolder.luyin.getBackground();
									animation.start();
								}
							});
							// Stops this row's animation on a playback error. Returning false
							// makes MediaPlayer then call the completion listener as well.
							mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
								@Override
								public boolean onError(MediaPlayer mp, int what, int extra) {
									Log.e(TAG, "onError...what="+what+",extra="+extra);
									if (animation!=null&&animation.isRunning()) {
										animation.stop();
										viewHolder.luyin.setVisibility(View.GONE);
										viewHolder.luyin1.setVisibility(View.VISIBLE);
									}
									return false;
								}
							});
							// On completion the player is reset to Idle, so the next tap can set a
							// new source on it.
							mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
								@Override
								public void onCompletion(MediaPlayer mp) {
									mp.reset();
									if (animation!=null&&animation.isRunning()) {
										animation.stop();
										viewHolder.luyin.setVisibility(View.GONE);
										viewHolder.luyin1.setVisibility(View.VISIBLE);
									}
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}else{
				viewHolder.fl.setVisibility(View.GONE);
				viewHolder.tv_comment.setVisibility(View.VISIBLE);
				viewHolder.tv_comment.setText(commentData.get(position)
						.getInformation());
			}
			// The send time is cut at its last colon, so "12:30:45" is shown as "12:30". A value
			// with no colon would make substring throw, so sendtime must contain one.
			viewHolder.tv_time.setText(commentData.get(position).getSendtime()
					.substring(0, commentData.get(position).getSendtime()
							.lastIndexOf(":")));
		}
	}

	/**
	 * Report result. On success it marks the icon selected and sets hasInform on the shared item,
	 * so the report is not offered again.
	 */
	private HttpTaskHandler reportHandler = new HttpTaskHandler() {
		@Override
		public void onPreExecute() {
			Tools.showLoading(NoveltyPlayerActivity.this);
		}

		@Override
		public void onProgressUpdate(Integer... values) {}

		@Override
		public void onPostExecute(JsonResult result) {
			Tools.disShowDialog();
			if (result.isSucess()) {
				iv_report.setSelected(true);
				NoveltyFragment.data.setHasInform("1");
				MsgUtil.ToastShort("已举报");
			}else{
				MsgUtil.ToastShort(result.getMessage());
			}
		}
	};

	/**
	 * Sends a like for the given item id, with a fresh PraiseTaskHandler as its handler.
	 */
	private void praise(String id) {
		HttpRequestTask praiseRequestTask = new HttpRequestTask(new PraiseTaskHandler());
		List<NameValuePair> praiseList = new ArrayList<>();
		praiseList.add(new BasicNameValuePair("id", id));
		praiseRequestTask.execute(new TaskParameters("/community/praiseConversation",
				praiseList));
	}

	private void report(String id) {
		HttpRequestTask praiseRequestTask = new HttpRequestTask(reportHandler);
		List<NameValuePair> praiseList = new ArrayList<>();
		praiseList.add(new BasicNameValuePair("id", id));
		praiseRequestTask.execute(new TaskParameters("/community/informConversation",
				praiseList));
	}
	/**
	 * Follows the author. type "2" and matchcls "6" are fixed fields the endpoint expects, and
	 * subid is the author's user id.
	 */
	private void initaddCollection(String idp) {
		List<NameValuePair> addfoodandid = new ArrayList<>();
		addfoodandid.add(new BasicNameValuePair("type", "2"));
		addfoodandid.add(new BasicNameValuePair("subid", idp));
		addfoodandid.add(new BasicNameValuePair("matchcls", "6"));
		HttpRequestTask queryTask = new HttpRequestTask(idfoodhandler);
		queryTask.setObjClass(JsonResult.class);
		queryTask.execute(new TaskParameters("/member/addCollection", addfoodandid));
	}

	/**
	 * Follow result. On success it sets the button text and the member's hasAttention flag to
	 * their followed values, which keeps the text-based toggle consistent.
	 */
	private HttpTaskHandler idfoodhandler = new HttpTaskHandler() {

		@Override
		public void onPreExecute() {
			Tools.showLoading(NoveltyPlayerActivity.this);
		}

		@Override
		public void onProgressUpdate(Integer... values) {}

		@Override
		public void onPostExecute(JsonResult result) {
			Tools.disShowDialog();
			if (result.isSucess()) {
				tv_attention.setText("已关注");
				NoveltyFragment.data.getMember().setHasAttention("1");
				MsgUtil.ToastShort("已关注");
			} else {
				MsgUtil.ToastShort(result.getMessage());
			}
		}
	};

	/**
	 * Removes a follow. Only the author's user id is sent.
	 */
	private void initDeletdata(String iddata) {
		List<NameValuePair> deletdata = new ArrayList<>();
		deletdata.add(new BasicNameValuePair("subid", iddata));
		HttpRequestTask queryTask = new HttpRequestTask(deletidhandler);
		queryTask.setObjClass(JsonResult.class);
		queryTask.execute(new TaskParameters("/member/removeCollection", deletdata));
	}

	/**
	 * Unfollow result. It restores the follow label and clears the member's hasAttention flag.
	 */
	private HttpTaskHandler deletidhandler = new HttpTaskHandler() {
		@Override
		public void onPreExecute() {
			Tools.showLoading(NoveltyPlayerActivity.this);
		}

		@Override
		public void onProgressUpdate(Integer... values) {}

		@Override
		public void onPostExecute(JsonResult result) {
			Tools.disShowDialog();
			if (result.isSucess()) {
				tv_attention.setText("+  关注");
				// An empty string clears the flag; initView treats any value but "1" as not
				// followed.
				NoveltyFragment.data.getMember().setHasAttention("");
				MsgUtil.ToastShort("已取消关注");
			} else {
				MsgUtil.ToastShort(result.getMessage());
			}
		}
	};

	/**
	 * Handles text comments. On success it clears the input box and hides the keyboard, but it
	 * does not reload the comment list.
	 */
	private HttpTaskHandler commentHandler = new HttpTaskHandler() {
		@Override
		public void onPreExecute() {
			Tools.showLoading(NoveltyPlayerActivity.this);
		}

		@Override
		public void onProgressUpdate(Integer... values) {}

		@Override
		public void onPostExecute(JsonResult result) {
			Tools.disShowDialog();
			if (result.isSucess()) {
				MsgUtil.ToastShort("评论成功");
				et_comment.setText("");
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				// 关闭软键盘
				imm.hideSoftInputFromWindow(et_comment.getWindowToken(), 0);
			}else{
				MsgUtil.ToastShort(result.getMessage());
			}
		}
	};

	/**
	 * Posts a text comment. type "6" is sent, and both originid and parentid are set to the video
	 * id, so the comment attaches to the video itself.
	 */
	private void comment(String id,String content, String filePath) {
		HttpRequestTask praiseRequestTask = new HttpRequestTask(commentHandler);
		List<NameValuePair> praiseList = new ArrayList<>();
		praiseList.add(new BasicNameValuePair("type", "6"));
		praiseList.add(new BasicNameValuePair("originid", id));
		praiseList.add(new BasicNameValuePair("parentid", id));
		// The comment text goes in the information field. The adapter later reads that field for
		// rows without audio.
		praiseList.add(new BasicNameValuePair("information", content));
		if(!TextUtils.isEmpty(filePath)){
			praiseList.add(new BasicNameValuePair("audioFile", filePath));
		}
		praiseRequestTask.execute(new TaskParameters("/community/commentConversation",
				praiseList));
	}

	/**
	 * Handles video deletion. On success it sets the static NoveltyFragment.removeVideo flag and
	 * closes the screen, so the list can drop the item.
	 */
	private HttpTaskHandler deleteHandler = new HttpTaskHandler() {
		@Override
		public void onPreExecute() {
			Tools.showLoading(NoveltyPlayerActivity.this);
		}

		@Override
		public void onProgressUpdate(Integer... values) {
		}

		@Override
		public void onPostExecute(JsonResult result) {
			Tools.disShowDialog();
			if (result.isSucess()) {
				NoveltyFragment.removeVideo = true;
				MsgUtil.ToastShort("已删除");
				finish();
			}else{
				MsgUtil.ToastShort(result.getMessage());
			}
		}
	};

	/**
	 * Deletes the video with the given id. It is reached only from the confirmation dialog shown
	 * on the user's own video.
	 */
	private void deleteVideo(String id) {
		HttpRequestTask praiseRequestTask = new HttpRequestTask(deleteHandler);
		List<NameValuePair> praiseList = new ArrayList<>();
		praiseList.add(new BasicNameValuePair("id", id));
		praiseRequestTask.execute(new TaskParameters("/community/removeConversation",
				praiseList));
	}
}
