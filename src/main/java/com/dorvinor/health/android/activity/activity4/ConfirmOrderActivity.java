/*
 * Drives the order-confirmation screen. It takes the chosen cart items from the launching intent,
 * loads a purchase token and the saved delivery addresses, and shows the items through
 * ConfirmOrderAdapter. The payable total is worked out in calculateSum, which runs after a coupon
 * choice comes back. Paying runs in a fixed order: a buy tap or PayDialog choice sets sort and
 * calls getsate, the canPay answer picks a builder by sort, and the builder posts the order with
 * address, cart ids and coupon ids. The reply then either opens the order list or hands off to the
 * telecom web page, Alipay or WeChat Pay. ClickNum is shared by these steps to block a second
 * submission.
 */
package com.dorvinor.health.android.activity.activity4;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.MyOrderActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.activityv3.AdressActivity;
import com.dorvinor.health.android.activity.activityv3.MyAdressActivity;
import com.dorvinor.health.android.adapter.adapter4.ConfirmOrderAdapter;
import com.dorvinor.health.android.dialog.PayDialog;
import com.dorvinor.health.android.dialog.ShoppingActiveWindow;
import com.dorvinor.health.android.entity.JsonAdressData;
import com.dorvinor.health.android.entity.JsonAliPayResult;
import com.dorvinor.health.android.entity.JsonAlipay;
import com.dorvinor.health.android.entity.JsonTelecomPayResult;
import com.dorvinor.health.android.entity.JsonTokenData;
import com.dorvinor.health.android.entity.JsonWxPayResult;
import com.dorvinor.health.android.entity.SetMapBean;
import com.dorvinor.health.android.entity.electricity.JsonShoppingCartData;
import com.dorvinor.health.android.entity.electricity.JsonStateData;
import com.dorvinor.health.android.entity.electricity.JsonstateResult;
import com.dorvinor.health.android.entity.kuaidiFree.KuaidiFreeData;
import com.dorvinor.health.android.entity.kuaidiFree.KuaidiFreeResult;
import com.dorvinor.health.android.entity.myOrder.MyOrderData;
import com.dorvinor.health.android.entity.payresult.OrderRes;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonAdressResult;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.task.result.JsonTokenResult;
import com.dorvinor.health.android.utils.ConstantUtil;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.Tools;
import com.dorvinor.health.android.utils.alipay.PayResult;
import com.dorvinor.health.android.view.LoadView;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 确认订单页面
 */
public class ConfirmOrderActivity extends BaseActivity implements View.OnClickListener, PayDialog.OnPayListener {
    private RecyclerView mRecyclerView;
    private RelativeLayout rl_tianjia;
    private MyOrderData mData;
    private LinearLayout rl_adress, ll_parent;
    private TextView tv_name, tv_phone, tv_adress, tv_ss1, tv_ss3, tv_shuoming, tv_buy;
    private ImageView iv_back;
    private LoadView mLoadView;
    /**
     * Cart entries taken from the intent's SetMapBean in onCreate, in the map's iteration order;
     * the same list is given to every adapter built on this screen.
     */
    private List<JsonShoppingCartData> data = new ArrayList<JsonShoppingCartData>();
    /**
     * Comma-joined cart ids built in onCreate and sent as cartids; the trailing comma is kept, so
     * ids 5 and 9 give "5,9,".
     */
    private String id;
    private Map<Integer, JsonShoppingCartData> datamap;
    private SetMapBean setMapBean;
    private boolean isShow = false;// 是否有地址
    private PayDialog payDialog;
    private JsonTokenData tokendata;
    private JsonStateData jsonStateData;
    private JsonAlipay jsonAlipay;
    private ShoppingActiveWindow shoppingActiveWindow;
    private OrderRes myData;
    /**
     * The "type" extra returned by the address screens; 2 means a single address object came back
     * in "mdata", and any other value reloads the whole list.
     */
    private int Select;
    private String orderInfo;
    private IWXAPI api;
    private int sort;// 2支付宝，3微信，其他为电信支付
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Submission counter: pay() raises it before each request and every refused or failed step
     * lowers it again, never below 1, while the builders only send when it is at most 2.
     */
    private int ClickNum = 1;
    private ConfirmOrderAdapter confirmOrderAdapter;
    /**
     * False until calculateSum finishes without finding a seller whose coupon service rate is
     * missing; while false, the buy button asks the adapter to choose tickets instead of paying.
     */
    private boolean canBuy;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // The SDK hands back a map of strings that PayResult wraps; resultInfo is read
                    // but not used to decide anything here.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Toast.makeText(ConfirmOrderActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        // Both branches open MyOrderActivity and close this screen; only
                        // statusType differs, "1" after status 9000 and "0" otherwise.
                        Intent waitSendIntent = new Intent(ConfirmOrderActivity.this,
                                MyOrderActivity.class);
                        waitSendIntent.putExtra("statusType", "1");
                        startActivity(waitSendIntent);
                        finish();
                    } else {
                        Toast.makeText(ConfirmOrderActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

                        Intent waitSendIntent = new Intent(ConfirmOrderActivity.this,
                                MyOrderActivity.class);
                        waitSendIntent.putExtra("statusType", "0");
                        startActivity(waitSendIntent);
                        finish();
                    }
                    break;
                }
                default:
                    break;
            }
        }

    ;
    };
    /**
     * Handles the /shch/order/canPay reply. Payment goes ahead only when the state is "1" and a
     * token is already loaded; it then dispatches on sort (2 Alipay, 3 WeChat, anything else
     * telecom). Each refusal gives back one ClickNum so the user can try again.
     */
    private HttpTaskHandler mqueryHandler = new HttpTaskHandler() {
        public void onPreExecute() {
        }

        public void onProgressUpdate(Integer... values) {
        }

        public void onPostExecute(JsonResult result) {
            if (result.isSucess()) {
                JsonstateResult mresult = ((JsonstateResult) result);
                if (mresult.getData() != null) {
                    jsonStateData = mresult.getData();
                    if (!"1".equals(jsonStateData.getState())) {
                        ClickNum = Math.max(1, ClickNum - 1);
                        MsgUtil.ToastShort(jsonStateData.getMemo());
                    } else if (tokendata == null) {
                        // The token request from onCreate has not come back or failed, so it is
                        // started again and this attempt is dropped rather than sending an order
                        // with no token.
                        ClickNum = Math.max(1, ClickNum - 1);
                        getToken();
                        MsgUtil.ToastShort("请稍后重试");
                    } else {
                        if (sort == 2) {
                            getAlipayinformation();
                        } else if (sort == 3) {
                            WxPayInformation();
                        } else {
                            getTelecompayinformation();
                        }
                    }
                }
            } else {
                ClickNum = Math.max(1, ClickNum - 1);
                MsgUtil.ToastShort(result.getMessage());
            }
        }

    };
    /**
     * Handles the telecom order reply. A non-empty message means the server settled the order
     * itself, so the order list opens; otherwise the dx_data URL is opened with ACTION_VIEW, which
     * leaves this screen open beneath it.
     */
    private HttpTaskHandler telecompayqueryHandler = new HttpTaskHandler() {
        public void onPreExecute() {
        }

        public void onProgressUpdate(Integer... values) {
        }

        public void onPostExecute(JsonResult result) {
            if (result.isSucess()) {
                JsonTelecomPayResult payresult = ((JsonTelecomPayResult) result);
                if (!TextUtils.isEmpty(payresult.getMessage())) {
                    MsgUtil.ToastShort(payresult.getMessage());
                    Intent waitSendIntent = new Intent(ConfirmOrderActivity.this,
                            MyOrderActivity.class);
                    waitSendIntent.putExtra("statusType", "1");
                    startActivity(waitSendIntent);
                    finish();
                } else {
                    // If dx_data is null, nothing further happens and ClickNum stays raised, so a
                    // later choice is refused by the builder.
                    if (payresult.getData().getDx_data() != null) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(payresult.getData().getDx_data().getUrl());
                        intent.setData(content_url);
                        startActivity(intent);
                    }
                }
            } else {
                ClickNum = Math.max(1, ClickNum - 1);
                MsgUtil.ToastShort(result.getMessage());
            }
        }

    };
    /**
     * Handles the Alipay order reply: a message ends on the order list, otherwise the signed order
     * string is kept in orderInfo and the SDK is started. HApplication.isPay is set before that
     * hand-off.
     */
    private HttpTaskHandler alipayqueryHandler = new HttpTaskHandler() {
        public void onPreExecute() {
        }

        public void onProgressUpdate(Integer... values) {
        }

        public void onPostExecute(JsonResult result) {
            if (result.isSucess()) {
                JsonAliPayResult payresult = ((JsonAliPayResult) result);
                if (!TextUtils.isEmpty(payresult.getMessage())) {
                    MsgUtil.ToastShort(payresult.getMessage());
                    Intent waitSendIntent = new Intent(ConfirmOrderActivity.this,
                            MyOrderActivity.class);
                    waitSendIntent.putExtra("statusType", "1");
                    startActivity(waitSendIntent);
                    finish();
                } else {
                    if (payresult.getData().getZfb_data() != null) {
                        jsonAlipay = payresult.getData().getZfb_data();
                        HApplication.isPay = true;
                        orderInfo = jsonAlipay.getOrderInfo();
                        Alipay();
                    }
                    Log.e("tag", "payresult.getData().getZfb_data()=" + payresult.getData().getZfb_data());
                }
            } else {
                // Server-side failure gives back the click so the dialog can be used again.
                ClickNum = Math.max(1, ClickNum - 1);
                MsgUtil.ToastShort(result.getMessage());
                Log.e("tag", "错了");
            }

        }

    };


    /**
     * Fills tokendata, which every payment builder reads; failure leaves the previous value,
     * possibly null, which mqueryHandler checks before paying.
     */
    private HttpTaskHandler getTokenTaskHandler = new HttpTaskHandler() {
        public void onPreExecute() {
        }

        public void onProgressUpdate(Integer... values) {
        }

        @Override
        public void onPostExecute(JsonResult result) {
            Tools.disShowDialog();
            if (result.isSucess()) {
                JsonTokenResult jsonToken = ((JsonTokenResult) result);
                if (jsonToken.getData() != null) {
                    tokendata = jsonToken.getData();
                }
            }
        }
    };

    /**
     * Addresses from /shch/product/addressList; the first entry is shown and used as
     * selectAddressID unless one was picked on the address screen.
     */
    private List<JsonAdressData> adressData = new ArrayList<JsonAdressData>();
    /**
     * One-shot flag set by onResume so only that reload shows a loading dialog; onPreExecute
     * clears it at once.
     */
    private boolean isSelect = false;

    private HttpTaskHandler getAdressTaskHandler = new HttpTaskHandler() {
        public void onPreExecute() {
            if (isSelect) {
                isSelect = false;
                Tools.showLoading(ConfirmOrderActivity.this);
            }
        }

        public void onProgressUpdate(Integer... values) {
        }

        public void onPostExecute(JsonResult result) {
            Tools.disShowDialog();
            if (result.isSucess()) {
                JsonAdressResult jsonAdressResult = ((JsonAdressResult) result);
                if (jsonAdressResult.getData() != null) {
                    // The list is replaced, not appended, so repeated reloads from onResume or
                    // onActivityResult do not pile up entries.
                    adressData.clear();
                    adressData.addAll(jsonAdressResult.getData());
                    initPlan();
                }
            } else {
                // Only a failed request reaches the error view; a success with null data changes
                // nothing on screen.
                mLoadView.errorNet();
                MsgUtil.ToastShort(result.getMessage());
            }
        }
    };
    /**
     * Goods total computed in onCreate from price times count; kuaidiFeeHandler adds the delivery
     * fee to it and shows the result.
     */
    private double monney = 0f;
    /**
     * Keeps the last parsed fee; if a reply has no fee, this earlier value, first 0.0, is added
     * again.
     */
    private Double fee = 0.0;
    /**
     * 获取快递费
     */
    private KuaidiFreeData kuaidiFreeData = new KuaidiFreeData();
    /**
     * Handles /shch/product/getExpress. Each successful reply adds the fee to monney, so with
     * goods of 100 and fee "12" the label shows ￥112.00; a second reply would add 12 again.
     */
    private HttpTaskHandler kuaidiFeeHandler = new HttpTaskHandler() {

        @Override
        public void onPreExecute() {
        }

        @Override
        public void onProgressUpdate(Integer... values) {
        }

        @Override
        public void onPostExecute(JsonResult result) {
            if (result.isSucess()) {
                KuaidiFreeResult kuaidiFreeResult = ((KuaidiFreeResult) result);
                if (kuaidiFreeResult.getData() != null) {

                    kuaidiFreeData = kuaidiFreeResult.getData();
                    if (kuaidiFreeData.getFee() != null) {
                        fee = Double.parseDouble(kuaidiFreeData.getFee());
                    }
                    monney = monney + fee;
                    tv_ss3.setText("￥" + String.format("%.2f", monney) + "");
                }
            }

        }
    };
    /**
     * Handles the WeChat order reply, with the same message rule as the other payment handlers.
     * Otherwise it stores the prepay id in the "WX_SP" preferences under "Prepayid", sets
     * HApplication.isPay and sends the pay request.
     */
    private HttpTaskHandler queryHandler = new HttpTaskHandler() {
        public void onPreExecute() {
        }

        public void onProgressUpdate(Integer... values) {
        }

        public void onPostExecute(JsonResult result) {
            if (result.isSucess()) {
                JsonWxPayResult payresult = ((JsonWxPayResult) result);
                if (!TextUtils.isEmpty(payresult.getMessage())) {
                    MsgUtil.ToastShort(payresult.getMessage());
                    Intent waitSendIntent = new Intent(ConfirmOrderActivity.this,
                            MyOrderActivity.class);
                    waitSendIntent.putExtra("statusType", "1");
                    startActivity(waitSendIntent);
                    finish();
                } else {
                    if (payresult.getData().getWx_data() != null) {
                        myData = payresult.getData().getWx_data();
                        HApplication.isPay = true;
                        SharedPreferences WxSp = getSharedPreferences("WX_SP", MODE_PRIVATE);
                        SharedPreferences.Editor wxpay = WxSp.edit();
                        wxpay.putString("Prepayid", myData.getPrepayid());
                        wxpay.apply();
                        sendPayReq(myData);
                    }
                }

            } else {
                ClickNum = Math.max(1, ClickNum - 1);
                MsgUtil.ToastShort(result.getMessage());
            }

        }

    };
    /**
     * Empty until the address picker returns a single address; while its id is empty the builders
     * fall back to the first entry in adressData.
     */
    private JsonAdressData mAdressData = new JsonAdressData();

    @Override
    protected void onResume() {
        super.onResume();
        // HApplication.isChange is read and cleared here, so the address list reloads once per
        // change, with a loading dialog because isSelect is set.
        if (HApplication.isChange) {
            HApplication.isChange = false;
            isSelect = true;
            getAdress();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buylist_new);
        // The WeChat API object is created before anything else because isWXAppInstalled and
        // sendPayReq both use it.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        api.registerApp("YOUR_WX_APP_ID");
        // initView must run first: it reads setMapBean from the intent, and the loop below depends
        // on it. Token and address requests start right away and finish later through their
        // handlers.
        initView();
        getToken();
        getAdress();
        id = "";
        datamap = setMapBean.getData();
        for (Map.Entry<Integer, JsonShoppingCartData> entry : datamap.entrySet()) {
            data.add(entry.getValue());
            id = id + entry.getValue().getId() + ",";
            int count = entry.getValue().getBuyCount();
            // Prices arrive as strings; count 3 at "19.90" adds 59.7 to monney.
            double Price = Double.parseDouble(entry.getValue().getNowPrice());
            double pricess = count * Price;
            // Summing through add() avoids binary drift: add(0.1, 0.2) gives 0.3, while plain
            // double addition gives 0.30000000000000004.
            monney = add(monney, pricess);
        }
        // The count label shows how many cart entries there are, not the sum of their buy counts.
        tv_ss1.setText(data.size() + "");
        // This first adapter gets whatever tv_adress holds before addresses load; initPlan and
        // onActivityResult replace it once an address is known.
        confirmOrderAdapter = new ConfirmOrderAdapter(this, data, tv_adress.getText().toString());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(confirmOrderAdapter);
    }

    private void initView() {
        // A missing "data" extra leaves setMapBean null, and onCreate then fails when it reads it.
        setMapBean = (SetMapBean) getIntent().getSerializableExtra("data");
        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        ll_parent = (LinearLayout) findViewById(R.id.ll_parent);

        rl_tianjia = (RelativeLayout) findViewById(R.id.rl_tianjia);
        rl_tianjia.setOnClickListener(this);
        rl_adress = (LinearLayout) findViewById(R.id.rl_adress);
        rl_adress.setOnClickListener(this);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_shuoming = (TextView) findViewById(R.id.tv_shuoming);
        tv_shuoming.setOnClickListener(this);
        mLoadView = (LoadView) findViewById(R.id.mLoadView);

        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_adress = (TextView) findViewById(R.id.tv_adress);
        tv_ss1 = (TextView) findViewById(R.id.tv_ss1);
        tv_ss3 = (TextView) findViewById(R.id.tv_ss3);
        tv_buy = (TextView) findViewById(R.id.tv_buy);
        tv_buy.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_adress:
                intent = new Intent(this, MyAdressActivity.class);
                startActivityForResult(intent, ConstantUtil.REQUEST_BUY_DINGDAN);
                break;
            case R.id.tv_buy:
                // Checks run in order: an address must exist, coupons must have been settled by
                // calculateSum, and a zero total skips the payment dialog.
                if (!isShow) {
                    //请添加收货地址
                    MsgUtil.ToastShort("缺少地址信息");
                    break;
                }
                if (!canBuy) {
                    confirmOrderAdapter.toChooseTicket();
                    break;
                }
                // A zero total takes the Alipay route (sort 2) without raising ClickNum, so the
                // builder still sees 1 and sends.
                if (sumMoney == 0) {
                    sort = 2;
                    getsate(2);
                } else {
                    // The dialog is built once and reused, and this activity is its listener, so
                    // the choice comes back through pay().
                    if (payDialog == null) {
                        payDialog = new PayDialog(this, this, true, false);
                        payDialog.setOnPayListener(this);
                    }
                    payDialog.show();
                }
                break;
            case R.id.rl_tianjia:
                intent = new Intent(this, AdressActivity.class);
                // type 2 is passed to AdressActivity; the result returns through onActivityResult
                // with REQUEST_BUY_DINGDAN.
                intent.putExtra("type", 2);
                startActivityForResult(intent, ConstantUtil.REQUEST_BUY_DINGDAN);
                break;
            case R.id.tv_shuoming:
                startActivity(new Intent(this, TicketAndActionActivity.class)
                        .putExtra("type2", "0116")
                        .putExtra("title", "购物须知"));
                break;
            case R.id.rl_active:
                if (shoppingActiveWindow == null) {
                    shoppingActiveWindow = new ShoppingActiveWindow(ll_parent, this);
                }
                shoppingActiveWindow.show();
                break;
            default:
                break;
        }


    }

    @Override
    public void pay(int type) {
        // Maps dialog choices to sort: choice 1 goes to telecom (sort 1), choice 2 to WeChat (sort
        // 3), choice 3 to Alipay (sort 2). Each choice that starts a check raises ClickNum first.
        if (type == 1) {
            ClickNum++;
            sort = 1;
            getsate(1);
        } else if (type == 2) {
            // Without the WeChat app the choice is rejected before counting, so ClickNum is
            // unchanged.
            if (isWXAppInstalled()) {
                ClickNum++;
                sort = 3;
                getsate(3);
            } else {
                MsgUtil.ToastShort("请先安装微信，谢谢");
            }
        } else if (type == 3) {
            ClickNum++;
            sort = 2;
            getsate(2);
        }

    }

    /**
     * 查询是否可以支付
     */
    private void getsate(int type) {

        List<NameValuePair> queryList = new ArrayList<NameValuePair>();
        // The type sent here is the sort value, so the server checks the chosen payment method;
        // the answer goes to mqueryHandler.
        queryList.add(new BasicNameValuePair("type", "" + type));
        HttpRequestTask conversationTask = new HttpRequestTask(mqueryHandler);
        conversationTask.setObjClass(JsonstateResult.class);
        conversationTask.execute(new TaskParameters("/shch/order/canPay", queryList));
    }

    /**
     * 电信充值
     */
    private void getTelecompayinformation() {
        // ClickNum starts at 1 and each pay() choice adds one, so only the first choice from the
        // dialog reaches the server (1 becomes 2). A refused or failed request gives its count
        // back, so only a choice after a submitted request makes it 3 and is refused here.
        // The zero-amount path in onClick calls getsate(2) without counting. The same guard sits
        // in the Alipay and WeChat builders.
        if (ClickNum <= 2) {
            List<NameValuePair> queryList = new ArrayList<NameValuePair>();
            queryList.add(new BasicNameValuePair("token", tokendata.getToken()));
            queryList.add(new BasicNameValuePair("type", "2"));
            if (!TextUtils.isEmpty(mAdressData.getId())) {
                queryList.add(new BasicNameValuePair("selectAddressID", mAdressData.getId()));
            } else {
                // This fallback relies on the address list having at least one entry, which isShow
                // normally ensures before payment starts.
                queryList.add(new BasicNameValuePair("selectAddressID", adressData.get(0).getId()));
            }
            queryList.add(new BasicNameValuePair("cartids", id));
            // Coupon ids are gathered per seller from the adapter's footMap; sellers [a, b] and
            // [c] give "a,b,c," and the last comma is cut below. With no coupons the couponids
            // parameter is left out.
            Set<String> set = confirmOrderAdapter.map.keySet();
            Iterator<String> iter = set.iterator();
            String couponids = "";
            while (iter.hasNext()) {
                String sellerId = iter.next();
                List<String> ticketList = confirmOrderAdapter.footMap.get(sellerId).getTicketList();
                if (ticketList != null && ticketList.size() > 0) {
                    for (String s : ticketList) {
                        couponids = couponids + s + ",";
                    }
                }
            }
            if (!TextUtils.isEmpty(couponids)) {
                queryList.add(new BasicNameValuePair("couponids", couponids.substring(0, couponids.length() - 1)));
            }
            HttpRequestTask conversationTask = new HttpRequestTask(telecompayqueryHandler);
            conversationTask.setObjClass(JsonTelecomPayResult.class);
            conversationTask.execute(new TaskParameters("/shch/order/pay", queryList));
        } else {
            MsgUtil.ToastShort("对不起，订单不能重复提交，请返回上一页面");
        }
    }

    /**
     * 支付宝
     */
    private void getAlipayinformation() {
        // Same request as the telecom builder, but the reply goes to alipayqueryHandler and is
        // parsed as JsonAliPayResult.
        if (ClickNum <= 2) {
            List<NameValuePair> queryList = new ArrayList<NameValuePair>();
            // tokendata is known to be non-null here because mqueryHandler checks it before
            // calling any builder.
            queryList.add(new BasicNameValuePair("token", tokendata.getToken()));
            queryList.add(new BasicNameValuePair("type", "2"));
            if (!TextUtils.isEmpty(mAdressData.getId())) {
                queryList.add(new BasicNameValuePair("selectAddressID", mAdressData.getId()));
            } else {
                queryList.add(new BasicNameValuePair("selectAddressID", adressData.get(0).getId()));
            }
            queryList.add(new BasicNameValuePair("cartids", id));
            Set<String> set = confirmOrderAdapter.map.keySet();
            Iterator<String> iter = set.iterator();
            String couponids = "";
            while (iter.hasNext()) {
                String sellerId = iter.next();
                List<String> ticketList = confirmOrderAdapter.footMap.get(sellerId).getTicketList();
                if (ticketList != null && ticketList.size() > 0) {
                    for (String s : ticketList) {
                        couponids = couponids + s + ",";
                    }
                }
            }
            // Trimming the last character drops only the trailing comma added in the loop above.
            if (!TextUtils.isEmpty(couponids)) {
                queryList.add(new BasicNameValuePair("couponids", couponids.substring(0, couponids.length() - 1)));
            }
            HttpRequestTask conversationTask = new HttpRequestTask(alipayqueryHandler);
            conversationTask.setObjClass(JsonAliPayResult.class);
            conversationTask.execute(new TaskParameters("/shch/order/pay", queryList));
        } else {
            MsgUtil.ToastShort("对不起，订单不能重复提交，请返回上一页面");
        }
    }

    /**
     * 调用支付宝
     */
    private void Alipay() {

        // payV2 blocks until the user leaves the Alipay screen, so it runs on a new thread, and
        // the result map goes back to the main-thread handler as SDK_PAY_FLAG.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(ConfirmOrderActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);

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

    public void getToken() {
        // No parameters are sent; the reply sets tokendata through getTokenTaskHandler.
        List<NameValuePair> list = new ArrayList<>();
        HttpRequestTask requestTask = new HttpRequestTask(getTokenTaskHandler);
        requestTask.setObjClass(JsonTokenResult.class);
        requestTask.execute(new TaskParameters("/shch/order/getToken", list));
    }

    public void getAdress() {
        List<NameValuePair> list = new ArrayList<NameValuePair>();

        HttpRequestTask requestTask = new HttpRequestTask(getAdressTaskHandler);

        requestTask.setObjClass(JsonAdressResult.class);
        // Called from onCreate, onResume and onActivityResult; every reply goes through initPlan.
        requestTask.execute(new TaskParameters("/shch/product/addressList", list));

    }

    /**
     * 初始化页面
     */
    private void initPlan() {
        // An empty list leaves the add-address row showing and clears isShow, so the buy button
        // asks for an address.
        if (adressData != null && adressData.size() > 0) {
            // Sets isShow and swaps the add-address row for the filled address row. The address
            // text reaches the adapter only through its constructor, so a new adapter replaces the
            // old one.
            isShow = true;
            rl_tianjia.setVisibility(View.GONE);
            rl_adress.setVisibility(View.VISIBLE);
            tv_name.setText("收货人 " + adressData.get(0).getName());
            tv_phone.setText(adressData.get(0).getMobile());
            if (!TextUtils.isEmpty(adressData.get(0).getPcadetail())) {
                tv_adress.setText(adressData.get(0).getPcadetail() + adressData.get(0).getAddrass());
            } else {
                tv_adress.setText(adressData.get(0).getAddrass());
            }
            confirmOrderAdapter = new ConfirmOrderAdapter(this, data, tv_adress.getText().toString());
            mRecyclerView.setAdapter(confirmOrderAdapter);

        } else {
            // No saved addresses: the load view finishes and tv_buy keeps asking for an address.
            isShow = false;
            mLoadView.loadComplete();
        }
    }

    public void recyclerViewLoadComplete() {
        mLoadView.loadComplete();
    }

    /**
     * Requests the delivery fee; the reply is added to monney by kuaidiFeeHandler.
     */
    private void kuaidiFee() {


        List<NameValuePair> list = new ArrayList<NameValuePair>();

        HttpRequestTask queryTask = new HttpRequestTask(kuaidiFeeHandler);
        queryTask.setObjClass(KuaidiFreeResult.class);
        queryTask.execute(new TaskParameters("/shch/product/getExpress", list));

    }

    /**
     * 微信
     */
    private void WxPayInformation() {
        // Same request as the other builders, but with type "3" and the reply going to
        // queryHandler as JsonWxPayResult.
        if (ClickNum <= 2) {
            List<NameValuePair> queryList = new ArrayList<NameValuePair>();
            queryList.add(new BasicNameValuePair("token", tokendata.getToken()));
            queryList.add(new BasicNameValuePair("type", "3"));
            if (!TextUtils.isEmpty(mAdressData.getId())) {
                queryList.add(new BasicNameValuePair("selectAddressID", mAdressData.getId()));
            } else {
                queryList.add(new BasicNameValuePair("selectAddressID", adressData.get(0).getId()));
            }
            queryList.add(new BasicNameValuePair("cartids", id));
            Set<String> set = confirmOrderAdapter.map.keySet();
            Iterator<String> iter = set.iterator();
            String couponids = "";
            while (iter.hasNext()) {
                String sellerId = iter.next();
                List<String> ticketList = confirmOrderAdapter.footMap.get(sellerId).getTicketList();
                if (ticketList != null && ticketList.size() > 0) {
                    for (String s : ticketList) {
                        couponids = couponids + s + ",";
                    }
                }
            }
            if (!TextUtils.isEmpty(couponids)) {
                queryList.add(new BasicNameValuePair("couponids", couponids.substring(0, couponids.length() - 1)));
            }
            HttpRequestTask conversationTask = new HttpRequestTask(queryHandler);
            conversationTask.setObjClass(JsonWxPayResult.class);
            conversationTask.execute(new TaskParameters("/shch/order/pay", queryList));
        } else {
            MsgUtil.ToastShort("对不起，订单不能重复提交，请返回上一页面");
        }
    }

    /**
     * @param myData
     * @return void
     * @Title:sendPayReq
     * @Description: 调用微信支付接口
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
        // The screen closes 1.5 seconds after the request is handed to WeChat, whatever the
        // outcome; the payment result is not handled here.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1500);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case ConstantUtil.REQUEST_BUY_DINGDAN:
                // Only result code 118 counts; other results from the address screens leave the
                // shown address as it is.
                if (resultCode == 118) {
                    Select = data.getIntExtra("type", 0);
                    // A single picked address is shown and kept in mAdressData, and the adapter is
                    // rebuilt with its text. Other types mark an address as present and reload the
                    // list.
                    if (Select == 2) {
                        mAdressData = (JsonAdressData) data.getSerializableExtra("mdata");
                        tv_name.setText("收货人 " + mAdressData.getName());
                        tv_phone.setText(mAdressData.getMobile());
                        if (!TextUtils.isEmpty(mAdressData.getPcadetail())) {
                            tv_adress.setText(mAdressData.getPcadetail() + mAdressData.getAddrass());
                        } else {
                            tv_adress.setText(mAdressData.getAddrass());
                        }
                        confirmOrderAdapter = new ConfirmOrderAdapter(this, this.data, tv_adress.getText().toString());
                        mRecyclerView.setAdapter(confirmOrderAdapter);
                    } else {
                        isShow = true;
                        getAdress();
                    }
                }
                break;
            // Request 555 carries a coupon choice for one seller: the adapter records the ticket
            // ids, amount and service rate, and calculateSum then recomputes the total and canBuy.
            case 555:
                if (resultCode == RESULT_OK) {
                    String sellerId = data.getStringExtra("sellerId");
                    double selectMoney = data.getDoubleExtra("selectMoney", 0);
                    String ticketServicerate = data.getStringExtra("ticketServicerate");
                    List<String> ticketId = (List<String>) data.getSerializableExtra("ticketId");
                    confirmOrderAdapter.selectTicketed(sellerId, selectMoney, ticketId, ticketServicerate);
                    calculateSum();
                }

                break;
            default:
                break;

        }
    }

    public boolean isWXAppInstalled() {
        return api.isWXAppInstalled();
    }

    /**
     * 选优惠券后更新金额
     */
    public void calculateSum() {
        // Recomputed from scratch each time, summing each seller group in the adapter's map.
        sumMoney = 0;
        Set<String> set = confirmOrderAdapter.map.keySet();
        Iterator<String> iter = set.iterator();
        while (iter.hasNext()) {
            String sellerId = iter.next();
            double sellerSumMoney = 0;
            double serverMiney = 0;
            List<JsonShoppingCartData> shoppingCartDatas = confirmOrderAdapter.map.get(sellerId);
            Log.e("tag2", "商户id=" + sellerId + ",改商户下的商品有=" + shoppingCartDatas.size() + "个");
            //判断是否为有券的购买
            boolean havaTicket = false;
            // A seller counts as a coupon purchase if any of its items has a gift id; only then is
            // the service rate used.
            for(JsonShoppingCartData data:shoppingCartDatas){
                if(!TextUtils.isEmpty(data.getGiftID())){
                    havaTicket =true;
                    break;
                }
            }
            // Gift items go to serverMiney and are charged at the seller's service rate; other
            // items are charged in full. Example: gift item 50 x 2, plain item 30 x 1, rate
            // "0.06", fee 10 gives 30 + 100 x 0.06 + 10 = 46.
            if(havaTicket) {//有券的购买
                for (JsonShoppingCartData data : shoppingCartDatas) {
                    if (!TextUtils.isEmpty(data.getGiftID())) {
                        serverMiney += Double.parseDouble(data.getNowPrice()) * data.getBuyCount();
                    } else {
                        sellerSumMoney += Double.parseDouble(data.getNowPrice()) * data.getBuyCount();
                    }
                }
                // Gift items priced above zero with no service rate chosen stop the whole
                // calculation: the total is blanked, canBuy turns false and later sellers are
                // skipped.
                if (serverMiney > 0 && TextUtils.isEmpty(confirmOrderAdapter.footMap.get(sellerId).getTicketServicerate())) {
                    tv_ss3.setText("");
                    canBuy = false;
                    return;
                }
                // A zero gift amount stores rate "0", so the parse below cannot fail on an empty
                // rate.
                if (serverMiney == 0) {
                    confirmOrderAdapter.footMap.get(sellerId).setTicketServicerate("0");
                }
                double servicerate = Double.parseDouble(confirmOrderAdapter.footMap.get(sellerId).getTicketServicerate());
                sellerSumMoney = sellerSumMoney + serverMiney * servicerate + confirmOrderAdapter.footMap.get(sellerId).getFeeMoney();
                Log.e("tag2", "商户id=" + sellerId + ",显示卡券的,总钱=" + sellerSumMoney);
            }else{
                // Without gift items the seller pays item totals plus its fee, for example 20 x 3
                // + 8 = 68.
                for(JsonShoppingCartData data:shoppingCartDatas){
                    sellerSumMoney+=Double.parseDouble(data.getNowPrice())* data.getBuyCount();
                }
                sellerSumMoney+=confirmOrderAdapter.footMap.get(sellerId).getFeeMoney();
                Log.e("tag2", "商户id=" + sellerId + ",没有卡券的,总钱=" + sellerSumMoney);
            }
            sumMoney += sellerSumMoney;
        }

        Log.e("tag2", "需要支付的总钱=" + sumMoney);
        tv_ss3.setText("￥" + String.format("%.2f", sumMoney) + "");
        // Reached only when every seller was priced, which is what lets tv_buy go on to payment.
        canBuy = true;
    }

    /**
     * Payable total after coupons; tv_buy compares it with 0 to skip the payment dialog.
     */
    double sumMoney = 0;

    /**
     * 提供精确的加法运算。
     *
     * @param v1 被加数
     * @param v2 加数
     * @return 两个参数的和
     */
    public static Double add(Double v1, Double v2) {
        // Going through Double.toString keeps the short decimal form, so 0.1 becomes exactly 0.1
        // rather than its binary expansion; a null argument throws.
        BigDecimal b1 = new BigDecimal(v1.toString());
        BigDecimal b2 = new BigDecimal(v2.toString());
        return b1.add(b2).doubleValue();
    }


}
