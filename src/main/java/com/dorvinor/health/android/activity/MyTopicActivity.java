/*
 * Shows two tabs of conversation lists, each backed by a ConversationFragment built with its own
 * type string. initView fills the activity's fragment list first. It then gives the ViewPager an
 * adapter that reads that list, and finally links the TabLayout, which takes its tab titles from
 * the adapter. Page visits are reported from onResume and onPause.
 */
package com.dorvinor.health.android.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.dorvinor.health.android.fragment.ConversationFragment;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的话题
 */
public class MyTopicActivity extends BaseActivity {

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
	
    /**
     * Shared with the inner adapter: list index equals pager position, so the order used in
     * initView fixes which fragment sits under which tab.
     */
    private List<ConversationFragment> fragments = new ArrayList<ConversationFragment>(2);

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MyTopic");
        MobclickAgent.onResume(this);
        TCAgent.onPageStart(this,"MyTopic");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyTopic");
        MobclickAgent.onPause(this);
        TCAgent.onPageEnd(this,"MyTopic");
    }
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_topic);
		initView();
	}


	private void initView() {
		setThisTitle("我的话题");
		mViewPager = (ViewPager) findViewById(R.id.mViewPager);
		fragments.add(new ConversationFragment("1,4"));
		fragments.add(new ConversationFragment("2"));
		// The adapter is set only after both fragments are added, since the pager reads getCount,
		// the list size, as soon as it has an adapter.
		mViewPager.setAdapter(new ConversationPagerAdapter(getSupportFragmentManager()));
		
        mTabLayout = (TabLayout) findViewById(R.id.mTabLayout);
        mTabLayout.setupWithViewPager(mViewPager);
	}
	
    /**
     * 话题信息分页
     */
    private class ConversationPagerAdapter extends FragmentPagerAdapter {

        public ConversationPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position 0 holds the first fragment, the one with type "1,4"; every other position
            // gets the second title.
            return position == 0 ? "广场" : "问吧";
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
