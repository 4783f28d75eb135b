/*
 * Shows one conversation post as a header above a paged comment list, and lets the user comment,
 * praise, collect, follow, enroll and sign in. onCreate takes the Conversation from the intent.
 * When its linkcls is "1" it refetches the post through getConversation before building the views;
 * otherwise it builds them at once. The comment list is loaded through initData using the shared
 * page field, and chatZeroHandler either replaces or appends mData. Collect and follow share one
 * ChatZeroCollectionUtil whose callbacks are routed by the Isatenorcell flag. The audio play icons
 * and the video player's user-action hook share currentAnimation, so at most one icon animates and
 * video events stop it.
 */
package com.dorvinor.health.android.activity.activityv3;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClientOption;
import com.bumptech.glide.Glide;
import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.BigPicActivity;
import com.dorvinor.health.android.activity.LoginActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.activity5.JoinTaskenrollActivity;
import com.dorvinor.health.android.adapter.CardTextPicAdapter;
import com.dorvinor.health.android.adapter.ChatZeroDatailsAdapter;
import com.dorvinor.health.android.dialog.ShowCommentWindow;
import com.dorvinor.health.android.entity.community.Conversation;
import com.dorvinor.health.android.service.LocationService;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.task.result.JsonResultConversationList;
import com.dorvinor.health.android.utils.ConstantUtil;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.TimeUtils;
import com.dorvinor.health.android.utils.Tools;
import com.dorvinor.health.android.utils.request.ChatZeroCollectionUtil;
import com.dorvinor.health.android.view.MyGridView;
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

/**
 * 评论详情
 * 
 */

public class ChatCommentDetailsActivity extends BaseActivity implements SuperRefreshLayout.OnLoadListener,
		SuperRefreshLayout.OnSuperRefreshListener, View.OnClickListener, ShowCommentWindow.OnWindowResListener,
		ChatZeroCollectionUtil.OnSucessListener, ChatZeroCollectionUtil.OnfailListener {
	// 收藏
	private ChatZeroCollectionUtil chatZeroCollectionUtil;
	// 列表数据
	private List<Conversation> mData = new ArrayList<Conversation>();

	private SuperRefreshLayout msuperrefreshlayout;
	private ChatZeroDatailsAdapter chatZeroDatailsAdapter;
	/**
	 * Wrapper returned by setDataAdapter; chatZeroHandler calls notifyUpdate on it after every
	 * comment-list response so the list redraws from mData.
	 */
	private SuperRefreshLayout.SuperAdapter mAdapter;// 适配器
	/**
	 * The post being shown. It is replaced by the server copy when linkcls is "1", and its
	 * collection total and onoffcls are changed locally after user actions.
	 */
	private Conversation conversation;

	private RelativeLayout rlback;
	private TextView tv_pp;
	private EditText et_comment;
	private TextView tv_send;
	private View headview;
	private TextView tv_title;
	private TextView tv_time;
	private TextView tv_name;
	private TextView tv_content;
	private TextView tv_num_parse;
	private TextView tv_num_celletion;
	private MyGridView myGridView;
	private CardTextPicAdapter picAdapter;
	private LinearLayout ll_parse;
	private CheckBox cb_celltion;
	private CheckBox cb_atention;
	private LinearLayout ln_share;
	private ImageView iv_thump;
	/**
	 * True when the last ChatZeroCollectionUtil request came from the collection box, false when
	 * it came from the follow box. The four result callbacks read it when the reply arrives, so
	 * they act on whichever box was clicked last.
	 */
	private boolean Isatenorcell=false;
	/**
	 * Registered and configured in onCreate, started from the sign-in click, and unregistered and
	 * stopped in onDestroy.
	 */
	private LocationService locationService;
	private TextView tv_sign_in;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_chat);
		conversation = (Conversation) getIntent().getSerializableExtra("Conversation");
		//初始化定位组件
		locationService=new LocationService(this);
		locationService.registerListener(mListener);
		LocationClientOption mOption = locationService.getDefaultLocationClientOption();
		// A scan span of 0 asks the location client for a single fix instead of periodic updates,
		// so each sign-in click yields one callback to mListener.
		mOption.setScanSpan(0);
		locationService.setLocationOption(mOption);
		// For linked posts the views are not built here; they wait for getConversation to succeed,
		// and if it fails the screen stays without header or list.
		if ("1".equals(conversation.getLinkcls())) {
			getConversation(conversation.getId());
		} else {
			initView();
			initData();
		}
	}

	/**
	 * Posts the id to /getConversation and accepts the reply only when it holds exactly one
	 * conversation. That copy replaces the intent's copy, then initView and initData run in the
	 * same order as in onCreate; zero or several items give a toast and no views.
	 */
	public void getConversation(String id) {
		List<NameValuePair> tasklist = new ArrayList<NameValuePair>();
		tasklist.add(new BasicNameValuePair("id", id));
		Log.e("tag", "uid=" + id);
		HttpRequestTask requestTask = new HttpRequestTask(new HttpTaskHandler() {
			@Override
			public void onPreExecute() {
			}

			@Override
			public void onProgressUpdate(Integer... values) {
			}

			@Override
			public void onPostExecute(JsonResult result) {
				if (result.isSucess()) {
					JsonResultConversationList data = (JsonResultConversationList) result;
					if (data.getData() != null && data.getData().size() == 1) {
						conversation = data.getData().get(0);
						initView();
						initData();
					} else {
						MsgUtil.ToastShort("数据错误");
					}
				} else {
					MsgUtil.ToastShort(result.getMessage());
				}
			}
		});
		requestTask.setObjClass(JsonResultConversationList.class);
		requestTask.execute(new TaskParameters("/getConversation", tasklist));
	}

	/**
	 * Builds the header and input area from conversation, which must be non-null with a non-null
	 * member, because getMember() is dereferenced without a check.
	 */
	private void initView() {
		rlback = (RelativeLayout) findViewById(R.id.rl_back);
		rlback.setOnClickListener(this);
		tv_send = (TextView) findViewById(R.id.tv_send);
		tv_send.setOnClickListener(this);
		tv_pp = (TextView) findViewById(R.id.tv_pp);
		msuperrefreshlayout = (SuperRefreshLayout) findViewById(R.id.mSuperRefreshLayout);
		msuperrefreshlayout.setOnLoadListener(this);
		msuperrefreshlayout.setOnSuperRefreshListener(this);
		// The adapter keeps the mData list itself, so later clear and addAll calls in
		// chatZeroHandler show up after notifyUpdate.
		chatZeroDatailsAdapter = new ChatZeroDatailsAdapter(mData, this);
		mAdapter = msuperrefreshlayout.setDataAdapter(chatZeroDatailsAdapter);
		headview = View.inflate(this, R.layout.head_chatzero_more, null);
		//加入活动
		TextView tv_title2 = (TextView) headview.findViewById(R.id.tv_join);
		tv_sign_in = (TextView) headview.findViewById(R.id.tv_sign_in);
		
		// The enroll label and sign-in button appear only for posts whose linkcls is "1"; for any
		// other post both are hidden.
		if ("1".equals(conversation.getLinkcls())) {
			// The emptiness check also guards the string switch below, which would throw on a null
			// value.
			if (!TextUtils.isEmpty(conversation.getEnrollReviewcls())) {
				// Review state picks the label: "0", "1" and "2" each have their own text, and any
				// other value falls back to the same label used when the state is empty.
				switch (conversation.getEnrollReviewcls()) {		
				case "0":
					tv_title2.setText("报名审核中");
					break;
				case "1":
					tv_title2.setText("报名成功");
					break;
				case "2":
					tv_title2.setText("审核未通过");
					break;
				default:
					tv_title2.setText("我要报名");
					break;
				}
			}else {
				tv_title2.setText("我要报名");
			}
			//签到状态
			if ("0".equals(conversation.getOnoffcls())) {
				tv_sign_in.setVisibility(View.GONE);
			}else if ("1".equals(conversation.getOnoffcls())) {
				tv_sign_in.setVisibility(View.VISIBLE);
				tv_sign_in.setText("签到");
				tv_sign_in.setOnClickListener(this);
			}else if ("2".equals(conversation.getOnoffcls())) {
				tv_sign_in.setVisibility(View.VISIBLE);
				tv_sign_in.setText("签退");
				tv_sign_in.setOnClickListener(this);
			}else {
				tv_sign_in.setVisibility(View.GONE);
			}
			
			tv_title2.setVisibility(View.VISIBLE);
			tv_title2.setOnClickListener(this);
		} else {
			tv_title2.setVisibility(View.GONE);
			tv_sign_in.setVisibility(View.GONE);
		}

		
		//视频适配器
		ListView listView = (ListView) headview.findViewById(R.id.listView);
		
		// Rows are built from conversation's video list; the list is made non-focusable so it does
		// not take focus inside the header.
		listView.setAdapter(new MyListViewAdapter());
		listView.setFocusable(false);
		
		
		//音乐适配器
		ListView lv_voice = (ListView) headview.findViewById(R.id.lv_voice);
		lv_voice.setAdapter(new MyListViewVoiceAdapter());
		lv_voice.setFocusable(false);
		
		
		// Static hook on the video player. It resets and stops the running audio icon when a
		// callback carries two objects with type 6, or one object with type 0 or 4. onDestroy sets
		// it back to null so it no longer refers to this activity.
		JCVideoPlayer.setJcUserAction(new JCUserAction() {
			@Override
			public void onEvent(int type, String url, int screen, Object... objects) {
				if (objects.length == 2 && type == 6) {
					if (currentAnimation != null && currentAnimation.isRunning()) {// 停止正在播放的动画，并让当前的动画回到最初状态
						// Going back to frame 0 before stopping leaves the icon on its first frame
						// instead of freezing mid-animation.
						currentAnimation.selectDrawable(0);
						currentAnimation.stop();
					}
				} else if (objects.length == 1) {
					if (type == 0 || type == 4) {
						if (currentAnimation != null && currentAnimation.isRunning()) {// 停止正在播放的动画，并让当前的动画回到最初状态
							currentAnimation.selectDrawable(0);
							currentAnimation.stop();
						}
					}

				}
			}
		});
		// 初始化操作
		cb_celltion = (CheckBox) headview.findViewById(R.id.cb_collection);
		cb_celltion.setOnClickListener(this);
		
		//是否收藏
		if ("1".equals(conversation.getHasCollection())) {
			// The checked state starts from the server's hasCollection flag; the click handler
			// then treats the new checked state as the requested action.
			cb_celltion.setChecked(true);
		}else {
			cb_celltion.setChecked(false);
		}
		
		cb_atention = (CheckBox) headview.findViewById(R.id.cb_atention);
		cb_atention.setOnClickListener(this);
		
			//是否关注
		if ("1".equals(conversation.getMember().getHasAttention())) {
			cb_atention.setChecked(true);
		}else {
			cb_atention.setChecked(false);
		}
		tv_title = (TextView) headview.findViewById(R.id.tv_title);
		tv_time = (TextView) headview.findViewById(R.id.tv_time);
		tv_name = (TextView) headview.findViewById(R.id.tv_name);
		tv_content = (TextView) headview.findViewById(R.id.tv_content);
		tv_num_parse = (TextView) headview.findViewById(R.id.tv_num_parse);
		tv_num_celletion = (TextView) headview.findViewById(R.id.tv_num_celletion);
		ll_parse = (LinearLayout) headview.findViewById(R.id.ll_parse);
		ll_parse.setOnClickListener(this);
		//分享
		findViewById(R.id.tv_share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The share button passes fixed title, text and link values to
				// HApplication.showShare; it does not use anything from the conversation.
				HApplication.showShare(ChatCommentDetailsActivity.this,"示例App：","示例App：",null,null,"http://app.example/m/appDownload.html");
			}
		});
		//评论
		SendCommentLayout send_comment_layout = (SendCommentLayout) findViewById(R.id.send_comment_layout);
		// A finished voice recording is sent at once as a voice comment, with its file path and
		// the recorded duration.
		send_comment_layout.setOnVoiceRecordFinishListener(new SendCommentLayout.VoiceRecordFinishListener() {
			@Override
			public void voiceRecordFinish(File filepath,int duration) {
				comment(filepath.getAbsolutePath(),duration);
			}
		});
		et_comment = send_comment_layout.et_comment;
		// A text comment needs a login and non-empty input. Without a login it opens the login
		// screen and the text stays in the field.
		send_comment_layout.tv_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!HApplication.isLogin) {
					startActivity(new Intent(ChatCommentDetailsActivity.this, LoginActivity.class));
				}else {
					if (TextUtils.isEmpty(et_comment.getText().toString())) {
						MsgUtil.ToastShort("评论内容不能为空");
					} else {
						comment(et_comment.getText().toString());
					}
				}
			}
		});
		iv_thump = (ImageView) headview.findViewById(R.id.iv_thump);
		// praisecls "1" marks a post the user has already praised, so the praise controls are
		// disabled; praiseTaskHandler disables them the same way after a successful praise.
		if ("1".equals(conversation.getPraisecls())) {
			ll_parse.setEnabled(false);
			iv_thump.setEnabled(false);
		} else {
			ll_parse.setEnabled(true);
			iv_thump.setEnabled(true);
		}
		myGridView = (MyGridView) headview.findViewById(R.id.gv_pic);
		msuperrefreshlayout.addHeaderView(headview);
		tv_title.setText(conversation.getTitle());
		// The send time is formatted by TimeUtils.formatminUtil before display.
		tv_time.setText(TimeUtils.formatminUtil(conversation.getSendtime()));
		tv_name.setText(conversation.getMember().getNickname());
		tv_content.setText(conversation.getInformation());
		tv_num_parse.setText("点赞（" + conversation.getPraisetotal() + "）");
		tv_num_celletion.setText("收藏（" + conversation.getCollectiontotal() + "）");
		// picture is a comma-separated list. Empty entries are dropped, and the grid gets one
		// column per picture, up to 3. Example: "a,,b" gives 2 pictures and 2 columns, and 5
		// pictures give 3 columns.
		if (!TextUtils.isEmpty(conversation.getPicture())) {
			List<String> pics = new ArrayList<>();
			String[] pictures = conversation.getPicture().split(",");
			for (int i = 0; i < pictures.length; i++) {
				if (!TextUtils.isEmpty(pictures[i])) {
					pics.add(pictures[i]);
				}
			}
			if (pics.size() < 3) {
				myGridView.setNumColumns(pics.size());
			} else {
				myGridView.setNumColumns(3);
			}

			picAdapter = new CardTextPicAdapter(this, pics);
			myGridView.setAdapter(picAdapter);
			showPic();
		}
	}

	/**
	 * One-based page index shared by initData, onLoad, onRefresh, onwindowres and chatZeroHandler,
	 * which clears mData when it is 1.
	 */
	private int page = 1;

	/**
	 * Requests one page of 20 comments for this conversation, using the current page value; the
	 * reply is handled by chatZeroHandler.
	 */
	private void initData() {
		List<NameValuePair> taskList = new ArrayList<NameValuePair>();
		taskList.add(new BasicNameValuePair("id", conversation.getId()));
		taskList.add(new BasicNameValuePair("page", page + ""));
		taskList.add(new BasicNameValuePair("rows", 20 + ""));
		HttpRequestTask commentListTask = new HttpRequestTask(chatZeroHandler);
		commentListTask.setObjClass(JsonResultConversationList.class);
		commentListTask.execute(new TaskParameters("/getCommentList", taskList));
	}

	@Override
	public void onLoad() {
		// The page is advanced before the request, so onLoad fetches the next page. For example,
		// with page 1 shown it requests rows 21 to 40.
		page++;
		initData();
	}

	@Override
	public void onRefresh() {
		page = 1;
		initData();
	}

	@Override
	public void onReload() {
		// A reload behaves like a pull-to-refresh and restarts from page 1.
		onRefresh();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		// Collect requires a login and is refused on the user's own post; in both cases the box is
		// unchecked again. The counter is updated before the server replies: with a total of 4,
		// checking shows 5 at once, and onfails brings it back to 4 if the request fails.
		case R.id.cb_collection:
			if (!HApplication.isLogin) {
				cb_celltion.setChecked(false);
				startActivity(new Intent(this, LoginActivity.class));
				return;
			}
			String userid = HApplication.member.getUserId();
			if (userid.equals(conversation.getMember().getUserId())) {
				MsgUtil.ToastShort("对不起，自己发的帖子不可以收藏");
				cb_celltion.setChecked(false);
				return;
			}
			Isatenorcell=true;
			// Created on first use by either checkbox and kept for later clicks, with this
			// activity registered for both success and failure callbacks.
			if (chatZeroCollectionUtil == null) {
				chatZeroCollectionUtil = new ChatZeroCollectionUtil();
				chatZeroCollectionUtil.setOnfailListener(this);
				chatZeroCollectionUtil.setOnSucessListener(this);
			}
			if (cb_celltion.isChecked()) {
				MsgUtil.LogTag("收藏id="+conversation.getId());
				int num =conversation.getCollectiontotal()+1;
				conversation.setCollectiontotal(num);
				tv_num_celletion.setText("收藏（" + num + "）");
				chatZeroCollectionUtil.addCollection(conversation.getId(), "1", "C", this);
			}else {
				int num =conversation.getCollectiontotal()-1;
				conversation.setCollectiontotal(num);
				tv_num_celletion.setText("收藏（" + num + "）");
				chatZeroCollectionUtil.delCollection(conversation.getId(), this);
			}
			
			break;
		case R.id.cb_atention:
			// For follow the flag is cleared first, so the callbacks below update cb_atention
			// instead of the collection box.
			Isatenorcell=false;
			if (!HApplication.isLogin) {
				cb_atention.setChecked(false);
				startActivity(new Intent(this, LoginActivity.class));
				return;
			}
			String userid1 = HApplication.member.getUserId();
			if (userid1.equals(conversation.getMember().getUserId())) {
				MsgUtil.ToastShort("对不起，自己不可以关注自己，谢谢");
				cb_atention.setChecked(false);
				return;
			}
			if (chatZeroCollectionUtil == null) {
				chatZeroCollectionUtil = new ChatZeroCollectionUtil();
				chatZeroCollectionUtil.setOnfailListener(this);
				chatZeroCollectionUtil.setOnSucessListener(this);
			}
			if (cb_atention.isChecked()) {
				// Following targets the author's user id with type "2", while collecting targets
				// the post id with type "1"; both go through the same util.
				chatZeroCollectionUtil.addCollection(conversation.getMember().getUserId(), "2", "6", this);
			}else {
				chatZeroCollectionUtil.delCollection(conversation.getMember().getUserId(),this);
			}
			
			break;
		case R.id.ll_parse:
			parise();
			break;
		case R.id.tv_join://点击进入报名页面
			if (!HApplication.isLogin) {
				startActivity(new Intent(this, LoginActivity.class));
				return;
			}
			// Opens the enrollment screen with the current review state and post id, then closes
			// this screen.
			startActivity(new Intent(this, JoinTaskenrollActivity.class)
					.putExtra("enrollReviewcls",conversation.getEnrollReviewcls())
					.putExtra("conversationId",conversation.getId()));
			finish();
			break;
		case R.id.tv_sign_in://点击签到
			// The loading dialog shown here is dismissed in mListener when the location result
			// arrives. The client is restarted before start so a new fix is requested on each
			// click.
			Tools.showLoading(this);
			locationService.client.restart();
			locationService.start();
			break;
		default:
			break;
		}
	}
	/**
	 * Receives the one-shot location fix. A server error or an empty city gives a toast; otherwise
	 * city, district, street and street number are joined with no separators into one address,
	 * which is passed to signIn. A null result gives a generic failure toast.
	 */
	private BDLocationListener mListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation bdLocation) {
			Tools.disShowDialog();
			if (bdLocation != null && bdLocation.getLocType() == BDLocation.TypeServerError) {
				MsgUtil.ToastShort("服务端定位失败，请您检查是否禁用获取位置信息权限，尝试重新请求定位");
			}else if (bdLocation != null && bdLocation.getLocType() != BDLocation.TypeServerError) {
				StringBuffer sb = new StringBuffer(256);
				String city = sb.append(bdLocation.getCity()).toString();
				
				if (TextUtils.isEmpty(bdLocation.getCity())) {
					Log.e("tag", "进来了=" + city);
					MsgUtil.ToastShort("定位失败,请您检查是否禁用获取位置信息权限");
				}else {
					Log.e("tag", "定位成功 =" + city);
					String address=bdLocation.getCity()+bdLocation.getDistrict()+bdLocation.getStreet()+bdLocation.getStreetNumber();
					signIn(address);
				}
			} else {
				MsgUtil.ToastShort("定位失败");
			}
		}
	};
	/**
	 * 签到
	 * @param address
	 */
	private void signIn(String address) {
		// Sends the address as onposition1 while onoffcls is "1" or as offposition1 while it is
		// "2", together with the task id. The server message is toasted in every case, and the
		// state is advanced only on success.
		HttpRequestTask praiseRequestTask = new HttpRequestTask(new HttpTaskHandler() {
			public void onPreExecute() {
				Tools.showLoading(ChatCommentDetailsActivity.this);
			};

			@Override
			public void onProgressUpdate(Integer... values) {
			}

			@Override
			public void onPostExecute(JsonResult result) {
				Tools.disShowDialog();
				MsgUtil.ToastShort(result.getMessage());
				if (result.isSucess()) {
					if ("1".equals(conversation.getOnoffcls())) {
						conversation.setOnoffcls("2");
						tv_sign_in.setText("签退");
					}else if ("2".equals(conversation.getOnoffcls())) {
						conversation.setOnoffcls("0");
						tv_sign_in.setVisibility(View.GONE);
					}
				}
			}
		});
		List<NameValuePair> praiseList = new ArrayList<NameValuePair>();
		// The button is visible only for states "1" and "2", so other values do not reach here
		// from the UI; in that case only taskid would be sent.
		if ("1".equals(conversation.getOnoffcls())) {
			praiseList.add(new BasicNameValuePair("onposition1", address));
		} else if ("2".equals(conversation.getOnoffcls())) {
			praiseList.add(new BasicNameValuePair("offposition1", address));
		}
		praiseList.add(new BasicNameValuePair("taskid", conversation.getTaskid()));
		praiseRequestTask.setObjClass(JsonResult.class);
		praiseRequestTask.execute(new TaskParameters("/Taskenroll/taskSign", praiseList));
	}

	// 点击图片浏览部分
	private void showPic() {
		myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Passes the full raw picture string and the grid position to BigPicActivity.
				ImageBrower(position, conversation.getPicture());
			}
		});
	}

	private void ImageBrower(int position, String pictures) {
		Intent intent = new Intent(ChatCommentDetailsActivity.this, BigPicActivity.class);
		intent.putExtra("pictures", pictures);
		intent.putExtra("position", position);
		startActivity(intent);
	}

	// 点赞
	private void parise() {
		// Without a login the praise controls are re-enabled and the login screen opens; no
		// request is sent.
		if (!HApplication.isLogin) {
			ll_parse.setEnabled(true);
			iv_thump.setEnabled(true);
			startActivity(new Intent(this, LoginActivity.class));
		} else {
			HttpRequestTask praiseRequestTask = new HttpRequestTask(praiseTaskHandler);
			List<NameValuePair> praiseList = new ArrayList<NameValuePair>();
			praiseList.add(new BasicNameValuePair("id", conversation.getId()));
			praiseRequestTask.execute(new TaskParameters("/community/praiseConversation", praiseList));
		}

	}

	/**
	 * On success it disables the praise controls and shows the stored total plus one. For example,
	 * praisetotal 7 shows 8, while conversation itself keeps 7.
	 */
	private HttpTaskHandler praiseTaskHandler = new HttpTaskHandler() {
		public void onPreExecute() {
			Tools.showLoading(ChatCommentDetailsActivity.this);
		};

		@Override
		public void onProgressUpdate(Integer... values) {
		}

		@Override
		public void onPostExecute(JsonResult result) {
			Tools.disShowDialog();
			if (result.isSucess()) {
				ll_parse.setEnabled(false);
				iv_thump.setEnabled(false);
				int parseNum = conversation.getPraisetotal() + 1;
				tv_num_parse.setText("点赞（" + parseNum + "）");
			} else {
				MsgUtil.ToastError();
			}
		}
	};

	/**
	 * For a successful, non-empty reply, page 1 replaces mData and later pages append to it. For
	 * example, a second page of 20 after a first page of 20 leaves 40 rows. notifyUpdate runs
	 * after every reply, passing the previous total when nothing new arrived.
	 */
	private HttpTaskHandler chatZeroHandler = new HttpTaskHandler() {
		public void onPreExecute() {

		};

		@Override
		public void onProgressUpdate(Integer... values) {
		}

		@Override
		public void onPostExecute(JsonResult result) {
			if (result.isSucess()) {
				JsonResultConversationList jsonResultConversationList = (JsonResultConversationList) result;
				if (jsonResultConversationList.getData() != null && jsonResultConversationList.getData().size() > 0) {
					if (page == 1) {
						mData.clear();
					}
					mData.addAll(jsonResultConversationList.getData());
					total = jsonResultConversationList.getTotal();
				}
			}

			mAdapter.notifyUpdate(total);
		}
	};

	/**
	 * The comment count last reported by the server; it stays 0 until the first non-empty reply.
	 */
	private int total;

	@Override
	public void onwindowres() {
		page = 1;
		initData();
		setResult(ConstantUtil.RESULT_LOGIN_SUCCESS);
	}

	@Override
	public void onSucess() {
		if (Isatenorcell) {
			cb_celltion.setChecked(true);
			MsgUtil.ToastShort("收藏成功");
		}else {
			cb_atention.setChecked(true);
			MsgUtil.ToastShort("关注成功");
		}

	}

	@Override
	public void onfails() {
		if (Isatenorcell) {
			cb_celltion.setChecked(false);
			conversation.setCollectiontotal(conversation.getCollectiontotal()-1);
			tv_num_celletion.setText("收藏（" + conversation.getCollectiontotal() + "）");
			MsgUtil.ToastShort("收藏失败");
		}else {
			cb_atention.setChecked(false);
			MsgUtil.ToastShort("关注失败");
		}

	}

	@Override
	public void onfailSucess() {
		if (Isatenorcell) {
			cb_celltion.setChecked(false);
			MsgUtil.ToastShort("取消收藏成功");
		}else {
			cb_atention.setChecked(false);
			MsgUtil.ToastShort("取消关注成功");
		}
	}

	@Override
	public void onfailcancel() {
		if (Isatenorcell) {
			cb_celltion.setChecked(true);
			conversation.setCollectiontotal(conversation.getCollectiontotal()+1);
			tv_num_celletion.setText("收藏（" + conversation.getCollectiontotal() + "）");
			MsgUtil.ToastShort("取消收藏失败");
		}else {
			cb_atention.setChecked(true);
			MsgUtil.ToastShort("取消关注失败");
		}

	}

	/**
	 * Voice comment: sends type, originid and parentid as for text, plus the duration as tokinaga.
	 * The audio file is attached under audioFileUpload only when a path was given.
	 */
	private void comment(String path, int time) {
		HttpRequestTask praiseRequestTask = new HttpRequestTask(commentHandler1);
		List<NameValuePair> praiseList = new ArrayList<NameValuePair>();
		List<NameValuePair> fileList = new ArrayList<NameValuePair>();
		praiseList.add(new BasicNameValuePair("type", "1"));
		praiseList.add(new BasicNameValuePair("originid", conversation.getOriginid()));
		praiseList.add(new BasicNameValuePair("parentid", conversation.getId()));
		praiseList.add(new BasicNameValuePair("tokinaga", time+""));
		if (!TextUtils.isEmpty(path)) {
			fileList.add(new BasicNameValuePair("audioFileUpload", path));
		}
		praiseRequestTask.execute(new TaskParameters("/community/commentConversation", praiseList,fileList));
	}
	/**
	 * Shows a loading dialog for the voice comment and dismisses it on reply, toasting either
	 * success or the server message.
	 */
	private HttpTaskHandler commentHandler1 = new HttpTaskHandler() {
		public void onPreExecute() {
			Tools.showLoading(ChatCommentDetailsActivity.this);
		};

		@Override
		public void onProgressUpdate(Integer... values) {
		}

		@Override
		public void onPostExecute(JsonResult result) {
			Tools.disShowDialog();
			if (result.isSucess()) {
				MsgUtil.ToastShort("语音评论成功");
			} else {
				MsgUtil.ToastShort(result.getMessage());
			}
		}
	};
	/**
	 * Text comment: same fields as the voice comment, with the text as information and no file
	 * list.
	 */
	private void comment(String content) {
		HttpRequestTask praiseRequestTask = new HttpRequestTask(commentHandler);
		List<NameValuePair> praiseList = new ArrayList<NameValuePair>();
		praiseList.add(new BasicNameValuePair("type", "1"));
		praiseList.add(new BasicNameValuePair("originid", conversation.getOriginid()));
		praiseList.add(new BasicNameValuePair("parentid", conversation.getId()));
		praiseList.add(new BasicNameValuePair("information", content));
		praiseRequestTask.execute(new TaskParameters("/community/commentConversation", praiseList));
	}

	/**
	 * On success it clears the input and hides the soft keyboard through the input field's window
	 * token; on failure the text is kept and the server message is shown.
	 */
	private HttpTaskHandler commentHandler = new HttpTaskHandler() {
		public void onPreExecute() {
			Tools.showLoading(ChatCommentDetailsActivity.this);
		};

		@Override
		public void onProgressUpdate(Integer... values) {
		}

		@Override
		public void onPostExecute(JsonResult result) {
			Tools.disShowDialog();
			if (result.isSucess()) {
				MsgUtil.ToastShort("评论成功");
				et_comment.setText("");
				InputMethodManager imm = (InputMethodManager) ChatCommentDetailsActivity.this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(et_comment.getWindowToken(), 0);
			} else {
				MsgUtil.ToastShort(result.getMessage());
			}
		}
	};

	/**
	 * Video rows for the header. The count is 0 when the video list is null, and getItem and
	 * getItemId both return the position. A new row is inflated on every getView call.
	 */
	class MyListViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return conversation.getVedioList() != null ? conversation.getVedioList().size() : 0;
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
			View view = View.inflate(ChatCommentDetailsActivity.this, R.layout.item_classroom_video, null);
			MyVideoPlayView jcVideoPlayerStandard = (MyVideoPlayView) view.findViewById(R.id.videoplayer);
			String item_title = conversation.getVedioList().get(position).getVedioTitle();
			if (TextUtils.isEmpty(item_title)) {
				item_title = "";
			}
			// The video URL and thumbnail URL are each BASE_PICTURE_URL followed by the item's
			// file id or picture; Glide shows the default image while loading and on error.
			jcVideoPlayerStandard.setUp(
					HApplication.BASE_PICTURE_URL + conversation.getVedioList().get(position).getFileinfoId(),
					0, item_title);
			Glide.with(ChatCommentDetailsActivity.this)
					.load(HApplication.BASE_PICTURE_URL + conversation.getVedioList().get(position).getVedioPcture())
					.centerCrop().placeholder(R.mipmap.default_image2).error(R.mipmap.default_image2)
					.into(jcVideoPlayerStandard.thumbImageView);
			return view;
		}

	}

	/**
	 * Audio rows for the header, sized from the audio list (0 when null). Each row has a title, a
	 * duration and a play icon.
	 */
	class MyListViewVoiceAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return conversation.getAudioList() != null ? conversation.getAudioList().size() : 0;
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
			View view = LayoutInflater.from(ChatCommentDetailsActivity.this).inflate(R.layout.item_classroom_vedio,    parent, false);
			//找到控件
			final MyMp3PlayView vedioplayer = (MyMp3PlayView) view.findViewById(R.id.vedioplayer);
			TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
			String item_title = conversation.getAudioList().get(position).getAudioTitle();
			if (TextUtils.isEmpty(item_title)) {
				item_title = "无标题";
			}
			tv_title.setText(item_title);
			// tokinaga is in milliseconds and is shown as minutes:seconds without zero padding.
			// For example, 125000 becomes 125 seconds and displays as "2:5".
			int tokinaga = conversation.getAudioList().get(position).getTokinaga();
			int second = tokinaga/1000;
			String tv_time = second/60+":"+second%60;
			vedioplayer.my_total_time.setText(tv_time);
			// Each audio item plays from BASE_FILE_PATH followed by its audio id.
			vedioplayer.setUp(HApplication.BASE_FILE_PATH
					+ conversation.getAudioList().get(position).getAudioId(),
					0, "", "为了停止动画的");
			final ImageView im_play=(ImageView) view.findViewById(R.id.im_play);
			// Tapping the icon presses the player's start button and then toggles the icon
			// animation. Tapping the same icon stops or restarts it; tapping another icon resets
			// and stops the running one, starts the new one and stores it as currentAnimation.
			im_play.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					vedioplayer.startButton.performClick();
					animation = (AnimationDrawable) im_play.getBackground();
					if (currentAnimation ==animation) {//点击的是当前动画，切换其状态
						if (currentAnimation.isRunning()) {//当前的在动，则暂停;不动，则开始
							currentAnimation.selectDrawable(0);
							currentAnimation.stop();
						}else {
							currentAnimation.start();
						}
					}else {
						//当前没有动画,则开始动画,同时让currentAn成为点击的an
						if (currentAnimation ==null) {//首次没有动画,不用取消
							animation.start();
							currentAnimation=animation;
						}else {
							//有动画在动，取消正在动的，开始点击的
							if (currentAnimation.isRunning()) {
								currentAnimation.selectDrawable(0);
								currentAnimation.stop();
							}
							animation.start();
							currentAnimation=animation;
						}
					}
				}
			});
			return view;
		}
	}


	private AnimationDrawable animation;
	private TextView currentTextView;
	/**
	 * The one icon animation treated as playing; it is shared by the audio click handler and the
	 * video user-action hook.
	 */
	private AnimationDrawable currentAnimation;
	@Override
	public void onBackPressed() {
		// When the video player handles the back press itself, the activity stays open.
		if (JCVideoPlayer.backPress()) {
			return;
		}
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Releases every video player when the screen leaves the foreground, so no playback
		// continues in the background.
		JCVideoPlayer.releaseAllVideos();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The listener is removed and the service stopped here, and the static video hook is
		// cleared so it no longer refers to this activity after it is destroyed.
		locationService.unregisterListener(mListener); //注销掉监听
		locationService.stop(); //停止定位服务
		JCVideoPlayer.setJcUserAction(null);
	}
}
