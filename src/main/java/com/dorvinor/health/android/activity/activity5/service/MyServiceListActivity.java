/*
 * Lists the user's service orders in a SuperRefreshLayout and performs per-order actions: cancel
 * or delete, refund request, payment, calling the provider, and writing or viewing a review.
 * onClickLeft and onClickRight are public entry points taking an order's status string and its
 * list position. Each action posts to the server and, on success, edits the shared data list in
 * place and calls notifyUpdate rather than reloading. Payment asks /getPaymethod whether the
 * chosen method is enabled, then /tborder/againPay for payment data, then hands off to the Alipay
 * SDK on a worker thread or to the WeChat API. With a "userid" extra the list is fetched for that
 * user.
 */
package com.dorvinor.health.android.activity.activity5.service;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.adapter.adapter5.ServiceListAdapter;
import com.dorvinor.health.android.entity.JsonAlipay;
import com.dorvinor.health.android.entity.bean.EvaluateBean;
import com.dorvinor.health.android.entity.bean.MyServiceListBean;
import com.dorvinor.health.android.entity.bean.RechargeInfoBean;
import com.dorvinor.health.android.entity.bean.ServicePayTypeBean;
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

public class MyServiceListActivity extends BaseActivity implements SuperRefreshLayout.OnSuperRefreshListener, SuperRefreshLayout.OnLoadListener {
    private SuperRefreshLayout msuperrelayout;
    /**
     * Orders from the last non-empty load; every action indexes it by the position it was given,
     * and it stays null until such a load arrives.
     */
    private List<MyServiceListBean.Data> data;
    /**
     * Set by setData; the action callbacks use it to redraw after changing data.
     */
    private SuperRefreshLayout.SuperAdapter mAdapter;

    private static final int SDK_PAY_FLAG = 1;//支付宝标识
    /**
     * Created with the no-argument constructor during activity construction, so Alipay results
     * posted from the payment thread are handled on the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj holds the map returned by payV2, and msg.arg1 the row position set
                    // in Alipay.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                        /*
                        对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
				        */
                    payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Toast.makeText(MyServiceListActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        // Only the local row is marked "1" and redrawn; the list is not fetched
                        // again.
                        data.get(msg.arg1).setOrderStatus("1");
                        mAdapter.notifyUpdate(data.size());
                        startActivity(new Intent(MyServiceListActivity.this, ServicePaySuccessActivity.class));
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        Toast.makeText(MyServiceListActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    private String userid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_list);

        // A non-empty userid is sent with the list request and selects the title; without it the
        // request carries no parameters.
        userid = getIntent().getStringExtra("userid");
        if (!TextUtils.isEmpty(userid)) {
            setThisTitle("服务记录");
        } else {
            setThisTitle("我的服务");
        }

        // The api is registered here, before sendPayReq can use it.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");

        msuperrelayout = (SuperRefreshLayout) findViewById(R.id.mSuperRefreshLayout);
        msuperrelayout.setLayoutManager(new LinearLayoutManager(this));
        msuperrelayout.setOnSuperRefreshListener(this);
        msuperrelayout.setOnLoadListener(this);

        getMyServiceList();
    }

    /**
     * Pull-to-refresh and reload both fetch the whole list again; onLoad does nothing, so there is
     * no paging.
     */
    @Override
    public void onRefresh() {
        getMyServiceList();
    }

    @Override
    public void onReload() {
        getMyServiceList();
    }

    @Override
    public void onLoad() {

    }

    /**
     * Creates a new ServiceListAdapter on each successful load, replacing the previous one, and
     * keeps the returned wrapper in mAdapter.
     */
    private void setData() {
        mAdapter = msuperrelayout.setDataAdapter(new ServiceListAdapter(this, data));
        mAdapter.notifyUpdate(data.size());
    }

    /**
     * Each branch asks for confirmation before contacting the server. Status "0" and "4" both lead
     * to cancelOrder, which removes the row; "1" and "2" lead to unsubscribe. Any other status
     * does nothing.
     */
    public void onClickLeft(String start, final int position) {
        switch (start) {
            case "0":  // 取消按钮
                new AlertDialog.Builder(this)
                        .setTitle("提示框")
                        .setMessage("确定取消该订单吗？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                cancelOrder(position);
                            }
                        }).show();
                break;
            case "1":
            case "2":  // 申请退款
                new AlertDialog.Builder(this)
                        .setTitle("提示框")
                        .setMessage("确定申请退款吗？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                unsubscribe(position);
                            }
                        }).show();
                break;
            case "4":  // 删除按钮
                new AlertDialog.Builder(this)
                        .setTitle("提示框")
                        .setMessage("确定删除该订单吗？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                cancelOrder(position);
                            }
                        }).show();
                break;
        }
    }

    /**
     * Status "0" opens a payment method sheet; "1" and "2" dial the organization's number; "4"
     * opens AddCommentActivity for a new review, while "5" first fetches the existing review and
     * then opens the same screen. Other statuses do nothing.
     */
    public void onClickRight(String start, final int position) {
        switch (start) {
            case "0":  // 去支付按钮
                final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
                bottomSheetDialog.setContentView(R.layout.dialog_pay_type);

                bottomSheetDialog.findViewById(R.id.tv_zfb).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bottomSheetDialog.dismiss();
                        // getPayType checks with the server that this method is enabled before any
                        // payment starts.
                        getPayType("orderpay_paymethod_zfb", position);
                    }
                });
                bottomSheetDialog.findViewById(R.id.tv_wx).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bottomSheetDialog.dismiss();
                        getPayType("orderpay_paymethod_weixin", position);
                    }
                });
                bottomSheetDialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bottomSheetDialog.dismiss();
                    }
                });
                bottomSheetDialog.show();
                break;
            case "1":
            case "2":  // 拨打机构电话
                remind(data.get(position).getOrganizationTel());
                break;
            case "4":  // 评价
                // Request code 1 lets onActivityResult update this row when the review screen
                // returns RESULT_OK with the position; ids are turned into strings by appending an
                // empty string.
                startActivityForResult(new Intent(this, AddCommentActivity.class).putExtra("position", position).putExtra("orderdetailid", data.get(position).getOrderdetailid() + "").putExtra("serviceitemid", data.get(position).getServiceitemid() + ""), 1);
                break;
            case "5":
                getEvaluateData(position);
                break;
        }
    }

    /**
     * Fetches the review for the row's orderdetailid, then opens AddCommentActivity with the same
     * extras as a new review plus the review data, under request code 1.
     */
    private void getEvaluateData(final int position) {
        HttpRequestTask contentRequestTask = new HttpRequestTask(new HttpTaskHandler() {
            @Override
            public void onPreExecute() {
                Tools.showLoading(MyServiceListActivity.this);
            }

            @Override
            public void onProgressUpdate(Integer... values) {

            }

            @Override
            public void onPostExecute(JsonResult result) {
                Tools.disShowDialog();
                if (result.isSucess()) {
                    EvaluateBean evaluateBean = (EvaluateBean) result;
                    startActivityForResult(new Intent(MyServiceListActivity.this, AddCommentActivity.class).putExtra("position", position).putExtra("evaluateBean", evaluateBean.getData()).putExtra("orderdetailid", data.get(position).getOrderdetailid() + "").putExtra("serviceitemid", data.get(position).getServiceitemid() + ""), 1);
                } else {
                    MsgUtil.ToastShort(result.getMessage());
                }
            }
        });
        contentRequestTask.setObjClass(EvaluateBean.class);
        List<NameValuePair> contentList = new ArrayList<>();
        contentList.add(new BasicNameValuePair("orderdetailid", data.get(position).getOrderdetailid() + ""));
        contentRequestTask.execute(new TaskParameters[]{new TaskParameters("/tbserviceitem/getComment", contentList)});
    }

    // 选择支付方式
    private void getPayType(final String payType, final int position) {
        // The method list request sends no parameters.
        List<NameValuePair> list = new ArrayList<>();
        HttpRequestTask searchTask = new HttpRequestTask(new HttpTaskHandler() {
            @Override
            public void onPreExecute() {
                Tools.showLoading(MyServiceListActivity.this);
            }

            @Override
            public void onProgressUpdate(Integer... values) {

            }

            @Override
            public void onPostExecute(JsonResult result) {
                Tools.disShowDialog();
                if (result.isSucess()) {
                    ServicePayTypeBean servicePayTypeBean = (ServicePayTypeBean) result;
                    for (ServicePayTypeBean.Data payData : servicePayTypeBean.getData()) {
                        if (payType.equals("orderpay_paymethod_zfb") && payData.getId().equals(payType)) {
                            if ("1".equals(payData.getContent())) {
                                toPay(position, "4");
                            } else {
                                MsgUtil.ToastShort(payData.getSummary());
                            }
                            // Returns on the first matching entry, so any later entry with the
                            // same id is ignored.
                            return;
                        } else if (payType.equals("orderpay_paymethod_weixin") && payData.getId().equals(payType)) {
                            if ("1".equals(payData.getContent())) {
                                toPay(position, "5");
                            } else {
                                MsgUtil.ToastShort(payData.getSummary());
                            }
                            return;
                        }
                    }
                } else {
                    MsgUtil.ToastShort("连接服务器失败");
                }
            }
        });
        searchTask.setObjClass(ServicePayTypeBean.class);
        searchTask.execute(new TaskParameters[]{new TaskParameters("/getPaymethod", list)});
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK && requestCode == 1) {
            int position = intent.getIntExtra("position", -1);
            if (position != -1) {
                data.get(position).setOrderStatus("5");
                mAdapter.notifyUpdate(data.size());
            }
        }
    }

    //支付
    private void toPay(final int position, final String payType) {
        HttpRequestTask contentRequestTask = new HttpRequestTask(new HttpTaskHandler() {
            @Override
            public void onPreExecute() {
                Tools.showLoading(MyServiceListActivity.this);
            }

            @Override
            public void onProgressUpdate(Integer... values) {

            }

            @Override
            public void onPostExecute(JsonResult result) {
                Tools.disShowDialog();
                if (result.isSucess()) {
                    RechargeInfoBean payresult = (RechargeInfoBean) result;
                    if (payresult.getData() != null) {
                        if ("4".equals(payType) && payresult.getData().getZfb_data() != null) {
                            JsonAlipay jsonAlipay = payresult.getData().getZfb_data();
                            Alipay(jsonAlipay.getOrderInfo(), position);
                        } else if ("5".equals(payType) && payresult.getData().getWx_data() != null) {
                            sendPayReq(payresult.getData().getWx_data());
                        }
                    }
                }
            }
        });
        contentRequestTask.setObjClass(RechargeInfoBean.class);
        List<NameValuePair> contentList = new ArrayList<>();
        contentList.add(new BasicNameValuePair("id", data.get(position).getOrderid() + ""));
        contentList.add(new BasicNameValuePair("paymethod", payType));
        contentRequestTask.execute(new TaskParameters[]{new TaskParameters("/tborder/againPay", contentList)});
    }

    private IWXAPI api;

    //微信支付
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

        HApplication.isFromServiceList = true;
    }

    //支付宝支付
    private void Alipay(final String orderInfo, final int position) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(MyServiceListActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                msg.arg1 = position;
                handler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    //拨打电话
    private void remind(String number) {
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

    }

    //申请退款
    private void unsubscribe(final int position) {
        HttpRequestTask contentRequestTask = new HttpRequestTask(new HttpTaskHandler() {
            @Override
            public void onPreExecute() {
                Tools.showLoading(MyServiceListActivity.this);
            }

            @Override
            public void onProgressUpdate(Integer... values) {

            }

            @Override
            public void onPostExecute(JsonResult result) {
                Tools.disShowDialog();
                MsgUtil.ToastShort(result.getMessage());
                if (result.isSucess()) {
                    data.get(position).setOrderStatus("6");
                    mAdapter.notifyUpdate(data.size());
                }
            }
        });
        contentRequestTask.setObjClass(JsonResult.class);
        List<NameValuePair> contentList = new ArrayList<>();
        contentList.add(new BasicNameValuePair("id", data.get(position).getOrderid() + ""));
        contentRequestTask.execute(new TaskParameters[]{new TaskParameters("/tborder/applyRefund", contentList)});
    }

    //取消订单
    private void cancelOrder(final int position) {
        HttpRequestTask contentRequestTask = new HttpRequestTask(new HttpTaskHandler() {
            @Override
            public void onPreExecute() {
                Tools.showLoading(MyServiceListActivity.this);
            }

            @Override
            public void onProgressUpdate(Integer... values) {

            }

            @Override
            public void onPostExecute(JsonResult result) {
                Tools.disShowDialog();
                MsgUtil.ToastShort(result.getMessage());
                if (result.isSucess()) {
                    data.remove(position);
                    mAdapter.notifyUpdate(data.size());
                }
            }
        });
        contentRequestTask.setObjClass(JsonResult.class);
        List<NameValuePair> contentList = new ArrayList<>();
        contentList.add(new BasicNameValuePair("id", data.get(position).getOrderid() + ""));
        contentRequestTask.execute(new TaskParameters[]{new TaskParameters("/tborder/delete", contentList)});
    }

    /**
     * Every load reuses the one contentHandler, so the first load, refresh and reload all end in
     * the same success, empty and error handling.
     */
    private void getMyServiceList() {
        HttpRequestTask contentRequestTask = new HttpRequestTask(contentHandler);
        contentRequestTask.setObjClass(MyServiceListBean.class);
        List<NameValuePair> contentList = new ArrayList<>();
        if (!TextUtils.isEmpty(userid)) {
            contentList.add(new BasicNameValuePair("userid", userid));
        }
        contentRequestTask.execute(new TaskParameters[]{new TaskParameters("/tborder/getOrderServiceList", contentList)});
    }

    /**
     * A null or empty list shows the no-data view and leaves data and the adapter unchanged; only
     * a non-empty list replaces data and rebuilds the adapter.
     */
    private HttpTaskHandler contentHandler = new HttpTaskHandler() {

        @Override
        public void onProgressUpdate(Integer... values) {

        }
        @Override
        public void onPostExecute(JsonResult result) {
            // Loading ends first, so exactly one of the no-data view, the list or the network
            // error follows.
            msuperrelayout.mLoadView.loadComplete();
            if (result.isSucess()) {
                MyServiceListBean contentList = (MyServiceListBean) result;
                if (contentList.getData() == null || contentList.getData().size() <= 0) {
                    msuperrelayout.mLoadView.noData();
                } else {
                    data = contentList.getData();
                    setData();
                }
            } else {
                msuperrelayout.mLoadView.errorNet();
            }
        }

        @Override
        public void onPreExecute() {

        }
    };
}
