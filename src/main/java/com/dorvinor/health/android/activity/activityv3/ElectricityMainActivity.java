/*
 * Shows a shop home screen with a fixed four-cell category grid, a cart shortcut and an
 * auto-scrolling banner. onCreate builds the views and starts an asynchronous banner request. When
 * the response arrives, bannerTaskHandler fills bannerData and calls setBanner, which builds one
 * indicator dot per item, sets up the pager and starts a 5000 ms timer. The runnable and handler
 * advance the pager in a loop, and each page change cancels and re-posts the timer so the
 * countdown restarts. onDestroy removes pending timer messages.
 */
package com.dorvinor.health.android.activity.activityv3;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.entity.JsonAliPayResult;
import com.dorvinor.health.android.entity.electricity.JsonBannerData;
import com.dorvinor.health.android.entity.electricity.JsonBannerResult;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.utils.ImageLoader;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.view.MyGridView;
import com.dorvinor.health.android.view.MyViewPager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class ElectricityMainActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private MyViewPager vp_banner;
    private LinearLayout ll_point;
    private ImageView imageback;
    private LinearLayout ln_food;
    private LinearLayout ln_yaocai;
    private LinearLayout ln_youhui;
    private MyGridView gd_select;
    private Intent intent;
    private TextView tv_shuliang;
    private RecyclerView rv_daze;
    private RecyclerView rv_master;
    private RecyclerView rv_yaocai;
    /**
     * name and picture are parallel arrays indexed by grid position: MyAdapter reads both at the
     * same index and takes its count from name.length, so they must stay the same length and
     * order.
     */
    private String[] name = new String[]{"医疗器械", "配餐外卖", "健康饮食", "全部分类"};
    private int[] picture = new int[]{R.mipmap.yiliaoqixie, R.mipmap.peican, R.mipmap.jiankang, R.drawable.icon_quanbu};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_electricity_home);
        initView();
        // The banner request is asynchronous, so setBanner runs later from bannerTaskHandler, not
        // here.
        getBanner();
    }

    private void initView() {
        setThisTitle("示例商城");
        //banner轮播
        vp_banner = (MyViewPager) findViewById(R.id.vp_banner);
        ll_point = (LinearLayout) findViewById(R.id.ll_point);

        //优惠
        ln_youhui = (LinearLayout) findViewById(R.id.ln_youhui);
        ln_youhui.setOnClickListener(this);
        //食物
        ln_food = (LinearLayout) findViewById(R.id.ln_food);
        ln_food.setOnClickListener(this);
        //药材
        ln_yaocai = (LinearLayout) findViewById(R.id.ln_yaocai);
        ln_yaocai.setOnClickListener(this);

        //购物车
        imageback = (ImageView) findViewById(R.id.imageback);
        imageback.setOnClickListener(this);
        //数量
        tv_shuliang = (TextView) findViewById(R.id.tv_shuliang);

        //九宫格
        gd_select = (MyGridView) findViewById(R.id.gd_select);
        // Grid positions 0 to 3 index name and picture, and onItemClick switches on those same
        // positions.
        gd_select.setAdapter(new MyAdapter());
        gd_select.setOnItemClickListener(this);


        rv_daze = (RecyclerView) findViewById(R.id.rv_daze);
        rv_master = (RecyclerView) findViewById(R.id.rv_master);
        rv_yaocai = (RecyclerView) findViewById(R.id.rv_yaocai);

    }

    /**
     * 支付宝查询
     */
    private HttpTaskHandler alipayqueryHandler = new HttpTaskHandler() {

        @Override
        public void onPreExecute() {

        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPostExecute(JsonResult result) {
            if (result.isSucess()) {
                JsonAliPayResult payresult = (JsonAliPayResult) result;
                if (payresult.getData().getZfb_data() != null) {
                }
            } else {
                MsgUtil.ToastShort(result.getMessage());
            }

        }
    };


    private void initData() {
        List<NameValuePair> queryList = new ArrayList<>();
        HttpRequestTask conversationTask = new HttpRequestTask(alipayqueryHandler);
        conversationTask.setObjClass(JsonAliPayResult.class);
        conversationTask.execute(new TaskParameters("/shch/order/pay", queryList));
    }


    @Override
    public void onClick(View v) {
        // BaseActivity's click handling runs first; here only the cart icon starts a screen, and
        // other ids fall to default.
        super.onClick(v);
        switch (v.getId()) {
            //购物车页面
            case R.id.imageback:
                startActivity(new Intent(ElectricityMainActivity.this, ShoppingCartActivity.class));
                break;
            default:
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 opens PersonGoodsActivity with code "01" and the label name[0]; position 1
        // opens ShoppingDetailsActivity; position 3 opens the all-categories screen; any other
        // position does nothing here.
        switch (position) {
            case 0:
                Intent intent = new Intent(this, PersonGoodsActivity.class);
                intent.putExtra("code", "01");
                intent.putExtra("codename", name[0]);
                startActivity(intent);
                break;
            case 1:
                startActivity(new Intent(ElectricityMainActivity.this, ShoppingDetailsActivity.class));
                break;
            case 3:
                startActivity(new Intent(ElectricityMainActivity.this, ElectricityAllCategoriesActivity.class));
                break;
            default:

                break;
        }

    }

    /**
     * Serves the four fixed grid cells from name and picture.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return name.length;
        }

        @Override
        public Object getItem(int position) {

            return name[position];
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new cell is inflated on every call and convertView is not reused.
            convertView = View.inflate(ElectricityMainActivity.this, R.layout.item_he_ele, null);
            ImageView imag = (ImageView) convertView.findViewById(R.id.iamg);
            TextView tv = (TextView) convertView.findViewById(R.id.tv_name);
            imag.setBackgroundResource(picture[position]);
            tv.setText(name[position]);
            return convertView;
        }

    }


    /*******************************************************************************************
     * banner滚动轮播图
     *******************************************************************************************/
    private List<JsonBannerData> bannerData = new ArrayList<>();
    /**
     * On a successful response with non-null data, bannerData's contents are replaced; otherwise
     * the previous items stay. In both cases the dots are rebuilt and setBanner runs, so an empty
     * list gives a pager with zero pages and no timer.
     */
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
                JsonBannerResult contentList = (JsonBannerResult) result;
                if (contentList.getData() != null) {
                    bannerData.clear();
                    bannerData.addAll(contentList.getData());
                }
            }

            // 初始化下标
            ll_point.removeAllViews();
            // The old dots are removed first so that a repeated response does not leave duplicates
            // next to the new ones.
            setBanner();
        }
    };

    /**
     * Sends an empty parameter list to the banner endpoint, and the reply is parsed as
     * JsonBannerResult for bannerTaskHandler.
     */
    private void getBanner() {
        HttpRequestTask bannerRequestTask = new HttpRequestTask(bannerTaskHandler);
        bannerRequestTask.setObjClass(JsonBannerResult.class);
        List<NameValuePair> bannerList = new ArrayList<>();
        bannerRequestTask.execute(new TaskParameters("/shopping/indexBannerList", bannerList));
    }

    private void setBanner() {
        // Builds one 10x10 px dot per banner, and the enabled state marks the current page. Every
        // dot after the first gets a 10 px left margin, so with three banners the dots start at x
        // = 0, 20 and 40.
        for (int i = 0; i < bannerData.size(); i++) {
            View pointView = new View(this);
            if (i == 0) {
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

        vp_banner.setAdapter(new BannerAdapter());
        // Setting this listener replaces any listener from an earlier setBanner call.
        vp_banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The modulo keeps the index within the dot range; the page count equals
                // bannerData.size(), so with three banners position 2 maps to dot 2.
                int i = position % bannerData.size();
                // Cancels the pending auto-advance so a manual swipe restarts the 5 s countdown.
                handler.removeCallbacksAndMessages(null);
                // Every dot is disabled and then only the dot for the current page is re-enabled.
                for (int i1 = 0; i1 < bannerData.size(); i1++) {
                    ll_point.getChildAt(i1).setEnabled(false);
                    if (i == i1) {
                        ll_point.getChildAt(i).setEnabled(true);
                    }
                }

                handler.postDelayed(runnable, 5000);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The timer starts only when there is at least one banner, because handleMessage takes a
        // modulo by the adapter count.
        if (bannerData.size() != 0) {
            handler.postDelayed(runnable, 5000);
        }
    }

    /**
     * Only signals the handler, which does the actual page change on its own thread.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(0);
        }
    };

    /**
     * Created as a field of the activity, so it is bound to the main thread's looper and
     * handleMessage can touch the views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Wraps to the first page: with three pages, current item 2 gives (2 + 1) % 3 = 0.
            int item = (vp_banner.getCurrentItem() + 1) % vp_banner.getAdapter().getCount();
            // When the item actually changes, this fires onPageSelected, which updates the dots.
            vp_banner.setCurrentItem(item);

            handler.postDelayed(runnable, 5000);
        }
    };

    @Override
    protected void onDestroy() {
        // Clears every pending runnable and message so the handler does not touch the pager after
        // the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Each page is a newly inflated view that is added to the container and also returned as the
     * page key, so isViewFromObject compares identity and destroyItem removes that same view.
     */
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
            View convertView = View.inflate(ElectricityMainActivity.this, R.layout.item_a_niv, null);

            ImageView iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
            // The image URL is the base picture URL plus the item's picture path, sized to the
            // screen width and 300 tall.
            ImageLoader.display(HApplication.BASE_PICTURE_URL + bannerData.get(position).getPicture(), iv_pic, R.mipmap.default_image2, R.mipmap.failed_image2, HApplication.getWidth(), 300);

            iv_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null link makes the tap do nothing, and an exception from parsing or
                    // starting the VIEW intent, such as no app to handle it, is logged instead of
                    // crashing.
                    if (bannerData.get(position).getLink() != null) {
                        try {
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            Uri content_url = Uri.parse(bannerData.get(position).getLink());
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
}
