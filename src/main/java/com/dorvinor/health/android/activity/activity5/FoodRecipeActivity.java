/*
 * Shows diet-therapy plans as swipeable tabs whose titles come from the server. onCreate binds the
 * views and calls getTitleData. When the request's handler gets the reply, it fills titleList from
 * the returned entries. initData then builds one fragment per title, in the same order, and hands
 * both lists to MyAdapter, which backs the ViewPager and the TabLayout. The "title" extra received
 * at launch picks the tab shown first. The pause and resume callbacks report page start and end to
 * two analytics services, and the footer button jumps to the measurement screen.
 */
package com.dorvinor.health.android.activity.activity5;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.entity.bean.FoodRecipeResult;
import com.dorvinor.health.android.fragment.fragment4.more.XinfeiFragment;
import com.dorvinor.health.android.fragment.fragment4.yanzhiReport.NeifuFragment;
import com.dorvinor.health.android.fragment.fragment5.ReportFragment;
import com.dorvinor.health.android.fragment.fragment5.food.BpRecipeFragment;
import com.dorvinor.health.android.fragment.fragment5.food.WeightRecipeFragment;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.view.LoadView;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 健康测量的食疗方案
 */
public class FoodRecipeActivity extends BaseActivity {

    /**
     * Starts in its loading state, then is cleared on a successful reply or switched to its
     * network-error state on a failed one.
     */
    private LoadView mLoadView;

    private TabLayout title;
    private ViewPager viewPager;

    private MyAdapter myAdapter;

    /**
     * Read from the "title" launch extra and compared by exact text with the server's titles to
     * choose the starting tab.
     */
    public String currentTitle;//进入哪个界面的食疗方案

    public boolean isShowDialogXueya = false;
    public int currentTitleIndex = 0;

    /**
     * Parallel lists: index i of titleList labels the fragment at index i of fragmentList, so both
     * must be filled in the same order.
     */
    private List<String> titleList;
    private List<Fragment> fragmentList;

    private FoodRecipeResult foodRecipeResult;

    /**
     * Receives the getRecipeCodes reply when the request finishes; only onPostExecute does any
     * work.
     */
    private HttpTaskHandler queryHandler = new HttpTaskHandler() {

        @Override
        public void onPreExecute() {
        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPostExecute(JsonResult result) {
            if (result.isSucess()) {
                mLoadView.loadComplete();
                // The cast holds because getTitleData sets FoodRecipeResult as the class the reply
                // is parsed into.
                foodRecipeResult = (FoodRecipeResult) result;
                if (foodRecipeResult.getData() != null && foodRecipeResult.getData().size() > 0) {
                    // Titles keep the server's order, which becomes the tab order.
                    for (FoodRecipeResult.Data data : foodRecipeResult.getData()) {
                        titleList.add(data.getContent());
                    }
                    initData();
                } else {
                    // With no entries the pager never gets an adapter, and the no-data view is
                    // shown in its place.
                    findViewById(R.id.ll_nodata).setVisibility(View.VISIBLE);
                }
            } else {
                mLoadView.errorNet();
            }
        }
    };


    @Override
    protected void onResume() {
        super.onResume();
        // Each page start here is matched by a page end in onPause under the same fully qualified
        // name, so the two must stay in step.
        MobclickAgent.onPageStart("com.dorvinor.health.android.activity.activity5.FoodRecipeActivity");
        MobclickAgent.onResume(this);
        TCAgent.onPageStart(this, "com.dorvinor.health.android.activity.activity5.FoodRecipeActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("com.dorvinor.health.android.activity.activity5.FoodRecipeActivity");
        MobclickAgent.onPause(this);
        TCAgent.onPageEnd(this, "com.dorvinor.health.android.activity.activity5.FoodRecipeActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food_recipe);
        mLoadView = (LoadView) findViewById(R.id.mLoadView);
        title = (TabLayout) findViewById(R.id.tl_title);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        currentTitle = getIntent().getStringExtra("title");

        titleList = new ArrayList<>();
        fragmentList = new ArrayList<>();
        // The request runs asynchronously, so the tabs appear only after queryHandler receives the
        // reply.
        getTitleData();
        findViewById(R.id.iv_select).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_to_measure).setOnClickListener(this);
    }

    /**
     * Builds one fragment per title and wires up the pager. It must run after titleList is filled
     * and only once, because it appends to fragmentList.
     */
    private void initData() {
        for (int i = 0; i < titleList.size(); i++) {
            String title = titleList.get(i);
            switch (title) {
                // The blood pressure, blood glucose and blood lipid plans all use BpRecipeFragment
                // and differ only in the "type" argument it receives.
                case "血压处方":
                    BpRecipeFragment bpRecipeFragment = new BpRecipeFragment();
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("type", "0102");
                    bpRecipeFragment.setArguments(bundle1);
                    fragmentList.add(bpRecipeFragment);
                    break;
                case "血糖处方":
                    BpRecipeFragment bpRecipeFragment2 = new BpRecipeFragment();
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("type", "0202");
                    bpRecipeFragment2.setArguments(bundle2);
                    fragmentList.add(bpRecipeFragment2);
                    break;
                case "血脂处方":
                    BpRecipeFragment bpRecipeFragment3 = new BpRecipeFragment();
                    Bundle bundle3 = new Bundle();
                    bundle3.putString("type", "0302");
                    bpRecipeFragment3.setArguments(bundle3);
                    fragmentList.add(bpRecipeFragment3);
                    break;
                case "体重处方":
                    fragmentList.add(new WeightRecipeFragment());
                    break;
                case "心肺适能处方":
                    fragmentList.add(new XinfeiFragment());
                    break;
                case "美颜处方":
                    fragmentList.add(new NeifuFragment());
                    break;
                default:
                    //其他处方直接显示内容
                    Fragment myFragment = new ReportFragment();
                    Bundle bundle = new Bundle();
                    // ReportFragment receives the title itself as its argument under this key.
                    bundle.putString("键", title);
                    myFragment.setArguments(bundle);
                    fragmentList.add(myFragment);
                    break;
            }
        }

        // The adapter keeps references to both lists, not copies.
        myAdapter = new MyAdapter(getSupportFragmentManager(), titleList, fragmentList);
        viewPager.setAdapter(myAdapter);
        if (!TextUtils.isEmpty(currentTitle)) {
            // If the launch title is not among the server titles, indexOf returns -1, which
            // ViewPager clamps to the first page. If a title appears twice, its first occurrence
            // is selected.
            viewPager.setCurrentItem(titleList.indexOf(currentTitle), false);
        }
        // Linking the tabs after the current item is set lets the TabLayout start on that page.
        title.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_to_measure:
                // This screen finishes after starting the measurement screen, so Back from there
                // does not return here.
                startActivity(new Intent(this, HealthMeasureActivity.class));
                finish();
                break;
        }
    }

    /**
     * Pager adapter over the activity's two parallel lists; every page fragment is created up
     * front in initData and returned by its position.
     */
    public class MyAdapter extends FragmentPagerAdapter {
        private FragmentManager fm;
        private List<String> titleList;
        private List<Fragment> fragmentList;

        public MyAdapter(FragmentManager fm, List<String> titleList, List<Fragment> fragmentList) {
            super(fm);
            this.fm = fm;
            this.titleList = titleList;
            this.fragmentList = fragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            return this.fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return this.fragmentList.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged treat every page as removed, so the pager
            // rebuilds all pages instead of keeping the old ones.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Relies on titleList being at least as long as fragmentList, since getCount uses the
            // fragment list.
            return titleList.get(position);
        }

        /**
         * 清空adapter中所有的数据
         */
        public void removeAllFragments() {
            // With no manager nothing is removed; otherwise every page fragment is taken out of
            // the manager in a single transaction.
            if (fm != null) {
                FragmentTransaction ft = fm.beginTransaction();
                for (Fragment f : fragmentList) {
                    ft.remove(f);
                }
                ft.commit();
                fm.executePendingTransactions(); //强制完成事务
            }
        }
    }

    /**
     * 获取食疗标题
     */
    private void getTitleData() {
        // The reply is parsed into FoodRecipeResult and delivered to queryHandler; the "type"
        // value is sent as given.
        List<NameValuePair> queryList = new ArrayList<>();
        queryList.add(new BasicNameValuePair("type", "1"));
        HttpRequestTask conversationTask = new HttpRequestTask(queryHandler);
        conversationTask.setObjClass(FoodRecipeResult.class);
        conversationTask.execute(new TaskParameters("/member/getRecipeCodes", queryList));
    }
}
