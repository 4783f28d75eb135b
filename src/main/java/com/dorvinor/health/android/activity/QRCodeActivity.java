/*
 * Shows the QR code layout and closes it when it is tapped, reporting page start and end to both
 * analytics SDKs under the page name "QRCode".
 */
package com.dorvinor.health.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.dorvinor.health.android.R;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

public class QRCodeActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout ll_qr;

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("QRCode"); // 手动统计页面("QRCode"为页面名称，可自定义)
		MobclickAgent.onResume(this); // 统计时长
		TCAgent.onPageStart(this, "QRCode");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("QRCode");
		MobclickAgent.onPause(this);
		TCAgent.onPageEnd(this, "QRCode");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qrcode);

		ll_qr = (LinearLayout) findViewById(R.id.ll_qr);
		ll_qr.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// ll_qr is the only view given this listener, so the id is not checked and any click
		// closes the screen.
		finish();
	}
}
