/*
 * Shows the user's orders one page at a time and runs the actions the adapter reports for each
 * order row. initData asks "shch/order/getOrderList" for a page, optionally filtered by
 * statusType, and orderTaskHandler merges the reply into mData. Row actions arrive in statusClick,
 * which stores the clicked order in the data field. The cancel, remind, confirm, delete and
 * payment handlers then read that field when their replies come back. Payment happens in stages:
 * pay or statusClick sets sort and calls getsate, and mqueryHandler checks "canPay". Only then
 * does it send one of three "toPay" requests, whose replies launch Alipay, WeChat or a URL.
 */
package com.dorvinor.health.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.activityv3.GoodsEivaluationActivity;
import com.dorvinor.health.android.activity.activityv3.LooklogisticsActivity;
import com.dorvinor.health.android.adapter.MyOrderAdapter;
import com.dorvinor.health.android.dialog.PayDialog;
import com.dorvinor.health.android.entity.JsonAliPayResult;
import com.dorvinor.health.android.entity.JsonAlipay;
import com.dorvinor.health.android.entity.JsonTelecomPayResult;
import com.dorvinor.health.android.entity.JsonWxPayResult;
import com.dorvinor.health.android.entity.electricity.JsonStateData;
import com.dorvinor.health.android.entity.electricity.JsonstateResult;
import com.dorvinor.health.android.entity.myOrder.MyOrderData;
import com.dorvinor.health.android.entity.myOrder.MyOrderResult;
import com.dorvinor.health.android.entity.payresult.OrderRes;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.Tools;
import com.dorvinor.health.android.utils.alipay.PayResult;
import com.dorvinor.health.android.view.SuperRefreshLayout;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyOrderActivity extends BaseActivity implements SuperRefreshLayout.OnLoadListener, SuperRefreshLayout.OnSuperRefreshListener, MyOrderAdapter.OnStatusClickListener, PayDialog.OnPayListener {
    /**
     * Message.what value that marks an Alipay result posted back from the pay thread, so handler
     * can tell it apart from other messages.
     */
    private static final int SDK_PAY_FLAG = 1;
    private IWXAPI api;
    private LinearLayout ll_back;
    private TextView tv_title;
    private SuperRefreshLayout mSuperRefreshLayout;
    private SuperRefreshLayout.SuperAdapter superAdapter;
    /**
     * 1-based page number sent as "page". onLoad increments it, onRefresh and the handlers that
     * reload the list reset it to 1, and orderTaskHandler decrements it if a later page fails.
     */
    private int currentPage = 1;
    private MyOrderAdapter myOrderAdapter;
    private List<MyOrderData> mData = new ArrayList<>();
    /**
     * Total order count reported by the server. The cancel and delete handlers lower it by one,
     * and it is passed with mData to the adapter.
     */
    private int total;
    /**
     * Optional filter sent as "statusType". Null or empty means no filter is sent and the list
     * shows all orders.
     */
    private String statusType;
    private MyOrderData bean;
    private Intent intent;
    private PayDialog payDialog;
    /**
     * Payment route chosen before the "canPay" check (1, 2 or 3). mqueryHandler reads it to decide
     * which "toPay" request follows, because the reply does not carry the type.
     */
    private int sort;
    private OrderRes myData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        // The extra may be absent, in which case statusType stays null and the unfiltered list is
        // loaded.
        statusType=getIntent().getStringExtra("statusType");
        // The WeChat API object is created here, before any row can be clicked, because
        // isWXAppInstalled and sendPayReq both use it.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        api.registerApp("YOUR_WX_APP_ID");
        // initView must come first: initData writes tv_title, and the reply handler uses
        // myOrderAdapter and superAdapter.
        initView();
        initData();
    }

    private void initView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        mSuperRefreshLayout = (SuperRefreshLayout) findViewById(R.id.mSuperRefreshLayout);
        mSuperRefreshLayout.setOnLoadListener(this);
        mSuperRefreshLayout.setOnSuperRefreshListener(this);
        // The adapter is given the same mData list the handlers later clear, append to and remove
        // from.
        myOrderAdapter = new MyOrderAdapter(mData, this);
        myOrderAdapter.setonStatusClistener(this);
        superAdapter = mSuperRefreshLayout.setDataAdapter(myOrderAdapter);
    }

    /**
     * Builds the list request from currentPage, a fixed page size of 10 and the optional
     * statusType, and sets the title to match the filter. For example, statusType "2" on a refresh
     * sends page=1, rows=10, statusType=2. Any non-empty code other than "0" to "3" gets a generic
     * title.
     */
    private void initData() {
        MsgUtil.LogTag("page=" + currentPage);
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("page", "" + currentPage));
        list.add(new BasicNameValuePair("rows", "" + 10));
        if (!TextUtils.isEmpty(statusType)) {
            list.add(new BasicNameValuePair("statusType", statusType));
            if ("0".equals(statusType)) {
                tv_title.setText("待付款");
            } else if ("1".equals(statusType)) {
                tv_title.setText("待发货");
            } else if ("2".equals(statusType)) {
                tv_title.setText("待收货");
            } else if ("3".equals(statusType)) {
                tv_title.setText("待评价");
            }else {
                tv_title.setText("我的订单");
            }
        }else {
            tv_title.setText("全部订单");
        }
        // Each call uses a new task, and its reply goes to orderTaskHandler on completion.
        HttpRequestTask httpRequestTask = new HttpRequestTask(orderTaskHandler);
        httpRequestTask.setObjClass(MyOrderResult.class);
        httpRequestTask.execute(new TaskParameters("shch/order/getOrderList", list));
    }

    private HttpTaskHandler orderTaskHandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {

        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPostExecute(JsonResult result) {
            // On success, page 1 replaces the list and later pages are appended. On failure past
            // page 1, the page number is rolled back so the next onLoad asks for the same page
            // again. For example, onLoad moves 2 to 3, the request fails, and currentPage returns
            // to 2.
            if (result.isSucess()) {
                MyOrderResult orderResult = (MyOrderResult) result;
                total = orderResult.getTotal();
                if (currentPage == 1) {
                    mData.clear();
                }
                mData.addAll(orderResult.getData());
            } else if (currentPage > 1) {
                currentPage--;
            }
            MsgUtil.LogTag("msdatasize=" + mData.size());
            // Runs on both branches, so a failed request still republishes the current list and
            // total to the adapter and the refresh layout.
            myOrderAdapter.setData(mData, total);
            MsgUtil.LogTag("total=" + myOrderAdapter.getTotals());
            superAdapter.notifyUpdate(myOrderAdapter.getTotals());

        }
    };

    @Override
    public void onLoad() {
        // Called by the refresh layout for the next page. The increment happens before the
        // request, and orderTaskHandler undoes it on failure.
        currentPage++;
        initData();
    }

    @Override
    public void onRefresh() {
        // Starting again at page 1 makes orderTaskHandler clear mData before it adds the reply.
        currentPage = 1;
        initData();
    }

    @Override
    public void onReload() {
        // A reload is handled exactly like a pull-to-refresh.
        onRefresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                Log.e("tag2","HApplication.activities.size()="+HApplication.activities.size());
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // With more than two entries in HApplication.activities, it sets HApplication.isShowMy and
        // calls finishAll("02") instead of closing only this screen.
        if (HApplication.activities.size() > 2) {
            HApplication.isShowMy=true;
            finishAll("02");
        } else {
            finish();
        }

    }

    private JsonAlipay jsonAlipay;
    private JsonStateData jsonStateData;
    /**
     * Order of the row last clicked. The payment requests read its id, and the cancel and delete
     * handlers match rows against it when their replies arrive.
     */
    private MyOrderData data;

    @Override
    public void statusClick(int type, MyOrderData data) {
        // Stored before branching, because the handlers for every asynchronous action read this
        // field rather than the argument.
        this.data = data;
        if (type == 0) {
         //*****   判断商品
            Log.e("MyOrderActivity","type="+type);
        // A zero amount skips the dialog and goes straight to the "canPay" check with sort 2, the
        // same path as dialog option 3. The amount must be numeric, or parseDouble throws
        // NumberFormatException.
        if(Double.parseDouble(data.getAmount())==0){
            sort=2;
            getsate(2);
        }else{
            // The two boolean flags passed to PayDialog are swapped depending on whether
            // paymethod189 is "1".
            if("1".equals(data.getPaymethod189())){
                payDialog=new PayDialog(this, this,false,true);
            }else{
                payDialog=new PayDialog(this, this,true,false);

            }
            payDialog.setOnPayListener(this);
            payDialog.show();
        }

        } else if (type == 1) {
            CancleOrder(data);

        } else if (type == 2) {
            //提醒发货
            AtenSendGoods(data);
        } else if (type == 3) {
            enterGoods(data);

        } else if (type == 4) {
            intent = new Intent(this, LooklogisticsActivity.class);
            intent.putExtra("orderId", data.getId());
            startActivity(intent);
        } else if (type == 5) {
            intent = new Intent(this, GoodsEivaluationActivity.class);
            intent.putExtra("mData", data);
            // Request code 0x20 is matched in onActivityResult to reload the list after an
            // evaluation.
            startActivityForResult(intent, 0x20);
        } else if (type == 6) {
            DeleOrder(data.getId());
        } else {
            Log.e("MyOrderActivity","id="+ data.getId());
            DeleOrder(data.getId());
        }

    }

    /**
     * Sends "orderId" and reuses cancleorderTaskHandler. A successful reminder therefore also
     * removes the row and lowers total, exactly as a cancellation does.
     */
    private void AtenSendGoods(MyOrderData data) {
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("orderId", data.getId()));
        HttpRequestTask httpRequestTask = new HttpRequestTask(cancleorderTaskHandler);
        httpRequestTask.execute(new TaskParameters("/shch/order/remindDelivery", list));
    }

    /**
     * Confirms receipt of the order, and the reply goes to confirmSignTaskHandler.
     */
    private void enterGoods(MyOrderData data) {
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("orderId", data.getId()));
        HttpRequestTask httpRequestTask = new HttpRequestTask(confirmSignTaskHandler);
        httpRequestTask.execute(new TaskParameters("/shch/order/confirmSign", list));
    }

    private HttpTaskHandler confirmSignTaskHandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {
            Tools.showLoading(MyOrderActivity.this);
        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPostExecute(JsonResult result) {
            Tools.disShowDialog();
            if (result.isSucess()) {
                // On success, it returns result code 0x14 to whoever started this screen. It then
                // switches the list to filter "3" from page 1, so initData also changes the title.
                currentPage = 1;
                setResult(0x14);
                statusType = "3";
                initData();
            } else {
                MsgUtil.ToastShort(result.getMessage());
            }
        }
    };

    /**
     * The cancel request identifies the order with the parameter "id", unlike the reminder and
     * confirm requests, which send "orderId".
     */
    private void CancleOrder(MyOrderData data) {
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("id", data.getId()));
        HttpRequestTask httpRequestTask = new HttpRequestTask(cancleorderTaskHandler);
        httpRequestTask.execute(new TaskParameters("/shch/order/cancelOrder", list));
    }

    private void DeleOrder(String id) {
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("id", id));
        HttpRequestTask httpRequestTask = new HttpRequestTask(deleorderTaskHandler);
        httpRequestTask.execute(new TaskParameters("/shch/order/deleteOrder", list));
    }

    private HttpTaskHandler deleorderTaskHandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {
            Tools.showLoading(MyOrderActivity.this);
        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPostExecute(JsonResult result) {
            Tools.disShowDialog();
            if (result.isSucess()) {
                // total drops by exactly one per success, however many rows the loop below
                // removes.
                total--;
                for (int i = 0; i < mData.size(); i++) {
                    // The row whose id equals the clicked one. The id is read from the data field.
                    if (data.getId().equals(mData.get(i).getId())) {
                        mData.remove(i);
                    }
                }
                myOrderAdapter.setData(mData, total);
                MsgUtil.LogTag("WhenmDataSize=" +mData.size());
                MsgUtil.LogTag("total=" + myOrderAdapter.getTotals());
                superAdapter.notifyUpdate(myOrderAdapter.getTotals());
            } else {
                MsgUtil.ToastError();
            }
        }
    };
    private boolean ispay=false;
    private HttpTaskHandler cancleorderTaskHandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {
            Tools.showLoading(MyOrderActivity.this);
        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPostExecute(JsonResult result) {
            Tools.disShowDialog();
            if (result.isSucess()) {
                // Runs after both a cancellation and a delivery reminder, because AtenSendGoods
                // uses this same handler.
                total--;
                for (int i = 0; i < mData.size(); i++) {
                    if (data.getId().equals(mData.get(i).getId())) {
                        mData.remove(i);
                    }
                }
                MsgUtil.LogTag("WhenmDataSize=" +mData.size());
                myOrderAdapter.setData(mData, total);
                MsgUtil.LogTag("total=" + myOrderAdapter.getTotals());
                superAdapter.notifyUpdate(myOrderAdapter.getTotals());
            } else {
                MsgUtil.ToastShort(result.getMessage());
                MsgUtil.LogTag(result.getMessage());
            }
        }
    };


    @Override
    public void pay(int type) {
        if (type == 1) {
            sort = 1;
            getsate(1);

        } else if (type == 2) {
            if (isWXAppInstalled()) {
                sort = 3;
                getsate(3);

            } else {
                // Without WeChat no request is sent, and sort keeps its previous value.
                MsgUtil.ToastShort("请先安装微信，谢谢");
            }

        } else if (type == 3) {
            sort = 2;
            getsate(2);

        }
    }

    /**
     * Asks the server whether payment of the given type is allowed. The caller must set sort
     * first, since the reply handler branches on sort rather than on this argument.
     */
    private void getsate(int type) {
        List<NameValuePair> queryList = new ArrayList<>();
        queryList.add(new BasicNameValuePair("type", "" + type));
        HttpRequestTask conversationTask = new HttpRequestTask(mqueryHandler);
        conversationTask.setObjClass(JsonstateResult.class);
        conversationTask.execute(new TaskParameters("/shch/order/canPay", queryList));
    }

    private HttpTaskHandler mqueryHandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {

        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPostExecute(JsonResult result) {
            if (result.isSucess()) {
                JsonstateResult mresult = (JsonstateResult) result;
                // A successful reply with no data does nothing: no toast and no payment request.
                if (mresult.getData() != null) {
                    jsonStateData = mresult.getData();
                    Log.e("tag2", "sort=" + sort);
                    // Only state "1" continues to a "toPay" request. Any other state shows the
                    // server's memo text instead.
                    if("1".equals(jsonStateData.getState())){
                        if (sort == 2) {
                            getAlipayinformation();
                        } else if (sort == 3) {
                            WxPayInformation();
                        }else if (sort == 1) {
                            getTelecompayinformation();
                        }
                    }else{
                        MsgUtil.ToastShort(jsonStateData.getMemo());

                    }



                }
            } else {
                MsgUtil.ToastShort(result.getMessage());
            }

        }
    };

    private HttpTaskHandler telecompayqueryHandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {

        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPostExecute(JsonResult result) {
            if (result.isSucess()) {
                JsonTelecomPayResult payresult = (JsonTelecomPayResult) result;
                // If the reply carries a URL, it is opened with an ACTION_VIEW intent and this
                // screen stays open. Without one, nothing happens.
                if (payresult.getData().getDx_data() != null) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(payresult.getData().getDx_data().getUrl());
                    intent.setData(content_url);
                    startActivity(intent);
                }
            } else {
                MsgUtil.ToastShort(result.getMessage());
            }
        }
    };
    private String orderInfo;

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
               // A non-empty message on a successful reply means Alipay is not launched. The
               // message is shown and this screen is replaced by a new instance filtered to status
               // "1".
               if(!TextUtils.isEmpty(payresult.getMessage())){
                   MsgUtil.ToastShort(payresult.getMessage());
                   Intent waitSendIntent = new Intent(MyOrderActivity.this, MyOrderActivity.class);
                   waitSendIntent.putExtra("statusType", "1");
                   startActivity(waitSendIntent);
                   finish();

               }else{
                   if (payresult.getData().getZfb_data() != null) {
                       jsonAlipay = payresult.getData().getZfb_data();
                       // HApplication.isPay is set and orderInfo is stored before Alipay runs,
                       // because Alipay reads the orderInfo field, not an argument.
                       HApplication.isPay=true;
                       orderInfo =jsonAlipay.getOrderInfo();
                       Alipay();

                   }

               }

            } else {
                MsgUtil.ToastShort(result.getMessage());
            }
        }
    };

    /**
     * Requests payment data of type 1 for the order last clicked. The reply is read as
     * JsonTelecomPayResult by telecompayqueryHandler.
     */
    private void getTelecompayinformation() {
        List<NameValuePair> queryList = new ArrayList<>();
        queryList.add(new BasicNameValuePair("id", data.getId()));
        queryList.add(new BasicNameValuePair("type", "" + 1));
        HttpRequestTask conversationTask = new HttpRequestTask(telecompayqueryHandler);
        conversationTask.setObjClass(JsonTelecomPayResult.class);
        conversationTask.execute(new TaskParameters("/shch/order/toPay", queryList));
    }

    private void getAlipayinformation() {
        List<NameValuePair> queryList = new ArrayList<>();
        queryList.add(new BasicNameValuePair("id", data.getId()));
        queryList.add(new BasicNameValuePair("type", "" + 2));
        HttpRequestTask conversationTask = new HttpRequestTask(alipayqueryHandler);
        conversationTask.setObjClass(JsonAliPayResult.class);
        conversationTask.execute(new TaskParameters("/shch/order/toPay", queryList));
    }

    /**
     * Requires orderInfo to be filled in by alipayqueryHandler before it is called.
     */
    private void Alipay() {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(MyOrderActivity.this);
                // payV2 blocks until the Alipay flow ends, so it runs off the main thread.
                Map<String, String> result = alipay.payV2(orderInfo, true);

                // The SDK result map is posted back through handler, so the result is handled on
                // the main thread that created the handler, not on the worker.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }

    /**
     * Either Alipay outcome restarts this activity and finishes the current one. Success reopens
     * it filtered to status "1", and any other status reopens it filtered to status "0".
     */
    private Handler handler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Toast.makeText(MyOrderActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        Intent waitSendIntent = new Intent(MyOrderActivity.this, MyOrderActivity.class);
                        waitSendIntent.putExtra("statusType", "1");
                        startActivity(waitSendIntent);
                        finish();
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        Toast.makeText(MyOrderActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        Intent waitPayIntent = new Intent(MyOrderActivity.this, MyOrderActivity.class);
                        waitPayIntent.putExtra("statusType", "0");
                        startActivity(waitPayIntent);
                        finish();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Requests payment data of type 3 for the order last clicked. The reply goes to queryHandler
     * as a JsonWxPayResult.
     */
    private void WxPayInformation() {
        List<NameValuePair> queryList = new ArrayList<>();
        queryList.add(new BasicNameValuePair("id", data.getId()));
        queryList.add(new BasicNameValuePair("type", "" + 3));
        HttpRequestTask conversationTask = new HttpRequestTask(queryHandler);
        conversationTask.setObjClass(JsonWxPayResult.class);
        conversationTask.execute(new TaskParameters("/shch/order/toPay", queryList));
    }

    private HttpTaskHandler queryHandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {

        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPostExecute(JsonResult result) {
            if (result.isSucess()) {
                JsonWxPayResult payresult = (JsonWxPayResult) result;
                if (payresult.getData().getWx_data() != null) {
                    myData = payresult.getData().getWx_data();
                    HApplication.isPay=true;
                    // The prepay id is written to the private "WX_SP" preferences under "Prepayid"
                    // before the request is handed to WeChat.
                    SharedPreferences WxSp = MyOrderActivity.this.getSharedPreferences("WX_SP", Context.MODE_PRIVATE);
                    SharedPreferences.Editor wxpay = WxSp.edit();
                    wxpay.putString("Prepayid",myData.getPrepayid());
                    wxpay.apply();
                    sendPayReq(myData);
                    // The WeChat result is not handled here. The screen simply finishes itself
                    // 1500 ms after the request is sent.
                    new Handler().postDelayed(new Runnable(){
                        public void run() {
                            finish();
                        }
                    }, 1500);
                }
            } else {
                MsgUtil.ToastShort(result.getMessage());
            }
        }


    };

    /**
     * Every field, including sign, is copied unchanged from the server's reply. Nothing is
     * computed locally before api.sendReq.
     */
    private void sendPayReq(OrderRes myData) {
        PayReq req = new PayReq();
        req.appId = myData.getAppid();
        MsgUtil.LogTag("APPID=" + myData.getAppid());
        req.partnerId = myData.getPartnerid();
        req.prepayId = myData.getPrepayid();
        req.nonceStr = myData.getNoncestr();
        req.timeStamp = myData.getTimestamp();
        req.packageValue = myData.getWxpackage();
        req.sign = myData.getSign();
        api.sendReq(req);

    }

    public boolean isWXAppInstalled() {
        return api.isWXAppInstalled();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 0x20) {
            currentPage = 1;
            statusType = null;

            initData();
        }
    }
}
