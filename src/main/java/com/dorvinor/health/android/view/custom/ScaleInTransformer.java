package com.dorvinor.health.android.view.custom;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Pager transformer that shrinks the pages beside the current one down to minScale.
 */
public class ScaleInTransformer implements ViewPager.PageTransformer {

    private float minScale;

    public ScaleInTransformer(float minScale) {
        this.minScale = minScale;
    }

    @Override
    public void transformPage(View page, float position) {
        float scale = minScale;
        if (position > -1 && position < 1) {
            // position is 0 for the current page and ±1 for its neighbours.
            scale = minScale + (1 - minScale) * (1 - Math.abs(position));
        }
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
