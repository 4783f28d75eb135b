/*
 * Builds the store home screen through a chain of HTTP requests whose handlers fill shared lists
 * and views. delayLoad starts with the banner list. Its handler builds the pager and dot row, then
 * requests the navigation catalogs and the logo entries. The catalog response leads to the
 * discount list, and that leads to the main catalog list. From the catalog step on, each request
 * is sent only when the previous one succeeded with data, so one failure leaves the later sections
 * unfilled. Separately, onResume refreshes the cart badge, and a Handler advances the banner every
 * five seconds until onDestroyView clears it.
 */
package com.dorvinor.health.android.fragment.fragment4;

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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.LoginActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.YouhuiListActivity;
import com.dorvinor.health.android.activity.activityv3.ElectricityAllCategoriesActivity;
import com.dorvinor.health.android.activity.activityv3.PersonGoodsActivity;
import com.dorvinor.health.android.activity.activityv3.SearchActivity;
import com.dorvinor.health.android.activity.activityv3.ShoppingCartActivity;
import com.dorvinor.health.android.activity.activityv3.ShoppingDetailsActivity;
import com.dorvinor.health.android.adapter.ShchStoreAdapter;
import com.dorvinor.health.android.adapter.StoreDaohangAdapter;
import com.dorvinor.health.android.adapter.StoreYouhuiAdapter;
import com.dorvinor.health.android.entity.StoreTopLogoResult;
import com.dorvinor.health.android.entity.activityProductList.ActivityProductListData;
import com.dorvinor.health.android.entity.activityProductList.ActivityProductListResult;
import com.dorvinor.health.android.entity.electricity.JsonAllGoodsData;
import com.dorvinor.health.android.entity.electricity.JsonCartCountData;
import com.dorvinor.health.android.entity.electricity.JsonCartCountResult;
import com.dorvinor.health.android.entity.firstGoodsClassify.FirstGoodsClassifyData;
import com.dorvinor.health.android.entity.firstGoodsClassify.FirstGoodsClassifyResult;
import com.dorvinor.health.android.entity.storeBanner.StoreBannerData;
import com.dorvinor.health.android.entity.storeBanner.StoreBannerResult;
import com.dorvinor.health.android.fragment.BaseFragment;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.Tools;
import com.dorvinor.health.android.view.LoadView;
import com.dorvinor.health.android.view.MyGridView;
import com.dorvinor.health.android.view.MyViewPager;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Implements View.OnClickListener so that the search, more, discount-zone and cart views all route
 * through the single onClick switch.
 */
public class ShchStoreFragment extends BaseFragment implements View.OnClickListener {

    private LoadView mLoadView;
    private ScrollView sl;

    private View include_daohang;
    private ImageView iv_back;
    private TextView tv_title;
    private TextView tv_num;
    private LinearLayout ll_back;
    private RelativeLayout rl_gouwuche;
    private ImageView imagecart;


    private LinearLayout ln_more;

    private MyViewPager vp_banner;
    private LinearLayout ll_point;
    /**
     * Catalog list shown in the RecyclerView. mainTaskHandler fills it from loadCatalogs,
     * requested without the navigation filter.
     */
    private List<FirstGoodsClassifyData> mainData = new ArrayList<>();

    private TextView tv_title_1;

    private RecyclerView recyclerView;
    private RelativeLayout rl_youhui;


    private RelativeLayout rl_enter_1;
    private RelativeLayout rl_enter_2;
    private RelativeLayout rl_enter_3;
    private TextView tv_title_2;
    private TextView tv_title_3;


    private Intent intent;

    /**
     * Banner entries behind both BannerAdapter and the dot row. The page count, the dot count and
     * the modulo in onPageSelected all come from its size.
     */
    private List<StoreBannerData> bannerData = new ArrayList<>();

    /**
     * Discount products for the discount grid. Item clicks read the entry at the clicked position,
     * so it must stay in step with the adapter built from it.
     */
    private List<ActivityProductListData> youhuiData = new ArrayList<>();

    /**
     * Navigation catalogs from loadCatalogs with showInNav=y. The navigation click listener
     * indexes it by grid position, alongside daohangSearchIdData.
     */
    private List<FirstGoodsClassifyData> daohangData = new ArrayList<>();

    private LinearLayoutManager linearLayoutManager;
    /*
    * 获取购物车数量
    */
    private JsonCartCountData mCartCountData;
    private StoreYouhuiAdapter storeYouhuiAdapter;

    private MyGridView daohang_gridview;

    private MyGridView one_gridview;
    private MyGridView two_gridview;
    /**
     * Logo entries from which the navigation grid adapter is built. Codes and names for a click
     * come instead from daohangData at the same index.
     */
    private List<StoreTopLogoResult.Data> daohangSearchIdData = new ArrayList<StoreTopLogoResult.Data>();
    private StoreDaohangAdapter storeDaohangAdapter;
    private MyGridView youhui_gridview;
    /**
     * Total reported by the discount request. Zero hides the whole discount section.
     */
    private int youhuiTotal;

    /**
     * Starts page tracking in both analytics agents under the page name that onPause ends. It then
     * refreshes the cart badge each time the fragment resumes, so changes made on other screens
     * show up.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ShchStoreFragment");
        MobclickAgent.onResume(getContext());
        TCAgent.onPageStart(getContext(),"ShchStoreFragment");
        getCartNumbers();
    }

    @Override
    public void onPause() {
        // Ends the page sessions opened in onResume, using the same page name string.
        super.onPause();
        MobclickAgent.onPageEnd("ShchStoreFragment");
        MobclickAgent.onPause(getContext());
        TCAgent.onPageEnd(getContext(), "ShchStoreFragment");
    }

    /*
    * 获取当前购物车数量
    * */
    private HttpTaskHandler hqueryHandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {
        }

        @Override
        public void onProgressUpdate(Integer... values) {
        }

        // Updates the cart badge from the count response. A non-zero count shows tv_num with the
        // number, so 3 shows "3", and zero hides it. A failed response or null data leaves the
        // badge as it was.
        @Override
        public void onPostExecute(JsonResult result) {
            // Tools.disShowDialog is called before the result is checked, so it runs on success
            // and on failure alike.
            Tools.disShowDialog();
            if (result.isSucess()) {
                JsonCartCountResult resultList = (JsonCartCountResult) result;
                if (resultList.getData() != null) {
                    mCartCountData = resultList.getData();
                    if (mCartCountData.getCount() != 0) {
                        tv_num.setVisibility(View.VISIBLE);
                        tv_num.setText(mCartCountData.getCount() + "");
                    } else {
                        tv_num.setVisibility(View.GONE);
                    }
                }
            }
        }

    };


    private HttpTaskHandler daohangTaskHandler = new HttpTaskHandler() {
        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPreExecute() {

        }

        @Override
        public void onPostExecute(JsonResult result) {
            // Only a successful, non-empty list replaces daohangData and continues the chain with
            // the discount request. An empty list stops the chain silently, with no toast.
            if (result.isSucess()) {
                FirstGoodsClassifyResult mResult = (FirstGoodsClassifyResult) result;
                if (mResult.getData() != null && mResult.getData().size() > 0) {

                    // The list object is reused across loads, so clearing it before adding keeps a
                    // repeated load from appending duplicates.
                    daohangData.clear();
                    daohangData.addAll(mResult.getData());
                    // The discount request starts only here. If this step fails or returns
                    // nothing, neither the discount list nor the main list is ever requested.
                    getYouhuiData();
                }
            } else {
                // On failure only a toast is shown, and the load view keeps its current state.
                MsgUtil.ToastError();
            }
        }
    };

    private HttpTaskHandler searchHandler = new HttpTaskHandler() {
        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPreExecute() {

        }

        @Override
        public void onPostExecute(JsonResult result) {
            // Handles the logo response, which runs in parallel with the catalog request. The grid
            // gets an adapter only from this list, so it stays empty until this response succeeds
            // with entries.
            if (result.isSucess()) {
                StoreTopLogoResult mResult = (StoreTopLogoResult) result;
                if (mResult.getData() != null && mResult.getData().size() > 0) {
                    daohangSearchIdData.clear();
                    daohangSearchIdData.addAll(mResult.getData());
                    // A new adapter is created for each response instead of notifying an existing
                    // one.
                    storeDaohangAdapter = new StoreDaohangAdapter(daohangSearchIdData, getActivity());
                    daohang_gridview.setAdapter(storeDaohangAdapter);
                }
            } else {
                MsgUtil.ToastError();
            }
        }
    };

    /**
     * Requests the same catalog endpoint as getMainData, adding showInNav=y. The result goes to
     * daohangTaskHandler.
     */
    private void getDaohangData() {

        HttpRequestTask daohangTask = new HttpRequestTask(daohangTaskHandler);
        daohangTask.setObjClass(FirstGoodsClassifyResult.class);
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("type", "p"));
        list.add(new BasicNameValuePair("showInNav", "y"));
        daohangTask.execute(new TaskParameters("/shopping/loadCatalogs", list));
    }
    /**
     * Requests the navigation logo entries with no parameters. The result goes to searchHandler.
     */
    private void getDaohangSearchid() {

        HttpRequestTask daohangTask = new HttpRequestTask(searchHandler);
        daohangTask.setObjClass(StoreTopLogoResult.class);
        List<NameValuePair> list = new ArrayList<>();
        daohangTask.execute(new TaskParameters("/shopping/recommendProductsLogos", list));
    }

    /**
     * Last data request in the chain, sent only from the discount handler. It asks for catalogs
     * with type=p only.
     */
    private void getMainData() {

        HttpRequestTask mainTask = new HttpRequestTask(mainTaskHandler);
        mainTask.setObjClass(FirstGoodsClassifyResult.class);
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("type", "p"));
        mainTask.execute(new TaskParameters("/shopping/loadCatalogs", list));
    }

    /**
     * Requests the discount product list with no parameters. It is sent only after navigation
     * catalogs have arrived.
     */
    private void getYouhuiData() {

        HttpRequestTask youhuiTask = new HttpRequestTask(youhuiTaskHandler);
        youhuiTask.setObjClass(ActivityProductListResult.class);
        List<NameValuePair> youhuiList = new ArrayList<>();
        youhuiTask.execute(new TaskParameters("shopping/activityProductList", youhuiList));
    }

    private HttpTaskHandler mainTaskHandler = new HttpTaskHandler() {
        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPreExecute() {

        }

        // On success with data, fills mainData, sets a fresh adapter on the RecyclerView and calls
        // loadComplete again. On failure, switches the load view to its network-error state and
        // shows a toast. A success with null data changes nothing.
        @Override
        public void onPostExecute(JsonResult result) {
            if (result.isSucess()) {
                FirstGoodsClassifyResult firstGoodsClassifyResult = (FirstGoodsClassifyResult) result;
                if (firstGoodsClassifyResult.getData() != null) {
                    mainData.clear();
                    mainData.addAll(firstGoodsClassifyResult.getData());
                    recyclerView.setAdapter(new ShchStoreAdapter(mainData, getActivity()));
                    // Moves the outer ScrollView to offset (10, 10), near the top, after the list
                    // content is replaced. The RecyclerView does not scroll itself, so the
                    // ScrollView owns the scroll position.
                    sl.scrollTo(10, 10);
                    mLoadView.loadComplete();
                }
            } else {
                mLoadView.errorNet();
                MsgUtil.ToastError();
            }
        }
    };

    private HttpTaskHandler youhuiTaskHandler = new HttpTaskHandler() {
        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPreExecute() {

        }

        // A total of zero hides rl_youhui, and nothing here makes it visible again, so a hidden
        // section stays hidden for the life of this view. The list is handled apart from the
        // total: a non-null list, even an empty one, fills the grid and continues to getMainData.
        @Override
        public void onPostExecute(JsonResult result) {
            if (result.isSucess()) {
                ActivityProductListResult youhuiResult = (ActivityProductListResult) result;
                youhuiTotal = youhuiResult.getTotal();
                if(youhuiTotal == 0){
                    rl_youhui.setVisibility(View.GONE);
                }
                if (youhuiResult.getData() != null) {
                    youhuiData.clear();
                    youhuiData.addAll(youhuiResult.getData());
                    storeYouhuiAdapter = new StoreYouhuiAdapter(youhuiData,getActivity());
                    youhui_gridview.setAdapter(storeYouhuiAdapter);
                    // The listener reads youhuiData at click time, so it sees the list's contents
                    // as they are then, not as they were when it was set.
                    youhui_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Copies each field of the clicked discount entry into a
                            // JsonAllGoodsData, which is passed as the "data" extra to
                            // ShoppingDetailsActivity.
                            JsonAllGoodsData mData = new JsonAllGoodsData();
                            mData.setCatalogID(youhuiData.get(position).getCatalogID());
                            mData.setId(youhuiData.get(position).getId());
                            mData.setIntroduce(youhuiData.get(position).getIntroduce());
                            mData.setName(youhuiData.get(position).getName());
                            mData.setNowPrice(youhuiData.get(position).getNowPrice());
                            mData.setPicture(youhuiData.get(position).getPicture());
                            mData.setPrice(youhuiData.get(position).getPrice());
                            mData.setSale(youhuiData.get(position).getSale());
                            mData.setSellcount(youhuiData.get(position).getSellcount());
                            mData.setStock(youhuiData.get(position).getStock());
                            mData.setActivtystr(youhuiData.get(position).getActivtystr());
                            mData.setCouponPrint(youhuiData.get(position).getCouponPrint());
                            mData.setSellerId(youhuiData.get(position).getSellerId());
                            mData.setGiftID(youhuiData.get(position).getGiftID());
                            mData.setCouponContent1(youhuiData.get(position).getCouponContent1());
                            mData.setCouponContent2(youhuiData.get(position).getCouponContent2());
                            mData.setActivtyKeyword(youhuiData.get(position).getActivtyKeyword());
                            mData.setActivtycontent(youhuiData.get(position).getActivtyContent());
                            mData.setActivtyIntroduce(youhuiData.get(position).getActivtyIntroduce());
                            mData.setUnit(youhuiData.get(position).getUnit());
                            mData.setExpressweight(youhuiData.get(position).getExpressweight());
                            mData.setMinGroupCount(youhuiData.get(position).getMinGroupCount());
                            mData.setThirtyFlag(youhuiData.get(position).getThirtyFlag());
                            Intent intent = new Intent(getActivity(),ShoppingDetailsActivity.class);
                            intent.putExtra("data",mData);
                            // The details screen is started for a result, with request code 2.
                            startActivityForResult(intent,2);
                        }
                    });
                    // Chaining the main catalog request here means it runs only when the discount
                    // data is non-null.
                    getMainData();
                }
            } else {
                MsgUtil.ToastError();
            }
        }
    };

    private String youhuiGoodsId;

    private HttpTaskHandler bannerTaskHandler = new HttpTaskHandler() {
        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPreExecute() {

        }

        @Override
        public void onPostExecute(JsonResult result) {
            // The rest of the chain runs whether or not this request succeeded. On failure,
            // bannerData keeps its earlier contents, possibly empty, and the pager and both
            // navigation requests still proceed.
            if (result.isSucess()) {
                StoreBannerResult bannerResult = (StoreBannerResult) result;
                if (bannerResult.getData() != null) {
                    bannerData.clear();
                    bannerData.addAll(bannerResult.getData());
                }
            }
            // Old dots are removed first because setBanner appends one dot per banner. Without
            // this, a second load would double the row.
            ll_point.removeAllViews();
            setBanner();
            getDaohangData();
            // Both navigation requests are sent back to back and may complete in either order.
            getDaohangSearchid();
        }
    };

    @Override
    public View onCreateView_(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the store layout with attachToRoot false, so the view is returned and not added
        // to container here.
        return inflater.inflate(R.layout.activity_shch_store, container, false);
    }

    @Override
    public void initView() {
        // Only looks up and wires views. No data is requested here, since loading starts in
        // delayLoad.
        mLoadView = (LoadView) findViewById(R.id.mLoadView);
        sl = (ScrollView) findViewById(R.id.sl);

        //导航栏
        include_daohang = findViewById(R.id.include_daohang);
        // The cart badge, title and back slot are looked up inside include_daohang, where the
        // included layout holds them.
        tv_num = (TextView) include_daohang.findViewById(R.id.tv_num);
        imagecart = (ImageView)include_daohang.findViewById(R.id.iv_gouwuche);
        imagecart.setOnClickListener(this);
        tv_title = (TextView) include_daohang.findViewById(R.id.tv_title);
        tv_title.setText("事亲商城");
        ll_back = (LinearLayout)include_daohang. findViewById(R.id.ll_back);
        iv_back = (ImageView) include_daohang.findViewById(R.id.iv_back);
        // The back slot shows a search icon, and onClick opens SearchActivity for ll_back.
        iv_back.setImageResource(R.mipmap.search_logo_1);
        ll_back.setOnClickListener(this);
        ln_more = (LinearLayout) findViewById(R.id.ln_more);
        ln_more.setOnClickListener(this);
        rl_gouwuche = (RelativeLayout)include_daohang. findViewById(R.id.rl_gouwuche);
        // Both the cart icon and its container are registered, and onClick treats the two ids the
        // same way.
        rl_gouwuche.setOnClickListener(this);


        //广告轮播图
        vp_banner = (MyViewPager) findViewById(R.id.vp_banner);
        ll_point = (LinearLayout) findViewById(R.id.ll_point);

        tv_title_1 = (TextView) findViewById(R.id.tv_title_1);
        tv_title_1.setText("热门推荐");
        //折扣列表区
        rl_youhui = (RelativeLayout) findViewById(R.id.rl_youhui);
        rl_enter_1 = (RelativeLayout) findViewById(R.id.rl_enter_1);
        rl_enter_1.setOnClickListener(this);
        //列表商品区
        linearLayoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                // The list scrolls with the outer ScrollView
                return false;
            }
        };
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView = (RecyclerView) findViewById(R.id.re);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Binds daohang_gridview before any data arrives, because searchHandler later sets an
        // adapter on it.
        naviGatorButton();

        // Bound here, before delayLoad starts the chain that reaches youhuiTaskHandler, which sets
        // this grid's adapter.
        youhui_gridview = (MyGridView) findViewById(R.id.youhui_gridview);
    }

    // 导航金刚栏
    private void naviGatorButton() {
        daohang_gridview = (MyGridView) findViewById(R.id.daohang_gridview);
        // The last grid position opens the full category list. Any other position opens
        // PersonGoodsActivity with the logo id from daohangSearchIdData and the code and name from
        // daohangData at that same index. Both lists must therefore be in the same order and long
        // enough for the position. With five items, position 4 opens all categories and position 1
        // reads entry 1 of each list.
        daohang_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == parent.getCount() - 1) {
                    startActivity(new Intent(getActivity(), ElectricityAllCategoriesActivity.class));
                } else {
                    Intent intent = new Intent(getActivity(), PersonGoodsActivity.class);
                    Log.e("ShchStoreFragment", "daohangSearchIdData.get(position).getId()="+daohangSearchIdData.get(position).getId());
                    intent.putExtra("searchproductId",daohangSearchIdData.get(position).getId());
                    intent.putExtra("code", daohangData.get(position).getCode());
                    intent.putExtra("codename",daohangData.get(position).getName());
                    // Children are attached as twoData only when present and non-empty. The cast
                    // to Serializable needs the list's runtime type to implement it, or it throws
                    // ClassCastException.
                    if (daohangData.get(position).getChildren() != null && daohangData.get(position).getChildren().size() > 0) {
                        intent.putExtra("twoData", (Serializable) daohangData.get(position).getChildren());
                    }
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void delayLoad() {
        // loadComplete is called at once, so the load view clears before any data returns.
        // getBanner then starts the request chain.
        mLoadView.loadComplete();
        getBanner();
    }


    /*
    *
    * 获取当前购物车商品数量
    * */
    private void getCartNumbers() {
        // Sends the cart count request with an empty parameter list. hqueryHandler handles the
        // response.
        List<NameValuePair> mealfoodlist = new ArrayList<>();
        HttpRequestTask queryTask = new HttpRequestTask(hqueryHandler);
        queryTask.setObjClass(JsonCartCountResult.class);
        queryTask.execute(new TaskParameters("/appCart/cartProductCount", mealfoodlist));
    }

    /*
     *点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ll_back:
                //搜索
                startActivity(new Intent(getActivity(), SearchActivity.class));

                break;
            case R.id.ln_more:
                //更多
                startActivity(new Intent(getActivity(), ElectricityAllCategoriesActivity.class));

                break;

            case R.id.rl_enter_1:

                //优惠专区

                startActivity(new Intent(getActivity(), YouhuiListActivity.class));

                break;

            case R.id.rl_gouwuche:
            case R.id.iv_gouwuche:
                // HApplication.isLogin decides the target: logged-in users see the cart, and
                // everyone else is sent to LoginActivity.
                if(HApplication.isLogin){
                    startActivity(new Intent(getActivity(), ShoppingCartActivity.class));
                }else{
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            default:
                break;
        }
    }


    private void getBanner() {

        // Requests the banner list with no parameters. bannerTaskHandler continues the chain from
        // there.
        HttpRequestTask bannerRequestTask = new HttpRequestTask(bannerTaskHandler);
        bannerRequestTask.setObjClass(StoreBannerResult.class);
        List<NameValuePair> bannerList = new ArrayList<>();
        bannerRequestTask.execute(new TaskParameters("/shopping/indexBannerList", bannerList));
    }

    private void setBanner() {
        // Builds one 10x10 pixel dot per banner, with only the first enabled and a 10-pixel left
        // margin on every dot but the first. Three banners give a row 50 pixels wide: three dots
        // and two gaps.
        View pointView = null;
        for (int i = 0; i < bannerData.size(); i++) {
            pointView = new View(getActivity());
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
        // A new BannerAdapter is set on each call. It reads bannerData directly, so its count
        // follows the list.
        vp_banner.setAdapter(new BannerAdapter());
        vp_banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // The modulo maps the page position to a dot index. With three banners, position 4
                // would map to dot 1. Because the adapter count equals bannerData.size(),
                // positions already fall in range.
                int selectPosition = position % bannerData.size();
                // Any pending auto-advance is dropped and a fresh 5-second delay starts, so a
                // manual swipe restarts the timer.
                handler.removeCallbacksAndMessages(null);
                for (int i = 0; i < bannerData.size(); i++) {
                    ll_point.getChildAt(i).setEnabled(false);
                    if (selectPosition == i) {
                        ll_point.getChildAt(selectPosition).setEnabled(true);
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
        // Auto-advance is scheduled only when there is at least one banner. With no banners, the
        // modulo by the adapter count in handleMessage would divide by zero.
        if (bannerData.size() != 0) {
            handler.postDelayed(runnable, 5000);
        }

    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Only sends message 0. The page change itself happens in handleMessage.
            handler.sendEmptyMessage(0);
        }
    };

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Advances one page and wraps around. With 3 pages, current item 2 gives (2 + 1) % 3 =
            // 0, back to the first banner. It then reschedules itself, so the cycle continues
            // until the callbacks are removed.
            int item = (vp_banner.getCurrentItem() + 1) % vp_banner.getAdapter().getCount();
            vp_banner.setCurrentItem(item);
            handler.postDelayed(runnable, 5000);
        }
    };

    /**
     * One page per bannerData entry. Each page is inflated fresh in instantiateItem and removed in
     * destroyItem.
     */
    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return bannerData.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the inflated view itself as the key, so a page matches its
            // key only by identity.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View convertView = View.inflate(getActivity(), R.layout.item_a_niv, null);
            final ImageView iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
            // The picture path is appended to HApplication.BASE_PICTUREN_URL. The default image
            // shows while loading and on error.
            Glide.with(getActivity()).
                    load(HApplication.BASE_PICTUREN_URL + bannerData.get(position).getPicture())
                    .error(R.mipmap.default_image2).
                    placeholder(R.mipmap.default_image2).
                    into(iv_pic);
            iv_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A banner with an empty or null link does nothing on click. Otherwise the
                    // link, prefixed with the same base URL, is opened through ACTION_VIEW.
                    if (!TextUtils.isEmpty(bannerData.get(position).getLink())) {
                        try {
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            Uri content_url = Uri.parse(HApplication.BASE_PICTUREN_URL + bannerData.get(position).getLink());
                            intent.setData(content_url);
                            startActivity(intent);
                        } catch (Exception e) {
                            // Failures such as no app being able to handle the URI are logged
                            // instead of crashing.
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
            // Removes the same view that instantiateItem added to container.
            container.removeView((View) object);
        }
    }

    @Override
    public void onDestroyView() {
        // Drops pending auto-advance posts before the view goes away, so the handler never touches
        // vp_banner after its view is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }
}
