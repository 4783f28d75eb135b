/*
 * Shows medicinal-dish categories as icon tabs over a swipeable pager, with one page per category.
 * onCreate binds the views and sends one HTTP query. The query's handler keeps only the categories
 * whose numeric id is 10 to 19, storing title, icon path and id in three parallel lists, then
 * builds the adapter, attaches the TabLayout and gives each tab a custom view. Tab selection
 * toggles an indicator view inside each custom tab and moves the pager. Page views are reported to
 * two analytics agents between onResume and onPause, and a login success from a detail screen is
 * passed back to the caller.
 */
package com.dorvinor.health.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mingle.widget.LoadingView;
import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.R;
import com.dorvinor.health.android.entity.frame.SuggestObject;
import com.dorvinor.health.android.fragment.MedicinalDishesFragment;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.task.result.JsonResultSuggestObject;
import com.dorvinor.health.android.utils.ConstantUtil;
import com.dorvinor.health.android.utils.ImageLoader;
import com.dorvinor.health.android.utils.MsgUtil;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 药膳养生
 */

public class MealPrecriptionActivity extends BaseActivity implements View.OnClickListener, TabLayout.OnTabSelectedListener {

    private LinearLayout  layout_back;
    private LoadingView mLoadingView;
    private ViewPager vp_mealfood;

    private TabLayout tl_mealfood;

    /**
     * The three lists are parallel: index i in each describes the same category, in server order,
     * and their common size is the tab count.
     */
    private List<String> foodIds = new ArrayList<>();
    private List<String> foodTitles = new ArrayList<>();
    private List<String> footIcon = new ArrayList<>();

    /**
     * Created on the first successful response; a later response only appends to the lists and
     * notifies this existing adapter.
     */
    private MealFoodAdapter adapter;

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end calls must pair with those in onPause under the same page name for
        // both agents.
        MobclickAgent.onPageStart("MealPrecription");
        MobclickAgent.onResume(this);
        TCAgent.onPageStart(MealPrecriptionActivity.this, "MealPrecription");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MealPrecription");
        MobclickAgent.onPause(this);
        TCAgent.onPageEnd(MealPrecriptionActivity.this, "MealPrecription");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meal_precription);
        initView();
        initTabData();
    }

    private void initView() {
        setThisTitle("药膳养生");
        mLoadingView = (LoadingView) findViewById(R.id.mLoadingView);
        vp_mealfood = (ViewPager) findViewById(R.id.vp_mealfood);
        tl_mealfood = (TabLayout) findViewById(R.id.tl_mealfood);
    }

    /**
     * Sends id FOODCLS1 to /doG020501o and has the body parsed as JsonResultSuggestObject;
     * mealfoodhandler receives the parsed result.
     */
    private void initTabData() {
        List<NameValuePair> mealfoodlist = new ArrayList<>();
        mealfoodlist.add(new BasicNameValuePair("id", "FOODCLS1"));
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
            // The loading view is hidden whatever the outcome; on failure nothing else happens and
            // the pager stays empty.
            mLoadingView.setVisibility(View.GONE);
            if (result.isSucess()) {
                JsonResultSuggestObject meallist = (JsonResultSuggestObject) result;
                List<SuggestObject> list = meallist.getData();
                // A success with no data counts as an error, and no tabs are built.
                if (list == null) {
                    MsgUtil.ToastError();
                    return;
                }
                for (SuggestObject s : list) {
                    // Only ids 10 to 19 become tabs: "12" is kept, while "9" and "20" are skipped.
                    if (Integer.parseInt(s.getId()) >= 10 && Integer.parseInt(s.getId()) < 20) {
                        foodTitles.add(s.getContent());
                        footIcon.add(s.getIcon());
                        foodIds.add(s.getId());
                    }
                }
                if (adapter == null) {
                    adapter = new MealFoodAdapter(getSupportFragmentManager());
                    vp_mealfood.setAdapter(adapter);
                } else
                    adapter.notifyDataSetChanged();
                tl_mealfood.setupWithViewPager(vp_mealfood);//与ViewPager关联
                tl_mealfood.setOnTabSelectedListener(MealPrecriptionActivity.this);
                // Tabs exist only after setupWithViewPager, so custom views are set here;
                // getTabView builds each from the same index in the parallel lists.
                for (int i = 0; i < tl_mealfood.getTabCount(); i++) {
                    TabLayout.Tab tab = tl_mealfood.getTabAt(i);
                    tab.setCustomView(adapter.getTabView(i));//获取Tab布局文件
                }
                // Going to page 1 and back to 0 after 100 ms makes onTabSelected run for the first
                // tab, which shows its indicator view; with a single category, ViewPager clamps
                // page 1 to 0.
                vp_mealfood.setCurrentItem(1);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        vp_mealfood.setCurrentItem(0);
                    }
                }, 100);
            }
        }
    };

    /**
     * Created with the activity on the UI thread, so posted runnables run there.
     */
    private Handler handler = new Handler();

    /**
     * Reads the activity's parallel lists directly, so they must not change without a following
     * notifyDataSetChanged.
     */
    private class MealFoodAdapter extends FragmentPagerAdapter {
        private Context context;

        public MealFoodAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when no fragment exists yet for the position,
            // so each category page gets its id once.
            Fragment fragment = new MedicinalDishesFragment(foodIds.get(position));
            return fragment;
        }

        @Override
        public int getCount() {
            return foodTitles.size();
        }

        public View getTabView(int position) {
            View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_tablayout, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.tl_icon);
            // The icon path from the server is appended to BASE_PICTURE_URL.
            ImageLoader.display(HApplication.BASE_PICTURE_URL + footIcon.get(position), imageView, R.mipmap.default_image1, R.mipmap.default_image1, 0, 0);
            TextView textView = (TextView) view.findViewById(R.id.tl_title);
            textView.setText(foodTitles.get(position));
            return view;
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // R.id.view in item_tablayout marks the selected tab; the pager is moved here so that tab
        // clicks switch pages.
        tab.getCustomView().findViewById(R.id.view).setVisibility(View.VISIBLE);
        vp_mealfood.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        tab.getCustomView().findViewById(R.id.view).setVisibility(View.GONE);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A login completed from a detail screen opened here is passed on to this activity's own
        // caller.
        if (requestCode == ConstantUtil.REQUEST_FIND_OPEN_DETAIL && resultCode == ConstantUtil.RESULT_LOGIN_SUCCESS) {
            setResult(ConstantUtil.RESULT_LOGIN_SUCCESS);
        }
    }
}
