/*
 * Collects weight and a blood-sugar reading for the shared HApplication.member, then submits them
 * through a commit, plan generation and member re-fetch chain that ends on BsBMIReportActivity.
 * The glucose value reaches tv_bs either from a NoteBloodGlucose dialog, whose completion calls
 * setComplete, or from a blood-sugar meter through BSBLEUtil, whose readings arrive in onBSData.
 * The activity itself is the listener for both sources, and the tv_bs text holds the reading until
 * submission. The meter connection is created on first use and closed in onDestroy.
 */
package com.dorvinor.health.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.R;
import com.dorvinor.health.android.dialog.NoteBloodGlucose;
import com.dorvinor.health.android.dialog.NoteWeightDialog;
import com.dorvinor.health.android.entity.member.Attentservice;
import com.dorvinor.health.android.entity.member.Member;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.task.result.JsonResultMember;
import com.dorvinor.health.android.task.result.JsonResultProgrammememberList;
import com.dorvinor.health.android.utils.BSBLEUtil;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.Tools;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 血糖体质输入信息
 * 
 */
public class HealthBsInfoActivity extends BaseActivity implements View.OnClickListener,
		NoteBloodGlucose.DataCompleteListener, BSBLEUtil.OnBSDataListener {

	private NoteWeightDialog note_weight;// 体重dialog
	/**
	 * Replaced on every tap of tv_bs; setComplete reads whichever instance was created last.
	 */
	private NoteBloodGlucose note_bs;// 血糖dialog
	private TextView tv_bs;// 血糖值
	private LinearLayout iv_record_bs;// 录入血糖

	private TextView tv_weight;
	/** 提交 */
	private Button btn_admitt;
	/** 血糖仪连接管理 */
	private BSBLEUtil bsbleUtil;

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("HealthBsInfo");
		MobclickAgent.onResume(this);
		TCAgent.onPageStart(this, "HealthBsInfo");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("HealthBsInfo");
		MobclickAgent.onPause(this);
		TCAgent.onPageEnd(this, "HealthBsInfo");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input_information_bs);
		initView();
	}

	private void initView() {
		// Both the record row and the value text are clickable: the row starts a meter reading,
		// and the text opens manual entry.
		iv_record_bs = (LinearLayout) findViewById(R.id.iv_record_bs);
		iv_record_bs.setOnClickListener(this);
		tv_bs = (TextView) findViewById(R.id.tv_bs);
		tv_bs.setOnClickListener(this);

		tv_weight = (TextView) findViewById(R.id.tv_weight);
		tv_weight.setOnClickListener(this);
		btn_admitt = (Button) findViewById(R.id.btn_admitt);
		btn_admitt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_weight:
			// A blank or "0" weight opens the dialog without a preset; otherwise the text presets
			// it, and text that fails to parse falls back to the dialog without a preset.
			if ("0".equals(tv_weight.getText().toString().trim()) || "".equals(tv_weight.getText().toString().trim())) {
				note_weight = new NoteWeightDialog(HealthBsInfoActivity.this);
			} else {
				try {
					note_weight = new NoteWeightDialog(HealthBsInfoActivity.this, Double.parseDouble(tv_weight
							.getText().toString().trim()));
				} catch (Exception e) {
					note_weight = new NoteWeightDialog(HealthBsInfoActivity.this);
				}
			}
			note_weight.setDataCompleteListener(new NoteWeightDialog.DataCompleteListener() {

				@Override
				public void setComplete() {
					tv_weight.setText(note_weight.getWeight() + "");

				}
			});
			note_weight.show();
			break;
		case R.id.btn_admitt:
			// Both the glucose text and the weight text must be non-blank before anything is
			// stored or sent.
			if (!"".equals(tv_bs.getText().toString().trim()) && !"".equals(tv_weight.getText().toString().trim())) {
				// Stored into the shared member before posting, although HttpPostUserInputInfo
				// sends both values from the TextViews directly.
				HApplication.member.setWeight(Double.parseDouble(tv_weight.getText().toString().trim()));
				HApplication.member.setGlucose(Double.parseDouble(tv_bs.getText().toString().trim()));
				HttpPostUserInputInfo();
			} else {
				MsgUtil.ToastLong("您的数据尚未全部录入，请检查全部录入后点击提交");
			}
			break;
		/** 手动录入血糖 */
		case R.id.tv_bs:
			// Same preset rule as weight: "6.1" opens the dialog at 6.1, while blank, "0" or
			// unparsable text opens it without a value.
			if ("0".equals(tv_bs.getText().toString().trim()) || "".equals(tv_bs.getText().toString().trim())) {
				note_bs = new NoteBloodGlucose(HealthBsInfoActivity.this);
			} else {
				try {
					note_bs = new NoteBloodGlucose(HealthBsInfoActivity.this, Double.parseDouble(tv_bs.getText()
							.toString().trim()));
				} catch (Exception e) {
					note_bs = new NoteBloodGlucose(HealthBsInfoActivity.this);
				}
			}
			// The activity is the listener, so completion lands in setComplete below.
			note_bs.setDataCompleteListener(this);
			note_bs.show();
			break;
		case R.id.iv_record_bs:
			// The meter helper is built once, using the device address saved under "bsDevice"
			// (null if none was saved), and then reused; each later tap only calls connect again.
			if (bsbleUtil == null) {
				String address = HApplication.getSharedPreferences().getString("bsDevice", null);
				bsbleUtil = new BSBLEUtil(address, this);
				bsbleUtil.setOnBSDataListener(this);
			}
			bsbleUtil.connect();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The helper is null when the record row was never tapped, so there is nothing to
		// disconnect.
		if (bsbleUtil != null) {
			bsbleUtil.disConnect();
		}
	}

	/**
	 * 提交用户信息
	 */
	private void HttpPostUserInputInfo() {
		if (HApplication.member != null) {
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("sexcls", HApplication.member.getSexcls()));
			// Each character matched by the first two classes becomes a hyphen and the one matched
			// by the third is dropped, giving a hyphen-separated birth date.
			String birthdate = HApplication.member.getBirthdate().replaceAll("[\u5e74]|[\u6708]", "-")
					.replaceAll("[\u65e5]", "");
			list.add(new BasicNameValuePair("birthdate", birthdate));
			list.add(new BasicNameValuePair("calendar", HApplication.member.getCalendar() + ""));
			list.add(new BasicNameValuePair("height", HApplication.member.getHeight() + ""));
			list.add(new BasicNameValuePair("waist", HApplication.member.getWaist() + ""));
			list.add(new BasicNameValuePair("workkind", HApplication.member.getWorkkind()));
			// Weight is sent from the on-screen text, the same string onClick parsed into the
			// member.
			list.add(new BasicNameValuePair("weight", tv_weight.getText().toString().trim()));
			// One serviceId pair per attended service, so the key repeats; an empty or missing
			// list sends none.
			if (HApplication.member.getAttentservices() != null) {
				for (Attentservice item : HApplication.member.getAttentservices()) {
					list.add(new BasicNameValuePair("serviceId", item.getServiceId()));
				}
			}
			// Glucose is sent as the on-screen text, whether it came from the dialog or from the
			// meter.
			list.add(new BasicNameValuePair("glucose", tv_bs.getText().toString().trim()));
			HttpRequestTask requestTask = new HttpRequestTask(commitInfoHandler);
			requestTask.setObjClass(JsonResultMember.class);
			requestTask.execute(new TaskParameters[] { new TaskParameters("member/doG010308i", list) });
		}
	}

	/**
	 * First link: on success it requests plan generation; on failure it shows the server's message
	 * and the chain stops.
	 */
	private HttpTaskHandler commitInfoHandler = new HttpTaskHandler() {
		@Override
		public void onPreExecute() {
			Tools.showLoading(HealthBsInfoActivity.this);
		}

		@Override
		public void onProgressUpdate(Integer... values) {
		}

		@Override
		public void onPostExecute(JsonResult result) {
			Tools.disShowDialog();
			if (result.isSucess()) {
				MsgUtil.LogTag("success");
				HttpGetPlan();
			} else {
				MsgUtil.ToastShort(result.getMessage());
			}
		}
	};
	/**
	 * Last link: the cast holds because HttpGetUserInfo sets JsonResultMember as the result class.
	 * The server's member replaces the shared one before the report opens, and RESULT_OK tells the
	 * caller the form was completed.
	 */
	private HttpTaskHandler getuserinfoHandler = new HttpTaskHandler() {
		@Override
		public void onPreExecute() {
			MsgUtil.ToastShort("正在获取最新信息");
			Tools.showLoading(HealthBsInfoActivity.this);
		}

		@Override
		public void onProgressUpdate(Integer... values) {
		}

		@Override
		public void onPostExecute(JsonResult result) {
			Tools.disShowDialog();
			if (result.isSucess()) {
				Member member = ((JsonResultMember) result).getData();
				HApplication.member = member;
				startActivity(new Intent(getApplicationContext(), BsBMIReportActivity.class));
				setResult(RESULT_OK);
				finish();
			} else {
				MsgUtil.ToastError();
			}
		}
	};
	/**
	 * Middle link: the plan list is not read; success alone triggers the member re-fetch.
	 */
	private HttpTaskHandler getPlanHandler = new HttpTaskHandler() {

		@Override
		public void onPreExecute() {
			MsgUtil.ToastShort("正在生成方案");
			Tools.showLoading(HealthBsInfoActivity.this);
		}

		@Override
		public void onProgressUpdate(Integer... values) {
		}

		@Override
		public void onPostExecute(JsonResult result) {
			Tools.disShowDialog();
			if (result.isSucess()) {
				HttpGetUserInfo();
			} else {
				MsgUtil.ToastShort(result.getMessage());
			}
		}
	};

	/**
	 * 查询用户信息
	 */
	private void HttpGetUserInfo() {
		HttpRequestTask requestTask = new HttpRequestTask(getuserinfoHandler);
		requestTask.setObjClass(JsonResultMember.class);
		requestTask.execute(new TaskParameters[] { new TaskParameters("member/doG010308o", null) });
	}

	/**
	 * 查询用户方案列表
	 */
	private void HttpGetPlan() {
		List<NameValuePair> getPlanList = new ArrayList<NameValuePair>();
		// Only the first attended service is used; a null or empty list, or a null first id, sends
		// the fixed code "0202".
		if (HApplication.member.getAttentservices() != null && HApplication.member.getAttentservices().size() > 0
				&& HApplication.member.getAttentservices().get(0).getServiceId() != null) {
			getPlanList.add(new BasicNameValuePair("servicecls", HApplication.member.getAttentservices().get(0)
					.getServiceId()));
		} else {
			getPlanList.add(new BasicNameValuePair("servicecls", "0202"));
		}
		/** 生成方案 */
		HttpRequestTask requestTask = new HttpRequestTask(getPlanHandler);
		requestTask.setObjClass(JsonResultProgrammememberList.class);
		requestTask.execute(new TaskParameters[] { new TaskParameters("health/doG020102i", getPlanList) });
	}

	/**
	 * Called by NoteBloodGlucose when entry finishes; it reads the value from the dialog last
	 * stored in note_bs.
	 */
	@Override
	public void setComplete() {
		tv_bs.setText(note_bs.getBsValue() + "");

	}

	/**
	 * Meter readings are shown exactly as the string BSBLEUtil delivers them; they are parsed only
	 * on submit.
	 */
	@Override
	public void onBSData(String value) {
		tv_bs.setText(value);
	}
}
