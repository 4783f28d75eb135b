/*
 * A dialog for entering one decimal reading on a horizontal dial, reusing the glucose dialog's
 * layout and its note_bs dial. The dial starts at defaultValue, or at 3.0 when that is 0, and each
 * dial change updates the text readout through listener(). The commit button notifies a
 * DataCompleteListener and then dismisses the dialog. The caller reads the value with
 * getBfValue(), which rounds it to one decimal.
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

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class NoteBloodFatDialog extends Dialog implements View.OnClickListener, HorizontalDialBloodSugarView.DataChangerListener {
    private HorizontalDialBloodSugarView note_bf;
    private ImageView iv_close;
    private DataCompleteListener dataCompleteListener;
    private TextView tv_committ;
    private TextView tv_Value;
    /**
     * Locale.US fixes the decimal separator to a dot, so that the formatted text can be parsed
     * back by Double.parseDouble in getBfValue().
     */
    private DecimalFormat df = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));//格式化小数
    /**
     * A value of 0 means "no default" and selects the 3.0 start value instead, so a real reading
     * of exactly 0 cannot be preset.
     */
    private double defaultValue;

    public NoteBloodFatDialog(Context context) {
        super(context, R.style.MyDialog);
    }

    public NoteBloodFatDialog(Context context, double defaultValue) {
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
        note_bf = (HorizontalDialBloodSugarView) findViewById(R.id.note_bs);
        // The 3.0 start is applied first and then overridden when a non-zero default is given.
        note_bf.setStartData(3.0F);
        tv_Value.setText("3.0");
        if (defaultValue != 0) {
            tv_Value.setText("" + defaultValue);
            note_bf.setStartData((float) defaultValue);
        }

        note_bf.setDataChangerListener(this);
        tv_committ = (TextView) findViewById(R.id.tv_committ);
        tv_committ.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_committ:
                // The listener is only signalled; it must call getBfValue() itself, and it must do
                // so before the dialog is discarded.
                if (dataCompleteListener != null) {
                    dataCompleteListener.setComplete();
                }
                dismiss();
                break;
            case R.id.iv_close:
                dismiss();
                break;
        }
    }

    @Override
    public void listener() {
        // Called by the dial on each change. It shows the raw float rather than the one-decimal
        // form that getBfValue() returns.
        tv_Value.setText("" + note_bf.getCurrentValue());
    }

    public void setDataCompleteListener(DataCompleteListener dataCompleteListener) {
        this.dataCompleteListener = dataCompleteListener;
    }

    public double getBfValue() {
        // Rounds to one decimal by formatting and re-parsing. For example, 5.46 formats as "5.5"
        // and is returned as 5.5.
        return Double.parseDouble(df.format(note_bf.getCurrentValue()));
    }

    @Override
    public void show() {
        // The dial and readout are reset to the default on every show after super.show(), so
        // reopening the same instance discards the previous reading.
        super.show();
        tv_Value.setText(defaultValue != 0 ? "" + defaultValue : "3.0");
        note_bf.setStartData(defaultValue != 0 ? (float) defaultValue : 3.0F);
    }

    public interface DataCompleteListener {
        void setComplete();
    }
}
