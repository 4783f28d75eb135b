/*
 * Loads a list of suggestion categories from the server and turns those with ids from 30 to 39
 * into tabs. Each tab is a MealFoodFragment in a ViewPager. initTabData runs once from onCreate,
 * and mealfoodhandler fills foodTitles and foodIds in step. Those two lists are what
 * MealFoodAdapter reads, so an index gives a matching title and id. A loading GIF covers the
 * screen until the response arrives, whether or not the request succeeded.
 */
package com.dorvinor.health.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.dorvinor.health.android.R;
import com.dorvinor.health.android.entity.frame.SuggestObject;
import com.dorvinor.health.android.fragment.MealFoodFragment;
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
 * 特殊饮食Activity
 */
public class SpecialFoodActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout layout_back;
    private ViewPager vp_mealfood;
    private TabLayout tl_mealfood;
    //tab数据适配器
    private SpecialFoodActivity.MealFoodAdapter adapter;
    //tab页标题
    private List<String> foodTitles = new ArrayList<>();
    //tab页对应的ID
    private List<String> foodIds = new ArrayList<>();
    //加载动画
    private LinearLayout ll_loading;
    private GifView gv_loading;


    //获取饮食建议
    private HttpTaskHandler mealfoodhandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {

        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPostExecute(JsonResult result) {
            // Hides the loading overlay first, so it disappears even when the request fails. A
            // failed request shows no message and leaves the pager empty.
            if (ll_loading.getVisibility() == View.VISIBLE) {
                gv_loading.stop();
                ll_loading.setVisibility(View.GONE);
            }

            if (result.isSucess()) {
                JsonResultSuggestObject meallist = (JsonResultSuggestObject) result;
                List<SuggestObject> list = meallist.getData();
                // A success result with no data list counts as an error. An empty list gives a
                // pager with no tabs.
                if (list == null) {
                    MsgUtil.ToastError();
                } else {
                    for (SuggestObject s : list) {
                        // Only ids from 30 up to 39 become tabs, so "33" is kept while "29" and
                        // "40" are skipped. An id that is not a number makes parseInt throw
                        // NumberFormatException.
                        if (Integer.parseInt(s.getId()) >= 30 && Integer.parseInt(s.getId()) < 40) {
                            foodTitles.add(s.getContent());
                            foodIds.add(s.getId());
                        }
                    }

                    // The first response attaches a new adapter. Later responses only notify it,
                    // because the adapter reads the shared lists directly.
                    if (adapter == null) {
                        adapter = new MealFoodAdapter(getSupportFragmentManager());
                        vp_mealfood.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    // Called after the adapter is set so that the tabs take their labels from
                    // getPageTitle.
                    tl_mealfood.setupWithViewPager(vp_mealfood);
                }
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        //友盟统计页面
        MobclickAgent.onPageStart("SpecialFood");
        MobclickAgent.onResume(this);
        //talking data统计
        TCAgent.onPageStart(this, "SpecialFood");
    }

    @Override
    protected void onPause() {
        super.onPause();
        //友盟统计页面
        MobclickAgent.onPageEnd("SpecialFood");
        MobclickAgent.onPause(this);
        //talking data统计
        TCAgent.onPageEnd(this, "SpecialFood");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meal_specialfood);
        initView();
        initTabData();
    }

    private void initView() {
        layout_back = (LinearLayout) findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);

        ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
        gv_loading = (GifView) findViewById(R.id.gv_loading);
        try {
            // The GIF comes from the app's assets. If it can't be opened, the trace is printed and
            // the view gets no stream.
            InputStream is = getAssets().open("loading_gif.gif");
            gv_loading.setGifStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        vp_mealfood = (ViewPager) findViewById(R.id.vp_mealfood);
        tl_mealfood = (TabLayout) findViewById(R.id.tl_mealfood);
    }


    /**
     * 饮食建议标题
     */
    private void initTabData() {
        List<NameValuePair> mealfoodlist = new ArrayList<NameValuePair>();
        // Requests the category group "FOODCLS2"; the handler then filters the response by id.
        mealfoodlist.add(new BasicNameValuePair("id", "FOODCLS2"));
        HttpRequestTask queryTask = new HttpRequestTask(mealfoodhandler);
        queryTask.setObjClass(JsonResultSuggestObject.class);
        queryTask.execute(new TaskParameters("/doG020501o", mealfoodlist));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_back:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards a login success from an activity started for REQUEST_FIND_OPEN_DETAIL to this
        // activity's own caller.
        if (requestCode == ConstantUtil.REQUEST_FIND_OPEN_DETAIL && resultCode == ConstantUtil.RESULT_LOGIN_SUCCESS) {
            setResult(ConstantUtil.RESULT_LOGIN_SUCCESS);
        }
    }

    /**
     * Takes its page count and titles from foodTitles, and each fragment's type from foodIds at
     * the same index.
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
            // A new fragment is built only when FragmentPagerAdapter has none cached for that
            // position. The arguments tell it this is the special-food view, plus the tab's title
            // and category id.
            Fragment fragment = new MealFoodFragment();
            Bundle args = new Bundle();
            args.putString("typecls","special_food");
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
