/*
 * Runs an order confirmation screen for buying one product, then pays for it through a telecom
 * URL, Alipay or WeChat. The product, quantity and unit price come from the launching Intent.
 * Three requests then run on their own: the seller's express fee, an order token and the user's
 * address list; the fee and address replies together fill in the payable total. Tapping buy opens
 * PayDialog, or goes straight to the pay check when the total is zero. The check at
 * /shch/order/canPay sends control, by the shared sort field, to one of three builders that post
 * the same order fields to /shch/order/pay.
 */
package com.dorvinor.health.android.activity.activity4;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.MyOrderActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.activityv3.AdressActivity;
import com.dorvinor.health.android.activity.activityv3.MyAdressActivity;
import com.dorvinor.health.android.dialog.PayDialog;
import com.dorvinor.health.android.dialog.ShoppingActiveWindow;
import com.dorvinor.health.android.entity.JsonAdressData;
import com.dorvinor.health.android.entity.JsonAliPayResult;
import com.dorvinor.health.android.entity.JsonAlipay;
import com.dorvinor.health.android.entity.JsonGoodsDetailsData;
import com.dorvinor.health.android.entity.JsonTelecomPayResult;
import com.dorvinor.health.android.entity.JsonTokenData;
import com.dorvinor.health.android.entity.JsonWxPayResult;
import com.dorvinor.health.android.entity.electricity.JsonAllGoodsData;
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
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.Tools;
import com.dorvinor.health.android.utils.alipay.PayResult;
import com.dorvinor.health.android.view.LoadView;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FirstPageBuyActivity extends BaseActivity implements View.OnClickListener, PayDialog.OnPayListener {
    private ImageView iv_back, ima_yiqi;
    private TextView tv_name, tv_phone, tv_adress, tv_yiqiname, tv_buy, tv_shuoming,
            tv_monney, tv_numbers, tv_size, tv_kuaidi_fee, tv_classify, tv_keduihuan, tv_manelifan, tv_ss3;
    private RelativeLayout rl_tianjia, rl_ticket, rl_active;
    private LinearLayout rl_adress, ll_parent;
    private LoadView mLoadView;
    private PayDialog payDialog;
    private ShoppingActiveWindow shoppingActiveWindow;
    private Intent intent;
    /**
     * Holds the "type" extra returned by the address screens; 2 means one address was picked and
     * sent back whole, and any other value reloads the list.
     */
    private int Select;
    /**
     * Product from the "data" extra; the fee request, the order builders and initPlan all read it.
     */
    private JsonAllGoodsData mgoodsData;
    private JsonGoodsDetailsData activeData;
    /**
     * Set once an address is on screen; the buy button refuses while it is false.
     */
    private boolean isShow = false;
    /**
     * Starts non-null and is replaced only when the fee reply carries data.
     */
    private KuaidiFreeData kuaidiFreeData = new KuaidiFreeData();
    /**
     * Chosen coupon ids, replaced by the ticket chooser's result and sent as a comma-joined
     * couponids parameter.
     */
    private List<String> ticketId = new ArrayList<>();

    private JsonStateData jsonStateData;
    /**
     * Parsed from the "numbers" String extra, so a missing or non-numeric extra makes
     * Integer.parseInt throw while the screen is created.
     */
    private int numbers;
    /**
     * Unit price times quantity, set in initPlan; still 0 if the fee reply arrives first.
     */
    private double allPrice;
    /**
     * Value of the chosen coupons as reported by the ticket chooser; compared against kedikouMoney
     * before buying.
     */
    private double ticketMoney;
    /**
     * Multiplier string from the ticket chooser, applied to kedikouMoney when the total is
     * recomputed.
     */
    private String servicerate;
    private double kuaidiFee;
    /**
     * Amount shown in tv_ss3; when it is exactly 0 the buy button skips the pay dialog.
     */
    private double totalPrice;
    private ArrayList<String> ticketList = new ArrayList<>();
    /**
     * Set only for products with a gift ID: allPrice rounded to two decimals, the amount the
     * chosen coupons must cover.
     */
    private double kedikouMoney;
    private int sort;  //1为电信，2为支付宝，3为微信
    private TextView tv_kedikou, tv_active_name, tv_active_content, tv_jiage, tv_quan_money;
    /**
     * Starts at 1 and is raised once per payment choice. The order builders refuse when it is
     * above 2, so only the first choice in this screen's life gets an order sent: first choice 1→2
     * passes, second 2→3 is refused. A refused or failed pay check gives its count back.
     */
    private int ClickNum = 1;  //预防重复提交
    /**
     * price is the unit price string from the "price" extra; initPlan parses it with
     * Double.parseDouble.
     */
    private String activityType, price;


    /**
     * Handles the express fee reply. A non-empty remark is shown in place of the fee text. A
     * missing fee closes the screen in either branch, so kuaidiFee is only parsed from a non-empty
     * value.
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
                KuaidiFreeResult kuaidiFreeResult = (KuaidiFreeResult) result;
                if (kuaidiFreeResult.getData() != null) {
                    kuaidiFreeData = kuaidiFreeResult.getData();
                    if (!TextUtils.isEmpty(kuaidiFreeData.getRemark())) {
                        tv_kuaidi_fee.setText(kuaidiFreeData.getRemark());
                        if (TextUtils.isEmpty(kuaidiFreeData.getFee())) {
                            MsgUtil.ToastShort("抱歉，系统快递费出错！");
                            finish();
                            return;
                        }
                        // Double.parseDouble throws on a non-numeric fee string; nothing here
                        // catches it.
                        kuaidiFee = Double.parseDouble(kuaidiFreeData.getFee());
                    } else {
                        if (TextUtils.isEmpty(kuaidiFreeData.getFee())) {
                            MsgUtil.ToastShort("抱歉，系统快递费出错！");
                            finish();
                            return;
                        }
                        kuaidiFee = Double.parseDouble(kuaidiFreeData.getFee());
                        tv_kuaidi_fee.setText("快递 ￥" + String.format("%.2f", kuaidiFee));
                    }
                    MsgUtil.LogTag("kuaidiFee............." + kuaidiFee);
                    // The fee and address requests race, and initPlan also writes the total;
                    // whichever finishes last includes the fee. Example: price "12.50", numbers 2
                    // gives allPrice 25.0; with fee "8" the total becomes 33.00. Gift products
                    // skip this, because their total comes from the ticket result.
                    if (TextUtils.isEmpty(mgoodsData.getGiftID())) {
                        tv_ss3.setText("¥" + String.format("%.2f", allPrice + kuaidiFee));
                        totalPrice = allPrice + kuaidiFee;
                    }
                }
            }
        }
    };

    @Override
    protected void onResume() {
        // HApplication.isChange is a one-shot flag: it is cleared here, and the address list is
        // reloaded with a loading dialog, since isSelect makes the address handler's onPreExecute
        // show one.
        super.onResume();
        if (HApplication.isChange) {
            HApplication.isChange = false;
            isSelect = true;
            getAdress();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_new);
        // The WeChat API object must exist before isWXAppInstalled or sendPayReq run; both use it.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        //将该app注册到微信
        api.registerApp("YOUR_WX_APP_ID");
        // initView must come first, because it fills mgoodsData, price and numbers, which initPlan
        // reads when the address reply lands; getToken fills tokendata for the order builders.
        initView();
        getToken();
        getAdress();
    }

    private void initView() {
        numbers = Integer.parseInt(getIntent().getStringExtra("numbers"));
        mgoodsData = (JsonAllGoodsData) getIntent().getSerializableExtra("data");
        price = getIntent().getStringExtra("price");
        // Controls whether the activity rows and text in initPlan may become visible.
        openActition = getIntent().getBooleanExtra("openActition", false);
        ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
        rl_ticket = (RelativeLayout) findViewById(R.id.rl_ticket);
        rl_ticket.setOnClickListener(this);
        rl_active = (RelativeLayout) findViewById(R.id.rl_active);
        rl_active.setOnClickListener(this);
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
        tv_ss3 = (TextView) findViewById(R.id.tv_ss3);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_adress = (TextView) findViewById(R.id.tv_adress);
        ima_yiqi = (ImageView) findViewById(R.id.ima_yiqi);
        tv_yiqiname = (TextView) findViewById(R.id.tv_yiqiname);
        tv_buy = (TextView) findViewById(R.id.tv_buy);
        tv_kuaidi_fee = (TextView) findViewById(R.id.tv_kuaidi_fee);
        tv_monney = (TextView) findViewById(R.id.tv_monney);
        tv_numbers = (TextView) findViewById(R.id.tv_numbers);
        tv_classify = (TextView) findViewById(R.id.tv_classify);
        tv_keduihuan = (TextView) findViewById(R.id.tv_keduihuan);
        tv_manelifan = (TextView) findViewById(R.id.tv_manelifan);
        tv_kedikou = (TextView) findViewById(R.id.tv_kedikou);
        tv_active_name = (TextView) findViewById(R.id.tv_active_name);
        tv_active_content = (TextView) findViewById(R.id.tv_active_content);
        tv_quan_money = (TextView) findViewById(R.id.tv_quan_money);
        // Shows zero coupon value until the ticket chooser returns.
        tv_quan_money.setText("0");
        // Sent from here so that mgoodsData, whose seller ID the request carries, is already read
        // from the Intent.
        kuaidiFee();
        tv_buy.setOnClickListener(this);
    }

    /**
     * Posts the seller ID to /shch/product/getExpress; kuaidiFeeHandler reads the reply as a
     * KuaidiFreeResult.
     */
    private void kuaidiFee() {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        HttpRequestTask queryTask = new HttpRequestTask(kuaidiFeeHandler);
        queryTask.setObjClass(KuaidiFreeResult.class);
        MsgUtil.LogTag("mgoodsData.getSellerId()............" + mgoodsData.getSellerId());
        list.add(new BasicNameValuePair("sellerId", mgoodsData.getSellerId()));
        queryTask.execute(new TaskParameters[]{new TaskParameters("/shch/product/getExpress", list)});
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_adress:
                Intent intent = new Intent(this, MyAdressActivity.class);
                // Both address entries share REQUEST_BUY_DINGDAN; onActivityResult tells the
                // outcomes apart by resultCode 118 and the "type" extra.
                startActivityForResult(intent, ConstantUtil.REQUEST_BUY_DINGDAN);
                break;
            case R.id.tv_buy:
                if (!isShow) {
                    MsgUtil.ToastShort("缺少地址信息");
                    break;
                }
                // Only gift products set kedikouMoney above zero, and their coupons must cover it.
                // Example: kedikouMoney 25.00 with ticketMoney 20 shows the shortage toast and
                // stops.
                if (kedikouMoney > 0) {
                    if (ticketMoney < kedikouMoney) {
                        MsgUtil.ToastShort("卡券金额不足，请选择卡券!");
                        break;
                    }
                }
                // A zero total goes straight to the pay check with type 2. sort and ClickNum are
                // left as they are, so the route after the check follows the current sort, which
                // is 0 at first and so falls to the telecom builder.
                if (totalPrice == 0) {
                    getsate(2);
                    break;
                }
                // Built once on first use and reused on later taps, with this screen as its pay
                // listener.
                if (payDialog == null) {
                    payDialog = new PayDialog(this, this, false, true);
                    payDialog.setOnPayListener(this);
                }
                payDialog.show();
                break;
            case R.id.rl_tianjia:
                Intent intent2 = new Intent(this, AdressActivity.class);
                intent2.putExtra("type", 2);
                startActivityForResult(intent2, ConstantUtil.REQUEST_BUY_DINGDAN);
                break;
            case R.id.tv_shuoming:
                startActivity(new Intent(this, TicketAndActionActivity.class).putExtra("type2", "0117").putExtra("title", "购物须知"));
                break;
            case R.id.rl_ticket:
                Intent intent3 = new Intent(FirstPageBuyActivity.this, TicketChooseActivity.class);
                intent3.putExtra("money", allPrice);
                // The current coupon ids and selected amount go to the chooser along with the
                // goods price and seller ID.
                intent3.putExtra("ticketList", (Serializable) ticketId);
                intent3.putExtra("sellerId", mgoodsData.getSellerId());
                intent3.putExtra("selectMoney", ticketMoney);
                MsgUtil.LogTag("mgoodsData.getSellerId()....=" + mgoodsData.getSellerId());
                startActivityForResult(intent3, ConstantUtil.SHOPPING_TICKET_CHOOSE);
                break;
            case R.id.rl_active:
                startActivity(new Intent(this, TicketAndActionActivity.class).putExtra("type2", "0112").putExtra("title", "活动说明"));
                break;
        }

    }

    /**
     * Maps the dialog's choice onto sort: 1 gives telecom (sort 1), 2 gives WeChat (sort 3) and 3
     * gives Alipay (sort 2). Each accepted choice raises ClickNum before the pay check.
     */
    @Override
    public void pay(int type) {
        if (type == 1) {
            sort = 1;
            ClickNum++;
            getsate(1);
        } else if (type == 2) {
            if (isWXAppInstalled()) {
                ClickNum++;
                sort = 3;
                getsate(3);
            } else {
                // Without WeChat installed, neither ClickNum nor sort changes and no request is
                // sent.
                MsgUtil.ToastShort("请先安装微信，谢谢");
            }
        } else if (type == 3) {
            ClickNum++;
            sort = 2;
            getsate(2);
        }
    }

    /**
     * Posts the pay type to /shch/order/canPay; mqueryHandler reads the reply as a JsonstateResult
     * and picks the next step.
     */
    private void getsate(int type) {
        List<NameValuePair> queryList = new ArrayList<>();
        queryList.add(new BasicNameValuePair("type", "" + type));
        HttpRequestTask conversationTask = new HttpRequestTask(mqueryHandler);
        conversationTask.setObjClass(JsonstateResult.class);
        conversationTask.execute(new TaskParameters[]{new TaskParameters("/shch/order/canPay", queryList)});
    }

    private HttpTaskHandler mqueryHandler = new HttpTaskHandler() {

        @Override
        public void onPreExecute() {

        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        // State "1" allows payment, and sort then selects the builder; any other value sends back
        // that click count and shows the server memo. A success reply with no data does nothing.
        @Override
        public void onPostExecute(JsonResult result) {
            if (result.isSucess()) {
                JsonstateResult mresult = (JsonstateResult) result;
                if (mresult.getData() != null) {
                    jsonStateData = mresult.getData();
                    if (!"1".equals(jsonStateData.getState())) {
                        if (ClickNum > 1) {
                            ClickNum--;
                        }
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
                if (ClickNum > 1) {
                    ClickNum--;
                }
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

        // A non-empty message means the server ended the flow, so the order list opens and this
        // screen closes. Otherwise the dx_data URL opens in a viewer through ACTION_VIEW and this
        // screen stays open.
        @Override
        public void onPostExecute(JsonResult result) {
            if (result.isSucess()) {
                JsonTelecomPayResult payresult = (JsonTelecomPayResult) result;
                if (!TextUtils.isEmpty(payresult.getMessage())) {
                    MsgUtil.ToastShort(payresult.getMessage());
                    FirstPageBuyActivity.this.startActivity(new Intent(FirstPageBuyActivity.this, MyOrderActivity.class));
                    FirstPageBuyActivity.this.finish();
                } else if (payresult.getData().getDx_data() != null) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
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
     * Reads tokendata, which getTokenTaskHandler sets; that handler closes the screen when no
     * token arrives.
     */
    private void getTelecompayinformation() {
        if (ClickNum > 2) {
            MsgUtil.ToastShort("对不起，订单不能重复提交，请返回上一页面");
        } else {
            List<NameValuePair> queryList = new ArrayList<>();
            queryList.add(new BasicNameValuePair("token", tokendata.getToken()));
            queryList.add(new BasicNameValuePair("type", "1"));
            // An address picked in the address screen wins. mAdressData starts empty, so without a
            // pick the first entry of the loaded list is sent.
            if (!TextUtils.isEmpty(mAdressData.getId())) {
                queryList.add(new BasicNameValuePair("selectAddressID", mAdressData.getId()));
            } else {
                queryList.add(new BasicNameValuePair("selectAddressID", adressData.get(0).getId()));
            }
            queryList.add(new BasicNameValuePair("productID", mgoodsData.getId()));
            // Like the Alipay and WeChat builders, this one sends buyCount and leaves specID empty.
            queryList.add(new BasicNameValuePair("buyCount", numbers + ""));
            queryList.add(new BasicNameValuePair("specID", ""));

            String ticketIds = "";
            // Coupon ids are joined with commas and the last comma is cut off: ids a and b give
            // "a,b," and then "a,b". The size check means substring never runs on an empty string,
            // and the null check covers a chooser result with no list.
            if (ticketId != null && ticketId.size() > 0) {
                for (int i = 0; i < ticketId.size(); i++) {
                    ticketIds += ticketId.get(i) + ",";
                }
                MsgUtil.LogTag("ticketIds....." + ticketIds);
                queryList.add(new BasicNameValuePair("couponids", ticketIds.substring(0, ticketIds.length() - 1)));
            }
            HttpRequestTask conversationTask = new HttpRequestTask(telecompayqueryHandler);
            conversationTask.setObjClass(JsonTelecomPayResult.class);
            conversationTask.execute(new TaskParameters[]{new TaskParameters("/shch/order/pay", queryList)});
        }
    }

    private HttpTaskHandler alipayqueryHandler = new HttpTaskHandler() {

        @Override
        public void onPreExecute() {

        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        // On an Alipay order string, HApplication.isPay is set and the stored orderInfo is handed
        // to Alipay(); a non-empty message ends the flow at the order list instead.
        @Override
        public void onPostExecute(JsonResult result) {
            if (result.isSucess()) {
                JsonAliPayResult payresult = (JsonAliPayResult) result;
                if (!TextUtils.isEmpty(payresult.getMessage())) {
                    MsgUtil.ToastShort(payresult.getMessage());
                    FirstPageBuyActivity.this.startActivity(new Intent(FirstPageBuyActivity.this, MyOrderActivity.class));
                    FirstPageBuyActivity.this.finish();
                } else if (payresult.getData().getZfb_data() != null) {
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

    private void getAlipayinformation() {
        if (ClickNum > 2) {
            MsgUtil.ToastShort("对不起，订单不能重复提交，请返回上一页面");
        } else {
            List<NameValuePair> queryList = new ArrayList<>();
            queryList.add(new BasicNameValuePair("token", tokendata.getToken()));
            queryList.add(new BasicNameValuePair("type", "2"));
            if (!TextUtils.isEmpty(mAdressData.getId())) {
                queryList.add(new BasicNameValuePair("selectAddressID", mAdressData.getId()));
            } else {
                queryList.add(new BasicNameValuePair("selectAddressID", adressData.get(0).getId()));
            }
            queryList.add(new BasicNameValuePair("productID", mgoodsData.getId()));
            queryList.add(new BasicNameValuePair("buyCount", numbers + ""));
            queryList.add(new BasicNameValuePair("specID", ""));
            String ticketIds = "";
            if (ticketId != null && ticketId.size() > 0) {
                for (int i = 0; i < ticketId.size(); i++) {
                    ticketIds += ticketId.get(i) + ",";
                }
                MsgUtil.LogTag("ticketIds....." + ticketIds);
                queryList.add(new BasicNameValuePair("couponids", ticketIds.substring(0, ticketIds.length() - 1)));
            }
            HttpRequestTask conversationTask = new HttpRequestTask(alipayqueryHandler);
            conversationTask.setObjClass(JsonAliPayResult.class);
            conversationTask.execute(new TaskParameters[]{new TaskParameters("/shch/order/pay", queryList)});
        }
    }

    /**
     * Tags the Alipay result message so handler can tell it from other messages.
     */
    private static final int SDK_PAY_FLAG = 1;
    private String orderInfo;

    /**
     * PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread, and its result
     * map is sent back through handler to the main thread.
     */
    private void Alipay() {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(FirstPageBuyActivity.this);
                // 调用支付接口，获取支付结果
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
     * Created with the no-argument constructor while the activity is built on the main thread, so
     * it runs on the main thread and may touch views. Status "9000" opens the order list with
     * statusType "1", any other status with "0", and both close this screen.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                /**
                 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                 **/
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Toast.makeText(FirstPageBuyActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        Intent waitSendIntent = new Intent(FirstPageBuyActivity.this, MyOrderActivity.class);
                        waitSendIntent.putExtra("statusType", "1");
                        startActivity(waitSendIntent);
                        finish();
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        Toast.makeText(FirstPageBuyActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        Intent waitPayIntent = new Intent(FirstPageBuyActivity.this, MyOrderActivity.class);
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
     * Asks /shch/order/getToken for an order token with no parameters; the reply is read as a
     * JsonTokenResult.
     */
    public void getToken() {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        HttpRequestTask requestTask = new HttpRequestTask(getTokenTaskHandler);
        requestTask.setObjClass(JsonTokenResult.class);
        requestTask.execute(new TaskParameters[]{new TaskParameters("/shch/order/getToken", list)});
    }

    private HttpTaskHandler getTokenTaskHandler = new HttpTaskHandler() {

        @Override
        public void onPreExecute() {
        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPostExecute(JsonResult result) {
            // Dismisses any loading dialog. If no token arrives, the screen closes.
            Tools.disShowDialog();
            if (result.isSucess()) {
                JsonTokenResult jsonToken = (JsonTokenResult) result;
                if (jsonToken.getData() != null) {
                    tokendata = jsonToken.getData();

                }
            }
            if (tokendata == null) {
                MsgUtil.ToastShort("抱歉，系统订单令牌出错！");
                finish();
            }
        }
    };

    /**
     * Order token sent with each /shch/order/pay request; stays null until the token reply
     * succeeds.
     */
    private JsonTokenData tokendata;

    private JsonAlipay jsonAlipay;
    /**
     * Starts as an empty object so the builders can test getId() without a null check; replaced
     * when an address screen returns type 2.
     */
    private JsonAdressData mAdressData = new JsonAdressData();


    /**
     * Cleared and refilled in place by each address reply; entry 0 is the address shown and the
     * one used when none was picked.
     */
    private List<JsonAdressData> adressData = new ArrayList<>();
    /**
     * One-shot request for a loading dialog on the next address fetch; set in onResume and cleared
     * in onPreExecute.
     */
    private boolean isSelect = false;

    /**
     * Asks /shch/product/addressList for the user's addresses; getAdressTaskHandler reads the
     * reply as a JsonAdressResult.
     */
    public void getAdress() {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        HttpRequestTask requestTask = new HttpRequestTask(getAdressTaskHandler);
        requestTask.setObjClass(JsonAdressResult.class);
        requestTask.execute(new TaskParameters[]{new TaskParameters("/shch/product/addressList", list)});
    }

    private HttpTaskHandler getAdressTaskHandler = new HttpTaskHandler() {

        @Override
        public void onPreExecute() {
            if (isSelect) {
                isSelect = false;
                Tools.showLoading(FirstPageBuyActivity.this);
            }
        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        // A successful reply with data replaces the list and redraws the whole screen via
        // initPlan; a failed one puts the load view into its network-error state.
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


    /**
     * Redraws the product, prices, coupon and activity rows and the first address from current
     * fields; it runs after each address reply.
     */
    private void initPlan() {
        if (mgoodsData != null) {
            Glide.with(this).load(HApplication.BASE_PICTUREN_URL + mgoodsData.getPicture()).
                    placeholder(R.mipmap.login_undo).error(R.mipmap.login_undo).into(ima_yiqi);
            Log.e("buy", "First..iamage=" + HApplication.BASE_PICTUREN_URL + mgoodsData.getPicture());
            tv_yiqiname.setText(mgoodsData.getName());
            // Double.parseDouble throws if the price extra is missing or not numeric.
            allPrice = Double.parseDouble(price) * numbers;
            tv_monney.setText("¥" + price);
            if (!TextUtils.isEmpty(mgoodsData.getGiftID())) {
                rl_ticket.setVisibility(View.VISIBLE);
                // Locale.US keeps a dot as the decimal mark so the formatted text parses back.
                // Example: 19.9 × 3 is 59.699999999999996 as a double, formats to "59.70" and
                // becomes 59.7.
                kedikouMoney = Double.parseDouble(String.format(Locale.US, "%.2f", allPrice));
                tv_kedikou.setText(mgoodsData.getCouponPrint() + " ¥" + String.format("%.2f", allPrice));
            } else {
                // Non-gift total is goods plus express fee; gift products get their total only
                // from the ticket result.
                tv_ss3.setText("¥" + String.format("%.2f", allPrice + kuaidiFee));
                totalPrice = allPrice + kuaidiFee;
            }
            if (openActition && !TextUtils.isEmpty(mgoodsData.getActivtyKeyword())) {
                rl_active.setVisibility(View.VISIBLE);
                tv_active_name.setText(mgoodsData.getActivtystr());
                tv_active_content.setText(mgoodsData.getActivtyIntroduce());
            }

        }
        if (!TextUtils.isEmpty(mgoodsData.getCouponPrint())) {
            tv_keduihuan.setVisibility(View.VISIBLE);
            tv_keduihuan.setText(mgoodsData.getCouponPrint());
        }
        if (openActition && !TextUtils.isEmpty(mgoodsData.getActivtystr())) {
            tv_manelifan.setVisibility(View.VISIBLE);
            tv_manelifan.setText(mgoodsData.getActivtystr());
        }
        // With at least one address, the first is shown and buying is allowed; an empty list
        // leaves isShow false and the add-address row visible.
        if (adressData != null && adressData.size() > 0) {
            isShow = true;
            rl_tianjia.setVisibility(View.GONE);
            rl_adress.setVisibility(View.VISIBLE);
            tv_name.setText("收货人 " + adressData.get(0).getName());
            tv_phone.setText(adressData.get(0).getMobile());
            if (!TextUtils.isEmpty(adressData.get(0).getPcadetail())) {
                tv_adress.setText(adressData.get(0).getPcadetail() + "" + adressData.get(0).getAddrass());
            } else {
                tv_adress.setText(adressData.get(0).getAddrass());
            }
            if (mLoadView != null) {
                mLoadView.loadComplete();
            }
        } else {
            isShow = false;
            mLoadView.loadComplete();
        }
    }

    private IWXAPI api;

    private HttpTaskHandler queryHandler = new HttpTaskHandler() {

        @Override
        public void onPreExecute() {

        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        // On WeChat order data, sets HApplication.isPay, saves the prepay ID to the "WX_SP"
        // preferences under "Prepayid" (apply writes it in the background), and then sends the pay
        // request.
        @Override
        public void onPostExecute(JsonResult result) {
            if (result.isSucess()) {
                JsonWxPayResult payresult = (JsonWxPayResult) result;
                if (!TextUtils.isEmpty(payresult.getMessage())) {
                    MsgUtil.ToastShort(payresult.getMessage());
                    FirstPageBuyActivity.this.startActivity(new Intent(FirstPageBuyActivity.this, MyOrderActivity.class));
                    FirstPageBuyActivity.this.finish();
                } else if (payresult.getData().getWx_data() != null) {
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
    private OrderRes myData;

    /**
     * Sends the same fields as the other two builders with type "3"; the reply goes to
     * queryHandler.
     */
    private void WxPayInformation() {
        if (ClickNum > 2) {
            MsgUtil.ToastShort("对不起，订单不能重复提交，请返回上一页面");
        } else {
            List<NameValuePair> queryList = new ArrayList<>();
            queryList.add(new BasicNameValuePair("token", tokendata.getToken()));
            queryList.add(new BasicNameValuePair("type", "3"));
            if (!TextUtils.isEmpty(mAdressData.getId())) {
                queryList.add(new BasicNameValuePair("selectAddressID", mAdressData.getId()));
            } else {
                queryList.add(new BasicNameValuePair("selectAddressID", adressData.get(0).getId()));
            }
            queryList.add(new BasicNameValuePair("productID", mgoodsData.getId()));
            queryList.add(new BasicNameValuePair("buyCount", numbers + ""));
            queryList.add(new BasicNameValuePair("specID", ""));
            String ticketIds = "";
            if (ticketId != null && ticketId.size() > 0) {
                for (int i = 0; i < ticketId.size(); i++) {
                    ticketIds += ticketId.get(i) + ",";
                }
                MsgUtil.LogTag("ticketIds....." + ticketIds);
                queryList.add(new BasicNameValuePair("couponids", ticketIds.substring(0, ticketIds.length() - 1)));
            }
            HttpRequestTask conversationTask = new HttpRequestTask(queryHandler);
            conversationTask.setObjClass(JsonWxPayResult.class);
            conversationTask.execute(new TaskParameters[]{new TaskParameters("/shch/order/pay", queryList)});
        }
    }


    /**
     * Copies the server-signed fields into a PayReq unchanged and hands it to the WeChat API. The
     * screen then closes 1500 ms later through a Handler created on the main thread.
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
                // resultCode 118 comes back from the address screens. Type 2 shows the returned
                // address straight away without reloading and leaves isShow as it is; any other
                // type marks an address present and reloads the list.
                if (resultCode == 118) {
                    Select = data.getIntExtra("type", 0);
                    if (Select == 2) {
                        mAdressData = (JsonAdressData) data.getSerializableExtra("mdata");
                        tv_name.setText("收货人 " + mAdressData.getName());
                        tv_phone.setText(mAdressData.getMobile());
                        if (!TextUtils.isEmpty(mAdressData.getPcadetail())) {
                            tv_adress.setText(mAdressData.getPcadetail() + "" + mAdressData.getAddrass());
                        } else {
                            tv_adress.setText(mAdressData.getAddrass());
                        }
                    } else {
                        isShow = true;
                        getAdress();
                    }
                }
                break;
            // Applies the coupon choice. The coupon value is shown cut to an int, so 20.5 shows
            // "20". The total is fee plus kedikouMoney times servicerate: fee 8, kedikouMoney 59.7
            // and rate "0.1" give 13.97. With no rate the total is the fee alone.
            case ConstantUtil.SHOPPING_TICKET_CHOOSE:
                if (resultCode == RESULT_OK) {
                    ticketMoney = data.getDoubleExtra("selectMoney", 0.0);
                    servicerate = data.getStringExtra("servicerate");
                    tv_quan_money.setText("" + (int) ticketMoney);
                    ticketId = (List<String>) data.getSerializableExtra("ticketId");
                    MsgUtil.LogTag("kedikouMoney.........=" + kedikouMoney + ",servicerate=" + servicerate);
                    if (!TextUtils.isEmpty(servicerate)) {
                        tv_ss3.setText("¥" + String.format("%.2f", kuaidiFee + kedikouMoney * Double.parseDouble(servicerate)));
                        totalPrice = kuaidiFee + kedikouMoney * Double.parseDouble(servicerate);
                    } else {
                        tv_ss3.setText("¥" + String.format("%.2f", kuaidiFee));
                        totalPrice = kuaidiFee;
                    }
                }
                break;
        }
    }

    /**
     * From the "openActition" Intent extra, false by default.
     */
    private boolean openActition;

    /**
     * Reads install state from the WeChat API created in onCreate; pay() checks it before the
     * WeChat route.
     */
    public boolean isWXAppInstalled() {
        return api.isWXAppInstalled();
    }


}
