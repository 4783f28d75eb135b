/*
 * Shows an image banner that moves itself to the next page every five seconds, and a button that
 * starts entering personal info. The button opens InputInformationSexActivity for a logged-in
 * user; otherwise it opens LoginActivity for a result with REQUEST_NOPLAN2LOGIN. Paging works
 * through three steps: handler posts runnable after five seconds, runnable sends an empty message,
 * and handleMessage advances the pager with wrap-around and posts runnable again. Every page
 * change clears the handler's queue and restarts the delay. onDestroyView clears the queue as
 * well.
 */
package com.dorvinor.health.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.InputInformationSexActivity;
import com.dorvinor.health.android.activity.LoginActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.utils.ConstantUtil;
import com.dorvinor.health.android.view.MyViewPager;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

public class StartSetInfoFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {
    /**
     * The array has length 4 from the start, so the adapter attached in delayLoad already reports
     * four pages before the real image ids are assigned.
     */
    private int[] homepageid = new int[4];
    private MyViewPager vp_banner;
    private Button btn_start_setinfo;

    @Override
    public void onResume() {
        super.onResume();

        MobclickAgent.onPageStart("StartSetInfoFragment"); //手动统计页面("StartSetInfoFragment"为页面名称，可自定义)
        MobclickAgent.onResume(getContext());

        TCAgent.onPageStart(getContext(), "StartSetInfoFragment"); //页面名称
    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd("StartSetInfoFragment");
        MobclickAgent.onPause(getContext());

        TCAgent.onPageEnd(getContext(), "StartSetInfoFragment");
    }

    @Override
    public void onDestroyView() {
        // Pending ticks are removed before the view goes away, so handleMessage cannot touch
        // vp_banner after the view is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public View onCreateView_(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_start_setinfo, null);
    }

    @Override
    public void initView() {
        vp_banner = (MyViewPager) getView().findViewById(R.id.vp_banner);

        btn_start_setinfo = (Button) getView().findViewById(R.id.btn_start_setinfo);
        btn_start_setinfo.setOnClickListener(this);
    }

    @Override
    public void delayLoad() {
        vp_banner.setAdapter(new BannerAdapter());
        vp_banner.setOnPageChangeListener(this);

        homepageid = new int[]{R.mipmap.homepage_1, R.mipmap.homepage_2, R.mipmap.homepage_3, R.mipmap.homepage_4};

        // The array assigned just above has four entries, so this check always passes here and
        // starts the first five-second countdown.
        if (homepageid.length != 0)
            handler.postDelayed(runnable, 5000);//每五秒执行一次runnable.
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_start_setinfo:
                setInfo();//设置信息
                break;
        }
    }

    private void setInfo() {
        if (HApplication.isLogin) {
            getActivity().startActivity(new Intent(getActivity(), InputInformationSexActivity.class));
        } else {
            // Started through the activity, so the login result goes to the activity's
            // onActivityResult with this request code.
            getActivity().startActivityForResult(new Intent(getActivity(), LoginActivity.class), ConstantUtil.REQUEST_NOPLAN2LOGIN);
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Clearing the queue first means a manual swipe restarts the five-second countdown instead
        // of letting an earlier tick fire early.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(runnable, 5000);//每隔五秒执行一次runnable.
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return homepageid.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the inflated view itself, as returned by instantiateItem.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View convertView = View.inflate(getActivity(), R.layout.item_homepage, null);
            ImageView iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
            iv_pic.setImageResource(homepageid[position]);
            // The pager expects instantiateItem to add the page to the container itself;
            // destroyItem removes it again.
            container.addView(convertView);
            return convertView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The modulo wraps the last page back to the first. Example with four pages: from
            // index 3, (3 + 1) % 4 = 0.
            int index = (vp_banner.getCurrentItem() + 1) % vp_banner.getAdapter().getCount();
            vp_banner.setCurrentItem(index);
            handler.postDelayed(runnable, 5000);//每五秒执行一次runnable.
        }
    };

    /**
     * Only sends an empty message; the page change itself happens in handleMessage, whatever the
     * message holds.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(0);
        }
    };
}
