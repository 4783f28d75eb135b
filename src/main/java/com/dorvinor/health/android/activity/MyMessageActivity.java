/*
 * Hosts three MessageFragment tabs, built with codes "1", "2" and "3", in a ViewPager linked to a
 * TabLayout. An optional "infotypecls" intent extra, 1-based, chooses the tab shown first.
 */
package com.dorvinor.health.android.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;

import com.dorvinor.health.android.fragment.BaseFragment;
import com.dorvinor.health.android.fragment.MessageFragment;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class MyMessageActivity extends BaseActivity {

	/**
	 * Filled once in initView; the pager adapter serves these instances by index, so list order
	 * fixes tab order.
	 */
	private List<BaseFragment> fragments = new ArrayList<BaseFragment>(3);
	private ViewPager mViewPager;
	private TabLayout mTabLayout;

	private String infotypecls;


	@Override
	protected void onResume() {
		super.onResume();
		// 页面统计
		MobclickAgent.onPageStart("MyMessage");
		MobclickAgent.onResume(this);
		TCAgent.onPageStart(this, "MyMessage");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyMessage");
		MobclickAgent.onPause(this);
		TCAgent.onPageEnd(this, "MyMessage");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_message);
		infotypecls = getIntent().getStringExtra("infotypecls");
		// String concatenation logs "null" when the extra is absent.
		Log.e("MyMessageActivity", infotypecls+"");
		initView();

	}

	private void initView() {
		setThisTitle("消息");
		mViewPager = (ViewPager) findViewById(R.id.mViewPager);

		fragments.add(new MessageFragment("1"));
		fragments.add(new MessageFragment("2"));
		fragments.add(new MessageFragment("3"));
		mViewPager.setAdapter(new MessagePagerAdapter(getSupportFragmentManager()));
		mTabLayout = (TabLayout) findViewById(R.id.mTabLayout);
		// Linked after setAdapter, so the tabs take their labels from getPageTitle.
		mTabLayout.setupWithViewPager(mViewPager);
		if(infotypecls != null){
			// The extra must be numeric: "2" selects index 1, the second tab, and a non-numeric
			// value makes parseInt throw NumberFormatException.
			mViewPager.setCurrentItem(Integer.parseInt(infotypecls)-1);
		}
	
	}


	private class MessagePagerAdapter extends FragmentPagerAdapter {

		public MessagePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Positions 0 to 2 match the fragment order; any other position falls back to the
			// superclass title.
			switch (position) {
			case 0:
				return "推送消息";
			case 1:
				return "预警消息";
			case 2:
				return "平台消息";	
			}
			return super.getPageTitle(position);
		}

		@Override
		public Fragment getItem(int position) {
			// The same prebuilt fragment is returned for a position on every call.
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

	}



}
