/*
 * Help dialog that shows three images in a swipeable ViewPager with a close button that dismisses
 * it. Pages are spaced by a margin derived from the screen width and drawn through
 * ScaleInTransformer.
 */
package com.dorvinor.health.android.activity.activity4.mask;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.utils.UnitConversionUtils;
import com.dorvinor.health.android.view.custom.ScaleInTransformer;

/**
 * 面膜使用帮助 弹框
 */
public class DialogSkinCareDialog extends Dialog {


    /**
     * Kept so onCreate can create page views and read display metrics.
     */
    private Context context;
    private ImageView btn_close;
    /**
     * Array order is page order, and the pager's page count is this array's length.
     */
    int[] imgRes = new
            int[]{
            R.drawable.icon_mask_helper1
            , R.drawable.icon_mask_helper2
            , R.drawable.icon_mask_helper3,
    };


    public DialogSkinCareDialog(Context context) {
        super(context, R.style.MyDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_skin_care_tip);
        btn_close = (ImageView) findViewById(R.id.bt_skin_care_tip_close);
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ViewPager viewpager = (ViewPager) findViewById(R.id.viewpager);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Margin is half the screen width minus 120dp in pixels. If dip2px returns 360 for 120dp,
        // a 1080-pixel-wide screen gives 540 − 360 = 180 pixels. It goes negative when half the
        // width is under 120dp.
        viewpager.setPageMargin(dm.widthPixels / 2 - UnitConversionUtils.dip2px(context, 120.0F));
        // Up to three pages are kept on each side of the current one, so with three images every
        // page stays built.
        viewpager.setOffscreenPageLimit(3);
        viewpager.setAdapter(new PagerAdapter() {
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each page is a new ImageView stretched to fit. The view itself is returned as
                // the page key, which is why isViewFromObject compares identity.
                ImageView view = new ImageView(context);
                view.setScaleType(ImageView.ScaleType.FIT_XY);
                view.setImageResource(imgRes[position]);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes exactly the view that instantiateItem returned for this page.
                container.removeView((View) object);
            }

            @Override
            public int getCount() {
                return imgRes.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        // The true argument reverses the drawing order of pages.
        viewpager.setPageTransformer(true, new ScaleInTransformer(0.7F));
    }
}
