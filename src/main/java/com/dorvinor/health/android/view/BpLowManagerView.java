/*
 * Replaces the base scale with 40–120 mmHg and its borders once the base constructor has run. It
 * then moves the pointer from the base scale's 60 to this scale's 40.
 */
package com.dorvinor.health.android.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The bar of BpManagerView on the diastolic pressure scale.
 */
public class BpLowManagerView extends BpManagerView {

    public BpLowManagerView(Context context) {
        this(context, null);
    }

    public BpLowManagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        minValue = 40;
        maxValue = 120;
        borders = new int[]{60, 80, 90, 100, 110};
        setCurrentValue(minValue);
    }
}
