/*
 * Draws five star shapes in a row, each grey with a gold part covering its share of the rating,
 * and turns touches into a whole-star rating. setStar clamps the value and redraws, onDraw builds
 * one star path per cell through makeStar, and touches set the rating through setStar and notify
 * the listener when the finger lifts.
 */
package com.dorvinor.health.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Five stars for a rating from 0 to 5; touching a star sets the rating to it and tells the
 * listener.
 */
public class StarView extends View {

    private static final int STAR_COUNT = 5;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path starPath = new Path();
    private float star;
    private OnstarListener onstarListener;

    public StarView(Context context) {
        super(context);
    }

    public StarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStar(float star) {
        // Clamped to 0..5, so 7 becomes 5 and -1 becomes 0.
        this.star = Math.max(0, Math.min(STAR_COUNT, star));
        invalidate();
    }

    public float getStar() {
        return star;
    }

    public void setOnstarListener(OnstarListener onstarListener) {
        this.onstarListener = onstarListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The preferred size is 24dp per star, giving 120dp by 24dp, and resolveSize lets the
        // parent's spec cap or fix it.
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size * STAR_COUNT, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each cell is square: the smaller of a fifth of the width and the full height. A 300 by
        // 40 view gives cells of 40 and leaves the right side empty.
        float cell = Math.min(getWidth() / (float) STAR_COUNT, getHeight());
        for (int i = 0; i < STAR_COUNT; i++) {
            // A half rating fills the left half of its star.
            float fill = Math.max(0, Math.min(1, star - i));
            float left = i * cell;
            makeStar(left + cell / 2, getHeight() / 2f, cell * 0.45f);
            mPaint.setColor(Color.parseColor("#DDDDDD"));
            canvas.drawPath(starPath, mPaint);
            if (fill > 0) {
                canvas.save();
                canvas.clipRect(left, 0, left + cell * fill, getHeight());
                mPaint.setColor(Color.parseColor("#FFB400"));
                canvas.drawPath(starPath, mPaint);
                canvas.restore();
            }
        }
    }

    private void makeStar(float cx, float cy, float radius) {
        starPath.reset();
        // Ten points alternate between the outer radius and 0.4 of it, 36 degrees apart, starting
        // straight up at minus 90 degrees.
        for (int i = 0; i < 10; i++) {
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float r = i % 2 == 0 ? radius : radius * 0.4f;
            float x = (float) (cx + r * Math.cos(angle));
            float y = (float) (cy + r * Math.sin(angle));
            if (i == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE
                || event.getAction() == MotionEvent.ACTION_UP) {
            float cell = Math.min(getWidth() / (float) STAR_COUNT, getHeight());
            // A touch anywhere on a star selects that whole star; at least one star stays.
            int touched = (int) Math.ceil(event.getX() / cell);
            setStar(Math.max(1, Math.min(STAR_COUNT, touched)));
            if (event.getAction() == MotionEvent.ACTION_UP && onstarListener != null) {
                // Only the lift calls the listener, so a drag across the stars reports once.
                onstarListener.Start();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    public interface OnstarListener {
        void Start();
    }
}
