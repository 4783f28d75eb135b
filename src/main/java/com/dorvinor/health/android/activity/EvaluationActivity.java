/*
 * Shows the evaluation layout and reports page start and end, plus resume and pause, to the two
 * analytics agents under the page name "Evaluation", so this screen is counted in both analytics
 * tools.
 */
package com.dorvinor.health.android.activity;

import android.os.Bundle;

import com.dorvinor.health.android.R;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

public class EvaluationActivity extends BaseActivity {

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Evaluation");
		MobclickAgent.onResume(this);
		TCAgent.onPageStart(this, "Evaluation");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Evaluation");
		MobclickAgent.onPause(this);
		TCAgent.onPageEnd(this, "Evaluation");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluation);

	}

}
