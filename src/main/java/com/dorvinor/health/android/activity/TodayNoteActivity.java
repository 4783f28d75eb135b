/*
 * Shows today's record screen as a pager of three fragments, switched by three radio buttons.
 * initView builds the fragment list, gives it to an inner adapter, and then picks the starting
 * page from the first attended service of the logged-in member held in HApplication. Tapping a
 * radio button moves the pager to the matching index. The list order, the cases in onClick and the
 * service-id branches must therefore all use the same positions 0, 1 and 2.
 */
package com.dorvinor.health.android.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.RadioButton;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.entity.member.Attentservice;
import com.dorvinor.health.android.fragment.BaseFragment;
import com.dorvinor.health.android.fragment.NoteBfFragment;
import com.dorvinor.health.android.fragment.NoteBpFragment;
import com.dorvinor.health.android.fragment.NoteBsFragment;
import com.dorvinor.health.android.view.NoScrollViewPager;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 今日记录页面
 */
public class TodayNoteActivity extends BaseActivity{

    private NoScrollViewPager mViewPager;
    private RadioButton  rb_bp,rb_bs,rb_bf;

    /**
     * The index in this list is the pager position, and NoteAdapter reads it directly.
     */
    private List<BaseFragment> fragments = new ArrayList<BaseFragment>(3);



    /**
     * The page name must match the one passed to the end calls in onPause so that both analytics
     * SDKs pair the start and end of the page view.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("TodayNote"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
        TCAgent.onPageStart(this,"TodayNote");
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("TodayNote"); // 保证 onPageEnd 在onPause 之前调用
        MobclickAgent.onPause(this);
        TCAgent.onPageEnd(this,"TodayNote");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_today_note);
        initView();
    }

    private void initView(){
        setThisTitle("今日记录");
        rb_bp = (RadioButton)findViewById(R.id.rb_bp);
        rb_bp.setOnClickListener(this);
        rb_bs = (RadioButton)findViewById(R.id.rb_bs);
        rb_bs.setOnClickListener(this);
        rb_bf = (RadioButton)findViewById(R.id.rb_bf);
        rb_bf.setOnClickListener(this);
        mViewPager = (NoScrollViewPager)findViewById(R.id.mViewPager);

        fragments.add(new NoteBpFragment());
        fragments.add(new NoteBsFragment());
        fragments.add(new NoteBfFragment());

        // The adapter is set only after the three fragments are added, because getCount and
        // getItem read the shared list.
        mViewPager.setAdapter(new NoteAdapter(getSupportFragmentManager()));

        // 选择记录页面
        Attentservice attentservice = HApplication.member.getAttentservices().get(0);
        // Only the first attended service is checked. If its id matches none of the three, the
        // pager stays on position 0 and no radio button is checked.
        if("0102".equals(attentservice.getServiceId())){ // 血压
            mViewPager.setCurrentItem(0);
            rb_bp.setChecked(true);
        }else if("0202".equals(attentservice.getServiceId())){ // 血糖
            mViewPager.setCurrentItem(1);
            rb_bs.setChecked(true);
        }else if("0302".equals(attentservice.getServiceId())){ // 血脂
            mViewPager.setCurrentItem(2);
            rb_bf.setChecked(true);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the page changes here. The checked state comes from the radio button's own click.
        switch (v.getId()){
            case R.id.rb_bp:
                mViewPager.setCurrentItem(0);
                break;
            case R.id.rb_bs:
                mViewPager.setCurrentItem(1);
                break;
            case R.id.rb_bf:
                mViewPager.setCurrentItem(2);
                break;
        }
    }


    /**
     * Serves the activity's prebuilt fragment instances by position instead of creating new ones
     * in getItem.
     */
    private class NoteAdapter extends FragmentPagerAdapter{

        public NoteAdapter(FragmentManager fm) { super(fm); }
        @Override
        public Fragment getItem(int i) { return fragments.get(i); }
        @Override
        public int getCount() { return fragments.size(); }
    }

}
