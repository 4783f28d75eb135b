/*
 * Shows one sport passed in the intent as three tabs: video, key points and reviews. initView
 * reads the sport and finds the views, then initData builds matching lists of titles and
 * fragments. A FragmentPagerAdapter serves both lists by position, and the TabLayout follows the
 * ViewPager. Every fragment gets the same intent extras.
 */
package com.dorvinor.health.android.activity.activity4.sports;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.entity.bean.SportResult;
import com.dorvinor.health.android.fragment.fragment4.sportChufang.EvaluateFragment;
import com.dorvinor.health.android.fragment.fragment4.sportChufang.VideoFragment;
import com.dorvinor.health.android.fragment.fragment4.sportChufang.YaolingFragment;

import java.util.ArrayList;
import java.util.List;

public class DetailActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    private List<String> titleList;
    private List<Fragment> fragmentList;

    private SportResult.SportList sportData;

    private VideoFragment videoFragment;
    private YaolingFragment yaolingFragment;
    private EvaluateFragment evaluateFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        initView();
        initData();
    }

    private void initView() {
        // The caller must put a SportResult.SportList under "sportData". If it is missing,
        // getSportName on the next line throws.
        sportData = (SportResult.SportList) getIntent().getSerializableExtra("sportData");

        setThisTitle(sportData.getSportName());

        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
    }

    private void initData() {
        titleList = new ArrayList<>();
        titleList.add("视频");
        titleList.add("要领");
        titleList.add("评价");

        fragmentList = new ArrayList<>();

        videoFragment = new VideoFragment();
        // All three fragments get the activity's extras, including "sportData", so each reads the
        // same sport.
        videoFragment.setArguments(getIntent().getExtras());
        yaolingFragment = new YaolingFragment();
        yaolingFragment.setArguments(getIntent().getExtras());
        evaluateFragment = new EvaluateFragment();
        evaluateFragment.setArguments(getIntent().getExtras());

        fragmentList.add(videoFragment);
        fragmentList.add(yaolingFragment);
        fragmentList.add(evaluateFragment);

        // A limit of 3 is more than the number of pages, so all three fragments stay alive while
        // switching tabs.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onBackPressed() {
        // Back is handed entirely to VideoFragment. super.onBackPressed is not called, so whatever
        // back does here depends on that fragment's method.
        videoFragment.onBackPressed();
    }

    public class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // titleList and fragmentList are filled in the same order, and getPageTitle uses the
            // same position. Reordering one list without the other mislabels tabs.
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titleList.get(position);
        }
    }
}
