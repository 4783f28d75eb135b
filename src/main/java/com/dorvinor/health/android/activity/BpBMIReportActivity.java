/*
 * Displays a blood pressure and BMI report taken from the shared HApplication.member. It shows
 * diastolic and systolic pressure, weight and BMI as text, shows description, risk and suggestion
 * as HTML-formatted text, and places the same three numbers on their gauge views. The report is
 * filled in only when the member has a damage name. The complete button and a first Back press
 * both open SchemeActivity and call finishAll with "01", so leaving this screen moves on to the
 * scheme rather than back to the previous page.
 */
package com.dorvinor.health.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.view.BpLowManagerView;
import com.dorvinor.health.android.view.BpManagerView;
import com.dorvinor.health.android.view.WeightBMIView;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

public class BpBMIReportActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView tv_low_value, tv_high_value, tv_current_weight,
			tv_current_bmi, tv_describtion, tv_dangerous;

	private TextView tv_suggestion;

	private BpManagerView bp_mv;
	private BpLowManagerView bp_low_mv;

	private WeightBMIView weight_bv;
	
	private Button btn_complete;

	/**
	 * Reports the page start to both analytics agents under the same name that onPause ends with.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("BpBMIReport"); // 统计页面
		MobclickAgent.onResume(this);
		//TalkingData
		TCAgent.onPageStart(this, "BpBMIReport");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("BpBMIReport");
		MobclickAgent.onPause(this);
		// TalkingData
		TCAgent.onPageEnd(this, "BpBMIReport");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input_information_bpbmireport);
		initView();
	}

	/**
	 * 方法内容：初始化模块
	 */
	private void initView() {
		tv_low_value = (TextView) this.findViewById(R.id.tv_low_value);
		tv_high_value = (TextView) this.findViewById(R.id.tv_high_value);
		tv_current_weight = (TextView) this.findViewById(R.id.tv_current_weight);
		tv_current_bmi = (TextView) this.findViewById(R.id.tv_current_bmi);
		tv_describtion = (TextView) this.findViewById(R.id.tv_describtion);
		tv_dangerous = (TextView) this.findViewById(R.id.tv_dangerous);

		tv_suggestion = (TextView) this.findViewById(R.id.tv_suggestion);

		bp_low_mv = (BpLowManagerView) this.findViewById(R.id.bp_low_mv);
		bp_mv = (BpManagerView) this.findViewById(R.id.bp_mv);
		weight_bv = (WeightBMIView) this.findViewById(R.id.weight_bv);

		btn_complete = (Button) this.findViewById(R.id.btn_complete);
		btn_complete.setOnClickListener(this);
		
		// A non-null damage name serves as the sign that report data is present; when it is null,
		// every view keeps its layout defaults and no other member value is read.
		if (null != HApplication.member
				.getDamageName()) {
			// Prefixing "" turns whatever the getter returns into its string form before it is
			// passed to setText.
			tv_low_value.setText(""
					+ HApplication.member.getDiastolicpressure());
			tv_high_value
					.setText(""
							+ HApplication.member.getSystolicpressure());
			tv_current_weight.setText(""
					+ HApplication.member.getWeight());
			tv_current_bmi.setText(""
					+ HApplication.member.getBmi());
			// Html.fromHtml renders any markup inside these three texts instead of showing the
			// tags literally.
			tv_describtion.setText(Html.fromHtml(HApplication.member
					.getDescribeName()));
			tv_dangerous.setText(Html.fromHtml(HApplication.member
					.getDamageName()));
			tv_suggestion.setText(Html.fromHtml(HApplication.member
					.getSuggestionName()));

			// The gauges get the same pressure and BMI values that are shown as text above, so the
			// numbers and the gauges agree.
			bp_low_mv.setCurrentValue(HApplication.member
					.getDiastolicpressure());
			bp_mv.setCurrentValue(HApplication.member.getSystolicpressure());
			weight_bv.setCurrentValue(HApplication.member.getBmi());
		}
	}

	/** 
	 * 点击事件监听 
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_complete:
			// SchemeActivity is started before finishAll runs, so there is a screen to land on
			// once this activity closes.
			intent = new Intent(this, SchemeActivity.class);
			startActivity(intent);
			this.finishAll("01");
			break;
		default:
			break;
		}
	}
	/**
	 * 监听返回按钮更改！
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
        boolean flag = false;  
          
        // The first Back key-down is redirected like the complete button and returns false. Every
        // other key goes to BaseActivity.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){    
        	Intent intent = new Intent(this, SchemeActivity.class);
			startActivity(intent);
			finishAll("01");
        }else{    
            flag = super.onKeyDown(keyCode, event); //BaseActivity底下消息机制  
        }    
          
        return flag;  
    }  
	
}
