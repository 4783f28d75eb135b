/*
 * Builds five tabs by appending titles and fragments in matching order, so index i of titleList,
 * fragmentList and the pager refer to the same tab. FocusPagerAdapter serves those prebuilt
 * fragment instances and the TabLayout takes its labels from it. viewPager is public so other code
 * can read the current page, and results from the follow screens trigger a refresh of the visible
 * fragment.
 */
package com.dorvinor.health.android.activity.activity4;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.fragment.BaseFragment;
import com.dorvinor.health.android.fragment.fragment4.myFocus.CircleFragment;
import com.dorvinor.health.android.fragment.fragment4.myFocus.DarenFragment;
import com.dorvinor.health.android.fragment.fragment4.myFocus.ExpertFragment;
import com.dorvinor.health.android.fragment.fragment4.myFocus.LessonFragment;
import com.dorvinor.health.android.fragment.fragment4.myFocus.UserFragment;
import com.dorvinor.health.android.utils.ConstantUtil;
import com.dorvinor.health.android.view.SuperRefreshLayout;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的关注: one tab each for the users, circles, experts, talents and lessons I follow.
 * MyAtentionAdapter reads viewPager to know which kind a row is: 0 users, 4 lessons.
 */
public class MyFocusActivity extends BaseActivity {
    public ViewPager viewPager;
    private TabLayout tl_title;
    /**
     * Parallel to fragmentList: getPageTitle(i) returns the title added alongside fragmentList(i).
     */
    private List<String> titleList = new ArrayList<String>();
    private List<BaseFragment> fragmentList = new ArrayList<BaseFragment>();

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MyFocusActivity");
        MobclickAgent.onResume(this);
        TCAgent.onPageStart(this, "MyFocusActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyFocusActivity");
        MobclickAgent.onPause(this);
        TCAgent.onPageEnd(this, "MyFocusActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_focus);
        setThisTitle("我的关注");
        // These adds fix the tab order; reordering them shifts every tab index, including the ones
        // row adapters read from viewPager.
        titleList.add("用户");
        fragmentList.add(new UserFragment());
        titleList.add("圈子");
        fragmentList.add(new CircleFragment());
        titleList.add("专家");
        fragmentList.add(new ExpertFragment());
        titleList.add("达人");
        fragmentList.add(new DarenFragment());
        titleList.add("课堂");
        fragmentList.add(new LessonFragment());

        tl_title = (TabLayout) findViewById(R.id.tl_title);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // Keeps one page on each side of the current one alive; farther fragments may have their
        // views torn down.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(new FocusPagerAdapter(getSupportFragmentManager()));
        // Comes after setAdapter so the tabs are built from the adapter's titles.
        tl_title.setupWithViewPager(viewPager);
    }

    /**
     * A follow or unfollow made on the opened screen reloads the current tab.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both RESULT_OK and the literal code 118 count as a change, and any other code or request
        // leaves the tab as it is. The cast assumes every tab fragment implements
        // OnSuperRefreshListener; getCurrentItem picks the tab on screen when the result arrives,
        // e.g. index 1 refreshes CircleFragment.
        if ((requestCode == ConstantUtil.REQUEST_PERSONAL_ATENTION_CRICLE || requestCode == ConstantUtil.REQUEST_PERSONAL_ATENTION_USER) && (resultCode == RESULT_OK || resultCode == 118)) {
            ((SuperRefreshLayout.OnSuperRefreshListener) fragmentList.get(viewPager.getCurrentItem())).onRefresh();
        }
    }

    private class FocusPagerAdapter extends FragmentPagerAdapter {

        public FocusPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the same instance each time; FragmentPagerAdapter asks for it only when it
            // holds no fragment for that position.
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
