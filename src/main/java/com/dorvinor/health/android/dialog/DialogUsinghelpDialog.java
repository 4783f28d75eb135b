/*
 * Shows a help dialog with swipeable pictures for one of three device types, chosen by the name
 * passed in. The constructor maps that name to a SharedPreferences file name and an image list.
 * onCreate sets up the close button and a ViewPager whose adapter builds one ImageView per image.
 * Closing by button or back key stores a flag under the member's logon id when the checkbox is
 * ticked, which callers can read to skip the dialog later.
 */
package com.dorvinor.health.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.utils.UnitConversionUtils;
import com.dorvinor.health.android.view.custom.ScaleInTransformer;

/**
 * 使用帮助
 */
public class DialogUsinghelpDialog extends Dialog {
    private Context context;
    private int[] imgRes;
    private CheckBox checkBox;
    private ImageView btn_close;
    /**
     * Name of the SharedPreferences file holding the per-user "don't show again" flag for this
     * device type.
     */
    private String sp_name;
    private String name;

    public DialogUsinghelpDialog(Context context, String name) {
        super(context, R.style.MyDialog);
        this.context = context;
        // Only the three names shown set sp_name and imgRes. Any other name leaves both null.
        switch (name) {
            case "血压仪":
                sp_name = "usinghelp_xyy";
                imgRes = new int[]{R.mipmap.icon_xueya_helper1,R.mipmap.icon_xueya_helper2,R.mipmap.icon_xueya_helper3};
                break;
            case "血糖仪":
                sp_name = "usinghelp_xty";
                imgRes = new int[]{R.mipmap.icon_xuetang_helper1,R.mipmap.icon_xuetang_helper2,R.mipmap.icon_xuetang_helper3,R.mipmap.icon_xuetang_helper4};
                break;
            case "颜值":
                sp_name = "usinghelp_yanzhi";
                imgRes = new int[]{R.drawable.icon_mask_helper1,R.drawable.icon_mask_helper2,R.drawable.icon_mask_helper3};
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_usinghelp_layout);
        checkBox = (CheckBox) findViewById(R.id.checkBox);
        btn_close = (ImageView) findViewById(R.id.bt_skin_care_tip_close);
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is written only when the box is ticked; an unticked close writes
                // nothing, so an earlier true value is never cleared.
                if (checkBox.isChecked()) {
                    // 不再提示
                    context.getSharedPreferences(sp_name, Context.MODE_PRIVATE).edit().putBoolean(HApplication.member.getUserLogonId(), true).commit();
                }
                DialogUsinghelpDialog.this.dismiss();
            }
        });

        ViewPager viewpager = (ViewPager) findViewById(R.id.viewpager);
        // The margin is half the screen width minus 120dp. For a 1080 px screen where dip2px gives
        // 360, that is 540 − 360 = 180 px between pages.
        viewpager.setPageMargin(context.getResources().getDisplayMetrics().widthPixels / 2 - UnitConversionUtils.dip2px(context, 120)); // 设置相邻两页之间的间隔
        // With three or four images, a limit of 3 pages on each side keeps every page
        // instantiated.
        viewpager.setOffscreenPageLimit(3);
        viewpager.setAdapter(new PagerAdapter() {

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Views are created on demand and removed in destroyItem, so the adapter keeps no
                // list of its own.
                ImageView view = new ImageView(context);
                view.setScaleType(ImageView.ScaleType.FIT_XY);
                view.setImageResource(imgRes[position]);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getCount() {
                return imgRes.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }
        });
        // Passing true draws pages in reverse order, so later pages are drawn beneath earlier ones
        // while ScaleInTransformer scales them.
        viewpager.setPageTransformer(true, new ScaleInTransformer(0.7f));
    }

    @Override
    public void onBackPressed() {
        // Back key follows the same rule as the close button: store the flag only if ticked, then
        // close.
        if (checkBox.isChecked()) {
            // 不再提示
            context.getSharedPreferences(sp_name, Context.MODE_PRIVATE).edit().putBoolean(HApplication.member.getUserLogonId(), true).commit();
        }
        super.onBackPressed();
    }
}
