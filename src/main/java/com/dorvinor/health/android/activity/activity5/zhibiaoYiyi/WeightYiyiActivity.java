/*
 * Shows a Prescription's describe, damage and suggestion texts on the activity_zhibiaoyiyi layout.
 * The Prescription from the "prescription" intent extra already holds the HTML to show, so
 * initData renders each getter's value directly with no map lookup. initView must run first to
 * read that extra and bind the views. A section whose text is empty or null is hidden with
 * View.GONE.
 */
package com.dorvinor.health.android.activity.activity5.zhibiaoYiyi;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.entity.baseLibrary.Prescription;

public class WeightYiyiActivity extends BaseActivity {

	private TextView tv_describtion;//描述
	private TextView tv_level;//伤害程度
	private TextView tv_suggestion;//建议

	private LinearLayout layout_describe;
	private LinearLayout layout_level;
	private LinearLayout layout_suggestion;

	/**
	 * Read once in initView; initData requires it to be set, since every section reads from it.
	 */
	private Prescription prescription;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhibiaoyiyi);

		initView();
		initData();
	}


	private void initView() {
		prescription = (Prescription) getIntent().getSerializableExtra("prescription");

		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		layout_describe = (LinearLayout) findViewById(R.id.layout_describe);
		layout_level = (LinearLayout) findViewById(R.id.layout_level);
		layout_suggestion = (LinearLayout) findViewById(R.id.layout_suggestion);

		tv_describtion = (TextView) findViewById(R.id.tv_describtion);
		tv_level = (TextView) findViewById(R.id.tv_level);
		tv_suggestion = (TextView) findViewById(R.id.tv_suggestion);
	}

	private void initData() {
		// No trimming or lookup here: the stored value itself is parsed by Html.fromHtml.
		if (!TextUtils.isEmpty(prescription.getDescribe())) {
			tv_describtion.setText(Html.fromHtml(prescription.getDescribe()));
		} else {
			layout_describe.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(prescription.getDamage())) {
			tv_level.setText(Html.fromHtml(prescription.getDamage()));
		} else {
			layout_level.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(prescription.getSuggestion())) {
			tv_suggestion.setText(Html.fromHtml(prescription.getSuggestion()));
		} else {
			layout_suggestion.setVisibility(View.GONE);
		}
	}
}
