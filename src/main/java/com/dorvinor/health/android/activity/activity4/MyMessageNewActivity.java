/*
 * Shows a three-page message pager, each page a MessageFragment built with its own argument "1",
 * "2" or "3", under a row of three text tabs with underline views and red dots. The tab can change
 * by a click on a label or by a swipe: onClick moves the pager and restyles the tabs itself, and
 * onPageSelected restyles them whenever the page actually changes. The message counts passed in
 * the intent set the starting state of two red dots, and visiting those pages hides them. onResume
 * and onPause bracket the page for both analytics agents.
 */
package com.dorvinor.health.android.activity.activity4;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.entity.MessageResult;
import com.dorvinor.health.android.fragment.BaseFragment;
import com.dorvinor.health.android.fragment.MessageFragment;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MyMessageNewActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
	private TextView tv_tuisong_red_dot;
	private TextView tv_pingtai_red_dot;
	private TextView tv_yujing_red_dot;
	private View v_tuisong_line;
	private View v_yujing_line;
	private View v_pingtai_line;
	private TextView tv_tuisong;
	private TextView tv_yujing;
	private TextView tv_pingtai;

	private ViewPager mViewPager;
	/**
	 * Filled in initView in page order; MessagePagerAdapter reads this list directly, so its size
	 * is the page count.
	 */
	private List<BaseFragment> fragments = new ArrayList<>(3);

	/**
	 * Read from the intent's "messageData" extra; initMessage reads it directly, so launching this
	 * activity requires that extra.
	 */
	private MessageResult.MessageData messageData;

	@Override
	protected void onResume(){
		super.onResume();
		// Each start call here is paired with an end call in onPause under the same page name.
		MobclickAgent.onPageStart("MyMessageNewActivity");
		MobclickAgent.onResume(this); 
		TCAgent.onPageStart(this, "MyMessageNewActivity");
	}
	
	@Override 
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyMessageNewActivity");
		MobclickAgent.onPause(this); 
		TCAgent.onPageEnd(this, "MyMessageNewActivity");
	}   
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_message_new);
		initView();
		// Read after initView so that the red dot views exist when initMessage sets them.
		messageData = (MessageResult.MessageData) getIntent().getSerializableExtra("messageData");
		initMessage();
	}

	private void initMessage() {
		// A count of zero or less hides the dot with INVISIBLE, which keeps its layout space; a
		// health count of 3 shows the dot on the yujing tab. The tuisong dot is not set here.
		if (messageData.getHealthCount() > 0) {
			tv_yujing_red_dot.setVisibility(View.VISIBLE);
		} else {
			tv_yujing_red_dot.setVisibility(View.INVISIBLE);
		}
		if (messageData.getSystemCount() > 0) {
			tv_pingtai_red_dot.setVisibility(View.VISIBLE);
		} else {
			tv_pingtai_red_dot.setVisibility(View.INVISIBLE);
		}
	}

	private void initView() {
		setThisTitle("消息");

		mViewPager = (ViewPager) findViewById(R.id.mViewPager);
		tv_tuisong_red_dot = (TextView) findViewById(R.id.tv_tuisong_red_dot);
		tv_yujing_red_dot = (TextView) findViewById(R.id.tv_yujing_red_dot);
		tv_pingtai_red_dot = (TextView) findViewById(R.id.tv_pingtai_red_dot);
		v_tuisong_line = findViewById(R.id.v_tuisong_line);
		v_yujing_line = findViewById(R.id.v_yujing_line);
		v_pingtai_line = findViewById(R.id.v_pingtai_line);
		tv_tuisong = (TextView) findViewById(R.id.tv_tuisong);
		tv_tuisong.setOnClickListener(this);
		tv_yujing = (TextView) findViewById(R.id.tv_yujing);
		tv_yujing.setOnClickListener(this);
		tv_pingtai = (TextView) findViewById(R.id.tv_pingtai);
		tv_pingtai.setOnClickListener(this);
		mViewPager.addOnPageChangeListener(this);
		// With three pages, a limit of 2 keeps every fragment alive from any position, so swiping
		// never destroys a page's view.
		mViewPager.setOffscreenPageLimit(2);// 前后页的数量
		// Page order matters: indices 0, 1 and 2 must match the tv_tuisong, tv_yujing and
		// tv_pingtai tabs used in onClick and onPageSelected.
		fragments.add(new MessageFragment("1"));
		fragments.add(new MessageFragment("2"));
		fragments.add(new MessageFragment("3"));
		mViewPager.setAdapter(new MessagePagerAdapter(getSupportFragmentManager()));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_tuisong:
			// Styling is applied here directly because the pager calls onPageSelected only when
			// the new index differs from the current one.
			mViewPager.setCurrentItem(0);
			tv_tuisong.setTextColor(Color.parseColor("#27D5BC"));
			v_tuisong_line.setVisibility(View.VISIBLE);
			tv_yujing.setTextColor(Color.parseColor("#333333"));
			v_yujing_line.setVisibility(View.INVISIBLE);
			tv_pingtai.setTextColor(Color.parseColor("#333333"));
			v_pingtai_line.setVisibility(View.INVISIBLE);
			break;
		case R.id.tv_yujing:
			mViewPager.setCurrentItem(1);
			// Opening this page hides its red dot, and nothing in this activity shows that dot
			// again while the activity lives.
			if (tv_yujing_red_dot.getVisibility() == View.VISIBLE) {
				tv_yujing_red_dot.setVisibility(View.INVISIBLE);
			}
			tv_tuisong.setTextColor(Color.parseColor("#333333"));
			v_tuisong_line.setVisibility(View.INVISIBLE);
			tv_yujing.setTextColor(Color.parseColor("#27D5BC"));
			v_yujing_line.setVisibility(View.VISIBLE);
			tv_pingtai.setTextColor(Color.parseColor("#333333"));
			v_pingtai_line.setVisibility(View.INVISIBLE);
			break;
		case R.id.tv_pingtai:
			mViewPager.setCurrentItem(2);
			if (tv_pingtai_red_dot.getVisibility() == View.VISIBLE) {
				tv_pingtai_red_dot.setVisibility(View.INVISIBLE);
			}
			tv_tuisong.setTextColor(Color.parseColor("#333333"));
			v_tuisong_line.setVisibility(View.INVISIBLE);
			tv_yujing.setTextColor(Color.parseColor("#333333"));
			v_yujing_line.setVisibility(View.INVISIBLE);
			tv_pingtai.setTextColor(Color.parseColor("#27D5BC"));
			v_pingtai_line.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Called after a swipe or after setCurrentItem from onClick; each case gives one tab the
		// accent colour and its underline, and greys the other two.
		switch (position) {
		case 0:
			tv_tuisong.setTextColor(Color.parseColor("#27D5BC"));
			v_tuisong_line.setVisibility(View.VISIBLE);
			tv_yujing.setTextColor(Color.parseColor("#333333"));
			v_yujing_line.setVisibility(View.INVISIBLE);
			tv_pingtai.setTextColor(Color.parseColor("#333333"));
			v_pingtai_line.setVisibility(View.INVISIBLE);
			break;
		case 1:
			// Same red dot clearing as in onClick, so a swipe to this page hides the dot too.
			if (tv_yujing_red_dot.getVisibility() == View.VISIBLE) {
				tv_yujing_red_dot.setVisibility(View.INVISIBLE);
			}
			tv_tuisong.setTextColor(Color.parseColor("#333333"));
			v_tuisong_line.setVisibility(View.INVISIBLE);
			tv_yujing.setTextColor(Color.parseColor("#27D5BC"));
			v_yujing_line.setVisibility(View.VISIBLE);
			tv_pingtai.setTextColor(Color.parseColor("#333333"));
			v_pingtai_line.setVisibility(View.INVISIBLE);
			break;
		case 2:
			if (tv_pingtai_red_dot.getVisibility() == View.VISIBLE) {
				tv_pingtai_red_dot.setVisibility(View.INVISIBLE);
			}
			tv_tuisong.setTextColor(Color.parseColor("#333333"));
			v_tuisong_line.setVisibility(View.INVISIBLE);
			tv_yujing.setTextColor(Color.parseColor("#333333"));
			v_yujing_line.setVisibility(View.INVISIBLE);
			tv_pingtai.setTextColor(Color.parseColor("#27D5BC"));
			v_pingtai_line.setVisibility(View.VISIBLE);
			break;
		}
	}

	// --------MessagePagerAdapter-------------
	private class MessagePagerAdapter extends FragmentPagerAdapter {
		/**
		 * Pages come straight from the activity's fragments list; FragmentPagerAdapter calls
		 * getItem only when its manager has no fragment for that position yet.
		 */
		public MessagePagerAdapter(FragmentManager fm) {
			super(fm);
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
