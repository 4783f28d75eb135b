/*
 * Shows a row of medicinal-dish tabs, each backed by a meal-food page. delayLoad requests the
 * category list from "/doG020501o" with id FOODCLS2. The response handler keeps only entries whose
 * numeric id falls in a ten-wide band derived from type, and refills the parallel foodTitles and
 * foodIds lists. It then binds or refreshes MealFoodAdapter on the ViewPager and links the
 * TabLayout to it. initView must have run before a response arrives, because the handler uses both
 * views.
 */
package com.dorvinor.health.android.fragment;

import android.annotation.SuppressLint;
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
import com.dorvinor.health.android.entity.frame.SuggestObject;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.task.result.JsonResultSuggestObject;
import com.dorvinor.health.android.utils.MsgUtil;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("ValidFragment")
public class NSMedicinalDishesFragment extends BaseFragment {
	/**
	 * Parallel lists: the title at index i names the tab for the id at index i of foodIds. Both
	 * are cleared and rebuilt together on each successful response, and the adapter reads them
	 * directly.
	 */
	private List<String> foodTitles = new ArrayList<>();
	private List<String> foodIds = new ArrayList<>();
	private TabLayout mTabLayout;
	private ViewPager mViewPager;
	private MealFoodAdapter adapter;
	/**
	 * Holds a decimal integer string. The band filter parses it, so a null or non-numeric value
	 * makes Integer.parseInt throw when the response arrives.
	 */
	private String type;

	@Override
	public void onResume() {
		super.onResume();
		// Page timing for both analytics agents starts here and is ended in onPause, so the two
		// methods stay paired.
		MobclickAgent.onPageStart("NSMedicinalDishesFragment");
		MobclickAgent.onResume(getContext());
		TCAgent.onPageStart(getContext(), "NSMedicinalDishesFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("NSMedicinalDishesFragment");
		MobclickAgent.onPause(getContext());
		TCAgent.onPageEnd(getContext(), "NSMedicinalDishesFragment");
	}

	/**
	 * The type is kept in the arguments Bundle and copied to a field when the view is created. It
	 * is only read when the tab list response arrives.
	 */
	public NSMedicinalDishesFragment(String type) {
		this.type = type;
		Bundle args = new Bundle();
		args.putString("type", type);
		setArguments(args);
	}

	public NSMedicinalDishesFragment() {
	}

	@Override
	public View onCreateView_(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (getArguments() != null) {
			type = getArguments().getString("type");
		}
		View view = View.inflate(getContext(), R.layout.fragment_medicinaldishes, null);
		return view;
	}

	@Override
	public void initView() {
		// Looks the views up through getView(), so this has to run after onCreateView_ has
		// returned the inflated layout.
		mTabLayout = (TabLayout) getView().findViewById(R.id.mTabLayout);
		mViewPager = (ViewPager) getView().findViewById(R.id.mViewPager);
	}

	@Override
	public void delayLoad() {
		initTabData();
	}

	private void initTabData() {
		List<NameValuePair> mealfoodlist = new ArrayList<NameValuePair>();
		mealfoodlist.add(new BasicNameValuePair("id", "FOODCLS2"));
		HttpRequestTask queryTask = new HttpRequestTask(mealfoodhandler);
		queryTask.setObjClass(JsonResultSuggestObject.class);
		queryTask.execute(new TaskParameters("/doG020501o", mealfoodlist));
	}

	private HttpTaskHandler mealfoodhandler = new HttpTaskHandler() {
		@Override
		public void onPreExecute() {

		}

		@Override
		public void onProgressUpdate(Integer... values) {

		}

		@Override
		public void onPostExecute(JsonResult result) {
			// A failed result is dropped with no message; only a successful result with a null
			// data list shows the error toast.
			if (result.isSucess()) {
				JsonResultSuggestObject meallist = (JsonResultSuggestObject) result;
				List<SuggestObject> list = meallist.getData();
				if (list == null) {
					MsgUtil.ToastError();
				} else {
					foodTitles.clear();
					foodIds.clear();
					// keep only the ids belonging to this fragment's type range
					for (SuggestObject s : list) {
						// The band is [(type - 10) * 10 + 80, (type - 10) * 10 + 90). For type
						// "12" that is 100 to 109, so id "105" is kept and "110" is not. Every id
						// must also parse as an integer.
						if (Integer.parseInt(s.getId()) >= (Integer.parseInt(type) - 10) * 10 + 80
								&& Integer.parseInt(s.getId()) < (Integer.parseInt(type) - 10) * 10 + 90) {
							foodTitles.add(s.getContent());
							foodIds.add(s.getId());
						}
					}
					// The adapter reads foodTitles and foodIds directly. The first successful load
					// of each view creates it, and later loads only tell it the lists changed.
					if (mViewPager.getAdapter() == null) {
						adapter = new MealFoodAdapter(getChildFragmentManager());
						mViewPager.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
					// Rebuilds the tabs from the adapter's page titles, so it runs after both a
					// first bind and a refresh. A band with no matches leaves no tabs.
					mTabLayout.setupWithViewPager(mViewPager);
				}
			}

		}
	};

	private class MealFoodAdapter extends FragmentPagerAdapter {
		public MealFoodAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return foodTitles.get(position);
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter asks for an item only when no fragment for that position is
			// attached to the child manager yet. The arguments therefore reflect the lists as they
			// stood when the page was first built.
			Fragment f = new NSMealFoodFragment();
			Bundle data = new Bundle();
			data.putString("typecls", "meal_precription");
			data.putString("arg", foodTitles.get(position));
			data.putString("type", foodIds.get(position));
			f.setArguments(data);
			return f;
		}

		@Override
		public int getCount() {
			// The count follows foodTitles, which the handler keeps the same length as foodIds.
			return foodTitles.size();
		}
	}
}
