/*
 * Height step of the input flow. The activity listens to a VerticalDialView, keeps its latest
 * reading in height and mirrors it in a label. Next writes height to HApplication.member and opens
 * the sports-type screen, while Previous closes this screen.
 */
package com.dorvinor.health.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.view.VerticalDialView;
import com.dorvinor.health.android.view.VerticalDialView.DataChangerListener;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

public class InputInformationHeightActivity extends BaseActivity implements OnClickListener, DataChangerListener{

	private Button btn_last;
	private Button btn_next;
	
	private VerticalDialView height_view;
	private TextView tv_Value;
	
	/**
	 * If the dial never reports a change, this default of 175 is what Next stores, and the label
	 * keeps its layout text.
	 */
	private double height=175;
	
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("InputInformationHeight");
		MobclickAgent.onResume(this);
		TCAgent.onPageStart(this,"InputInformationHeight");
	}
	
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("InputInformationHeight");
		MobclickAgent.onPause(this);
		TCAgent.onPageEnd(this,"InputInformationHeight");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input_information_height);
		
		initView();
	}
	
	private void initView(){
		btn_last=(Button)findViewById(R.id.btn_last);
		btn_last.setOnClickListener(this);
		btn_next=(Button)findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);
		
		tv_Value=(TextView)findViewById(R.id.tv_Value);
		height_view=(VerticalDialView)findViewById(R.id.height_view);
		height_view.setDataChangerListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			HApplication.member.setHeight(height);
			startActivity(new Intent(InputInformationHeightActivity.this, InputInformationSportsTypeActivity.class));		
			break;
		
		case R.id.btn_last:
			finish();
			break;
		}
	}

	@Override
	public void listener() {
		// Called by the dial on each change. It caches the reading so onClick can store it without
		// reading the view again.
		height=height_view.getCurrentValue();
		tv_Value.setText(height + "");
	}
}
