/*
 * Shows the company profile screen by loading a bundled HTML page from the app's assets into a
 * WebView under a fixed title. The resume and pause hooks report the page to two analytics agents.
 */
package com.dorvinor.health.android.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

/**
 * 公司简介
 *
 */
public class CompanyProfileActivity extends BaseActivity {

	/**
	 * The page name must match the one ended in onPause so each visit is recorded as a pair.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("CompanyProfile");
		MobclickAgent.onResume(this);
		TCAgent.onPageStart(this, "CompanyProfile");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CompanyProfile");
		MobclickAgent.onPause(this);
		TCAgent.onPageEnd(this, "CompanyProfile");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_profile);
		setThisTitle("公司简介");
		WebView webView = (WebView) findViewById(R.id.mWebView);
		webView.loadUrl("file:///android_asset/www/company.html");
	}
}
