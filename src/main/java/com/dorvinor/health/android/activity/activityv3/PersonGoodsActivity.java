/*
 * Shows a paged, sortable product list for one catalog code taken from the launching intent, plus
 * a badge with the cart item count. initData builds the /shopping/productList request from the
 * shared fields code, orderBy and page, and queryHandler merges the reply into mData, which
 * PersonGoodsAdapter renders inside the SuperRefreshLayout. Sort tabs, the category popup,
 * pull-to-refresh and load-more only change those fields and then call initData again. Each
 * request is numbered so that only the newest one's reply reaches queryHandler. The cart count is
 * fetched in onResume and again after each join-cart click from the adapter.
 */
package com.dorvinor.health.android.activity.activityv3;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.LoginActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.activity4.sports.GoodsFiltrateUtils;
import com.dorvinor.health.android.adapter.PersonGoodsAdapter;
import com.dorvinor.health.android.entity.electricity.JsonAllGoodsData;
import com.dorvinor.health.android.entity.electricity.JsonAllNumbersResultList;
import com.dorvinor.health.android.entity.electricity.JsonCartCountData;
import com.dorvinor.health.android.entity.electricity.JsonCartCountResult;
import com.dorvinor.health.android.entity.firstGoodsClassify.ChildrenTwo;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.HttpTaskRelay;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.utils.Tools;
import com.dorvinor.health.android.view.SuperRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PersonGoodsActivity extends BaseActivity implements View.OnClickListener, SuperRefreshLayout.OnSuperRefreshListener, SuperRefreshLayout.OnLoadListener,PersonGoodsAdapter.OnJoinCartClickListener {

    /**
     * Backing list shared with PersonGoodsAdapter, which is built on this same instance, so it is
     * cleared and appended in place and never reassigned.
     */
    private List<JsonAllGoodsData> mData = new ArrayList<>();

    /**
     * tv_zh, tv_xl and tv_jg are the sort tabs, and their text colour marks the active one;
     * tv_shuliang is the cart count badge.
     */
    private TextView tv_zh,tv_xl,tv_jg,tv_shuliang;

    private SuperRefreshLayout mSuperRefreshLayout;

    private ImageView imageback,imagetrue;

    private FrameLayout framelayout;

    private SuperRefreshLayout.SuperAdapter mAdapter;

    private PersonGoodsAdapter personGoodsAdapter;

    private JsonCartCountData mCartCountData;

    /**
     * Total from the last successful list reply; the adapter receives it through notifyUpdate only
     * when that page had rows.
     */
    private int total;

    /**
     * Becomes true on the first sort-tab tap; from then on both handlers show the loading dialog
     * before each request.
     */
    private boolean isselect = false;

    private String codename;

    /**
     * Sent as catalogCode; it starts from the intent and is replaced when a category is picked in
     * the filter popup.
     */
    private String code;

    private List<ChildrenTwo> twoData = new ArrayList<>();

    /**
     * 1-based page of 20 rows; onLoad advances it, while refresh, sort and filter changes set it
     * back to 1.
     */
    private int page = 1;
    // Number of the most recent product list request. Only its reply is applied.
    private int querySeq = 0;
    //  排序(1综合;4销量;2、6价格)
    private int orderBy = 1;

    /**
     * Assigned only when the intent extra is non-empty, otherwise it stays null.
     */
    private String searchproductId;

    private String filtrateCode;

    /**
     * Label from the intent, shown on the tv_zh tab in place of its layout text.
     */
    private String classifyCodename;

    // 加载商品
    private HttpTaskHandler queryHandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {
            // The dialog appears only after a sort tab was used, so the initial load and plain
            // paging run without it.
            if (isselect){
                Tools.showLoading(PersonGoodsActivity.this);
            }
        }

        @Override
        public void onProgressUpdate(Integer... values) {
        }

        @Override
        public void onPostExecute(JsonResult result) {
            // Dismissed on every reply, success or not, whether or not a dialog was shown.
            Tools.disShowDialog();
            if (result.isSucess()) {
                JsonAllNumbersResultList resultList = (JsonAllNumbersResultList) result;
                total = resultList.getTotal();
                if (resultList.getData() != null && resultList.getData().size() > 0) {
                    // Page 1 replaces the list (refresh, new sort or filter), and later pages
                    // append. Example: after page 1 brings 20 rows, onLoad asks for page 2 and
                    // mData grows to 40.
                    if (page == 1) {
                        mData.clear();
                        if (resultList.getData() == null || resultList.getData().size() == 0) {
                            mSuperRefreshLayout.mLoadView.noData();
                        }
                    }
                    mData.addAll(resultList.getData());
                    mAdapter.notifyUpdate(total);
                    if(page==1){
                        // After a reset the list jumps back to the top so the new order is seen
                        // from its start.
                        mSuperRefreshLayout.mRecyclerView.smoothScrollToPosition(0);
                    }
                } else {
                    // An empty first page shows the no-data view, while an empty later page leaves
                    // the list as it is.
                    if (page == 1) {
                        mSuperRefreshLayout.mLoadView.noData();
                    }
                }
            }else {
                // Any failed request, paging included, switches the load view to the network error
                // state. A failed later page is requested again on the next load-more.
                if (page > 1) {
                    page--;
                }
                mSuperRefreshLayout.mLoadView.errorNet();
            }
        }
    };


    //  购物车数量
    private HttpTaskHandler hqueryHandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {
            if (isselect){
                Tools.showLoading(PersonGoodsActivity.this);
            }
        }
        @Override
        public void onProgressUpdate(Integer... values) {

        }
        @Override
        public void onPostExecute(JsonResult result) {
            Tools.disShowDialog();
            if (result.isSucess()) {
                JsonCartCountResult resultList = (JsonCartCountResult) result;
                if (resultList.getData() != null) {
                    mCartCountData = resultList.getData();
                    // A count of zero hides the badge instead of showing 0.
                    if(mCartCountData.getCount()!=0){
                        tv_shuliang.setVisibility(View.VISIBLE);
                        tv_shuliang.setText(""+mCartCountData.getCount());
                    }else {
                        tv_shuliang.setVisibility(View.GONE);
                    }
                }
            }
        }
    };

    /**
     * Created on the first tap of tv_zh and reused afterwards, so its listener is registered only
     * once.
     */
    private GoodsFiltrateUtils goodsFiltrateUtils;

    private ImageView iv_up_down;
    /**
     * Views and adapters must exist before initData runs, because the reply handler writes into
     * mAdapter and mSuperRefreshLayout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_goods);
        Log.e("PersonGoodsActivity","2");
        initView();
        initData();
    }
    /**
     * Runs on first show and on every return to this screen, for example from the cart or login
     * screen, so the badge reflects changes made there.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getCartNumbers();
    }

    private void initView() {



        // Empty and missing extras both leave searchproductId null.
        if(!TextUtils.isEmpty(getIntent().getStringExtra("searchproductId"))){
            searchproductId=getIntent().getStringExtra("searchproductId");
        }

        codename= getIntent().getStringExtra("codename");
        setThisTitle(codename);
        code=getIntent().getStringExtra("code");
        classifyCodename= getIntent().getStringExtra("classifyCodename");
        // Replaces the initial empty list with the intent's list, which is null if no such extra
        // was sent; here it is only handed to GoodsFiltrateUtils.
        twoData= (List<ChildrenTwo>) getIntent().getSerializableExtra("twoData");
        iv_up_down = (ImageView) findViewById(R.id.iv_up_down);
        // The up arrow marks the popup as closed; it switches to store_down while the category
        // popup is open.
        iv_up_down.setImageResource(R.mipmap.store_up);
        tv_zh=(TextView)findViewById(R.id.tv_zh);
        tv_zh.setOnClickListener(this);

        tv_xl=(TextView)findViewById(R.id.tv_xl);
        tv_xl.setOnClickListener(this);

        tv_jg=(TextView)findViewById(R.id.tv_jg);
        tv_jg.setOnClickListener(this);

        imageback=(ImageView)findViewById(R.id.imageback);
        imageback.setOnClickListener(this);

        tv_shuliang=(TextView)findViewById(R.id.tv_shuliang);

        imagetrue=(ImageView)findViewById(R.id.imagetrue);

        framelayout=(FrameLayout)findViewById(R.id.framelayout);
        framelayout.setOnClickListener(this);


        mSuperRefreshLayout = (SuperRefreshLayout) findViewById(R.id.mSuperRefreshLayout);
        mSuperRefreshLayout.setOnLoadListener(this);
        mSuperRefreshLayout.setOnSuperRefreshListener(this);
        personGoodsAdapter=new PersonGoodsAdapter(mData,this);
        personGoodsAdapter.setOnJoinCartClickListener(this);
        // mAdapter is the wrapper that the reply handler notifies, while personGoodsAdapter is the
        // inner adapter that reads mData.
        mAdapter=mSuperRefreshLayout.setDataAdapter(personGoodsAdapter);


        // Without this extra the tab keeps its layout text.
        if (!TextUtils.isEmpty(classifyCodename)){
            tv_zh.setText(classifyCodename);
        }



    }

    /**
     * Sends one list request built from the current code, orderBy and page, so callers set those
     * fields first and call this last.
     */
    private void initData() {
        List<NameValuePair> mealfoodlist = new ArrayList<NameValuePair>();
        mealfoodlist.add(new BasicNameValuePair("catalogCode", code));
        mealfoodlist.add(new BasicNameValuePair("orderBy", orderBy+""));
        // Checks the intent again rather than the field; both agree because the field was set from
        // the same non-empty extra.
        if(!TextUtils.isEmpty(getIntent().getStringExtra("searchproductId"))){
            mealfoodlist.add(new BasicNameValuePair("searchproductId", searchproductId));
        }
        mealfoodlist.add(new BasicNameValuePair("page", page+""));
        // Fixed page size, so each onLoad asks for the next 20 rows.
        mealfoodlist.add(new BasicNameValuePair("rows", "20"));
        // Incremented before capture, so the first request gets 1 and each later one a higher
        // number; only the holder of the highest number is let through.
        final int seq = ++querySeq;
        HttpRequestTask queryTask = new HttpRequestTask (new HttpTaskRelay(queryHandler) {
            @Override
            public void onPostExecute(JsonResult result) {
                // A reply to an older request is ignored, the newest one updates the list.
                if (seq == querySeq) {
                    super.onPostExecute(result);
                }
            }
        });
        // Tells the task which result class to build, which is why queryHandler can cast the reply
        // to JsonAllNumbersResultList.
        queryTask.setObjClass(JsonAllNumbersResultList.class);
        queryTask.execute(new TaskParameters("/shopping/productList", mealfoodlist));
    }

    // 购物车数量
    private void getCartNumbers() {

        // The cart count request carries no parameters.
        List<NameValuePair> mealfoodlist = new ArrayList<NameValuePair>();
        HttpRequestTask queryTask = new HttpRequestTask (hqueryHandler);
        queryTask.setObjClass(JsonCartCountResult.class);
        queryTask.execute(new TaskParameters("/appCart/cartProductCount", mealfoodlist));
    }

    /**
     * Handles the cart icon and the three sort tabs; each sort tab colours itself active and the
     * other two grey before any reload.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            //购物车
            case R.id.imageback:
                // Opens the cart when logged in, otherwise the login screen.
                if(HApplication.isLogin){
                    Intent intent=new Intent(this,ShoppingCartActivity.class);
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            //综合
            case R.id.tv_zh:
                // Any sort tap turns on the loading dialog for this request and all later ones.
                isselect = true;
                orderBy=1;
                tv_zh.setTextColor(getResources().getColor(R.color.common_bg));
                tv_jg.setTextColor(getResources().getColor(R.color.hui));
                tv_xl.setTextColor(getResources().getColor(R.color.hui));
                // onClick1 is 1 while combined sort has not been loaded by a tap: that tap reloads
                // page 1, raises it to 2 and resets onClick2. A second tap on tv_zh skips the
                // reload and only opens the popup.
                if(onClick1==1){
                    page=1;
                    onClick2=1;
                    onClick1++;
                    imagetrue.setBackgroundResource(R.mipmap.yiliaohui);
                    mSuperRefreshLayout.getmRecyclerView().scrollToPosition(0);

                    initData();
                }

                // The popup opens on every tv_zh tap, including the tap that just triggered a
                // reload.
                if(goodsFiltrateUtils == null){
                    goodsFiltrateUtils = new GoodsFiltrateUtils(this,tv_zh,code,codename,twoData);
                    goodsFiltrateUtils.setOnFiltrateCodeListener(new GoodsFiltrateUtils.FiltrateCodeListener() {
                        @Override
                        public void onFiltrateCode(String code, String name) {
                            page=1;
                            // The parameter shadows the field, so the activity's code is set
                            // explicitly; initData then asks for page 1 of the chosen category
                            // with the current orderBy.
                            PersonGoodsActivity.this.code = code;
                            tv_zh.setText(name);
                            initData();
                        }

                        @Override
                        public void onPopupWindowDismiss() {
                            // Restores the closed-arrow icon whenever the popup goes away.
                            iv_up_down.setImageResource(R.mipmap.store_up);
                        }
                    });
                }
                iv_up_down.setImageResource(R.mipmap.store_down);
                goodsFiltrateUtils.showPopupWindow();

                break;
            //销量
            case R.id.tv_xl:
                isselect = true;
                tv_xl.setTextColor(getResources().getColor(R.color.common_bg));
                tv_jg.setTextColor(getResources().getColor(R.color.hui));
                tv_zh.setTextColor(getResources().getColor(R.color.hui));
                orderBy=4;
                // Same toggle as tv_zh: reload only if sales sort was not already loaded by a tap,
                // then raise onClick2 and reset onClick1.
                if(onClick2==1) {
                    page = 1;
                    onClick1 = 1;
                    onClick2++;
                    imagetrue.setBackgroundResource(R.mipmap.yiliaohui);
                    mSuperRefreshLayout.getmRecyclerView().scrollToPosition(0);
                    initData();
                }
                break;
            //价格
            case R.id.tv_jg:
                // Price always reloads and resets both toggles, so a later tap on tv_zh or tv_xl
                // reloads as well.
                isselect = true;
                onClick1 = 1;
                onClick2 = 1;
                page = 1;
                tv_jg.setTextColor(getResources().getColor(R.color.common_bg));
                tv_xl.setTextColor(getResources().getColor(R.color.hui));
                tv_zh.setTextColor(getResources().getColor(R.color.hui));
                // Alternates the price order on each tap: the first sends orderBy 2, the next 6,
                // then 2 again, with imagetrue showing which one is current.
                if (LiftPage==1){
                    orderBy=2;
                    LiftPage=LiftPage+1;
                    mSuperRefreshLayout.getmRecyclerView().scrollToPosition(0);
                    imagetrue.setBackgroundResource(R.mipmap.yiliaohuixia);
                }else {
                    orderBy=6;
                    LiftPage = 1;
                    mSuperRefreshLayout.getmRecyclerView().scrollToPosition(0);
                    imagetrue.setBackgroundResource(R.mipmap.yiliaohuishang);
                }
                initData();
        }
    }

    /**
     * 1 means the next price tap sends orderBy 2, and 2 means it sends 6.
     */
    private int LiftPage=1;
    /**
     * onClick1 and onClick2 are 1 when a tap on tv_zh or tv_xl respectively should reload, and 2
     * once that sort has been loaded.
     */
    private int onClick1=1;
    private int onClick2=1;

    /**
     * Advances page before requesting it; queryHandler steps it back if the request fails.
     */
    @Override
    public void onLoad() {
        page++; //自增加
        initData();
    }

    /**
     * mData is cleared when the page 1 reply arrives, not here, so the old rows stay visible until
     * then.
     */
    @Override
    public void onRefresh() {
        page = 1;
        initData();
    }

    /**
     * Treated as a full refresh from page 1 with the current sort.
     */
    @Override
    public void onReload() {
        onRefresh();
    }

    /**
     * Join-cart callback from PersonGoodsAdapter; it only fetches the cart count again.
     */
    @Override
    public void onjoinCartClick() {
        getCartNumbers();
    }
}
