/*
 * Drives the order confirmation screen for one service item received through the intent. It
 * prefills contact and address data from the server, lets the user pick a region, a date and a
 * message, validates the form, and then pays through Alipay or WeChat. Loading runs as a chain:
 * the handler for getNewAddress fills in the last used address and then calls getAllAddress, whose
 * handler builds the cascading region picker in initAddressData. Placing an order may first
 * geocode the detail address and check its distance from the service. It then shows a payment
 * sheet, and getPayType checks that the chosen method is enabled before commintOrder creates the
 * order and starts the matching payment SDK.
 */
package com.dorvinor.health.android.activity.activity5.service;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.entity.JsonAlipay;
import com.dorvinor.health.android.entity.bean.AllAddressBean;
import com.dorvinor.health.android.entity.bean.RechargeInfoBean;
import com.dorvinor.health.android.entity.bean.ServiceOrderNewAddress;
import com.dorvinor.health.android.entity.bean.ServicePayTypeBean;
import com.dorvinor.health.android.entity.bean.SocietyServiceBean;
import com.dorvinor.health.android.entity.payresult.OrderRes;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.utils.LocationUtils;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.PhoneUtils;
import com.dorvinor.health.android.utils.Tools;
import com.dorvinor.health.android.utils.alipay.PayResult;
import com.dorvinor.health.android.view.LoadView;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Single screen whose state lives in its fields. The province, city and region strings can be
 * written by the last-address handler, by the region picker and by the single-choice auto-fill.
 * They are read when geocoding and when the order is sent.
 */
public class ConfirmOrderActivity extends BaseActivity {
    private EditText et_name;
    private EditText et_phone_number;
    private TextView tv_address;
    private TextView et_address_detail;
    private TextView tv_org;
    private TextView tv_price;
    private TextView tv_time;
    private TextView tv_leave;
    /**
     * Service item taken from the intent extra "data". Its price, place class, coordinates,
     * company id and id are read all through the screen, so a missing extra fails as soon as
     * onCreate reads the organization name.
     */
    private SocietyServiceBean.ItemList data;
    private OptionsPickerView pvOptions;
    private List<AllAddressBean.Data> allData;
    /**
     * Data behind the three picker columns: provinces, then city names per province, then district
     * names per city per province. All three lists share the same outer indices.
     */
    private List<AllAddressBean.Data> options1Items;
    private List<List<String>> options2Items;
    private List<List<List<String>>> options3Items;
    /**
     * Names sent as the order's address fields. The city is also the scope for geocoding the
     * detail address, so a stale value here changes both the lookup and the submitted order.
     */
    private String province, city, region;
    private TimePickerView pvTime;
    private LoadView load_view;
    private GeoCoder mSearch;
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_order);
        setThisTitle("确定订单");
        // The WeChat API object is created and the app is registered once here, because sendPayReq
        // later hands its request to this same instance.
        api = WXAPIFactory.createWXAPI(this, "wx_app_id_placeholder", true);
        api.registerApp("wx_app_id_placeholder");
        data = (SocietyServiceBean.ItemList) getIntent().getSerializableExtra("data");
        load_view = (LoadView) findViewById(R.id.load_view);
        et_name = (EditText) findViewById(R.id.et_name);
        et_phone_number = (EditText) findViewById(R.id.et_phone_number);
        tv_address = (TextView) findViewById(R.id.tv_address);
        et_address_detail = (TextView) findViewById(R.id.et_address_detail);
        tv_org = (TextView) findViewById(R.id.tv_org);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_leave = (TextView) findViewById(R.id.tv_leave);
        tv_org.setText(data.getOrganizationname());
        // The price string is parsed as a double and shown with two decimals, so a price of "12.5"
        // is displayed as "¥12.50".
        tv_price.setText("¥" + String.format("%.2f", Double.valueOf(data.getPrice())));
        TextView tv_service = (TextView) findViewById(R.id.tv_service);
        tv_service.append(data.getName());
        tv_address.setOnClickListener(this);
        tv_time.setOnClickListener(this);
        tv_leave.setOnClickListener(this);
        findViewById(R.id.tv_place_order).setOnClickListener(this);
        // After a network error the load view offers a reload, which restarts the whole chain at
        // getNewAddress, because the region list is only requested once that call succeeds.
        load_view.setOnReloadDataListener(new LoadView.OnReloadDataListener() {
            @Override
            public void onReload() {
                getNewAddress();
            }
        });
        Calendar startDate = Calendar.getInstance();//系统当前时间
        startDate.setTime(new Date());
        Calendar endDate = Calendar.getInstance();//系统当前时间
        // Moves the start to tomorrow. Calendar is lenient by default, so a day past the month's
        // end rolls over: on 31 December the start becomes 1 January of the next year. Hour and
        // minute keep their current values.
        startDate.set(startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH), startDate.get(Calendar.DATE) + 1);
        // The end of the range is 1 January fifty years after the start year.
        endDate.set(startDate.get(Calendar.YEAR) + 50, 0, 1);
        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // The chosen date is stored as text such as "2030-01-05". commintOrder later sends
                // that text unchanged as pretime.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                tv_time.setText(format.format(date));
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})// 只显示年月日
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("确定")//确认按钮文字
                .setContentSize(18)//滚轮文字大小
                .setTitleSize(20)//标题文字大小
                .setTitleText("预约时间选择")//标题文字
                .setOutSideCancelable(true)//点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(false)//是否循环滚动
                .setTitleColor(Color.BLUE)//标题文字颜色
                .setSubmitColor(Color.BLUE)//确定按钮文字颜色
                .setCancelColor(Color.BLUE)//取消按钮文字颜色
                .setTitleBgColor(Color.WHITE)//标题背景颜色
                .setBgColor(Color.WHITE)//滚轮背景颜色
                .setDate(startDate)// 默认选中明天
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .setLabel("年", "月", "日", "时", "分", "秒")//年月日时分秒标签
                .isCenterLabel(true) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .isDialog(false)//是否显示为对话框样式
                .build();
        // The geocoder is only used for place class "1" orders. Its listener decides whether the
        // order may go on to payment.
        mSearch = GeoCoder.newInstance();
        OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
            public void onGetGeoCodeResult(GeoCodeResult result) {
                Tools.disShowDialog();
                // Both a null result and any error code end the flow here with a toast. The
                // loading dialog has already been closed, so the user can simply edit the address
                // and tap again.
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    //详细地址有误
                    MsgUtil.ToastLong("您输入的详细地址无法获取位置信息");
                } else {
                    MsgUtil.LogTag("纬度:" + result.getLocation().latitude + ",经度:" + result.getLocation().longitude);
                    // Compares the geocoded point with the service's stored coordinates, which are
                    // parsed from strings. Each point is passed to LocationUtils.getDistance as
                    // longitude first, then latitude.
                    double distance = LocationUtils.getDistance(result.getLocation().longitude, result.getLocation().latitude, Double.parseDouble(data.getLongitude()), Double.parseDouble(data.getLatitude()));
                    // Any distance above 5000, in whatever unit LocationUtils.getDistance returns,
                    // blocks the order. Exactly 5000 is still accepted.
                    if (distance > 5000) {
                        MsgUtil.ToastLong("您输入的地址超出了该服务机构的服务区域");
                    } else {
                        submitOrder();
                    }
                }
            }

            // Reverse geocoding is never requested, so this callback has nothing to do.
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            }
        };
        mSearch.setOnGetGeoCodeResultListener(listener);
        getNewAddress();
    }

    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_time://预约时间
                pvTime.show();
                break;
            case R.id.tv_address://选择地址
                // pvOptions is only built in initAddressData, which runs after both address
                // requests have succeeded.
                pvOptions.show();
                break;
            case R.id.tv_leave://留言
                View inflate = View.inflate(this, R.layout.dialog_input_leave, null);
                final EditText et_leave = (EditText) inflate.findViewById(R.id.et_leave);
                // The leave-message dialog edits a copy of the current message and writes it back
                // to tv_leave only when the positive button is pressed.
                AlertDialog.Builder builder = new AlertDialog.Builder(this)//
                        .setTitle("请输入留言：")//
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The keyboard is hidden explicitly before the text is copied, so
                                // it does not stay open after the dialog closes.
                                InputMethodManager imm = (InputMethodManager) ConfirmOrderActivity.this.getSystemService(ConfirmOrderActivity.this.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(et_leave.getWindowToken(), 0);
                                tv_leave.setText(et_leave.getText().toString());
                            }
                        }).setNegativeButton("", null);
                // Prefills the dialog with the message already entered, so reopening it edits that
                // text instead of starting empty.
                et_leave.setText(tv_leave.getText().toString());
                builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface dialog) {

                    }
                });
                builder.setView(inflate);
                builder.show();
                break;
            case R.id.tv_place_order://下单
                // Checks run in order and stop at the first failure, showing one toast each time:
                // name, phone presence, phone format, address, detail address, then date.
                if (TextUtils.isEmpty(et_name.getText().toString())) {
                    MsgUtil.ToastShort("请输入姓名");
                } else if (TextUtils.isEmpty(et_phone_number.getText().toString())) {
                    MsgUtil.ToastShort("请输入手机号");
                } else if (!PhoneUtils.isPhone(et_phone_number.getText().toString())) {
                    MsgUtil.ToastShort("手机号格式有误");
                } else if (TextUtils.isEmpty(tv_address.getText().toString())) {
                    MsgUtil.ToastShort("请输入地址");
                } else if (!"0".equals(data.getPlacecls()) && TextUtils.isEmpty(et_address_detail.getText().toString())) {
                    MsgUtil.ToastShort("请输入详细地址");
                } else if (TextUtils.isEmpty(tv_time.getText().toString())) {
                    MsgUtil.ToastShort("请输入预约时间");
                } else {
                    // Only place class "1" goes through geocoding, and payment is then reached
                    // from the geocoder callback. Any other class that passes validation goes
                    // straight to the payment sheet.
                    if ("1".equals(data.getPlacecls())) {
                        Tools.showLoading(this);
                        // The lookup uses the city field together with the detail text. The
                        // loading dialog shown just before is closed by the geocoder callback.
                        mSearch.geocode(new GeoCodeOption().city(city).address(et_address_detail.getText().toString()));
                    } else {
                        submitOrder();
                    }
                }
                break;
        }
    }

    /**
     * Shows a bottom sheet with two payment choices and a cancel option. Each button closes the
     * sheet first, so a second tap cannot start another request from the same sheet.
     */
    private void submitOrder() {
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        bottomSheetDialog.setContentView(R.layout.dialog_pay_type);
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
    }

    /**
     * Asks the server which payment methods are enabled and continues only if the one the user
     * chose is. The request carries no parameters.
     */
    private void getPayType(final String payType) {
        List<NameValuePair> list = new ArrayList<>();
        HttpRequestTask searchTask = new HttpRequestTask(new HttpTaskHandler() {
            @Override
            public void onPreExecute() {
                Tools.showLoading(ConfirmOrderActivity.this);
            }

            @Override
            public void onProgressUpdate(Integer... values) {
            }

            @Override
            public void onPostExecute(JsonResult result) {
                Tools.disShowDialog();
                if (result.isSucess()) {
                    ServicePayTypeBean servicePayTypeBean = (ServicePayTypeBean) result;
                    // Looks for the entry whose id matches the chosen method key and stops at the
                    // first match. If no entry matches, nothing happens and no message is shown.
                    for (ServicePayTypeBean.Data data : servicePayTypeBean.getData()) {
                        if (payType.equals("orderpay_paymethod_zfb") && data.getId().equals(payType)) {
                            // Content "1" means the method is enabled, and the order is created
                            // with method code "4" for Alipay or "5" for WeChat. Any other content
                            // shows the server's summary text instead.
                            if ("1".equals(data.getContent())) {
                                commintOrder("4");
                            } else {
                                MsgUtil.ToastShort(data.getSummary());
                            }
                            break;
                        } else if (payType.equals("orderpay_paymethod_weixin") && data.getId().equals(payType)) {
                            if ("1".equals(data.getContent())) {
                                commintOrder("5");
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
     * The Alipay payV2 call blocks until the payment UI returns, so it runs on a new thread. Its
     * result map is passed back to the main thread through handler, tagged with SDK_PAY_FLAG.
     */
    private void Alipay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(ConfirmOrderActivity.this);
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };
        // 在子线程中发起支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Creates the order from the current form values and then starts payment. payType is the
     * method code "4" or "5" chosen in getPayType, and it also decides which SDK is used once the
     * server answers.
     */
    private void commintOrder(final String payType) {
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("shipname", et_name.getText().toString()));
        list.add(new BasicNameValuePair("mobilenum", et_phone_number.getText().toString()));
        list.add(new BasicNameValuePair("province", province));
        list.add(new BasicNameValuePair("city", city));
        list.add(new BasicNameValuePair("region", region));
        list.add(new BasicNameValuePair("address", et_address_detail.getText().toString()));
        list.add(new BasicNameValuePair("serviceitemid", data.getId() + ""));
        list.add(new BasicNameValuePair("pretime", tv_time.getText().toString()));
        list.add(new BasicNameValuePair("message", tv_leave.getText().toString()));
        // The price class is always sent as "1" from this screen.
        list.add(new BasicNameValuePair("servicepricecls", "1"));
        list.add(new BasicNameValuePair("paymethod", payType));
        HttpRequestTask searchTask = new HttpRequestTask(new HttpTaskHandler() {


            @Override
            public void onPreExecute() {
                Tools.showLoading(ConfirmOrderActivity.this);
            }

            @Override
            public void onProgressUpdate(Integer... values) {
            }

            @Override
            public void onPostExecute(JsonResult result) {
                Tools.disShowDialog();
                if (result.isSucess()) {
                    RechargeInfoBean payresult = (RechargeInfoBean) result;
                    // Four outcomes are handled. Data with a message means no payment is needed,
                    // and the user goes straight to the service list. Data without a message means
                    // payment starts. A message without data also leads to the service list, with
                    // the message shown as a toast. No data and no message does nothing.
                    if (payresult.getData() != null) {
                        if (!TextUtils.isEmpty(payresult.getMessage())) {
                            startActivity(new Intent(ConfirmOrderActivity.this, MyServiceListActivity.class));
                            // finishAll with "02" is called on every path that leaves this screen
                            // after an order exists, right after the service list is started.
                            finishAll("02");
                        } else {
                            if ("4".equals(payType)) {
                                // If the Alipay data is missing, the loading dialog is already
                                // closed and no payment starts, with no feedback to the user.
                                if (payresult.getData().getZfb_data() != null) {
                                    JsonAlipay jsonAlipay = payresult.getData().getZfb_data();
                                    Alipay(jsonAlipay.getOrderInfo());
                                }
                            } else if ("5".equals(payType)) {
                                sendPayReq(payresult.getData().getWx_data());
                            }
                        }
                    } else if (!TextUtils.isEmpty(payresult.getMessage())) {
                        startActivity(new Intent(ConfirmOrderActivity.this, MyServiceListActivity.class));
                        finishAll("02");
                        MsgUtil.ToastShort(payresult.getMessage());
                    }
                } else {
                    MsgUtil.ToastShort(result.getMessage());
                }

            }
        });
        searchTask.setObjClass(RechargeInfoBean.class);
        searchTask.execute(new TaskParameters("/tborder/addOrder", list));
    }

    /**
     * Copies the server-signed WeChat prepay fields into a PayReq and sends it through the API
     * registered in onCreate. The payment result is not handled in this class.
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
        // Sets an application-wide static flag right after the request is sent, so its value
        // outlives this activity.
        HApplication.isFromService = true;
    }

    /**
     * Tag that pairs the message posted by the Alipay thread with the case handled in handler.
     */
    private static final int SDK_PAY_FLAG = 1;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @SuppressWarnings("unused")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(ConfirmOrderActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(ConfirmOrderActivity.this,MyServiceListActivity.class));
                        finishAll("02");
                    } else {
                        // 判断resultStatus 为非9000则代表可能支付失败
                        Toast.makeText(ConfirmOrderActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(ConfirmOrderActivity.this,MyServiceListActivity.class));
                        finishAll("02");
                    }
                    break;
                }
            }
        }
    };


    /**
     * Turns the nested province, city and district tree into the three parallel lists the picker
     * needs. A city with no districts gets a single empty-string district, so the third column
     * always has an index 0. For example, a province with cities A, whose districts are x, y and
     * z, and B, which has none, gives [A, B] and [[x, y, z], [""]].
     */
    private void initAddressData() {
        options1Items = new ArrayList<>();
        options2Items = new ArrayList<>();
        options3Items = new ArrayList<>();
        for (int i = 0; i < allData.size(); i++) {
            List<String> CityList = new ArrayList<>();
            List<List<String>> Province_AreaList = new ArrayList<>();
            for (int c = 0; c < allData.get(i).getAreaList().size(); c++) {
                String CityName = allData.get(i).getAreaList().get(c).getName();
                CityList.add(CityName);
                List<String> City_AreaList = new ArrayList<>();
                if (allData.get(i).getAreaList().get(c).getAreaList() == null || allData.get(i).getAreaList().get(c).getAreaList().size() == 0) {
                    City_AreaList.add("");
                } else {
                    for (int d = 0; d < allData.get(i).getAreaList().get(c).getAreaList().size(); d++) {
                        String AreaName = allData.get(i).getAreaList().get(c).getAreaList().get(d).getName();
                        City_AreaList.add(AreaName);
                    }
                }
                Province_AreaList.add(City_AreaList);
            }
            options2Items.add(CityList);
            options3Items.add(Province_AreaList);
        }
        // The list built at the start is replaced by allData itself, so the first column shows the
        // province objects that the picker callback also indexes.
        options1Items = allData;
        pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // The picker indices read back into the same structures. For a city without
                // districts, the region becomes the empty string and the displayed text is just
                // province plus city.
                String tx = allData.get(options1).getName()
                        + allData.get(options1).getAreaList().get(option2).getName()
                        + options3Items.get(options1).get(option2).get(options3);
                tv_address.setText(tx);
                province = allData.get(options1).getName();
                city = allData.get(options1).getAreaList().get(option2).getName();
                region = options3Items.get(options1).get(option2).get(options3);
            }
        })
                .build();
        pvOptions.setPicker(options1Items, options2Items, options3Items);
        if (!"0".equals(data.getPlacecls())) {
            // When the service covers exactly one province, one city and one district, the address
            // is filled in without the picker. This runs after the last-address handler, so it
            // replaces that text, which included the detail address, with province, city and
            // district only.
            if (allData.size() == 1 && allData.get(0).getAreaList().size() == 1 && allData.get(0).getAreaList().get(0).getAreaList() != null && allData.get(0).getAreaList().get(0).getAreaList().size() == 1) {
                String tx = allData.get(0).getName()
                        + allData.get(0).getAreaList().get(0).getName()
                        + allData.get(0).getAreaList().get(0).getAreaList().get(0).getName();
                tv_address.setText(tx);
                province = allData.get(0).getName();
                city = allData.get(0).getAreaList().get(0).getName();
                region = allData.get(0).getAreaList().get(0).getAreaList().get(0).getName();
            }
        }
    }

    /**
     * Handles the last used shipping address. On success it prefills the form and then starts the
     * region request, so the region picker is never built unless this call succeeds.
     */
    private HttpTaskHandler newAddressHandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {
        }

        @Override
        public void onProgressUpdate(Integer... values) {
        }

        @Override
        public void onPostExecute(JsonResult result) {
            if (result.isSucess()) {
                ServiceOrderNewAddress mResult = (ServiceOrderNewAddress) result;
                // Prefills only when the stored detail address is non-empty. Otherwise the form
                // and the province, city and region fields stay as they are.
                if (!TextUtils.isEmpty(mResult.getData().getAddress())) {
                    et_name.setText(mResult.getData().getShipname());
                    et_phone_number.setText(mResult.getData().getMobilenum());
                    tv_address.setText(mResult.getData().getProvince() + mResult.getData().getCity()
                            + mResult.getData().getRegion() + mResult.getData().getAddress());
                    et_address_detail.setText(mResult.getData().getAddress());
                    province = mResult.getData().getProvince();
                    city = mResult.getData().getCity();
                    region = mResult.getData().getRegion();
                }
                // For place class "0", the address shown is the service's own address and cannot
                // be changed: the picker is disabled and the detail field is hidden. The province,
                // city and region fields keep whatever the last-address step set.
                if ("0".equals(data.getPlacecls())) {
                    tv_address.setClickable(false);
                    tv_address.setText(data.getProvince() + data.getCity()
                            + data.getRegion() + data.getAddress());
                    et_address_detail.setVisibility(View.GONE);
                }
                getAllAddress();
            } else {
                load_view.errorNet();
            }
        }
    };

    /**
     * Handles the region tree. The load view is marked complete here, at the end of the chain,
     * before the result is checked.
     */
    private HttpTaskHandler allAddressHandler = new HttpTaskHandler() {

        @Override
        public void onPreExecute() {

        }

        @Override
        public void onProgressUpdate(Integer... values) {
        }

        @Override
        public void onPostExecute(JsonResult result) {
            load_view.loadComplete();
            if (result.isSucess()) {
                AllAddressBean mResult = (AllAddressBean) result;
                // allData must be set before initAddressData runs, because every loop and the
                // picker callback read from it.
                allData = mResult.getData();
                initAddressData();
            } else {
                load_view.errorNet();
            }
        }
    };

    /**
     * Both address requests are scoped to the service's company id, sent as a string.
     */
    private void getNewAddress() {
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("companyid", data.getCompanyid() + ""));
        HttpRequestTask searchTask = new HttpRequestTask(newAddressHandler);
        searchTask.setObjClass(ServiceOrderNewAddress.class);
        searchTask.execute(new TaskParameters("/tborder/getNewAddress", list));
    }

    private void getAllAddress() {
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("companyid", data.getCompanyid() + ""));
        HttpRequestTask searchTask = new HttpRequestTask(allAddressHandler);
        searchTask.setObjClass(AllAddressBean.class);
        searchTask.execute(new TaskParameters("/getAreaList", list));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the geocoder created in onCreate once the screen is gone.
        mSearch.destroy();
    }
}
