/*
 * Shows food-therapy categories as tabs, one MealFoodFragment per category in a ViewPager.
 * onCreate looks up the views and then requests the category list asynchronously. mealfoodhandler
 * shows a loading dialog before the request and, on success, fills the parallel foodTitles and
 * foodIds lists, attaches the adapter and binds the TabLayout to the pager. MealFoodAdapter reads
 * both lists by the same index for page titles and fragment arguments.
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
import com.dorvinor.health.android.utils.Tools;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MealFoodActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout layout_back;
    private ViewPager vp_mealfood;
    private TabLayout tl_mealfood;
    private MealFoodAdapter adapter;
    /**
     * foodIds and foodTitles are parallel: index i of each describes the same tab, and both are
     * appended together in the result handler.
     */
    private List<String> foodIds = new ArrayList<>();
    private List<String> foodTitles = new ArrayList<>();

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MealFood");
        MobclickAgent.onResume(this);
        TCAgent.onPageStart(this, "MealFood");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MealFood");
        MobclickAgent.onPause(this);
        TCAgent.onPageEnd(this, "MealFood");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meal_food);

        initView();

        initTabData();

    }

    private void initView() {
        layout_back = (LinearLayout) findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);
        vp_mealfood = (ViewPager) findViewById(R.id.vp_mealfood);
        tl_mealfood = (TabLayout) findViewById(R.id.tl_mealfood);
    }

    private void initTabData() {
        List<NameValuePair> mealfoodlist = new ArrayList<>();
        // Requests the "FOODCLS2" classification from "/doG020501o"; the response is parsed as
        // JsonResultSuggestObject.
        mealfoodlist.add(new BasicNameValuePair("id", "FOODCLS2"));
        HttpRequestTask queryTask = new HttpRequestTask(mealfoodhandler);
        queryTask.setObjClass(JsonResultSuggestObject.class);
        queryTask.execute(new TaskParameters("/doG020501o", mealfoodlist));
    }

    private HttpTaskHandler mealfoodhandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {
            Tools.showLoading(MealFoodActivity.this);
        }

        @Override
        public void onProgressUpdate(Integer... values) {
        }

        @Override
        public void onPostExecute(JsonResult result) {
            // The dialog is dismissed before the success check, so it closes on failure too; a
            // failed result then leaves the tabs empty.
            Tools.disShowDialog();
            if (result.isSucess()) {
                JsonResultSuggestObject meallist = (JsonResultSuggestObject) result;
                List<SuggestObject> list = meallist.getData();
                // A null data list is treated as an error, and no adapter is set.
                if (list == null) {
                    MsgUtil.ToastError();
                    return;
                }
                for (SuggestObject s : list) {
                    // Only entries whose id parses to a number below 20 become tabs; ids must be
                    // numeric strings, since Integer.parseInt throws otherwise.
                    if (Integer.parseInt(s.getId()) < 20) {
                        foodTitles.add(s.getContent());
                        foodIds.add(s.getId());
                    }
                }
                // A second successful response would reuse the adapter and notify it that the
                // lists have grown.
                if (adapter == null) {
                    adapter = new MealFoodAdapter(getSupportFragmentManager());
                    vp_mealfood.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
                // Runs after the adapter is set, so the tab layout can take its titles from
                // getPageTitle.
                tl_mealfood.setupWithViewPager(vp_mealfood);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.layout_back:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards RESULT_LOGIN_SUCCESS from the REQUEST_FIND_OPEN_DETAIL request to this
        // activity's own caller.
        if (requestCode == ConstantUtil.REQUEST_FIND_OPEN_DETAIL && resultCode == ConstantUtil.RESULT_LOGIN_SUCCESS) {
            setResult(ConstantUtil.RESULT_LOGIN_SUCCESS);
        }
    }

    private class MealFoodAdapter extends FragmentPagerAdapter {

        public MealFoodAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return foodTitles.get(position);
        }

        /**
         * Builds a fresh fragment whose arguments are "typecls" fixed to "food", the tab title as
         * "arg" and the category id as "type". FragmentPagerAdapter calls this only when the
         * FragmentManager does not already hold the fragment for that position.
         */
        @Override
        public Fragment getItem(int position) {
            // 用来显示各分类的食疗列表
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
