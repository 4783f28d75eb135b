/*
 * Builds a community screen that shows five child fragments in a ViewPager, with five radio
 * buttons kept in step with it: onClick moves the pager to a button's page, and onPageSelected
 * checks the matching button when the user swipes. initView must run before delayLoad, because
 * initData sets the adapter on the pager that initView looks up. Banner code shares bannerData,
 * the dot row and one Handler: getBanner fetches content pages, the reply rebuilds the dots and
 * adapter through setBanner, and the Handler steps the banner forward on a 5-second delay until
 * onDestroy clears it. Page-view analytics start in onResume and end in onPause.
 */
package com.dorvinor.health.android.fragment.v3fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.entity.content.ContentPages;
import com.dorvinor.health.android.fragment.BaseFragment;
import com.dorvinor.health.android.fragment.InformationFragment;
import com.dorvinor.health.android.fragment.fragment4.RepositoryFragment;
import com.dorvinor.health.android.fragment.fragment5.community.ClassRoomFragment;
import com.dorvinor.health.android.fragment.fragment5.community.NoveltyFragment;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.task.result.JsonResultContentPagesList;
import com.dorvinor.health.android.utils.ImageLoader;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.view.MyViewPager;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CommunityFragmentv4 extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {
	private MyViewPager vp_banner;
	private LinearLayout ll_point;
	private RadioButton rb_quanzi, rb_classroom, rb_repository, rb_novelty, rb_jiehuo;
	public ViewPager vp_commuity;
	private List<Fragment> fragments = new ArrayList<Fragment>();
	public InformationFragment informationFragment;
	private QuestionSetFragment questionSetFragment;
	public RepositoryFragment repositoryFragment;
	private CricleFragment cricleFragment;

	public ChatZeroFragmentv4 chatZeroFragmentv4;

	/**
	 * Both analytics services get a page start here under the same page name that onPause ends, so
	 * the two names must stay equal for each start to have a matching end.
	 */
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

	/**
	 * Inflating with no parent means the root view takes no layout parameters from container.
	 */
	@Override
	public View onCreateView_(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = View.inflate(getActivity(), R.layout.fragment_communityv4, null);
		return view;
	}

	/**
	 * Looks views up through getView(), so it only works once the view from onCreateView_ exists.
	 * Each tab button gets this fragment as its click listener, and the fragment also listens to
	 * page changes, which keeps buttons and pages in step in both directions.
	 */
	@Override
	public void initView() {
		vp_banner = (MyViewPager) getView().findViewById(R.id.vp_bannerb);
		ll_point = (LinearLayout) getView().findViewById(R.id.ll_point);
		rb_quanzi = (RadioButton) getView().findViewById(R.id.rb_quanzi);
		rb_quanzi.setOnClickListener(this);
		rb_classroom = (RadioButton) getView().findViewById(R.id.rb_classroom);
		rb_classroom.setOnClickListener(this);
		rb_repository = (RadioButton) getView().findViewById(R.id.rb_repository);
		rb_repository.setOnClickListener(this);
		rb_novelty = (RadioButton) getView().findViewById(R.id.rb_novelty);
		rb_novelty.setOnClickListener(this);
		rb_jiehuo = (RadioButton) getView().findViewById(R.id.rb_jiehuo);
		rb_jiehuo.setOnClickListener(this);
		vp_commuity = (ViewPager) getView().findViewById(R.id.vp_commuity);
		// Keeps up to two pages on each side of the current one alive. From page 0, pages 1 and 2
		// stay loaded; from page 2, all five stay.
		vp_commuity.setOffscreenPageLimit(2);
		vp_commuity.addOnPageChangeListener(this);
	}

	@Override
	public void delayLoad() {
		initData();
	}

	/**
	 * Page order here fixes the indices used by onClick and onPageSelected: 0 information, 1
	 * circle, 2 classroom, 3 repository, 4 short videos. Existing fragment fields are reused;
	 * ClassRoomFragment and NoveltyFragment are always created new.
	 */
	private void initData() {
		if (informationFragment == null) {
			informationFragment = new InformationFragment();
		}

		fragments.add(informationFragment);

		if (cricleFragment == null) {
			cricleFragment = new CricleFragment();
		}
		fragments.add(cricleFragment);

		fragments.add(new ClassRoomFragment());
		if (repositoryFragment == null) {
			repositoryFragment = new RepositoryFragment();
		}
		fragments.add(repositoryFragment);
		fragments.add(new NoveltyFragment());
		vp_commuity.setAdapter(new MyAdapter(getChildFragmentManager()));
	}

	/**
	 * Maps each tab button to its page. Button order is not page order: rb_jiehuo opens page 0 and
	 * rb_novelty opens page 4. A real page change also fires onPageSelected, which checks the same
	 * button again.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rb_novelty:
			vp_commuity.setCurrentItem(4);
			break;
		case R.id.rb_jiehuo:
			vp_commuity.setCurrentItem(0);
			break;
		case R.id.rb_quanzi:
			vp_commuity.setCurrentItem(1);
			break;
		case R.id.rb_classroom:
			vp_commuity.setCurrentItem(2);
			break;
		case R.id.rb_repository:
			vp_commuity.setCurrentItem(3);
			break;
		default:

			break;
		}
	}

	/**
	 * Serves the fragments prebuilt in initData by index, and the count is the list size, 5 after
	 * one initData call. FragmentPagerAdapter asks getItem only for positions whose fragment the
	 * FragmentManager does not already hold.
	 */
	private class MyAdapter extends FragmentPagerAdapter {

		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);

		}

		/**
		 * Delegating keeps the default PagerAdapter answer, which treats every page as unchanged,
		 * so notifyDataSetChanged does not rebuild existing pages.
		 */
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

	/**
	 * Does the inverse of onClick by checking the button of the page now shown; for example, a
	 * swipe to page 1 checks rb_quanzi. Positions outside 0 to 4 change nothing.
	 */
	@Override
	public void onPageSelected(int position) {

		switch (position) {
		case 0:
			rb_jiehuo.setChecked(true);
			break;
		case 1:
			rb_quanzi.setChecked(true);
			break;
		case 2:
			rb_classroom.setChecked(true);
			break;
		case 3:
			rb_repository.setChecked(true);
			break;
		case 4:
			rb_novelty.setChecked(true);
			break;
		default:

			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	/**
	 * Holds the banner items from the last successful reply. BannerAdapter and the dot logic both
	 * read it by index, and it is replaced only in the reply handler, right before setBanner
	 * rebuilds both.
	 */
	private List<ContentPages> bannerData = new ArrayList<ContentPages>();
	private HttpTaskHandler bannerTaskHandler = new HttpTaskHandler() {
		@Override
		public void onProgressUpdate(Integer... values) {

		}

		@Override
		public void onPreExecute() {

		}

		// A failed reply, or one with no data, keeps the previous items. Either way the dots are
		// cleared first, because setBanner adds one dot per item and would otherwise append to the
		// old row.
		@Override
		public void onPostExecute(JsonResult result) {
			if (result.isSucess()) {
				JsonResultContentPagesList contentList = (JsonResultContentPagesList) result;
				if (contentList.getData() != null) {
					bannerData.clear();
					bannerData.addAll(contentList.getData());
				}
			}
			ll_point.removeAllViews();
			setBanner();
		}
	};

	/**
	 * Sends type2cls to /listContentPages and expects a JsonResultContentPagesList. The answer
	 * arrives in bannerTaskHandler.
	 */
	private void getBanner(String type2cls) {
		HttpRequestTask bannerRequestTask = new HttpRequestTask(bannerTaskHandler);
		bannerRequestTask.setObjClass(JsonResultContentPagesList.class);
		List<NameValuePair> bannerList = new ArrayList<NameValuePair>();
		bannerList.add(new BasicNameValuePair("type2cls", type2cls));
		bannerRequestTask.execute(new TaskParameters("/listContentPages", bannerList));
	}

	/**
	 * Adds one 10 by 10 pixel dot per item, 10 pixels apart, with only the first enabled to match
	 * page 0. For example, 3 items give three dots with 20 pixels of gaps. A new BannerAdapter
	 * replaces the old one, and the timer starts only when there is at least one item.
	 */
	private void setBanner() {
		for (int i = 0; i < bannerData.size(); i++) {
			View pointView = new View(getActivity());
			if (i == 0)
				pointView.setEnabled(true);
			else
				pointView.setEnabled(false);
			pointView.setBackgroundResource(R.drawable.point_bg);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10, 10);
			if (i != 0)
				params.leftMargin = 10;
			pointView.setLayoutParams(params);
			ll_point.addView(pointView);
		}
		vp_banner.setAdapter(new BannerAdapter());
		vp_banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Reduces the position to an item index; for example, position 4 with 3 items is
				// dot 1. It then drops any pending step, so the 5-second wait starts over after a
				// manual swipe.
				position = position % bannerData.size();
				handler.removeCallbacksAndMessages(null);
				// Disables every dot and enables only the one at the selected index.
				for (int i = 0; i < bannerData.size(); i++) {
					ll_point.getChildAt(i).setEnabled(false);
					if (position == i)
						ll_point.getChildAt(position).setEnabled(true);
				}
				handler.postDelayed(runnable, 5000);

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		if (bannerData.size() != 0)
			handler.postDelayed(runnable, 5000);// 反复发送
	}

	/** 正常轮播 */
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			handler.sendEmptyMessage(0);

		}
	};

	/**
	 * Moves the banner one page forward and wraps at the end; for example, with 3 items page 2
	 * goes to 0. It then posts runnable again for the next step 5 seconds later. With a single
	 * item, (0 + 1) % 1 stays on page 0.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 切换到下个条目
			int currentItem = vp_banner.getCurrentItem();
			int count = vp_banner.getAdapter().getCount();
			currentItem = (currentItem + 1) % count;
			vp_banner.setCurrentItem(currentItem);
			handler.postDelayed(runnable, 5000);// 反复发送
		}
	};

	/**
	 * Builds one banner page per item on demand. The object returned for a page is its view, which
	 * isViewFromObject compares and destroyItem removes.
	 */
	private class BannerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return bannerData.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View convertView = View.inflate(getActivity(), R.layout.item_a_niv, null);
			ImageView iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			// Loads the logo path appended to BASE_PICTURE_URL at screen width by 300, with a
			// placeholder image and a failure image.
			ImageLoader.display(HApplication.BASE_PICTURE_URL + bannerData.get(position).getLogo(), iv_pic,
					R.mipmap.default_image2, R.mipmap.failed_image2, HApplication.getWidth(), 300);
			iv_pic.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens the item's outRrl with ACTION_VIEW only when isOut is "1" and outRrl
					// is set. Any exception while starting the activity, such as no app for the
					// link, is only logged.
					if ("1".equals(bannerData.get(position).getIsOut()) && bannerData.get(position).getOutRrl() != null) {
						try {
							Intent intent = new Intent();
							intent.setAction("android.intent.action.VIEW");
							Uri content_url = Uri.parse(bannerData.get(position).getOutRrl());
							intent.setData(content_url);
							startActivity(intent);
						} catch (Exception e) {
							MsgUtil.LogException(e);
						}
					}

				}
			});

			container.addView(convertView);
			return convertView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

	}

	/**
	 * Drops pending banner steps, so the Handler stops moving the pager once the fragment is
	 * destroyed.
	 */
	@Override
	public void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
