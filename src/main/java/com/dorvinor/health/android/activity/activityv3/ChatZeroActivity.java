/*
 * Shows a paged list of conversations and lets the user praise an item or comment on it from an
 * input bar at the bottom. Each fetch asks "/getConversationList" for 20 rows of the current page,
 * with comments included, and chatZeroHandler merges the reply into mData, the list the adapter
 * draws. onXscomment records the tapped item in position and opens the input bar; the send button
 * then adds the comment to that item locally and posts it through SendCommentUtils. A global
 * layout listener on bodyLayout works out the keyboard height, hides the bar when the keyboard
 * closes, and otherwise scrolls the selected item to sit just above the bar.
 */
package com.dorvinor.health.android.activity.activityv3;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.LoginActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.adapter.ChatZeroAdapter;
import com.dorvinor.health.android.entity.community.Conversation;
import com.dorvinor.health.android.entity.member.Member;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.task.result.JsonResultConversationList;
import com.dorvinor.health.android.utils.CommonUtils;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.request.SendCommentUtils;
import com.dorvinor.health.android.view.SuperRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 聊一聊首页
 */
public class ChatZeroActivity extends BaseActivity
		implements SuperRefreshLayout.OnLoadListener, SuperRefreshLayout.OnSuperRefreshListener, View.OnClickListener,
		ChatZeroAdapter.OnXscommentsListener, SendCommentUtils.OnSendClickListener {

	private RelativeLayout rl;

	private ImageView back, send;

	private SuperRefreshLayout msuperrelayout;

	private EditText editText;

	private LinearLayout edittextbody;

	/**
	 * The same list instance is handed to ChatZeroAdapter, and the handler changes it in place
	 * before notifying mAdapter, so the field must not be reassigned.
	 */
	public List<Conversation> mData = new ArrayList<Conversation>();

	private ChatZeroAdapter chatZeroAdapter;

	public SuperRefreshLayout.SuperAdapter mAdapter;

	// 选中listview的Itempostion
	private int position;

	/**
	 * pmconversation ends up pointing at the selected item inside mData itself; mconversation is
	 * the new comment built from the typed text.
	 */
	private Conversation mconversation, pmconversation;

	private SendCommentUtils sendCommentUtils;

	/**
	 * Only onXscomment sets this, and when true getListviewOffset adds selectCommentItemOffset to
	 * the scroll offset.
	 */
	private boolean selectSend = false;

	/**
	 * Root view whose visible window frame is measured to find the keyboard height.
	 */
	private RelativeLayout bodyLayout;
	// 当前所有的列表长度
	private int total;
	// 最新键盘的高度
	private int currentKeyboardH;
	// 屏幕的高度
	private int screenHeight;
	// 编辑控件的高度
	private int editTextBodyHeight;
	// 选中Item的高度
	private int selectCircleItemH;
	// 选中评论的偏移量
	private int selectCommentItemOffset;

	private LinearLayoutManager layoutManager;

	// 页面加载页数
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before initData, because the async reply calls mAdapter, which
		// initView creates; initOntuch needs msuperrelayout from initView.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_zero);
		initView();
		initOntuch();
		initData();
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		rl = (RelativeLayout) findViewById(R.id.rl);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);

		layoutManager = new LinearLayoutManager(this);
		chatZeroAdapter = new ChatZeroAdapter(mData, this);
		chatZeroAdapter.setOnxscommentsListener(this);

		msuperrelayout = (SuperRefreshLayout) findViewById(R.id.mSuperRefreshLayout);
		msuperrelayout.setLayoutManager(layoutManager);
		msuperrelayout.setOnSuperRefreshListener(this);
		msuperrelayout.setOnLoadListener(this);
		// setDataAdapter wraps chatZeroAdapter and returns the SuperAdapter whose notify methods
		// redraw the list.
		mAdapter = msuperrelayout.setDataAdapter(chatZeroAdapter);

		edittextbody = (LinearLayout) findViewById(R.id.editTextBodyLl);
		editText = (EditText) findViewById(R.id.circleEt);
		send = (ImageView) findViewById(R.id.sendIv);
		send.setOnClickListener(this);

		// Registered after edittextbody is found, because the layout callback reads its height.
		setViewTreeObserver();
	}

	private void initOntuch() {
		msuperrelayout.getmRecyclerView().setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes the touch, so a tap on the list while the bar is open
				// only clears and closes the bar instead of reaching the list.
				boolean flag = false;
				if (edittextbody.getVisibility() == View.VISIBLE) {
					editText.setText("");
					updateEditTextBodyVisible(View.GONE);
					flag = true;
				}
				return flag;
			}
		});
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// The request runs asynchronously; its result arrives in chatZeroHandler.onPostExecute,
		// which reads the page value current at that time.
		final List<NameValuePair> conversationList = new ArrayList<>();
		conversationList.add(new BasicNameValuePair("type", "1"));
		conversationList.add(new BasicNameValuePair("page", page + ""));
		conversationList.add(new BasicNameValuePair("rows", "20"));
		conversationList.add(new BasicNameValuePair("includeCommit", "1"));
		HttpRequestTask conversationTask = new HttpRequestTask(chatZeroHandler);
		conversationTask.setObjClass(JsonResultConversationList.class);
		conversationTask.execute(new TaskParameters("/getConversationList", conversationList));
	}

	/**
	 * 上拉加载
	 */
	@Override
	public void onLoad() {
		// page is rolled back if the response fails, so the next load asks for the same page. An
		// empty response does not roll it back.
		page += 1;
		initData();
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// With page back at 1, the handler clears mData before adding the reply, so the list is
		// replaced rather than extended.
		page = 1;
		initData();
	}

	/**
	 * 重新加载
	 */
	@Override
	public void onReload() {
		page = 1;
		initData();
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
					// mData is cleared only when the reply has items, so a refresh that returns
					// nothing keeps the old list on screen.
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
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.sendIv:
			// When not logged in, the typed text and the open bar are left as they are and the
			// login screen is opened.
			if (HApplication.isLogin) {
				String content = editText.getText().toString();
				// Empty text is not sent, but the bar is still cleared and closed.
				if (!content.isEmpty()) {
					setChatComment(content);
				}
				editText.setText("");
				updateEditTextBodyVisible(View.GONE);
			} else {
				startActivity(new Intent(this, LoginActivity.class));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 添加评论到选中的条目并发送
	 */
	private void setChatComment(String content) {

		// Created once and reused; registering this activity makes sendonClick the callback that
		// redraws the list.
		if (null == sendCommentUtils) {
			sendCommentUtils = new SendCommentUtils();
			sendCommentUtils.setOnSendClickListener(this);
		}

		MsgUtil.LogTag("POSITION2=" + position);

		pmconversation = new Conversation();
		pmconversation = mData.get(position);

		mconversation = new Conversation();
		Member member = new Member();
		member.setUsername(HApplication.member.getUsername());
		mconversation.setInformation(content);
		mconversation.setMember(member);

		// A new list is built from the old comments plus the new one, so the comment shows at once
		// before the server replies; only the username is set on its member.
		List<Conversation> clist = new ArrayList<>();
		if (null != mData.get(position).getCommentList()) {
			clist.addAll(mData.get(position).getCommentList());
		}
		clist.add(mconversation);
		pmconversation.setCommentList(clist);
		mData.set(position, pmconversation);

		// Posts the text with the selected item's originid and id, read from mData at the same
		// position.
		sendCommentUtils.SendSucessHp(this, content, "1", mData.get(position).getOriginid(),
				mData.get(position).getId());
	}

	/**
	 * 评论发送后刷新列表
	 */
	@Override
	public void sendonClick() {
		mAdapter.notifyUpdateinstance();
	}

	public void updateEditTextBodyVisible(int visibility) {
		edittextbody.setVisibility(visibility);

		// Measured while the old layout is still in place, so selectCircleItemH holds the selected
		// row's height before the keyboard moves things.
		measureCircleItemHighAndCommentItemOffset();

		if (View.VISIBLE == visibility) {
			editText.requestFocus();
			CommonUtils.showSoftInput(editText.getContext(), editText);
		} else if (View.GONE == visibility) {
			CommonUtils.hideSoftInput(editText.getContext(), editText);
		}
	}

	/**
	 * 选中listview中的ItemComment
	 */
	@Override
	public void onXscomment(int position) {
		MsgUtil.LogTag("POSITION1=" + position);
		// position must be set before the bar opens, since updateEditTextBodyVisible measures the
		// row at this index.
		this.position = position;
		this.selectSend = true;
		updateEditTextBodyVisible(View.VISIBLE);
	}

	/**
	 * 点赞
	 */
	@Override
	public void onXspraiser(int position) {
		// Only changes the local item, adding 1 to its praise count and setting praisecls to "1",
		// then redraws.
		pmconversation = new Conversation();
		pmconversation = mData.get(position);
		pmconversation.setPraisetotal(mData.get(position).getPraisetotal() + 1);
		pmconversation.setPraisecls("1");
		mData.set(position, pmconversation);
		mAdapter.notifyUpdateinstance();
	}

	/**
	 * 计算当前键盘高度
	 */
	private void setViewTreeObserver() {
		bodyLayout = (RelativeLayout) findViewById(R.id.bodyLayout);
		final ViewTreeObserver swipeRefreshLayoutVTO = bodyLayout.getViewTreeObserver();
		swipeRefreshLayoutVTO.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				bodyLayout.getWindowVisibleDisplayFrame(r);
				int statusBarH = getStatusBarHeight();// 状态栏高度
				int screenH = bodyLayout.getRootView().getHeight();
				// Forcing the top to the status bar height makes the visible height the same
				// whether the frame starts at 0 or below the status bar.
				if (r.top != statusBarH) {
					r.top = statusBarH;
				}
				// Example: root 1920, status bar 60, visible bottom 1100 gives 1920 - (1100 - 60)
				// = 880 px of keyboard.
				int keyboardH = screenH - (r.bottom - r.top);
				// Layout passes fire often; repeating the same height would scroll the list again
				// each time.
				if (keyboardH == currentKeyboardH) {// 有变化时才处理
					return;
				}
				currentKeyboardH = keyboardH;
				screenHeight = screenH;// 应用屏幕的高度
				editTextBodyHeight = edittextbody.getHeight();

				// Anything under 150 px is taken as a closed keyboard, and the bar is hidden with
				// it.
				if (keyboardH < 150) {// 说明是隐藏键盘的情况
					updateEditTextBodyVisible(View.GONE);
					return;
				}
				// 偏移listview

				if (null != layoutManager && position != 0) {
					layoutManager.scrollToPositionWithOffset(position, getListviewOffset(position));
				}
			}
		});
	}

	/**
	 * 获取状态栏的高度
	 */
	private int getStatusBarHeight() {
		int result = 0;
		// Looks up the platform's status_bar_height dimension; if it is missing the height is 0.
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	/**
	 * 计算列表的偏移量
	 */
	private int getListviewOffset(int position) {
		int listviewOffset = 0;
		if (position == 0) {
			listviewOffset = 0;
		} else {
			// Example: screen 1920, row 300, keyboard 880, bar 120 gives 620, so the row's bottom
			// lands at 920, the bar's top edge.
			listviewOffset = screenHeight - selectCircleItemH - currentKeyboardH - editTextBodyHeight;
			if (selectSend) {
				listviewOffset = listviewOffset + selectCommentItemOffset;
			}
		}
		return listviewOffset;
	}

	private void measureCircleItemHighAndCommentItemOffset() {
		int firstPosition = layoutManager.findFirstVisibleItemPosition();
		// getChildAt takes an index among attached rows, hence the subtraction; a row scrolled off
		// screen gives null and the previous height is kept.
		View selectCircleItem = layoutManager.getChildAt(position - firstPosition);
		if (selectCircleItem != null) {
			selectCircleItemH = selectCircleItem.getHeight();
		}
	}
}
