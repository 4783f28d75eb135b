/*
 * Builds a tabbed pager whose pages depend on the "position" argument. Groups 0 and 3 give four
 * tabs each, and groups 1, 2 and 4 give one tab each. Titles and fragments are added in pairs to
 * two parallel lists, which MyAdapter reads by the same index. A start tab stored by
 * setCurrentPage is applied in initView. Each page selection copies the title to the host
 * HealthMeasureActivity and toggles its help text.
 */
package com.dorvinor.health.android.fragment.fragment5.health;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.activity5.HealthMeasureActivity;
import com.dorvinor.health.android.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目名称：慢病监测
 * 类描述： 超标监测页
 */
public class ExcessiveFragment extends BaseFragment {
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * -1 means no start page was requested.
     */
    private int currentIndex = -1;
    private List<String> titleList = new ArrayList<>();//存标题内容的集合
    /**
     * Kept index-aligned with titleList.
     */
    public List<Fragment> fragmentList = new ArrayList<>();//存页面Fragment的集合

    /**
     * Title of the selected tab; it starts as the first tab.
     */
    public String currentTitle;

    @Override
    public View onCreateView_(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_excessive, container, false);

        return rootView;
    }

    @Override
    public void initView() {
        mTabLayout = (TabLayout) getView().findViewById(R.id.mTabLayout);
        mViewPager = (ViewPager) getView().findViewById(R.id.mViewPager);
        // The arguments must hold a position from 0 to 4. Any other value leaves titleList empty,
        // and titleList.get(0) below then throws.
        int position = getArguments().getInt("position");
        initFragment(position);
        currentTitle=titleList.get(0);
        mViewPager.setAdapter(new MyAdapter(getChildFragmentManager(), titleList, fragmentList));
        mTabLayout.setupWithViewPager(mViewPager);
        // The jump happens without animation and before the listener below is added, so the host
        // activity is not updated for this initial page.
        if (currentIndex != -1) {
            mViewPager.setCurrentItem(currentIndex, false);
            currentTitle=titleList.get(currentIndex);

        }
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentTitle = titleList.get(position);
                // The host must be a HealthMeasureActivity, or this cast throws
                // ClassCastException.
                HealthMeasureActivity activity=((HealthMeasureActivity) getActivity());

                activity.currentTitle=titleList.get(position);

                // The help text shows only for these three titles. For example, selecting the
                // fourth tab of group 0 hides it.
                if (currentTitle.equals("血压") || currentTitle.equals("血糖")
                        || currentTitle.equals("美颜")) {
                    activity.tv_help.setVisibility(View.VISIBLE);
                }else {
                    activity.tv_help.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Each title is added just before its fragment, so both lists share indices. In case 3, index
     * 1 is the BalanceTestFragment with category "5".
     */
    private void initFragment(int position) {
        switch (position) {
            case 0:
                titleList.add("血压");
                fragmentList.add(new BpMonitorFragment());
                titleList.add("血糖");
                fragmentList.add(new BsMonitorFragment());
                titleList.add("血脂");
                fragmentList.add(new BfMonitorFragment());
                titleList.add("心脑血管");
                fragmentList.add(new BloodMonitorFragment());
                break;

            case 1:
                titleList.add("美颜");
                fragmentList.add(new YanzhiMonitorFragment());
                break;

            case 2:
                titleList.add("长谷川式简易痴呆评价法");
                fragmentList.add(new DementiaEvaluationFragment());
                break;

            case 3:
                titleList.add("体重");

                fragmentList.add(new WeightMonitorFragment());

                titleList.add("平衡性");
                BalanceTestFragment balanceTestFragment = new BalanceTestFragment();
                // Each BalanceTestFragment receives its tab title as "name" plus a category code
                // string.
                Bundle bundle1 = new Bundle();
                bundle1.putString("name", "平衡性");
                bundle1.putString("category", "5");
                balanceTestFragment.setArguments(bundle1);
                fragmentList.add(balanceTestFragment);

                titleList.add("肌肉适能");
                BalanceTestFragment balanceTestFragment3 = new BalanceTestFragment();
                Bundle bundle3 = new Bundle();
                bundle3.putString("name", "肌肉适能");
                bundle3.putString("category", "2");
                balanceTestFragment3.setArguments(bundle3);
                fragmentList.add(balanceTestFragment3);

                titleList.add("柔韧性");
                BalanceTestFragment balanceTestFragment4 = new BalanceTestFragment();
                Bundle bundle4 = new Bundle();
                bundle4.putString("name", "柔韧性");
                bundle4.putString("category", "3");
                balanceTestFragment4.setArguments(bundle4);
                fragmentList.add(balanceTestFragment4);
                break;
            case 4:
                titleList.add("心肺适能");

                BalanceTestFragment balanceTestFragment2 = new BalanceTestFragment();
                Bundle bundle2 = new Bundle();
                bundle2.putString("name", "心肺适能");
                bundle2.putString("category", "1");
                balanceTestFragment2.setArguments(bundle2);
                fragmentList.add(balanceTestFragment2);
                break;
        }
    }

    @Override
    public void delayLoad() {

    }

    /**
     * Only stores the index, which takes effect when initView runs, so call this before then.
     */
    public void setCurrentPage(int position) {
        currentIndex = position;
    }

    /**
     * Shares the fragment's own lists and returns the prebuilt fragment instances rather than
     * creating new ones.
     */
    public class MyAdapter extends FragmentPagerAdapter {
        private FragmentManager fm;
        private List<String> titleList;
        private List<Fragment> fragmentList;

        public MyAdapter(FragmentManager fm, List<String> titleList, List<Fragment> fragmentList) {
            super(fm);
            this.fm = fm;
            this.titleList = titleList;
            this.fragmentList = fragmentList;
        }

        @Override
        public Fragment getItem(int position) {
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
