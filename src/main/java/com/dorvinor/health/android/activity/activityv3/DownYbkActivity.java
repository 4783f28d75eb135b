/*
 * Shows a paged content list (type2cls "0104") under a header banner (type2cls "0105") that
 * advances on its own. onCreate builds the views, then intData starts both requests.
 * bannerTaskHandler rebuilds the dot indicators and the pager through setBanner, and
 * contentHandler fills mData page by page according to requestPage. Auto-advance is a loop:
 * runnable sends a message to handler, which moves one page forward and posts runnable again after
 * 5000 ms. setBanner, onPageSelected and onDestroy remove pending posts first.
 */
package com.dorvinor.health.android.activity.activityv3;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.adapter.BodyHertAdapter;
import com.dorvinor.health.android.entity.content.ContentPages;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.task.result.JsonResultContentPagesList;
import com.dorvinor.health.android.utils.ImageLoader;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.view.MyViewPager;
import com.dorvinor.health.android.view.SuperRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 描述：体魄更多页面
 */
public class DownYbkActivity extends BaseActivity implements SuperRefreshLayout.OnLoadListener,
        SuperRefreshLayout.OnSuperRefreshListener, View.OnClickListener {
    private SuperRefreshLayout mSuperRefreshLayout;//超级可刷新布局
    private View headView;//头布局
    private MyViewPager vp_banner;
    private LinearLayout ll_point;
    private SuperRefreshLayout.SuperAdapter mAdapter;
    /**
     * This is the list handed to BodyHertAdapter; contentHandler fills it in place.
     */
    public List<ContentPages> mData = new ArrayList<ContentPages>();
    public BodyHertAdapter informationAdapter;
    /**
     * Backs BannerAdapter and the dot row, with one page and one dot per entry.
     */
    private List<ContentPages> bannerData = new ArrayList<ContentPages>();
    private LinearLayout rl_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_body_healthv3);
        initView();
        intData();
    }

    private void initView() {
        rl_back = (LinearLayout) findViewById(R.id.layout_back_bt);
        rl_back.setOnClickListener(this);
        mSuperRefreshLayout = (SuperRefreshLayout) findViewById(R.id.mSuperRefreshLayout);
        mSuperRefreshLayout.setOnSuperRefreshListener(this);
        mSuperRefreshLayout.setOnLoadListener(this);
        informationAdapter = new BodyHertAdapter(mData, this, 1);
        mAdapter = mSuperRefreshLayout.setDataAdapter(informationAdapter);
        headView = View.inflate(this, R.layout.head_body_healthv3, null);
        vp_banner = (MyViewPager) headView.findViewById(R.id.vp_banner);
        ll_point = (LinearLayout) headView.findViewById(R.id.ll_point);
        mSuperRefreshLayout.addHeaderView(headView);
    }

    /**
     * Loads the banner and the current content page. onRefresh also calls this, so a
     * pull-to-refresh reloads the banner too.
     */
    private void intData() {
        getBanner();
        getData();
    }

    /**
     * 获取头部宣传栏数据
     */
    private void getBanner() {
        HttpRequestTask bannerRequestTask = new HttpRequestTask(
                bannerTaskHandler);
        bannerRequestTask.setObjClass(JsonResultContentPagesList.class);
        List<NameValuePair> bannerList = new ArrayList<NameValuePair>();
        bannerList.add(new BasicNameValuePair("type2cls", "0105"));
        bannerRequestTask.execute(new TaskParameters("/listContentPages",
                bannerList));
    }

    /**
     * 处理展示头部宣传栏数据
     */
    private void setBanner() {
        // Removes any pending advance before rebuilding, so an old post cannot run during the
        // rebuild and timers do not stack.
        handler.removeCallbacksAndMessages(null);
        prePoint = 0;
        View pvTemp = null;
        // Dot 0 starts enabled to match page 0. Each dot is 10x10 px, and every dot after the
        // first has a 10 px left margin, so three banners give a row 50 px wide.
        for (int i = 0; i < bannerData.size(); i++) {
            pvTemp = new View(this);
            if (i == 0) {
                pvTemp.setEnabled(true);
            } else {
                pvTemp.setEnabled(false);
            }
            pvTemp.setBackgroundResource(R.drawable.point_bg);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(10, 10);
            if (i != 0) {
                layoutParams.leftMargin = 10;
            }
            pvTemp.setLayoutParams(layoutParams);
            ll_point.addView(pvTemp);
        }
        // A fresh adapter makes the pager read the new bannerData size.
        vp_banner.setAdapter(new BannerAdapter());
        vp_banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Every page change, manual or automatic, restarts the 5000 ms countdown from that
                // change.
                handler.removeCallbacksAndMessages(null);
                // prePoint holds the previously enabled dot. setBanner resets it to 0 to match the
                // first page.
                ll_point.getChildAt(prePoint).setEnabled(false);
                ll_point.getChildAt(position).setEnabled(true);
                prePoint = position;
                handler.postDelayed(runnable, 5000);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // With no banners the loop never starts, so the modulo in handleMessage never divides by a
        // count of 0.
        if (bannerData.size() != 0) {
            handler.postDelayed(runnable, 5000);
        }
    }

    /**
     * Index of the currently enabled dot in ll_point.
     */
    private int prePoint = 0;
    // ViewPager自动轮播的任务
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            handler.sendEmptyMessage(0);
        }
    };
    /**
     * Created while the activity is being built, so it posts to the main thread and can change the
     * pager directly.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Wraps to the first page. With 4 banners and current item 3, (3+1)%4 = 0.
            int nextItem = (vp_banner.getCurrentItem() + 1) % vp_banner.getAdapter().getCount();
            vp_banner.setCurrentItem(nextItem);
            handler.postDelayed(runnable, 5000);

        }
    };


    /**
     * Requests content page requestPage with 20 rows.
     */
    private void getData() {
        HttpRequestTask contentRequestTask = new HttpRequestTask(
                contentHandler);
        contentRequestTask.setObjClass(JsonResultContentPagesList.class);
        List<NameValuePair> contentList = new ArrayList<NameValuePair>();
        contentList.add(new BasicNameValuePair("page", "" + requestPage));
        contentList.add(new BasicNameValuePair("rows", "20"));
        contentList.add(new BasicNameValuePair("type2cls", "0104"));
        contentRequestTask.execute(new TaskParameters("/listContentPages",
                contentList));
    }

    private int total;
    private HttpTaskHandler contentHandler = new HttpTaskHandler() {

        @Override
        public void onPreExecute() {

        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPostExecute(JsonResult result) {
            if (result.isSucess()) {
                JsonResultContentPagesList contentList = (JsonResultContentPagesList) result;
                // The total is taken from any successful response, even one with null data.
                total = contentList.getTotal();
                if (contentList.getData() != null) {
                    // Page 1 replaces the list; later pages append to it.
                    if (requestPage == 1) {
                        mData.clear();
                    }
                    mData.addAll(contentList.getData());
                }

            }
            // Runs on failure too, passing the previous total.
            mAdapter.notifyUpdate(total);
        }
    };
    private HttpTaskHandler bannerTaskHandler = new HttpTaskHandler() {

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPreExecute() {

        }

        @Override
        public void onPostExecute(JsonResult result) {
            if (result.isSucess()) {
                JsonResultContentPagesList contentList = (JsonResultContentPagesList) result;
                if (contentList.getData() != null) {
                    // The banner list is replaced only on success with data; otherwise the old
                    // entries stay and are rebuilt below.
                    bannerData.clear();
                    bannerData.addAll(contentList.getData());
                }
            }
            // setBanner only adds dots, so this clearing keeps a refresh from doubling the
            // indicator row.
            ll_point.removeAllViews();
            setBanner();
        }
    };


    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return bannerData.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View convertView = View.inflate(DownYbkActivity.this,
                    R.layout.item_a_niv, null);
            ImageView iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
            ImageLoader.display(HApplication.BASE_PICTURE_URL + bannerData.get(position).getLogo(),
                    iv_pic,
                    R.mipmap.default_image2,
                    R.mipmap.failed_image2, HApplication.getWidth(), 300);
            iv_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the external link only when isOut is "1" and outRrl is non-null. A
                    // failed parse or a missing handler is logged instead of crashing.
                    if ("1".equals(bannerData.get(position).getIsOut())
                            && bannerData.get(position).getOutRrl() != null) {
                        try {
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            Uri content_url = Uri.parse(bannerData.get(position).getOutRrl());
                            intent.setData(content_url);
                            startActivity(intent);
                        } catch (Exception e) {
                            MsgUtil.LogException(e);
                        }
                    }
                }
            });
            container.addView(convertView);
            return convertView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    }


    /**
     * The content page number starts at 1. onRefresh resets it and onLoad increments it before
     * getData.
     */
    private int requestPage = 1;

    @Override
    public void onRefresh() {
        requestPage = 1;
        intData();
    }

    @Override
    public void onReload() {
        // Reload is the same as a full refresh, banner included.
        onRefresh();

    }

    @Override
    public void onLoad() {
        // Load-more fetches only the next content page; the banner is left alone.
        requestPage++;
        getData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Any click ends the activity. Only the back layout registers this listener.
        finish();

    }

    @Override
    protected void onDestroy() {
        // Drops pending advance posts so the handler does not move the pager after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
