/*
 * Drives the order confirmation screen for buying one product spec. It reads the product, spec,
 * unit price and quantity from the launching intent, then starts requests for an order token and
 * the user's address list. When addresses arrive, initPlan fills the screen and asks the server
 * for the delivery fee of the first address. That fee's handler sets the amount due in totalPrice,
 * and ticket choices returned from the chooser reprice it. Pressing buy runs address and token
 * checks, a ticket step for gift products, and then a pay-method dialog whose choice is stored in
 * sort before a canPay query. When the server allows payment, one of three pay requests runs, and
 * its handler hands off to a browser page, the Alipay SDK or the WeChat SDK, ending at the order
 * list.
 */
package com.dorvinor.health.android.activity.activityv3;

import android.app.Activity;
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
import com.dorvinor.health.android.activity.activity4.TicketAndActionActivity;
import com.dorvinor.health.android.activity.activity4.TicketChooseActivity;
import com.dorvinor.health.android.dialog.PayDialog;
import com.dorvinor.health.android.dialog.ShoppingActiveWindow;
import com.dorvinor.health.android.entity.JsonAdressData;
import com.dorvinor.health.android.entity.JsonAliPayResult;
import com.dorvinor.health.android.entity.JsonAlipay;
import com.dorvinor.health.android.entity.JsonTelecomPayResult;
import com.dorvinor.health.android.entity.JsonTokenData;
import com.dorvinor.health.android.entity.JsonWxPayResult;
import com.dorvinor.health.android.entity.electricity.JsonAllGoodsData;
import com.dorvinor.health.android.entity.electricity.JsonStateData;
import com.dorvinor.health.android.entity.electricity.JsonstateResult;
import com.dorvinor.health.android.entity.kuaidiFree.KuaidiFreeData;
import com.dorvinor.health.android.entity.kuaidiFree.KuaidiFreeResult;
import com.dorvinor.health.android.entity.payresult.OrderRes;
import com.dorvinor.health.android.entity.product.JsonProdcategoriesData;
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

/**
 * Listens to clicks on its own rows and buttons, and receives the pay-method choice from PayDialog
 * through pay(int).
 */
public class BuyDetailsActivity extends BaseActivity implements View.OnClickListener, PayDialog.OnPayListener {
    private ImageView iv_back;
    private ImageView iv_enter;
    private TextView tv_name;
    private TextView tv_shuoming;
    private TextView tv_ss3;
    private TextView tv_phone;

    private TextView tv_adress;
    private TextView tv_buy;
    private TextView tv_yiqiname;
    private TextView tv_monney;
    private TextView tv_numbers;
    private TextView tv_classify;
    private TextView tv_manelifan;
    private TextView tv_keduihuan;
    private TextView tv_kedikou;
    private TextView tv_kuaidi_fee;
    private TextView tv_payway;
    private RelativeLayout rl_ticket;
    private TextView tv_quan_money;
    private RelativeLayout rl_active;
    private TextView tv_active_name;
    private TextView tv_active_content;

    private ImageView ima_yiqi;
    private RelativeLayout rl_tianjia;
    private LinearLayout rl_adress;

    /**
     * Quantity bought, parsed from the intent's "numbers" string; it multiplies the unit price for
     * allPrice and is sent as buyCount and in the fee request.
     */
    private int numbers;
    private PayDialog payDialog;
    // IWXAPI 是第三方app和微信通信的openapi接口
    private IWXAPI api;
    /**
     * Page loading view: hidden when the address list loads, switched to its network-error state
     * when that request fails.
     */
    private LoadView mLoadView;
    /**
     * Page id for the activity rules screen; set in initPlan only when the product has an html
     * link id, and opened by tapping the activity row.
     */
    private String linkId;
    private TextView tv_size;
    /**
     * Rate string returned by the ticket chooser; when non-empty, the amount due adds kedikouMoney
     * times this rate to the delivery fee, and when empty only the fee is due.
     */
    private String servicerate;
    /**
     * True once an address is available; the buy button refuses to go on while it is false.
     */
    private boolean isShow = false;
    private ShoppingActiveWindow shoppingActiveWindow;

    /**
     * Product received through the intent extra "data"; with the spec in "mdata" it supplies the
     * ids sent with every pay request.
     */
    private JsonAllGoodsData mgoodsData;
    private JsonProdcategoriesData mdata;
    /**
     * Unit price string from the intent; it is parsed again each time allPrice is rebuilt.
     */
    private String price;
    /**
     * Type code returned by the address screen; 2 means one specific address was picked.
     */
    private int Select;
    private Intent intent;
    private JsonStateData jsonStateData;
    private JsonTokenData tokendata;
    private JsonAdressResult jsonAdressResult;
    private RelativeLayout rl_kd;
    private LinearLayout ll_parent;
    /**
     * allPrice is unit price times quantity; kuaidiFee is the delivery fee last parsed from a fee
     * response, 0 until one arrives.
     */
    private double allPrice, kuaidiFee;
    /**
     * Goods value that tickets can cover, set only for products with a gift id, as allPrice
     * rounded to two decimals; while the chosen tickets are worth less, the buy button opens the
     * ticket chooser instead of paying.
     */
    private double kedikouMoney;
    /**
     * Total value of the tickets picked in the chooser; 0 until a choice comes back.
     */
    private double ticketMoney;
    private KuaidiFreeData kuaidiFreeData = new KuaidiFreeData();
    /**
     * Ids of the tickets picked in the chooser; sent back to the chooser as "ticketList" and
     * joined into couponids on pay requests.
     */
    private List<String> ticketId = new ArrayList<String>();
    private ArrayList<String> ticketList = new ArrayList<String>();
    /**
     * Starts at 1 and is raised by each accepted pay() choice; the three pay-request builders
     * refuse once it exceeds 2, so only the first accepted dialog choice can submit an order.
     */
    private int ClickNum = 1;
    /**
     * Applies the delivery fee response: shows its two remark texts, stores the fee, and
     * recomputes allPrice and the amount due.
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
                // The cast relies on the task having been given KuaidiFreeResult as its result
                // class in kuaidiFee().
                KuaidiFreeResult kuaidiFreeResult = (KuaidiFreeResult) result;
                if (kuaidiFreeResult.getData() != null) {
                    kuaidiFreeData = kuaidiFreeResult.getData();
                    tv_payway.setText(kuaidiFreeData.getRemark2());
                    tv_kuaidi_fee.setText(kuaidiFreeData.getRemark());
                    // The fee arrives as a string; a non-numeric value makes parseDouble throw.
                    kuaidiFee = Double.parseDouble(kuaidiFreeData.getFee());
                    Log.e("BuyDetailsActivity", "kuaidiFreeData.getFee()=" + kuaidiFreeData.getFee());
                    // Example: price "25.5" with numbers 2 gives allPrice 51.0.
                    allPrice = Double.parseDouble(price) * numbers;
                    if (!TextUtils.isEmpty(mgoodsData.getGiftID())) {//有可得券
                        rl_ticket.setVisibility(View.VISIBLE);
                        // Formatting with Locale.US keeps a dot as the decimal separator, so
                        // parseDouble can read the string back; 99.999 becomes "100.00" and then
                        // 100.0.
                        kedikouMoney = Double.parseDouble(String.format(Locale.US, "%.2f", allPrice));
                        if (!TextUtils.isEmpty(mgoodsData.getGiftID())) {
                            // The cast drops the fraction, so 99.99 shows as 99.
                            tv_kedikou.setText(mgoodsData.getCouponPrint() + " " + (int) allPrice);
                        } else {
                            tv_kedikou.setText(mgoodsData.getCouponPrint() + " " + String.format("%.2f", allPrice));
                        }
                        // Tickets already chosen: the amount due is priced again with the new fee,
                        // as the ticket chooser's result prices it.
                        if (ticketMoney > 0) {
                            // Example: a fee of 8, kedikouMoney 100 and servicerate "0.06" give 8
                            // + 6, shown as ¥14.00; with no rate only ¥8.00 is due.
                            totalPrice = TextUtils.isEmpty(servicerate) ? kuaidiFee : kuaidiFee + kedikouMoney * Double.parseDouble(servicerate);
                            tv_ss3.setText("¥" + String.format("%.2f", totalPrice));
                        }
                    } else {//没可得券
                        //计算邮费
                        tv_ss3.setText("¥" + String.format("%.2f", allPrice + kuaidiFee));
                        Log.e("BuyDetailsActivity", "allPrice=" + allPrice);
                        Log.e("BuyDetailsActivity", "kuaidiFee=" + kuaidiFee);
                        // Without tickets, the goods price plus delivery is due: 51.0 + 8.0 shows
                        // ¥59.00.
                        totalPrice = allPrice + kuaidiFee;
                    }
                }
            } else {
                // A failed fee request shows the server's message and closes the screen, because
                // no valid amount due can be shown.
                MsgUtil.ToastShort(result.getMessage());
                finish();
            }
        }
    };
    private OrderRes myData;
    /**
     * Signed order string from the server, handed unchanged to PayTask.payV2.
     */
    private String orderInfo;
    private JsonAlipay jsonAlipay;
    private double totalPrice;
    /**
     * Pay channel chosen before the canPay query: 1 opens the telecom page, 2 Alipay, 3 WeChat;
     * mqueryHandler reads it once the server answers.
     */
    private int sort;
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Created on the main thread, so the Alipay result posted by the pay thread in Alipay() is
     * handled where views and activities can be started.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // msg.obj holds the map returned by payV2, which PayResult reads.
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 支付成功
                        Toast.makeText(BuyDetailsActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        // Success opens the order list with statusType "1"; every other status
                        // opens it with "0"; both close this screen.
                        Intent intent = new Intent(BuyDetailsActivity.this, MyOrderActivity.class);
                        intent.putExtra("statusType", "1");
                        startActivity(intent);
                        finish();
                    } else {
                        // 支付失败
                        Toast.makeText(BuyDetailsActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        Intent intent1 = new Intent(BuyDetailsActivity.this, MyOrderActivity.class);
                        intent1.putExtra("statusType", "0");
                        startActivity(intent1);
                        finish();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // When the flag is set, it is cleared so later resumes don't reload again, and isSelect
        // makes this reload show a loading dialog.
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
        // Created before any pay step, because pay() and sendPayReq both call this API.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        api.registerApp("YOUR_WX_APP_ID");
        initView();
        // Token and address requests run asynchronously and in no fixed order; tv_buy checks
        // tokendata and isShow to catch presses made before either has finished.
        getToken();
        getAdress();
    }

    private void initView() {
        // numbers arrives as a string extra; a missing or non-numeric value makes parseInt throw
        // during onCreate.
        numbers = Integer.parseInt(getIntent().getStringExtra("numbers"));
        mgoodsData = (JsonAllGoodsData) getIntent().getSerializableExtra("data");
        mdata = (JsonProdcategoriesData) getIntent().getSerializableExtra("mdata");
        price = getIntent().getStringExtra("price");
        ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
        rl_kd = (RelativeLayout) findViewById(R.id.rl_kd);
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
        iv_enter = (ImageView) findViewById(R.id.iv_enter);

        tv_yiqiname = (TextView) findViewById(R.id.tv_yiqiname);
        tv_buy = (TextView) findViewById(R.id.tv_buy);
        tv_kuaidi_fee = (TextView) findViewById(R.id.tv_kuaidi_fee);
        tv_payway = (TextView) findViewById(R.id.tv_payway);
        tv_monney = (TextView) findViewById(R.id.tv_monney);
        tv_numbers = (TextView) findViewById(R.id.tv_numbers);
        tv_classify = (TextView) findViewById(R.id.tv_classify);
        tv_keduihuan = (TextView) findViewById(R.id.tv_keduihuan);
        tv_manelifan = (TextView) findViewById(R.id.tv_manelifan);
        tv_kedikou = (TextView) findViewById(R.id.tv_kedikou);
        tv_active_name = (TextView) findViewById(R.id.tv_active_name);
        tv_active_content = (TextView) findViewById(R.id.tv_active_content);
        tv_quan_money = (TextView) findViewById(R.id.tv_quan_money);
        // Ticket value starts at 0 until the chooser returns a selection.
        tv_quan_money.setText("0");

        tv_buy.setOnClickListener(this);
    }

    //获取快递费
    private void kuaidiFee() {
        // Asks the server for the delivery fee of the current order. The addr value is the first
        // two characters of the shown address, so the address text must already be set; shorter
        // text makes substring throw. Example: 3 items at nowPrice "12.5" send totalPrice "37.5",
        // and weight is quantity times the product's express weight.
        List<NameValuePair> mList = new ArrayList<>();
        HttpRequestTask queryTask = new HttpRequestTask(kuaidiFeeHandler);
        queryTask.setObjClass(KuaidiFreeResult.class);
        mList.add(new BasicNameValuePair("sellerId", mgoodsData.getSellerId()));
        mList.add(new BasicNameValuePair("addr", tv_adress.getText().toString().substring(0, 2)));
        mList.add(new BasicNameValuePair("totalPrice", "" + numbers * Double.parseDouble(mgoodsData.getNowPrice())));
        mList.add(new BasicNameValuePair("weight", "" + numbers * mgoodsData.getExpressweight()));
        queryTask.execute(new TaskParameters("/shch/product/getExpress2", mList));
    }

    private void toChooseTicket() {
        // Opens the ticket chooser with the goods total, the ids already chosen with their value,
        // and the seller id; its answer comes back in onActivityResult under
        // SHOPPING_TICKET_CHOOSE.
        Intent intent = new Intent(BuyDetailsActivity.this, TicketChooseActivity.class);
        intent.putExtra("money", allPrice);
        intent.putExtra("ticketList", (Serializable) ticketId);
        intent.putExtra("sellerId", mgoodsData.getSellerId());//传入商家id
        intent.putExtra("selectMoney", ticketMoney);
        MsgUtil.LogTag("mgoodsData.getSellerId()....=" + mgoodsData.getSellerId());
        startActivityForResult(intent, ConstantUtil.SHOPPING_TICKET_CHOOSE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_adress:
                // The address list answers under REQUEST_BUY_DINGDAN with resultCode 118, handled
                // in onActivityResult.
                intent = new Intent(this, MyAdressActivity.class);
                startActivityForResult(intent, ConstantUtil.REQUEST_BUY_DINGDAN);
                break;
            case R.id.tv_buy:
                // Buy steps in order: an address must be shown, then a token must be loaded (a
                // missing token starts a new request), then for gift products the tickets must
                // cover kedikouMoney before any payment choice.
                if (!isShow) {
                    MsgUtil.ToastShort("缺少地址信息");
                } else if (tokendata == null) {
                    MsgUtil.ToastShort("获取订单信息失败，请稍后重试");
                    getToken();
                } else {
                    // Example: kedikouMoney 100 with tickets worth 60 opens the chooser again;
                    // once the tickets reach 100, the flow moves on to payment.
                    if (kedikouMoney > 0 && ticketMoney < kedikouMoney) {
                        toChooseTicket();
                    } else {
                        // Nothing is left to pay, so the order goes through the canPay check and
                        // the type 2 pay request used for Alipay without showing the dialog.
                        if (totalPrice == 0) {//下单
                            sort = 2;
                            getsate(2);
                        } else {
                            // The dialog is built once and reused, with this activity as its pay
                            // listener.
                            if (payDialog == null) {
                                payDialog = new PayDialog(this, BuyDetailsActivity.this, true, false);
                                payDialog.setOnPayListener(this);
                            }
                            payDialog.show();
                        }
                    }
                }
                break;
            case R.id.rl_tianjia:
                // The add-address screen answers under the same request code as the address list.
                intent = new Intent(this, AdressActivity.class);
                intent.putExtra("type", 2);
                startActivityForResult(intent, ConstantUtil.REQUEST_BUY_DINGDAN);
                break;
            case R.id.tv_shuoming:
                // Opens the shopping notice page, selected by the "0116" code.
                startActivity(new Intent(BuyDetailsActivity.this, TicketAndActionActivity.class).putExtra("type2", "0116").putExtra("title", "购物须知"));
                break;
            case R.id.rl_ticket:
                toChooseTicket();
                break;
            case R.id.rl_active:
                // linkId is only set when the product has an html link id; without one the row is
                // made not clickable in initPlan.
                startActivity(new Intent(BuyDetailsActivity.this, TicketAndActionActivity.class).putExtra("type2", linkId).putExtra("title", "活动说明"));
                break;
        }
    }

    @Override
    public void pay(int type) {
        // Maps the dialog's choice to a channel: type 1 is the telecom page (sort 1), type 2 is
        // WeChat (sort 3, only if installed), and type 3 is Alipay (sort 2); each accepted choice
        // raises ClickNum before the canPay query.
        if (type == 1) {
            sort = 1;
            ClickNum++;
            getsate(1);
        } else if (type == 2) {
            boolean b = isWXAppInstalled();
            if (b) {
                ClickNum++;
                sort = 3;
                getsate(3);
            } else {
                // A missing WeChat app leaves ClickNum and sort unchanged, so another choice can
                // still submit.
                MsgUtil.ToastShort("请先安装微信，谢谢");
            }

        } else if (type == 3) {
            ClickNum++;
            sort = 2;
            getsate(2);
        }
    }

    private void getsate(int type) {// 查询是否能支付
        // Asks the server whether payment of this channel type is allowed; mqueryHandler continues
        // by sort, not by this argument, so callers set sort first.
        List<NameValuePair> queryList = new ArrayList<NameValuePair>();
        queryList.add(new BasicNameValuePair("type", "" + type));
        HttpRequestTask conversationTask = new HttpRequestTask(mqueryHandler);
        conversationTask.setObjClass(JsonstateResult.class);
        conversationTask.execute(new TaskParameters("/shch/order/canPay", queryList));

    }

	/*
     * 请求电信的订单支付信息
	 */

    private void getTelecompayinformation() {
        // Builds the order request with type "1". The address id comes from the picked address
        // when it has one, and otherwise from the first loaded address, so an address must be
        // loaded by now.
        if (ClickNum > 2) {
            MsgUtil.ToastShort("对不起，订单不能重复提交，请返回上一页面");
        } else {
            List<NameValuePair> queryList = new ArrayList<NameValuePair>();
            queryList.add(new BasicNameValuePair("token", tokendata.getToken()));
            queryList.add(new BasicNameValuePair("type", "1"));
            if (!TextUtils.isEmpty(mAdressData.getId())) {
                queryList.add(new BasicNameValuePair("selectAddressID", mAdressData.getId()));
            } else {
                queryList.add(new BasicNameValuePair("selectAddressID", adressData.get(0).getId()));
            }
            queryList.add(new BasicNameValuePair("productID", mgoodsData.getId()));
            queryList.add(new BasicNameValuePair("buyCount", "" + numbers));
            queryList.add(new BasicNameValuePair("specID", mdata.getId()));
            String ticketIds = "";
            if (ticketId != null && ticketId.size() > 0) {
                for (int i = 0; i < ticketId.size(); i++) {
                    // Ids ["a","b"] build "a,b,", and the last comma is cut to send "a,b"; the
                    // size check keeps substring away from an empty string.
                    ticketIds += (ticketId.get(i) + ",");
                }
                MsgUtil.LogTag("ticketIds....." + ticketIds);
                queryList.add(new BasicNameValuePair("couponids", ticketIds.substring(0, ticketIds.length() - 1)));
            }
            HttpRequestTask conversationTask = new HttpRequestTask(telecompayqueryHandler);
            conversationTask.setObjClass(JsonTelecomPayResult.class);
            conversationTask.execute(new TaskParameters("/shch/order/pay", queryList));
        }
    }

	/*
     * 请求支付宝的订单支付信息
	 */

    private void getAlipayinformation() {
        // Same order request as the telecom one, but with type "2", and its answer goes to
        // alipayqueryHandler.
        if (ClickNum > 2) {
            MsgUtil.ToastShort("对不起，订单不能重复提交，请返回上一页面");
        } else {
            List<NameValuePair> queryList = new ArrayList<NameValuePair>();
            queryList.add(new BasicNameValuePair("token", tokendata.getToken()));
            queryList.add(new BasicNameValuePair("type", "2"));
            if (!TextUtils.isEmpty(mAdressData.getId())) {
                queryList.add(new BasicNameValuePair("selectAddressID", mAdressData.getId()));
            } else {
                queryList.add(new BasicNameValuePair("selectAddressID", adressData.get(0).getId()));
            }
            queryList.add(new BasicNameValuePair("productID", mgoodsData.getId()));
            queryList.add(new BasicNameValuePair("buyCount", "" + numbers));
            queryList.add(new BasicNameValuePair("specID", mdata.getId()));
            String ticketIds = "";
            if (ticketId != null && ticketId.size() > 0) {
                for (int i = 0; i < ticketId.size(); i++) {
                    ticketIds += (ticketId.get(i) + ",");
                }
                MsgUtil.LogTag("ticketIds....." + ticketIds);
                queryList.add(new BasicNameValuePair("couponids", ticketIds.substring(0, ticketIds.length() - 1)));
            }
            HttpRequestTask conversationTask = new HttpRequestTask(alipayqueryHandler);
            conversationTask.setObjClass(JsonAliPayResult.class);
            conversationTask.execute(new TaskParameters("/shch/order/pay", queryList));
        }
    }

    /**
     * Handles the canPay answer: state "1" lets the request for the channel in sort go out, any
     * other state shows the server's memo, and a null data object does nothing.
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
                        if (sort == 2) {
                            getAlipayinformation();
                        } else if (sort == 3) {
                            WxPayInformation();
                        } else {
                            // 请求电信的订单支付信息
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
     * Handles the telecom order answer and opens the returned page.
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
                // A non-empty message is shown and leads straight to the order list, closing this
                // screen.
                if (!TextUtils.isEmpty(payresult.getMessage())) {
                    MsgUtil.ToastShort(payresult.getMessage());
                    startActivity(new Intent(BuyDetailsActivity.this, MyOrderActivity.class));
                    finish();
                } else {
                    // The page URL is opened with ACTION_VIEW, so any app that handles that link
                    // shows it; this screen stays open.
                    if (payresult.getData().getDx_data() != null) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(payresult.getData().getDx_data().getUrl());
                        intent.setData(content_url);
                        startActivity(intent);
                    }
                }
            } else {
                MsgUtil.ToastShort(result.getMessage());
            }

        }
    };
    /**
     * Handles the Alipay order answer: a non-empty message goes to the order list, otherwise the
     * order string is stored and the SDK is started.
     */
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
                if (!TextUtils.isEmpty(payresult.getMessage())) {
                    MsgUtil.ToastShort(payresult.getMessage());
                    startActivity(new Intent(BuyDetailsActivity.this, MyOrderActivity.class));
                    finish();
                } else {
                    if (payresult.getData().getZfb_data() != null) {
                        jsonAlipay = payresult.getData().getZfb_data();
                        // The flag is set before handing off to the Alipay SDK.
                        HApplication.isPay = true;
                        orderInfo = jsonAlipay.getOrderInfo();
                        Alipay();
                    }
                }
            } else {
                MsgUtil.ToastShort(result.getMessage());
            }
        }
    };

    private void Alipay() {
        // payV2 blocks until the user finishes in the Alipay screens, so it runs on a new thread;
        // the result map travels to the main-thread handler as msg.obj under SDK_PAY_FLAG.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(BuyDetailsActivity.this);
                // 调用支付接口，获取支付结果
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

    // 获取Token
    private HttpTaskHandler getTokenTaskHandler = new HttpTaskHandler() {

        @Override
        public void onPreExecute() {

        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPostExecute(JsonResult result) {
            // A failed token request leaves tokendata unchanged and shows the server's message.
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
     * Requests a fresh order token; the buy button calls this again when tokendata is still null.
     */
    public void getToken() {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        HttpRequestTask requestTask = new HttpRequestTask(getTokenTaskHandler);
        requestTask.setObjClass(JsonTokenResult.class);
        requestTask.execute(new TaskParameters("/shch/order/getToken", list));

    }

    /**
     * Address list from the last non-empty response; it is only replaced when a response has
     * entries, so an empty response keeps the earlier ones.
     */
    private List<JsonAdressData> adressData = new ArrayList<JsonAdressData>();
    /**
     * Set by onResume so that the next address request shows a loading dialog; cleared as soon as
     * that request starts.
     */
    private boolean isSelect = false;

    // 获取Adress
    private HttpTaskHandler getAdressTaskHandler = new HttpTaskHandler() {

        @Override
        public void onPreExecute() {
            if (isSelect) {
                isSelect = false;
                Tools.showLoading(BuyDetailsActivity.this);
            }

        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPostExecute(JsonResult result) {
            // Dismisses the loading dialog from onPreExecute, if one was shown.
            Tools.disShowDialog();
            if (result.isSucess()) {
                mLoadView.setVisibility(View.GONE);
                jsonAdressResult = (JsonAdressResult) result;
                if (jsonAdressResult.getData() != null) {
                    if (jsonAdressResult.getData().size() > 0) {
                        adressData.clear();
                        adressData.addAll(jsonAdressResult.getData());
                    }
                }
                // initPlan runs on every successful load, with or without entries, so the screen
                // follows the new list.
                initPlan();
            } else {
                // On failure the page switches to its network-error view and initPlan does not
                // run, so isShow keeps its earlier value.
                mLoadView.errorNet();
                MsgUtil.ToastShort(result.getMessage());
            }
        }
    };

    /**
     * Fetches the user's addresses; called from onCreate, from onResume after a change, and after
     * the address screen returns a type other than 2.
     */
    public void getAdress() {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        HttpRequestTask requestTask = new HttpRequestTask(getAdressTaskHandler);
        requestTask.setObjClass(JsonAdressResult.class);
        requestTask.execute(new TaskParameters("/shch/product/addressList", list));

    }

    /**
     * Fills the page from the product, spec and address data. With addresses, it shows the first
     * one and starts the fee request, whose handler later overwrites the totals computed here with
     * the fetched fee.
     */
    private void initPlan() {
        if (mgoodsData != null) {
            // Decides from this response, not from adressData, whether the fee can be fetched;
            // with no addresses the delivery row is hidden and buying is blocked.
            if (jsonAdressResult.getData() != null && jsonAdressResult.getData().size() > 0) {
                if (!TextUtils.isEmpty(adressData.get(0).getPcadetail())) {
                    tv_adress.setText(adressData.get(0).getPcadetail() + adressData.get(0).getAddrass());
                } else {
                    tv_adress.setText(adressData.get(0).getAddrass());
                }
                rl_kd.setVisibility(View.VISIBLE);
                kuaidiFee();
            } else {
                isShow = false;
                rl_kd.setVisibility(View.GONE);
            }
            // Glide loads the product picture from the base picture URL, showing the same
            // placeholder while loading and on error.
            Glide.with(this).load(HApplication.BASE_PICTUREN_URL + mgoodsData.getPicture()).placeholder(R.mipmap.login_undo)
                    .error(R.mipmap.login_undo).into(ima_yiqi);

            tv_yiqiname.setText(mgoodsData.getName());
            // Example: price "25.5" and numbers 2 give allPrice 51.0.
            allPrice = Double.parseDouble(price) * numbers;
            tv_monney.setText("¥" + price);
            // Gift products show the price with the product's unit instead of the currency sign.
            if (!TextUtils.isEmpty(mgoodsData.getGiftID()))
                tv_monney.setText(price + mgoodsData.getUnit());
            else
                tv_monney.setText("¥" + price);
            if (!TextUtils.isEmpty(mgoodsData.getGiftID())) {//有可得券
                rl_ticket.setVisibility(View.VISIBLE);
                kedikouMoney = Double.parseDouble(String.format(Locale.US, "%.2f", allPrice));
                tv_kedikou.setText(mgoodsData.getCouponPrint() + " " + (int) allPrice);
            } else {//没可得券
                //计算邮费
                if (jsonAdressResult.getData() != null && jsonAdressResult.getData().size() > 0) {
                    // kuaidiFee here is what the last fee response left (0 on the first load),
                    // because the request started above can't return before this method ends on
                    // the main thread.
                    tv_ss3.setText("¥" + String.format("%.2f", allPrice + kuaidiFee));
                    totalPrice = allPrice + kuaidiFee;
                } else {
                    tv_ss3.setText("");
                }
            }
            // The activity row is shown only when the product has an activity keyword.
            if (!TextUtils.isEmpty(mgoodsData.getActivtyKeyword())) {//活动
                rl_active.setVisibility(View.VISIBLE);
                tv_active_name.setText(mgoodsData.getActivtyKeyword());
                tv_active_content.setText(mgoodsData.getActivtyIntroduce());
                if (!TextUtils.isEmpty(mgoodsData.getHtmlLinkId())) {
                    iv_enter.setVisibility(View.VISIBLE);
                    rl_active.setClickable(true);
                    linkId = mgoodsData.getHtmlLinkId();
                } else {
                    iv_enter.setVisibility(View.INVISIBLE);
                    rl_active.setClickable(false);
                }
            }
        }
        // Quantity and spec size are shown whether or not the product data was present.
        tv_numbers.setText("×" + numbers);
        tv_classify.setText(mdata.getSpecSize());
        // The coupon and discount labels stay hidden unless the product carries text for them.
        if (!TextUtils.isEmpty(mgoodsData.getCouponPrint())) {
            tv_keduihuan.setVisibility(View.VISIBLE);
            tv_keduihuan.setText(mgoodsData.getCouponPrint());
        }

        if (!TextUtils.isEmpty(mgoodsData.getActivtystr())) {
            tv_manelifan.setVisibility(View.VISIBLE);
            tv_manelifan.setText(mgoodsData.getActivtystr());
        }
        // isShow follows adressData, so a list with entries turns on the buy button's address
        // check.
        if (adressData != null && adressData.size() > 0) {
            isShow = true;
            rl_tianjia.setVisibility(View.GONE);
            rl_adress.setVisibility(View.VISIBLE);
            tv_name.setText("收货人 " + adressData.get(0).getName());
            tv_phone.setText(adressData.get(0).getMobile());
            mLoadView.loadComplete();
        } else {
            mLoadView.loadComplete();
        }
    }

    /**
     * Handles the WeChat order answer: pay data stores the prepay id in the "WX_SP" preferences
     * and is sent to WeChat, while a non-empty message goes to the order list instead.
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
                if (!TextUtils.isEmpty(payresult.getMessage())) {
                    MsgUtil.ToastShort(payresult.getMessage());
                    startActivity(new Intent(BuyDetailsActivity.this, MyOrderActivity.class));
                    finish();
                } else {
                    if (payresult.getData().getWx_data() != null) {
                        myData = payresult.getData().getWx_data();
                        HApplication.isPay = true;
                        // The prepay id is saved under "Prepayid" with apply(), which writes to
                        // disk in the background.
                        SharedPreferences WxSp = getSharedPreferences("WX_SP", MODE_PRIVATE);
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
     * Replaced by the address picked in the address list; pay requests send its id when that id is
     * non-empty, and otherwise the first loaded address's id.
     */
    private JsonAdressData mAdressData = new JsonAdressData();

	/*
     * 请求微信的订单支付信息
	 */

    private void WxPayInformation() {
        // Same order request as the other channels, but with type "3", and its answer goes to
        // queryHandler.
        if (ClickNum > 2) {
            MsgUtil.ToastShort("对不起，订单不能重复提交，请返回上一页面");
        } else {
            List<NameValuePair> queryList = new ArrayList<NameValuePair>();
            queryList.add(new BasicNameValuePair("token", tokendata.getToken()));
            queryList.add(new BasicNameValuePair("type", "3"));
            if (!TextUtils.isEmpty(mAdressData.getId())) {
                queryList.add(new BasicNameValuePair("selectAddressID", mAdressData.getId()));
            } else {
                queryList.add(new BasicNameValuePair("selectAddressID", adressData.get(0).getId()));
            }
            queryList.add(new BasicNameValuePair("productID", mgoodsData.getId()));
            queryList.add(new BasicNameValuePair("buyCount", "" + numbers));
            queryList.add(new BasicNameValuePair("specID", mdata.getId()));
            String ticketIds = "";
            if (ticketId != null && ticketId.size() > 0) {
                for (int i = 0; i < ticketId.size(); i++) {
                    ticketIds += (ticketId.get(i) + ",");
                }
                MsgUtil.LogTag("ticketIds....." + ticketIds);
                queryList.add(new BasicNameValuePair("couponids", ticketIds.substring(0, ticketIds.length() - 1)));
            }
            HttpRequestTask conversationTask = new HttpRequestTask(queryHandler);
            conversationTask.setObjClass(JsonWxPayResult.class);
            conversationTask.execute(new TaskParameters("/shch/order/pay", queryList));
        }

    }

    /**
     * Copies each signed field of the server's WeChat order into a PayReq and hands it to WeChat;
     * the screen closes 1500 ms later, so this class does not see the outcome.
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
        Handler mHandler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                finish();
            }
        };
        // The Handler is created on the main thread, so finish runs there once the delay ends.
        mHandler.postDelayed(runnable, 1500);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Address screens answer with resultCode 118 under REQUEST_BUY_DINGDAN; ticket choices
        // answer with RESULT_OK under SHOPPING_TICKET_CHOOSE; other results are ignored.
        switch (requestCode) {
            case ConstantUtil.REQUEST_BUY_DINGDAN:
                if (resultCode == 118) {
                    Select = data.getIntExtra("type", 0);
                    // Type 2 carries the picked address in "mdata", which is shown and used for a
                    // new fee request; any other type sets isShow and reloads the list from the
                    // server.
                    if (Select == 2) {
                        mAdressData = (JsonAdressData) data.getSerializableExtra("mdata");
                        tv_name.setText("收货人 " + mAdressData.getName());
                        tv_phone.setText(mAdressData.getMobile());
                        if (!TextUtils.isEmpty(mAdressData.getPcadetail())) {
                            tv_adress.setText(mAdressData.getPcadetail() + mAdressData.getAddrass());
                        } else {
                            tv_adress.setText(mAdressData.getAddrass());
                        }
                        kuaidiFee();
                    } else {
                        isShow = true;
                        getAdress();
                    }
                }
                break;
            case ConstantUtil.SHOPPING_TICKET_CHOOSE:
                if (resultCode == Activity.RESULT_OK) {
                    // A missing extra falls back to 0, and the label drops the fraction, so 60.5
                    // shows as 60.
                    ticketMoney = data.getDoubleExtra("selectMoney", 0);
                    servicerate = data.getStringExtra("ticketServicerate");
                    tv_quan_money.setText("" + (int) ticketMoney);
                    // Replaces the id list with the chooser's list, which the pay requests join
                    // into couponids.
                    ticketId = (List<String>) data.getSerializableExtra("ticketId");
                    MsgUtil.LogTag("kedikouMoney.........=" + kedikouMoney + ",servicerate=" + servicerate);
                    // Tickets cover the goods, so only the fee and the optional rate part stay
                    // due: kedikouMoney 50, rate "0.1" and fee 6 give ¥11.00.
                    if (TextUtils.isEmpty(servicerate)) {
                        tv_ss3.setText("¥" + String.format("%.2f", kuaidiFee));
                        totalPrice = kuaidiFee;
                    } else {
                        tv_ss3.setText("¥" + String.format("%.2f", kuaidiFee + kedikouMoney * Double.parseDouble(servicerate)));
                        totalPrice = kuaidiFee + kedikouMoney * Double.parseDouble(servicerate);
                    }
                }
                break;
        }
    }

    /**
     * Asks the WeChat SDK whether its app is present; pay() uses this to block the WeChat choice.
     */
    public boolean isWXAppInstalled() {
        return api.isWXAppInstalled();
    }

}
