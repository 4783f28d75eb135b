/*
 * Shows a read-only BMI report built from the member data held in HApplication.member. The weight,
 * BMI and three HTML-formatted texts (description, risks and advice) are filled once in onCreate,
 * and the BMI also drives the WeightBMIView gauge. The "我知道了" button and the back key both just
 * close the screen. Page views are reported to two analytics SDKs between onResume and onPause.
 */
package com.dorvinor.health.android.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.view.WeightBMIView;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

public class ShowBMIReportActivity extends BaseActivity implements View.OnClickListener {

	// 当前体重
	private TextView tv_current_weight;
	// 当前bmi
	private TextView tv_current_bmi;
	// 健康评估描述
	private TextView tv_describtion;
	// 当前bmi危害及风险
	private TextView tv_dangerous;
	// 当前bmi对应的指导建议
	private TextView tv_suggestion;

	private WeightBMIView weight_bv;

	private Button btn_complete;

	@Override
	protected void onResume() {
		super.onResume();
		// The page name passed here must match the one in onPause so that the analytics SDKs pair
		// the start and end of the view.
		MobclickAgent.onPageStart("ShowBMIReport");
		MobclickAgent.onResume(this);
		TCAgent.onPageStart(this, "ShowBMIReport");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ShowBMIReport");
		MobclickAgent.onPause(this);
		TCAgent.onPageEnd(this, "ShowBMIReport");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input_information_bmireport);
		initView();
	}

	/**
	 * Every value is read from HApplication.member, so it must already be set before this screen
	 * is created. The values are filled only once and are not refreshed on resume.
	 */
	private void initView() {

		tv_current_weight = (TextView) findViewById(R.id.tv_current_weight);
		// Concatenating with "" turns the number into its plain text, without a unit.
		tv_current_weight.setText(HApplication.member.getWeight() + "");

		tv_current_bmi = (TextView) findViewById(R.id.tv_current_bmi);
		tv_current_bmi.setText(HApplication.member.getBmi() + "");

		tv_describtion = (TextView) findViewById(R.id.tv_describtion);
		// The description, risk and advice strings are parsed as HTML, so markup in them is
		// rendered rather than shown as text.
		tv_describtion.setText(Html.fromHtml(HApplication.member.getDescribeName()));

		tv_dangerous = (TextView) findViewById(R.id.tv_dangerous);
		tv_dangerous.setText(Html.fromHtml(HApplication.member.getDamageName()));

		tv_suggestion = (TextView) findViewById(R.id.tv_suggestion);
		tv_suggestion.setText(Html.fromHtml(HApplication.member.getSuggestionName()));

		weight_bv = (WeightBMIView) findViewById(R.id.weight_bv);
		// The gauge gets the same BMI value that is shown as text above.
		weight_bv.setCurrentValue(HApplication.member.getBmi());

		btn_complete = (Button) findViewById(R.id.btn_complete);

		btn_complete.setText("我知道了");

		btn_complete.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_complete:
			finish();
			break;

		default:
			break;
		}

	}

	/**
	 * The down event of the back key closes the report and returns false. Other keys reach the
	 * superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
