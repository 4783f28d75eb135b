/*
 * Builds a community "square" screen. It shows a pull-to-refresh, paged list of posts under a
 * header that holds a banner carousel, a horizontal row of hot members and a short list of tracked
 * conversations. delayLoad calls initData, which fires four separate HTTP tasks. Each
 * HttpTaskHandler fills only its own list and notifies the adapter that holds that list by
 * reference, so the responses can arrive in any order. The handlers dereference adapters and views
 * created in initView, so initView has to have run before any response arrives. A Handler/Runnable
 * pair advances the banner every 5000 ms until onDestroyView removes its pending messages.
 */
package com.dorvinor.health.android.fragment.v3fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.GoodsDetailActivity;
import com.dorvinor.health.android.activity.LoginActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.SendQueryActivity;
import com.dorvinor.health.android.activity.activityv3.ChatCommentDetailsActivity;
import com.dorvinor.health.android.activity.activityv3.ChatZeroMoreActivity;
import com.dorvinor.health.android.adapter.ChatZeromoreAdapter;
import com.dorvinor.health.android.adapter.GalleryHotMasterAdapter;
import com.dorvinor.health.android.entity.community.Conversation;
import com.dorvinor.health.android.entity.content.ContentPages;
import com.dorvinor.health.android.entity.member.Member;
import com.dorvinor.health.android.fragment.BaseFragment;
import com.dorvinor.health.android.listener.HotMasterItemClickListener;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.task.result.JsonResultContentPagesList;
import com.dorvinor.health.android.task.result.JsonResultConversationList;
import com.dorvinor.health.android.task.result.JsonResultMemberList;
import com.dorvinor.health.android.utils.ConstantUtil;
import com.dorvinor.health.android.utils.ImageLoader;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.TimeUtils;
import com.dorvinor.health.android.view.MyViewPager;
import com.dorvinor.health.android.view.NoScrollListView;
import com.dorvinor.health.android.view.SquareImageView;
import com.dorvinor.health.android.view.SuperRefreshLayout;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Acts as its own load, refresh and click listener: initView registers this instance with the
 * SuperRefreshLayout and with the header's buttons.
 */
public class ChatZeroFragmentv4 extends BaseFragment implements SuperRefreshLayout.OnLoadListener, SuperRefreshLayout.OnSuperRefreshListener, View.OnClickListener {
    /**
     * Starts page and duration tracking with both analytics agents under the same page label that
     * onPause ends. When the user comes back from a conversation opened in the header list,
     * isenter is set, so the tracked list is fetched once more and the flag is cleared. Ordinary
     * resumes therefore send no request.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("广场页面"); //统计页面
        MobclickAgent.onResume(getContext());          //统计时长
        TCAgent.onPageStart(getContext(), "广场页面");
        if (isenter) {
            isenter = false;
            getTrackList();
        }
    }

    /**
     * Closes the page and duration tracking opened in onResume, using the identical page label so
     * the two calls pair up.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("广场页面");
        MobclickAgent.onPause(getContext());
        TCAgent.onPageEnd(getContext(), "广场页面");
    }

    // 动态列表
    private List<Conversation> DynamicData = new ArrayList<>();
    private List<Conversation> showData = new ArrayList<>();   //显示帖子
    /**
     * This exact list instance is passed to GalleryHotMasterAdapter, so the member handler mutates
     * it in place and only notifies, rather than assigning a new list.
     */
    private List<Member> mMasterData = new ArrayList<>();   //hot master
    private ImageView iv_send_card;

    private SuperRefreshLayout msuperrefreshlayout;
    private ChatZeromoreAdapter chatZeromoreAdapter;
    private SuperRefreshLayout.SuperAdapter mAdapter;
    private TextView tv_more;
    private MyViewPager vp_banner;
    private LinearLayout ll_point;
    private RecyclerView rv_master;
    private NoScrollListView noScrollListView;
    private View headView;
    /**
     * Set by a header list item click and consumed by the next onResume, which refetches the
     * tracked conversations.
     */
    private boolean isenter = false;

    @Override
    public View onCreateView_(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return View.inflate(getContext(), R.layout.fragment_chatzerov4, null);
    }

    @Override
    public void initView() {
        iv_send_card = (ImageView) getView().findViewById(R.id.iv_send_card);
        iv_send_card.setOnClickListener(this);
        msuperrefreshlayout = (SuperRefreshLayout) getView().findViewById(R.id.mSuperRefreshLayout);
        msuperrefreshlayout.setOnLoadListener(this);
        msuperrefreshlayout.setOnSuperRefreshListener(this);
        // The adapter receives mData itself, so chatZeroHandler refills it in place. mAdapter is
        // the wrapper returned by the refresh layout, and notifyUpdate(total) is called on it.
        chatZeromoreAdapter = new ChatZeromoreAdapter(mData, getActivity());
        mAdapter = msuperrefreshlayout.setDataAdapter(chatZeromoreAdapter);

        // The header carries the "more" link, the banner pager, its indicator dots, the
        // tracked-conversation list and the hot-member row. It is attached above the paged posts
        // at the end of this method.
        headView = View.inflate(getContext(), R.layout.headview_new_chatzerov4, null);
        tv_more = (TextView) headView.findViewById(R.id.more);
        tv_more.setOnClickListener(this);
        vp_banner = (MyViewPager) headView.findViewById(R.id.vp_bannerb);
        ll_point = (LinearLayout) headView.findViewById(R.id.ll_point);
        noScrollListView = (NoScrollListView) headView.findViewById(R.id.dongtai);
        dynamicAdapter = new DynamicAdapter();
        noScrollListView.setAdapter(dynamicAdapter);
        // Horizontal orientation lets the hot-member RecyclerView scroll sideways inside the
        // vertical header.
        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_master = (RecyclerView) headView.findViewById(R.id.rv_master);
        rv_master.setLayoutManager(linearLayoutManager);
        msuperrefreshlayout.addHeaderView(headView);
        setOnitemListener();
    }

    /**
     * Data loading waits for BaseFragment's delayed-load hook instead of starting in initView.
     */
    @Override
    public void delayLoad() {
        initData();
    }

    private void setOnitemListener() {
        noScrollListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks that a detail screen is being opened, so the tracked list is reloaded when
                // this fragment resumes.
                isenter = true;
                Intent intent = new Intent(getActivity(), ChatCommentDetailsActivity.class);
                // position indexes DynamicData directly, because this list has its own adapter and
                // no header row offset.
                intent.putExtra("Conversation", (Serializable) DynamicData.get(position));
                startActivity(intent);
            }
        });

    }

    /**
     * The four requests are independent. Each response touches only its own list and views, so no
     * ordering between them is needed.
     */
    private void initData() {
        HttpGetMasterInfo();
        getTrackList();
        getShowData();
        getBanner("0106");
    }

    private LinearLayoutManager linearLayoutManager;
    private HotMasterItemClickListener hotMasterItemClickListener;
    private GalleryHotMasterAdapter hotMasterAdapter;
    private DynamicAdapter dynamicAdapter;

    /**
     * Last total reported for the paged post list and passed to notifyUpdate. A failed or empty
     * response leaves the previous value in place.
     */
    private int total;

    /**
     * Always asks for page 1 with 20 rows. The handler replaces the list, so a reload never
     * appends duplicates.
     */
    private void getTrackList() {
        List<NameValuePair> nayParams = new ArrayList<>();
        nayParams.add(new BasicNameValuePair("page", "1"));
        nayParams.add(new BasicNameValuePair("rows", "20"));
        HttpRequestTask task = new HttpRequestTask(TchatZeroHandler);
        task.setObjClass(JsonResultConversationList.class);
        task.execute(new TaskParameters("/getConversationTrackList", nayParams));
    }

    private HttpTaskHandler TchatZeroHandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {
        }

        @Override
        public void onProgressUpdate(Integer... values) {
        }

        @Override
        public void onPostExecute(JsonResult result) {
            // Clearing before the success check means a failed or empty response leaves the header
            // list empty rather than stale. The adapter is notified in every case.
            DynamicData.clear();
            if (result.isSucess()) {
                JsonResultConversationList jsonResult = (JsonResultConversationList) result;
                if (null != jsonResult.getData() && jsonResult.getData().size() > 0) {
                    DynamicData.addAll(jsonResult.getData());
                }
            }
            dynamicAdapter.notifyDataSetChanged();
        }
    };

    /**
     * When 1, the member handler replaces mMasterData instead of appending to it.
     */
    private int masterpage = 1;

    /**
     * Requests only the first 3 hot members, which fill the horizontal row in one response.
     */
    public void HttpGetMasterInfo() {
        List<NameValuePair> nvParams = new ArrayList<>();
        nvParams.add(new BasicNameValuePair("page", "1"));
        nvParams.add(new BasicNameValuePair("rows", "3"));
        HttpRequestTask task = new HttpRequestTask(gethotmemberHandler);
        task.setObjClass(JsonResultMemberList.class);
        task.execute(new TaskParameters("/getHotMemberList", nvParams));

    }


    private HttpTaskHandler gethotmemberHandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {
        }

        @Override
        public void onProgressUpdate(Integer... values) {
        }

        @Override
        public void onPostExecute(JsonResult result) {
            // On failure or an empty list, both mMasterData and the row stay as they were, and
            // setMasterViews is not called.
            if (result.isSucess()) {
                JsonResultMemberList jsonresult = (JsonResultMemberList) result;
                if (null != jsonresult.getData() && jsonresult.getData().size() > 0) {
                    if (masterpage == 1) {
                        mMasterData.clear();
                    }
                    mMasterData.addAll(jsonresult.getData());
                    // 设置图片
                    setMasterViews();
                }

            }
        }
    };

    private int page = 1;

    private List<Conversation> mData = new ArrayList<>();

    /**
     * Handles every page of the main post list. On a failure after the first page, page is stepped
     * back so the next load retries it. For example, if onLoad raised page from 2 to 3 and the
     * request fails, page returns to 2 and the next onLoad asks for 3 again.
     */
    private HttpTaskHandler chatZeroHandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {

        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPostExecute(JsonResult result) {
            if (result.isSucess()) {
                JsonResultConversationList jsonResult = (JsonResultConversationList) result;
                if (null != jsonResult.getData() && jsonResult.getData().size() > 0) {
                    // Page 1 replaces the list (refresh), and later pages append to it (load
                    // more).
                    if (page == 1) {
                        mData.clear();
                    }
                    mData.addAll(jsonResult.getData());
                    total = jsonResult.getTotal();
                }
            } else if (page > 1) {
                page--;
            }
            // Runs on every response, success or not, passing the latest known total.
            mAdapter.notifyUpdate(total);
        }
    };

    /**
     * Builds the adapter and its click listener lazily on the first non-empty response and
     * attaches it to rv_master. Later responses only notify, which works because the adapter
     * already holds mMasterData.
     */
    private void setMasterViews() {
        if (null == hotMasterAdapter) {
            hotMasterAdapter = new GalleryHotMasterAdapter(mMasterData);
            hotMasterItemClickListener = new HotMasterItemClickListener(hotMasterAdapter, getActivity());
            hotMasterAdapter.setOnItemClickListener(hotMasterItemClickListener);
            rv_master.setAdapter(hotMasterAdapter);
        } else {
            hotMasterAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sends type "1" with the current page field and 20 rows. chatZeroHandler interprets the
     * result using the same page value.
     */
    public void getShowData() {
        List<NameValuePair> nayParams = new ArrayList<>();
        nayParams.add(new BasicNameValuePair("type", "1"));
        nayParams.add(new BasicNameValuePair("page", page + ""));
        nayParams.add(new BasicNameValuePair("rows", 20 + ""));
        HttpRequestTask task = new HttpRequestTask(chatZeroHandler);
        task.setObjClass(JsonResultConversationList.class);
        task.execute(new TaskParameters("/getConversationList", nayParams));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.more:
                getActivity().startActivity(new Intent(getActivity(), ChatZeroMoreActivity.class));
                break;

            case R.id.iv_send_card:
                // Logged-in users go to the post composer with type "1", and others go to login.
                // Both launches use the same request code through the hosting activity, so the
                // result is delivered to that activity's onActivityResult.
                if (HApplication.isLogin) {
                    Intent intent = new Intent(getActivity(), SendQueryActivity.class);
                    intent.putExtra("type", "1");
                    getActivity().startActivityForResult(intent, ConstantUtil.REQUEST_LOGIN_JLQ);
                } else {
                    getActivity().startActivityForResult(new Intent(getActivity(), LoginActivity.class), ConstantUtil.REQUEST_LOGIN_JLQ);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Raises page before requesting. chatZeroHandler lowers it again if the request fails.
     */
    @Override
    public void onLoad() {
        page++;
        getShowData();
    }

    /**
     * Resetting page to 1 makes chatZeroHandler clear mData before adding the fresh rows.
     */
    @Override
    public void onRefresh() {
        page = 1;
        getShowData();
    }

    /**
     * A reload is handled exactly like a pull-to-refresh.
     */
    @Override
    public void onReload() {
        onRefresh();
    }

    /**
     * The category code is sent as the only parameter. The response lands in bannerTaskHandler.
     */
    private void getBanner(String type2cls) {
        HttpRequestTask task = new HttpRequestTask(bannerTaskHandler);
        task.setObjClass(JsonResultContentPagesList.class);
        List<NameValuePair> nvParams = new ArrayList<>();
        nvParams.add(new BasicNameValuePair("type2cls", type2cls));
        task.execute(new TaskParameters("/listContentPages", nvParams));
    }

    private List<ContentPages> bannerData = new ArrayList<>();
    private HttpTaskHandler bannerTaskHandler = new HttpTaskHandler() {
        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPreExecute() {

        }

        @Override
        public void onPostExecute(JsonResult result) {
            // bannerData is replaced only on success with a non-null list. The dots and pager are
            // rebuilt afterwards in every case, so a failed request redraws the previous banners.
            if (result.isSucess()) {
                JsonResultContentPagesList jsonResult = (JsonResultContentPagesList) result;
                if (null != jsonResult.getData()) {
                    bannerData.clear();
                    bannerData.addAll(jsonResult.getData());
                }
            }
            ll_point.removeAllViews();
            setBanner();
        }
    };

    /**
     * Creates one indicator dot per banner, with the first one enabled. Dots are 10×10 pixels, and
     * every dot after the first gets a 10-pixel left margin. With 3 banners, the dots sit at pixel
     * offsets 0, 20 and 40.
     */
    private void setBanner() {
        for (int i = 0; i < bannerData.size(); i++) {
            View point = new View(getActivity());
            if (i == 0) {
                point.setEnabled(true);
            } else {
                point.setEnabled(false);
            }
            point.setBackgroundResource(R.drawable.point_bg);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10, 10);
            if (i != 0) {
                params.leftMargin = 10;
            }
            point.setLayoutParams(params);
            ll_point.addView(point);
        }

        vp_banner.setAdapter(new BannerAdapter());
        vp_banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                // Maps the selected page to its dot. With 3 banners, position 2 enables the third
                // dot and disables the other two.
                int newpos = position % bannerData.size();
                // Drops any pending auto-advance before re-arming it, so each page change, manual
                // or automatic, restarts the full 5000 ms countdown.
                handler.removeCallbacksAndMessages(null);
                for (int i = 0; i < bannerData.size(); i++) {
                    ll_point.getChildAt(i).setEnabled(false);
                    if (newpos == i) {
                        ll_point.getChildAt(newpos).setEnabled(true);
                    }
                }
                handler.postDelayed(runnable, 5000);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        // The timer is started only when banners exist, because handleMessage takes the next page
        // modulo the adapter count, which would be zero otherwise.
        if (bannerData.size() != 0) {
            handler.postDelayed(runnable, 5000);
        }
    }

    /**
     * Only triggers a message. The what value 0 is ignored by handleMessage.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(0);
        }
    };

    // 轮播：切到下一页并继续定时
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Wraps back to the first page after the last. With 3 banners and current item 2,
            // (2+1)%3 gives 0. Reposting the runnable keeps the cycle going until
            // removeCallbacksAndMessages(null) is called.
            int item = (vp_banner.getCurrentItem() + 1) % vp_banner.getAdapter().getCount();
            vp_banner.setCurrentItem(item);
            handler.postDelayed(runnable, 5000);
        }
    };

    /**
     * Each page is a freshly inflated image view for bannerData at that position. instantiateItem
     * returns the view itself, so isViewFromObject can compare by identity.
     */
    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return bannerData.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View convertView = View.inflate(getActivity(), R.layout.item_a_niv, null);
            ImageView iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
            // The image URL is the base picture URL plus the banner's logo, requested at screen
            // width and 300 high.
            ImageLoader.display(HApplication.BASE_PICTURE_URL + bannerData.get(position).getLogo(), iv_pic, R.mipmap.default_image2, R.mipmap.failed_image2, HApplication.getWidth(), 300);
            iv_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For isOut "1", the URL is handed to any app that handles ACTION_VIEW. A
                    // launch failure, such as no handler being available, is logged instead of
                    // crashing. For isOut "0", the same field is treated as a keyword that opens a
                    // product detail screen.
                    if ("1".equals(bannerData.get(position).getIsOut())) {
                        if (null != bannerData.get(position).getOutRrl()) {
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
                    } else if ("0".equals(bannerData.get(position).getIsOut())) {
                        String str = bannerData.get(position).getOutRrl();
                        // Only the two keywords lead anywhere. They pass a different key string
                        // and type (1 or 2) to GoodsDetailActivity, and any other value makes the
                        // click do nothing.
                        if ("xueyaji".equals(str)) {
                            Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
                            intent.putExtra("key", "p_hematomanometer_id");
                            intent.putExtra("type", 1);
                            startActivity(intent);
                        } else if ("xuetangyi".equals(str)) {
                            Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
                            intent.putExtra("key", "p_glucosemeter_id");
                            intent.putExtra("type", 2);
                            startActivity(intent);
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
     * Backs the non-scrolling header list with DynamicData, which TchatZeroHandler clears and
     * refills.
     */
    class DynamicAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return DynamicData.size();
        }

        @Override
        public Object getItem(int position) {
            return DynamicData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled row reuses the holder stored in its tag, skipping the findViewById
            // lookups.
            DViewHolder holder = null;
            if (null == convertView) {
                holder = new DViewHolder();
                convertView = View.inflate(getActivity(), R.layout.item_show_list, null);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_dres = (TextView) convertView.findViewById(R.id.tv_descr);
                holder.tv_dianzans = (TextView) convertView.findViewById(R.id.tv_num_comment);
                holder.tv_comments = (TextView) convertView.findViewById(R.id.tv_num_parse);
                holder.tv_times = (TextView) convertView.findViewById(R.id.tv_times);
                holder.iv_chat_pic = (SquareImageView) convertView.findViewById(R.id.iv_chat_pic);
                convertView.setTag(holder);
            } else {
                holder = (DViewHolder) convertView.getTag();
            }
            holder.tv_name.setText(DynamicData.get(position).getTitle());
            holder.tv_dianzans.setText(DynamicData.get(position).getPraisetotal() + "");
            holder.tv_comments.setText(DynamicData.get(position).getCommenttotal() + "");
            holder.tv_times.setText(TimeUtils.formatminUtil(DynamicData.get(position).getSendtime()));
            // Descriptions of 16 characters or more are cut to their first 15 characters plus an
            // ellipsis. A 20-character text shows 15 characters, while a 15-character text is
            // shown whole.
            if (DynamicData.get(position).getInformation().length() < 16) {
                holder.tv_dres.setText(DynamicData.get(position).getInformation());
            } else {
                String newinformation = DynamicData.get(position).getInformation().substring(0, 15);
                holder.tv_dres.setText(newinformation + "……");
            }
            // picture is a comma-separated list, and empty entries are dropped. Only the first
            // remaining URL is shown, with "&thumbnail=1" appended. For example, "a.jpg,,b.jpg"
            // displays base + "a.jpg&thumbnail=1". If every entry is empty, only the base URL is
            // requested.
            if (!TextUtils.isEmpty(DynamicData.get(position).getPicture())) {
                List<String> currentUrls = new ArrayList<>();
                // 多张图片，显示第一张缩略图
                String[] imageUrls = DynamicData.get(position).getPicture().split(",");
                for (int i = 0; i < imageUrls.length; i++) {
                    if (!TextUtils.isEmpty(imageUrls[i])) {
                        currentUrls.add(imageUrls[i]);
                    }
                }
                ImageLoader.display(HApplication.BASE_PICTURE_URL +
                                (currentUrls.isEmpty() ? "" : currentUrls.get(0) + "&thumbnail=1"), holder.iv_chat_pic,
                        R.mipmap.login_undo, R.mipmap.login_undo, 0, 0);
            } else {
                // 无图片
                String imageUrl = DynamicData.get(position).getPicture();
                // Reached when picture is null or empty. The value is concatenated to the base URL
                // unchanged, and the placeholder image covers the load failure.
                ImageLoader.display(HApplication.BASE_PICTURE_URL +
                                (imageUrl), holder.iv_chat_pic,
                        R.mipmap.login_undo, R.mipmap.login_undo, 0, 0);
            }
            return convertView;
        }
    }

    /**
     * Caches the row's view lookups so getView can rebind a recycled row directly.
     */
    private class DViewHolder {
        TextView tv_name, tv_dres, tv_dianzans, tv_comments, tv_times;
        SquareImageView iv_chat_pic;
    }

    /**
     * Removes every pending runnable and message from the carousel handler, so no auto-advance
     * touches vp_banner after its view is torn down.
     */
    @Override
    public void onDestroyView() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }
}
