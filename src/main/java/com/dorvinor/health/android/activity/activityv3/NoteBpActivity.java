/*
 * Lets a member record blood pressure and weight, either by picking values in dialogs or, for
 * blood pressure, from readings delivered by a BPBLEUtil connection, and posts each change to
 * health/doG020201i. Values flow from a dialog or device callback into TextViews, and text-change
 * listeners on tv_shuzhang and tv_weight turn each change into a request whose handler copies the
 * accepted values into HApplication.member. The plan context comes from the static
 * PlanFragmentv5.programmemember, and nothing is posted while it is null. On creation the activity
 * also chains two product lookups that fill mData for the buy button, then may show a usage help
 * dialog depending on a per-user preference flag.
 */
package com.dorvinor.health.android.activity.activityv3;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.activity4.BloodPressureActivity;
import com.dorvinor.health.android.dialog.DialogUsinghelpDialog;
import com.dorvinor.health.android.dialog.NoteBloodPressureHigh;
import com.dorvinor.health.android.dialog.NoteBloodPressureLow;
import com.dorvinor.health.android.dialog.NoteWeightDialog;
import com.dorvinor.health.android.dialog.WeightHistoryWindow;
import com.dorvinor.health.android.entity.JsonGoodsDetailsData;
import com.dorvinor.health.android.entity.JsonGoodsDetailsResult;
import com.dorvinor.health.android.entity.buy.JsonBuyResult;
import com.dorvinor.health.android.entity.electricity.JsonAllGoodsData;
import com.dorvinor.health.android.fragment.fragment4.PlanFragmentv5;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.task.result.JsonResultProgrammememberList;
import com.dorvinor.health.android.utils.BPBLEUtil;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.Tools;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Serves as click listener for the wired views, as the device-reading listener for bpbleUtil, and
 * as the TextWatcher attached to tv_shuzhang alone, so its afterTextChanged is the blood pressure
 * submit path.
 */
public class NoteBpActivity extends BaseActivity implements View.OnClickListener, BPBLEUtil.OnBPDataListener, TextWatcher {

    /**
     * tv_shousuo and tv_shuzhang hold the systolic and diastolic text later parsed into the
     * member; these, tv_weight1, btn_next, iv_ble and iv_weight_his are looked up only inside
     * initView's else branch and stay null when that branch is skipped.
     */
    private TextView tv_shousuo, tv_shuzhang, tv_weight1;
    private TextView btn_next;
    private TextView tv_weight, tv_high_num, tv_low_num, tv_weight_num;
    private TextView iv_buy;
    private ImageView back, iv_ble, iv_weight_his;
    /**
     * The three dialogs are rebuilt on each tap so they start from the current text; the fields
     * keep them reachable from their completion callbacks.
     */
    private NoteWeightDialog note_weight;
    private NoteBloodPressureHigh note_bp_high;
    private NoteBloodPressureLow note_bp_low;
    /**
     * Created on the first device-button tap and reused after that, so it exists only once the
     * user has asked to connect.
     */
    private BPBLEUtil bpbleUtil;
    /**
     * Built once on the first history tap, anchored to iv_weight_his, and shown again on later
     * taps.
     */
    private WeightHistoryWindow weightHistoryWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are wired before getData starts the product lookup whose result the buy button
        // waits for.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_note_bp);
        initView();
        getData();
    }

    private void initView() {
        // The two pressure views are looked up inside this container view rather than across the
        // whole window.
        View viewById = findViewById(R.id.layout_note_bp);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        tv_weight_num = (TextView) findViewById(R.id.tv_weight_num);
        tv_weight_num.setText(HApplication.member.getWeight() + "");
        tv_high_num = (TextView) findViewById(R.id.tv_high_num);
        tv_low_num = (TextView) findViewById(R.id.tv_low_num);

        tv_weight = (TextView) findViewById(R.id.tv_weight);
        tv_weight.setOnClickListener(this);

        iv_buy = (TextView) findViewById(R.id.iv_buy);
        iv_buy.setOnClickListener(this);
        // When both stored pressures equal the empty string the whole block is skipped, so only
        // back, weight and buy respond and a weight change posts nothing, because the weight
        // watcher is never attached.
        if ("".equals(HApplication.member.getSystolicpressure()) && "".equals(HApplication.member.getDiastolicpressure())) {
        } else {
            tv_high_num.setText(HApplication.member.getSystolicpressure() + "");
            tv_low_num.setText(HApplication.member.getDiastolicpressure() + "");
            tv_shousuo = (TextView) viewById.findViewById(R.id.tv_shousuo);
            tv_shuzhang = (TextView) viewById.findViewById(R.id.tv_shuzhang);
            tv_shousuo.setOnClickListener(this);
            tv_shuzhang.setOnClickListener(this);
            // Only tv_shuzhang gets this activity as watcher; every writer sets tv_shousuo first
            // and tv_shuzhang last, so one submit sees both new values.
            tv_shuzhang.addTextChangedListener(this);
            tv_weight1 = (TextView) findViewById(R.id.tv_weight1);
            tv_weight1.setText(HApplication.member.getIdealweight() + "kg");
            btn_next = (TextView) findViewById(R.id.btn_next);
            btn_next.setOnClickListener(this);
            iv_ble = (ImageView) findViewById(R.id.iv_ble);
            iv_ble.setOnClickListener(this);
            iv_weight_his = (ImageView) findViewById(R.id.iv_weight_his);
            iv_weight_his.setOnClickListener(this);
            // Each change to tv_weight, normally from the weight dialog's completion, posts the
            // trimmed text as value1, and recardTaskHandler updates the member when the server
            // accepts it.
            tv_weight.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Without a current plan member the new weight stays on screen only.
                    if (PlanFragmentv5.programmemember != null) {
                        List<NameValuePair> params = new ArrayList<NameValuePair>();
                        params.add(new BasicNameValuePair("programmeid", PlanFragmentv5.programmemember.getProgramme().getId()));
                        params.add(new BasicNameValuePair("programmeexecuteid", PlanFragmentv5.programmemember.getProgrammestage().getProgrammeexecute().getId()));
                        params.add(new BasicNameValuePair("programmestageid", PlanFragmentv5.programmemember.getProgrammestage().getId()));
                        params.add(new BasicNameValuePair("servicecls", "0402"));
                        params.add(new BasicNameValuePair("value1", tv_weight.getText().toString().trim()));
                        params.add(new BasicNameValuePair("typecls", "2"));
                        HttpRequestTask task = new HttpRequestTask(recardTaskHandler);
                        task.setObjClass(JsonResultProgrammememberList.class);
                        // Weight and pressure records share this endpoint and are told apart by
                        // the servicecls and value fields sent with them.
                        task.execute(new TaskParameters("health/doG020201i", params));
                    }
                }
            });
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.btn_next:
                // The next screen opens only when the member has at least one attended service; a
                // null list is treated the same as an empty one.
                if (HApplication.member.getAttentservices() == null || HApplication.member.getAttentservices().size() == 0) {
                    MsgUtil.ToastShort("不存在Attentservices");
                } else {
                    Intent intent = new Intent(this, BloodPressureActivity.class);
                    intent.putExtra("time", getTimeString());
                    intent.putExtra("type", "血压");
                    startActivity(intent);
                }
                break;
            case R.id.tv_weight:
                // A blank or exact "0" weight opens an empty dialog; other text becomes the
                // starting value, so "72.5" starts the dialog at 72.5, and text that fails to
                // parse falls back to the empty dialog.
                if ("0".equals(tv_weight.getText().toString().trim()) || "".equals(tv_weight.getText().toString().trim())) {
                    note_weight = new NoteWeightDialog(this);
                } else {
                    try {
                        note_weight = new NoteWeightDialog(this, Double.parseDouble(tv_weight.getText().toString().trim()));
                    } catch (Exception e) {
                        note_weight = new NoteWeightDialog(this);
                    }
                }
                // Writing the chosen weight into tv_weight fires the weight watcher, which posts
                // it.
                note_weight.setDataCompleteListener(new NoteWeightDialog.DataCompleteListener() {
                    @Override
                    public void setComplete() {
                        tv_weight.setText(note_weight.getWeight() + "");
                    }
                });
                note_weight.show();
                break;
            case R.id.tv_shousuo:
                // Both pressure taps test tv_shuzhang's text to decide whether to prefill; the
                // prefill constructors take the diastolic value first, then systolic, and text
                // Integer.parseInt rejects, such as "120.0", falls back to an empty dialog.
                if ("0".equals(tv_shuzhang.getText().toString().trim()) || "".equals(tv_shuzhang.getText().toString().trim()))
                    note_bp_high = new NoteBloodPressureHigh(this);
                else {
                    try {
                        note_bp_high = new NoteBloodPressureHigh(this, Integer.parseInt(tv_shuzhang.getText().toString().trim()), Integer.parseInt(tv_shousuo.getText().toString().trim()));
                    } catch (Exception e) {
                        note_bp_high = new NoteBloodPressureHigh(this);
                    }
                }
                note_bp_high.setDataCompleteListener(new NoteBloodPressureHigh.DataCompleteListener() {
                    @Override
                    public void setComplete() {
                        // Systolic is written before diastolic so the watcher on tv_shuzhang fires
                        // with both values already current.
                        tv_shousuo.setText(note_bp_high.getShouSuo() + "");
                        tv_shuzhang.setText(note_bp_high.getShuZhang() + "");
                    }
                });
                note_bp_high.show();
                break;
            case R.id.tv_shuzhang:
                // Same prefill rule as the systolic tap, only with the low-pressure dialog.
                if ("0".equals(tv_shuzhang.getText().toString().trim()) || "".equals(tv_shuzhang.getText().toString().trim()))
                    note_bp_low = new NoteBloodPressureLow(this);
                else {
                    try {
                        note_bp_low = new NoteBloodPressureLow(this, Integer.parseInt(tv_shuzhang.getText().toString().trim()), Integer.parseInt(tv_shousuo.getText().toString().trim()));
                    } catch (Exception e) {
                        note_bp_low = new NoteBloodPressureLow(this);
                    }
                }
                note_bp_low.setDataCompleteListener(new NoteBloodPressureLow.DataCompleteListener() {
                    @Override
                    public void setComplete() {
                        tv_shousuo.setText(note_bp_low.getShouSuo() + "");
                        tv_shuzhang.setText(note_bp_low.getShuZhang() + "");
                    }
                });
                note_bp_low.show();
                break;
            case R.id.iv_ble:
                if (bpbleUtil == null) {
                    // The saved device address is read only when the helper is first built, and a
                    // missing "bpDevice" entry passes null; later taps call connect again on the
                    // same helper.
                    String address = HApplication.getSharedPreferences().getString("bpDevice",
                            null);
                    bpbleUtil = new BPBLEUtil(address, this);
                    bpbleUtil.setOnBPDataListener(this);
                }
                bpbleUtil.connect();
                break;
            case R.id.iv_buy:
                // mData is set only after both product lookups succeed, so a tap before that or
                // after a failed lookup shows the error toast instead.
                if (mData != null) {
                    startActivity(new Intent(this, ShoppingDetailsActivity.class).putExtra("data", mData));
                } else {
                    MsgUtil.ToastShort("网络错误");
                }
                break;
            case R.id.iv_weight_his:
                if (weightHistoryWindow == null) {
                    weightHistoryWindow = new WeightHistoryWindow(iv_weight_his, this);
                }
                weightHistoryWindow.show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBPData(String highPressure, String lowPressure) {
        // Device readings keep the dialogs' order, systolic first and then tv_shuzhang, whose
        // change triggers the submit.
        tv_shousuo.setText(highPressure);
        tv_shuzhang.setText(lowPressure);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disconnects only when the device button was used at least once during this activity's
        // life.
        if (bpbleUtil != null)
            bpbleUtil.disConnect();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        HApplication.member.setDiastolicpressure(Double.parseDouble(tv_shuzhang.getText().toString().trim()));
        HApplication.member.setSystolicpressure(Double.parseDouble(tv_shousuo.getText().toString().trim()));
        // If the member's weight renders as an empty string the user is asked to enter a weight
        // and nothing is posted.
        if ("".equals(String.valueOf(HApplication.member.getWeight()))) {
            MsgUtil.ToastShort("请继续录入您的体重信息以完成数据录入");

        } else {
            // Pressures stay stored on the member even when no plan member exists and no request
            // is made.
            if (PlanFragmentv5.programmemember != null) {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("programmeid", PlanFragmentv5.programmemember.getId()));
                params.add(new BasicNameValuePair("programmeexecuteid",
                        PlanFragmentv5.programmemember.getProgrammestage()
                                .getProgrammeexecute().getId()));
                params.add(new BasicNameValuePair("programmestageid",
                        PlanFragmentv5.programmemember.getProgrammestage().getId()));
                params.add(new BasicNameValuePair("servicecls", "0102"));
                params.add(new BasicNameValuePair("value1", tv_shousuo.getText().toString().trim()));
                params.add(new BasicNameValuePair("value2", tv_shuzhang.getText().toString().trim()));
                params.add(new BasicNameValuePair("typecls", "2"));
                // currentServicecls comes from the first attended service and is left out when the
                // list is null or empty.
                if (HApplication.member.getAttentservices() != null && HApplication.member.getAttentservices().size() > 0) {
                    params.add(new BasicNameValuePair("currentServicecls",
                            HApplication.member.getAttentservices().get(0).getServiceId()));
                }
                HttpRequestTask task = new HttpRequestTask(committTaskHandler);
                task.setObjClass(JsonResultProgrammememberList.class);
                task.execute(new TaskParameters("health/doG020201i", params));
            }
        }
    }

    /**
     * Formats the current local date with Chinese unit characters after year, month and day, then
     * a space and hour:minute; seconds are read but not included.
     */
    private String getTimeString() {
        String result = null;
        Calendar ca = Calendar.getInstance();
        int year = ca.get(Calendar.YEAR);//获取年份
        // Calendar counts months from 0, so 1 is added to give the calendar month number.
        int month = ca.get(Calendar.MONTH) + 1;//获取月份
        int day = ca.get(Calendar.DATE);//获取日
        int hour = ca.get(Calendar.HOUR_OF_DAY);//小时
        int minute = ca.get(Calendar.MINUTE);//分
        int second = ca.get(Calendar.SECOND);//秒
        // Only minutes are zero-padded: 9:05 gives "9:05" and 14:30 gives "14:30", with no leading
        // zero on the hour.
        result = year + "年" + month + "月" + day + "日" + " " + hour + ":" + (minute < 10 ? "0" + minute : minute
                + "");
        return result;
    }

    /**
     * Completes the weight submit: on success it parses tv_weight's current text as the new weight
     * and derives BMI as weight over height squared, dividing height by 100 so centimetres become
     * metres.
     */
    private HttpTaskHandler recardTaskHandler = new HttpTaskHandler() {

        @Override
        public void onProgressUpdate(Integer... values) {
        }

        @Override
        public void onPreExecute() {
            Tools.showLoading(NoteBpActivity.this);
        }

        @Override
        public void onPostExecute(JsonResult result) {
            Tools.disShowDialog();
            if (result.isSucess()) {
                MsgUtil.ToastShort("已提交");
                HApplication.member.setWeight(Double.parseDouble(tv_weight.getText().toString()));
                // Example: 70 kg at 175 cm gives 70 / (1.75 × 1.75) ≈ 22.857, which is stored as
                // 22.86.
                double bmi = Double.parseDouble(tv_weight.getText().toString()) / ((HApplication.member.getHeight() / 100.0) * (HApplication.member.getHeight() / 100.0));
                // DecimalFormat rounds half-even by default. The two-decimal string is parsed back
                // so the stored BMI keeps only two decimals. A height of 0 stores no BMI.
                if (!Double.isInfinite(bmi) && !Double.isNaN(bmi)) {
                    // Locale.US symbols keep a dot as the decimal separator, so the formatted text
                    // parses back with new Double in any device locale.
                    String sbmi = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US)).format(bmi);
                    Double d = new Double(sbmi);
                    HApplication.member.setBmi(d);
                }
            } else
                MsgUtil.ToastError();
        }

    };

    /**
     * Completes the pressure submit; on success it stores the pressures again, now from
     * Integer.parseInt of the text, replacing the doubles afterTextChanged already stored.
     */
    private HttpTaskHandler committTaskHandler = new HttpTaskHandler() {

        @Override
        public void onProgressUpdate(Integer... values) {
        }

        @Override
        public void onPreExecute() {
            Tools.showLoading(NoteBpActivity.this);
        }

        @Override
        public void onPostExecute(JsonResult result) {
            Tools.disShowDialog();
            if (result.isSucess()) {
                MsgUtil.ToastShort("已提交");
                MsgUtil.LogTag("提交次数");
                HApplication.member.setSystolicpressure(Integer.parseInt(tv_shousuo.getText().toString().trim()));
                HApplication.member.setDiastolicpressure(Integer.parseInt(tv_shuzhang.getText().toString().trim()));
            } else
                MsgUtil.ToastError();
        }
    };

    /**
     * First of two chained lookups: asks /productDetail for the product under key
     * p_hematomanometer_id, and getBuyTaskHandler passes the returned p_id to getActiveData.
     */
    public void getData() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("key", "p_hematomanometer_id"));
        HttpRequestTask task = new HttpRequestTask(getBuyTaskHandler);
        task.setObjClass(JsonBuyResult.class);
        task.execute(new TaskParameters("/productDetail", params));
    }

    /**
     * Shows the loading dialog for the whole chain and dismisses it only on failure, leaving
     * getActiveHandler to dismiss it after the second request.
     */
    private HttpTaskHandler getBuyTaskHandler = new HttpTaskHandler() {

        @Override
        public void onProgressUpdate(Integer... values) {
        }

        @Override
        public void onPreExecute() {
            Tools.showLoading(NoteBpActivity.this);
        }

        @Override
        public void onPostExecute(JsonResult result) {
            if (result.isSucess()) {
                String id = ((JsonBuyResult) result).getData().getP_id();
                getActiveData(id);
            } else {
                Tools.disShowDialog();
                MsgUtil.ToastShort(result.getMessage());
            }
        }
    };

    /**
     * Null until getActiveHandler receives a successful detail response; read by the buy button.
     */
    private JsonAllGoodsData mData;

    /**
     * Second lookup: fetches full product details for the id from /shopping/productDetail.
     */
    public void getActiveData(String id) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("id", id));
        HttpRequestTask task = new HttpRequestTask(getActiveHandler);
        task.setObjClass(JsonGoodsDetailsResult.class);
        task.execute(new TaskParameters("/shopping/productDetail", params));
    }

    /**
     * Needs no onPreExecute work because the loading dialog opened for the first request is still
     * showing.
     */
    private HttpTaskHandler getActiveHandler = new HttpTaskHandler() {

        @Override
        public void onProgressUpdate(Integer... values) {
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public void onPostExecute(JsonResult result) {
            Tools.disShowDialog();
            if (result.isSucess()) {
                // Copies the detail fields into a JsonAllGoodsData, the type the buy button passes
                // as the "data" extra to ShoppingDetailsActivity; on failure mData keeps its
                // previous value.
                JsonGoodsDetailsData jsonGoodsDetailsData = ((JsonGoodsDetailsResult) result).getData();
                mData = new JsonAllGoodsData();
                mData.setCatalogID(jsonGoodsDetailsData.getCatalogID());
                mData.setId(jsonGoodsDetailsData.getId());
                mData.setIntroduce(jsonGoodsDetailsData.getIntroduce());
                mData.setName(jsonGoodsDetailsData.getName());
                mData.setNowPrice(jsonGoodsDetailsData.getNowPrice());
                mData.setPicture(jsonGoodsDetailsData.getPicture());
                mData.setPrice(jsonGoodsDetailsData.getPrice());
                mData.setSale(jsonGoodsDetailsData.getSale());
                mData.setSellcount(jsonGoodsDetailsData.getSellcount());
                mData.setStock(jsonGoodsDetailsData.getStock());
                mData.setActivtystr(jsonGoodsDetailsData.getActivtystr());
                mData.setCouponPrint(jsonGoodsDetailsData.getCouponPrint());
                mData.setSellerId(jsonGoodsDetailsData.getSellerId());
                mData.setGiftID(jsonGoodsDetailsData.getGiftID());
                mData.setCouponContent1(jsonGoodsDetailsData.getCouponContent1());
                mData.setCouponContent2(jsonGoodsDetailsData.getCouponContent2());
                mData.setActivtyKeyword(jsonGoodsDetailsData.getActivtyKeyword());
                mData.setActivtycontent(jsonGoodsDetailsData.getActivtyContent());
                mData.setActivtyIntroduce(jsonGoodsDetailsData.getActivtyIntroduce());
                mData.setUnit(jsonGoodsDetailsData.getUnit());
                mData.setExpressweight(jsonGoodsDetailsData.getExpressweight());
                mData.setMinGroupCount(jsonGoodsDetailsData.getMinGroupCount());
                mData.setThirtyFlag(jsonGoodsDetailsData.getThirtyFlag());
            } else {
                MsgUtil.ToastShort(result.getMessage());
            }
            // Runs whether or not the lookup succeeded: the help dialog is shown unless the
            // "usinghelp_xyy" preferences hold true under this member's logon id, and a missing
            // entry counts as false.
            SharedPreferences sp = getSharedPreferences("usinghelp_xyy", Context.MODE_PRIVATE);
            boolean aBoolean = sp.getBoolean(HApplication.member.getUserLogonId(), false);
            Log.e("NoteBpActivity", "aBoolean=" + aBoolean);
            if (!aBoolean) {
                new DialogUsinghelpDialog(NoteBpActivity.this, "血压仪").show();
            }
        }
    };

}
