/*
 * Shows the member's ideal weight and a BMI derived from it, lets the user set a body weight
 * through a dialog, and submits that weight to the server for a body-composition prescription. The
 * weight field cannot take focus, so a tap reaches onClick and opens NoteWeightDialog, whose
 * chosen value is written back into the field. Submitting checks the text, keeps it in the data
 * field, stores it in shared preferences and sends it through HttpRequestTask. committTaskHandler
 * later reads the same data field, updates the member's weight and opens ResultReportActivity with
 * the returned prescription.
 */
package com.dorvinor.health.android.activity.healthLeida;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.ResultReportActivity;
import com.dorvinor.health.android.dialog.NoteWeightDialog;
import com.dorvinor.health.android.entity.baseLibrary.Prescription;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.task.result.JsonResultPrescription;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.Tools;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class WeightTestActivity extends BaseActivity {
	private EditText et_num_examnation;  // 体重
	private TextView tv_buy;  // 购买设备
	private TextView tv_commit;  // 提交
	private TextView tv_title;  // 标题
	private ImageView iv_ble; // 蓝牙连接
	private ImageView iv_back; // 返回
	/**
	 * Editor for the private preferences file opened in onCreate; each submitted weight text is
	 * written through it.
	 */
	private SharedPreferences.Editor health_leida;
	private NoteWeightDialog note_weight;
	private TextView tv_weight1;  // 标准体重
	private TextView tv_bmi;  // BMI值

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weight_test);
		health_leida = getSharedPreferences("ts_health_leida",
				Context.MODE_PRIVATE).edit();
		initView();
	}

	private void initView() {
		tv_weight1 = (TextView) findViewById(R.id.tv_weight1);
		tv_weight1.setText(HApplication.member.getIdealweight() +"kg");
		// Height is in centimetres, and this BMI uses the ideal weight, not the entered one. For
		// example, 60 kg at 170 cm gives 60 / (1.7 * 1.7) ≈ 20.76. A height of 0 yields Infinity
		// or NaN, and then no BMI is stored.
		double bmi = HApplication.member.getIdealweight() / (HApplication.member.getHeight() / 100.0 * (HApplication.member.getHeight() / 100.0));
		// The value is rounded to two decimals numerically before it is stored.
		Double d=Math.round(bmi * 100) / 100.0;
		if (!Double.isInfinite(bmi) && !Double.isNaN(bmi)) {
			HApplication.member.setBmi(d);
		}
		tv_bmi = (TextView) findViewById(R.id.tv_bmi);
		// Shows the member's stored BMI, which keeps its earlier value when the computation above
		// gave Infinity or NaN.
		tv_bmi.setText(HApplication.member.getBmi()+"");
		et_num_examnation = (EditText) findViewById(R.id.et_num_examnation);
		et_num_examnation.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("身体成分测试");
		tv_buy = (TextView) findViewById(R.id.tv_buy);
		tv_buy.setOnClickListener(this);
		iv_ble = (ImageView) findViewById(R.id.iv_ble);
		iv_ble.setOnClickListener(this);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		tv_commit = (TextView) findViewById(R.id.tv_commit);
		tv_commit.setOnClickListener(this);

		et_num_examnation.setHint("输入数据(kg)");
		// A weight of 0 or less leaves the field empty, so only the hint shows.
		if(HApplication.member.getWeight() > 0){
			et_num_examnation.setText(""+HApplication.member.getWeight());
		}
		// With focus disabled the keyboard never opens; the field behaves like a button whose
		// clicks go to onClick.
		et_num_examnation.setFocusable(false);
		et_num_examnation.setFocusableInTouchMode(false);
		et_num_examnation.setInputType(InputType.TYPE_CLASS_NUMBER);
	}

	/**
	 * Text of the last submission, set in onClick before the request and parsed again in
	 * onPostExecute; a second submit before the reply arrives overwrites it.
	 */
	private String data;


	/**
	 * Stores the text under its preference key before the request, so it is kept whatever the
	 * server replies; apply writes in the background. The reply is parsed as
	 * JsonResultPrescription and delivered to committTaskHandler.
	 */
	private void HttpCommittInfo() {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("category", "4"));
		list.add(new BasicNameValuePair("number", data));

		health_leida.putString("身体成分", data).apply();
		HttpRequestTask requestTask = new HttpRequestTask(committTaskHandler);
		requestTask.setObjClass(JsonResultPrescription.class);
		requestTask.execute(new TaskParameters("/baseLibrary/getTestModuleByScore",list));
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			this.finish();
			break;
		case R.id.tv_buy:
			MsgUtil.ToastShort("尚未开通，敬请期待！");
			break;
		case R.id.iv_ble:
			MsgUtil.ToastShort("尚未开通，敬请期待！");
			break;
		case R.id.et_num_examnation:
			// An empty field or a plain "0" opens the dialog without a starting weight; any other
			// text is parsed, so "65.5" opens it at 65.5, and text that fails to parse falls back
			// to the empty dialog.
			if ("0".equals(et_num_examnation.getText().toString().trim()) || "".equals(et_num_examnation.getText().toString().trim())) {
				note_weight = new NoteWeightDialog(WeightTestActivity.this);				
			}else{
				try {
					note_weight = new NoteWeightDialog(WeightTestActivity.this, Double.parseDouble(et_num_examnation.getText().toString().trim()));	
				} catch (Exception e) {
					note_weight = new NoteWeightDialog(WeightTestActivity.this);				
				}

			}		
			// The listener only copies the chosen weight into the field; nothing is sent until
			// tv_commit is pressed.
			note_weight
			.setDataCompleteListener(new NoteWeightDialog.DataCompleteListener() {
				@Override
				public void setComplete() {
					et_num_examnation.setText(note_weight.getWeight()+"");
				}
			});
			note_weight.show();
			break;
		case R.id.tv_commit:
			data = et_num_examnation.getText().toString().trim();
			// Parsing here only validates: text such as "abc" shows the format message, and break
			// leaves the switch without a request.
			try {
				Double.parseDouble(data);			
			} catch (Exception e2) {
				MsgUtil.ToastShort("录入格式出错，请输入正确格式数据");
				break;//判断是否为数字
			}
			// The text "0" is refused with the same message.
			if ("0".equals(data)) {
				MsgUtil.ToastShort("录入格式出错，请输入正确格式数据");
				break;
			}else if ("".equals(data)) {
				data = et_num_examnation.getHint().toString().trim();			
			}
			HttpCommittInfo();
			break;
		default:
			break;
		}

	}

	/**
	 * Shows a loading indicator while the request runs and dismisses it first when the reply
	 * arrives, before choosing between the error toast and the report.
	 */
	private HttpTaskHandler committTaskHandler = new HttpTaskHandler() {

		@Override
		public void onPreExecute() {
			Tools.showLoading(WeightTestActivity.this);
		}

		@Override
		public void onProgressUpdate(Integer... values) {
		}

		@Override
		public void onPostExecute(JsonResult result) {
			Tools.disShowDialog();
			// "E90009", a missing result or a result without a prescription is treated as an error.
			// Otherwise the weight is stored and the report opens.
			if (!(result instanceof JsonResultPrescription) || "E90009".equals(result.getMessageCode())
					|| ((JsonResultPrescription)result).getData() == null) {
				// Shows the server message when there is one, otherwise a generic failure text; a
				// null result also gets the generic text.
				MsgUtil.ToastShort(result != null && result.getMessage() != null ? result.getMessage() : "提交失败，请稍后重试");
			}else {
				// The member's weight changes only on success; data was already checked as a
				// number in onClick.
				HApplication.member.setWeight(Double.parseDouble(data));
				Prescription prescription = ((JsonResultPrescription)result).getData();
				Intent intent = new Intent(WeightTestActivity.this,ResultReportActivity.class);
				intent.putExtra("title", "身体成分");
				intent.putExtra("prescription", prescription);
				startActivity(intent);
			}
		}

	};
}
