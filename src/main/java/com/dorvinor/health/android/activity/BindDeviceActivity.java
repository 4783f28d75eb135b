/*
 * Shows three device kinds (blood pressure meter, glucose meter and bracelet) as rows that reuse
 * one item layout. Each row gets a picture, a title and a bound or unbound label, read from shared
 * preferences when the view is built. Tapping a row passes the matching BindUtil constant to bind
 * when HApplication.isLogin is set, and opens LoginActivity otherwise.
 */
package com.dorvinor.health.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.utils.BindUtil;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

public class BindDeviceActivity extends BaseActivity {
	/**
	 * The three rows reuse one item layout, so their child views are looked up inside each row
	 * rather than from the activity root.
	 */
	private View layout_bp, layout_bs, layout_bracelet;

	private ImageView  iv_pic1, iv_pic2, iv_pic3;

	private TextView tv_title1, tv_title2, tv_title3, tv_state1, tv_state2, tv_state3;

	private BindUtil bindUtil;

	/**
	 * Uses the same page name as onPause, so each page start reported to the two analytics agents
	 * has a matching end.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("BindDevice"); // 统计页面
		MobclickAgent.onResume(this);
		//TalkingData
		TCAgent.onPageStart(this, "BindDevice");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("BindDevice");
		MobclickAgent.onPause(this);
		// TalkingData
		TCAgent.onPageEnd(this, "BindDevice");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_device);
		// initView must run after setContentView, because every lookup in it reads the inflated
		// layout.
		initView();
	}

	private void initView() {
		setThisTitle("绑定设备");
		layout_bp=findViewById(R.id.layout_bp);
		layout_bp.setOnClickListener(this);
		layout_bs=findViewById(R.id.layout_bs);
		layout_bs.setOnClickListener(this);
		layout_bracelet=findViewById(R.id.layout_bracelet);
		layout_bracelet.setOnClickListener(this);
		// Each row holds views with the same ids iv_pic, tv_title and tv_state, so the lookup is
		// scoped to the row; a lookup on the activity would return only the first matching view.
		iv_pic1=(ImageView) layout_bp.findViewById(R.id.iv_pic);
		iv_pic1.setImageResource(R.mipmap.icon_xueya);
		iv_pic2=(ImageView) layout_bs.findViewById(R.id.iv_pic);
		iv_pic2.setImageResource(R.mipmap.icon_xuetang);
		iv_pic3=(ImageView) layout_bracelet.findViewById(R.id.iv_pic);
		iv_pic3.setImageResource(R.mipmap.icon_shouhuan);
		tv_title1=(TextView) layout_bp.findViewById(R.id.tv_title);
		tv_title1.setText("血压仪");
		tv_title2=(TextView) layout_bs.findViewById(R.id.tv_title);
		tv_title2.setText("血糖仪");
		tv_title3=(TextView) layout_bracelet.findViewById(R.id.tv_title);
		tv_title3.setText("智能手环");
		tv_state1=(TextView) layout_bp.findViewById(R.id.tv_state);
		
		// A missing key returns the null default and shows the unbound label, while any stored
		// string shows the bound label; the labels are set only here, once per creation.
		if(HApplication.getSharedPreferences().getString("bpDevice", null)==null){
			tv_state1.setText("未绑定");
		}else{
			tv_state1.setText("绑定");
		}
		tv_state2=(TextView) layout_bs.findViewById(R.id.tv_state);
		if(HApplication.getSharedPreferences().getString("bsDevice", null)==null){
			tv_state2.setText("未绑定");
		}else{
			tv_state2.setText("绑定");
		}
		tv_state3=(TextView) layout_bracelet.findViewById(R.id.tv_state);
		if(HApplication.getSharedPreferences().getString("braceletDevice", null)==null){
			tv_state3.setText("未绑定");
		}else{
			tv_state3.setText("绑定");
		}
		// Created last in initView, which runs in onCreate, so the instance already exists by the
		// time onClick uses it.
		bindUtil=new BindUtil(this);
	}
	
	@Override
	public void onClick(View v) {
		// The base handler runs first for every click, then the row ids are matched; any other id
		// falls through with no action.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.layout_bp:
			// Binding is attempted only for a logged-in user; otherwise LoginActivity opens and
			// nothing is bound, so the row has to be tapped again after logging in.
			if (HApplication.isLogin) {
				bindUtil.bind(BindUtil.BP);
			} else {
				startActivity(new Intent(this,LoginActivity.class));
			}
			break;
		case R.id.layout_bs:
			
			if (HApplication.isLogin) {
				bindUtil.bind(BindUtil.BS);
			} else {
				startActivity(new Intent(this,LoginActivity.class));
			}
			
			break;
		case R.id.layout_bracelet:
			
			if (HApplication.isLogin) {
				bindUtil.bind(BindUtil.BRACELET);
			} else {
				startActivity(new Intent(this,LoginActivity.class));
			}
			break;
		}
	}
}
