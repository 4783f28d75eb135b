/*
 * Shows a back control and four invite rows: phone contacts, WeChat, QQ and Weibo. Every tap goes
 * through the single onClick switch to a per-channel method. Each channel method only shows a
 * short toast naming that channel, so no contacts are read and nothing is sent. Page visibility is
 * reported to MobclickAgent and TCAgent.
 */
package com.dorvinor.health.android.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.dorvinor.health.android.utils.MsgUtil;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

/**
 * 邀请家人
 */
public class InviteFamilyActivity extends BaseActivity implements OnClickListener {

	/** 回退 */
	private LinearLayout layout_back;
	private LinearLayout ll_invite_phone;
	private LinearLayout ll_invite_wx;
	private LinearLayout ll_invite_qq;
	private LinearLayout ll_invite_weibo;
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("InviteFamily"); // 某一页面统计
		MobclickAgent.onResume(this); // 页面统计和session统计
		TCAgent.onPageStart(this, "InviteFamily");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("InviteFamily");
		MobclickAgent.onPause(this); // 统计页面和session
		TCAgent.onPageEnd(this, "InviteFamily");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_family);
		initView();
	}

	/** 初始化视图控件 */
	private void initView() {
		// All five rows share this activity as their listener, and onClick tells them apart by
		// view id. A new row therefore needs both a listener here and a case in the switch.
		layout_back = (LinearLayout) findViewById(R.id.layout_back);
		layout_back.setOnClickListener(this);
		ll_invite_phone = (LinearLayout) findViewById(R.id.ll_invite_phone);
		ll_invite_phone.setOnClickListener(this);
		ll_invite_wx = (LinearLayout) findViewById(R.id.ll_invite_wx);
		ll_invite_wx.setOnClickListener(this);
		ll_invite_qq = (LinearLayout) findViewById(R.id.ll_invite_qq);
		ll_invite_qq.setOnClickListener(this);
		ll_invite_weibo = (LinearLayout) findViewById(R.id.ll_invite_weibo);
		ll_invite_weibo.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back: //回退
			finish();
			break;
		case R.id.ll_invite_phone: //电话通讯录
			phone();
			break;
		case R.id.ll_invite_wx: //微信通讯录
			wx();
			break;
		case R.id.ll_invite_qq: //QQ通讯录
			qq();
			break;
		case R.id.ll_invite_weibo: //微博通讯录
			weibo();
			break;

		// Clicks from any other view are ignored.
		default:
			break;
		}
	}
	
	/**
	 * 手机通讯录
	 */
	private void phone(){
		// Only a toast is shown; no contact list or share screen is opened.
		MsgUtil.ToastShort("电话分享");
	}
	
	/**
	 * 微信通讯录
	 */
	private void wx(){
		MsgUtil.ToastShort("微信分享");
	}
	
	/**
	 * qq通讯录
	 */
	private void qq(){
		MsgUtil.ToastShort("QQ分享");
	}
	
	/**
	 * 微博通讯录
	 */
	private void weibo(){
		MsgUtil.ToastShort("微博分享");
	}
}
