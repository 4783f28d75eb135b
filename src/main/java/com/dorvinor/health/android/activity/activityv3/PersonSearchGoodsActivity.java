/*
 * Shows a paged, sortable product list that matches a search name from the intent, plus the same
 * cart count badge. initData sends /shopping/productList with name, orderBy and page, and
 * queryHandler merges the reply into mData, which PersonGoodsAdapter shows inside the
 * SuperRefreshLayout. Sort tabs, pull-to-refresh and load-more only change page and orderBy and
 * then call initData again, and replies are applied in the order they arrive. The cart count is
 * fetched once in onCreate and again after each join-cart click from the adapter.
 */
package com.dorvinor.health.android.activity.activityv3;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.LoginActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.adapter.PersonGoodsAdapter;
import com.dorvinor.health.android.entity.electricity.JsonAllGoodsData;
import com.dorvinor.health.android.entity.electricity.JsonAllNumbersResultList;
import com.dorvinor.health.android.entity.electricity.JsonCartCountData;
import com.dorvinor.health.android.entity.electricity.JsonCartCountResult;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.utils.Tools;
import com.dorvinor.health.android.view.SuperRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PersonSearchGoodsActivity extends BaseActivity implements View.OnClickListener, SuperRefreshLayout.OnSuperRefreshListener, SuperRefreshLayout.OnLoadListener,PersonGoodsAdapter.OnJoinCartClickListener {

    /**
     * Shared in place with PersonGoodsAdapter; page 1 replaces its contents and later pages
     * append.
     */
    private List<JsonAllGoodsData> mData = new ArrayList<>();

    private TextView tv_zh,tv_xl,tv_jg,tv_shuliang;

    private SuperRefreshLayout mSuperRefreshLayout;

    private ImageView imageback,imagetrue;

    private FrameLayout framelayout;

    private SuperRefreshLayout.SuperAdapter mAdapter;
    private PersonGoodsAdapter  personGoodsAdapter;

    private JsonCartCountData mCartCountData;

    private int total;

    /**
     * Becomes true on the first sort-tab tap; from then on both handlers show a loading dialog.
     */
    private boolean isselect = false;

    /**
     * Sent as the name parameter of every list request; nothing on this screen changes it.
     */
    private String searchname;

    /**
     * 1-based page of 20 rows, reset to 1 by refresh and by sort changes.
     */
    private int page = 1;
    private int orderBy = 1;

    // 加载商品
    private HttpTaskHandler queryHandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {
            // The first load, and load-more before any sort tap, run without the dialog.
            if (isselect){
                Tools.showLoading(PersonSearchGoodsActivity.this);
            }
        }

        @Override
        public void onProgressUpdate(Integer... values) {
        }

        @Override
        public void onPostExecute(JsonResult result) {
            // Closed on every reply, whether or not a dialog was opened.
            Tools.disShowDialog();
            if (result.isSucess()) {
                JsonAllNumbersResultList resultList = (JsonAllNumbersResultList) result;
                total = resultList.getTotal();
                // A null data list leaves mData untouched, while an empty page 1 still clears it.
                if (resultList.getData() != null) {
                    if (page == 1) {
                        mData.clear();
                    }
                    mData.addAll(resultList.getData());
                }
                // Called after every success, so the adapter gets the server's total even when
                // this page added nothing.
                mAdapter.notifyUpdate(total);
            } else if (page > 1) {
                // The page advanced by onLoad was not loaded, so it is requested again next time.
                page--;
            }
        }
    };

    //  购物车数量
    private HttpTaskHandler hqueryHandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {
            if (isselect){
                Tools.showLoading(PersonSearchGoodsActivity.this);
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
                    // A count of zero leaves the badge as it already was.
                    if(mCartCountData.getCount()!=0){
                        tv_shuliang.setVisibility(View.VISIBLE);
                        tv_shuliang.setText(""+mCartCountData.getCount());
                    }
                }
            }
        }
    };

    /**
     * With no onResume override on this screen, the cart count is fetched here once and later only
     * after join-cart clicks.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_goods);
        initView();
        initData();
        getCartNumbers();
    }


    private void initView(){
        searchname= getIntent().getStringExtra("searchname");
        // Fixed title; the search term itself is not shown.
        setThisTitle("搜索商品");
        tv_zh=(TextView)findViewById(R.id.tv_zh);
        tv_zh.setOnClickListener(this);

        tv_xl=(TextView)findViewById(R.id.tv_xl);
        tv_xl.setOnClickListener(this);

        tv_jg=(TextView)findViewById(R.id.tv_jg);
        tv_jg.setOnClickListener(this);
        iv_up_down = (ImageView) findViewById(R.id.iv_up_down);
        // INVISIBLE instead of GONE hides the arrow but keeps its space in the tab row, since this
        // screen opens no category popup.
        iv_up_down.setVisibility(View.INVISIBLE);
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
        mAdapter=mSuperRefreshLayout.setDataAdapter(personGoodsAdapter);
    }

    /**
     * Builds the request from page, searchname and orderBy, so callers set those fields before
     * calling.
     */
    private void initData() {
        List<NameValuePair> mealfoodlist = new ArrayList<NameValuePair>();
        mealfoodlist.add(new BasicNameValuePair("page", page+""));
        mealfoodlist.add(new BasicNameValuePair("rows", "20"));
        mealfoodlist.add(new BasicNameValuePair("name", searchname));
        mealfoodlist.add(new BasicNameValuePair("orderBy", orderBy + ""));
        // Uses queryHandler directly, so every reply is applied, including one for a request that
        // has since been replaced.
        HttpRequestTask queryTask = new HttpRequestTask (queryHandler);
        queryTask.setObjClass(JsonAllNumbersResultList.class);
        queryTask.execute(new TaskParameters("/shopping/productList", mealfoodlist));
    }

    // 购物车数量
    private void getCartNumbers() {

        List<NameValuePair> mealfoodlist = new ArrayList<NameValuePair>();
        HttpRequestTask queryTask = new HttpRequestTask (hqueryHandler);
        queryTask.setObjClass(JsonCartCountResult.class);
        queryTask.execute(new TaskParameters("/appCart/cartProductCount", mealfoodlist));
    }

    /**
     * Handles the cart icon and the three sort tabs, and each tab colours itself active and the
     * others grey.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {


            // Opens the cart when logged in, otherwise the login screen.
            case R.id.imageback:
                if(HApplication.isLogin){
                    Intent intent=new Intent(this,ShoppingCartActivity.class);
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                }
                break;

            case R.id.tv_zh:
                // A tap on combined sort while it is already highlighted does nothing, because the
                // text colour itself records the active tab.
                if (tv_zh.getCurrentTextColor() != getResources().getColor(R.color.common_bg)) {
                    isselect = true;
                    orderBy=1;

                    tv_zh.setTextColor(getResources().getColor(R.color.common_bg));
                    tv_jg.setTextColor(getResources().getColor(R.color.hui));
                    tv_xl.setTextColor(getResources().getColor(R.color.hui));
                    // onClick1 is 1 until a tap has loaded combined sort; that tap reloads page 1,
                    // raises onClick1 to 2 and sets onClick2 back to 1 for the sales tab.
                    if (onClick1 == 1) {
                        page = 1;
                        onClick2 = 1;
                        onClick1++;
                        imagetrue.setBackgroundResource(R.mipmap.yiliaohui);
                        mSuperRefreshLayout.getmRecyclerView().scrollToPosition(0);

                        initData();
                    }
                }
                break;

            case R.id.tv_xl:
                isselect = true;
                tv_xl.setTextColor(getResources().getColor(R.color.common_bg));
                tv_jg.setTextColor(getResources().getColor(R.color.hui));
                tv_zh.setTextColor(getResources().getColor(R.color.hui));
                orderBy=4;
                // Reloads only if sales sort was not already loaded by a tap; then onClick2 goes
                // to 2 and onClick1 back to 1.
                if (onClick2 == 1) {
                    page = 1;
                    onClick1 = 1;
                    onClick2++;
                    imagetrue.setBackgroundResource(R.mipmap.yiliaohui);
                    mSuperRefreshLayout.getmRecyclerView().scrollToPosition(0);
                    initData();
                }
                break;
            // Price always reloads page 1 and resets both toggles.
            case R.id.tv_jg:
                isselect = true;
                onClick1 = 1;
                onClick2 = 1;
                page = 1;
                tv_jg.setTextColor(getResources().getColor(R.color.common_bg));
                tv_xl.setTextColor(getResources().getColor(R.color.hui));
                tv_zh.setTextColor(getResources().getColor(R.color.hui));

                // Alternates between orderBy 2 and 6 on successive taps; LiftPage 1 means 2 comes
                // next.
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
     * LiftPage picks the next price order, and onClick1 and onClick2 are 1 when a tap on tv_zh or
     * tv_xl should reload.
     */
    private int LiftPage=1;
    private int onClick1=1;
    private int onClick2=1;

    private ImageView iv_up_down;
    /**
     * Moves to the next page of 20 before requesting it.
     */
    @Override
    public void onLoad() {
        page++; //自增加
        initData();
    }

    /**
     * Goes back to page 1 and keeps the current sort; the list is replaced when the reply arrives.
     */
    @Override
    public void onRefresh() {
        page = 1;
        initData();
    }

    /**
     * Handled as a full refresh.
     */
    @Override
    public void onReload() {
        onRefresh();
    }

    /**
     * Join-cart callback from the adapter; it fetches the badge count again.
     */
    @Override
    public void onjoinCartClick() {
        getCartNumbers();
    }
}
