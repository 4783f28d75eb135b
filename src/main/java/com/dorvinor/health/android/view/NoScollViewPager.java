package com.dorvinor.health.android.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The same pager as NoScrollViewPager, under the name one screen uses.
 */
public class NoScollViewPager extends NoScrollViewPager {

    public NoScollViewPager(Context context) {
        super(context);
    }

    public NoScollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
