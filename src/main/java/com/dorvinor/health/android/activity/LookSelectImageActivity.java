/*
 * Shows one or more images full screen in a swipeable pager, taking image paths from the launching
 * intent. onCreate prefers the "select_images" list and falls back to the single "picPath" string.
 * It builds one LookSelectImageFragment per path into the fragments list, and PictureAdapter pages
 * over that same list. When both extras are missing or empty it only shows a toast and attaches no
 * adapter. Page-view analytics start in onResume and end in onPause.
 */
package com.dorvinor.health.android.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.dorvinor.health.android.fragment.LookSelectImageFragment;
import com.dorvinor.health.android.utils.MsgUtil;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 放大查看选择的图片
 * 这个Activity用来浏览图片
 */
public class LookSelectImageActivity extends BaseActivity {

    private ViewPager vp_picture;
    private String picPath;
    private ArrayList<String> select_images;
    /**
     * Owned by the activity and read directly by PictureAdapter, so its order is the page order
     * and its size is the page count.
     */
    private List<LookSelectImageFragment> fragments = new ArrayList<>();

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("LookSelectImageActivity");
        MobclickAgent.onResume(this);
        TCAgent.onPageStart(this, "LookSelectImageActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("LookSelectImageActivity");
        MobclickAgent.onPause(this);
        TCAgent.onPageEnd(this, "LookSelectImageActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look_select_image);

        picPath = getIntent().getStringExtra("picPath");
        select_images = (ArrayList<String>) getIntent().getSerializableExtra("select_images");
        vp_picture = (ViewPager) findViewById(R.id.vp_picture);

        // Lands here when both sources are empty, e.g. no "select_images" extra and a picPath of
        // "", which leaves the pager without an adapter.
        if ((select_images == null || select_images.size() == 0) && (picPath == null || "".equals(picPath))) {

            MsgUtil.ToastShort("图片显示错误");
            return;

        } else {

            // A non-empty list wins even when picPath is also set; three paths give three pages.
            if (select_images != null && select_images.size() != 0) {
                for (String path : select_images) {
                    fragments.add(new LookSelectImageFragment(path));
                }
            } else {
                fragments.add(new LookSelectImageFragment(picPath));
            }

            vp_picture.setAdapter(new PictureAdapter(getSupportFragmentManager()));
        }
    }

    private class PictureAdapter extends FragmentPagerAdapter {

        public PictureAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }
}
