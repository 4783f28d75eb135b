/*
 * A two-page dialog for entering blood pressure on two vertical dial views, one labelled high and
 * one labelled low. Next and previous swap which page's layout is visible, and each dial writes
 * its value into its own readout. Completing requires a logged-in user; otherwise the dialog
 * closes and the login screen is opened for a result. While a dial is being touched, the enclosing
 * ScrollView is stopped from intercepting the gesture. Callers read the values with getShouSuo()
 * (high dial) and getShuZhang() (low dial).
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

public class NoteBloodPressureHigh extends Dialog implements View.OnClickListener, View.OnTouchListener {
    private SphygmomanometerView note_bp_high;
    private SphygmomanometerView note_bp_low;
    private TextView tv_next;
    private TextView tv_pre;
    private TextView tv_complete;
    private LinearLayout ll_low;
    private LinearLayout ll_high;
    private ImageView iv_close;
    private TextView tv_low_Value;
    private TextView tv_high_Value;
    private DataCompleteListener dataCompleteListener;
    private ScrollView mScrollView;
    private Activity activity;
    /**
     * A value of 0 in either default means "not given", and that dial keeps its start value of 120
     * or 80.
     */
    private int defaultLow;
    private int defaultHight;
    public NoteBloodPressureHigh(Context context) {
        super(context, R.style.MyDialog);
        // The context must be an Activity, because it is cast here and later used to call
        // startActivityForResult.
        this.activity = (Activity) context;
    }
    public NoteBloodPressureHigh(Context context,int defaultLow,int defaultHight) {
        super(context, R.style.MyDialog);
        this.activity = (Activity) context;
        this.defaultLow = defaultLow;
        this.defaultHight = defaultHight;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_note_blood_pressure_high);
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
        note_bp_high.setOnTouchListener(this);
        // Starts the high dial at 120. A non-zero defaultHight overrides this below, after both
        // dials are set up.
        note_bp_high.setStartData(120);
        tv_high_Value.setText(120+"");
        note_bp_high.setDataChangerListener(new SphygmomanometerView.DataChangerListener() {
            @Override
            public void listener() {

                tv_high_Value.setText(""+note_bp_high.getCurrentValue());
            }
        });
            note_bp_low = (SphygmomanometerView) findViewById(R.id.note_bp_low);
            note_bp_low.setStartData(80);
            note_bp_low.setOnTouchListener(this);
            note_bp_low.setDataChangerListener(new SphygmomanometerView.DataChangerListener() {
                @Override
                public void listener() {
                    tv_low_Value.setText(""+note_bp_low.getCurrentValue());
                }
            });
        if (defaultHight !=0){
            tv_high_Value.setText(""+defaultHight);
            note_bp_high.setStartData(defaultHight);

        }

        if (defaultLow !=0){
            tv_low_Value.setText("" + defaultLow);
            note_bp_low.setStartData(defaultLow);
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
        switch (v.getId()){
            case R.id.tv_complete:
                // When the user is not logged in, the dialog closes and LoginActivity is started
                // with REQUEST_BP_CLICK_COMMIT. The completion listener is not called, so the
                // values entered here are not reported in that case.
                if (!HApplication.isLogin){
                    dismiss();
                    activity.startActivityForResult(new Intent(activity, LoginActivity.class), ConstantUtil.REQUEST_BP_CLICK_COMMIT);
                    return;
                }
                if (dataCompleteListener !=null)
                    dataCompleteListener.setComplete();
                dismiss();
                break;
            case R.id.tv_next:
                // Moves from the high page to the low page by swapping visibility. Both dials keep
                // their values while hidden.
                ll_high.setVisibility(View.GONE);
                ll_low.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.tv_pre:
                ll_low.setVisibility(View.GONE);
                ll_high.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any event other than ACTION_UP, such as a down or move, blocks the ScrollView from
        // intercepting so that the drag reaches the dial. Lifting the finger releases the block.
        if (event.getAction()==MotionEvent.ACTION_UP){
            mScrollView.requestDisallowInterceptTouchEvent(false);
        }else {
            mScrollView.requestDisallowInterceptTouchEvent(true);
        }

        // Returns false so that the dial still receives and handles the touch itself.
        return false;
    }

    public void setDataCompleteListener(DataCompleteListener dataCompleteListener) {
        this.dataCompleteListener = dataCompleteListener;
    }

    /**
     * Returns the value of the dial with id note_bp_low.
     */
    public int getShuZhang(){
        return note_bp_low.getCurrentValue();
    }

    /**
     * Returns the value of the dial with id note_bp_high.
     */
    public int getShouSuo(){
        return note_bp_high.getCurrentValue();
    }

    public  interface DataCompleteListener{
        public void setComplete();
    }

}
