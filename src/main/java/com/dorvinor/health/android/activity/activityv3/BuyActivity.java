/*
 * Drives the order-confirmation screen for one product: it loads the product, the user's saved
 * addresses, the delivery fee and an order token, then launches one of three payment routes. The
 * product arrives through the launching intent. Addresses and the fee come from HTTP tasks whose
 * handlers fill fields and update the views. Tapping buy opens a PayDialog, whose pay callback
 * first asks the server whether the chosen route is allowed. Only then does it post the order and
 * hand the returned data to the Alipay SDK, the WeChat SDK or a browser. The token, the address
 * list or selected address, and the click counter are shared by all three routes, so the token and
 * address loads must finish before an order can be built.
 */
package com.dorvinor.health.android.activity.activityv3;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.dialog.PayDialog;
import com.dorvinor.health.android.entity.JsonAdressData;
import com.dorvinor.health.android.entity.JsonAliPayResult;
import com.dorvinor.health.android.entity.JsonAlipay;
import com.dorvinor.health.android.entity.JsonTelecomPayResult;
import com.dorvinor.health.android.entity.JsonTokenData;
import com.dorvinor.health.android.entity.JsonWxPayResult;
import com.dorvinor.health.android.entity.buy.JsongoodsData;
import com.dorvinor.health.android.entity.electricity.JsonStateData;
import com.dorvinor.health.android.entity.electricity.JsonstateResult;
import com.dorvinor.health.android.entity.kuaidiFree.KuaidiFreeData;
import com.dorvinor.health.android.entity.kuaidiFree.KuaidiFreeResult;
import com.dorvinor.health.android.entity.payresult.OrderRes;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonAdressResult;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.task.result.JsonTokenResult;
import com.dorvinor.health.android.utils.ConstantUtil;
import com.dorvinor.health.android.utils.ImageLoader;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.PrefUtils;
import com.dorvinor.health.android.utils.Tools;
import com.dorvinor.health.android.utils.alipay.PayResult;
import com.dorvinor.health.android.view.LoadView;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Acts as both the click listener for its own views and the PayDialog listener, so taps on the
 * address rows, the buy button and the dialog's payment choices all land here.
 */
public class BuyActivity extends BaseActivity implements View.OnClickListener, PayDialog.OnPayListener {
    /**
     * WeChat API handle, created and registered in onCreate; isWXAppInstalled and sendPayReq both
     * need it.
     */
    private IWXAPI api;
    private JsongoodsData mgoodsData;
    private RelativeLayout rl_tianjia;
    private LinearLayout rl_adress;
    private LoadView mLoadView;
    private TextView tv_name, tv_phone, tv_adress, tv_yiqiname, tv_jiage, tv_buy, tv_kuaidi_fee;
    private ImageView ima_yiqi;
    /**
     * Last WeChat prepay payload returned by the order endpoint; it is also passed straight to
     * sendPayReq.
     */
    private OrderRes myData;
    private String sellerid;
    private String adress;
    /**
     * Read from the launching intent; when true the pay dialog is built with the opposite pair of
     * flags from the default case.
     */
    private boolean only189;
    /**
     * Signed order string from the server, read by the background payment thread in Alipay.
     */
    private String orderInfo;
    private JsonAlipay jsonAlipay;
    private KuaidiFreeData kuaidiFreeData = new KuaidiFreeData();

    /**
     * Gate for the buy button: true only once an address is known, either from a non-empty list in
     * initPlan or after an address-screen result that reloads the list.
     */
    private boolean isShow = false;

    private PayDialog payDialog;


    /**
     * Holds the "type" extra from the address screen; the value 2 means a single address was
     * returned directly.
     */
    private int Select;

    @Override
    protected void onResume() {
        super.onResume();
        // The flag lives on the application object and is reset here so the reload happens once
        // per change. isSelect makes the address handler show a loading dialog for this refresh.
        if (HApplication.isChange) {
            HApplication.isChange = false;
            isSelect = true;
            getAdress();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_buy);
        // The same app id is used to create the API and to register it; sendPayReq relies on this
        // registration.
        api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", true);
        api.registerApp("WX_APP_ID_PLACEHOLDER");
        initView();
        // Token and address requests start together and finish in any order; pay checks tokendata
        // and retries if it has not arrived.
        getToken();
        getAdress();

    }

    private void initView() {
        setThisTitle("确认订单");
        // The product must be passed as a Serializable extra named "mgoodsData"; initPlan skips
        // product display and the fee request when it is missing.
        mgoodsData = (JsongoodsData) getIntent().getSerializableExtra("mgoodsData");
        only189 = getIntent().getBooleanExtra("only189", false);

        rl_tianjia = (RelativeLayout) findViewById(R.id.rl_tianjia);
        rl_tianjia.setOnClickListener(this);
        rl_adress = (LinearLayout) findViewById(R.id.rl_adress);
        rl_adress.setOnClickListener(this);
        mLoadView = (LoadView) findViewById(R.id.mLoadView);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_adress = (TextView) findViewById(R.id.tv_adress);
        ima_yiqi = (ImageView) findViewById(R.id.ima_yiqi);
        tv_yiqiname = (TextView) findViewById(R.id.tv_yiqiname);
        tv_jiage = (TextView) findViewById(R.id.tv_jiage);
        tv_buy = (TextView) findViewById(R.id.tv_buy);
        tv_kuaidi_fee = (TextView) findViewById(R.id.tv_kuaidi_fee);
        tv_buy.setOnClickListener(this);
        // Cached address string from preferences, defaulting to empty when nothing was stored.
        adress = PrefUtils.getString(this, "adress", "");

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Shown when there is no address: opens the add-address screen with type 2. Both rows
            // share one request code, so onActivityResult tells them apart only by the returned
            // "type" extra.
            case R.id.rl_tianjia:
                Intent intent = new Intent(this, AdressActivity.class);
                intent.putExtra("type", 2);
                startActivityForResult(intent, ConstantUtil.REQUEST_BUY_DINGDAN);
                break;
            // Shown when an address exists: opens the address list so the user can pick a
            // different one.
            case R.id.rl_adress:
                Intent intent1 = new Intent(this, MyAdressActivity.class);
                startActivityForResult(intent1, ConstantUtil.REQUEST_BUY_DINGDAN);
                break;

            case R.id.tv_buy:
                // Without an address no order can be posted, so the dialog is never shown in that
                // case.
                if (isShow == false) {
                    MsgUtil.ToastShort("缺少地址信息");
                } else {
                    // The dialog is built once and reused. The only189 choice is fixed at first
                    // use, and the listener is set both in the constructor and here.
                    if (payDialog == null) {
                        if (only189) {
                            payDialog = new PayDialog(this, this, false, true);
                        } else {
                            payDialog = new PayDialog(this, this, true, false);
                        }
                        payDialog.setOnPayListener(this);
                    }
                    payDialog.show();
                }

                break;
            default:
                break;
        }
    }

    /**
     * Maps the dialog's choice to the server's payment type and stores it in sort for the state
     * handler. Dialog 1 becomes server type 1, dialog 2 becomes server type 3 (WeChat), and dialog
     * 3 becomes server type 2 (Alipay).
     */
    @Override
    public void pay(int type) {
        // Without a token no order request can be built, so this requests a fresh token and
        // returns without counting a click.
        if (tokendata == null) {
            MsgUtil.ToastShort("获取订单信息失败，请稍后重试");
            getToken();
            return;
        }
        if (type == 1) {
            ClickNum++;
            sort = 1;
            getsate(1);
        } else if (type == 2) {
            // WeChat is checked locally first; when the app is missing, no click is counted and no
            // request is sent.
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
     * Starts at 1 and is raised before every allowed attempt, while each order method requires it
     * to be at most 2. So the first attempt runs with 2 and the next runs with 3 and is refused,
     * even if the first attempt was refused by canPay.
     */
    private int ClickNum = 1;//点击次数

    /**
     * Asks the server whether the given payment type may be used now; mqueryHandler continues the
     * flow from the reply.
     */
    private void getsate(int type) {
        List<NameValuePair> queryList = new ArrayList<NameValuePair>();
        queryList.add(new BasicNameValuePair("type", "" + type));
        HttpRequestTask conversationTask = new HttpRequestTask(mqueryHandler);
        conversationTask.setObjClass(JsonstateResult.class);
        conversationTask.execute(new TaskParameters("/shch/order/canPay", queryList));
    }


    /**
     * Handles the canPay reply: a state of "1" sends the order to the route stored in sort, and
     * any other state shows the server's memo text.
     */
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
                if (mresult.getData() != null) {
                    jsonStateData = mresult.getData();
                    if ("1".equals(jsonStateData.getState())) {
                        // sort 2 goes to Alipay, sort 3 to WeChat, and every other value,
                        // including 1, goes to the telecom route.
                        if (sort == 2) {
                            getAlipayinformation();
                        } else if (sort == 3) {
                            WxPayInformation();
                        } else {
                            getTelecompayinformation();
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
    /**
     * Last canPay reply, kept in a field but read only inside the handler.
     */
    private JsonStateData jsonStateData;
    /**
     * Server payment type for the current attempt; it is written by pay before the canPay request
     * so the handler can choose the route.
     */
    private int sort;


    /**
     * Posts the order with server type 1. The telecom handler then opens the URL the server
     * returns.
     */
    private void getTelecompayinformation() {
        if (ClickNum <= 2) {
            List<NameValuePair> queryList = new ArrayList<NameValuePair>();
            queryList.add(new BasicNameValuePair("token", tokendata.getToken()));
            queryList.add(new BasicNameValuePair("type", "1"));
            // An address picked on the address screen takes precedence; otherwise the first loaded
            // address is used. That case needs a non-empty adressData, which isShow guarantees
            // only when the list was loaded.
            if (!TextUtils.isEmpty(mAdressData.getId())) {
                queryList.add(new BasicNameValuePair("selectAddressID", mAdressData.getId()));
            } else {
                queryList.add(new BasicNameValuePair("selectAddressID", adressData.get(0).getId()));
            }
            queryList.add(new BasicNameValuePair("productID", mgoodsData.getP_id()));
            HttpRequestTask conversationTask = new HttpRequestTask(telecompayqueryHandler);
            conversationTask.setObjClass(JsonTelecomPayResult.class);
            conversationTask.execute(new TaskParameters("/shch/order/pay", queryList));
        } else {
            MsgUtil.ToastShort("对不起，订单不能重复提交，请返回上一页面");

        }
    }

    /**
     * Handles the telecom order reply; no payment flag is set on this route.
     */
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
                if (payresult.getData().getDx_data() != null) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    // Payment happens on a page outside the app: the returned URL is opened with
                    // ACTION_VIEW, so the system picks which app shows it.
                    Uri content_url = Uri.parse(payresult.getData().getDx_data().getUrl());
                    intent.setData(content_url);
                    startActivity(intent);
                }
            } else {
                MsgUtil.ToastShort(result.getMessage());
            }
        }
    };


    /**
     * Same order request as the telecom route but with server type 2; the reply carries the signed
     * Alipay order string.
     */
    private void getAlipayinformation() {
        if (ClickNum <= 2) {
            List<NameValuePair> queryList = new ArrayList<NameValuePair>();
            queryList.add(new BasicNameValuePair("token", tokendata.getToken()));
            queryList.add(new BasicNameValuePair("type", "2"));

            if (!TextUtils.isEmpty(mAdressData.getId())) {
                queryList.add(new BasicNameValuePair("selectAddressID", mAdressData.getId()));
            } else {
                queryList.add(new BasicNameValuePair("selectAddressID", adressData.get(0).getId()));
            }
            queryList.add(new BasicNameValuePair("productID", mgoodsData.getP_id()));
            HttpRequestTask conversationTask = new HttpRequestTask(alipayqueryHandler);
            conversationTask.setObjClass(JsonAliPayResult.class);
            conversationTask.execute(new TaskParameters("/shch/order/pay", queryList));
        } else {
            MsgUtil.ToastShort("对不起，订单不能重复提交，请返回上一页面");
        }


    }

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
                    jsonAlipay = payresult.getData().getZfb_data();
                    // Sets the application-wide payment flag before the SDK starts, then stores
                    // the order string for the background thread.
                    HApplication.isPay = true;
                    orderInfo = jsonAlipay.getOrderInfo();
                    Alipay();
                }
            } else {
                MsgUtil.ToastShort(result.getMessage());
                MsgUtil.LogTag(result.getMessage());
            }
        }
    };

    /**
     * The only message code the handler reacts to; it marks results posted by the Alipay thread.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Runs on the thread that created the activity, which is normally the main thread. The Alipay
     * result toasts are shown here rather than on the worker thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(BuyActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(BuyActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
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
     * payV2 blocks until the user finishes in the Alipay UI, so it runs on a new thread. The
     * result reaches the UI only through the SDK_PAY_FLAG message.
     */
    private void Alipay() {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(BuyActivity.this);
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(orderInfo, true);

                // The result map travels in msg.obj, and what marks it as an Alipay result.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Order token from getToken. It stays null until the token request succeeds, and every order
     * request reads it.
     */
    private JsonTokenData tokendata;
    private HttpTaskHandler getTokenTaskHandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {

        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPostExecute(JsonResult result) {
            // Dismisses any loading dialog whether or not the token arrived; on failure tokendata
            // keeps its previous value.
            Tools.disShowDialog();
            if (result.isSucess()) {
                JsonTokenResult jsonToken = (JsonTokenResult) result;
                if (jsonToken.getData() != null) {
                    tokendata = jsonToken.getData();
                }
            } else {
                MsgUtil.ToastShort(result.getMessage());
            }

        }
    };


    /**
     * Fetches a fresh order token; it is called from onCreate and again from pay when no token is
     * held yet.
     */
    public void getToken() {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        HttpRequestTask requestTask = new HttpRequestTask(getTokenTaskHandler);
        requestTask.setObjClass(JsonTokenResult.class);
        requestTask.execute(new TaskParameters("/shch/order/getToken", list));
    }


    /**
     * Addresses from the last successful load, replaced in full each time; the first entry is
     * treated as the default.
     */
    private List<JsonAdressData> adressData = new ArrayList<>();
    /**
     * One-shot flag asking the address handler to show a loading dialog; it is set only by
     * onResume.
     */
    private boolean isSelect = false;
    private HttpTaskHandler getAdressTaskHandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {
            // The flag is cleared here so later address loads run without the dialog unless
            // onResume sets it again.
            if (isSelect) {
                isSelect = false;
                Tools.showLoading(BuyActivity.this);
            }

        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPostExecute(JsonResult result) {
            Tools.disShowDialog();
            if (result.isSucess()) {
                JsonAdressResult jsonAdressResult = (JsonAdressResult) result;
                if (jsonAdressResult.getData() != null) {
                    // The list is cleared before refilling, so an empty reply leaves it empty and
                    // initPlan then hides the buy path.
                    adressData.clear();
                    adressData.addAll(jsonAdressResult.getData());
                    initPlan();
                }
            } else {
                // On failure the load view shows its network-error state and the old address list
                // stays in place.
                mLoadView.errorNet();
                MsgUtil.ToastShort(result.getMessage());
            }
        }
    };

    /**
     * Loads the user's address list; initPlan then refreshes the whole screen from the result.
     */
    public void getAdress() {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        HttpRequestTask requestTask = new HttpRequestTask(getAdressTaskHandler);
        requestTask.setObjClass(JsonAdressResult.class);
        requestTask.execute(new TaskParameters("/shch/product/addressList", list));
    }

    /**
     * Shows the delivery line: a non-empty remark from the server wins, otherwise the fee is
     * formatted as money. Failed replies leave the view unchanged.
     */
    private HttpTaskHandler kuaidiFeeHandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {

        }

        @Override
        public void onProgressUpdate(Integer... integers) {

        }

        @Override
        public void onPostExecute(JsonResult jsonResult) {
            if (jsonResult.isSucess()) {
                KuaidiFreeResult kuaidiFreeResult = (KuaidiFreeResult) jsonResult;
                if (kuaidiFreeResult.getData() != null) {
                    kuaidiFreeData = kuaidiFreeResult.getData();
                    if (!TextUtils.isEmpty(kuaidiFreeData.getRemark())) {
                        tv_kuaidi_fee.setText(kuaidiFreeData.getRemark());
                    } else {
                        // The fee arrives as text and is parsed and rounded to two decimals, so a
                        // fee of "12" shows as "快递 ¥12.00" and "8.5" as "快递 ¥8.50".
                        tv_kuaidi_fee.setText("快递 ¥" + String.format("%.2f", Double.parseDouble(kuaidiFreeData.getFee())));
                    }


                }
            }
        }
    };

    /**
     * Requests the delivery fee for the product's seller id taken from mgoodsData.
     */
    private void kuaidiFee() {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        HttpRequestTask queryTask = new HttpRequestTask(kuaidiFeeHandler);
        queryTask.setObjClass(KuaidiFreeResult.class);
        MsgUtil.LogTag("mgoodsData.getSellerId()............" + mgoodsData.getSellerid());

        list.add(new BasicNameValuePair("sellerId", mgoodsData.getSellerid()));
        queryTask.execute(new TaskParameters("/shch/product/getExpress", list));
    }


    /**
     * Runs after every successful address load. It refreshes the product block and requests the
     * fee again, then shows the first address or the empty state.
     */
    private void initPlan() {
        if (mgoodsData != null) {
            //运费
            kuaidiFee();
            ImageLoader.display(HApplication.BASE_PICTUREN_URL + mgoodsData.getP_picture(), ima_yiqi, R.mipmap.login_undo, R.mipmap.login_undo, 0, 0);
            tv_yiqiname.setText(mgoodsData.getP_name());
            tv_jiage.setText("￥" + mgoodsData.getP_price());
        }
        // When there is at least one address, the add row is hidden and the address row shows
        // entry 0. Region detail is placed before the street text when it is present.
        if (adressData!=null&&adressData.size()>0){
            isShow = true;
            rl_tianjia.setVisibility(View.GONE);
            rl_adress.setVisibility(View.VISIBLE);
            tv_name.setText("收货人 " + adressData.get(0).getName());
            tv_phone.setText(adressData.get(0).getMobile());
            if (!TextUtils.isEmpty(adressData.get(0).getPcadetail())){
                tv_adress.setText(adressData.get(0).getPcadetail()+adressData.get(0).getAddrass());
            }else {
                tv_adress.setText(adressData.get(0).getAddrass());
            }

            mLoadView.loadComplete();
        }else {
            // With no addresses, the buy button only shows the missing-address toast.
            isShow = false;
            mLoadView.loadComplete();
        }
    }

    /**
     * Address returned directly by the address screen. It starts empty, so order requests fall
     * back to the first loaded address until one is picked.
     */
    private JsonAdressData mAdressData = new JsonAdressData();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ConstantUtil.REQUEST_BUY_DINGDAN:
                // Only result code 118 is handled; other codes leave the screen unchanged.
                if (resultCode == 118) {
                    Select = data.getIntExtra("type", 0);
                    // A returned address is shown right away and used for later orders, but isShow
                    // is not changed here. Any other type marks an address as present and reloads
                    // the list from the server.
                    if (Select == 2) {
                        mAdressData = (JsonAdressData) data.getSerializableExtra("mdata");
                        tv_name.setText("收货人 " + mAdressData.getName());
                        tv_phone.setText(mAdressData.getMobile());
                        if (!TextUtils.isEmpty(mAdressData.getPcadetail())) {
                            tv_adress.setText(mAdressData.getPcadetail() + mAdressData.getAddrass());
                        } else {
                            tv_adress.setText(mAdressData.getAddrass());
                        }
                    } else {
                        isShow = true;
                        getAdress();
                    }
                }
                break;

            default:
                break;
        }
    }


    /**
     * Same order request with server type 3; the reply carries the fields needed to build a WeChat
     * PayReq.
     */
    private void WxPayInformation() {
        if (ClickNum <= 2) {
            List<NameValuePair> queryList = new ArrayList<NameValuePair>();
            queryList.add(new BasicNameValuePair("token", tokendata.getToken()));
            queryList.add(new BasicNameValuePair("type", "3"));
            if (!TextUtils.isEmpty(mAdressData.getId())) {
                queryList.add(new BasicNameValuePair("selectAddressID", mAdressData.getId()));
            } else {
                queryList.add(new BasicNameValuePair("selectAddressID", adressData.get(0).getId()));
            }
            queryList.add(new BasicNameValuePair("productID", mgoodsData.getP_id()));
            HttpRequestTask conversationTask = new HttpRequestTask(queryHandler);
            conversationTask.setObjClass(JsonWxPayResult.class);
            conversationTask.execute(new TaskParameters("/shch/order/pay", queryList));
        } else {
            MsgUtil.ToastShort("对不起，订单不能重复提交，请返回上一页面");
        }


    }

    /**
     * Handles the WeChat order reply: it sets the payment flag, saves the prepay id and sends the
     * request to the WeChat app.
     */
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
                    HApplication.isPay = true;

                    // The prepay id is written to the private "WX_SP" preferences before the SDK
                    // call, so it stays readable after this activity is gone.
                    SharedPreferences WxSp = getSharedPreferences("WX_SP", Context.MODE_PRIVATE);
                    SharedPreferences.Editor wxpay = WxSp.edit();
                    wxpay.putString("Prepayid", myData.getPrepayid());
                    wxpay.apply();
                    sendPayReq(myData);

                }
            } else {
                MsgUtil.ToastShort(result.getMessage());
            }
        }
    };
    // 调用API
    private void sendPayReq(OrderRes myData) {
        // Each PayReq field is copied unchanged from the server reply, including the signature;
        // nothing is computed on the device.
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

    /**
     * Delegates to the registered API; pay uses it to block the WeChat route when the app is
     * absent.
     */
    public boolean isWXAppInstalled() {
        return api.isWXAppInstalled();
    }


}
