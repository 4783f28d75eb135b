/*
 * Shows a BMI report taken from values already on HApplication.member: weight, BMI, a BMI dial and
 * three HTML text blocks. The screen does no network work of its own. The complete button and the
 * Back key both leave for SchemeActivity.
 */
package com.dorvinor.health.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.view.WeightBMIView;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

public class InputInformationBMIReport extends BaseActivity implements
		OnClickListener {
	private TextView tv_current_weight;
	private TextView tv_current_bmi;
	private TextView tv_describtion;
	private TextView tv_dangerous;
	private TextView tv_suggestion;
	private Button btn_complete;
	private WeightBMIView weight_bv;

	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("InputInformationBMIReport");
		MobclickAgent.onResume(this);
		TCAgent.onPageStart(this,"InputInformationBMIReport");
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("InputInformationBMIReport");
		MobclickAgent.onPause(this);
		TCAgent.onPageEnd(this,"InputInformationBMIReport");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_input_information_bmireport);
		initView();
	}

	private void initView() {
		tv_current_weight = (TextView) findViewById(R.id.tv_current_weight);
		tv_current_bmi = (TextView) findViewById(R.id.tv_current_bmi);

		tv_describtion = (TextView) findViewById(R.id.tv_describtion);
		tv_dangerous = (TextView) findViewById(R.id.tv_dangerous);
		tv_suggestion = (TextView) findViewById(R.id.tv_suggestion);
		weight_bv = (WeightBMIView) findViewById(R.id.weight_bv);
		btn_complete = (Button) findViewById(R.id.btn_complete);
		btn_complete.setOnClickListener(this);
		// The report is filled only when at least one of the three texts is non-null. Otherwise
		// the weight and BMI labels and the dial keep their layout defaults, even if weight and
		// BMI are set.
		if (HApplication.member.getDescribeName() != null
				|| HApplication.member.getDamageName() != null
				|| HApplication.member.getSuggestionName() != null) {
			tv_current_weight.setText(HApplication.member.getWeight() + "");
			tv_current_bmi.setText(HApplication.member.getBmi() + "");
			// Each text is rendered with Html.fromHtml, so markup in it shows as styled text. A
			// null text leaves its own view untouched without affecting the others.
			if (HApplication.member.getDescribeName() != null)
				tv_describtion.setText(Html.fromHtml(HApplication.member
						.getDescribeName()));
			if (HApplication.member.getDamageName() != null)
				tv_dangerous.setText(Html.fromHtml(HApplication.member
						.getDamageName()));
			if (HApplication.member.getSuggestionName() != null)
				tv_suggestion.setText(Html.fromHtml(HApplication.member
						.getSuggestionName()));
			// The dial is set to the same BMI value shown in the label above.
			weight_bv.setCurrentValue(HApplication.member.getBmi());
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_complete:
			Intent intent = new Intent(this, SchemeActivity.class);
			startActivity(intent);
			// Both exits, this button and Back, open SchemeActivity and call finishAll("01"),
			// so they leave the screen the same way.
			finishAll("01");
			break;

		}
	}

	// The first Back press leaves the report and opens the scheme screen
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 limits this to the initial key-down of a press, so auto-repeat from
		// a held key does not start SchemeActivity again. super.onKeyDown is skipped in this case.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = new Intent(this, SchemeActivity.class);
			startActivity(intent);
			finishAll("01");
			return false;
		}
		// Other keys, and repeat events of Back, fall through to the default handling.
		return super.onKeyDown(keyCode, event);
	}
}
