/*
 * Collects four lipid readings (cholesterol, triglyceride, low- and high-density lipoprotein) from
 * dial views and sends them, with the rest of the profile gathered on earlier screens, through a
 * chain of three server requests. Pressing complete copies the dial values onto the shared
 * HApplication.member and posts the whole profile. If that succeeds, commitInfoHandler requests a
 * plan for the first attended service. If that succeeds too, getplanhandler fetches the member
 * record, whose handler replaces HApplication.member with the server copy and opens
 * SchemeActivity. Each handler shows a loading dialog before its request and dismisses it in
 * onPostExecute.
 */
package com.dorvinor.health.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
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

public class InputBfInfoActivity extends BaseActivity implements
		OnClickListener {

	private TextView tv_complete;
	private HorizontalDialBloodSugarView note_dangucun;
	private TextView tv_Value_dangucun;
	private HorizontalDialBloodSugarView note_ganyousanzhi;
	private HorizontalDialBloodSugarView note_daibai_low;
	private HorizontalDialBloodSugarView note_daibai_high;
	private TextView tv_Value_ganyousanzhi;
	private TextView tv_danbai_low;
	private TextView tv_danbai_high;

	/**
	 * Handles the profile post. On success it starts the plan request; on failure it shows the
	 * server's message and the chain stops here.
	 */
	private HttpTaskHandler commitInfoHandler = new HttpTaskHandler() {
		public void onPreExecute() {
			Tools.showLoading(InputBfInfoActivity.this);
		}

		public void onProgressUpdate(Integer... values) {
		}

		public void onPostExecute(JsonResult result) {
			Tools.disShowDialog();
			if (result.isSucess())
				HttpGetBFPlan();
			else
				MsgUtil.ToastShort(result.getMessage());
		}
	};

	/**
	 * Final step of the chain. It swaps the global member for the server's copy, so later screens
	 * read server-side values rather than the entered ones, then opens SchemeActivity before
	 * finishAll("01") closes this screen. On failure it shows the generic error toast and the user
	 * stays here.
	 */
	private HttpTaskHandler getuserinfoHandler = new HttpTaskHandler() {
		public void onPreExecute() {
			MsgUtil.ToastShort("正在获取最新信息");
			Tools.showLoading(InputBfInfoActivity.this);
		}

		public void onProgressUpdate(Integer... values) {
		}

		public void onPostExecute(JsonResult result) {
			Tools.disShowDialog();
			if (result.isSucess()) {
				Member member = ((JsonResultMember) result).getData();
				HApplication.member = member;

				Intent intent = new Intent(getApplicationContext(),
						SchemeActivity.class);
				startActivity(intent);
				finishAll("01");
			} else
				MsgUtil.ToastError();
		}
	};

	/**
	 * Only a successful plan response moves on to the member fetch. On failure the loader is
	 * dismissed with no message and the chain ends; the returned plan list is not read here.
	 */
	private HttpTaskHandler getplanhandler = new HttpTaskHandler() {
		public void onPreExecute() {
			Tools.showLoading(InputBfInfoActivity.this);
		}

		public void onProgressUpdate(Integer... values) {
		}

		public void onPostExecute(JsonResult result) {
			Tools.disShowDialog();
			if (result.isSucess()) {
				HttpGetUserInfo();
			}
		}
	};

	/**
	 * Analytics page tracking starts here and is closed by the matching calls in onPause under the
	 * same page name.
	 */
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("InputBfInfo");
		MobclickAgent.onResume(this);
		TCAgent.onPageStart(this,"InputBfInfo");
	}
	
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("InputBfInfo");
		MobclickAgent.onPause(this);
		TCAgent.onPageEnd(this,"InputBfInfo");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input_information_note_bf);
		initView();
	}

	/**
	 * Each dial gets a listener that writes its current value into its paired TextView. A label
	 * changes only when its dial fires; until then it keeps its layout text.
	 */
	private void initView() {
		tv_complete = (TextView) findViewById(R.id.tv_complete);
		tv_complete.setOnClickListener(this);
		tv_Value_dangucun = (TextView) findViewById(R.id.tv_Value_dangucun);
		tv_Value_ganyousanzhi = (TextView) findViewById(R.id.tv_Value_ganyousanzhi);
		tv_danbai_low = (TextView) findViewById(R.id.tv_Value_danbai_low);
		tv_danbai_high = (TextView) findViewById(R.id.tv_Value_danbai_high);
		note_dangucun = (HorizontalDialBloodSugarView) findViewById(R.id.note_dangucun);
		note_dangucun
				.setDataChangerListener(new HorizontalDialBloodSugarView.DataChangerListener() {

					@Override
					public void listener() {
						tv_Value_dangucun.setText(note_dangucun
								.getCurrentValue() + "");
					}
				});
		note_ganyousanzhi = (HorizontalDialBloodSugarView) findViewById(R.id.note_ganyousanzhi);
		note_ganyousanzhi
				.setDataChangerListener(new HorizontalDialBloodSugarView.DataChangerListener() {

					@Override
					public void listener() {
						tv_Value_ganyousanzhi.setText(note_ganyousanzhi
								.getCurrentValue() + "");
					}
				});
		note_daibai_low = (HorizontalDialBloodSugarView) findViewById(R.id.note_danbai_low);
		note_daibai_low
				.setDataChangerListener(new HorizontalDialBloodSugarView.DataChangerListener() {

					@Override
					public void listener() {
						tv_danbai_low.setText(note_daibai_low
								.getCurrentValue() + "");
					}
				});
		note_daibai_high = (HorizontalDialBloodSugarView) findViewById(R.id.note_danbai_high);
		note_daibai_high
				.setDataChangerListener(new HorizontalDialBloodSugarView.DataChangerListener() {

					@Override
					public void listener() {
						tv_danbai_high.setText(note_daibai_high
								.getCurrentValue() + "");
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_complete:

			// HApplication.member must already exist from the earlier input screens. Each dial
			// value is turned into text and parsed back as a double, so text that is not a number
			// would make Double.parseDouble throw NumberFormatException.
			HApplication.member.setCholesterol(Double
					.parseDouble(String.valueOf(note_dangucun
							.getCurrentValue())));
			HApplication.member.setTriglyceride(Double
					.parseDouble(String.valueOf(note_ganyousanzhi
							.getCurrentValue())));
			HApplication.member
					.setLowdensitylipoprotein(Double
							.parseDouble(String.valueOf(note_daibai_low
									.getCurrentValue())));
			HApplication.member
					.setHighdensitylipoprotein(Double.parseDouble(String
							.valueOf(note_daibai_high.getCurrentValue())));

			HttpPostUserInfo();

			break;

		default:
			break;
		}
	}

	/**
	 * Builds form pairs from member fields filled across the input screens. Numbers are sent
	 * through + "", so a double height of 175 goes out as "175.0".
	 */
	private void HttpPostUserInfo() {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("sexcls", HApplication.member
				.getSexcls()));

		// Converts the stored date to dash form. For example "1985年03月07日" has 年 and 月 replaced by
		// '-' and 日 removed, giving "1985-03-07". The birthdate must have been set, since
		// replaceAll is called on it directly.
		String birthdate = HApplication.member.getBirthdate()
				.replaceAll("[年]|[月]", "-").replaceAll("[日]", "");
		list.add(new BasicNameValuePair("birthdate", birthdate));

		list.add(new BasicNameValuePair("calendar", HApplication.member
				.getCalendar() + ""));
		list.add(new BasicNameValuePair("height", HApplication.member
				.getHeight() + ""));
		list.add(new BasicNameValuePair("weight", HApplication.member
				.getWeight() + ""));
		list.add(new BasicNameValuePair("waist", HApplication.member.getWaist()
				+ ""));
		list.add(new BasicNameValuePair("workkind", HApplication.member
				.getWorkkind()));
		// Each attended service adds its own "serviceId" pair, so the key may repeat. An empty
		// or missing list sends no serviceId at all.
		if (HApplication.member.getAttentservices() != null) {
			for (Attentservice service : HApplication.member.getAttentservices()) {
				list.add(new BasicNameValuePair("serviceId", service.getServiceId()));
			}
		}

		list.add(new BasicNameValuePair("cholesterol", HApplication.member
				.getCholesterol() + ""));
		list.add(new BasicNameValuePair("triglyceride", HApplication.member
				.getTriglyceride() + ""));
		list.add(new BasicNameValuePair("lowDensityLipoprotein",
				HApplication.member.getLowdensitylipoprotein() + ""));
		list.add(new BasicNameValuePair("highDensityLipoprotein",
				HApplication.member.getHighdensitylipoprotein() + ""));

		// The response is parsed as JsonResultMember and handed to commitInfoHandler.
		HttpRequestTask requestTask = new HttpRequestTask(commitInfoHandler);
		requestTask.setObjClass(JsonResultMember.class);
		requestTask.execute(new TaskParameters("member/doG010308i", list));
	}

	/**
	 * Picks the plan's service class from the first attended service. It falls back to "0302" when
	 * the list is null, empty, or its first id is null. For example, the list ["0102", "0302"]
	 * sends "0102".
	 */
	private void HttpGetBFPlan() {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		if (HApplication.member.getAttentservices() != null
				&& HApplication.member.getAttentservices().size() > 0
				&& HApplication.member.getAttentservices().get(0)
						.getServiceId() != null) {

			list.add(new BasicNameValuePair("servicecls",
					HApplication.member.getAttentservices().get(0)
							.getServiceId()));
		} else {

			list.add(new BasicNameValuePair("servicecls", "0302"));

		}

		// The response is parsed as a plan list, but getplanhandler only checks whether the
		// request succeeded.
		HttpRequestTask requestTask = new HttpRequestTask(getplanhandler);
		requestTask.setObjClass(JsonResultProgrammememberList.class);
		requestTask.execute(new TaskParameters("health/doG020102i", list));
	}
	
	/**
	 * Sends no parameters; the member record comes back as JsonResultMember to getuserinfoHandler.
	 */
	private void HttpGetUserInfo() {
		HttpRequestTask requestTask = new HttpRequestTask(getuserinfoHandler);
		requestTask.setObjClass(JsonResultMember.class);
		requestTask.execute(new TaskParameters("member/doG010308o", null));
	}
}
