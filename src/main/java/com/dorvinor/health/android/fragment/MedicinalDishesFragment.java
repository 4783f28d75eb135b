/*
 * Shows tabs of food categories for one group, which is chosen by the numeric type string given to
 * the constructor. The type is also stored in the arguments bundle, so onCreateView_ can restore
 * it after the no-arg constructor is used. When delayLoad runs, the category list is requested and
 * the response is filtered: only ids inside a ten-wide window derived from type are kept, minus
 * two named entries. The results fill parallel title and id lists, which the inner pager adapter
 * reads to build one MealFoodFragment per tab, using typecls "meal_precription".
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

/**
 * 药膳
 */
@SuppressLint("ValidFragment")
public class MedicinalDishesFragment extends BaseFragment {
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private MealFoodAdapter adapter;
    private List<String> foodTitles = new ArrayList<String>();
    private List<String> foodIds = new ArrayList<String>();
    /**
     * Must hold a numeric string by the time a response arrives, because the filter in the handler
     * parses it for every entry.
     */
    private String type;

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MedicinalDishesFragment"); //统计页面
        MobclickAgent.onResume(getContext());
        TCAgent.onPageStart(getContext(), "MedicinalDishesFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MedicinalDishesFragment");
        MobclickAgent.onPause(getContext());
        TCAgent.onPageEnd(getContext(), "MedicinalDishesFragment");
    }

    /**
     * The no-arg form leaves type null until onCreateView_ reads it from the arguments bundle.
     */
    public MedicinalDishesFragment() {
    }

    /**
     * The type is kept in this field and also in the arguments bundle.
     */
    public MedicinalDishesFragment(String type) {
        this.type = type;
        Bundle args = new Bundle();
        args.putString("type", type);
        setArguments(args);
    }

    @Override
    public View onCreateView_(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Restores type only when the field is empty. For example, a fragment rebuilt through the
        // no-arg constructor still finds it in the bundle set by the other constructor.
        if (type == null && getArguments() != null) {
            type = getArguments().getString("type");
        }
        return View.inflate(getContext(), R.layout.fragment_medicinaldishes, null);
    }

    @Override
    public void initView() {
        mTabLayout = (TabLayout) getView().findViewById(R.id.mTabLayout);
        mViewPager = (ViewPager) getView().findViewById(R.id.mViewPager);
    }

    @Override
    public void delayLoad() {
        initTabData();
    }

    private void initTabData() {
        List<NameValuePair> mealfoodlist = new ArrayList<NameValuePair>();
        // Same fixed request as the other category tabs; only the filtering of the response
        // differs.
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
            if (result.isSucess()) {
                JsonResultSuggestObject meallist = (JsonResultSuggestObject) result;
                List<SuggestObject> list = meallist.getData();

                if (list == null) {
                    MsgUtil.ToastError();
                } else {
                    // Cleared together before refilling, because the adapter reads both lists by
                    // the same position.
                    foodTitles.clear();
                    foodIds.clear();
                    for (SuggestObject s : list) {
                        // The window starts at (type - 10) * 10 + 80 and ends before it plus 10.
                        // For example, type "12" gives (12 - 10) * 10 + 80 = 100, which keeps ids
                        // 100 to 109, and type "10" keeps 80 to 89. Entries whose content equals
                        // either of the two named strings are skipped even when their id is inside
                        // the window.
                        if (Integer.parseInt(s.getId()) >= ((Integer.parseInt(type) -10 )*10 + 80) && Integer.parseInt(s.getId()) <((Integer.parseInt(type) -10 )*10 + 90)
                                && !"高血压".equals(s.getContent()) &&!"糖尿病".equals(s.getContent())) {
                            foodTitles.add(s.getContent());
                            foodIds.add(s.getId());
                        }
                    }
                    // Logs the collected titles, so the result of the filter can be checked in the
                    // log.
                    MsgUtil.LogTag("foodTitle" + foodTitles + "");
                    //关联
                    if (mViewPager.getAdapter() == null) {
                        // Created on the first result of each view, with the child fragment
                        // manager because the pages live inside this fragment.
                        adapter = new MealFoodAdapter(getChildFragmentManager());
                        mViewPager.setAdapter(adapter);
                    } else {
                        // Later responses reuse the adapter; notifyDataSetChanged makes getCount
                        // re-read the refilled lists.
                        adapter.notifyDataSetChanged();
                    }

                    // Re-links the tabs on every successful response, so the tab labels follow
                    // foodTitles.
                    mTabLayout.setupWithViewPager(mViewPager);
                }
            }
        }
    };

    /* 1. ViewPager的适配器 */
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
            Fragment fragment = new MealFoodFragment();
            Bundle args = new Bundle();
            // Every page gets typecls "meal_precription", its title as arg and its category id as
            // type, all read at the same position.
            args.putString("typecls", "meal_precription");
            args.putString("arg", foodTitles.get(position));
            args.putString("type", foodIds.get(position));
            fragment.setArguments(args);
            return fragment;
        }


        @Override
        public int getCount() {
            return foodTitles.size();
        }
    }
}
