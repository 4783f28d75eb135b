/*
 * Hosts four fixed tabs over a ViewPager: ingredients, special ingredients, special nutrients and
 * medicinal herbs. initData builds the fragments, titles and icons as three index-aligned
 * collections, attaches the adapter and TabLayout, and gives each tab a custom view with its icon
 * and title. Tab selection shows an indicator inside the selected custom view and moves the pager.
 * Page views are reported to two analytics agents between onResume and onPause.
 */
package com.dorvinor.health.android.activity;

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
import android.widget.TextView;

import com.dorvinor.health.android.R;
import com.dorvinor.health.android.fragment.MedicalMealFoodFragment;
import com.dorvinor.health.android.fragment.MedicalNutrimentFragment;
import com.dorvinor.health.android.fragment.MedicalZYCFragment;
import com.dorvinor.health.android.fragment.MedicinalDishesFragment;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 药食同源
 */

public class MedicalMealActivity extends BaseActivity implements View.OnClickListener,TabLayout.OnTabSelectedListener {

    private TabLayout mTabLayout;
    private ViewPager mViewPager;

    /**
     * Public fields; initData creates each only when it is still null.
     */
    public MedicalMealFoodFragment medicalMealFoodFragment;
    public MedicinalDishesFragment medicinalDishesFragment;
    public MedicalNutrimentFragment medicalNutrimentFragment;
    public MedicalZYCFragment medicalZYCFragment;

    /**
     * fragments, titles and icons must keep the same length and order: position i in each
     * describes tab i.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    private MyAdapter myAdapter;

    /**
     * Four icons for four tabs; a fifth fragment without a fifth icon would make getTabView throw
     * ArrayIndexOutOfBoundsException.
     */
    private int[] icons = {R.mipmap.icon_shicai,R.mipmap.icon_txsp,
            R.mipmap.icon_yys,R.mipmap.icon_zyc};

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end calls must pair with those in onPause under the same page name.
        MobclickAgent.onPageStart("MedicalMeal");
        MobclickAgent.onResume(this);
        TCAgent.onPageStart(MedicalMealActivity.this, "MedicalMeal");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MedicalMeal");
        MobclickAgent.onPause(this);
        TCAgent.onPageEnd(MedicalMealActivity.this, "MedicalMeal");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medical_meal_prescation);
        initView();
        initData();
    }

    private void initData() {
        if(medicalMealFoodFragment==null){
            medicalMealFoodFragment = new MedicalMealFoodFragment();
        }
        fragments.add(medicalMealFoodFragment);
        if(medicinalDishesFragment==null){
            // The same fragment type the meal prescription screen creates per category, here fixed
            // to category id 16.
            medicinalDishesFragment = new MedicinalDishesFragment("16");
        }
        fragments.add(medicinalDishesFragment);
        if(medicalNutrimentFragment==null){
            medicalNutrimentFragment = new MedicalNutrimentFragment();
        }
        fragments.add(medicalNutrimentFragment);
        if (medicalZYCFragment == null) {
            medicalZYCFragment = new MedicalZYCFragment();
        }
        fragments.add(medicalZYCFragment);
        titles.add("食材");
        titles.add("特效食材");
        titles.add("特效营养素");
        titles.add("入膳药材");
        myAdapter = new MyAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(myAdapter);
        // setupWithViewPager creates the tabs from the adapter, so it must come before the custom
        // views are set.
        mTabLayout.setupWithViewPager(mViewPager);//与ViewPager关联
        mTabLayout.setOnTabSelectedListener(this);
        for(int i=0;i<mTabLayout.getTabCount();i++){
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            tab.setCustomView(myAdapter.getTabView(i));//获取Tab布局文件
        }
        // Moving to page 1 and back to 0 after 100 ms makes onTabSelected run for the first tab,
        // so its indicator becomes visible.
        mViewPager.setCurrentItem(1);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mViewPager.setCurrentItem(0);
            }
        },100);
    }

    private void initView() {
        setThisTitle("药食同源");
        mTabLayout = (TabLayout) findViewById(R.id.mTabLayout);
        mViewPager = (ViewPager) findViewById(R.id.mViewPager);
    }

    private class MyAdapter extends FragmentPagerAdapter{

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instances; FragmentPagerAdapter asks for each only when its
            // fragment is not yet in the FragmentManager.
            return fragments.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // Defers to the default, which keeps existing pages in place on notifyDataSetChanged.
            return super.getItemPosition(object);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
        public View getTabView(int position){
            View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_tablayout,null);
            ImageView imageView = (ImageView) view.findViewById(R.id.tl_icon);
            // Icons come from local resources, unlike the server-loaded icons of the meal
            // prescription tabs.
            imageView.setImageResource(icons[position]);
            TextView textView = (TextView) view.findViewById(R.id.tl_title);
            textView.setText(titles.get(position));
            return view;
        }
    }

    /**
     * Created with the activity on the UI thread, so the delayed page switch runs there.
     */
    private Handler handler = new Handler();

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // R.id.view in item_tablayout marks the selected tab; the pager is moved here so that tab
        // clicks switch pages.
        tab.getCustomView().findViewById(R.id.view).setVisibility(View.VISIBLE);
        mViewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        tab.getCustomView().findViewById(R.id.view).setVisibility(View.GONE);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
