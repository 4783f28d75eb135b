/*
 * A dialog for entering a glucose reading on a horizontal dial. Each dial change updates the text
 * readout through listener(). The commit button notifies a DataCompleteListener and dismisses the
 * dialog, after which the caller reads the value with getBsValue(). A non-zero defaultValue
 * presets the dial and readout once, in onCreate.
 */
package com.dorvinor.health.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.view.HorizontalDialBloodSugarView;

public class NoteBloodGlucose extends Dialog implements View.OnClickListener,HorizontalDialBloodSugarView.DataChangerListener {
        private HorizontalDialBloodSugarView note_bs;
        private ImageView iv_close;
        private DataCompleteListener dataCompleteListener;
        private TextView tv_committ;
        private TextView tv_Value;
        private double defaultValue;
public NoteBloodGlucose(Context context) {
        super(context, R.style.MyDialog);
        }

public NoteBloodGlucose(Context context, double defaultValue) {
        super(context, R.style.MyDialog);
        this.defaultValue = defaultValue;
        }

@Override
protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_note_blood_glucose);
        initView();
        }

private void initView() {

        tv_Value = (TextView) findViewById(R.id.tv_Value);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        iv_close.setOnClickListener(this);
        note_bs = (HorizontalDialBloodSugarView)findViewById(R.id.note_bs);
        // When defaultValue is 0, neither the dial's start value nor the readout is set here, so
        // both keep whatever the layout and the view start with.
        if (defaultValue !=0){
        tv_Value.setText(""+defaultValue);
            note_bs.setStartData((float) defaultValue);
        }

        note_bs.setDataChangerListener(this);
          tv_committ = (TextView)findViewById(R.id.tv_committ);
          tv_committ.setOnClickListener(this);
        }

@Override
public void onClick(View v) {
        switch (v.getId()){
        case R.id.tv_committ:
        // Only the listener call depends on the null check; dismiss() runs whether or not a
        // listener is set.
        if (dataCompleteListener !=null)
          dataCompleteListener.setComplete();
                              dismiss();
        break;
        case R.id.iv_close:
                 dismiss();
        break;
        }
        }

@Override
public void listener() {
        tv_Value.setText(""+note_bs.getCurrentValue());
        }

    public void setDataCompleteListener(DataCompleteListener dataCompleteListener) {
            this.dataCompleteListener = dataCompleteListener;
        }

    /**
     * Returns the dial's current float without rounding, unlike the one-decimal value that the
     * blood-fat dialog returns.
     */
    public float getBsValue(){
            return note_bs.getCurrentValue();
        }
    public interface DataCompleteListener{
            void setComplete();
        }
}
