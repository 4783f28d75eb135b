/*
 * Records a member's weight and blood glucose, and uploads each value as soon as its text view
 * changes. Values reach tv_weight and tv_bs from the entry dialogs opened in onClick, and tv_bs
 * also gets them from the Bluetooth reader through onBSData. Each text change fires a TextWatcher
 * that posts to health/doG020201i, and the matching handler then copies the value into
 * HApplication.member. The wheel keeps valueType1 at "1" or "2" to choose the glucose kind, and
 * the last uploaded kind is kept in the "valueType1" preference. Nothing is uploaded while
 * PlanFragmentv3.programmemember is null.
 */
package com.dorvinor.health.android.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.BsReportActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.dialog.NoteBloodGlucose;
import com.dorvinor.health.android.dialog.NoteWeightDialog;
import com.dorvinor.health.android.dialog.WeightHistoryWindow;
import com.dorvinor.health.android.fragment.v3fragment.PlanFragmentv3;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.task.result.JsonResultProgrammememberList;
import com.dorvinor.health.android.utils.BSBLEUtil;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.PrefUtils;
import com.dorvinor.health.android.utils.Tools;
import com.dorvinor.health.android.view.WheelView.AbstractWheelTextAdapter;
import com.dorvinor.health.android.view.WheelView.OnWheelChangedListener;
import com.dorvinor.health.android.view.WheelView.OnWheelScrollListener;
import com.dorvinor.health.android.view.WheelView.WheelView;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NoteBsFragment extends BaseFragment implements View.OnClickListener, TextWatcher, BSBLEUtil.OnBSDataListener {
    private TextView btn_next, tv_weight, tv_bs, tv_weight_num, tv_sugar_num;
    private ImageView iv_ble, iv_weight_his;
    private BSBLEUtil bsbleUtil;
    private NoteWeightDialog note_weight;
    private NoteBloodGlucose note_bs;
    private AlertDialog alertDialog;
    private WheelView wv_bs_plan;
    /**
     * Glucose kind saved by the last successful upload and read once in initView: "2" selects the
     * second wheel item, and anything else, including the empty default, selects the first.
     */
    private String typeview;
    /**
     * Glucose kind for the next upload, equal to the wheel index plus one, so "1" or "2". It
     * starts at "2" and initView changes it to "1" only when the saved kind is not "2".
     */
    private String valueType1 = "2";
    private MyWheelViewAdapter wheelViewAdapter;
    private WeightHistoryWindow weightHistoryWindow;
    /**
     * Handles weight uploads without a loading dialog. On success it reads tv_weight again, so the
     * stored weight is the text shown when the response arrives.
     */
    private HttpTaskHandler recardTaskHandler = new HttpTaskHandler() {
        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPreExecute() {

        }

        @Override
        public void onPostExecute(JsonResult result) {
            if (result.isSucess()) {
                MsgUtil.ToastShort("已提交");
                //确保成功后同步近模型数据 bmi
                HApplication.member.setWeight(Double.parseDouble(tv_weight.getText().toString()));
                // BMI is weight in kg over height in metres squared, with height held in
                // centimetres: 70 kg at 175 cm gives 70 / (1.75 * 1.75) = 22.857..., which is
                // stored as 22.86.
                double bmi = (Double.parseDouble(tv_weight.getText().toString())) / ((HApplication.member.getHeight() / 100.0) * (HApplication.member.getHeight() / 100.0));
                // Locale.US forces a dot as the decimal separator so the formatted string can be
                // parsed back into a Double, and "#.00" rounds to two decimals.
                DecimalFormat df = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
                // A height of 0 gives Infinity, or NaN when the weight is also 0, and either case
                // leaves the previous BMI in place.
                if (!Double.isInfinite(bmi) && !Double.isNaN(bmi)) {
                    String sbmi = df.format(bmi);
                    Double d = new Double(sbmi);
                    HApplication.member.setBmi(d);
                }
            } else {
                MsgUtil.ToastError();
            }
        }
    };
    /**
     * Handles glucose uploads behind a loading dialog. It reads valueType1 and tv_bs when the
     * response arrives, and saves the kind to preferences so the next initView restores the same
     * wheel position.
     */
    private HttpTaskHandler committTaskHandler = new HttpTaskHandler() {
        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPreExecute() {
            Tools.showLoading(getActivity());

        }

        @Override
        public void onPostExecute(JsonResult result) {
            Tools.disShowDialog();
            if (result.isSucess()) {
                MsgUtil.ToastShort("已提交");
                // Kind "2" goes to the glucosefull field and any other kind goes to glucose; the
                // same split picks the value tv_sugar_num shows in initView and at the end of a
                // scroll.
                if (valueType1.equals("2")) {
                    PrefUtils.setString(getActivity(), "valueType1", "2");
                    HApplication.member.setGlucosefull(Double.parseDouble(tv_bs.getText().toString()));
                } else {
                    PrefUtils.setString(getActivity(), "valueType1", "1");
                    HApplication.member.setGlucose(Double.parseDouble(tv_bs.getText().toString()));
                }
            } else {
                MsgUtil.ToastError();
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("NoteBsFragment");
        MobclickAgent.onResume(getContext());
        TCAgent.onPageStart(getContext(), "NoteBsFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("NoteBsFragment");
        MobclickAgent.onPause(getContext());
        TCAgent.onPageEnd(getContext(), "NoteBsFragment");
    }

    @Override
    public View onCreateView_(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.fragment_note_bs, null);
        return view;
    }

    @Override
    public void initView() {
        // An empty default means no kind is saved, which later selects the first wheel item.
        typeview = PrefUtils.getString(getActivity(), "valueType1", "");
        tv_weight_num = (TextView) findViewById(R.id.tv_weight_num);
        tv_weight_num.setText(HApplication.member.getWeight() + "");
        tv_weight = (TextView) findViewById(R.id.tv_weight);
        tv_weight.setOnClickListener(this);
        // Every change to tv_weight, whether from the dialog or any other setText, sends one
        // weight upload; nothing is sent while no programme member is loaded.
        tv_weight.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (PlanFragmentv3.programmemember != null) {
                    List<NameValuePair> list = new ArrayList<NameValuePair>();
                    list.add(new BasicNameValuePair("programmeid", PlanFragmentv3.programmemember.getProgramme().getId()));
                    list.add(new BasicNameValuePair("programmeexecuteid", PlanFragmentv3.programmemember.getProgrammestage().getProgrammeexecute().getId()));
                    list.add(new BasicNameValuePair("programmestageid", PlanFragmentv3.programmemember.getProgrammestage().getId()));
                    // Service class 0402 with value1 marks a weight entry; the glucose upload uses
                    // 0202 with value2 on the same endpoint.
                    list.add(new BasicNameValuePair("servicecls", "0402"));
                    list.add(new BasicNameValuePair("value1", tv_weight.getText().toString().trim()));
                    list.add(new BasicNameValuePair("typecls", "2"));
                    // Only sent when getAttentservices() is non-null and non-empty, because
                    // get(0) is read.
                    if (HApplication.member.getAttentservices() != null && HApplication.member.getAttentservices().size() != 0) {
                        list.add(new BasicNameValuePair("currentServicecls", HApplication.member.getAttentservices().get(0).getServiceId()));
                    }
                    HttpRequestTask requestTask = new HttpRequestTask(recardTaskHandler);
                    requestTask.setObjClass(JsonResultProgrammememberList.class);
                    requestTask.execute(new TaskParameters("health/doG020201i", list));
                }
            }
        });
        btn_next = (TextView) findViewById(R.id.btn_next);
        btn_next.setOnClickListener(this);
        iv_ble = (ImageView) findViewById(R.id.iv_ble);
        iv_ble.setOnClickListener(this);
        iv_weight_his = (ImageView) findViewById(R.id.iv_weight_his);
        iv_weight_his.setOnClickListener(this);
        tv_sugar_num = (TextView) findViewById(R.id.tv_sugar_num);
        if (typeview.equals("2")) {
            tv_sugar_num.setText(HApplication.member.getGlucosefull() + "");
        } else {
            tv_sugar_num.setText(HApplication.member.getGlucose() + "");
        }
        tv_bs = (TextView) findViewById(R.id.tv_bs);
        tv_bs.setOnClickListener(this);
        // The fragment itself watches tv_bs, so its afterTextChanged uploads each new glucose
        // value, including readings set by onBSData.
        tv_bs.addTextChangedListener(this);
        ArrayList<String> wheelData = new ArrayList<String>();
        wheelData.add("餐前");
        wheelData.add("餐后2小时");
        wv_bs_plan = (WheelView) findViewById(R.id.wv_bs_plan);
        wv_bs_plan.setVisibleItems(3);
        // The sizes 16 and 12 passed here are the same ones setTextviewSize applies to the
        // selected label and to the others.
        wheelViewAdapter = new MyWheelViewAdapter(getContext(), wheelData, 1, 16, 12);
        // Enlarges the second label before the wheel is positioned, matching the current item of 1
        // given to the adapter.
        setTextviewSize(wheelData.get(1), wheelViewAdapter);
        wv_bs_plan.setViewAdapter(wheelViewAdapter);
        // The saved kind sets the starting position, and valueType1 is brought in line with it
        // when the first item is chosen.
        if (typeview.equals("2")) {
            wv_bs_plan.setCurrentItem(1);
        } else {
            wv_bs_plan.setCurrentItem(0);
            valueType1 = "1";
        }
        // Resizes the labels while the wheel moves so the current item is drawn at 16 and the rest
        // at 12; the glucose kind is not changed here.
        wv_bs_plan.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String currentText = (String) wheelViewAdapter.getItemText(wheel.getCurrentItem());
                setTextviewSize(currentText, wheelViewAdapter);
            }
        });
        // 滚动结束时更新血糖类型
        wv_bs_plan.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                String currentText = (String) wheelViewAdapter.getItemText(wheel.getCurrentItem());
                setTextviewSize(currentText, wheelViewAdapter);
                // Index 0 becomes "1" and index 1 becomes "2". The shown reading switches to the
                // matching stored value, but nothing is uploaded until tv_bs changes.
                valueType1 = wheel.getCurrentItem() + 1 + "";
                if (valueType1.equals("2")) {
                    tv_sugar_num.setText(HApplication.member.getGlucosefull() + "");
                } else {
                    tv_sugar_num.setText(HApplication.member.getGlucose() + "");
                }
            }
        });
    }

    /**
     * Text adapter over a fixed list of labels; items are inflated from item_wheel, with their
     * text placed in the tempValue view.
     */
    private class MyWheelViewAdapter extends AbstractWheelTextAdapter {
        ArrayList<String> list = new ArrayList<String>();

        protected MyWheelViewAdapter(Context context, ArrayList<String> list, int currentItem, int maxsize, int minsize) {
            super(context, R.layout.item_wheel, 0, currentItem, maxsize, minsize);
            this.list = list;
            setItemTextResource(R.id.tempValue);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View view = super.getItem(index, cachedView, parent);
            return view;
        }

        @Override
        public int getItemsCount() {
            return list.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return list.get(index) + "";
        }
    }

    /**
     * Matches labels by text, not by index: each view from getTestViews whose text equals the
     * given label gets size 16, and every other view gets 12.
     */
    public void setTextviewSize(String curriteItemText, MyWheelViewAdapter adapter) {
        ArrayList<View> arrayList = adapter.getTestViews();
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            TextView textvew = (TextView) arrayList.get(i);
            String currentText = textvew.getText().toString();
            if (curriteItemText.equals(currentText)) {
                textvew.setTextSize(16);
            } else {
                textvew.setTextSize(12);
            }
        }

    }

    @Override
    public void onBSData(String value) {
        tv_bs.setText(value);
    }

    @Override
    public void delayLoad() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next://跳转血糖报告页面
                // The report opens only when the member has at least one attended service;
                // otherwise the tap is ignored.
                if (HApplication.member.getAttentservices() != null && HApplication.member.getAttentservices().size() != 0) {
                    startActivity(new Intent(getContext(), BsReportActivity.class));
                }
                break;
            case R.id.tv_weight:
                // A shown value of "0" or empty opens the dialog blank. Otherwise the dialog opens
                // on the current number, and falls back to blank if that text does not parse.
                if ("0".equals(tv_weight.getText().toString().trim()) || "".equals(tv_weight.getText().toString().trim())) {
                    note_weight = new NoteWeightDialog(getActivity());
                } else {
                    try {
                        note_weight = new NoteWeightDialog(getActivity(), Double.parseDouble(tv_weight.getText().toString().trim()));

                    } catch (Exception e) {
                        note_weight = new NoteWeightDialog(getActivity());
                    }
                }
                note_weight.setDataCompleteListener(new NoteWeightDialog.DataCompleteListener() {
                    @Override
                    public void setComplete() {
                        // Setting the text fires the weight TextWatcher, which performs the
                        // upload.
                        tv_weight.setText(note_weight.getWeight() + "");
                    }
                });
                note_weight.show();
                break;
            case R.id.tv_bs:
                if ("0".equals(tv_bs.getText().toString().trim()) || "".equals(tv_bs.getText().toString().trim())) {
                    note_bs = new NoteBloodGlucose(getActivity());
                } else {
                    try {
                        note_bs = new NoteBloodGlucose(getActivity(), Double.parseDouble(tv_bs.getText().toString().trim()));
                    } catch (Exception e) {
                        note_bs = new NoteBloodGlucose(getActivity());
                    }
                }
                note_bs.setDataCompleteListener(new com.dorvinor.health.android.dialog.NoteBloodGlucose.DataCompleteListener() {
                    @Override
                    public void setComplete() {
                        // Setting the text fires afterTextChanged, which performs the glucose
                        // upload.
                        tv_bs.setText(note_bs.getBsValue() + "");
                    }
                });
                note_bs.show();
                break;
            case R.id.iv_ble:
                // The reader is created once, from the address stored under "bsDevice" (null when
                // none is saved), and is then reused; each tap calls connect again.
                if (bsbleUtil == null) {
                    String address = HApplication.getSharedPreferences().getString("bsDevice", null);
                    bsbleUtil = new BSBLEUtil(address, getActivity());
                    bsbleUtil.setOnBSDataListener(this);
                }
                bsbleUtil.connect();
                break;
            case R.id.iv_weight_his:
                // The history window is built on first use, around the fragment's root view, and
                // is reused after that.
                if (weightHistoryWindow == null) {
                    weightHistoryWindow = new WeightHistoryWindow(getView(), getActivity());
                }
                weightHistoryWindow.show();
                break;
            default:
                break;
        }
    }

    private void showDialog() {
        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage("请重新生成血糖方案！").setNegativeButton("确定", null).show();
        }
        alertDialog.show();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // On success, the handler writes the value to glucose or glucosefull depending on
        // valueType1.
        if ("".equals(String.valueOf(HApplication.member.getWeight()))) {
            MsgUtil.ToastShort("请继续录入您的体重信息以完成数据录入");
        } else if (PlanFragmentv3.programmemember != null) {
            List<NameValuePair> list = new ArrayList<NameValuePair>();
            // Here programmeid comes from the programme member's own id, and valueType1 tells the
            // server which glucose kind value2 holds.
            list.add(new BasicNameValuePair("programmeid", PlanFragmentv3.programmemember.getId()));
            list.add(new BasicNameValuePair("programmeexecuteid", PlanFragmentv3.programmemember.getProgrammestage().getProgrammeexecute().getId()));
            list.add(new BasicNameValuePair("programmestageid", PlanFragmentv3.programmemember.getProgrammestage().getId()));
            list.add(new BasicNameValuePair("servicecls", "0202"));
            list.add(new BasicNameValuePair("value2", tv_bs.getText().toString().trim()));
            list.add(new BasicNameValuePair("typecls", "2"));
            list.add(new BasicNameValuePair("valueType1", valueType1));

            HttpRequestTask requestTask = new HttpRequestTask(committTaskHandler);
            requestTask.setObjClass(JsonResultProgrammememberList.class);
            requestTask.execute(new TaskParameters("health/doG020201i", list));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The Bluetooth connection is dropped only if a tap on iv_ble created the reader.
        if (bsbleUtil != null) {
            bsbleUtil.disConnect();
        }
    }
}
