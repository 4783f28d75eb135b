/*
 * Blood-pressure entry dialog with two dial pages, one for the diastolic value (ll_low) and one
 * for the systolic value (ll_high); tv_next and tv_pre switch between them by toggling visibility.
 * Each SphygmomanometerView dial reports changes through a DataChangerListener that copies its
 * current value into the matching TextView. After DataCompleteListener.setComplete fires, the
 * caller reads the chosen values through getShuZhang and getShouSuo. When the user is not logged
 * in, completing opens LoginActivity for a result instead of notifying the listener.
 */
package com.dorvinor.health.android.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.LoginActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.utils.ConstantUtil;
import com.dorvinor.health.android.view.SphygmomanometerView;

public class NoteBloodPressureLow extends Dialog implements View.OnClickListener,
		View.OnTouchListener {

	private LinearLayout ll_low;// 舒张压选择器
	private LinearLayout ll_high;// 收缩压选择器
	private ImageView iv_close;
	private TextView tv_high_Value;
	private TextView tv_low_Value;
	private TextView tv_next,tv_pre,tv_complete;
	private SphygmomanometerView note_bp_low;
	private SphygmomanometerView note_bp_high;
	private DataCompleteListener dataCompleteListener;
	private Activity activity;
	private ScrollView mScrollView;
	/**
	 * Zero means no default was given; the dials then keep the 120 and 80 start values set in
	 * initView.
	 */
	private int defaultLow, defaultHight;

	public NoteBloodPressureLow(Context context) {
		super(context, R.style.MyDialog);
		// The context must be an Activity or this cast throws ClassCastException; the activity is
		// later needed to start LoginActivity for a result.
		activity = (Activity) context;
	}
	public NoteBloodPressureLow(Context context, int defaultLow, int defaultHight ) {
		super(context, R.style.MyDialog);
		activity = (Activity) context;
		this.defaultLow = defaultLow;
		this.defaultHight = defaultHight;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_note_blood_pressure_low);
		// initView must run after setContentView, because findViewById only finds views once the
		// layout is inflated.
		initView();

	}

	private void initView() {
		ll_low = (LinearLayout) findViewById(R.id.ll_low);
		ll_high = (LinearLayout) findViewById(R.id.ll_high);
		iv_close = (ImageView) findViewById(R.id.iv_close);
		iv_close.setOnClickListener(this);

		tv_high_Value = (TextView) findViewById(R.id.tv_high_Value);
		tv_low_Value = (TextView) findViewById(R.id.tv_low_Value);

		note_bp_high = (SphygmomanometerView) findViewById(R.id.note_bp_high);
		note_bp_high.setStartData(120);
		note_bp_high.setOnTouchListener(this);
		tv_high_Value.setText("120");
		note_bp_high.setDataChangerListener(new SphygmomanometerView.DataChangerListener() {
			@Override
			public void listener() {
				tv_high_Value.setText(note_bp_high.getCurrentValue() + "");
			}
		});

		note_bp_low = (SphygmomanometerView) findViewById(R.id.note_bp_low);
		note_bp_low.setStartData(80);
		note_bp_low.setOnTouchListener(this);
		note_bp_low.setDataChangerListener(new SphygmomanometerView.DataChangerListener() {
			@Override
			public void listener() {
				tv_low_Value.setText(note_bp_low.getCurrentValue() + "");
			}
		});
		// Defaults are applied after the fixed starts, so a nonzero value overrides them. For
		// example, defaultHight 135 sets the text to "135" and starts the dial at 135, while 0
		// leaves it at 120.
		if(defaultHight!=0){
			tv_high_Value.setText(defaultHight+"");
			note_bp_high.setStartData(defaultHight );
		}
		if(defaultLow!=0){
			tv_low_Value.setText(defaultLow+"");
			note_bp_low.setStartData(defaultLow );
		}
		
		tv_next = (TextView) findViewById(R.id.tv_next);
		tv_next.setOnClickListener(this);
		tv_pre = (TextView) findViewById(R.id.tv_pre);
		tv_pre.setOnClickListener(this);
		tv_complete = (TextView) findViewById(R.id.tv_complete);
		tv_complete.setOnClickListener(this);
		mScrollView = (ScrollView) findViewById(R.id.mScrollView);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tv_complete:
			// When not logged in, the dialog closes and LoginActivity starts with
			// REQUEST_BP_CLICK_COMMIT, so the activity can match the result; the completion
			// listener is not called on this path.
			if (!HApplication.isLogin) {
				dismiss();
				activity.startActivityForResult(new Intent(activity,LoginActivity.class),ConstantUtil.REQUEST_BP_CLICK_COMMIT);
				return;

			}
			// The listener is optional; when set, it is notified before dismiss and reads the
			// values through the getters below.
			if (dataCompleteListener != null)
				dataCompleteListener.setComplete();
			dismiss();
			break;
			
		case R.id.tv_next:
			ll_high.setVisibility(View.VISIBLE);
			ll_low.setVisibility(View.GONE);
			break;
		case R.id.iv_close:
			dismiss();
			break;
		case R.id.tv_pre:
			ll_low.setVisibility(View.VISIBLE);
			ll_high.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Keep the scroll view from stealing the gesture while the dial is dragged
		if (event.getAction() == MotionEvent.ACTION_UP)
			mScrollView.requestDisallowInterceptTouchEvent(false);
		else
			mScrollView.requestDisallowInterceptTouchEvent(true);
		// Returning false leaves the event unconsumed, so the dial's own touch handling still gets
		// the drag.
		return false;
	}

	public void setDataCompleteListener(
			DataCompleteListener dataCompleteListener) {
		this.dataCompleteListener = dataCompleteListener;
	}
	public interface DataCompleteListener {
		public void setComplete();
	}
	
	/**
	 * Returns the diastolic (low dial) value; before onCreate has run note_bp_low is null and this
	 * throws NullPointerException, as does getShouSuo for the high dial.
	 */
	public int getShuZhang(){
		return  note_bp_low.getCurrentValue();
	}
	public int getShouSuo(){
		return  note_bp_high.getCurrentValue();
	}
}
