/*
 * Shows the blood-sugar and BMI results already stored in HApplication.member, with no network
 * request. Values go into text fields and gauges, and the description, danger and suggestion names
 * are rendered as HTML. The complete button and the first Back press take the same exit: they
 * start SchemeActivity and then call finishAll("01").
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
import com.dorvinor.health.android.R;
import com.dorvinor.health.android.view.BsManagerView;
import com.dorvinor.health.android.view.WeightBMIView;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

public class BsBMIReportActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView tv_bs_value;/**血糖值**/
	private TextView tv_current_weight, tv_current_bmi;/**当前重量、BMI**/
	private TextView tv_describtion, tv_dangerous, tv_suggestion;/** 描述、 危险、建议**/
	private WeightBMIView weight_bv;/**能量环**/
	private BsManagerView bs_mv;/**血糖监测**/

	private Button btn_complete;

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("BsBMIReport");
		MobclickAgent.onResume(this);	     //统计时长
		TCAgent.onPageStart(this, "BsBMIReport");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("BsBMIReport");
		MobclickAgent.onPause(this);
		TCAgent.onPageEnd(this, "BsBMIReport");
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input_information_bsbmireport);

		initView();
	}

	private void initView() {
		tv_bs_value = (TextView) findViewById(R.id.tv_bs_value);/** 血糖值 **/
		// A zero reading is written as the literal text 0 instead of through the number's own text
		// form.
		if(HApplication.member.getGlucose()==0){
			tv_bs_value.setText("0");
		}else {
			tv_bs_value.setText("" + HApplication.member.getGlucose());
		}


		tv_current_weight = (TextView) findViewById(R.id.tv_current_weight);/** 当前重量 **/
		tv_current_weight.setText(""+HApplication.member.getWeight());

		tv_current_bmi = (TextView) findViewById(R.id.tv_current_bmi);/** 当前BMI **/
		tv_current_bmi.setText(""+HApplication.member.getBmi());

		tv_describtion = (TextView) findViewById(R.id.tv_describtion);/**情况描述**/
		// Unlike the blood-pressure report, these three texts are read directly from the member
		// rather than looked up in a fetched advice map.
		tv_describtion.setText(Html.fromHtml(HApplication.member.getDescribeName()));

		tv_dangerous = (TextView) findViewById(R.id.tv_dangerous);/**危险等级**/
		tv_dangerous.setText(Html.fromHtml(HApplication.member.getDamageName()));

		tv_suggestion = (TextView) findViewById(R.id.tv_suggestion);/**建议**/
		tv_suggestion.setText(Html.fromHtml(HApplication.member.getSuggestionName()));

		weight_bv = (WeightBMIView) findViewById(R.id.weight_bv);
		// BMI drives the same WeightBMIView gauge that the blood-pressure report uses.
		weight_bv.setCurrentValue(HApplication.member.getBmi());

		bs_mv = (BsManagerView) findViewById(R.id.bs_mv);
		// The glucose value also sets the BsManagerView gauge; the text field above is filled
		// separately.
		bs_mv.setCurrentValue(HApplication.member.getGlucose());

		btn_complete = (Button) findViewById(R.id.btn_complete);/** 完成 **/
		btn_complete.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_complete:
			Intent intent = new Intent(BsBMIReportActivity.this,
					SchemeActivity.class);
			startActivity(intent);
			finishAll("01");
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnFlag = false;
		// The first Back press leaves for SchemeActivity just like the complete button,
		// and the event is reported as unhandled (false).
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = new Intent(BsBMIReportActivity.this,
					SchemeActivity.class);
			startActivity(intent);
			finishAll("01");
		} else {
			// Other keys, and Back events that are repeats of a held key, get the default
			// handling, and its result is returned.
			returnFlag = super.onKeyDown(keyCode, event);
		}
		return returnFlag;
	}
}
