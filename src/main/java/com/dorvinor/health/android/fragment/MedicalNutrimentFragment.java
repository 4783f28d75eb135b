/*
 * Builds a tabbed pager of nutriment categories. delayLoad requests the FOODCLS2 list from
 * /doG020501o, and mealfoodhandler keeps the entries whose numeric id lies from 40 to 49, stores
 * them in the parallel lists foodTitles and foodIds, and attaches MealFoodAdapter to the ViewPager
 * and TabLayout. Each tab is a NutrimentFragment whose 'type' argument is the category id. A GIF
 * overlay shows while waiting, and a login success returned from a detail screen is passed on to
 * the host activity.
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

public class MedicalNutrimentFragment extends BaseFragment {
    private TabLayout tl_medicalmeal;
    private ViewPager vp_medicalmeal;
    private MealFoodAdapter adapter;
    /**
     * Overlay holding the loading GIF; the handler hides it on the first reply, success or
     * failure.
     */
    private LinearLayout ll_loading;
    private GifView gv_loading;
    /**
     * Parallel lists: position i in both describes tab i, and the handler always clears and
     * refills them together.
     */
    private List<String> foodIds = new ArrayList<>();
    private List<String> foodTitles = new ArrayList<>();

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MedicalNutrimentFragment"); //统计页面
        MobclickAgent.onResume(getContext());
        TCAgent.onPageStart(getContext(), "MedicalNutrimentFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MedicalNutrimentFragment"); //统计页面
        MobclickAgent.onPause(getContext());
        TCAgent.onPageEnd(getContext(), "MedicalNutrimentFragment");
    }

    @Override
    public View onCreateView_(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.layout_medical_meal, null);
        return view;
    }

    @Override
    public void initView() {
        ll_loading = (LinearLayout) getView().findViewById(R.id.ll_loading);
        gv_loading = (GifView) getView().findViewById(R.id.gv_loading);
        // The GIF stream comes from the app assets; if opening fails the exception is printed and
        // initView still binds the pager and tabs.
        try {
            InputStream is = getActivity().getAssets().open("loading_gif.gif");
            gv_loading.setGifStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        vp_medicalmeal = (ViewPager) getView().findViewById(R.id.vp_medicalmeal);
        tl_medicalmeal = (TabLayout) getView().findViewById(R.id.tl_medicalmeal);
    }

    @Override
    public void delayLoad() {
        // Nothing is requested until BaseFragment calls delayLoad.
        initTabData();
    }

    private void initTabData() {
        //调用网络请求
        List<NameValuePair> mealfoodlist = new ArrayList<>();
        // Same id and path as MedicalMealFoodFragment; only the id range kept in the handler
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
            // The overlay goes away before the result is checked, so a failed request also stops
            // the animation.
            if (ll_loading.getVisibility() == View.VISIBLE) {
                gv_loading.stop();
                ll_loading.setVisibility(View.GONE);
            }
            if (result.isSucess()) {
                JsonResultSuggestObject meallist = (JsonResultSuggestObject) result;
                List<SuggestObject> list = meallist.getData();
                // A success without data shows an error toast and keeps whatever tabs an earlier
                // reply produced.
                if (list == null) {
                    MsgUtil.ToastError();
                    return;
                }
                foodTitles.clear();
                foodIds.clear();
                for (SuggestObject s : list) {
                    // Half-open range: ids 40 and 49 are kept, 39 and 50 dropped; a non-numeric id
                    // makes parseInt throw.
                    if (Integer.parseInt(s.getId()) >= 40 && Integer.parseInt(s.getId()) < 50) {
                        foodTitles.add(s.getContent());
                        foodIds.add(s.getId());
                    }
                }

                // A pager of a new view gets a new adapter; a later response for the same view only
                // notifies it.
                if (vp_medicalmeal.getAdapter() == null) {
                    adapter = new MealFoodAdapter(getChildFragmentManager());
                    vp_medicalmeal.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
                // Calling setupWithViewPager after each reply repopulates the tabs from the
                // adapter's titles.
                tl_medicalmeal.setupWithViewPager(vp_medicalmeal);
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A login success from the detail screen is handed up to the host activity; other results
        // are ignored.
        if (requestCode == ConstantUtil.REQUEST_FIND_OPEN_DETAIL && resultCode == ConstantUtil.RESULT_LOGIN_SUCCESS) {
            getActivity().setResult(ConstantUtil.RESULT_LOGIN_SUCCESS);
        }
    }

    /**
     * Reads the outer lists directly, so tab count and titles follow each refill by
     * mealfoodhandler.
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
            // getItem runs only for positions the FragmentManager holds no fragment for, so tabs
            // created earlier keep their old 'type' after notifyDataSetChanged. 'arg' holds the
            // tab title.
            Fragment fragment = new NutrimentFragment();
            Bundle args = new Bundle();
            args.putString("typecls", "Nutriment");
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
