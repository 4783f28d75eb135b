/*
 * First step of the input flow: it stores a sex code ("1" or "2") on HApplication.member and opens
 * the birth-date screen.
 */
package com.dorvinor.health.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RadioButton;

import com.dorvinor.health.android.HApplication;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

public class InputInformationSexActivity extends BaseActivity	implements OnClickListener{

	private RadioButton rb_mam;
	private RadioButton rb_womam;
	private Button btn_next;
	
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("InputInformationSex");
		MobclickAgent.onResume(this);
		TCAgent.onPageStart(this,"InputInformationSex");
	}	
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("InputInformationSex");
		MobclickAgent.onPause(this);
		TCAgent.onPageEnd(this,"InputInformationSex");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input_information_sex);
		
		initView();
	}
	
	private void initView(){
		btn_next=(Button)findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);
		
		rb_mam=(RadioButton)findViewById(R.id.rb_mam);
		rb_womam=(RadioButton)findViewById(R.id.rb_womam);
	
		
	}

	/**
	 * Only btn_next has this listener, so every click here means Next. If neither rb_mam nor
	 * rb_womam is checked, "1" is stored, the same code as rb_mam.
	 */
	@Override
	public void onClick(View v) {
		if(rb_mam.isChecked()){
			HApplication.member.setSexcls("1");
		}else if (rb_womam.isChecked()) {
			HApplication.member.setSexcls("2");
		}else{
			HApplication.member.setSexcls("1");
		}
		startActivity(new Intent(InputInformationSexActivity.this, InputInformationBirthActivity.class));
	}

}
