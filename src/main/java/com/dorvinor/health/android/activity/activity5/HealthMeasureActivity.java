/*
 * Hosts a tabbed health-monitoring screen with five category tabs, each backed by an
 * ExcessiveFragment that holds its own inner pages. onCreate builds the titles and fragments as
 * parallel lists. It reads the intent's "type" extra to choose the starting tab and inner page,
 * then wires the ViewPager, the TabLayout and the click handlers. currentTitle is shared state,
 * set from the intent and on each page change; it decides whether the help button shows and which
 * help dialog opens. updataWeigthInfo reaches into the tab fragments' inner pages to push a weight
 * string into their weight views, and page analytics are opened in onResume and closed in onPause.
 */
package com.dorvinor.health.android.activity.activity5;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.dialog.DialogUsinghelpDialog;
import com.dorvinor.health.android.fragment.fragment5.ReportFragment;
import com.dorvinor.health.android.fragment.fragment5.health.BalanceTestFragment;
import com.dorvinor.health.android.fragment.fragment5.health.BfMonitorFragment;
import com.dorvinor.health.android.fragment.fragment5.health.BloodMonitorFragment;
import com.dorvinor.health.android.fragment.fragment5.health.BpMonitorFragment;
import com.dorvinor.health.android.fragment.fragment5.health.BsMonitorFragment;
import com.dorvinor.health.android.fragment.fragment5.health.ExcessiveFragment;
import com.dorvinor.health.android.fragment.fragment5.health.WeightMonitorFragment;
import com.dorvinor.health.android.fragment.fragment5.health.YanzhiMonitorFragment;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 健康监测fragment相关的activity
 */
public class HealthMeasureActivity extends BaseActivity {
    /**
     * Built once in onCreate; it stores the activity's own titleList and fragmentList objects
     * rather than copies.
     */
    private MyAdapter myAdapter;
    /**
     * Parallel to titleList: entry i is the ExcessiveFragment for tab i. The page listener and
     * updataWeigthInfo cast entries to ExcessiveFragment, so only that type may be stored here.
     */
    private List<Fragment> fragmentList;
    private TabLayout title;
    /**
     * The five tab labels in tab order; MyAdapter.getPageTitle reads them by position.
     */
    private List<String> titleList;
    private ViewPager viewPager;
    private List<String> removeTitle;
    /**
     * Starts from the intent's type and is replaced by the selected tab fragment's own
     * currentTitle on every page change. Only "血压", "血糖" and "美颜" make the help button visible and
     * open a dialog in onClick.
     */
    public String currentTitle = "";//当前项目
    /**
     * Assigned in onCreate after the page listener is registered. This is reached safely because
     * the listener is added after setCurrentItem, so no page callback runs before the assignment.
     */
    public TextView tv_help;
    private String reportType;//报告名称


    @Override
    protected void onResume() {
        super.onResume();
        // The page name must match the one used in onPause so that both analytics libraries pair
        // the start and end of this page view.
        MobclickAgent.onPageStart("com.dorvinor.health.android.activity.activity5.HealthMeasureActivity"); //统计页面
        MobclickAgent.onResume(this);
        TCAgent.onPageStart(this, "com.dorvinor.health.android.activity.activity5.HealthMeasureActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the page view opened in onResume, using the same name string.
        MobclickAgent.onPageEnd("com.dorvinor.health.android.activity.activity5.HealthMeasureActivity");
        MobclickAgent.onPause(this);
        TCAgent.onPageEnd(this, "com.dorvinor.health.android.activity.activity5.HealthMeasureActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain tl_title, viewPager, iv_select, iv_back and tv_help, which are
        // all looked up below.
        setContentView(R.layout.activity_health_measure);


        // The order of these titles fixes the tab indices used by the intent switch and by
        // updataWeigthInfo (tabs 0 and 3).
        titleList = new ArrayList<>();

        // 加数据
        titleList.add("预防脑卒中");
        titleList.add("预防外观老化");
        titleList.add("预防智力下降");
        titleList.add("延缓运动系统减退");
        titleList.add("延缓循环系统及呼吸系统减退");

        fragmentList = new ArrayList<>();
        // Creates one ExcessiveFragment per title, each receiving its tab index as the "position"
        // argument.
        for (int i = 0; i < titleList.size(); i++) {
            ExcessiveFragment excessiveFragment = new ExcessiveFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("position", i);
            excessiveFragment.setArguments(bundle);
            fragmentList.add(excessiveFragment);
        }

        title = (TabLayout) findViewById(R.id.tl_title);
        viewPager = (ViewPager) findViewById(R.id.viewPager);


        // Default start: tab 0 with currentTitle "血压". It applies when no "type" extra is given,
        // so the help button shows in that case.
        currentTitleIndex = 0;
        currentTitle = "血压";
        String type = getIntent().getStringExtra("type");
        // Maps the type to a tab index plus an inner page of that tab's fragment. For example,
        // "平衡性" gives tab 3, inner page 1, and "心肺适能" gives tab 4, inner page 0. setCurrentPage is
        // called before the adapter exists, so the fragments receive it before they are attached.
        if (!TextUtils.isEmpty(type)) {
            currentTitle = type;
            switch (type) {
                case "血压":
                    currentTitleIndex = 0;
                    ExcessiveFragment fragment0 = (ExcessiveFragment) fragmentList.get(currentTitleIndex);
                    fragment0.setCurrentPage(0);
                    break;
                case "血糖":
                    currentTitleIndex = 0;
                    ExcessiveFragment fragment = (ExcessiveFragment) fragmentList.get(currentTitleIndex);
                    fragment.setCurrentPage(1);
                    break;
                case "血脂":
                    currentTitleIndex = 0;
                    ((ExcessiveFragment) fragmentList.get(currentTitleIndex)).setCurrentPage(2);
                    break;
                case "心脑血管":
                    currentTitleIndex = 0;
                    ExcessiveFragment fragment7 = (ExcessiveFragment) fragmentList.get(currentTitleIndex);
                    fragment7.setCurrentPage(3);
                    break;
                case "美颜":
                    currentTitleIndex = 1;
                    ExcessiveFragment fragment6 = (ExcessiveFragment) fragmentList.get(currentTitleIndex);
                    fragment6.setCurrentPage(0);
                    break;
                case "智力测评":
                    currentTitleIndex = 2;
                    ExcessiveFragment fragment8 = (ExcessiveFragment) fragmentList.get(currentTitleIndex);
                    fragment8.setCurrentPage(0);
                    break;
                case "体重":
                    currentTitleIndex = 3;
                    ExcessiveFragment fragment1 = (ExcessiveFragment) fragmentList.get(currentTitleIndex);
                    fragment1.setCurrentPage(0);
                    break;
                case "平衡性":
                    currentTitleIndex = 3;
                    ExcessiveFragment fragment2 = (ExcessiveFragment) fragmentList.get(currentTitleIndex);
                    fragment2.setCurrentPage(1);
                    break;
                case "肌肉适能":
                    currentTitleIndex = 3;
                    ExcessiveFragment fragment4 = (ExcessiveFragment) fragmentList.get(currentTitleIndex);
                    fragment4.setCurrentPage(2);
                    break;
                case "柔韧性":
                    currentTitleIndex = 3;
                    ExcessiveFragment fragment5 = (ExcessiveFragment) fragmentList.get(currentTitleIndex);
                    fragment5.setCurrentPage(3);
                    break;
                case "心肺适能":
                    currentTitleIndex = 4;
                    ExcessiveFragment fragment3 = (ExcessiveFragment) fragmentList.get(currentTitleIndex);
                    fragment3.setCurrentPage(0);
                    break;
                default:
                    // An unknown type keeps tab 0 but clears currentTitle, so the help button is
                    // hidden and tapping help matches no branch.
                    currentTitle = "";
                    break;
            }
        }


        myAdapter = new MyAdapter(getSupportFragmentManager(), titleList, fragmentList);
        viewPager.setAdapter(myAdapter);
        // Keeps one page on each side of the current one alive; views of tab fragments farther
        // away can be destroyed.
        viewPager.setOffscreenPageLimit(1);
        // false jumps straight to the tab without smooth scrolling. It runs before
        // setupWithViewPager, so the tabs start on the same item.
        viewPager.setCurrentItem(currentTitleIndex, false);
        // The tabs take their labels from MyAdapter.getPageTitle.
        title.setupWithViewPager(viewPager);


        // Registered after setCurrentItem, so the starting page never fires onPageSelected. Help
        // visibility for the starting page is set by hand at the end of onCreate instead.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The cast relies on every fragmentList entry being an ExcessiveFragment.
                ExcessiveFragment fragment = (ExcessiveFragment) fragmentList.get(position);
                /**
                 * 判断当前页的title，如果是血压或者血糖或者美颜，就有帮助按钮需要显示
                 */
                currentTitle = fragment.currentTitle;
                if (currentTitle.equals("血压") || currentTitle.equals("血糖") || currentTitle.equals("美颜")) {
                    tv_help.setVisibility(View.VISIBLE);
                } else {
                    tv_help.setVisibility(View.GONE);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // 选择
        findViewById(R.id.iv_select).setOnClickListener(this);
        //返回
        findViewById(R.id.iv_back).setOnClickListener(this);
        //帮助
        tv_help = (TextView) findViewById(R.id.tv_help);
        tv_help.setOnClickListener(this);

        // Applies the same visibility rule as onPageSelected, once, for the starting item chosen
        // from the intent.
        if (currentTitle.equals("血压") || currentTitle.equals("血糖") || currentTitle.equals("美颜")) {
            tv_help.setVisibility(View.VISIBLE);
        } else {
            tv_help.setVisibility(View.GONE);
        }

    }


    private void initData() {
        for (int i = 0; i < titleList.size(); i++) {
            String title = titleList.get(i);
            switch (title) {
                case "血压":
                    fragmentList.add(new BpMonitorFragment());
                    break;
                case "血糖":
                    fragmentList.add(new BsMonitorFragment());
                    break;
                case "血脂":
                    fragmentList.add(new BfMonitorFragment());
                    break;
                case "美颜":
                    fragmentList.add(new YanzhiMonitorFragment());
                    break;
                case "心脑血管":
                    fragmentList.add(new BloodMonitorFragment());
                    break;
                case "体重":
                    fragmentList.add(new WeightMonitorFragment());
                    break;
                case "平衡性":
                    BalanceTestFragment balanceTestFragment = new BalanceTestFragment();
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("name", "平衡性");
                    bundle1.putString("category", "5");
                    balanceTestFragment.setArguments(bundle1);
                    fragmentList.add(balanceTestFragment);
                    break;
                case "心肺适能":
                    BalanceTestFragment balanceTestFragment2 = new BalanceTestFragment();
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("name", "心肺适能");
                    bundle2.putString("category", "1");
                    balanceTestFragment2.setArguments(bundle2);
                    fragmentList.add(balanceTestFragment2);
                    break;
                case "肌肉适能":
                    BalanceTestFragment balanceTestFragment3 = new BalanceTestFragment();
                    Bundle bundle3 = new Bundle();
                    bundle3.putString("name", "肌肉适能");
                    bundle3.putString("category", "2");
                    balanceTestFragment3.setArguments(bundle3);
                    fragmentList.add(balanceTestFragment3);
                    break;
                case "柔韧性":
                    BalanceTestFragment balanceTestFragment4 = new BalanceTestFragment();
                    Bundle bundle4 = new Bundle();
                    bundle4.putString("name", "柔韧性");
                    bundle4.putString("category", "3");
                    balanceTestFragment4.setArguments(bundle4);
                    fragmentList.add(balanceTestFragment4);
                    break;
                default:
                    Fragment myFragment = new ReportFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("键", title);
                    myFragment.setArguments(bundle);
                    fragmentList.add(myFragment);
                    break;
            }
            if (title.equals(currentTitle)) {
                currentTitleIndex = i;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_select:
                // Uses request code 0. titleList is cast to Serializable to select the putExtra
                // overload for it; the lists built here are ArrayLists, which implement
                // Serializable.
                startActivityForResult(new Intent(HealthMeasureActivity.this, HealthTitleSelectActivity.class).putExtra("title", (Serializable) titleList).putExtra("allTitle", (Serializable) removeTitle), 0);
                break;
            case R.id.tv_help:
                // Each help branch reads its own preferences file, keyed by the logged-in user's
                // logon id, so HApplication.member must be set. The dialog opens only while the
                // stored flag is false, which is also the default when nothing is stored. For
                // example, a user with no entry in "usinghelp_xty" sees the 血糖仪 dialog.
                if (currentTitle.equals("血压")) {
                    SharedPreferences usinghelp = getSharedPreferences("usinghelp_xyy", MODE_PRIVATE);
                    boolean aBoolean = usinghelp.getBoolean(HApplication.member.getUserLogonId(), false);
                    Log.e("NoteBpActivity", "aBoolean=" + aBoolean);
                    if (!aBoolean) {
                        new DialogUsinghelpDialog(this, "血压仪").show();
                    }
                } else if (currentTitle.equals("血糖")) {
                    SharedPreferences usinghelp = getSharedPreferences("usinghelp_xty", MODE_PRIVATE);
                    boolean aBoolean = usinghelp.getBoolean(HApplication.member.getUserLogonId(), false);
                    if (!aBoolean) {
                        new DialogUsinghelpDialog(this, "血糖仪").show();
                    }
                } else if (currentTitle.equals("美颜")) {
                    // The 美颜 item opens the 颜值 help, with its flag kept in a separate file.
                    SharedPreferences usinghelp = getSharedPreferences("usinghelp_yanzhi", MODE_PRIVATE);
                    boolean aBoolean = usinghelp.getBoolean(HApplication.member.getUserLogonId(), false);
                    Log.e("NoteBpActivity", "aBoolean=" + aBoolean);
                    if (!aBoolean) {
                        new DialogUsinghelpDialog(this, "颜值").show();
                    }
                }

                break;
        }

    }


    /**
     * Serves pages and tab labels by position straight from the activity's lists.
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
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        /**
         * Returning POSITION_NONE makes the ViewPager treat every page as changed on
         * notifyDataSetChanged, so it rebuilds all pages instead of keeping them in place.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titleList.get(position);
        }

        /**
         * Removes every listed fragment in a single transaction, then runs it immediately with
         * executePendingTransactions, so the removals finish before the caller continues. It does
         * nothing when no manager was given.
         */
        public void removeAllFragments() {
            if (fm != null) {
                FragmentTransaction ft = fm.beginTransaction();
                for (Fragment f : fragmentList) {
                    ft.remove(f);
                }
                ft.commit();
                fm.executePendingTransactions();
            }
        }
    }

    /**
     * The tab index the pager starts on; onCreate sets it from the intent type before
     * setCurrentItem.
     */
    private int currentTitleIndex = 0;

    /**
     * Pushes one weight string into the weight views of the inner pages of tabs 0 and 3. Each
     * block runs only once that tab's fragment has filled its inner list. The casts assume tab 0's
     * list holds BpMonitorFragment at index 0, BsMonitorFragment at 1 and BfMonitorFragment at 2,
     * and that tab 3's list holds WeightMonitorFragment at 0.
     */
    public void updataWeigthInfo(String weight) {
        ExcessiveFragment fragment = (ExcessiveFragment) fragmentList.get(0);
        if (fragment.fragmentList.size() > 0) {
            BpMonitorFragment bpMonitorFragment = (BpMonitorFragment) fragment.fragmentList.get(0);
            // An inner page whose weight view is not set is skipped rather than updated; the same
            // check guards each page below.
            if (bpMonitorFragment.tv_weight != null) {
                bpMonitorFragment.tv_weight.setText(weight);
            }

            BfMonitorFragment bfMonitorFragment = (BfMonitorFragment) fragment.fragmentList.get(2);
            if (bfMonitorFragment.tv_weight != null) {
                bfMonitorFragment.tv_weight.setText(weight);
            }

            BsMonitorFragment bsMonitorFragment = (BsMonitorFragment) fragment.fragmentList.get(1);
            if (bsMonitorFragment.tv_weight != null) {
                bsMonitorFragment.tv_weight.setText(weight);
            }
        }

        // Tab 3 is the tab that the intent type "体重" opens.
        ExcessiveFragment fragment2 = (ExcessiveFragment) fragmentList.get(3);
        if (fragment2.fragmentList.size() > 0) {
            WeightMonitorFragment weightMonitorFragment = (WeightMonitorFragment) fragment2.fragmentList.get(0);
            if (weightMonitorFragment.tv_weight != null) {
                weightMonitorFragment.tv_weight.setText(weight);
            }
        }
    }

}
