/*
 * Lets a user top up another person's card: a card number lookup fills a profile panel, then the
 * amount entered is paid through Alipay or WeChat Pay. Each server call runs through an
 * HttpRequestTask whose handler shows and dismisses a loading dialog and then handles the parsed
 * result. Payment starts only after three checks pass: the looked-up profile in userInfo must
 * still match the card number field, the server must confirm the chosen method is enabled, and the
 * server must return order data. So the calls run in the order getUserInfo, getPayType,
 * getPayOrderInfo, then Alipay or sendPayReq. An Alipay result comes back from a worker thread
 * through handler, which opens the recharge history on success.
 */
package com.dorvinor.health.android.activity.activity5.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.BottomSheetDialog;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.entity.bean.RechargeInfoBean;
import com.dorvinor.health.android.entity.bean.RechargeUserInfoBean;
import com.dorvinor.health.android.entity.bean.ServicePayTypeBean;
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

public class RechargeActivity extends BaseActivity {
    private EditText et_number, et_money;
    /**
     * Profile from the last successful lookup. The pay button compares its card number with the
     * field, so a number edited after searching must be searched again. A later failed lookup
     * hides the panel but leaves this value set.
     */
    private RechargeUserInfoBean userInfo;
    private LinearLayout ll_user_info;
    private ImageView iv_head;
    private TextView tv_name, tv_card_number, tv_address, tv_orgnization;
    /**
     * WeChat API handle registered in onCreate; sendPayReq sends through it.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        setThisTitle("亲友充值");
        // The WeChat API is created and registered with the app id here, before sendPayReq can use
        // it to send a request.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        api.registerApp("YOUR_WX_APP_ID");
        findViewById(R.id.tv_detail).setOnClickListener(this);
        findViewById(R.id.tv_pay).setOnClickListener(this);
        findViewById(R.id.tv_search).setOnClickListener(this);
        ll_user_info = (LinearLayout) findViewById(R.id.ll_user_info);
        iv_head = (ImageView) findViewById(R.id.iv_head);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_card_number = (TextView) findViewById(R.id.tv_card_number);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_orgnization = (TextView) findViewById(R.id.tv_orgnization);
        et_number = (EditText) findViewById(R.id.et_number);
        et_money = (EditText) findViewById(R.id.et_money);
        et_money = (EditText) findViewById(R.id.et_money);
        et_money.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // Limits the amount to two decimal places. Returning null keeps the edit as typed, while
        // returning a string replaces the typed text with that string.
        et_money.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Typing a dot into an empty field inserts "0." instead, so the amount never
                // starts with a bare dot.
                if (source.equals(".") && dest.toString().length() == 0) {
                    return "0.";
                }
                if (dest.toString().contains(".")) {
                    //已经存在小数点的情况下，只能输入小数点之后两位数字
                    int index = dest.toString().indexOf(".");
                    // mlength counts the dot plus the digits after it. For "12.34" the dot is at
                    // index 2 and the substring ".34" has length 3, meaning two decimals are
                    // already present.
                    int mlength = dest.toString().substring(index).length();
                    Log.e("tag", "start=" + source + ",end=" + dest);
                    if ("".equals(source)) {//删除等特殊字符，直接返回
                        Log.e("tag", "当前为删除数据操作");
                        // Every deletion is accepted, whether it removes the dot, digits before it
                        // or digits after it, because both paths end in returning null.
                        if (dstart <= index) {
                            Log.e("tag", "删除的小数点或者小数点前面的数");
                            return null;
                        }
                    } else {
                        Log.e("tag", "当前为增加数据操作");
                        // Once two decimals exist, input typed after the dot is dropped and a toast
                        // is shown. This caps the amount at cent precision.
                        if (mlength == 3 && dstart > index) {
                            Toast.makeText(getApplicationContext(), "已经有两位小数了", Toast.LENGTH_SHORT).show();
                            // Returning an empty string discards the typed characters. With
                            // "12.34", a digit typed at position 5 (dstart 5 > index 2) is
                            // dropped, but one typed at position 1 only lengthens the integer part
                            // and is kept.
                            return "";
                        }
                    }
                    return null;

                }
                return null;
            }
        }});
        // Waits 500 ms after onCreate, then makes the card number field focusable, focuses it and
        // asks the input method to show the keyboard for it.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                et_number.setFocusable(true);
                et_number.setFocusableInTouchMode(true);
                et_number.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) et_number.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(et_number, 0);
            }
        }, 500);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_detail:
                startActivity(new Intent(this, RechargeDetailActivity.class));
                break;
            case R.id.tv_search:
                // A search needs a non-empty card number; the keyboard is hidden, then the card is
                // looked up.
                if (!TextUtils.isEmpty(et_number.getText().toString())) {
                    InputMethodManager imm = (InputMethodManager)
                            getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(et_number.getWindowToken(), 0);
                    getUserInfo(et_number.getText().toString());
                } else {
                    MsgUtil.ToastShort("请输入卡号");
                }
                break;
            case R.id.tv_pay:
                if (!TextUtils.isEmpty(et_money.getText().toString())) {
                    // Paying needs a completed lookup whose card number still equals the field
                    // text. On a mismatch the panel is hidden and the user is asked to search
                    // again, instead of paying for a card that was never looked up.
                    if (userInfo != null && et_number.getText().toString().equals(userInfo.getData().getCardnumber())) {
                        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
                        bottomSheetDialog.setContentView(R.layout.dialog_pay_type);
                        // Each payment button dismisses the sheet and passes the server's method
                        // key to getPayType, which checks that the method is enabled before any
                        // order is created.
                        bottomSheetDialog.findViewById(R.id.tv_zfb).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                bottomSheetDialog.dismiss();
                                getPayType("orderpay_paymethod_zfb");
                            }
                        });
                        bottomSheetDialog.findViewById(R.id.tv_wx).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                bottomSheetDialog.dismiss();
                                getPayType("orderpay_paymethod_weixin");

                            }
                        });
                        bottomSheetDialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                bottomSheetDialog.dismiss();
                            }
                        });
                        bottomSheetDialog.show();
                    } else {
                        MsgUtil.ToastShort("卡号不一致，请重新搜索");
                        ll_user_info.setVisibility(View.GONE);
                    }
                } else {
                    MsgUtil.ToastShort("请输入充值金额");
                }
                break;
        }
    }

    /**
     * Fetches the payment method list from /getPaymethod with no parameters and looks for the
     * entry whose id equals payType. When that entry's content is "1", the order is requested with
     * code "1" for Alipay or "2" for WeChat; otherwise the entry's summary is shown. If no entry
     * matches, nothing further happens.
     */
    private void getPayType(final String payType) {
        List<NameValuePair> list = new ArrayList<>();
        final HttpRequestTask searchTask = new HttpRequestTask(new HttpTaskHandler() {

            @Override
            public void onPreExecute() {
                Tools.showLoading(RechargeActivity.this);
            }

            @Override
            public void onProgressUpdate(Integer... values) {
            }

            @Override
            public void onPostExecute(JsonResult result) {
                Tools.disShowDialog();
                if (result.isSucess()) {
                    ServicePayTypeBean servicePayTypeBean = (ServicePayTypeBean) result;
                    for (ServicePayTypeBean.Data data : servicePayTypeBean.getData()) {
                        if (payType.equals("orderpay_paymethod_zfb") && data.getId().equals(payType)) {
                            if ("1".equals(data.getContent())) {
                                getPayOrderInfo("1");
                            } else {
                                MsgUtil.ToastShort(data.getSummary());
                            }
                            break;
                        } else if (payType.equals("orderpay_paymethod_weixin") && data.getId().equals(payType)) {
                            if ("1".equals(data.getContent())) {
                                getPayOrderInfo("2");
                            } else {
                                MsgUtil.ToastShort(data.getSummary());
                            }
                            break;
                        }
                    }
                } else {
                    MsgUtil.ToastShort("连接服务器失败");
                }
            }
        });
        searchTask.setObjClass(ServicePayTypeBean.class);
        searchTask.execute(new TaskParameters("/getPaymethod", list));
    }

    /**
     * Asks /tbcustomer/recharge to create an order for the entered amount and card, sending
     * paymethod "1" or "2". The same code then picks which part of the reply is used: the Alipay
     * order string for "1", or the WeChat payment fields for "2".
     */
    private void getPayOrderInfo(final String payType) {
        List<NameValuePair> queryList = new ArrayList<>();
        queryList.add(new BasicNameValuePair("paymethod", payType));
        // Uses the card number field, falling back to the looked-up card only when the field is
        // empty; onClick has already required the two to match.
        queryList.add(new BasicNameValuePair("cardnumber", !TextUtils.isEmpty(et_number.getText().
                toString()) ? et_number.getText().toString() : userInfo.getData().getCardnumber()));
        queryList.add(new BasicNameValuePair("amount", et_money.getText().toString()));
        HttpRequestTask conversationTask = new HttpRequestTask(new HttpTaskHandler() {
            @Override
            public void onPreExecute() {
                Tools.showLoading(RechargeActivity.this);
            }

            @Override
            public void onProgressUpdate(Integer... values) {
            }

            @Override
            public void onPostExecute(JsonResult result) {
                Tools.disShowDialog();
                if (result.isSucess()) {
                    RechargeInfoBean orderInfo = (RechargeInfoBean) result;
                    if (payType.equals("1")) {
                        Alipay(orderInfo.getData().getZfb_data().getOrderInfo());
                    } else if (payType.equals("2")) {
                        sendPayReq(orderInfo.getData().getWx_data());
                    }
                } else {
                    // On failure the server's message is shown and no payment starts.
                    MsgUtil.ToastShort(result.getMessage());
                }
            }
        });
        conversationTask.setObjClass(RechargeInfoBean.class);
        conversationTask.execute(new TaskParameters("/tbcustomer/recharge", queryList));
    }


    /**
     * 微信支付
     */
    private void sendPayReq(OrderRes myData) {
        // Every PayReq field, including the signature, is copied from the server's order reply, so
        // the request goes to WeChat as the server prepared it.
        PayReq req = new PayReq();
        req.appId = myData.getAppid();
        req.partnerId = myData.getPartnerid();
        req.prepayId = myData.getPrepayid();
        req.nonceStr = myData.getNoncestr();
        req.timeStamp = myData.getTimestamp();
        req.packageValue = myData.getWxpackage();
        req.sign = myData.getSign();
        api.sendReq(req);
        // Sets a static flag on HApplication after handing the request to WeChat; this activity
        // has no WeChat result callback of its own.
        HApplication.isFromRecharge = true;
    }

    /**
     * PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread, and true asks
     * the SDK to show its loading indicator. The result map is posted to handler tagged with
     * SDK_PAY_FLAG, which moves it back to the main thread where the UI can be touched.
     */
    private void Alipay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(RechargeActivity.this);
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

    private static final int SDK_PAY_FLAG = 1;
    /**
     * Created as a field while the activity is built on the main thread, so handleMessage runs on
     * the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(RechargeActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        // After a successful payment the history screen opens and this screen
                        // finishes, so going back does not return to the filled-in form.
                        startActivity(new Intent(RechargeActivity.this, RechargeDetailActivity.class));
                        finish();
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        Toast.makeText(RechargeActivity.this, "支付失败",
                                Toast.LENGTH_SHORT).show();

                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Looks up a card at /tbcustomer/getCustomer. On success it stores the reply in userInfo,
     * which the pay check depends on, and fills the profile panel, showing "无" when the address is
     * missing.
     */
    private void getUserInfo(final String cardNumber) {
        HttpRequestTask contentRequestTask = new HttpRequestTask(new HttpTaskHandler() {
            @Override
            public void onPreExecute() {
                Tools.showLoading(RechargeActivity.this);
            }

            @Override
            public void onProgressUpdate(Integer... values) {
            }

            @Override
            public void onPostExecute(JsonResult result) {
                Tools.disShowDialog();
                if (result.isSucess()) {
                    userInfo = (RechargeUserInfoBean) result;
                    ll_user_info.setVisibility(View.VISIBLE);
                    tv_name.setText(userInfo.getData().getUsername());
                    tv_card_number.setText(userInfo.getData().getCardnumber());
                    tv_address.setText(TextUtils.isEmpty(userInfo.getData().getAddress()) ? "无" : userInfo.getData().getAddress());
                    tv_orgnization.setText("");
                    // The organisation text is built in two steps. First comes the company name
                    // plus a line break, only when the organisation name is present and differs
                    // from it; then the organisation name is appended. Company "A" with
                    // organisation "B" shows A, a line break, then B. Equal names show just B, and
                    // no organisation name leaves the text blank.
                    if (!TextUtils.isEmpty(userInfo.getData().getOrganizationname())
                            && !userInfo.getData().getOrganizationname().equals(userInfo.getData().getCompanyname()))
                        tv_orgnization.setText(userInfo.getData().getCompanyname() + "\n");
                    if (!TextUtils.isEmpty(userInfo.getData().getOrganizationname()))
                        tv_orgnization.append(userInfo.getData().getOrganizationname());
                } else {
                    // On failure the panel is hidden, but userInfo keeps any earlier result.
                    MsgUtil.ToastShort(result.getMessage());
                    ll_user_info.setVisibility(View.GONE);
                }
            }
        });
        contentRequestTask.setObjClass(RechargeUserInfoBean.class);
        List<NameValuePair> contentList = new ArrayList<>();
        contentList.add(new BasicNameValuePair("cardnumber", cardNumber));
        contentRequestTask.execute(new TaskParameters("/tbcustomer/getCustomer", contentList));
    }
}
