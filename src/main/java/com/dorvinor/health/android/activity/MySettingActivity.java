/*
 * Shows the settings menu: initView binds each row to this activity, and onClick dispatches on the
 * clicked view's id. Most rows start another screen. Clear-cache shows a toast and then removes
 * the cache under the root directory given by MemoryUtil, and quit calls finishAll from the base
 * class. Back only finishes this screen, and page visits are reported to two analytics agents from
 * onResume and onPause under the name "MySetting".
 */
package com.dorvinor.health.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.dorvinor.health.android.utils.MemoryUtil;
import com.dorvinor.health.android.utils.MsgUtil;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

/**
 * @ClassName: MySettingActivity
 * @Description: TODO(设置界面的公共类)
 * @Class modifier: public
 * @Class super class: BaseActivity
 * @Class interface: OnClickListener
 */
public class MySettingActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Menu rows. Each must exist in activity_my_setting, because initView registers a click
	 * listener on every one without a null check.
	 */
	private LinearLayout ll_version_information, ll_clear_cache, ll_feedback,
			ll_score, ll_company_profile, ll_about_us, ll_quit;
	// 返回按钮
	private LinearLayout layout_back;


	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MySetting");
		MobclickAgent.onResume(this);
		TCAgent.onPageStart(this,"MySetting");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MySetting");
		MobclickAgent.onPause(this);
		TCAgent.onPageEnd(this,"MySetting");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_setting);
		initView();
	}

	/**
	 * Looks up each row and registers this activity as its listener; onClick relies on these ids
	 * matching its cases.
	 */
	private void initView() {
		layout_back = (LinearLayout) findViewById(R.id.layout_back);
		layout_back.setOnClickListener(this);

		
		ll_version_information = (LinearLayout) findViewById(R.id.ll_version_information);
		ll_version_information.setOnClickListener(this);
		ll_clear_cache = (LinearLayout) findViewById(R.id.ll_clear_cache);
		ll_clear_cache.setOnClickListener(this);
		ll_feedback = (LinearLayout) findViewById(R.id.ll_feedback);
		ll_feedback.setOnClickListener(this);
		ll_score = (LinearLayout) findViewById(R.id.ll_score);
		ll_score.setOnClickListener(this);
		ll_company_profile = (LinearLayout) findViewById(R.id.ll_company_profile);
		ll_company_profile.setOnClickListener(this);
		ll_about_us = (LinearLayout) findViewById(R.id.ll_about_us);
		ll_about_us.setOnClickListener(this);
		ll_quit = (LinearLayout) findViewById(R.id.ll_quit);
		ll_quit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back:
			finish();
			break;

		case R.id.ll_version_information:
			startActivity(new Intent(this, VersionInfoActivity.class));
			break;
		// The toast is queued before the cleanup call, and no completion message follows in this
		// method.
		case R.id.ll_clear_cache:
			MsgUtil.ToastShort("正在清除...");
			MemoryUtil.cleanExternalStorageDirectoryCache(MemoryUtil.getRootDir());
			break;
		case R.id.ll_feedback:
			startActivity(new Intent(this, OptionBackActivity.class));
			break;
		case R.id.ll_score:
			startActivity(new Intent(this, SettingScoreActivity.class));
			break;
		case R.id.ll_company_profile:
			startActivity(new Intent(this, CompanyProfileActivity.class));
			break;
		case R.id.ll_about_us:
			startActivity(new Intent(this, AboutUsActivity.class));
			break;
		// Quit delegates to finishAll from BaseActivity rather than finish, then falls through
		// into the empty default case.
		case R.id.ll_quit:
			finishAll();
		default:
			break;
		}
	}

}
