/*
 * Asks whether the user wants to become an expert and, on confirmation, opens
 * BecomeExpertWxloginActivity. show builds the AlertDialog from dialog_whether_specialist and
 * routes both buttons to onClick. Either choice closes the dialog, and show must run first because
 * onClick dismisses the dialog that show created.
 */
package com.dorvinor.health.android.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.dorvinor.health.android.activity.BecomeExpertWxloginActivity;
import com.dorvinor.health.android.activity.R;

public class WhetherspecialistDialog implements OnClickListener {
	private AlertDialog whetherspecialistDialog;
	private TextView tv_cancel;
	private TextView tv_ensure;
	private Activity activity;

	public WhetherspecialistDialog(Activity activity) {
		super();
		this.activity = activity;
	}

	public void show() {
		whetherspecialistDialog = new AlertDialog.Builder(activity).create();
		// Tapping outside is disabled, so only the two buttons close it.
		whetherspecialistDialog.setCanceledOnTouchOutside(false);
		View whetherspecialistView = View.inflate(activity, R.layout.dialog_whether_specialist, null);
		tv_cancel = (TextView) whetherspecialistView.findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(this);
		tv_ensure = (TextView) whetherspecialistView.findViewById(R.id.tv_ensure);
		tv_ensure.setOnClickListener(this);
		whetherspecialistDialog.setView(whetherspecialistView);
		whetherspecialistDialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_ensure:
			// The next screen is started from the host Activity, then the dialog is closed; the
			// host is not finished.
			Intent intent = new Intent(activity, BecomeExpertWxloginActivity.class);
			activity.startActivity(intent);
			whetherspecialistDialog.dismiss();
			break;
		case R.id.tv_cancel:
			whetherspecialistDialog.dismiss();
			break;
		default:
			break;
		}
	}

}
