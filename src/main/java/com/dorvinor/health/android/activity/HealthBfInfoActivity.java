/*
 * Collects weight and four blood-lipid readings for the member held in HApplication.member, then
 * runs a chain of three requests before opening the report screen. Each of four dial views copies
 * its current value into a paired TextView, and weight comes from a NoteWeightDialog that writes
 * back into tv_weight. Submitting copies the readings into the shared member and posts the
 * profile; each handler's success starts the next step: commit, then plan generation, then
 * re-fetching the member. The re-fetched member replaces HApplication.member before
 * InputInformationBMIReport starts and this screen finishes with RESULT_OK. A failed step shows a
 * toast and stops the chain, leaving the user on this screen.
 */
package com.dorvinor.health.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.R;
import com.dorvinor.health.android.dialog.NoteWeightDialog;
import com.dorvinor.health.android.entity.member.Attentservice;
import com.dorvinor.health.android.entity.member.Member;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.task.result.JsonResultMember;
import com.dorvinor.health.android.task.result.JsonResultProgrammememberList;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.Tools;
import com.dorvinor.health.android.view.HorizontalDialBloodSugarView;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 体验体质填写资料个人基本信息
 * 
 */
public class HealthBfInfoActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * These TextViews only echo the dials below; initView wires each dial to rewrite its TextView
	 * whenever the dial's value changes.
	 */
	private TextView tv_Value_dangucun;// 胆固醇 数值
	private TextView tv_Value_ganyousanzhi;// 甘油三酯数值
	private TextView tv_danbai_low;// 低密度蛋白质
	private TextView tv_danbai_high;// 高密度蛋白质

	private HorizontalDialBloodSugarView note_dangucun;// 胆固醇 数值选择
	private HorizontalDialBloodSugarView note_ganyousanzhi;// 甘油三酯数值选择
	private HorizontalDialBloodSugarView note_daibai_low;// 低密度蛋白质
	private HorizontalDialBloodSugarView note_daibai_high;// 高密度蛋白质

	/**
	 * Rebuilt on every tap of tv_weight, so the completion listener always reads the dialog
	 * currently shown.
	 */
	private NoteWeightDialog note_weight;// 体重dialog

	private TextView tv_weight;// 体重textView
	private Button btn_admitt;// 提交

	/**
	 * The page name matches the one ended in onPause, so both analytics services pair a start and
	 * an end for this screen.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("HealthBfInfo");
		MobclickAgent.onResume(this);
		TCAgent.onPageStart(this, "HealthBfInfo");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("HealthBfInfo");
		MobclickAgent.onPause(this);
		TCAgent.onPageEnd(this, "HealthBfInfo");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input_information_bf);
		initView();
	}

	/**
	 * Must run after setContentView, since every view is looked up by id in that layout.
	 */
	private void initView() {
		tv_Value_dangucun = (TextView) findViewById(R.id.tv_Value_dangucun);
		tv_Value_ganyousanzhi = (TextView) findViewById(R.id.tv_Value_ganyousanzhi);
		tv_danbai_low = (TextView) findViewById(R.id.tv_Value_danbai_low);
		tv_danbai_high = (TextView) findViewById(R.id.tv_Value_danbai_high);

		note_dangucun = (HorizontalDialBloodSugarView) findViewById(R.id.note_dangucun);
		// Fires on each dial change; appending "" turns whatever numeric type getCurrentValue
		// returns into display text.
		note_dangucun.setDataChangerListener(new HorizontalDialBloodSugarView.DataChangerListener() {

			@Override
			public void listener() {
				tv_Value_dangucun.setText(note_dangucun.getCurrentValue() + "");
			}
		});
		note_ganyousanzhi = (HorizontalDialBloodSugarView) findViewById(R.id.note_ganyousanzhi);
		note_ganyousanzhi.setDataChangerListener(new HorizontalDialBloodSugarView.DataChangerListener() {

			@Override
			public void listener() {
				tv_Value_ganyousanzhi.setText(note_ganyousanzhi.getCurrentValue() + "");
			}
		});
		note_daibai_low = (HorizontalDialBloodSugarView) findViewById(R.id.note_danbai_low);
		note_daibai_low.setDataChangerListener(new HorizontalDialBloodSugarView.DataChangerListener() {

			@Override
			public void listener() {
				tv_danbai_low.setText(note_daibai_low.getCurrentValue() + "");
			}
		});
		note_daibai_high = (HorizontalDialBloodSugarView) findViewById(R.id.note_danbai_high);
		note_daibai_high.setDataChangerListener(new HorizontalDialBloodSugarView.DataChangerListener() {

			@Override
			public void listener() {
				// 高密度蛋白质
				tv_danbai_high.setText(note_daibai_high.getCurrentValue() + "");
			}
		});
		tv_weight = (TextView) findViewById(R.id.tv_weight);
		tv_weight.setOnClickListener(this);
		btn_admitt = (Button) findViewById(R.id.btn_admitt);
		btn_admitt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_weight:
			// A blank or "0" weight opens the dialog without a preset. Other text is parsed as the
			// starting value, so "65.5" presets 65.5, while text such as "abc" throws and falls
			// back to the dialog without a preset.
			if ("0".equals(tv_weight.getText().toString().trim()) || "".equals(tv_weight.getText().toString().trim())) {
				note_weight = new NoteWeightDialog(HealthBfInfoActivity.this);
			} else {
				try {
					note_weight = new NoteWeightDialog(HealthBfInfoActivity.this, Double.parseDouble(tv_weight.getText()
							.toString().trim()));
				} catch (Exception e) {
					note_weight = new NoteWeightDialog(HealthBfInfoActivity.this);
				}
			}
			// The listener reads the field rather than a local, which works because the field was
			// just reassigned to this dialog.
			note_weight.setDataCompleteListener(new NoteWeightDialog.DataCompleteListener() {

				@Override
				public void setComplete() {
					tv_weight.setText(note_weight.getWeight() + "");

				}
			});
			note_weight.show();
			break;
		case R.id.btn_admitt:
			// Only the weight text is checked; the lipid values are read from the dials themselves
			// rather than from their TextViews.
			if (!"".equals(tv_weight.getText().toString().trim())) {
				// Readings are stored into the shared member first because HttpPostUserInputInfo
				// reads the lipid values back from it.
				HApplication.member.setWeight(Double.parseDouble(tv_weight.getText().toString().trim()));
				/**
				 * 胆固醇
				 */
				HApplication.member.setCholesterol(Double.parseDouble(note_dangucun.getCurrentValue() + ""));
				/**
				 * 甘油三酯
				 */
				HApplication.member.setTriglyceride(Double.parseDouble(note_ganyousanzhi.getCurrentValue() + ""));
				/** 低密度脂蛋白 */
				HApplication.member.setLowdensitylipoprotein(Double.parseDouble(note_daibai_low.getCurrentValue() + ""));
				/**
				 * 高密度脂蛋白
				 */
				HApplication.member
						.setHighdensitylipoprotein(Double.parseDouble(note_daibai_high.getCurrentValue() + ""));
				// Starts the three-step request chain; nothing more happens here until
				// commitInfoHandler receives the result.
				HttpPostUserInputInfo();
			} else {
				MsgUtil.ToastLong("您的数据尚未全部录入，请检查全部录入后点击提交");
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 提交用户信息
	 */
	private void HttpPostUserInputInfo() {
		// With no member, no request is built, so no loading dialog appears and the chain never
		// starts.
		if (HApplication.member != null) {
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("sexcls", HApplication.member.getSexcls()));
			// Each character matched by the first two classes becomes a hyphen and the one matched
			// by the third is dropped, so the birth date is sent in hyphen-separated form.
			String birthdate = HApplication.member.getBirthdate().replaceAll("[\u5e74]|[\u6708]", "-")
					.replaceAll("[\u65e5]", "");
			list.add(new BasicNameValuePair("birthdate", birthdate));
			list.add(new BasicNameValuePair("calendar", HApplication.member.getCalendar() + ""));
			list.add(new BasicNameValuePair("height", HApplication.member.getHeight() + ""));
			// Weight is taken from the on-screen text, which onClick has just parsed into the
			// member, so both hold the same value.
			list.add(new BasicNameValuePair("weight", tv_weight.getText().toString().trim()));
			list.add(new BasicNameValuePair("waist", HApplication.member.getWaist() + ""));
			list.add(new BasicNameValuePair("workkind", HApplication.member.getWorkkind()));
			// Each attended service adds its own serviceId pair, so the key repeats; with an empty
			// or missing list none is sent.
			if (HApplication.member.getAttentservices() != null) {
				for (Attentservice item : HApplication.member.getAttentservices()) {
					list.add(new BasicNameValuePair("serviceId", item.getServiceId()));
				}
			}
			// Lipid values go out as the member's doubles turned to text, so a dial reading of 5
			// is stored as 5.0 and sent as "5.0".
			list.add(new BasicNameValuePair("cholesterol", HApplication.member.getCholesterol() + ""));
			list.add(new BasicNameValuePair("triglyceride", HApplication.member.getTriglyceride() + ""));
			list.add(new BasicNameValuePair("lowDensityLipoprotein", HApplication.member.getLowdensitylipoprotein()
					+ ""));
			list.add(new BasicNameValuePair("highDensityLipoprotein", HApplication.member.getHighdensitylipoprotein()
					+ ""));
			// The response is parsed as JsonResultMember, but commitInfoHandler only uses isSucess
			// and getMessage.
			HttpRequestTask requestTask = new HttpRequestTask(commitInfoHandler);
			requestTask.setObjClass(JsonResultMember.class);
			requestTask.execute(new TaskParameters[] { new TaskParameters("member/doG010308i", list) });
		}
	}

	/**
	 * First link of the chain: it hides the loading dialog, then on success asks the server to
	 * generate a plan; on failure it shows the server's message and stops.
	 */
	private HttpTaskHandler commitInfoHandler = new HttpTaskHandler() {
		@Override
		public void onPreExecute() {
			Tools.showLoading(HealthBfInfoActivity.this);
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
	 * Last link: the cast is valid because HttpGetUserInfo sets JsonResultMember as the result
	 * class. The fetched member replaces the shared one, so the report screen sees the server's
	 * values, and RESULT_OK tells the caller the form was completed.
	 */
	private HttpTaskHandler getuserinfoHandler = new HttpTaskHandler() {
		@Override
		public void onPreExecute() {
			MsgUtil.ToastShort("正在获取最新信息");
			Tools.showLoading(HealthBfInfoActivity.this);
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
				startActivity(new Intent(getApplicationContext(), InputInformationBMIReport.class));
				setResult(RESULT_OK);
				finish();
			} else {
				MsgUtil.ToastError();
			}
		}
	};
	/**
	 * Middle link: the returned plan list is not read here; only success matters, and it triggers
	 * the member re-fetch.
	 */
	private HttpTaskHandler getPlanHandler = new HttpTaskHandler() {

		@Override
		public void onPreExecute() {
			MsgUtil.ToastShort("正在生成方案");
			Tools.showLoading(HealthBfInfoActivity.this);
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
		// Passes null rather than an empty list as the request parameters.
		HttpRequestTask requestTask = new HttpRequestTask(getuserinfoHandler);
		requestTask.setObjClass(JsonResultMember.class);
		requestTask.execute(new TaskParameters[] { new TaskParameters("member/doG010308o", null) });
	}

	/**
	 * 查询用户方案列表
	 */
	private void HttpGetPlan() {
		List<NameValuePair> getPlanList = new ArrayList<NameValuePair>();
		// Only the first attended service chooses the plan, unlike the submit, which sends all of
		// them; when the list is null or empty, or its first id is null, the fixed code "0302" is
		// sent instead.
		if (HApplication.member.getAttentservices() != null && HApplication.member.getAttentservices().size() > 0
				&& HApplication.member.getAttentservices().get(0).getServiceId() != null) {
			getPlanList.add(new BasicNameValuePair("servicecls", HApplication.member.getAttentservices().get(0)
					.getServiceId()));
		} else {
			getPlanList.add(new BasicNameValuePair("servicecls", "0302"));
		}
		/** 生成方案 */
		HttpRequestTask requestTask = new HttpRequestTask(getPlanHandler);
		requestTask.setObjClass(JsonResultProgrammememberList.class);
		requestTask.execute(new TaskParameters[] { new TaskParameters("health/doG020102i", getPlanList) });
	}
}
