/*
 * Hosts ChatZeroFragment and FAQFragment as the two pages of a ViewPager, kept in step with two
 * radio buttons. A button click moves the pager to its page, and a page change checks the matching
 * button. The child fragments are created in initData and served to a FragmentPagerAdapter from
 * the fragments list, whose order sets each page's position.
 */
package com.dorvinor.health.android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.dorvinor.health.android.activity.R;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class CommunityFragment extends BaseFragment implements View.OnClickListener,ViewPager.OnPageChangeListener {
	private RadioButton rb_chat_zero;
	private RadioButton rb_faq;
	private RadioButton rb_information;
	public ViewPager vp_commuity;
	/**
	 * Order sets pager positions: chat at 0, FAQ at 1, matching onClick and onPageSelected.
	 */
	private List<Fragment> fragments = new ArrayList<>();
	
	public ChatZeroFragment chatZeroFragment;
	public FAQFragment faqFragment;
	public InformationFragment informationFragment;
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("社区页面");
		MobclickAgent.onResume(getContext());
		TCAgent.onPageStart(getContext(), "社区页面");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("社区页面");
		MobclickAgent.onPause(getContext());
		TCAgent.onPageEnd(getContext(), "社区页面");
	}

	@Override
	public View onCreateView_(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return View.inflate(getActivity(), R.layout.fragment_community, null);
	}
	
	@Override
	public void initView() {
		rb_chat_zero = (RadioButton) getView().findViewById(R.id.rb_chat_zero);
		rb_chat_zero.setOnClickListener(this);
		rb_faq = (RadioButton) getView().findViewById(R.id.rb_faq);
		rb_faq.setOnClickListener(this);
		vp_commuity = (ViewPager) getView().findViewById(R.id.vp_commuity);
		// The limit of 4 is larger than the two pages, so both stay loaded while the user switches
		// tabs.
		vp_commuity.setOffscreenPageLimit(4);
		vp_commuity.addOnPageChangeListener(this);
		
	}
	
	@Override
	public void delayLoad() {
		initData();
	}
	
	/**
	 * Existing instances are reused if already set; each call appends them to fragments again.
	 */
	private void initData(){
		if (chatZeroFragment == null) {
			chatZeroFragment = new ChatZeroFragment();
		}
		fragments.add(chatZeroFragment);
		if (faqFragment == null) {
			faqFragment = new FAQFragment();
		}
		fragments.add(faqFragment);

		// getChildFragmentManager is used because the pages are nested inside this fragment.
		vp_commuity.setAdapter(new MyAdapter(getChildFragmentManager()));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.rb_chat_zero:
			vp_commuity.setCurrentItem(0);
			break;
		case R.id.rb_faq:
			vp_commuity.setCurrentItem(1);
			break;
		default:
			break;
		}
	}

	private class MyAdapter extends FragmentPagerAdapter {

		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int postision) {
			return fragments.get(postision);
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
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Checks the button of the selected page so a swipe updates the tab bar; other positions
		// are ignored.
		switch (position) {
		case 0:
			rb_chat_zero.setChecked(true);
			break;
		case 1:
			rb_faq.setChecked(true);
			break;

		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	
	}
}
