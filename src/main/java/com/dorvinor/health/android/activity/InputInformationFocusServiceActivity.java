/*
 * Service-choice step of the input flow. Three radio buttons map to service ids "0102", "0202" and
 * "0302". Next rebuilds the list from whichever buttons are checked, stores it on
 * HApplication.member and opens ShowInputInformationActivity. Previous closes the screen.
 */
package com.dorvinor.health.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RadioButton;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.entity.member.Attentservice;
import com.dorvinor.health.android.utils.MsgUtil;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class InputInformationFocusServiceActivity extends BaseActivity
	implements OnClickListener{
	
	private Button btn_next;
	private RadioButton rb_bp;
	private RadioButton rb_bs;
	private RadioButton rb_bf;
	private Button btn_last;
	/**
	 * The same list object is reused on every click and handed to the member, so the member holds
	 * this instance rather than a copy.
	 */
	private ArrayList<Attentservice> service = new ArrayList<Attentservice>();
	
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("InputInformationFocusService");
		MobclickAgent.onResume(this);
		TCAgent.onPageStart(this,"InputInformationFocusService");
	}
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("InputInformationFocusService");
		MobclickAgent.onPause(this);
		TCAgent.onPageEnd(this,"InputInformationFocusService");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input_information_focus_service);
		
		initView();
	}
	private void initView(){
		btn_next=(Button)findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);
		btn_last=(Button)findViewById(R.id.btn_last);
		btn_last.setOnClickListener(this);
		
		rb_bp=(RadioButton)findViewById(R.id.rb_bp);
		rb_bs=(RadioButton)findViewById(R.id.rb_bs);
		rb_bf=(RadioButton)findViewById(R.id.rb_bf);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			// The list is cleared before it is rebuilt, so pressing Next again does not pile up
			// duplicate ids.
			service.clear();
			// With nothing checked, the toast asks for at least one service, and the member's list
			// and the screen stay as they are.
			if (!rb_bp.isChecked() && !rb_bs.isChecked() && !rb_bf.isChecked()) {
				MsgUtil.ToastShort("请至少选择一项关注服务");
			} else {
				// Ids are added in the fixed order bp, bs, bf. That order decides the first entry,
				// which InputBfInfoActivity sends as the plan's service class.
				if (rb_bp.isChecked()) {
					Attentservice s = new Attentservice();
					s.setServiceId("0102");
					service.add(s);
					HApplication.member.setAttentservices(service);

					startActivity(new Intent(
							InputInformationFocusServiceActivity.this,
							ShowInputInformationActivity.class));

				}
				if (rb_bs.isChecked()) {
					
					Attentservice s = new Attentservice();
					s.setServiceId("0202");
					service.add(s);
					HApplication.member.setAttentservices(service);

					startActivity(new Intent(
							InputInformationFocusServiceActivity.this,
							ShowInputInformationActivity.class));

				}
				if (rb_bf.isChecked()) {
					
					Attentservice s = new Attentservice();
					s.setServiceId("0302");
					service.add(s);
					HApplication.member.setAttentservices(service);

					startActivity(new Intent(
							InputInformationFocusServiceActivity.this,
							ShowInputInformationActivity.class));
				}
			}
			break;
		case R.id.btn_last:
			finish();
			break;
		}
	}
}
