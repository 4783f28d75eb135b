/*
 * Weight-entry dialog built around one WeightDialView. The dialog registers itself as the dial's
 * change listener and mirrors each new value into tv_Value. On commit it either sends a logged-out
 * user to LoginActivity for a result or notifies DataCompleteListener, after which the caller
 * reads getWeight.
 */
package com.dorvinor.health.android.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.LoginActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.utils.ConstantUtil;
import com.dorvinor.health.android.view.WeightDialView;

public class NoteWeightDialog extends Dialog implements View.OnClickListener,
		WeightDialView.DataChangerListener {
	private ImageView iv_close;
	private TextView tv_committ;
	private WeightDialView note_weight;
	private TextView tv_Value;
	private DataCompleteListener dataCompleteListener;
	private Activity activity;
	/**
	 * Zero means no default; the dial then keeps whatever start value it has on its own.
	 */
	private double defaultValue;

	public NoteWeightDialog(Context context) {
		super(context, R.style.MyDialog);
		activity = (Activity) context;
	}
	public NoteWeightDialog(Context context, double defaultValue) {
		super(context, R.style.MyDialog);
		activity = (Activity) context;
		this.defaultValue = defaultValue;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_note_weight);
		initView();
	}

	private void initView() {
		iv_close = (ImageView) findViewById(R.id.iv_close);
		iv_close.setOnClickListener(this);
		tv_Value = (TextView) findViewById(R.id.tv_Value);
		note_weight = (WeightDialView) findViewById(R.id.note_weight);
		note_weight.setDataChangerListener(this);
		// For example, a default of 65.5 shows "65.5" and starts the dial at 65.5f; the double is
		// narrowed to float for the dial.
		if(defaultValue!=0){
			tv_Value.setText(defaultValue+"");
			note_weight.setStartData((float) defaultValue);
		}
		tv_committ = (TextView) findViewById(R.id.tv_committ);
		tv_committ.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tv_committ:
			// When not logged in, the dialog closes and LoginActivity starts with
			// REQUEST_WEIGHT_CLICK_COMMIT instead of calling the completion listener.
			if (!HApplication.isLogin) {
				dismiss();
				activity.startActivityForResult(new Intent(activity,LoginActivity.class),ConstantUtil.REQUEST_WEIGHT_CLICK_COMMIT);
				return;

			}
			if (dataCompleteListener != null)
				dataCompleteListener.setComplete();
			dismiss();
			break;
		case R.id.iv_close:
			dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	public void listener() {
		// Called by the dial on each change, so the label always shows the dial's current value.
		tv_Value.setText(note_weight.getCurrentValue() + "");
	}
	public void setDataCompleteListener(
			DataCompleteListener dataCompleteListener) {
		this.dataCompleteListener = dataCompleteListener;
	}

	public interface DataCompleteListener {
		public void setComplete();
	}
	
	/**
	 * Reads the dial directly; before onCreate, note_weight is null and this throws
	 * NullPointerException.
	 */
	public float getWeight(){
		return note_weight.getCurrentValue();
	}
}
