/*
 * Shows one classroom post passed in the launching Intent under "data": a header with title,
 * author, praise and collection counts, a picture grid, video and audio lists, followed by a paged
 * comment list fetched from "/getCommentList". Taps in the header and the send bar arrive in
 * onClick, which sends logged-out users to LoginActivity and otherwise calls
 * ChatZeroCollectionUtil, CommunityUtils or the comment requests. Their callbacks update both the
 * shared data object and the header views, so later clicks decide from the new state. initData
 * sends the page field, which onRefresh and onReload reset to 1 and onLoad advances;
 * chatZeroHandler replaces the list for page 1 and appends for later pages. currentAnimation is
 * shared by the audio rows and the global JCVideoPlayer action listener, so at most one play
 * animation runs.
 */
package com.dorvinor.health.android.activity.activity5.community;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.BigPicActivity;
import com.dorvinor.health.android.activity.LoginActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.adapter.ChatZeroDatailsAdapter;
import com.dorvinor.health.android.entity.bean.ClassRoomDetailsBean;
import com.dorvinor.health.android.entity.community.Conversation;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.task.result.JsonResultConversationList;
import com.dorvinor.health.android.utils.CommunityUtils;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.Tools;
import com.dorvinor.health.android.utils.request.ChatZeroCollectionUtil;
import com.dorvinor.health.android.view.SuperRefreshLayout;
import com.dorvinor.health.android.view.custom.MyMp3PlayView;
import com.dorvinor.health.android.view.custom.MyVideoPlayView;
import com.dorvinor.health.android.view.custom.SendCommentLayout;

import fm.jiecao.jcvideoplayer_lib.JCUserAction;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ClassRoomPlayerActivity extends BaseActivity implements
		SuperRefreshLayout.OnSuperRefreshListener, SuperRefreshLayout.OnLoadListener,
		ChatZeroCollectionUtil.OnSucessListener, ChatZeroCollectionUtil.OnfailListener {
	private EditText et_comment;
	private SuperRefreshLayout msuperrelayout;
	private CheckBox cb_collection;
	private TextView tv_num_celletion, tv_num_parse;
	private List<ClassRoomDetailsBean.Data> mData = new ArrayList<>();
	private SuperRefreshLayout.SuperAdapter mAdapter;
	/**
	 * Backing list handed to ChatZeroDatailsAdapter; chatZeroHandler clears it for page 1 and
	 * appends to it for later pages.
	 */
	private List<Conversation> commentData = new ArrayList<Conversation>();
	/**
	 * 1-based page number sent with each comment request; refreshes set it to 1 and onLoad
	 * increments it before requesting.
	 */
	private int page = 1;
	private ImageView iv_thump;
	private ChatZeroCollectionUtil collectUtil;
	/**
	 * Kept in fields so onClick can reinstall them on collectUtil after the attention branch has
	 * replaced one of them with the activity.
	 */
	private ChatZeroCollectionUtil.OnfailListener collectionFailListener;
	private ChatZeroCollectionUtil.OnSucessListener collectionSucessListener;
	private CommunityUtils communityUtils;
	/**
	 * Last total from the server, passed to notifyUpdate; it keeps its previous value when a page
	 * fails or comes back empty.
	 */
	private int total;
	private TextView tv_attention;
	private TextView tv_circle_member;
	private ClassRoomDetailsBean.Data data;
	/**
	 * Entries of the comma-separated picture field; it drives both the grid adapter and the column
	 * count.
	 */
	private ArrayList<String> pictureList;
	/**
	 * Animation of the audio row started last; the click handler compares it by identity with the
	 * tapped row's animation.
	 */
	private AnimationDrawable currentAnimation;
	/**
	 * Background animation of the play icon tapped most recently.
	 */
	private AnimationDrawable animation;
	private TextView currentTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classroom_player);
		// Every later method reads data, so the Intent must carry it.
		data = (ClassRoomDetailsBean.Data) getIntent().getSerializableExtra("data");
		pictureList = new ArrayList<String>();
		// For "a.jpg,b.jpg" the list gets two entries; an empty picture field leaves it empty, so
		// the grid shows no items.
		if (!TextUtils.isEmpty((data.getPicture()))) {
			String arr[] = data.getPicture().split(",");
			for (String str : arr) {
				pictureList.add(str);

			}
		}
		// initView must run first because it assigns mAdapter, which the comment handler started
		// by initData calls.
		initView();
		initData();
	}

	private void initView() {
		SendCommentLayout send_comment_layout = (SendCommentLayout) findViewById(R.id.send_comment_layout);
		// A finished recording goes straight to the voice overload of comment with its absolute
		// path and duration.
		send_comment_layout
				.setOnVoiceRecordFinishListener(new SendCommentLayout.VoiceRecordFinishListener() {

					@Override
					public void voiceRecordFinish(File filepath, int duration) {
						comment(filepath.getAbsolutePath(), duration);
					}
				});

		findViewById(R.id.iv_back).setOnClickListener(this);
		et_comment = send_comment_layout.et_comment;
		send_comment_layout.tv_send.setOnClickListener(this);
		findViewById(R.id.tv_shear).setOnClickListener(this);
		msuperrelayout = (SuperRefreshLayout) this
				.findViewById(R.id.mSuperRefreshLayout);
		// All post content lives in this header, so it scrolls together with the comments below
		// it.
		View headView = View.inflate(
				HApplication.getInstance(),
				R.layout.headview_classroom_player, null);
		iv_thump = (ImageView) headView.findViewById(R.id.iv_thump);
		tv_num_parse = (TextView) headView.findViewById(R.id.tv_num_parse);
		// A flag of "1" disables the praise icon so the post can't be praised again; praiseSuccess
		// disables it the same way.
		if ("1".equals(data.getPraisecls())) {
			iv_thump.setEnabled(false);
		} else {
			iv_thump.setEnabled(true);
		}
		tv_num_parse.setText(data.getPraisetotal() + "");
		iv_thump.setOnClickListener(this);
		cb_collection = (CheckBox) headView.findViewById(R.id.cb_collection);
		tv_num_celletion = (TextView) headView
				.findViewById(R.id.tv_num_celletion);
		cb_collection.setOnClickListener(this);
		if ("1".equals(data.getHasCollection())) {
			cb_collection.setChecked(true);
		} else {
			cb_collection.setChecked(false);
		}
		tv_num_celletion.setText(data.getCollectiontotal() + "");
		TextView tv_title = (TextView) headView.findViewById(R.id.tv_title);
		tv_title.setText(data.getTitle());
		TextView tv_time = (TextView) headView.findViewById(R.id.tv_time);
		// Cuts the text at its last colon, so "10:30:15" shows as "10:30"; sendtime needs at least
		// one colon.
		tv_time.setText(data.getSendtime().substring(0,
				data.getSendtime().lastIndexOf(":")));
		TextView tv_name = (TextView) headView.findViewById(R.id.tv_name);
		tv_name.setText(data.getMember().getNickname());
		TextView tv_content = (TextView) headView
				.findViewById(R.id.tv_content);
		tv_content.setText(data.getInformation());
		tv_attention = (TextView) headView.findViewById(R.id.tv_attention);
		// The label text is also the follow state: onClick compares it with "关注" to choose follow
		// or unfollow.
		if ("1".equals(data.getMember().getHasAttention())) {
			tv_attention.setText("取消关注");
		} else {
			tv_attention.setText("关注");
		}
		tv_attention.setOnClickListener(this);
		// 图片
		GridView gridView = (GridView) headView.findViewById(R.id.gridView);
		// One column per picture up to three: one picture gives one column, five give three; with
		// no pictures the layout's own setting stays.
		if (pictureList.size() > 0) {
			if (pictureList.size() < 3) {
				gridView.setNumColumns(pictureList.size());
			} else {
				gridView.setNumColumns(3);
			}
		}
		gridView.setAdapter(new GridViewAdapter());
		gridView.setFocusable(false);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(ClassRoomPlayerActivity.this,
						(BigPicActivity.class));
				// BigPicActivity receives the raw comma-separated string and the tapped index, not
				// pictureList.
				intent.putExtra("pictures", data.getPicture());

				intent.putExtra("position", position);
				startActivity(intent);
			}
		});
		// 视屏
		ListView listView = (ListView) headView.findViewById(R.id.listView);
		listView.setAdapter(new MyListViewAdapter());
		listView.setFocusable(false);
		// 语音
		ListView lv_voice = (ListView) headView.findViewById(R.id.lv_voice);
		lv_voice.setAdapter(new MyListViewVoiceAdapter());
		lv_voice.setFocusable(false);
		// 评论列表

		msuperrelayout.addHeaderView(headView);
		msuperrelayout
				.setLayoutManager(new LinearLayoutManager(ClassRoomPlayerActivity.this));
		msuperrelayout.addHeaderView(headView);
		msuperrelayout.setOnSuperRefreshListener(this);
		msuperrelayout.setOnLoadListener(this);
		mAdapter = msuperrelayout.setDataAdapter(new ChatZeroDatailsAdapter(
				commentData, ClassRoomPlayerActivity.this));

		// The action listener is held by JCVideoPlayer for the whole app and cleared in onDestroy;
		// an event of type 6 with exactly two extra objects resets the running audio animation to
		// its first frame.
		JCVideoPlayer.setJcUserAction(new JCUserAction() {

			@Override
			public void onEvent(int type, String url, int screen,
					Object... objects) {
				//播放完成
				if (objects.length == 2) {
					switch (type) {
					case 6:
						if (currentAnimation != null
								&& currentAnimation.isRunning()) {
							currentAnimation.selectDrawable(0); // 到第一帧
							currentAnimation.stop();
						}
						break;
					default:
						break;
					}
				}
			}
		});
		collectUtil = new ChatZeroCollectionUtil();
		// The fail listener carries removal outcomes: onfailSucess is a completed removal
		// (uncheck, flag "0", count minus one), onfailcancel a failed one that restores the check.
		collectUtil.setOnfailListener(collectionFailListener = new ChatZeroCollectionUtil.OnfailListener() {

			@Override
			public void onfailSucess() {
				cb_collection.setChecked(false);
				data.setHasCollection("0");
				MsgUtil.ToastShort("已取消收藏");
				data.setCollectiontotal(data.getCollectiontotal() - 1);
				tv_num_celletion.setText(data.getCollectiontotal() + "");
			}

			@Override
			public void onfailcancel() {
				cb_collection.setChecked(true);
				MsgUtil.ToastShort("取消收藏失败");
			}
		});
		// The success listener carries add outcomes; on success the flag becomes "1" and the count
		// rises, e.g. 7 becomes 8.
		collectUtil.setOnSucessListener(collectionSucessListener = new ChatZeroCollectionUtil.OnSucessListener() {

			@Override
			public void onfails() {
				cb_collection.setChecked(false);
				MsgUtil.ToastShort("收藏失败");
			}

			@Override
			public void onSucess() {
				cb_collection.setChecked(true);
				data.setHasCollection("1");
				MsgUtil.ToastShort("已收藏");
				data.setCollectiontotal(data.getCollectiontotal() + 1);
				tv_num_celletion.setText(data.getCollectiontotal() + "");
			}
		});
		// 点赞
		communityUtils = new CommunityUtils(ClassRoomPlayerActivity.this);
		// Only praiseSuccess acts: it marks data as praised and raises the count, e.g. 4 becomes
		// 5, keeping the header and data in step.
		communityUtils
				.setCommunityCallbackListener(new CommunityUtils.CommunityCallbackListener() {

					@Override
					public void reportSuccess() {

					}

					@Override
					public void reportError() {

					}

					@Override
					public void praiseSuccess() {
						iv_thump.setEnabled(false);
						data.setPraisecls("1");
						data.setPraisetotal(data.getPraisetotal() + 1);
						tv_num_parse.setText(data.getPraisetotal() + "");
					}

					@Override
					public void praiseError() {

					}

					@Override
					public void commentSuccess() {

					}

					@Override
					public void commentError() {

					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			onBackPressed();
			break;
		case R.id.tv_send:// 发表评论
			// Sending, collecting, following and praising all require HApplication.isLogin;
			// without it the login screen opens and nothing is sent.
			if (!HApplication.isLogin) {
				startActivity(new Intent(ClassRoomPlayerActivity.this,
						(LoginActivity.class)));
			} else {
				if (TextUtils.isEmpty(et_comment.getText().toString())) {
					MsgUtil.ToastShort("评论内容不能为空");
				} else {
					// The trailing null means the text overload adds no audio field.
					comment(data.getId(), et_comment.getText().toString(), null);
				}
			}
			break;
		case R.id.tv_shear:// 分享
			HApplication.showShare(ClassRoomPlayerActivity.this, "事亲健康App：", "事亲健康App：",
					null, null, "http://download.example/m/appDownload.html");
			break;

		case R.id.cb_collection:// 收藏
			if (!HApplication.isLogin) {
				startActivity(new Intent(ClassRoomPlayerActivity.this,
						(LoginActivity.class)));
			} else if (HApplication.member.getUserId().equals(
					data.getMember().getUserId())) {
				MsgUtil.ToastShort("对不起，不可以收藏自己的课堂");
				cb_collection.setChecked(false);
			} else {
				// Reinstalling both collection listeners undoes a swap made by the attention
				// branch before this request reports back.
				collectUtil.setOnfailListener(collectionFailListener);
				collectUtil.setOnSucessListener(collectionSucessListener);
				// The decision uses data's flag, not the checkbox, whose state the tap has already
				// changed.
				if ("1".equals(data.getHasCollection())) {// 取消收藏
					collectUtil.delCollection(data.getId(),
							ClassRoomPlayerActivity.this);
				} else {
					collectUtil.addCollection(data.getId(), "1", "C",
							ClassRoomPlayerActivity.this);
				}

			}
			break;
		case R.id.tv_attention:// 关注
			if (!HApplication.isLogin) {
				startActivity(new Intent(ClassRoomPlayerActivity.this,
						(LoginActivity.class)));
			} else {
				// After a successful follow the label becomes "已关注", which no longer equals "关注",
				// so the next tap takes the unfollow branch.
				if ("关注".equals(tv_attention.getText())) {
					collectUtil.addCollection(data.getUserId(), "2", "6",
							ClassRoomPlayerActivity.this);
					// collectUtil holds one listener of each kind. Setting the activity here
					// replaces the collection callbacks from initView until the next
					// collection tap sets them again.
					collectUtil.setOnSucessListener(ClassRoomPlayerActivity.this);
				} else {
					// Unfollow uses the same removal call with the author's user id; its outcome
					// reaches onfailSucess or onfailcancel on the activity.
					collectUtil.delCollection(data.getUserId(),
							ClassRoomPlayerActivity.this);
					collectUtil.setOnfailListener(ClassRoomPlayerActivity.this);
				}
			}
			break;
		case R.id.iv_thump:// 点赞
			if (!HApplication.isLogin) {
				startActivity(new Intent(ClassRoomPlayerActivity.this,
						(LoginActivity.class)));
			} else {
				// The outcome comes back through the CommunityUtils listener set in initView.
				communityUtils.praise(data.getId());
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// 刷新
		page = 1;
		// Requesting page 1 makes chatZeroHandler replace the list instead of appending.
		initData();
	}

	@Override
	public void onReload() {
		// 失败刷新
		page = 1;
		initData();

	}

	@Override
	public void onLoad() {
		// 加载更多
		page = page + 1;
		// For example, after page 2 is shown the next load asks for page 3 and its rows are
		// appended.
		initData();
	}

	/**
	 * 获取评论列表
	 */
	private void initData() {
		// Asks for 20 comments per page for this post; the result arrives in chatZeroHandler.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("id", data.getId()));
		params.add(new BasicNameValuePair("page", "" + page));
		params.add(new BasicNameValuePair("rows", "20"));
		HttpRequestTask mTask = new HttpRequestTask(chatZeroHandler);
		mTask.setObjClass(JsonResultConversationList.class);
		mTask.execute(new TaskParameters("/getCommentList", params));
	}

	private HttpTaskHandler chatZeroHandler = new HttpTaskHandler() {

		@Override
		public void onPreExecute() {
		}

		@Override
		public void onProgressUpdate(Integer... progress) {
		}

		@Override
		public void onPostExecute(JsonResult result) {
			// A failed or empty page leaves commentData and total unchanged, but notifyUpdate is
			// still called with the current total.
			if (result.isSucess()) {
				JsonResultConversationList chatZeroResult = (JsonResultConversationList) result;
				if (chatZeroResult.getData() != null
						&& chatZeroResult.getData().size() > 0) {
					// Clearing only when rows arrived keeps the old list on screen if a refresh
					// returns nothing.
					if (page == 1) {
						commentData.clear();
					}
					commentData.addAll(chatZeroResult.getData());
					total = chatZeroResult.getTotal();
				}
			}
			mAdapter.notifyUpdate(total);
		}
	};

	@Override
	public void onSucess() {
		// Attention callbacks: onClick registers the activity for these only in its follow and
		// unfollow branches.
		tv_attention.setText("已关注");
		MsgUtil.ToastShort("已关注");
	}

	@Override
	public void onfails() {
		MsgUtil.ToastShort("关注失败");
	}

	@Override
	public void onfailSucess() {
		tv_attention.setText("关注");
		MsgUtil.ToastShort("已取消关注");
	}

	@Override
	public void onfailcancel() {
		MsgUtil.ToastShort("取消关注失败");
	}

	@Override
	public void onBackPressed() {
		// When JCVideoPlayer handles the back press itself the activity stays open; otherwise it
		// finishes.
		if (!JCVideoPlayer.backPress()) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the app-wide player listener so it no longer points at this finished activity.
		JCVideoPlayer.setJcUserAction(null);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Releases all players whenever the screen leaves the foreground, stopping playback.
		JCVideoPlayer.releaseAllVideos();
	}

	/*
	 * 评论(语音)
	 */
	private void comment(String filePath, int time) {
		// Voice comments send the post id as both origin and parent, the duration as "tokinaga",
		// and the recording in a separate file list under "audioFileUpload".
		HttpRequestTask praiseRequestTask = new HttpRequestTask(
				commentHandler1);
		List<NameValuePair> praiseList = new ArrayList<NameValuePair>();
		List<NameValuePair> fileList = new ArrayList<NameValuePair>();
		praiseList.add(new BasicNameValuePair("type", "4"));
		praiseList.add(new BasicNameValuePair("originid", data.getId()));
		praiseList.add(new BasicNameValuePair("parentid", data.getId()));
		praiseList.add(new BasicNameValuePair("tokinaga", time + ""));
		// With an empty path the request still goes out, just without a file.
		if (!TextUtils.isEmpty(filePath)) {
			fileList.add(new BasicNameValuePair("audioFileUpload", filePath));
		}
		praiseRequestTask.execute(new TaskParameters(
				"/community/commentConversation",
				praiseList, fileList));
	}
	private HttpTaskHandler commentHandler1 = new HttpTaskHandler() {

		@Override
		public void onPreExecute() {
			// A loading dialog covers the upload and is dismissed first in onPostExecute whatever
			// the result.
			Tools.showLoading(ClassRoomPlayerActivity.this);
		}

		@Override
		public void onProgressUpdate(Integer... progress) {
		}

		@Override
		public void onPostExecute(JsonResult result) {
			Tools.disShowDialog();
			if (result.isSucess()) {
				MsgUtil.ToastShort("语音评论成功");
			} else {
				// On failure the server's message is shown as is.
				MsgUtil.ToastShort(result.getMessage());
			}
		}
	};
	/*
	 * 评论(文字)
	 */
	private void comment(String id, String content, String filePath) {
		// Text comments use the same endpoint and type as voice comments but send no file list; a
		// given path would travel as a plain "audioFile" field.
		HttpRequestTask praiseRequestTask = new HttpRequestTask(commentHandler);
		List<NameValuePair> praiseList = new ArrayList<NameValuePair>();
		praiseList.add(new BasicNameValuePair("type", "4"));
		praiseList.add(new BasicNameValuePair("originid", id));
		praiseList.add(new BasicNameValuePair("parentid", id));
		praiseList.add(new BasicNameValuePair("information", content));
		if (!TextUtils.isEmpty(filePath)) {
			praiseList.add(new BasicNameValuePair("audioFile", filePath));

		}
		praiseRequestTask.execute(new TaskParameters(
				"/community/commentConversation",
				praiseList));
	}

	private HttpTaskHandler commentHandler = new HttpTaskHandler() {

		@Override
		public void onPreExecute() {
			Tools.showLoading(ClassRoomPlayerActivity.this);
		}

		@Override
		public void onProgressUpdate(Integer... progress) {

		}

		@Override
		public void onPostExecute(JsonResult result) {
			// Success clears the input and hides the keyboard; the comment list is not reloaded
			// here, so the new comment appears on the next refresh.
			Tools.disShowDialog();
			if (result.isSucess()) {
				MsgUtil.ToastShort("评论成功");
				et_comment.setText("");
				Activity activity = ClassRoomPlayerActivity.this;
				((InputMethodManager) activity
						.getSystemService(Context.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(et_comment.getWindowToken(), 0);
			} else {
				MsgUtil.ToastShort(result.getMessage());
			}
		}
	};

	class MyListViewVoiceAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null audio list yields zero rows.
			return data.getAudioList() != null ? data.getAudioList().size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a fresh row; convertView is not reused.
			final View view = LayoutInflater.from(ClassRoomPlayerActivity.this)
					.inflate(R.layout.item_classroom_vedio, parent, false);
			final MyMp3PlayView vedioplayer = (MyMp3PlayView) view
					.findViewById(R.id.vedioplayer);
			TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
			String vedioTitle = data.getAudioList().get(position)
					.getAudioTitle();
			if (TextUtils.isEmpty(vedioTitle)) {
				vedioTitle = "无标题";
			}
			tv_title.setText(vedioTitle);
			// Duration is in milliseconds: 125000 becomes 125 seconds and shows as "2:5", since
			// seconds are not zero-padded.
			int time = data.getAudioList().get(position).getTokinaga() / 1000;

			String tv_time = (time / 60) + ":" + (time % 60);

			vedioplayer.my_total_time.setText(tv_time);
			// The audio address is BASE_FILE_PATH followed by the audio id.
			vedioplayer.setUp(HApplication.BASE_FILE_PATH
					+ data.getAudioList().get(position).getAudioId(),
					0, "", "为了停止动画的");
			final ImageView im_play = (ImageView) view
					.findViewById(R.id.im_play);
			im_play.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The tap starts the hidden player, then toggles animations: tapping the same
					// icon again stops it at frame 0 or restarts it; tapping another icon stops
					// the running one and starts the new one.
					vedioplayer.startButton.performClick();
					// The play icon's background must be an AnimationDrawable for this cast to
					// work.
					animation = (AnimationDrawable) im_play.getBackground();
					if (currentAnimation == animation) {
						if (currentAnimation.isRunning()) {
							currentAnimation.selectDrawable(0); // 到第一帧
							currentAnimation.stop();
						} else {
							currentAnimation.start(); // 启动
						}
					} else {
						if (currentAnimation == null) {
							animation.start(); // 启动
							currentAnimation = animation;
						} else {
							if (currentAnimation.isRunning()) {
								currentAnimation.selectDrawable(0); // 到第一帧
								currentAnimation.stop();
							}
							animation.start(); // 启动
							currentAnimation = animation;
						}
					}
				}
			});

			return view;
		}
	}

	/**
	 * 视屏
	 */
	class MyListViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null video list yields zero rows.
			return data.getVedioList() != null ? data.getVedioList().size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = View.inflate(ClassRoomPlayerActivity.this,
					R.layout.item_classroom_video, null);
			MyVideoPlayView jcVideoPlayerStandard = (MyVideoPlayView) view
					.findViewById(R.id.videoplayer);
			// A missing video title becomes an empty string.
			String tleString = (TextUtils.isEmpty(data.getVedioList()
					.get(position).getVedioTitle()) ? ""
					: data.getVedioList().get(position).getVedioTitle());
			// Both the video and its thumbnail are fetched from BASE_PICTURE_URL plus an id or
			// path from the entry.
			jcVideoPlayerStandard.setUp(HApplication.BASE_PICTURE_URL
					+ data.getVedioList().get(position).getFileinfoId(),
					0, tleString);
			Glide.with(ClassRoomPlayerActivity.this)
					.load(HApplication.BASE_PICTURE_URL
							+ data.getVedioList().get(position)
									.getVedioPcture()).centerCrop()
					.placeholder(R.mipmap.default_image2)
					.error(R.mipmap.default_image2)
					.into(jcVideoPlayerStandard.thumbImageView);
			return view;
		}

	}

	/**
	 * 图片
	 */
	class GridViewAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Counts the entries split from the picture field in onCreate.
			return pictureList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = View.inflate(ClassRoomPlayerActivity.this,
					R.layout.item_classroom_img, null);
			ImageView img = (ImageView) view.findViewById(R.id.iv_image);

			ViewGroup.LayoutParams layoutParams = img.getLayoutParams();
			// Makes each image a square of display width divided by the column count: on a
			// 1080-pixel-wide display two pictures are 540 each, three or more are 360.
			if (pictureList.size() < 3) {
				int height = getWindowManager().getDefaultDisplay().getWidth()
						/ pictureList.size();
				layoutParams.height = height;
				layoutParams.width = height;
			} else {
				int height = getWindowManager().getDefaultDisplay().getWidth() / 3;
				layoutParams.height = height;
				layoutParams.width = height;
			}
			img.setLayoutParams(layoutParams);

			// Picture addresses are BASE_PICTURE_URL plus each split entry, with the same
			// placeholder shown while loading and on error.
			Glide.with(ClassRoomPlayerActivity.this)
					.load(HApplication.BASE_PICTURE_URL + pictureList.get(position))
					.placeholder(R.mipmap.login_undo)
					.error(R.mipmap.login_undo).into(img);
			return view;
		}

	}
}
