/*
 * Shows food categories as swipeable tabs. initTabData requests the category list from
 * "/doG020501o" with id FOODCLS2 and parses it as JsonResultSuggestObject. The handler keeps only
 * entries whose numeric id lies from 40 up to 49 and stores their titles and ids in two parallel
 * lists. MealFoodAdapter then builds one NutrimentFragment per kept entry, and TabLayout takes its
 * labels from it. Analytics page tracking runs in onResume and onPause, and a login success
 * reported by a child screen is passed up to this screen's caller.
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
import com.dorvinor.health.android.fragment.NutrimentFragment;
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

public class NutrimentActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout layout_back;

    private TabLayout tl_mealfood;
    private ViewPager vp_mealfood;

    /**
     * foodIds and foodTitles are filled together, so the same index always refers to the same
     * category; the adapter reads both lists by position and takes its page count from foodTitles.
     */
    private List<String> foodIds = new ArrayList<>();
    private List<String> foodTitles = new ArrayList<>();
    /**
     * Created only after the first successful response, because the ViewPager can only get an
     * adapter once there is data; any later response just calls notifyDataSetChanged.
     */
    private MealFoodAdapter adapter;

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("Nutriment");
        MobclickAgent.onResume(this);
        TCAgent.onPageStart(this, "Nutriment");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Nutriment");
        MobclickAgent.onPause(this);
        TCAgent.onPageEnd(this, "Nutriment");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meal_nutriment);

        initView();
        initTabData();
    }

    private void initView() {
        layout_back = (LinearLayout) findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);

        vp_mealfood = (ViewPager) findViewById(R.id.vp_mealfood);
        tl_mealfood = (TabLayout) findViewById(R.id.tl_mealfood);
    }

    /**
     * 查询每个tab的数据
     */
    private void initTabData() {
        List<NameValuePair> mealfoodlist = new ArrayList<NameValuePair>();
        mealfoodlist.add(new BasicNameValuePair("id", "FOODCLS2"));
        // The request runs asynchronously; mealfoodhandler shows a loading dialog before it starts
        // and handles the parsed result afterwards.
        HttpRequestTask queryTask = new HttpRequestTask(mealfoodhandler);
        queryTask.setObjClass(JsonResultSuggestObject.class);
        queryTask.execute(new TaskParameters("/doG020501o", mealfoodlist));
    }

    private HttpTaskHandler mealfoodhandler = new HttpTaskHandler() {

        @Override
        public void onPreExecute() {
            Tools.showLoading(NutrimentActivity.this);
        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPostExecute(JsonResult result) {
            // The dialog is dismissed before the success check, so it also closes on failure; when
            // isSucess is false, no toast appears and no tabs are built.
            Tools.disShowDialog();
            if (result.isSucess()) {
                JsonResultSuggestObject meallist = (JsonResultSuggestObject) result;
                List<SuggestObject> list = meallist.getData();
                if (list == null) {
                    MsgUtil.ToastError();
                } else {
                    for (SuggestObject s : list) {
                        // parseInt throws NumberFormatException on a non-numeric id. The range
                        // check keeps, for example, id "42" and drops "39" and "50".
                        if (Integer.parseInt(s.getId()) >= 40
                                && Integer.parseInt(s.getId()) < 50) {
                            foodTitles.add(s.getContent());
                            foodIds.add(s.getId());
                        }
                    }

                    // On the first response the adapter is created and attached to the pager; on
                    // later responses the existing adapter is told to refresh its pages.
                    if (adapter == null) {
                        adapter = new MealFoodAdapter(getSupportFragmentManager());
                        vp_mealfood.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }

                    // setupWithViewPager builds one tab per adapter page and labels it with
                    // getPageTitle, so it must run after the adapter is attached.
                    tl_mealfood.setupWithViewPager(vp_mealfood);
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
            // 生成Tab 页标题
            return foodTitles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            // A new fragment is built for each position; "arg" carries the category title, "type"
            // carries its id, and "typecls" marks the request as coming from this screen.
            Fragment fragment = new NutrimentFragment();
            Bundle args = new Bundle();
            // 添加Fragment参数
            args.putString("typecls", "Nutriment");
            args.putString("arg", foodTitles.get(position));
            args.putString("type", foodIds.get(position));
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            // If no entry falls in the 40–49 range, the count is zero and the pager and tabs stay
            // empty.
            return foodTitles.size();
        }
    }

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
        // If the detail screen opened from here reports a login, the same result is set on this
        // screen so that whoever opened it also learns of the login.
        if (requestCode == ConstantUtil.REQUEST_FIND_OPEN_DETAIL && resultCode == ConstantUtil.RESULT_LOGIN_SUCCESS) {
            setResult(ConstantUtil.RESULT_LOGIN_SUCCESS);
        }
    }

}
