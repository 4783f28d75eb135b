package com.dorvinor.health.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The stars of StarView for showing a rating only; touches do not change it.
 */
public class StarXianView extends StarView {

    public StarXianView(Context context) {
        super(context);
    }

    public StarXianView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
