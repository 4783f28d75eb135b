/*
 * Shows a paged list of community groups with pull-to-refresh and load-more through
 * SuperRefreshLayout, topped by a banner header. page is shared state: onLoad raises it, onRefresh
 * and onReload reset it to 1, and getData sends it with 20 rows to /getCommunityGroupList.
 * cricleHandler then uses page to choose between replacing and appending to mData, the list that
 * CriclemainAdapter displays. delayLoad fetches the first list page and the banner for type
 * "0107", and it needs initView to have run, since both replies touch objects set there. The
 * banner dots, adapter and 5-second auto-advance work through setBanner, runnable and handler,
 * which onDestroyView stops.
 */
package com.dorvinor.health.android.fragment.v3fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.adapter.CriclemainAdapter;
import com.dorvinor.health.android.entity.content.ContentPages;
import com.dorvinor.health.android.entity.cricle.CricleData;
import com.dorvinor.health.android.entity.cricle.JsonCricleResult;
import com.dorvinor.health.android.fragment.BaseFragment;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.HttpTaskRelay;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.task.result.JsonResultContentPagesList;
import com.dorvinor.health.android.utils.ImageLoader;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.view.MyViewPager;
import com.dorvinor.health.android.view.SuperRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CricleFragment extends BaseFragment implements SuperRefreshLayout.OnLoadListener,
		SuperRefreshLayout.OnSuperRefreshListener {

	/**
	 * Returned by setDataAdapter; calling notifyUpdate on it is how list changes and the total
	 * reach the layout.
	 */
	private SuperRefreshLayout.SuperAdapter mAdapter;
	private SuperRefreshLayout msuperrefreshlayout;
	private List<CricleData> mData = new ArrayList<CricleData>();
	/**
	 * The 1-based page number of the latest list request; cricleHandler and the relay in getData
	 * both compare against it.
	 */
	private int page = 1;
	/**
	 * The row count from the last successful reply with data, passed to notifyUpdate after every
	 * reply.
	 */
	private int total;
	private CriclemainAdapter criclemainAdapter;
	private MyViewPager vp_banner;
	private LinearLayout ll_point;
	private View headview;

	@Override
	public View onCreateView_(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return View.inflate(getActivity(), R.layout.fragment_cricle, null);
	}

	/**
	 * The adapter is built on mData itself, so later changes to that list show after notifyUpdate.
	 * The banner pager and dot row live in a header view added above the list.
	 */
	@Override
	public void initView() {
		msuperrefreshlayout = (SuperRefreshLayout) findViewById(R.id.mSuperRefreshLayout);
		msuperrefreshlayout.setOnLoadListener(this);
		msuperrefreshlayout.setOnSuperRefreshListener(this);
		criclemainAdapter = new CriclemainAdapter(mData, getActivity());
		mAdapter = msuperrefreshlayout.setDataAdapter(criclemainAdapter);
		headview = View.inflate(getActivity(), R.layout.head_view_bnnear, null);
		vp_banner = (MyViewPager) headview.findViewById(R.id.vp_bannerb);
		ll_point = (LinearLayout) headview.findViewById(R.id.ll_point);
		msuperrefreshlayout.addHeaderView(headview);
	}

	@Override
	public void onLoad() {

		// The page counter rises before the request and is rolled back if the request fails.
		page++;
		getData();
	}

	@Override
	public void onRefresh() {
		page = 1;
		getData();

	}

	/**
	 * Behaves the same as onRefresh and starts over from page 1.
	 */
	@Override
	public void onReload() {
		page = 1;
		getData();
	}

	@Override
	public void delayLoad() {
		getData();
		getBanner("0107");
	}

	private HttpTaskHandler cricleHandler = new HttpTaskHandler() {

		@Override
		public void onPreExecute() {

		}

		@Override
		public void onProgressUpdate(Integer... values) {

		}

		// On success with data, page 1 replaces the list and later pages append; for example,
		// after 20 rows a page-2 reply adds its rows after them. On failure, a load-more page is
		// undone: a failed page 3 sets page back to 2, so the next onLoad asks for 3 again.
		// notifyUpdate runs in every case, including a failure or an empty reply, with the last
		// known total.
		@Override
		public void onPostExecute(JsonResult result) {

			if (result.isSucess()) {
				JsonCricleResult conversationList = (JsonCricleResult) result;
				if (conversationList.getData() != null) {
					if (page == 1) {
						mData.clear();
					}
					mData.addAll(conversationList.getData());
					total = conversationList.getTotal();

				}
			} else if (page > 1) {
				page--;
			}
			mAdapter.notifyUpdate(total);

		}
	};

	private void getData() {
		List<NameValuePair> conversationList = new ArrayList<NameValuePair>();
		conversationList.add(new BasicNameValuePair("page", "" + page));
		conversationList.add(new BasicNameValuePair("rows", "20"));

		// Records which page this request is for before the task runs, so the reply can be checked
		// against the current page.
		final int requestedPage = page;
		HttpRequestTask conversationTask = new HttpRequestTask(new HttpTaskRelay(cricleHandler) {
			@Override
			public void onPostExecute(JsonResult result) {
				// A reply for a page that a refresh has since replaced is dropped.
				if (requestedPage == page) {
					super.onPostExecute(result);
				}
			}
		});
		conversationTask.setObjClass(JsonCricleResult.class);
		conversationTask.execute(new TaskParameters("/getCommunityGroupList", conversationList));

	}

	/**
	 * Holds the banner items from the last successful reply, which BannerAdapter and the dot logic
	 * read by index.
	 */
	private List<ContentPages> bannerData = new ArrayList<ContentPages>();
	private HttpTaskHandler bannerTaskHandler = new HttpTaskHandler() {
		@Override
		public void onProgressUpdate(Integer... values) {

		}

		@Override
		public void onPreExecute() {

		}

		// Keeps the old items on failure or empty data. The dots are always cleared, because
		// setBanner appends one dot per item.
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

	private void getBanner(String type2cls) {
		HttpRequestTask bannerRequestTask = new HttpRequestTask(bannerTaskHandler);
		bannerRequestTask.setObjClass(JsonResultContentPagesList.class);
		List<NameValuePair> bannerList = new ArrayList<NameValuePair>();
		bannerList.add(new BasicNameValuePair("type2cls", type2cls));
		bannerRequestTask.execute(new TaskParameters("/listContentPages", bannerList));
	}

	/**
	 * Adds one 10 by 10 pixel dot per item with 10 pixels between, only the first enabled to match
	 * page 0. It then sets a new adapter and starts the auto-advance only when there are items.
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
				// Maps the position to a dot index and drops any pending step, so a manual swipe
				// restarts the 5-second wait. It then enables only that dot.
				position = position % bannerData.size();
				handler.removeCallbacksAndMessages(null);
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
	 * Steps one page forward with wrap-around; for example, with 4 items page 3 goes to 0. It then
	 * posts runnable for the next step 5 seconds later.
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

	private class BannerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return bannerData.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * Inflates a new view per page and loads the logo from BASE_PICTURE_URL at screen width by
		 * 300. On tap, it opens outRrl with ACTION_VIEW only when isOut is "1" and outRrl is set,
		 * and any exception is logged.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View convertView = View.inflate(getActivity(), R.layout.item_a_niv, null);
			ImageView iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			ImageLoader.display(HApplication.BASE_PICTURE_URL + bannerData.get(position).getLogo(), iv_pic,
					R.mipmap.default_image2, R.mipmap.failed_image2, HApplication.getWidth(), 300);
			iv_pic.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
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
	 * Clears pending steps when the view goes, because vp_banner belongs to the view being
	 * destroyed.
	 */
	@Override
	public void onDestroyView() {
		handler.removeCallbacksAndMessages(null);
		super.onDestroyView();
	}
}
