/*
 * A content screen that shows an auto-rotating image banner above a paged list of content items,
 * both fetched from "/listContentPages" with different category codes. delayLoad fires the banner
 * and list requests independently; the banner handler refills bannerData, rebuilds the dot row and
 * pager, and starts a timer that moves the banner forward every 5 seconds, while the list handler
 * replaces or extends mData and hands the server total to the adapter. Pull-to-refresh resets to
 * page 1 and reloads both, load-more asks only for the next list page, and a failed page request
 * steps the page counter back.
 */
package com.dorvinor.health.android.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorvinor.health.android.HApplication;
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
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 心脏保健
 */

public class HeartCareFragment extends BaseFragment implements SuperRefreshLayout.OnLoadListener, SuperRefreshLayout.OnSuperRefreshListener {

    /**
     * Hosts the list and, as its header, the banner view built in initView.
     */
    private SuperRefreshLayout mSuperRefreshLayout;
    public BodyHertAdapter hertAdapter;
    private SuperRefreshLayout.SuperAdapter mAdapter;
    /**
     * Passed to the list adapter in initView and only ever filled or cleared in place by the
     * content handler, never reassigned.
     */
    public List<ContentPages>  mData = new ArrayList<>();
    private View headView;
    private MyViewPager vp_banner;
    private LinearLayout ll_point;
    /**
     * Replaced only by a successful banner response with non-null data; otherwise it keeps its
     * previous items.
     */
    private List<ContentPages> bannerData = new ArrayList<>();
    /**
     * Last total the server reported; a failed request leaves the previous value in place.
     */
    private int total;
    @Override
    public void onResume() {
        super.onResume();
        // Both analytics libraries get the same page name; onPause ends the page under that name.
        MobclickAgent.onPageStart("HeartCareFragment");
        MobclickAgent.onResume(getContext());
        TCAgent.onPageStart(getContext(), "HeartCareFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("HeartCareFragment");
        MobclickAgent.onPause(getContext());
        TCAgent.onPageEnd(getContext(), "HeartCareFragment");
    }
    @Override
    public View onCreateView_(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View convertView = View.inflate(getActivity(),R.layout.fragment_heart_care,null);
        return convertView;
    };

    @Override
    public void initView() {
        // getView() is non-null only once the view returned by onCreateView_ has become this
        // fragment's view, so initView must run after that.
        mSuperRefreshLayout = (SuperRefreshLayout) getView().findViewById(R.id.mSuperRefreshLayout);
        mSuperRefreshLayout.setOnSuperRefreshListener(this);
        mSuperRefreshLayout.setOnLoadListener(this);
        hertAdapter = new BodyHertAdapter(mData,getActivity(),2);
        // The wrapper returned here, not hertAdapter, is the object later told about new data
        // through notifyUpdate.
        mAdapter = mSuperRefreshLayout.setDataAdapter(hertAdapter);
        // 心脏保健
        headView = View.inflate(getActivity(), R.layout.head_body_health, null);
        vp_banner = (MyViewPager) headView.findViewById(R.id.vp_banner);
        ll_point = (LinearLayout) headView.findViewById(R.id.ll_point);
        mSuperRefreshLayout.addHeaderView(headView);
    }

    @Override
    public void delayLoad() {
        // The two requests finish in either order; each handler touches only its own list and
        // views.
        getBanner();
        getData();
    }

    private void getBanner() {
          /*请求数据 */
        HttpRequestTask bannerRequestTask = new HttpRequestTask(bannerTaskHandler);
        bannerRequestTask.setObjClass(JsonResultContentPagesList.class);
        List<NameValuePair> bannerList = new ArrayList<>();
        bannerList.add(new BasicNameValuePair("type2cls", "0302"));
        bannerRequestTask.execute(new TaskParameters[]{new TaskParameters("/listContentPages", bannerList)});
    }
    private HttpTaskHandler bannerTaskHandler = new HttpTaskHandler() {
        @Override
        public void onProgressUpdate(Integer... values) {
        }

        @Override
        public void onPreExecute() {

        }

        @Override
        public void onPostExecute(JsonResult result) {
            // On failure or null data the old bannerData stays, and the dots and pager are still
            // rebuilt from it below.
            if (result.isSucess()) {
                JsonResultContentPagesList contentList = (JsonResultContentPagesList) result;
                if (contentList.getData() != null) {
                    bannerData.clear();
                    bannerData.addAll(contentList.getData());
                }
            }
            // Without clearing, each refresh would add another full set of dots next to the old
            // ones.
            ll_point.removeAllViews();
            setBanner();
        }
    };

    private void setBanner() {
        // Cancels any pending advance so a rebuild never leaves an earlier timer running; prePoint
        // goes back to 0 to match the first dot being enabled.
        handler.removeCallbacksAndMessages(null);
        prePoint = 0;
        // One 10x10 pixel dot per banner item. For example, 3 items give dot 0 enabled and dots 1
        // and 2 disabled, each with a 10 pixel left margin.
        for (int i = 0; i < bannerData.size(); i++) {
            View pointView = new View(getActivity());
            if (i ==  0) {
                pointView.setEnabled(true);
            } else {
                pointView.setEnabled(false);
            }
            pointView.setBackgroundResource(R.drawable.point_bg);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10, 10);
            if (i != 0) {
                params.leftMargin = 10;
            }
            pointView.setLayoutParams(params);
            ll_point.addView(pointView);
        }
        // A fresh adapter shows the current bannerData and puts the pager back on item 0.
        vp_banner.setAdapter(new BannerAdapter());
        vp_banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(final int position) {
                // Reached on swipes and on timed advances alike. The enabled dot moves from
                // prePoint to position and the 5 second countdown restarts, so a swipe pushes the
                // next advance back a full interval.
                handler.removeCallbacksAndMessages(null);
                ll_point.getChildAt(prePoint).setEnabled(false);
                ll_point.getChildAt(position).setEnabled(true);
                prePoint = position;
                handler.postDelayed(runnable, 5000);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The timer starts only when there is something to rotate, because handleMessage divides
        // by the adapter's count.
        if (bannerData.size() != 0) {
            handler.postDelayed(runnable, 5000);
        }
    }
    /**
     * Index of the dot currently enabled; it must stay within the children of ll_point.
     */
    private int prePoint = 0;
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // The advance itself runs in handleMessage; this only sends message 0 to it.
            handler.sendEmptyMessage(0);
        }
    };
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Wraps around to the first item. With 4 items, item 3 gives (3 + 1) % 4 = 0.
            int temp = (vp_banner.getCurrentItem() + 1) % vp_banner.getAdapter().getCount();
            vp_banner.setCurrentItem(temp);
            // Schedules the next step, so rotation continues until callbacks are removed.
            handler.postDelayed(runnable, 5000);
        }
    };
    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Read live from bannerData, so the page count follows whatever the banner handler
            // last stored.
            return bannerData.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its own view, which is what instantiateItem returns.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View convertView = View.inflate(getActivity(), R.layout.item_a_niv, null);
            ImageView iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
            // The item's logo path is appended to the base picture URL and requested at screen
            // width by 300.
            ImageLoader.display(HApplication.BASE_PICTURE_URL + bannerData.get(position).getLogo(), iv_pic,
                    R.mipmap.default_image2, R.mipmap.failed_image2,
                    HApplication.getWidth(), 300);
            iv_pic.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Only items with isOut "1" and a non-null URL open anything. The catch also
                    // covers the case where no app can handle the VIEW intent.
                    if ("1".equals(bannerData.get(position).getIsOut()) && bannerData.get(position).getOutRrl()!= null) {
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
     * One-based page of the list. onLoad raises it before requesting, and a failed request lowers
     * it again.
     */
    private int requestPage = 1;

    private void getData() {
        HttpRequestTask contentRequestTask = new HttpRequestTask(contentHandler);
        contentRequestTask.setObjClass(JsonResultContentPagesList.class);
        List<NameValuePair> contentList = new ArrayList<>();
        // Each request asks for 20 rows of the list category at the current page.
        contentList.add(new BasicNameValuePair("page",requestPage+""));
        contentList.add(new BasicNameValuePair("rows", "20"));
        contentList.add(new BasicNameValuePair("type2cls", "0202"));
        contentRequestTask.execute(new TaskParameters[]{new TaskParameters("/listContentPages", contentList)});
    }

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
                total = contentList.getTotal();
                if(contentList.getData() != null){
                    // Page 1 replaces the list and later pages append to it. For example, a 20-row
                    // page 2 takes mData from 20 to 40 items.
                    if (requestPage == 1) {
                        mData.clear();
                    }
                    mData.addAll(contentList.getData());
                }

            } else if (requestPage > 1) {
                requestPage--;
            }

               // Called on success and failure alike, using the last known total.
               mAdapter.notifyUpdate(total);
        }
    };
    @Override
    public void onRefresh() {
        // Reloads the banner as well as the first list page.
        requestPage = 1;
        delayLoad();
    }
    @Override
    public void onReload() {
        onRefresh();
    }
    @Override
    public void onLoad() {
        // Load-more fetches only the next list page; the banner is left alone.
        requestPage++;
        getData();
    }

    @Override
    public void onDestroyView() {
        // Stops the timer so handleMessage no longer moves vp_banner after this fragment's view is
        // gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }
}
