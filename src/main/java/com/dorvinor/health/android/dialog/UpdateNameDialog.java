/*
 * Dialog that reads a nickname and hands it to an OnNameUpdateListener. It makes no request of its
 * own, so saving the name is left to the listener.
 */
package com.dorvinor.health.android.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.utils.MsgUtil;

/**
 * 修改昵称的时候的对话框
 */
public class UpdateNameDialog extends Dialog implements View.OnClickListener {

	private Activity activity;
	private EditText et_nickname;
	private TextView tv_cancel;
	private TextView tv_ensure;
	private String name;

	public UpdateNameDialog(Context context, Activity activity) {
		// The dialog uses the MyDialog style.
		super(context, R.style.MyDialog);
		this.activity = activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_update_nickname);
		initView();
	}

	private void initView() {
		et_nickname = (EditText) findViewById(R.id.et_nickname);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(this);
		tv_ensure = (TextView) findViewById(R.id.tv_ensure);
		tv_ensure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_ensure:
			String name = et_nickname.getText().toString();
			// TextUtils.isEmpty rejects only null or zero-length text, so a name made only of
			// spaces is accepted.
			if (TextUtils.isEmpty(name)) {
				MsgUtil.ToastShort("请输入昵称");
			} else {
				// 将昵称设置出去，
				if(onNameUpdateListener != null)
				{
					// The dialog closes only here. With no listener set, a valid name does nothing
					// and the dialog stays open.
					onNameUpdateListener.onSuccessname(name);
					dismiss();
				}
			}
			break;
		case R.id.tv_cancel:
			dismiss();
			break;
		}
	}

	// 昵称修改回调
	private OnNameUpdateListener onNameUpdateListener;

	public void setOnNameUpdateListener(OnNameUpdateListener onNameUpdateListener) {
		this.onNameUpdateListener = onNameUpdateListener;
	}

	public interface OnNameUpdateListener {
		void onSuccessname(String name);
	}
}
