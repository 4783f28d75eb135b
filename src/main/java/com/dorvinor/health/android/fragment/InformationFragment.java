/*
 * A health-information screen that shows an auto-rotating banner of content items above a paged
 * list, both requested from "/listContentPages" under two category codes. delayLoad starts both
 * requests; the banner response refills bannerData, after which setBanner rebuilds the dot
 * indicators and the pager and arms a 5-second Handler/Runnable loop that advances the banner. The
 * list response clears mData on page 1 or appends on later pages, then passes the server total to
 * the layout's adapter wrapper. Refresh and reload restart from page 1, load-more requests the
 * next page, and a failed page request rolls the page number back.
 */
package com.dorvinor.health.android.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.adapter.adapter4.BodyHertAdapterNew;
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

import mabeijianxi.camera.util.Log;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class InformationFragment extends BaseFragment implements SuperRefreshLayout.OnLoadListener, SuperRefreshLayout.OnSuperRefreshListener{
    private SuperRefreshLayout mSuperRefreshLayout;
    /**
     * Handed to BodyHertAdapterNew in initView and afterwards only cleared or extended in place by
     * contentHandler2.
     */
    public List<ContentPages>  mData = new ArrayList<>();
    private View headView;
    /**
     * Server total from the most recent successful list response.
     */
    private int total;
    private MyViewPager vp_banner;
    private LinearLayout ll_point;
    /**
     * Banner items shown by BannerAdapter; a failed or empty response keeps the previous items.
     */
    private List<ContentPages> bannerData = new ArrayList<>();
    public BodyHertAdapterNew bodyHertAdapterNew;
    private RecyclerView recyclerView;
    /**
     * The wrapper returned by setDataAdapter; the list is told about new data only through this
     * object.
     */
    private SuperRefreshLayout.SuperAdapter mAdapter;

    @Override
    public void onResume() {
        super.onResume();
        // The same page name is used for start and end, in both analytics libraries, across
        // onResume and onPause.
        MobclickAgent.onPageStart("资讯页面");
        MobclickAgent.onResume(getContext());
        TCAgent.onPageStart(getContext(), "资讯页面");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("资讯页面");
        MobclickAgent.onPause(getContext());
        TCAgent.onPageEnd(getContext(), "资讯页面");
    }
    @Override
    public View onCreateView_(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View convertView = View.inflate(getActivity(),R.layout.fragment_body_health,null);
        return convertView;
    };

    @Override
    public void initView() {
        // Needs the view from onCreateView_ to already be this fragment's view, or getView()
        // returns null.
        mSuperRefreshLayout = (SuperRefreshLayout) getView().findViewById(R.id.mSuperRefreshLayout);
        mSuperRefreshLayout.setOnSuperRefreshListener(this);
        mSuperRefreshLayout.setOnLoadListener(this);
        // 身体健康
        headView = View.inflate(getActivity(), R.layout.head_body_health, null);
        vp_banner = (MyViewPager) headView.findViewById(R.id.vp_banner);
        ll_point = (LinearLayout) headView.findViewById(R.id.ll_point);
        //资讯健康
        bodyHertAdapterNew = new BodyHertAdapterNew(mData,getActivity(),1);
        // The list adapter is set before the banner header is added.
        mAdapter = mSuperRefreshLayout.setDataAdapter(bodyHertAdapterNew);
        mSuperRefreshLayout.addHeaderView(headView);
    }

    @Override
    public void delayLoad() {
        // The banner category code is passed in here rather than fixed inside getBanner.
        getBanner("0105");
        getData();
    }

    private void getBanner(String type2cls) {
          /*请求数据 */
        HttpRequestTask bannerRequestTask = new HttpRequestTask(bannerTaskHandler);
        bannerRequestTask.setObjClass(JsonResultContentPagesList.class);
        List<NameValuePair> bannerList = new ArrayList<>();
        // No page or rows parameters are sent with the banner request.
        bannerList.add(new BasicNameValuePair("type2cls", type2cls));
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
            // The dots and pager are rebuilt below even when this check fails, so they then
            // reflect the old bannerData.
            if (result.isSucess()) {
                JsonResultContentPagesList contentList = (JsonResultContentPagesList) result;
                if (contentList.getData() != null) {
                    bannerData.clear();
                    bannerData.addAll(contentList.getData());
                }
            }
            // Dots are cleared first so their count matches the number of banner items setBanner
            // is about to add.
            ll_point.removeAllViews();
            setBanner();
        }
    };
    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Reads bannerData on every call, so it always matches the list setBanner last used.
            return bannerData.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // A page is identified by its own view, the object instantiateItem returns.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View convertView = View.inflate(getActivity(), R.layout.item_a_niv, null);
            ImageView iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
            // The image URL is the base picture URL plus the item's logo path, loaded at screen
            // width by 300 with default and failure images.
            ImageLoader.display(HApplication.BASE_PICTURE_URL + bannerData.get(position).getLogo(), iv_pic,
                    R.mipmap.default_image2, R.mipmap.failed_image2,
                    HApplication.getWidth(), 300);
            iv_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap opens the outside URL only when isOut is "1" and the URL is present;
                    // failures such as no app handling ACTION_VIEW are logged.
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
            // Removes the view that instantiateItem added for this page.
            container.removeView((View) object);
        }
    }

    private void setBanner() {
        // Clearing pending callbacks before rebuilding keeps just one rotation timer alive.
        handler.removeCallbacksAndMessages(null);
        prePoint = 0;
        // Dot 0 starts enabled and the rest disabled; from the second dot on, each gets a 10 pixel
        // gap.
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
        // A new adapter shows the refreshed bannerData starting from item 0.
        vp_banner.setAdapter(new BannerAdapter());
        vp_banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(final int position) {
                // A manual swipe and a timed step both reset the 5 second wait here, and the
                // enabled dot follows the selected page.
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
        // With no items nothing is scheduled, since handleMessage uses the adapter count as a
        // divisor.
        if (bannerData.size() != 0) {
            handler.postDelayed(runnable, 5000);
        }
    }
    /**
     * Tracks which dot is enabled so onPageSelected can disable it on the next change.
     */
    private int prePoint = 0;
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Only posts message 0; the page change happens in handleMessage.
            handler.sendEmptyMessage(0);
        }
    };
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Moves to the next item and wraps around. With 5 items, item 4 gives (4 + 1) % 5 = 0.
            int temp = (vp_banner.getCurrentItem() + 1) % vp_banner.getAdapter().getCount();
            vp_banner.setCurrentItem(temp);
            // Re-arms the loop; only removeCallbacksAndMessages stops it.
            handler.postDelayed(runnable, 5000);
        }
    };


    /**
     * Starts at 1; onLoad increments it and a failed request decrements it back.
     */
    private int requestPage = 1;

    private void getData() {
        HttpRequestTask contentRequestTask = new HttpRequestTask(contentHandler2);
        contentRequestTask.setObjClass(JsonResultContentPagesList.class);
        List<NameValuePair> contentList = new ArrayList<>();
        contentList.add(new BasicNameValuePair("page",requestPage+""));
        contentList.add(new BasicNameValuePair("rows", "20"));
        // The list page size is 20 rows, filtered by a category code that differs from the
        // banner's.
        contentList.add(new BasicNameValuePair("type2cls", "0104"));
        contentRequestTask.execute(new TaskParameters[]{new TaskParameters("/listContentPages", contentList)});
    }

    private HttpTaskHandler contentHandler2 = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {

        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPostExecute(JsonResult result) {
            // These logs only print the response message, the list size and the total; they do not
            // change the data.
            Log.e("tag","尽力啊了ddsadsad="+result.getMessage());
            if (result.isSucess()) {
                JsonResultContentPagesList contentList = (JsonResultContentPagesList) result;
                total = contentList.getTotal();
                if(contentList.getData() != null){
                    // Only page 1 clears the list. For example, page 3 with 20 rows grows mData
                    // from 40 to 60.
                    if (requestPage == 1) {
                        mData.clear();
                    }
                    mData.addAll(contentList.getData());
                }

            } else if (requestPage > 1) {
                requestPage--;
            }
            Log.e("tag","seize="+mData.size());
            Log.e("tag","长度="+total);
            // Runs on failure too, passing the last known total.
            mAdapter.notifyUpdate(total);
        }
    };
    @Override
    public void onRefresh() {
        requestPage = 1;
        // Resets the page, then reloads both the banner and the list.
        delayLoad();
    }
    @Override
    public void onReload() {
        onRefresh();
    }
    @Override
    public void onLoad() {
        // Asks only for the next list page; the banner is not requested again.
        requestPage++;
        getData();
    }

    @Override
    public void onDestroyView() {
        // Cancels the banner timer so no advance touches vp_banner after this view is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }
}
