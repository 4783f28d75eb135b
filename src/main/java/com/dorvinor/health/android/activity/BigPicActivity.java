/*
 * Shows a full-screen pager of pictures from the comma-separated "pictures" intent extra, starting
 * at the "position" extra. Each non-empty name becomes a BigPicFragment whose URL is
 * HApplication.BASE_PICTURE_URL plus the name. PictureAdapter serves pages from the shared
 * fragments list. tv_num shows "current / total" and is updated in onPageSelected.
 */
package com.dorvinor.health.android.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.fragment.BigPicFragment;
import com.dorvinor.health.android.utils.MsgUtil;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class BigPicActivity extends AppCompatActivity  implements  ViewPager.OnPageChangeListener{
    private ViewPager mViewPager;
    private String pictures;
    private List<BigPicFragment> fragments = new ArrayList<BigPicFragment>();
    private int position;
    private TextView tv_num;
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("BigPic");
        MobclickAgent.onResume(this);
        TCAgent.onPageStart(this, "BigPic");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("BigPic");
        MobclickAgent.onPause(this);
        TCAgent.onPageEnd(this, "BigPic");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_pic);
        pictures = getIntent().getStringExtra("pictures");
        position = getIntent().getIntExtra("position", 0);
        initView();
    }

    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.mViewPager);
        mViewPager.addOnPageChangeListener(this);
        tv_num = (TextView) findViewById(R.id.tv_num);

        // A missing extra shows an error toast and is treated as an empty list. Splitting "" gives
        // one empty element, which is skipped, so the pager has no pages and the counter reads "1
        // / 0".
        if (pictures == null) {
            MsgUtil.ToastShort("错误!");
            pictures = "";
        }
        // For example, "a.jpg,,b.jpg" splits into three elements, and the empty middle one is
        // skipped, giving two fragments.
        String[] pictureArr = pictures.split(",");
        for (int i = 0; i < pictureArr.length; i++) {
            if(!"".equals(pictureArr[i])) {
                fragments.add(new BigPicFragment(HApplication.BASE_PICTURE_URL + pictureArr[i]));
            }
        }
        tv_num.setText(1 + " / " + fragments.size());
        mViewPager.setAdapter(new PictureAdapter(getSupportFragmentManager()));
        // An out-of-range start index falls back to the first page. For example, position 5 with 3
        // pictures becomes 0.
        if (position >= fragments.size()) {
            position = 0;
        }
        mViewPager.setCurrentItem(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The page index is zero-based, so 1 is added for display: index 1 of 3 pictures reads "2
        // / 3".
        String text = (position + 1) + " / " + fragments.size();
        tv_num.setText(text);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    /**
     * Reads the activity's fragments list directly, so the page count always equals the list size.
     */
    private class PictureAdapter extends FragmentPagerAdapter {

        public PictureAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

}
