/*
 * Shows a paged list of recommended products and keeps a cart-count badge up to date. initData
 * asks the server for page number page with 20 rows. youhuiHandler fills mData, the list shared
 * with the adapter, and passes the server's total to the refresh layout. Pull-to-refresh and
 * reload reset page to 1, loading more increments it, and a failed request rolls it back. The cart
 * badge is fetched on every resume and again whenever the adapter reports that an item was added
 * to the cart.
 */
package com.dorvinor.health.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.activityv3.ShoppingCartActivity;
import com.dorvinor.health.android.adapter.YouhuiListAdapter;
import com.dorvinor.health.android.entity.activityProductList.ActivityProductListData;
import com.dorvinor.health.android.entity.activityProductList.ActivityProductListResult;
import com.dorvinor.health.android.entity.electricity.JsonCartCountData;
import com.dorvinor.health.android.entity.electricity.JsonCartCountResult;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.view.SuperRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class YouhuiListActivity extends BaseActivity implements SuperRefreshLayout.OnLoadListener, SuperRefreshLayout.OnSuperRefreshListener, YouhuiListAdapter.OnJoinCartClickListener {
    private SuperRefreshLayout mSuperRefreshLayout;
    /**
     * One-based page index of the latest request; youhuiHandler reads it when the reply arrives to
     * choose between replacing and appending.
     */
    private int page = 1;
    /**
     * Total item count reported by the server, handed to the refresh layout after each successful
     * page.
     */
    private int total;
    private YouhuiListAdapter youhuiListAdapter;
    private SuperRefreshLayout.SuperAdapter mAdapter;
    /**
     * Created once and given to the adapter, so it is cleared and refilled in place rather than
     * replaced.
     */
    private List<ActivityProductListData> mData = new ArrayList<>();
    private ImageView imageback;
    private TextView tv_title;
    private ImageView iv_back;
    /**
     * Last cart count received; only used to drive the badge.
     */
    private JsonCartCountData mCartCountData;
    private TextView tv_shuliang;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youhui_list);
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here means the badge also reflects changes made on other screens, such as the
        // cart, when the user comes back.
        getCartNumbers();
    }

    private void initView() {
        mSuperRefreshLayout = (SuperRefreshLayout) findViewById(R.id.mSuperRefreshLayout);
        mSuperRefreshLayout.setOnLoadListener(this);
        mSuperRefreshLayout.setOnSuperRefreshListener(this);
        tv_shuliang = (TextView) findViewById(R.id.tv_shuliang);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("热门推荐");
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        imageback = (ImageView) findViewById(R.id.imageback);
        imageback.setOnClickListener(this);
        youhuiListAdapter = new YouhuiListAdapter(mData, this);
        youhuiListAdapter.setOnJoinCartClickListener(this);
        mAdapter = mSuperRefreshLayout.setDataAdapter(youhuiListAdapter);
    }

    private void initData() {
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("page", "" + page));
        // Page size is fixed at 20 rows for every request, first page or later.
        list.add(new BasicNameValuePair("rows", "20"));
        HttpRequestTask queryTask = new HttpRequestTask(youhuiHandler);
        queryTask.setObjClass(ActivityProductListResult.class);
        queryTask.execute(new TaskParameters("/shopping/activityProductList", list));
    }
    private void getCartNumbers() {
        List<NameValuePair> mealfoodlist = new ArrayList<>();
        // Sent with an empty parameter list; the reply only updates the badge.
        HttpRequestTask queryTask = new HttpRequestTask(hqueryHandler);
        queryTask.setObjClass(JsonCartCountResult.class);
        queryTask.execute(new TaskParameters("/appCart/cartProductCount", mealfoodlist));
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.imageback:
                // The cart needs a signed-in user, so a guest is sent to LoginActivity instead.
                if (HApplication.isLogin) {
                    startActivity(new Intent(this, ShoppingCartActivity.class));
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
        }
    }

    //=========================================================加入购物车回调=======================================================
    @Override
    public void onjoinCartClick() {
        MsgUtil.LogTag("点击了购物车。。。");

        // Reloads the count from the server after an add instead of adjusting the badge locally.
        getCartNumbers();
    }

    //==========================================================接口=================================================================

    @Override
    public void onLoad() {
        // Incremented before the request; if it fails, youhuiHandler steps it back so the same
        // page is asked for again on the next load.
        page++;
        initData();
    }

    @Override
    public void onRefresh() {
        onReload();
    }

    @Override
    public void onReload() {
        // Back to the first page; its reply clears mData before adding items.
        page = 1;
        initData();
    }

    //===================================================网络请求回调=================================================================
    private HttpTaskHandler youhuiHandler = new HttpTaskHandler() {

        @Override
        public void onPreExecute() {
        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPostExecute(JsonResult result) {
            if (result.isSucess()) {
                ActivityProductListResult activityProductListResult = (ActivityProductListResult) result;
                total = activityProductListResult.getTotal();
                // A successful reply with null data leaves the list and the layout unchanged.
                if (activityProductListResult.getData() != null) {
                    // The first page replaces the list and later pages are appended, so items
                    // from every loaded page build up in mData, which the adapter shares.
                    if (page == 1) {
                        mData.clear();
                    }
                    mData.addAll(activityProductListResult.getData());
                    mAdapter.notifyUpdate(total);
                }
            } else {
                MsgUtil.ToastError();
                // Example: loading page 3 fails, page drops to 2, and the next onLoad requests
                // page 3 again. A failed first page keeps page at 1.
                if (page > 1) {
                    page--;
                }
                // Puts the layout's load view into its network-error state.
                mSuperRefreshLayout.mLoadView.errorNet();
            }
        }
    };

    private HttpTaskHandler hqueryHandler = new HttpTaskHandler() {

        @Override
        public void onPreExecute() {

        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPostExecute(JsonResult result) {
            if (result.isSucess()) {
                JsonCartCountResult resultList = (JsonCartCountResult) result;
                if (resultList.getData() != null) {
                    mCartCountData = resultList.getData();

                    // A zero count hides the badge rather than showing 0; a failed request or null
                    // data leaves the badge as it was.
                    if(mCartCountData.getCount()!=0){
                        tv_shuliang.setVisibility(View.VISIBLE);
                        tv_shuliang.setText(mCartCountData.getCount() + "");
                        MsgUtil.LogTag("数量=" + mCartCountData.getCount());
                    }else{
                        tv_shuliang.setVisibility(View.GONE);
                    }
                }
            }
        }
    };
}
