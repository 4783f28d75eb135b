/*
 * Draws a dial for an elapsed time given in minutes: a grey ring with sixty ticks, then a coloured
 * arc and hand for the fraction of the current minute. setCurrentProgress stores the value and
 * redraws, and only the fractional part of that value affects the drawing.
 */
package com.dorvinor.health.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A stopwatch dial: sixty ticks, and an arc and hand that go once round per minute of the
 * elapsed time.
 */
public class ClockView extends View {

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF arcRect = new RectF();
    /**
     * Elapsed time in minutes, e.g. 1.5 after 90 seconds.
     */
    private double currentProgress;

    public ClockView(Context context) {
        super(context);
    }

    public ClockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCurrentProgress(double currentProgress) {
        this.currentProgress = currentProgress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Taking 4dp off the smaller half-size keeps the stroke inside the view; a view too small
        // for that draws nothing.
        float radius = Math.min(cx, cy) - 4 * density;
        if (radius <= 0) {
            return;
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2 * density);
        mPaint.setColor(Color.parseColor("#CCCCCC"));
        canvas.drawCircle(cx, cy, radius, mPaint);
        for (int i = 0; i < 60; i++) {
            double angle = Math.PI * 2 * i / 60;
            // Every fifth tick is twice as long, marking the twelve five-second steps.
            float tick = (i % 5 == 0 ? 10 : 5) * density;
            // Angles run clockwise from twelve o'clock, which is why x uses sin and y subtracts
            // cos.
            canvas.drawLine((float) (cx + (radius - tick) * Math.sin(angle)), (float) (cy - (radius - tick) * Math.cos(angle)),
                    (float) (cx + radius * Math.sin(angle)), (float) (cy - radius * Math.cos(angle)), mPaint);
        }
        // Only the part of the current minute counts, e.g. 1.5 gives 0.5 * 360 = 180 degrees, an
        // arc from the top down to the bottom; a whole minute gives 0 and an empty arc.
        float sweep = (float) ((currentProgress - Math.floor(currentProgress)) * 360);
        mPaint.setColor(Color.parseColor("#3BB4A8"));
        mPaint.setStrokeWidth(4 * density);
        arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // Canvas angles start at three o'clock, so -90 starts the arc at twelve.
        canvas.drawArc(arcRect, -90, sweep, false, mPaint);
        double handAngle = Math.toRadians(sweep);
        canvas.drawLine(cx, cy, (float) (cx + (radius - 14 * density) * Math.sin(handAngle)),
                (float) (cy - (radius - 14 * density) * Math.cos(handAngle)), mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(cx, cy, 4 * density, mPaint);
    }
}
