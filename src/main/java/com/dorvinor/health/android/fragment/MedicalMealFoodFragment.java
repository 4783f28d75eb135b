/*
 * Builds a tabbed pager of food categories fetched from the server. delayLoad requests the
 * category list for id FOODCLS2 from /doG020501o, and mealfoodhandler hides the loading GIF, keeps
 * only entries whose numeric id is below 20 in the parallel lists foodTitles and foodIds, then
 * binds MealFoodAdapter to the ViewPager and TabLayout. Each tab is a MealFoodFragment that
 * receives its category id as 'type'. A login success returned from a detail screen is passed up
 * to the host activity.
 */
package com.dorvinor.health.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.entity.frame.SuggestObject;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.task.result.JsonResultSuggestObject;
import com.dorvinor.health.android.utils.ConstantUtil;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.view.GifView;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 膳食列表界面
 */
public class MedicalMealFoodFragment extends BaseFragment {
    private TabLayout tl_mealfood;
    private ViewPager vp_mealfood;
    private MealFoodAdapter adapter;
    /**
     * foodIds and foodTitles are parallel: index i of each describes tab i, and mealfoodhandler
     * clears and fills both together.
     */
    private List<String> foodIds = new ArrayList<>();
    private List<String> foodTitles = new ArrayList<>();
    /**
     * Loading overlay with the animated GIF; hidden on the first reply whether it succeeded or
     * not.
     */
    private LinearLayout ll_loading;
    private GifView gv_loading;

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MedicalMealFoodFragment"); //统计页面
        MobclickAgent.onResume(getContext());
        TCAgent.onPageStart(getContext(), "MedicalMealFoodFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MedicalMealFoodFragment"); //统计页面
        MobclickAgent.onPause(getContext());
        TCAgent.onPageEnd(getContext(), "MedicalMealFoodFragment");
    }

    @Override
    public View onCreateView_(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 创建对应的view
        View view = View.inflate(getActivity(), R.layout.activity_meal_food, null);
        return view;
    }

    @Override
    public void initView() {
        ll_loading = (LinearLayout) getView().findViewById(R.id.ll_loading);
        gv_loading = (GifView) getView().findViewById(R.id.gv_loading);
        // The GIF is read from the app assets; an IOException is only printed and the rest of the
        // view setup continues.
        try {
            InputStream is = getActivity().getAssets().open("loading_gif.gif");
            gv_loading.setGifStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        vp_mealfood = (ViewPager) getView().findViewById(R.id.vp_mealfood);
        tl_mealfood = (TabLayout) getView().findViewById(R.id.tl_mealfood);
    }

    @Override
    public void delayLoad() {
        // The tab request starts only when BaseFragment calls delayLoad, not when the views are
        // bound in initView.
        initTabData();
    }

    private void initTabData() {
        //调用网络请求
        List<NameValuePair> mealfoodlist = new ArrayList<>();
        // MedicalNutrimentFragment sends the same id to the same path; the two screens differ only
        // in which ids they keep.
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
            // Checking visibility first means a later reply does not stop the GIF a second time.
            if (ll_loading.getVisibility() == View.VISIBLE) {
                gv_loading.stop();
                ll_loading.setVisibility(View.GONE);
            }
            if (result.isSucess()) {
                JsonResultSuggestObject meallist = (JsonResultSuggestObject) result;
                List<SuggestObject> list = meallist.getData();
                // A successful reply without data shows an error toast and leaves the tabs from
                // any earlier reply in place.
                if (list == null) {
                    MsgUtil.ToastError();
                    return;
                }
                foodTitles.clear();
                foodIds.clear();
                for (SuggestObject s : list) {
                    // Ids must be numeric strings or parseInt throws; of ids 5, 19, 20 and 42 only
                    // 5 and 19 become tabs.
                    if (Integer.parseInt(s.getId()) < 20) {
                        foodTitles.add(s.getContent());
                        foodIds.add(s.getId());
                    }
                }

                // A pager of a new view gets a new adapter; a later response for the same view only
                // notifies it.
                if (vp_mealfood.getAdapter() == null) {
                    adapter = new MealFoodAdapter(getChildFragmentManager());
                    vp_mealfood.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
                // Linking the TabLayout again after each reply rebuilds its tabs from the
                // adapter's current titles.
                tl_mealfood.setupWithViewPager(vp_mealfood);
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a login success from the detail screen is forwarded; any other result is ignored.
        if (requestCode == ConstantUtil.REQUEST_FIND_OPEN_DETAIL && resultCode == ConstantUtil.RESULT_LOGIN_SUCCESS) {
            getActivity().setResult(ConstantUtil.RESULT_LOGIN_SUCCESS);
        }
    }

    /**
     * Tab count and titles come straight from the outer lists, so the adapter changes whenever
     * mealfoodhandler refills them.
     */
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
            // FragmentPagerAdapter calls getItem only when no fragment exists yet for that
            // position, so after notifyDataSetChanged existing tabs keep their earlier arguments.
            // 'arg' carries the tab title.
            Fragment fragment = new MealFoodFragment();
            Bundle args = new Bundle();
            args.putString("typecls", "food");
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
