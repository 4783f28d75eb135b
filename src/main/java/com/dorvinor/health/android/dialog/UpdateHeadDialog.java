/*
 * Offers three choices: camera, gallery and cancel. Camera and gallery are forwarded to an
 * optional listener before the dialog closes; cancel only closes it. The dialog does no picture
 * work itself, so a choice has an effect only if a listener is set before the user taps.
 */
package com.dorvinor.health.android.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorvinor.health.android.activity.R;

/**
 * Asks where the new avatar comes from: the camera or the gallery. The listener takes the photo
 * or picks the picture.
 */
public class UpdateHeadDialog extends Dialog implements View.OnClickListener {
	private TextView tv_camera;
	private TextView tv_picture;
	private TextView tv_cancel;
	private Activity activity;

	public UpdateHeadDialog(Context context, Activity activity) {
		super(context, R.style.MyDialog);
		this.activity = activity;
		setOwnerActivity(activity);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_update_head);
		tv_camera = (TextView) findViewById(R.id.tv_camera);
		tv_camera.setOnClickListener(this);
		tv_picture = (TextView) findViewById(R.id.tv_picture);
		tv_picture.setOnClickListener(this);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each choice calls the listener first and then dismisses, so the listener runs while the
		// dialog is still showing.
		case R.id.tv_camera:
			if (onSelectPicListener != null) {
				onSelectPicListener.selectcamera();
			}
			dismiss();
			break;
		case R.id.tv_picture:
			if (onSelectPicListener != null) {
				onSelectPicListener.selectpicture();
			}
			dismiss();
			break;
		case R.id.tv_cancel:
			dismiss();
			break;
		default:
			break;
		}
	}

	private OnSelectPicListener onSelectPicListener;

	public void setOnSelectPicListener(OnSelectPicListener onSelectPicListener) {
		this.onSelectPicListener = onSelectPicListener;
	}

	/**
	 * Callback for the two sources. Neither method takes arguments, so the receiver decides how to
	 * take or pick the picture.
	 */
	public interface OnSelectPicListener {
		void selectcamera();

		void selectpicture();
	}
}
