/*
 * Shows an order confirmation screen for the cart items passed in the "data" extra, loads the
 * delivery addresses and shipping fee from the server, and lets the user pay by telecom pay,
 * Alipay or WeChat. onCreate starts the token and address requests, and the address response runs
 * initPlan, which rebuilds the item list, the comma-joined cart id string and the item total, then
 * asks for the shipping fee and adds it to the total shown. A payment goes from PayDialog into
 * pay(), then through a canPay check in mqueryHandler, then to one of three /shch/order/pay
 * requests chosen by sort. Those requests need tokendata, the cart ids and an address id, and the
 * shared ClickNum counter lets only one submission through.
 */
package com.dorvinor.health.android.activity.activityv3;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.dorvinor.health.android.utils.ImageLoader;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.Tools;
import com.dorvinor.health.android.utils.alipay.PayResult;
import com.dorvinor.health.android.view.LoadView;
import com.dorvinor.health.android.view.NoScrollListView;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BuyListActivity extends BaseActivity implements View.OnClickListener, PayDialog.OnPayListener {
    private IWXAPI api;
    private NoScrollListView mlistview;
    private List<JsonShoppingCartData> data = new ArrayList<JsonShoppingCartData>();
    private TextView tv_name, tv_phone, tv_adress, tv_ss1, tv_ss3, tv_buy, tv_free;
    private RelativeLayout rl_active, rl_tianjia, rl_kd;
    private LoadView mLoadView;
    private LinearLayout rl_adress, ll_parent;
    private SetMapBean setMapBean;
    /**
     * Last "type" extra returned by the address screens; 2 means a single address came back in the
     * result Intent.
     */
    private int Select;
    private KuaidiFreeData kuaidiFreeData = new KuaidiFreeData();
    /**
     * Shipping fee from the last express response; stays 0 or keeps its old value when the server
     * sends no fee.
     */
    private Double fee = (double) 0;
    /**
     * Gate for the buy button: set once an address list with at least one entry has loaded, or
     * when an address screen returns a type other than 2.
     */
    private boolean isShow = false;
    /**
     * Cart entries from setMapBean; the map's values are the items shown and paid for.
     */
    private Map<Integer, JsonShoppingCartData> datamap;
    /**
     * Cart ids joined with a trailing comma, for example ids 5 and 9 give "5,9,"; sent as
     * "cartids".
     */
    private String id;
    private OrderRes myData;
    /**
     * Starts at 1 and goes up once per payment attempt; the pay-info methods refuse to submit when
     * it is above 2, so only the first attempt (value 2) reaches the server.
     */
    private int ClickNum = 1;
    private MyOrderData mData;
    private JsonAlipay jsonAlipay;
    private ShoppingActiveWindow shoppingActiveWindow;
    private PayDialog payDialog;
    private JsonTokenData tokendata;
    private JsonStateData jsonStateData;
    /**
     * Payment channel chosen in pay(); mqueryHandler reads it after the canPay check to pick the
     * request.
     */
    private int sort;
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Returning from a screen that set HApplication.isChange reloads the addresses, with isSelect
     * making the reload show a loading dialog.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (HApplication.isChange) {
            HApplication.isChange = false;
            isSelect = true;
            getAdress();
        }
    }

    /**
     * The WeChat API is created and registered before anything else because pay() and sendPayReq
     * use it; the token and address requests run at the same time, and either may finish first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buylist);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        api.registerApp("YOUR_WX_APP_ID");
        initView();
        getToken();
        getAdress();

    }
    /**
     * Reads the cart bean from the "data" extra; initPlan dereferences it later, so the extra must
     * be present.
     */
    private void initView() {
        setThisTitle("确认订单");
        setMapBean = ((SetMapBean) getIntent().getSerializableExtra("data"));
        ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
        rl_active=(RelativeLayout) findViewById(R.id.rl_active);
        rl_active.setOnClickListener(this);
        rl_tianjia = (RelativeLayout) findViewById(R.id.rl_tianjia);
        rl_tianjia.setOnClickListener(this);
        rl_adress = (LinearLayout) findViewById(R.id.rl_adress);
        rl_adress.setOnClickListener(this);
        rl_kd = (RelativeLayout) findViewById(R.id.rl_kd);
        rl_kd.setOnClickListener(this);
        mLoadView = (LoadView) findViewById(R.id.mLoadView);
        MsgUtil.LogTag("mLoadView=" + mLoadView);

        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_adress = (TextView) findViewById(R.id.tv_adress);
        tv_ss1 = (TextView) findViewById(R.id.tv_ss1);
        tv_ss3 = (TextView) findViewById(R.id.tv_ss3);
        tv_buy = (TextView) findViewById(R.id.tv_buy);
        tv_free = (TextView) findViewById(R.id.tv_free);
        mlistview = (NoScrollListView) findViewById(R.id.mylistview);

        tv_buy.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent;
        switch (v.getId()) {

            // Both address screens are started with REQUEST_BUY_DINGDAN so onActivityResult can
            // apply their answer.
            case R.id.rl_adress:
                intent = new Intent(this, MyAdressActivity.class);
                startActivityForResult(intent, ConstantUtil.REQUEST_BUY_DINGDAN);
                break;
            case R.id.tv_buy:
                // isShow is false until an address is known, so no payment dialog opens without a
                // delivery address.
                if (!isShow) {
                    MsgUtil.ToastShort("缺少地址信息");
                } else {
                    // The dialog is built once and reused; this activity is both its listener and
                    // its context.
                    if (payDialog == null) {
                        payDialog = new PayDialog(this, this);
                        payDialog.setOnPayListener(this);
                    }
                    payDialog.show();
                }
                break;
            case R.id.rl_tianjia:
                intent = new Intent(this, AdressActivity.class);
                intent.putExtra("type", 2);
                startActivityForResult(intent, ConstantUtil.REQUEST_BUY_DINGDAN);
                break;

            case R.id.rl_active:
            	// The promotion window is built lazily on first tap and anchored to ll_parent.
            	if (shoppingActiveWindow == null) {
            		shoppingActiveWindow = new ShoppingActiveWindow(ll_parent , this);
				}
            	shoppingActiveWindow.show();
            	
            	break;
            default:
                break;
        }
    }

    // sort: 1 telecom pay, 2 Alipay, 3 WeChat pay
    @Override
    public void pay(int type) {
        if (type == 1) {

            ClickNum++;

            sort = 1;
            getsate(1);
        } else if (type == 2) {
            if (isWXAppInstalled()) {
                ClickNum++;
                sort = 3;
                getsate(3);
            } else {
                MsgUtil.ToastShort("请先安装微信，谢谢");
            }
        } else if (type == 3   ) {

            ClickNum++;
            sort = 2;
            getsate(2);

        }

    }

    private HttpTaskHandler mqueryHandler = new HttpTaskHandler() {

        @Override
        public void onPreExecute() {

        }

        @Override
        public void onProgressUpdate(Integer... progress) {
        }

        // State "1" from canPay means paying is refused and the server memo is shown; any other
        // state sends the pay request for the channel saved in sort, with anything other than 2 or
        // 3 taken as telecom pay.
        @Override
        public void onPostExecute(JsonResult result) {
            if (result.isSucess()) {
                JsonstateResult mresult = (JsonstateResult) result;
                if (mresult.getData() != null) {
                    jsonStateData = mresult.getData();
                    if ("1".equals(jsonStateData.getState())) {
                        MsgUtil.ToastShort(jsonStateData.getMemo());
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
                MsgUtil.ToastShort(result.getMessage());
            }

        }

    };

    /**
     * Asks /shch/order/canPay whether the given channel may be used now; the answer arrives in
     * mqueryHandler.
     */
    private void getsate(int type) {
        List<NameValuePair> queryList = new ArrayList<>();
        queryList.add(new BasicNameValuePair("type", type + ""));

        HttpRequestTask conversationTask = new HttpRequestTask(mqueryHandler);
        conversationTask.setObjClass(JsonstateResult.class);
        conversationTask
                .execute(new TaskParameters("/shch/order/canPay", queryList));
    }

    private HttpTaskHandler telecompayqueryHandler = new HttpTaskHandler() {

        @Override
        public void onPreExecute() {

        }

        @Override
        public void onProgressUpdate(Integer... progress) {
        }

        // On success the returned URL is opened with a VIEW intent, so the telecom payment
        // continues outside this app; a missing data block ends without a message.
        @Override
        public void onPostExecute(JsonResult result) {
            if (result.isSucess()) {
                JsonTelecomPayResult payresult = (JsonTelecomPayResult) result;
                if (payresult.getData().getDx_data() != null) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(payresult.getData()
                            .getDx_data().getUrl());
                    intent.setData(content_url);
                    startActivity(intent);
                }

            } else {
                MsgUtil.ToastShort(result.getMessage());
            }

        }

    };

    /**
     * Guard order matters: a repeat (ClickNum above 2) is refused first; a missing token undoes
     * this attempt's increment, fetches a new token and asks the user to retry, so the next tap
     * again reaches ClickNum 2.
     */
    private void getTelecompayinformation() {
        if (ClickNum > 2) {
            MsgUtil.ToastShort("对不起，订单不能重复提交，请返回上一页面");

        } else if (tokendata == null) {
            ClickNum--;
            getToken();
            MsgUtil.ToastShort("网络异常，请稍后再试");
        } else {
            List<NameValuePair> queryList = new ArrayList<>();
            queryList.add(new BasicNameValuePair("token", tokendata.getToken()));
            queryList.add(new BasicNameValuePair("type", "2"));
            // mAdressData keeps an empty id until an address screen returns one, so the first
            // loaded address is used instead; that fallback needs adressData to hold at least one
            // entry.
            if (!TextUtils.isEmpty(mAdressData.getId())) {
                queryList.add(new BasicNameValuePair("selectAddressID",
                        mAdressData.getId()));
            } else {
                queryList.add(new BasicNameValuePair("selectAddressID",
                        adressData.get(0).getId()));
            }
            queryList.add(new BasicNameValuePair("cartids", id));
            HttpRequestTask conversationTask = new HttpRequestTask(
                    telecompayqueryHandler);
            conversationTask.setObjClass(JsonTelecomPayResult.class);
            conversationTask.execute(new TaskParameters(
                    "/shch/order/pay", queryList));

        }

    }

    private HttpTaskHandler alipayqueryHandler = new HttpTaskHandler() {

        @Override
        public void onPreExecute() {

        }

        @Override
        public void onProgressUpdate(Integer... progress) {
        }

        @Override
        public void onPostExecute(JsonResult result) {
            // Saves the signed order string from the server into orderInfo and marks
            // HApplication.isPay before starting the Alipay SDK.
            if (result.isSucess()) {
                JsonAliPayResult payresult = (JsonAliPayResult) result;
                if (payresult.getData().getZfb_data() != null) {
                    jsonAlipay = payresult.getData().getZfb_data();
                    HApplication.isPay = true;
                    orderInfo = jsonAlipay.getOrderInfo();
                    Alipay();

                }

            } else {
                MsgUtil.ToastShort(result.getMessage());
            }

        }

    };

    /**
     * Same guards and request as getTelecompayinformation, but the answer is parsed as
     * JsonAliPayResult and handled by alipayqueryHandler.
     */
    private void getAlipayinformation() {
        if (ClickNum > 2) {
            MsgUtil.ToastShort("对不起，订单不能重复提交，请返回上一页面");

        } else if (tokendata == null) {
            ClickNum--;
            getToken();
            MsgUtil.ToastShort("网络异常，请稍后再试");
        } else {
            List<NameValuePair> queryList = new ArrayList<>();
            queryList.add(new BasicNameValuePair("token", tokendata.getToken()));
            queryList.add(new BasicNameValuePair("type", "2"));
            if (!TextUtils.isEmpty(mAdressData.getId())) {
                queryList.add(new BasicNameValuePair("selectAddressID",
                        mAdressData.getId()));
            } else {
                queryList.add(new BasicNameValuePair("selectAddressID",
                        adressData.get(0).getId()));
            }
            queryList.add(new BasicNameValuePair("cartids", id));
            HttpRequestTask conversationTask = new HttpRequestTask(
                    alipayqueryHandler);
            conversationTask.setObjClass(JsonAliPayResult.class);
            conversationTask.execute(new TaskParameters(
                    "/shch/order/pay", queryList));

        }

    }
    /**
     * Signed Alipay order string; set by alipayqueryHandler just before Alipay() reads it on the
     * worker thread.
     */
    private String orderInfo;
    /**
     * payV2 blocks until the Alipay flow ends, so it runs on a new thread and hands its result map
     * to handler as a SDK_PAY_FLAG message.
     */
    private void Alipay()
    {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(BuyListActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);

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
     * Created without a Looper argument while the activity is built, so it runs on the main thread
     * where the toasts can be shown.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(BuyListActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(BuyListActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
    
    /**
     * Address picked on an address screen; starts empty so the pay methods fall back to the first
     * entry of adressData.
     */
    private JsonAdressData mAdressData = new JsonAdressData();
    private HttpTaskHandler getTokenTaskHandler = new HttpTaskHandler() {

        @Override
        public void onPreExecute() {

        }

        @Override
        public void onProgressUpdate(Integer... progress) {

        }

        // Dismisses any loading dialog; on failure tokendata stays null, which the pay methods
        // detect and answer by asking again.
        @Override
        public void onPostExecute(JsonResult result) {
            Tools.disShowDialog();
            if (result.isSucess()) {
                JsonTokenResult jsonToken = (JsonTokenResult) result;
                if (jsonToken.getData() != null) {
                    tokendata = jsonToken.getData();

                }
            }
        }

    };


    private List<JsonAdressData> adressData = new ArrayList<JsonAdressData>();

    /**
     * Fetches a one-use order token from /shch/order/getToken; every pay request sends it.
     */
    public void getToken() {
        List<NameValuePair> list = new ArrayList<>();

        HttpRequestTask requestTask = new HttpRequestTask(getTokenTaskHandler);
        requestTask.setObjClass(JsonTokenResult.class);
        requestTask.execute(new TaskParameters("/shch/order/getToken", list));
    }

    /**
     * Set by onResume so only that reload of the address list shows a loading dialog; cleared once
     * used.
     */
    private boolean isSelect = false;

    public void getAdress() {
        List<NameValuePair> list = new ArrayList<>();

        HttpRequestTask requestTask = new HttpRequestTask(getAdressTaskHandler);
        requestTask.setObjClass(JsonAdressResult.class);
        requestTask.execute(new TaskParameters("/shch/product/addressList", list));
    }

    /**
     * Replaces the whole address list on success and calls initPlan; a failed request puts the
     * load view into its network error state.
     */
    private HttpTaskHandler getAdressTaskHandler = new HttpTaskHandler() {

        @Override
        public void onPreExecute() {
            if (isSelect) {
                isSelect = false;
                Tools.showLoading(BuyListActivity.this);
            }
        }

        @Override
        public void onProgressUpdate(Integer... progress) {

        }

        @Override
        public void onPostExecute(JsonResult result) {
            Tools.disShowDialog();
            if (result.isSucess()) {
                JsonAdressResult jsonAdressResult = (JsonAdressResult) result;
                if (jsonAdressResult.getData() != null) {
                    adressData.clear();
                    adressData.addAll(jsonAdressResult.getData());
                    initPlan();

                }
            } else {
                mLoadView.errorNet();
                MsgUtil.ToastShort(result.getMessage());
            }
        }

    };

    private double monney = 0;

    /**
     * Rebuilds everything from setMapBean on each call, resetting id, data and monney first so
     * repeated address loads do not add items twice. The total is the sum of count times price
     * through add: 2 × "12.50" plus 1 × "3.00" gives 28.0. The shipping fee is added later, when
     * kuaidiFee's response arrives.
     */
    private void initPlan() {
        id = "";
        data.clear();
        monney = 0;
        datamap = setMapBean.getData();
        for (Map.Entry<Integer, JsonShoppingCartData> entry : datamap
                .entrySet()) {
            data.add(entry.getValue());
            id = id + entry.getValue().getId() + ",";
            int count = entry.getValue().getBuyCount();
            double Price = Double.parseDouble(entry.getValue().getNowPrice());

            double pricess = count * Price;
            monney = BuyListActivity.add(monney, pricess);

        }
        kuaidiFee();
        tv_ss1.setText(data.size() + "");
        mlistview.setAdapter(new Myadapter());

        // Only the first address in the list is displayed here; a picked address replaces it in
        // onActivityResult.
        if (adressData != null && adressData.size() > 0) {
            isShow = true;
            rl_tianjia.setVisibility(View.GONE);
            rl_adress.setVisibility(View.VISIBLE);
            tv_name.setText("收货人 " + adressData.get(0).getName());
            tv_phone.setText(adressData.get(0).getMobile());
            if (!TextUtils.isEmpty(adressData.get(0).getPcadetail())) {
                tv_adress.setText(adressData.get(0).getPcadetail()
                        + adressData.get(0).getAddrass());
            } else {
                tv_adress.setText(adressData.get(0).getAddrass());
            }
            mLoadView.loadComplete();

        } else {
            mLoadView.loadComplete();

        }

    }

    private HttpTaskHandler kuaidiFeeHandler = new HttpTaskHandler() {

        @Override
        public void onPreExecute() {

        }

        @Override
        public void onProgressUpdate(Integer... progress) {
        }

        // Adds the fee to the item total with plain double addition and shows both with two
        // decimals: a total of 28.0 and a fee of "6" show "￥34.00" and "快递 ￥6.00". A null fee
        // keeps the previous fee value.
        @Override
        public void onPostExecute(JsonResult result) {
            if (result.isSucess()) {
                KuaidiFreeResult kuaidiFreeResult = (KuaidiFreeResult) result;
                if (kuaidiFreeResult.getData() != null) {
                    kuaidiFreeData = kuaidiFreeResult.getData();
                    if(kuaidiFreeData.getFee()!=null){
                        fee = Double.parseDouble(kuaidiFreeData.getFee());
                    }
                    monney = monney + fee;
                    tv_ss3.setText("￥" + String.format("%.2f", monney));
                    tv_free.setText("快递 ￥" + String.format("%.2f", fee));
                }

            }

        }

    };

    /**
     * Requests the shipping fee from /shch/product/getExpress with no parameters; the answer is
     * handled in kuaidiFeeHandler.
     */
    private void kuaidiFee() {
        List<NameValuePair> list = new ArrayList<>();
        HttpRequestTask queryTask = new HttpRequestTask(kuaidiFeeHandler);
        queryTask.setObjClass(KuaidiFreeResult.class);
        queryTask
                .execute(new TaskParameters("/shch/product/getExpress", list));
    }
    
    /**
     * Lists the items of data; each row recycles its views through a ViewHolder stored as the
     * view's tag.
     */
    class Myadapter extends BaseAdapter {

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(BuyListActivity.this,
                        R.layout.item_order_buy, null);

                holder.iv_image = (ImageView) convertView
                        .findViewById(R.id.iv_image);
                holder.tv_name = (TextView) convertView
                        .findViewById(R.id.tv_name);
                holder.tv_money = (TextView) convertView
                        .findViewById(R.id.tv_monney);
                holder.tv_numbers = (TextView) convertView
                        .findViewById(R.id.tv_numbers);
                holder.tv_classify = (TextView) convertView
                        .findViewById(R.id.tv_classify);
                holder.tv_keduihuan = (TextView) convertView
                        .findViewById(R.id.tv_keduihuan);
                holder.tv_manelifan = (TextView) convertView
                        .findViewById(R.id.tv_manelifan);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ImageLoader.display(HApplication.BASE_PICTUREN_URL
                            + data.get(position).getProductPicture(),
                    holder.iv_image, R.mipmap.default_image1,
                    R.mipmap.failed_image1, 70, 70);
            holder.tv_name.setText(data.get(position).getProductName());
            holder.tv_classify.setText(data.get(position).getSpecdesc());
            holder.tv_money.setText("￥" + data.get(position).getNowPrice());
            holder.tv_numbers.setText("×" + data.get(position).getBuyCount());
            // Visibility is set on both branches because a recycled row may still show the
            // previous item's coupon or activity text.
            if (!TextUtils.isEmpty(data.get(position).getCouponPrint())) {
                holder.tv_keduihuan.setVisibility(View.VISIBLE);
                holder.tv_keduihuan.setText(data.get(position).getCouponPrint());
            } else {
                holder.tv_keduihuan.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(data.get(position).getActivtystr())) {
                holder.tv_manelifan.setVisibility(View.VISIBLE);
                holder.tv_manelifan
                        .setText(data.get(position).getActivtystr());
            } else {
                holder.tv_manelifan.setVisibility(View.GONE);
            }

            return convertView;
        }

    }

    /**
     * Holds the row's views so getView looks them up only once, when a row is first inflated.
     */
    private class ViewHolder {
        ImageView iv_image;
        TextView tv_name;
        TextView tv_money;
        TextView tv_numbers;
        TextView tv_classify;
        TextView tv_keduihuan;
        TextView tv_manelifan;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case ConstantUtil.REQUEST_BUY_DINGDAN:
                // Only result code 118 carries an address answer. Type 2 puts the returned address
                // on screen right away without a reload; any other type sets isShow and reloads
                // the list, which then shows its first entry.
                if (resultCode == 118) {

                    Select = data.getIntExtra("type", 0);
                    if (Select == 2) {
                        mAdressData = (JsonAdressData) data
                                .getSerializableExtra("mdata");
                        tv_name.setText("收货人 " + mAdressData.getName());
                        tv_phone.setText(mAdressData.getMobile());
                        if (!TextUtils.isEmpty(mAdressData.getPcadetail())) {
                            tv_adress.setText(mAdressData.getPcadetail()
                                    + mAdressData.getAddrass());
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

    private HttpTaskHandler queryHandler = new HttpTaskHandler() {

        @Override
        public void onPreExecute() {

        }

        @Override
        public void onProgressUpdate(Integer... progress) {
        }

        // Saves the prepay id under "Prepayid" in the private "WX_SP" preferences and marks
        // HApplication.isPay before handing the order to WeChat.
        @Override
        public void onPostExecute(JsonResult result) {
            if (result.isSucess()) {
                JsonWxPayResult payresult = (JsonWxPayResult) result;
                if (payresult.getData().getWx_data() != null) {
                    myData = payresult.getData().getWx_data();
                    HApplication.isPay = true;
                    SharedPreferences WxSp = getSharedPreferences("WX_SP",
                            MODE_PRIVATE);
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

    /**
     * Same guards as the other pay methods; it sends "type" 3 and parses the answer as
     * JsonWxPayResult for queryHandler.
     */
    private void WxPayInformation() {
        if (ClickNum > 2) {
            MsgUtil.ToastShort("对不起，订单不能重复提交，请返回上一页面");

        } else if (tokendata == null) {
            ClickNum--;
            getToken();
            MsgUtil.ToastShort("网络异常，请稍后再试");
        } else {
            List<NameValuePair> queryList = new ArrayList<>();
            queryList.add(new BasicNameValuePair("token", tokendata.getToken()));
            queryList.add(new BasicNameValuePair("type", "3"));
            if (!TextUtils.isEmpty(mAdressData.getId())) {
                queryList.add(new BasicNameValuePair("selectAddressID",
                        mAdressData.getId()));
            } else {
                queryList.add(new BasicNameValuePair("selectAddressID",
                        adressData.get(0).getId()));
            }
            queryList.add(new BasicNameValuePair("cartids", id));
            HttpRequestTask conversationTask = new HttpRequestTask(queryHandler);
            conversationTask.setObjClass(JsonWxPayResult.class);
            conversationTask.execute(new TaskParameters(
                    "/shch/order/pay", queryList));

        }

    }

    /**
     * Copies the server-signed fields into a PayReq unchanged; WeChat checks the signature, so
     * none of these values may be changed here.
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

    /**
     * Adds through BigDecimal built from each value's decimal string, so 0.1 plus 0.2 gives 0.3,
     * not the 0.30000000000000004 that double addition gives; a null argument throws on toString.
     */
    public static Double add(Double v1, Double v2) {
        BigDecimal b1 = new BigDecimal(v1.toString());

        BigDecimal b2 = new BigDecimal(v2.toString());

        return b1.add(b2).doubleValue();

    }

}
