/*
 * Lets the user pick one of five exercise levels with radio buttons, writes the chosen level as a
 * code string into the shared HApplication.member object, then opens ShowInputInformationActivity.
 * The back button just finishes this screen. Page visibility is reported to MobclickAgent and
 * TCAgent in onResume and onPause.
 */
package com.dorvinor.health.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RadioButton;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.utils.MsgUtil;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

public class InputInformationSportsTypeActivity extends BaseActivity implements OnClickListener {

	private Button btn_last;
	private RadioButton rb_sleep;
	private RadioButton rb_little;
	private RadioButton rb_middle;
	private RadioButton rb_heavy;
	private RadioButton rb_perfessional;
	private Button btn_next;
	
	@Override
	protected void onResume() {
		super.onResume();
		// The page name must match the one passed to the end calls in onPause so that start and
		// end are recorded for the same page.
		MobclickAgent.onPageStart("InputInformationSportsType"); // 某一页面统计
		MobclickAgent.onResume(this); // 页面统计和session统计
		TCAgent.onPageStart(this, "InputInformationSportsType");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("InputInformationSportsType");
		MobclickAgent.onPause(this); // 统计页面和session
		TCAgent.onPageEnd(this, "InputInformationSportsType");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input_information_sports_type);
		
		initView();
	}

	/**
	 * 初始化视图控件
	 */
	private void initView(){
		// Only the two buttons get listeners. The radio buttons are read on demand when next is
		// tapped.
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);
		btn_last = (Button) findViewById(R.id.btn_last);
		btn_last.setOnClickListener(this);
		rb_sleep = (RadioButton) findViewById(R.id.type_sleep);
		rb_little = (RadioButton) findViewById(R.id.type_litter);
		rb_middle = (RadioButton) findViewById(R.id.type_middle);
		rb_heavy = (RadioButton) findViewById(R.id.type_heavy);
		rb_perfessional = (RadioButton) findViewById(R.id.type_perfessional);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next: //下一步
			/*
			 * 1:基本不运动，2:轻度运动，3:中度运动，4:重度运动，5:职业运动员
			 */
			if (rb_sleep.isChecked()) {
				HApplication.member.setWorkkind("1");
			} else if (rb_little.isChecked()) {
				HApplication.member.setWorkkind("2");
			} else if (rb_middle.isChecked()) {
				HApplication.member.setWorkkind("3");
			} else if (rb_heavy.isChecked()) {
				HApplication.member.setWorkkind("4");
			} else if (rb_perfessional.isChecked()) {
				HApplication.member.setWorkkind("5");
			} else {
				MsgUtil.ToastShort("请选择一项运动类型");
				return;
			}
			// This screen is not finished here, so going back from the summary returns to it.
			startActivity(new Intent(InputInformationSportsTypeActivity.this,
					ShowInputInformationActivity.class));
			break;
		case R.id.btn_last: //上一步
			finish();
			break;
		}
	}
}
