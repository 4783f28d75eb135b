/*
 * Lets the user enter or edit a shipping address and posts it to the server. initView fills the
 * form from an optional serialized address extra. When no address is passed, it only prefills the
 * phone from shared preferences. Tapping the region row opens a reusable dialog, and its callback
 * writes the chosen region into tv_city. Tapping the confirm view validates the fields, sets
 * result code 118 with the entered values and starts the save request. Its handler then finishes
 * the screen on success or resets the result to cancelled on failure.
 */
package com.dorvinor.health.android.activity.activityv3;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.dialog.SelectAdressDialog;
import com.dorvinor.health.android.entity.JsonAdressData;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.PhoneUtils;
import com.dorvinor.health.android.utils.Tools;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AdressActivity extends BaseActivity implements android.view.View.OnClickListener, SelectAdressDialog.OnWriteAdressListener {

    /**
     * Overwritten in initView by the intent extra, so it is null whenever the caller passes no
     * address; both later reads check for null first.
     */
    private JsonAdressData adressData=new JsonAdressData();
    /**
     * Read from the intent with default 0; when it is 2, the saved request never carries an id.
     */
    private int type;
    /**
     * Read from the intent with default 0; a value of 1 makes a successful save set
     * HApplication.isChange.
     */
    private int position;
    private EditText et_name;
    private EditText et_phoneNum;
    private EditText et_details;
    private RelativeLayout rl_adress;
    private TextView tv_center;
    private TextView tv_city;
    private String name;
    private String phoneNum;
    private String details;
    private String city;
    private SelectAdressDialog selectDialog;
    private SharedPreferences sp;
    private String autoPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adress);
        initView();
    }

    private void initView() {
        setThisTitle("收货地址");
        // May return null, which selects the prefill-from-preferences branch below instead of
        // filling the form.
        adressData = (JsonAdressData) getIntent().getSerializableExtra("adress");
        type = getIntent().getIntExtra("type", 0);
        position = getIntent().getIntExtra("position", 0);
        et_name = (EditText) findViewById(R.id.et_name);
        et_phoneNum = (EditText) findViewById(R.id.et_phoneNum);
        et_details = (EditText) findViewById(R.id.et_details);

        rl_adress = (RelativeLayout) findViewById(R.id.rl_adress);
        rl_adress.setOnClickListener(this);
        tv_center = (TextView) findViewById(R.id.tv_center);
        tv_center.setOnClickListener(this);
        tv_city = (TextView) findViewById(R.id.tv_city);

        if (adressData != null) {
            et_name.setText(adressData.getName());
            et_phoneNum.setText(adressData.getMobile());
            // The region text is only replaced when non-empty, so an address without one leaves
            // tv_city's current text in place for the confirm check to compare.
            if(!TextUtils.isEmpty(adressData.getPcadetail())){
            	tv_city.setText(adressData.getPcadetail());
            }
            et_details.setText(adressData.getAddrass());
        } else {
            // Preferences are opened lazily and only on this branch; a missing "autoPhone" key
            // gives null and leaves the phone field blank.
            if (sp == null) {
                sp = getSharedPreferences("health", Context.MODE_PRIVATE);
            }
            autoPhone = sp.getString("autoPhone", null);
            if (!TextUtils.isEmpty(autoPhone)) {
                et_phoneNum.setText(autoPhone);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_adress:
                // The dialog is built once and reused on later taps; its listener is this
                // activity, so the chosen region arrives in onWriteAdress.
                if (selectDialog == null) {
                    selectDialog = new SelectAdressDialog(this, AdressActivity.this);
                    selectDialog.setOnWriteAdressListener(this);
                }
                selectDialog.show();
                break;
            case R.id.tv_center:
                // Checks run in a fixed order: name, phone, region, details, then phone format.
                // The first one that fails shows a toast and returns, so no result is set and no
                // request is sent.
                name = et_name.getText().toString();
                phoneNum = et_phoneNum.getText().toString();
                details = et_details.getText().toString();
                city = tv_city.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    MsgUtil.ToastShort("名字不能为空");
                    return;
                }
                if (TextUtils.isEmpty(phoneNum)) {
                    MsgUtil.ToastShort("联系方式不能为空");
                    return;
                }
                // The region counts as unchosen only while tv_city holds exactly this literal;
                // city comes from getText().toString(), so it is never null here.
                if(city.equals("省市县")){
                	MsgUtil.ToastShort("请选择您的所在城市");
                	return;
                }
                if (TextUtils.isEmpty(details)) {
                    MsgUtil.ToastShort("详细地址不能为空");
                    return;
                }
                // Only the format check is left at this point, because an empty phone was already
                // rejected above.
                if (PhoneUtils.isPhone(phoneNum)) {
                    Intent i = new Intent();
                    i.putExtra("name", name);
                    i.putExtra("phoneNum", phoneNum);
                    // Region and details are joined with no separator; for example, "RegionX" and
                    // "Room 5" give "RegionXRoom 5".
                    i.putExtra("adress", city + details);
                    // The result is delivered only when the activity finishes. A failed save resets
                    // it, so leaving with back afterwards does not deliver 118.
                    this.setResult(118, i);
                    postAdress(name, phoneNum, details,city);
                } else {
                    MsgUtil.ToastShort("手机号输入有误，请重新输入");
                }
                break;
        }

    }

    /**
     * 添加收货地址
     */
    private void postAdress(String name, String phonenumber, String details,String city) {
        HttpRequestTask requestTask = new HttpRequestTask(SendTaskHandler);
        List<NameValuePair> sendlist = new ArrayList<NameValuePair>();
        MsgUtil.LogTag("TYPE="+type);
        // The id is added only when the form came from a passed address with a non-empty id and
        // type is not 2; otherwise the request carries just the four form fields.
        if(type!=2 && adressData != null){
            if (!TextUtils.isEmpty(adressData.getId())) {
                sendlist.add(new BasicNameValuePair("id", adressData.getId()));
            }
        }
        sendlist.add(new BasicNameValuePair("name", name));
        sendlist.add(new BasicNameValuePair("mobile", phonenumber));
        sendlist.add(new BasicNameValuePair("address", details));
        // Region and details go to the server as separate fields, unlike the joined "adress" extra
        // put in the result.
        sendlist.add(new BasicNameValuePair("pcadetail", city));
        requestTask.execute(new TaskParameters("/shch/product/saveAddress", sendlist));
    }

    /**
     * 添加收货地址任务
     */
    private HttpTaskHandler SendTaskHandler = new HttpTaskHandler() {

        @Override
        public void onPreExecute() {
            Tools.showLoading(AdressActivity.this);
        }

        @Override
        public void onProgressUpdate(Integer... values) {
        }

        @Override
        public void onPostExecute(JsonResult result) {
            Tools.disShowDialog();
            // On success the result set in onClick stands; position 1 also flags
            // HApplication.isChange before finish() closes the screen.
            if (result.isSucess()) {
            	if(position==1){
            		HApplication.isChange=true;
            	}
                MsgUtil.ToastShort(result.getMessage());
                AdressActivity.this.finish();
            } else {
                // On failure the screen stays open, so the user can correct the form and confirm
                // again.
                AdressActivity.this.setResult(RESULT_CANCELED);
                MsgUtil.ToastShort(result.getMessage());
            }

        }
    };

	@Override
	public void onWriteAdress(String adress) {
		// Called by the dialog with the chosen region text, which later feeds both the result
		// extra and the pcadetail field.
		tv_city.setText(adress);
	}
}
