/*
 * A RecyclerView decoration that reserves dividerHeight pixels under each row and paints a light
 * grey bar into that gap before the rows are drawn.
 */
package com.dorvinor.health.android.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A one-pixel grey line below every row of a vertical list.
 */
public class SimpleDividerDecoration extends RecyclerView.ItemDecoration {

    private Paint dividerPaint = new Paint();
    private int dividerHeight;

    public SimpleDividerDecoration(Context context) {
        dividerPaint.setColor(Color.parseColor("#E5E5E5"));
        // Half a dp can round to 0 pixels: at density 0.75, 0.5 * 0.75 + 0.5 = 0.875, which
        // becomes 0, so max keeps the line at least 1 pixel tall.
        dividerHeight = Math.max(1, DensityUtil.dip2px(context, 0.5f));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = dividerHeight;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        // Only attached children are visited, and each bar starts at the child's bottom, inside
        // the space getItemOffsets reserved.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            float top = child.getBottom();
            c.drawRect(left, top, right, top + dividerHeight, dividerPaint);
        }
    }
}
