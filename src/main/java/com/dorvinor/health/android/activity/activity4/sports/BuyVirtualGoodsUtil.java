/*
 * Runs the purchase of one item with quantity 1. The constructor shows a PayDialog, and the dialog
 * calls pay with the chosen method. pay stores a channel code in sort and asks /shch/order/canPay.
 * If the reply state is "1", the code in sort picks an order request to /shch/order/pay: code 2
 * requests Alipay order info and runs PayTask on a new thread, and code 3 requests WeChat prepay
 * data and sends a PayReq through IWXAPI. The Alipay result comes back to the constructing thread
 * through handler, which opens MyOrderActivity. ClickNum is shared across all calls and limits
 * repeated order submission.
 */
package com.dorvinor.health.android.activity.activity4.sports;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.MyOrderActivity;
import com.dorvinor.health.android.dialog.PayDialog;
import com.dorvinor.health.android.entity.JsonAliPayResult;
import com.dorvinor.health.android.entity.JsonAlipay;
import com.dorvinor.health.android.entity.JsonWxPayResult;
import com.dorvinor.health.android.entity.electricity.JsonStateData;
import com.dorvinor.health.android.entity.electricity.JsonstateResult;
import com.dorvinor.health.android.entity.payresult.OrderRes;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.Tools;
import com.dorvinor.health.android.utils.alipay.PayResult;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BuyVirtualGoodsUtil implements PayDialog.OnPayListener {
    private Activity activity;
    private String goodsId;
    private String token;
    /**
     * Counts payment choices across the lifetime of this object. It is never reset, so once it
     * passes 2 every later order request is refused.
     */
    private int ClickNum;
    private OrderRes myData;
    /**
     * Channel code set by pay and read by mqueryHandler to choose the order request: 2 leads to
     * Alipay, 3 to WeChat. The same number is sent as the canPay type.
     */
    private int sort;
    private final IWXAPI api;
    private JsonStateData jsonStateData;
    private PayDialog payDialog;

    private JsonAlipay jsonAlipay;
    private static final int SDK_PAY_FLAG = 1;
    private String orderInfo;

    public BuyVirtualGoodsUtil(Activity activity, String goodsId, String token) {
        this.activity = activity;
        this.goodsId = goodsId;
        this.token = token;
        // The WeChat API is created and registered here, before any payment, because sendPayReq
        // sends through this same instance.
        api = WXAPIFactory.createWXAPI(activity, "WX_APP_ID_PLACEHOLDER", true);
        api.registerApp("WX_APP_ID_PLACEHOLDER");
        // The dialog is shown straight from the constructor, so creating this object is what
        // starts the purchase flow. That means it must be built on a thread that can show UI.
        payDialog = new PayDialog(activity, activity, true, false);
        payDialog.setOnPayListener(this);
        payDialog.show();
    }

    @Override
    public void pay(int type) {
        // Dialog type 1 sets sort to 1. mqueryHandler starts an order request only for sort 2 or
        // 3.
        if (type == 1) {
            sort = 1;
            ClickNum++;
            getsate(1);
        } else if (type == 2) { //微信
            // Dialog type 2 is WeChat and maps to code 3. It is checked for installation first,
            // and the click is not counted when WeChat is missing.
            if (isWXAppInstalled()) {
                ClickNum++;
                sort = 3;
                getsate(3);
            } else {
                MsgUtil.ToastShort("请先安装微信，谢谢");
            }
        } else if (type == 3) { //支付宝
            ClickNum++;
            sort = 2;
            getsate(2);
        }
    }

    public boolean isWXAppInstalled() {
        return api.isWXAppInstalled();
    }

    /**
     * Sends the channel code as "type" and asks whether that channel can pay now. The reply goes
     * to mqueryHandler, which reads sort and not this argument.
     */
    private void getsate(int type) {
        List<NameValuePair> queryList = new ArrayList<NameValuePair>();
        queryList.add(new BasicNameValuePair("type", type + ""));
        HttpRequestTask conversationTask = new HttpRequestTask(mqueryHandler);
        conversationTask.setObjClass(JsonstateResult.class);
        conversationTask.execute(new TaskParameters("/shch/order/canPay", queryList));
    }

    private HttpTaskHandler mqueryHandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {
            Tools.showLoading(activity);
        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPostExecute(JsonResult result) {
            Tools.disShowDialog();
            if (result.isSucess()) {
                JsonstateResult mresult = (JsonstateResult) result;
                if (mresult.getData() != null) {
                    jsonStateData = mresult.getData();
                    // Only state "1" continues to an order. Other states show the server memo. A
                    // success reply with null data ends silently.
                    if ("1".equals(jsonStateData.getState())) {
                        if (sort == 2) {     //线上支付宝
                            getAlipayinformation();
                        } else if (sort == 3) {  //线上微信
                            WxPayInformation();
                        }
                    } else {
                        MsgUtil.ToastShort(jsonStateData.getMemo());
                    }
                }
            } else {
                MsgUtil.ToastShort(result.getMessage());
            }
        }
    };

    private void getAlipayinformation() {
        // Third and later clicks are refused. Example: first click gives 1, second gives 2, both
        // proceed. The third gives 3 and shows the repeat-submission toast.
        if (ClickNum > 2) {
            MsgUtil.ToastShort("对不起，订单不能重复提交，请返回上一页面");
        } else {
            List<NameValuePair> queryList = new ArrayList<NameValuePair>();
            queryList.add(new BasicNameValuePair("token", token));
            queryList.add(new BasicNameValuePair("type", "2"));
            queryList.add(new BasicNameValuePair("selectAddressID", "-1"));
            queryList.add(new BasicNameValuePair("productID", goodsId));
            queryList.add(new BasicNameValuePair("buyCount", "1"));
            HttpRequestTask conversationTask = new HttpRequestTask(alipayqueryHandler);
            conversationTask.setObjClass(JsonAliPayResult.class);
            conversationTask.execute(new TaskParameters("/shch/order/pay", queryList));
        }
    }

    private HttpTaskHandler alipayqueryHandler = new HttpTaskHandler() {

        @Override
        public void onPreExecute() {
            Tools.showLoading(activity);
        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPostExecute(JsonResult result) {
            Tools.disShowDialog();
            if (result.isSucess()) {
                JsonAliPayResult payresult = (JsonAliPayResult) result;
                // A non-empty message is treated as a refusal and shown, even when the request
                // succeeded. Order data is read only when the message is empty.
                if (!TextUtils.isEmpty(payresult.getMessage())) {
                    MsgUtil.ToastShort(payresult.getMessage());
                } else {
                    if (payresult.getData().getZfb_data() != null) {
                        jsonAlipay = payresult.getData().getZfb_data();
                        // The global pay flag is raised before the SDK is started, and only when
                        // order data was returned.
                        HApplication.isPay=true;
                        orderInfo=jsonAlipay.getOrderInfo();
                        Alipay();
                    }
                }
            } else {
                MsgUtil.ToastShort(result.getMessage());
            }
        }
    };

    /**
     * Built during construction with the default constructor, so it runs on the constructing
     * thread's looper. The toasts and startActivity calls therefore run there, not on the payment
     * thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        MsgUtil.ToastShort("支付成功");
                        // statusType "" is used after code 9000. Any other status opens the same
                        // screen with "0".
                        Intent WaitSendIntent = new Intent(activity, MyOrderActivity.class);
                        WaitSendIntent.putExtra("statusType", "");
                        activity.startActivity(WaitSendIntent);
                    } else {
                        MsgUtil.ToastShort("支付失败");
                        Intent WaitPayIntent = new Intent(activity, MyOrderActivity.class);
                        WaitPayIntent.putExtra("statusType", "0");
                        activity.startActivity(WaitPayIntent);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    private void Alipay() {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                // payV2 blocks until the Alipay flow ends, so it runs on the worker thread started
                // below. Its result map reaches handler as msg.obj.
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };

        // 在后台线程中发起支付，结果通过 handler 返回
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Same as getAlipayinformation except for type "3", the result class and the handler. It
     * shares the same ClickNum limit.
     */
    private void WxPayInformation() {
        if (ClickNum > 2) {
            MsgUtil.ToastShort("对不起，订单不能重复提交，请返回上一页面");
        } else {
            List<NameValuePair> queryList = new ArrayList<NameValuePair>();
            queryList.add(new BasicNameValuePair("token", token));
            queryList.add(new BasicNameValuePair("type", "3"));
            queryList.add(new BasicNameValuePair("selectAddressID", "-1"));
            queryList.add(new BasicNameValuePair("productID", goodsId));
            queryList.add(new BasicNameValuePair("buyCount", "1"));
            HttpRequestTask conversationTask = new HttpRequestTask(queryHandler);
            conversationTask.setObjClass(JsonWxPayResult.class);
            conversationTask.execute(new TaskParameters("/shch/order/pay", queryList));
        }
    }

    private HttpTaskHandler queryHandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {
            Tools.showLoading(activity);
        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPostExecute(JsonResult result) {
            Tools.disShowDialog();
            if (result.isSucess()) {
                JsonWxPayResult payresult = (JsonWxPayResult) result;
                if (!TextUtils.isEmpty(payresult.getMessage())) {
                    MsgUtil.ToastShort(payresult.getMessage());
                } else {
                    if (payresult.getData().getWx_data() != null) {
                        myData = payresult.getData().getWx_data();
                        HApplication.isPay=true;
                        // The prepay id is saved under "Prepayid" in the private "WX_SP"
                        // preferences before the request is sent. apply writes in the background,
                        // but the value can be read at once in this process.
                        SharedPreferences WxSp = activity.getSharedPreferences("WX_SP", Context.MODE_PRIVATE);
                        SharedPreferences.Editor wxpay = WxSp.edit();
                        wxpay.putString("Prepayid", myData.getPrepayid());
                        wxpay.apply();
                        sendPayReq(myData);
                    }
                }
            } else {
                MsgUtil.ToastShort(result.getMessage());
            }
        }
    };

    /**
     * Each PayReq field is copied as-is from the server reply, including sign. Nothing is computed
     * here, so any change on the server side must keep these field names matching.
     */
    private void sendPayReq(OrderRes myData) {
        PayReq req = new PayReq();
        req.appId = myData.getAppid();
        req.partnerId = myData.getPartnerid();
        req.prepayId = myData.getPrepayid();
        req.nonceStr = myData.getNoncestr();
        req.timeStamp = myData.getTimestamp();
        req.packageValue = myData.getWxpackage();
        req.sign = myData.getSign();
        api.sendReq(req);
    }
}
