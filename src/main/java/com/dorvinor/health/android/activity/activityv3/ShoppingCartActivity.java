/*
 * Shows the user's shopping cart as a paged, pull-to-refresh list, tracks which rows are selected,
 * and either sends the selection to order confirmation or deletes it on the server. onCreate binds
 * the views and calls onRefresh, which resets to page 1 and starts initData; queryHandler then
 * fills mData, the list the adapter also renders. Row check callbacks from the adapter write into
 * the data map, and setTextMonney totals that map into tv_money. The editor and complete buttons
 * switch between buy mode and delete mode, and each switch clears the whole selection through
 * setCheck.
 */
package com.dorvinor.health.android.activity.activityv3;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.LoginActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.activity4.ConfirmOrderActivity;
import com.dorvinor.health.android.adapter.ShoppingCartAdapter;
import com.dorvinor.health.android.entity.SetMapBean;
import com.dorvinor.health.android.entity.electricity.JsonShoppingCartData;
import com.dorvinor.health.android.entity.electricity.JsonShoppingCartResultList;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.Tools;
import com.dorvinor.health.android.view.SuperRefreshLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 购物车
 */
public class ShoppingCartActivity extends BaseActivity implements View.OnClickListener, SuperRefreshLayout.OnSuperRefreshListener, SuperRefreshLayout.OnLoadListener, ShoppingCartAdapter.OnSpCartItemClicListener {

    private TextView tv_editor, tv_complete, tv_money, tv_buy, tv_del;

    private RelativeLayout rl_buy, rl_del;

    private CheckBox cb_enter, cb_delenter;

    private SuperRefreshLayout mSuperRefreshLayout;

    private ShoppingCartAdapter shoppingCartAdapter;

    /**
     * Backing list handed to ShoppingCartAdapter in initView, so changing it here changes what the
     * adapter draws once notifyUpdate is called.
     */
    private List<JsonShoppingCartData> mData = new ArrayList<JsonShoppingCartData>();

    /**
     * Item count reported by the server, passed to every notifyUpdate call along with the list.
     */
    private int total;

    private SuperRefreshLayout.SuperAdapter mAdapter;

    /**
     * Handles each cart page response: it dismisses the dialog and, on success, merges the page
     * into mData.
     */
    private HttpTaskHandler queryHandler = new HttpTaskHandler() {

        @Override
        public void onPreExecute() {
        }

        @Override
        public void onProgressUpdate(Integer... progress) {

        }

        @Override
        public void onPostExecute(JsonResult result) {
            Tools.disShowDialog();
            if (result.isSucess()) {
                JsonShoppingCartResultList resultList = (JsonShoppingCartResultList) result;
                total = resultList.getTotal();
                if (resultList.getData() != null) {
                    // Page 1 replaces the list and later pages append, e.g. after onLoad moves
                    // page to 2, the next 20 rows are added after the first 20.
                    if (page == 1) {
                        mData.clear();
                    }
                    mData.addAll(resultList.getData());
                }
                // Runs on every successful response, even one with no data, so the refresh layout
                // always gets the latest total.
                mAdapter.notifyUpdate(total);

            }

        }
    };

    /**
     * True in delete mode. It decides which select-all box the row callbacks uncheck and whether
     * the price total is refreshed.
     */
    private boolean isselect = false;

    /**
     * One-based page sent to the server. onRefresh sets it back to 1 and onLoad increases it.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_cart);
        initView();
        // Must follow initView, because onRefresh does nothing until cb_enter is bound.
        onRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {

        setThisTitle("购物车");
        tv_editor = (TextView) findViewById(R.id.tv_editor);
        tv_editor.setOnClickListener(this);
        tv_complete = (TextView) findViewById(R.id.tv_complete);
        tv_complete.setOnClickListener(this);

        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_money.setOnClickListener(this);
        tv_buy = (TextView) findViewById(R.id.tv_buy);
        tv_buy.setOnClickListener(this);
        tv_del = (TextView) findViewById(R.id.tv_del);
        tv_del.setOnClickListener(this);

        cb_enter = (CheckBox) findViewById(R.id.cb_enter);
        cb_enter.setOnClickListener(this);
        cb_delenter = (CheckBox) findViewById(R.id.cb_delenter);
        cb_delenter.setOnClickListener(this);

        rl_buy = (RelativeLayout) findViewById(R.id.rl_buy);
        rl_buy.setOnClickListener(this);
        rl_del = (RelativeLayout) findViewById(R.id.rl_del);
        rl_del.setOnClickListener(this);

        mSuperRefreshLayout = (SuperRefreshLayout) findViewById(R.id.mSuperRefreshLayout);
        mSuperRefreshLayout.setOnSuperRefreshListener(this);
        mSuperRefreshLayout.setOnLoadListener(this);
        
        shoppingCartAdapter = new ShoppingCartAdapter(mData, ShoppingCartActivity.this); 
        shoppingCartAdapter.setOnSpCartItemClicListener(this);
        mAdapter = mSuperRefreshLayout.setDataAdapter(shoppingCartAdapter);
    }

    /**
     * Requests one page of cart rows, at most 20, for the current page value. The response is
     * handled by queryHandler.
     */
    private void initData() {

        List<NameValuePair> mealfoodlist = new ArrayList<NameValuePair>();

        mealfoodlist.add(new BasicNameValuePair("page", "" + page));

        mealfoodlist.add(new BasicNameValuePair("rows", "20"));

        HttpRequestTask queryTask = new HttpRequestTask(queryHandler);

        // queryHandler casts the result to this type, so the class set here and the cast there
        // must match.
        queryTask.setObjClass(JsonShoppingCartResultList.class);

        queryTask.execute(new TaskParameters[]{
            new TaskParameters("/appCart/cartProductList", mealfoodlist)
        });

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        // 编辑
        case R.id.tv_editor:
            // Entering delete mode swaps the bottom bar and calls setCheck, so nothing selected
            // for buying is carried into the delete selection.
            tv_editor.setVisibility(View.GONE);
            tv_complete.setVisibility(View.VISIBLE);
            rl_buy.setVisibility(View.GONE);
            rl_del.setVisibility(View.VISIBLE);
            isselect = true;
            shoppingCartAdapter.setIsenter(true);
            setCheck();
            break;
        // 完成
        case R.id.tv_complete:
            tv_editor.setVisibility(View.VISIBLE);
            tv_complete.setVisibility(View.GONE);
            rl_buy.setVisibility(View.VISIBLE);
            rl_del.setVisibility(View.GONE);
            isselect = false;
            shoppingCartAdapter.setIsenter(false);
            setCheck();
            break;
        case R.id.cb_enter:
            // The map is emptied and refilled with every loaded row keyed by its index, so after
            // select-all it mirrors mData exactly. Unchecking leaves it empty.
            data.clear();
            if (cb_enter.isChecked()) {
                for (int i = 0; i < mData.size(); i++) {
                    mData.get(i).setCheck(true);
                    data.put(i, mData.get(i));
                }
                mAdapter.notifyUpdate(total);
                // The price total is refreshed only in buy mode; the delete branch below does not
                // show a price.
                setTextMonney();
            } else {
                for (int i = 0; i < mData.size(); i++) {
                    mData.get(i).setCheck(false);
                }
                mAdapter.notifyUpdate(total);
                setTextMonney();
            }
            break;
        case R.id.cb_delenter:
            data.clear();
            if (cb_delenter.isChecked()) {
                for (int i = 0; i < mData.size(); i++) {
                    mData.get(i).setCheck(true);
                    data.put(i, mData.get(i));
                }
                mAdapter.notifyUpdate(total);
            } else {
                for (int i = 0; i < mData.size(); i++) {
                    mData.get(i).setCheck(false);
                }
                mAdapter.notifyUpdate(total);
            }
            break;
        case R.id.tv_buy:
            // Users who are not logged in go to the login screen, and the selection stays as it
            // is.
            if (!HApplication.isLogin) {
                startActivity(new Intent(this, LoginActivity.class));
            } else {
                if (data != null && data.size() > 0) {

                    Set<Map.Entry<Integer, JsonShoppingCartData>> entries = data.entrySet();

                    Iterator<Map.Entry<Integer, JsonShoppingCartData>> it = entries.iterator();
                    // Each selected item is checked in turn; the first one that fails shows a
                    // toast and returns without opening the order screen.
                    while (it.hasNext()) {
                        Map.Entry<Integer, JsonShoppingCartData> me = it.next();
                        JsonShoppingCartData value = me.getValue();
                        
                        if (!TextUtils.isEmpty(value.getThirtyFlag())) {
                            // Flag "0" rejects the item at any quantity. Flag "1" rejects it only
                            // above one unit; with buyCount 2 the second toast is shown.
                            if (value.getThirtyFlag().equals("0")) {
                                MsgUtil.ToastLong("您已领取，本商品只能领取1次(" + value.getName()+")");
                                return;
                            } else if (value.getThirtyFlag().equals("1") && value.getBuyCount() > 1) {
                                MsgUtil.ToastLong("您已领取，本商品只能领取1件("+value.getName()+")");
                                return;
                            }
                        }
                        if(!TextUtils.isEmpty(value.getMinGroupCount())){
                            int minGroupCount = Integer.parseInt(value.getMinGroupCount());
                            // Enforces a minimum quantity. For example, minGroupCount "3" with
                            // buyCount 2 stops checkout and reports the limit of 3.
                            if(minGroupCount > value.getBuyCount()){
                                MsgUtil.ToastLong("本活动商品(" + value.getName()+ ")的购买数量下限："+ minGroupCount+"件");
                                return;
                            }
                            
                        }
                    }

                    Intent intent = new Intent(this, ConfirmOrderActivity.class);
                    SetMapBean setMapBean = new SetMapBean();
                    // The selection map keyed by position is wrapped in SetMapBean and passed
                    // under the "data" extra.
                    setMapBean.setData(data);
                    intent.putExtra("data", setMapBean); 
                    startActivity(intent);
                } else {
                    MsgUtil.ToastShort("请选择您要购买的商品");
                }
            }
            break;
        case R.id.tv_del:
            // With delete-all checked, the id string lists every row loaded so far, each id
            // followed by a comma, e.g. rows 12 and 15 give "12,15,".
            if (cb_delenter.isChecked()) {
                id = "";
                for (JsonShoppingCartData mdata : mData) {
                    id = id + mdata.getId() + ",";
                }
                DeleteData(id);
            } else {
                id = "";
                // With nothing selected, no request is sent and no message is shown.
                if (data != null && data.size() > 0) {

                    for (Map.Entry<Integer, JsonShoppingCartData> entry : data.entrySet()) {
                        id = id + entry.getValue().getId() + ",";
                    }

                    DeleteData(id);
                }
            }

            break;
        }

    }

    /**
     * 切换编辑状态
     */
    private void setCheck() {
        // Clears every selection and unchecks both select-all boxes, then shows a zero total,
        // whichever mode is being entered.
        data.clear();
        cb_enter.setChecked(false);
        cb_delenter.setChecked(false);
        for (JsonShoppingCartData Data : mData) {
            Data.setCheck(false);
        }
        mAdapter.notifyUpdate(total);
        tv_money.setText("0.00");
    }

    /**
     * Comma-joined ids built in onClick just before DeleteData is called.
     */
    private String id;

    /**
     * 删除提交
     */
    private void DeleteData(String id) {
        List<NameValuePair> mealfoodlist = new ArrayList<NameValuePair>();

        mealfoodlist.add(new BasicNameValuePair("id", id));

        // No result class is set here, because mqueryHandler only checks whether the call
        // succeeded.
        HttpRequestTask queryTask = new HttpRequestTask(mqueryHandler);

        queryTask.execute(new TaskParameters[]{
            new TaskParameters("/appCart/deleteCartProduct", mealfoodlist)
        });
    }

    /**
     * Shows a loading dialog while a delete runs and dismisses it when the call returns.
     */
    private HttpTaskHandler mqueryHandler = new HttpTaskHandler() {

        @Override
        public void onPreExecute() {

            Tools.showLoading(ShoppingCartActivity.this);

        }

        @Override
        public void onProgressUpdate(Integer... progress) {

        }

        @Override
        public void onPostExecute(JsonResult result) {
            Tools.disShowDialog();
            if (result.isSucess()) {
                // After a successful delete the list is refreshed from the first page.
                onRefresh();
            } else {
                // A failed delete is only logged, so the list and the selection stay unchanged on
                // screen.
                MsgUtil.LogTag("删除失败");
            }

        }
    };

    @Override
    public void onLoad() {
        // The next page number is used by initData, and queryHandler then appends that page to
        // mData.
        page++;
        initData();
    }

    @Override
    public void onRefresh() {

        // cb_enter is null until initView runs, so a refresh before the views are bound is
        // skipped.
        if (null != cb_enter) {
            page = 1;
            data.clear();
            cb_enter.setChecked(false);
            // The map was just cleared, so this resets the displayed total to "0.00" before the
            // new data arrives.
            setTextMonney();
            initData();
        }

    }

    @Override
    public void onReload() {
        onRefresh();
    }

    /**
     * Deletes one row by its own id, apart from the checkbox selection; the list is reloaded from
     * page 1 on success.
     */
    @Override
    public void onDelCartItem(int position) {
        DeleteData(mData.get(position).getId());
    }

    /**
     * Selected rows keyed by their index in mData. Selecting the same position again overwrites
     * its entry instead of adding a second one.
     */
    private Map<Integer, JsonShoppingCartData> data = new HashMap<Integer, JsonShoppingCartData>();

    @Override
    public void onSpCartItem(int position) {
        // Any single row toggle unchecks the select-all box of the current mode. Only buy mode
        // recomputes the total.
        if (!isselect) {
            cb_enter.setChecked(false);
            data.put(position, mData.get(position));
            setTextMonney();
        } else {
            cb_delenter.setChecked(false);
            data.put(position, mData.get(position));
          
        }
    }

    @Override
    public void onNspCartItem(int position) {
        if (!isselect) {
            cb_enter.setChecked(false);
            // Keyed by position, so deselecting a row that was never added leaves the map
            // unchanged.
            data.remove(position);
            setTextMonney();
        } else {
            cb_delenter.setChecked(false);
            data.remove(position);
        }

    }

    private double monney = 0;

    /**
     * Sums buyCount times nowPrice over the selected rows. For example, 2 × "12.50" plus 1 ×
     * "3.10" gives 28.1, shown as "28.10".
     */
    private void setTextMonney() {

        monney = 0;

        if (data != null && data.size() > 0) {
            for (Map.Entry<Integer, JsonShoppingCartData> entry : data.entrySet()) {
                int count = entry.getValue().getBuyCount();
                double Price = Double.parseDouble(entry.getValue().getNowPrice());

                double pricess = count * Price;

                monney = add(monney, pricess);

            }
            tv_money.setText(String.format("%.2f", monney));
        } else {
            tv_money.setText("0.00");
        }
    }

    /**
     * Adds through BigDecimal built from each value's string form, so 0.1 plus 0.2 returns 0.3
     * rather than 0.30000000000000004.
     */
    public static Double add(Double v1, Double v2) {
        BigDecimal b1 = new BigDecimal(v1.toString());
        BigDecimal b2 = new BigDecimal(v2.toString());
        return b1.add(b2).doubleValue();
    }

}
