/*
 * Lets the user pick a weight, submits it to the server and opens BwReportActivity. Tapping
 * tv_weight opens NoteWeightDialog, whose completion callback writes the chosen value back into
 * tv_weight. The next button reads that text in commitData and sends it with the programme ids
 * held in the static PlanFragmentv5.programmemember, then starts BwReportActivity without waiting
 * for the reply. On a successful reply, recardTaskHandler copies the weight into the shared
 * HApplication.member and recomputes its BMI from the stored height.
 */
package com.dorvinor.health.android.activity.activityv3;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.dialog.NoteWeightDialog;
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

/**
 * 记录体重
 *
 */
public class NoteWeightActivity extends BaseActivity implements View.OnClickListener{

	private ImageView back,iv_ble;
	private TextView btn_next;
	private NoteWeightDialog note_weight;
	/**
	 * tv_weight holds the entered weight as text; commitData sends it and the success handler
	 * parses it again, so both read whatever the field shows at that moment.
	 */
	private TextView tv_weight,tv_weight1,iv_buy;
	private TextView tv_weight_num;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_note_weight);
		initView();
	}

	private void initView() {
		back=(ImageView)findViewById(R.id.back);
		back.setOnClickListener(this);
		iv_ble=(ImageView)findViewById(R.id.iv_ble);
		iv_ble.setOnClickListener(this);
		iv_buy=(TextView)findViewById(R.id.iv_buy);
		iv_buy.setOnClickListener(this);
		tv_weight1=(TextView)findViewById(R.id.tv_weight1);
		// Ideal and current weight come from the static HApplication.member, which must already be
		// set when this screen opens.
		tv_weight1.setText(HApplication.member.getIdealweight()+"kg");
		tv_weight_num=(TextView)findViewById(R.id.tv_weight_num);
		tv_weight_num.setText(""+HApplication.member.getWeight());

		btn_next=(TextView)findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);
		tv_weight=(TextView)findViewById(R.id.tv_weight);
		tv_weight.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_next:
			// commitData only queues the request, so the report screen opens before the reply
			// arrives and before the member's weight and BMI are updated.
			commitData();
			Intent intent=new Intent(NoteWeightActivity.this, BwReportActivity.class);
			intent.putExtra("time", TimeUtils.getcurrentTimeMillis());
			startActivity(intent);
			break;
		case R.id.tv_weight:
			// Only text other than "0" or empty prefills the dialog; text that parseDouble rejects
			// falls back to the empty dialog instead of failing.
			if(!"0".equals(tv_weight.getText().toString().trim())&&!"".equals(tv_weight.getText().toString().trim())){
				try {
					note_weight = new NoteWeightDialog(NoteWeightActivity.this,Double.parseDouble(tv_weight.getText().toString().trim()));
				} catch (Exception e) {
					note_weight = new NoteWeightDialog(NoteWeightActivity.this);
				}
			}else {
				note_weight = new NoteWeightDialog(NoteWeightActivity.this);
			}
			// A new dialog is built on every tap, and the callback reads note_weight, which then
			// points at the dialog just shown.
			note_weight.setDataCompleteListener(new NoteWeightDialog.DataCompleteListener() {
				@Override
				public void setComplete() {
					tv_weight.setText(""+note_weight.getWeight());
				}
			});
			note_weight.show();
			break;
		case R.id.iv_ble:
			MsgUtil.ToastShort("此功能尚未开通");
			break;
		case R.id.iv_buy:
			MsgUtil.ToastShort("此功能尚未开通");
			break;
		default:
			break;
		}
	}
	// 记录体重的传数据结构
	private void commitData() {
		// The three programme ids require PlanFragmentv5.programmemember, its stage and that
		// stage's execute object to be non-null; two fixed code literals follow, and the trimmed
		// weight text goes as value1.
		List<NameValuePair> list = new ArrayList<>();
		list.add(new BasicNameValuePair("programmeid",PlanFragmentv5.programmemember.getProgramme().getId()));
		list.add(new BasicNameValuePair("programmeexecuteid", PlanFragmentv5.programmemember.getProgrammestage().getProgrammeexecute().getId()));
		list.add(new BasicNameValuePair("programmestageid",PlanFragmentv5.programmemember.getProgrammestage().getId()));
		list.add(new BasicNameValuePair("servicecls", "0402"));
		list.add(new BasicNameValuePair("value1", tv_weight.getText().toString().trim()));
		list.add(new BasicNameValuePair("typecls", "2"));
		// The reply is parsed as JsonResultProgrammememberList and handed to recardTaskHandler.
		HttpRequestTask requestTask = new HttpRequestTask(recardTaskHandler);
		requestTask.setObjClass(JsonResultProgrammememberList.class);
		requestTask.execute(new TaskParameters("health/doG020201i", list));

	}

	// 记录体重请求结果
	private HttpTaskHandler recardTaskHandler = new HttpTaskHandler() {
		@Override
		public void onPreExecute() {
			Tools.showLoading(NoteWeightActivity.this);
		}

		@Override
		public void onProgressUpdate(Integer... values) {

		}

		@Override
		public void onPostExecute(JsonResult result) {
			// The loading dialog from onPreExecute is closed on both success and failure.
			Tools.disShowDialog();
			if (result.isSucess()) {
				MsgUtil.ToastShort("已提交");
				HApplication.member.setWeight(Double.parseDouble(tv_weight.getText().toString()));
				// Height is stored in centimetres and turned into metres first; 70 kg at 175 cm
				// gives 70 / (1.75 * 1.75) = 22.857.
				double bmiNum = Double.parseDouble(tv_weight.getText().toString())/((HApplication.member.getHeight()/100.0)*(HApplication.member.getHeight()/100.0));
				// Keeps two decimals, so 22.857 becomes "22.86" (half-even rounding). The string
				// is then parsed back to a double. A height of 0 stores no BMI.
				if (!Double.isInfinite(bmiNum) && !Double.isNaN(bmiNum)) {
					// US symbols force a dot separator, so the Double constructor can read the
					// string even on devices whose locale uses a comma.
					String sbmi = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US)).format(bmiNum);
					Double bmi = new Double(sbmi);
					HApplication.member.setBmi(bmi);
				}
			} else {
				// On failure only an error toast is shown; the member's weight and BMI keep their
				// old values.
				MsgUtil.ToastError();
			}
		}
	};

}
