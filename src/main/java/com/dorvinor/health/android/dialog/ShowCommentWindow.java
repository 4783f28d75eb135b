/*
 * Shows a comment-entry popup with the soft keyboard open, and sends the typed text as a reply.
 * show() builds a new view and popup each time it is called. Send passes non-empty text to a
 * lazily created SendCommentUtils with reply type "1", originid and id. Once a reply is sent, that
 * helper calls back into sendonClick. sendonClick notifies the optional OnWindowResListener and
 * then closes the popup. setDismiss and the callback both need show() to have run first, because
 * mPopupWindow is only assigned there.
 */
package com.dorvinor.health.android.dialog;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.utils.CommonUtils;
import com.dorvinor.health.android.utils.request.SendCommentUtils;

/**
 * 评论输入弹出框，输入内容点击发送进行回复，点击取消关闭弹出框
 */
public class ShowCommentWindow implements View.OnClickListener, SendCommentUtils.OnSendClickListener {
	/**
	 * Called after a reply is sent, just before the popup is dismissed.
	 */
	public interface OnWindowResListener {
		void onwindowres();
	}

	private Activity activity;
	private View parent;
	private PopupWindow mPopupWindow;
	private EditText et_send;
	private TextView tv_quxiao;
	private TextView tv_send;
	private String originid;
	private String id;
	private OnWindowResListener onWindowResListener;
	public ShowCommentWindow(View parent, Activity activity, String originid,
			String id) {
		this.parent = parent;
		this.activity = activity;
		this.originid = originid;
		this.id = id;
	}

	public void show() {
		View view = View.inflate(activity, R.layout.dialog_window_show, null);
		et_send = (EditText) view.findViewById(R.id.et_send);
		tv_quxiao = (TextView) view.findViewById(R.id.tv_quxiao);
		tv_quxiao.setOnClickListener(this);
		tv_send = (TextView) view.findViewById(R.id.tv_send);
		tv_send.setOnClickListener(this);
		// This has to come after et_send is assigned, because it requests focus on that field and
		// opens the keyboard for it.
		updateEditTextBodyVisible(View.VISIBLE);
		mPopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_quxiao:
			mPopupWindow.dismiss();
			break;
		case R.id.tv_send:
			String comment = et_send.getText().toString();
			// Empty text is ignored. Text made only of spaces is not empty, so it is still sent.
			if (!comment.isEmpty()) {
				send(comment);
			}
			break;
		}
	}

	private SendCommentUtils sendCommentUtils;
	/**
	 * The helper is made once and registers this window as its listener, so every later send
	 * reports back through sendonClick. The reply type is always the string "1".
	 */
	private void send(String comment) {
		if (sendCommentUtils == null) {
			sendCommentUtils = new SendCommentUtils();
			// 设置监听
			sendCommentUtils.setOnSendClickListener(this);
		}
		// activity, 回复的内容，回复类型，最原始回复的资讯id，被回复的对象id
		sendCommentUtils.SendSucessHp(activity, comment, 1 + "", originid, id);
	}

	// 回复信息后的回调
	@Override
	public void sendonClick() {
		// The listener is optional, but the popup is dismissed either way.
		if(onWindowResListener != null){
			onWindowResListener.onwindowres();
		}
		mPopupWindow.dismiss();
	}

	/**
	 * 根据可见性打开或关闭软键盘
	 * 
	 */
	public void updateEditTextBodyVisible(int visibility) {
		// Only VISIBLE and GONE are handled. INVISIBLE or any other value leaves the keyboard as
		// it is.
		if (View.VISIBLE == visibility) {
			et_send.requestFocus();
			CommonUtils.showSoftInput(et_send.getContext(), et_send);
		} else if (View.GONE == visibility) {
			CommonUtils.hideSoftInput(et_send.getContext(), et_send);
		}
	}
	
	public void setDismiss(){
		mPopupWindow.dismiss();
	}
	
	public void setOnWindowResListener(OnWindowResListener onWindowResListener){
		this.onWindowResListener = onWindowResListener;
	}
}
