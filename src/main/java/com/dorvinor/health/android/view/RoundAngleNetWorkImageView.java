/*
 * Clips everything the Volley network image view draws to a rectangle with rounded corners.
 */
package com.dorvinor.health.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * Volley's NetworkImageView drawn with rounded corners.
 */
public class RoundAngleNetWorkImageView extends NetworkImageView {

    private Path clipPath = new Path();
    private float radius;

    public RoundAngleNetWorkImageView(Context context) {
        this(context, null);
    }

    public RoundAngleNetWorkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The corner radius is 8dp in pixels, so at density 2 it is 16px.
        radius = 8 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt on every draw because the view's size can change between draws, and
        // reset drops the old rectangle.
        clipPath.reset();
        clipPath.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
    }
}
