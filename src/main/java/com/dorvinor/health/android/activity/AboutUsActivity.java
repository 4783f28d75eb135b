/*
 * Shows a fixed title and the version string from HApplication.getVersion, which falls back to the
 * build's version name if the package lookup fails; each resume and pause reports this page to two
 * analytics agents.
 */
package com.dorvinor.health.android.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

/**
 * 关于我们: the app's name and version.
 */
public class AboutUsActivity extends BaseActivity {

	@Override
	protected void onResume() {
		super.onResume();
		// The page name must match the one ended in onPause so each visit is paired and timed.
		MobclickAgent.onPageStart("AboutUs");
		MobclickAgent.onResume(this);
		TCAgent.onPageStart(this, "AboutUs");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AboutUs");
		MobclickAgent.onPause(this);
		TCAgent.onPageEnd(this, "AboutUs");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		setThisTitle("关于我们");
		TextView tv_version = (TextView) findViewById(R.id.tv_version);
		tv_version.setText("版本 " + HApplication.getVersion());
	}
}
