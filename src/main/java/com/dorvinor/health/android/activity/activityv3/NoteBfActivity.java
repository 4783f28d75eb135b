/*
 * Displays the member's stored weight and four blood-fat values, and uploads each newly entered
 * value to "health/doG020201i". Tapping any of the four blood-fat fields records which one in
 * clickType and opens a shared NoteBloodFatDialog. Confirming that dialog calls setComplete, which
 * updates the tapped field and posts the value with servicecls "0302". On success,
 * committTaskHandler copies the value into the plan's execute object and into HApplication.member.
 * The weight field opens a NoteWeightDialog. The text it writes back fires a TextWatcher that
 * posts servicecls "0402" when a plan exists, and on success recardTaskHandler stores the weight
 * and a recomputed BMI. Both uploads read the current plan from the static
 * PlanFragmentv5.programmemember.
 */
package com.dorvinor.health.android.activity.activityv3;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.activity4.BloodPressureActivity;
import com.dorvinor.health.android.dialog.NoteBloodFatDialog;
import com.dorvinor.health.android.dialog.NoteWeightDialog;
import com.dorvinor.health.android.dialog.WeightHistoryWindow;
import com.dorvinor.health.android.fragment.fragment4.PlanFragmentv5;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.task.result.JsonResultProgrammememberList;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.TimeUtils;
import com.dorvinor.health.android.utils.Tools;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

//记录血脂和体重的界面

public class NoteBfActivity extends BaseActivity implements View.OnClickListener, NoteBloodFatDialog.DataCompleteListener {

    private ImageView back;
    private NoteWeightDialog note_weight;
    private TextView tv_weight_num;
    private TextView tv_weight;
    private TextView tv_weight1;
    private TextView tv_dgc_num;
    private TextView tv_dgc;
    private TextView tv_gysz_num;
    private TextView tv_gysz;
    private TextView tv_dmdzdb_num;
    private TextView tv_dmdzdb;
    private TextView tv_gmdzdb_num;
    private TextView tv_gmdzdb;

    private NoteBloodFatDialog noteBloodFatDialog;
    /**
     * Holds 1 to 4 for the tapped blood-fat field (cholesterol, triglyceride, low- and
     * high-density lipoprotein, following the member getters). onClick sets it, setComplete reads
     * it, and it is sent as valueType1. committTaskHandler reads it again when the response
     * arrives, so the value in effect at that moment decides which setters run.
     */
    private int clickType;
    private ImageView iv_weight_his;
    private TextView btn_next;
    private WeightHistoryWindow weightHistoryWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_note_bf);
        initView();
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        tv_weight_num = (TextView) findViewById(R.id.tv_weight_num);
        // Initial values come from HApplication.member; the "" + concatenation turns the numbers
        // into text.
        tv_weight_num.setText("" + HApplication.member.getWeight());
        btn_next = (TextView) findViewById(R.id.btn_next);
        btn_next.setOnClickListener(this);
        tv_weight1 = (TextView) findViewById(R.id.tv_weight1);
        tv_weight1.setText(HApplication.member.getIdealweight() + "kg");
        tv_weight = (TextView) findViewById(R.id.tv_weight);
        tv_weight.setOnClickListener(this);
        // Fires on every change to tv_weight's text, including the setText done by the weight
        // dialog's listener, so each confirmed weight triggers one upload.
        tv_weight.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Without a current plan nothing is sent, and the weight is not saved to member
                // either, since only recardTaskHandler updates it.
                if (PlanFragmentv5.programmemember != null) {
                    //血脂方案中记录体重
                    List<NameValuePair> datas = new
                            ArrayList<NameValuePair>();
                    datas.add(new BasicNameValuePair("programmeid", PlanFragmentv5.programmemember.getId()));
                    datas.add(new BasicNameValuePair("programmeexecuteid", PlanFragmentv5.programmemember.getProgrammestage().getProgrammeexecute().getId()));
                    datas.add(new BasicNameValuePair("programmestageid", PlanFragmentv5.programmemember.getProgrammestage().getId()));
                    // Weight uploads use servicecls 0402 with typecls 2; the blood-fat uploads in
                    // setComplete use 0302 with the same typecls.
                    datas.add(new BasicNameValuePair("servicecls", "0402"));
                    // value1 is the trimmed text of the field, whatever text the dialog wrote
                    // there.
                    datas.add(new BasicNameValuePair("value1", tv_weight.getText().toString().trim()));
                    datas.add(new BasicNameValuePair("typecls", "2"));
                    HttpRequestTask requestTaskBf = new HttpRequestTask(recardTaskHandler);
                    requestTaskBf.setObjClass(JsonResultProgrammememberList.class);
                    requestTaskBf.execute(new TaskParameters("health/doG020201i", datas));
                }
            }
        });
        tv_dgc_num = (TextView) findViewById(R.id.tv_dgc_num);
        tv_dgc_num.setText("" + HApplication.member.getCholesterol());
        tv_dgc = (TextView) findViewById(R.id.tv_dgc);
        tv_dgc.setOnClickListener(this);
        tv_gysz_num = (TextView) findViewById(R.id.tv_gysz_num);
        tv_gysz_num.setText("" + HApplication.member.getTriglyceride());
        tv_gysz = (TextView) findViewById(R.id.tv_gysz);
        tv_gysz.setOnClickListener(this);
        tv_dmdzdb_num = (TextView) findViewById(R.id.tv_dmdzdb_num);
        tv_dmdzdb_num.setText("" + HApplication.member.getLowdensitylipoprotein());
        tv_dmdzdb = (TextView) findViewById(R.id.tv_dmdzdb);
        tv_dmdzdb.setOnClickListener(this);
        tv_gmdzdb_num = (TextView) findViewById(R.id.tv_gmdzdb_num);
        tv_gmdzdb_num.setText("" + HApplication.member.getHighdensitylipoprotein());
        tv_gmdzdb = (TextView) findViewById(R.id.tv_gmdzdb);
        tv_gmdzdb.setOnClickListener(this);

        iv_weight_his = (ImageView) findViewById(R.id.iv_weight_his);
        iv_weight_his.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dgc:
                clickType = 1;
                // The dialog is created on the first tap and reused for all four fields; its
                // listener is this activity, so confirming calls setComplete. The same three-step
                // pattern repeats in each of the four cases, and only clickType differs.
                if (noteBloodFatDialog == null) {
                    noteBloodFatDialog = new NoteBloodFatDialog(this);
                    noteBloodFatDialog.setDataCompleteListener(this);
                }
                noteBloodFatDialog.show();
                break;
            case R.id.tv_gysz:
                clickType = 2;
                if (noteBloodFatDialog == null) {
                    noteBloodFatDialog = new NoteBloodFatDialog(this);
                    noteBloodFatDialog.setDataCompleteListener(this);
                }
                noteBloodFatDialog.show();
                break;
            case R.id.tv_dmdzdb:
                clickType = 3;
                if (noteBloodFatDialog == null) {
                    noteBloodFatDialog = new NoteBloodFatDialog(this);
                    noteBloodFatDialog.setDataCompleteListener(this);
                }
                noteBloodFatDialog.show();
                break;
            case R.id.tv_gmdzdb:
                clickType = 4;
                if (noteBloodFatDialog == null) {
                    noteBloodFatDialog = new NoteBloodFatDialog(this);
                    noteBloodFatDialog.setDataCompleteListener(this);
                }
                noteBloodFatDialog.show();
                break;
            case R.id.back:
                finish();
                break;
            case R.id.btn_next:
                // Without any attended service the button silently does nothing.
                if (HApplication.member.getAttentservices() == null ||
                        HApplication.member.getAttentservices().size() == 0) {
                    return;
                }
                // Both values are read from member, which committTaskHandler updates only after a
                // successful upload; a value shown in the field but not yet accepted still counts
                // as 0 here.
                if (HApplication.member.getCholesterol() == 0 ||
                        HApplication.member.getTriglyceride() == 0) {
                    MsgUtil.ToastShort("请录入胆固醇和甘油三脂");
                    return;
                }
                Intent intent = new Intent(this, BloodPressureActivity.class);
                // The next screen receives the current time and the blood-fat type label.
                intent.putExtra("time", TimeUtils.getcurrentTimeMillis());
                intent.putExtra("type", "血脂");
                startActivity(intent);
                break;
            case R.id.tv_weight:
                // Empty or "0" text opens a blank dialog. Other text is parsed as the preset, for
                // example "65.5" gives NoteWeightDialog(this, 65.5), and text that fails to parse
                // falls back to a blank dialog through the catch.
                if ("0".equals(tv_weight.getText().toString().trim()) || "".equals(tv_weight.getText().toString().trim())) {
                    note_weight = new NoteWeightDialog(this);
                } else {
                    try {
                        note_weight = new NoteWeightDialog(this, Double.parseDouble(tv_weight.getText().toString().trim()));
                    } catch (Exception e) {
                        note_weight = new NoteWeightDialog(this);
                    }
                }
                // A new dialog and listener are created on each tap. Writing the chosen weight
                // into tv_weight is what triggers the TextWatcher upload.
                note_weight.setDataCompleteListener(new NoteWeightDialog.DataCompleteListener() {
                    @Override
                    public void setComplete() {
                        tv_weight.setText("" + note_weight.getWeight());
                    }
                });
                note_weight.show();
                break;
        }
    }

    /**
     * Prompt shown when a blood-fat value is confirmed with no current plan; it is built lazily on
     * first use and reused afterwards.
     */
    private AlertDialog alertDialog;

    private void showDialog() {
        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(NoteBfActivity.this).setTitle("提示")
                    .setMessage("请重新生成血脂方案！")
                    .setNegativeButton("确定", null).show();
        }
        alertDialog.show();
    }

    /**
     * Called when the blood-fat dialog is confirmed. Shows the value on the tapped field, then
     * posts it with clickType as valueType1. Needs a current plan in PlanFragmentv5; the first
     * attended service, if any, is sent as currentServicecls.
     */
    @Override
    public void setComplete() {

        // The tapped field shows the new value even when the upload below is skipped for lack of a
        // plan.
        switch (clickType) {
            case 1:
                tv_dgc.setText("" + noteBloodFatDialog.getBfValue());
                break;
            case 2:
                tv_gysz.setText("" + noteBloodFatDialog.getBfValue());
                break;
            case 3:
                tv_dmdzdb.setText("" + noteBloodFatDialog.getBfValue());
                break;
            case 4:
                tv_gmdzdb.setText("" + noteBloodFatDialog.getBfValue());
                break;
        }

        // With no plan, the user is asked to regenerate the blood-fat plan; nothing is sent, and
        // member keeps its old value.
        if (PlanFragmentv5.programmemember == null) {
            showDialog();
            return;
        }
        List<NameValuePair> datas = new
                ArrayList<NameValuePair>();
        datas.add(new BasicNameValuePair("programmeid", PlanFragmentv5.programmemember.getId()));
        datas.add(new BasicNameValuePair("programmeexecuteid", PlanFragmentv5.programmemember.getProgrammestage().getProgrammeexecute().getId()));
        datas.add(new BasicNameValuePair("programmestageid", PlanFragmentv5.programmemember.getProgrammestage().getId()));
        datas.add(new BasicNameValuePair("servicecls", "0302"));
        datas.add(new BasicNameValuePair("value1", noteBloodFatDialog.getBfValue() + ""));
        // valueType1 tells the request which of the four values value1 carries, for example 2 for
        // the triglyceride field.
        datas.add(new BasicNameValuePair("valueType1", "" + clickType));
        datas.add(new BasicNameValuePair("typecls", "2"));
        // Only the first attended service is sent; with none, the parameter is left out.
        if (HApplication.member.getAttentservices() != null && HApplication.member.getAttentservices().size() > 0) {
            datas.add(new BasicNameValuePair("currentServicecls", HApplication.member.getAttentservices().get(0).getServiceId()));
        }
        HttpRequestTask requestTaskBf = new HttpRequestTask(committTaskHandler);
        requestTaskBf.setObjClass(JsonResultProgrammememberList.class);
        requestTaskBf.execute(new TaskParameters("health/doG020201i", datas));
    }

    private HttpTaskHandler committTaskHandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {
            // Only blood-fat uploads show a loading indicator; recardTaskHandler for weight does
            // not.
            Tools.showLoading(NoteBfActivity.this);
        }

        @Override
        public void onProgressUpdate(Integer... integers) {

        }

        @Override
        public void onPostExecute(JsonResult jsonResult) {
            Tools.disShowDialog();
            if (jsonResult.isSucess()) {
                MsgUtil.ToastShort("已提交");
                // On success the value goes into both the plan's execute object and
                // HApplication.member. Storing cholesterol (1) or triglyceride (2) here is what
                // lets the btn_next check pass.
                switch (clickType) {
                    case 1:
                        PlanFragmentv5.programmemember.getProgrammestage().getProgrammeexecute().setCholesterol(noteBloodFatDialog.getBfValue());
                        HApplication.member.setCholesterol(noteBloodFatDialog.getBfValue());
                        break;
                    case 2:
                        PlanFragmentv5.programmemember.getProgrammestage().getProgrammeexecute().setTriglyceride(noteBloodFatDialog.getBfValue());
                        HApplication.member.setTriglyceride(noteBloodFatDialog.getBfValue());
                        break;
                    case 3:
                        PlanFragmentv5.programmemember.getProgrammestage().getProgrammeexecute().setLowDensityLipoprotein(noteBloodFatDialog.getBfValue());
                        HApplication.member.setLowdensitylipoprotein(noteBloodFatDialog.getBfValue());
                        break;
                    case 4:
                        PlanFragmentv5.programmemember.getProgrammestage().getProgrammeexecute().setHighDensityLipoprotein(noteBloodFatDialog.getBfValue());
                        HApplication.member.setHighdensitylipoprotein(noteBloodFatDialog.getBfValue());
                        break;
                }
            } else {
                MsgUtil.ToastError();
            }
        }
    };

    private HttpTaskHandler recardTaskHandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {

        }

        @Override
        public void onProgressUpdate(Integer... integers) {

        }

        @Override
        public void onPostExecute(JsonResult jsonResult) {
            if (jsonResult.isSucess()) {
                MsgUtil.ToastShort("已提交");
                // The weight is parsed again from the field text, which the weight dialog's
                // listener produced from getWeight.
                HApplication.member.setWeight(Double.parseDouble(tv_weight.getText().toString()));
                // BMI is weight divided by height squared, with height divided by 100 first. For
                // example, weight 70 and height 175 give 70 / (1.75 * 1.75) ≈ 22.857.
                double bmi = (Double.parseDouble(tv_weight.getText().toString())) / ((HApplication.member.getHeight() / 100.0) * (HApplication.member.getHeight() / 100.0));
                // Locale.US forces '.' as the decimal separator, so new Double can parse the
                // result; "#.00" keeps two decimals, for example 22.857 becomes "22.86", and
                // values below 1 have no leading zero, such as ".50".
                DecimalFormat decimalFormat = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
                // A height of 0 makes the BMI infinite, or NaN when the weight is also 0; in that
                // case the stored BMI is left unchanged.
                if (!Double.isInfinite(bmi) && !Double.isNaN(bmi)) {
                    String sbmi = decimalFormat.format(bmi);
                    Double d = new Double(sbmi);
                    HApplication.member.setBmi(d);
                }
            } else {
                MsgUtil.ToastError();
            }

        }
    };
}
