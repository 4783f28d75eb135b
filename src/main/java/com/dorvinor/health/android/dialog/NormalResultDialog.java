package com.dorvinor.health.android.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorvinor.health.android.activity.R;

/**
 * Shown by the report screens in place of a prescription when the reading is normal: there is
 * nothing to prescribe, keep the habits up.
 */
public class NormalResultDialog extends Dialog implements View.OnClickListener {
	private TextView tv_ensure;

	public NormalResultDialog(Context context, Activity activity) {
		super(context, R.style.MyDialog);
		setOwnerActivity(activity);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_normal_result);
		tv_ensure = (TextView) findViewById(R.id.tv_ensure);
		tv_ensure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}
}
