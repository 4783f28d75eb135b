package com.dorvinor.health.android.view.adress;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The wheel of view.WheelView, under the name this package's listeners take.
 */
public class WheelView extends com.dorvinor.health.android.view.WheelView.WheelView {

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
