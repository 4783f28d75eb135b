/*
 * Draws a thin black line along the bottom edge of an edit field, on top of the standard EditText
 * drawing.
 */
package com.dorvinor.health.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

public class MyEditText extends EditText{
    public MyEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mpoint.setStyle(Paint.Style.STROKE);
        mpoint.setColor(Color.BLACK);
    }

    /**
     * Initialized before the constructor body runs, so the constructor can style it; the default
     * stroke width of 0 draws a hairline.
     */
    private Paint mpoint = new Paint();

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawLine(0,this.getHeight()-1,this.getWidth()-1,this.getHeight()-1,mpoint);
    }
}
