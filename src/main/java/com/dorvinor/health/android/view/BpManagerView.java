/*
 * Draws a blood pressure bar split into six coloured grades, with each border labelled by its
 * value and a pointer bitmap above the bar at the current value. The scale fields are protected,
 * so a subclass can set other ends and borders in its constructor. All positions come from xOf.
 */
package com.dorvinor.health.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.utils.DensityUtil;

/**
 * 血压管理定制View: a coloured bar of the systolic pressure grades (low, ideal, normal high,
 * grade 1, 2 and 3 hypertension) with a pointer at the current value.
 */
public class BpManagerView extends View {
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * There are six colours for five borders: each border closes one segment, and the last segment
     * runs to the right end.
     */
    private String[] colors = {"#D0EBE9", "#D0DDEB", "#DBD0EB", "#EBD0DA", "#DDBBAE", "#E07368"};
    /**
     * Values at the bar ends and at the five grade borders, in mmHg.
     */
    protected int minValue = 60;
    protected int maxValue = 200;
    protected int[] borders = {90, 120, 140, 160, 180};
    private double currentValue;
    private int viewHeight;

    public BpManagerView(Context context) {
        this(context, null);
    }

    public BpManagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewHeight = DensityUtil.dip2px(context, 10);
        currentValue = minValue;
    }

    /**
     * 设置当前血压值; values outside the scale sit at its ends.
     */
    public void setCurrentValue(double value) {
        // The value is clamped to whatever scale is set at the time of the call, e.g. 250 becomes
        // 200 and 40 becomes 60 on the default scale.
        currentValue = Math.max(minValue, Math.min(maxValue, value));
        invalidate();
    }

    private float xOf(double value, float left, float right) {
        // Values map linearly to x: with left 10, right 310 and the default 60–200 scale, a value
        // of 130 gives 10 + 300 * 70 / 140 = 160.
        return (float) (left + (right - left) * (value - minValue) / (maxValue - minValue));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // A 10dp inset at each end leaves room for the pointer and the labels centred on the end
        // values.
        float left = DensityUtil.dip2px(getContext(), 10);
        float right = getWidth() - left;
        float top = (getHeight() - viewHeight) / 2f;
        float bottom = top + viewHeight;
        // 分段绘制颜色条
        mPaint.setStyle(Paint.Style.FILL);
        float start = left;
        for (int i = 0; i < colors.length; i++) {
            float end = i < borders.length ? xOf(borders[i], left, right) : right;
            mPaint.setColor(Color.parseColor(colors[i]));
            canvas.drawRect(start, top, end, bottom, mPaint);
            start = end;
        }
        // 绘制分界数字
        mPaint.setColor(Color.parseColor("#7F7F7F"));
        mPaint.setTextSize(DensityUtil.sp2px(getContext(), 13));
        Rect rect = new Rect();
        mPaint.getTextBounds("9", 0, 1, rect);
        for (int border : borders) {
            String text = String.valueOf(border);
            // Each label is centred on its border. Its baseline sits 5dp below the bar plus the
            // height of a digit, so the tops of the digits start about 5dp under the bar.
            canvas.drawText(text, xOf(border, left, right) - mPaint.measureText(text) / 2,
                    bottom + DensityUtil.dip2px(getContext(), 5) + rect.height(), mPaint);
        }
        // 绘制当前值指针
        Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.location);
        if (bitmap != null) {
            // The pointer's bottom edge rests on the top of the bar, centred on the current value.
            canvas.drawBitmap(bitmap, xOf(currentValue, left, right) - bitmap.getWidth() / 2f, top - bitmap.getHeight(), mPaint);
        }
    }
}
