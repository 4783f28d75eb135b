/*
 * Shows the profile the user has entered so far (sex, birthday, height, weight, waist and activity
 * level) from HApplication.member for confirmation. Pressing complete starts two submissions to
 * member/doG010308i at the same time. The second one, on success, starts a chain: request the
 * plan, then fetch the member again, store it as the logged-in member with auto-login on, and open
 * the plan screen. Reset goes back to the sex input screen instead.
 */
package com.dorvinor.health.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.entity.member.Member;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.task.result.JsonResultMember;
import com.dorvinor.health.android.task.result.JsonResultProgrammememberList;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.Tools;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 信息确认界面
 *
 */
public class ShowInputInformationActivity extends BaseActivity implements
		View.OnClickListener {
	// 性别
	private ImageView iv_show_sex;
	// 生日
	private TextView tv_show_birthday;
	// 身高
	private TextView tv_show_height;
	// 体重
	private TextView tv_show_weight;
	// 腰围
	private TextView tv_show_waistline;
	// 运动类型
	private TextView tv_show_sportstype;
	// 完成
	private Button btn_complete;
	// 重新填写
	private TextView tv_reset;

	private CheckBox cb_weight, cb_bp, cb_bs, cb_bf;

	@Override
	protected void onResume() {
		super.onResume();
		// The analytics page name here must match the one used in onPause.
		MobclickAgent.onPageStart("ShowInputInformation");
		MobclickAgent.onResume(this);
		TCAgent.onPageStart(this, "ShowInputInformation");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ShowInputInformation");
		MobclickAgent.onPause(this);
		TCAgent.onPageEnd(this, "ShowInputInformation");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_input_information);
		initView();
	}

	private void initView() {
		btn_complete = (Button) findViewById(R.id.btn_complete);
		btn_complete.setOnClickListener(this);
		tv_reset = (TextView) findViewById(R.id.tv_reset);
		// Paint.setFlags replaces all of the paint's flags, so anti-aliasing has to be turned on
		// again afterwards.
		tv_reset.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_reset.getPaint().setAntiAlias(true);
		tv_reset.setOnClickListener(this);

		iv_show_sex = (ImageView) findViewById(R.id.iv_show_sex);
		// Only sexcls "2" shows the girl icon; any other value, including null, shows the boy
		// icon.
		if ("2".equals(HApplication.member.getSexcls())) { // 女性
			iv_show_sex.setImageResource(R.mipmap.girl);
		} else { // 默认男性
			iv_show_sex.setImageResource(R.mipmap.boy);
		}
		tv_show_birthday = (TextView) findViewById(R.id.tv_show_birthday);
		tv_show_birthday.setText(HApplication.member.getBirthdate());
		tv_show_height = (TextView) findViewById(R.id.tv_show_height);
		tv_show_height.setText(HApplication.member.getHeight() + "cm");
		tv_show_weight = (TextView) findViewById(R.id.tv_show_weight);
		tv_show_weight.setText(HApplication.member.getWeight() + "kg");
		tv_show_waistline = (TextView) findViewById(R.id.tv_show_waistline);
		tv_show_waistline.setText(HApplication.member.getWaist() + "cm");
		tv_show_sportstype = (TextView) findViewById(R.id.tv_show_sportstype);
		// workkind values "1" to "5" map to activity labels. Any other value leaves whatever text
		// the layout already holds.
		if ("1".equals(HApplication.member.getWorkkind())) {
			tv_show_sportstype.setText("极轻运动");
		} else if ("2".equals(HApplication.member.getWorkkind())) {
			tv_show_sportstype.setText("轻度运动");
		} else if ("3".equals(HApplication.member.getWorkkind())) {
			tv_show_sportstype.setText("中度运动");
		} else if ("4".equals(HApplication.member.getWorkkind())) {
			tv_show_sportstype.setText("重度");
		} else if ("5".equals(HApplication.member.getWorkkind())) {
			tv_show_sportstype.setText("专业运动员");
		}
		cb_weight = (CheckBox) findViewById(R.id.cb_weight);
		cb_bp = (CheckBox) findViewById(R.id.cb_bp);
		cb_bs = (CheckBox) findViewById(R.id.cb_bs);
		cb_bf = (CheckBox) findViewById(R.id.cb_bf);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_complete:
			// Both requests start together without waiting for each other. Only the second
			// request's handler goes on to the plan and member refresh.
			HttpPostUserInputInfo();
			HttpHeathPostUserInputInfo();
			break;
		case R.id.tv_reset:
			startActivity(new Intent(this, InputInformationSexActivity.class));
			finishAll("02");
			break;
		default:
			break;
		}
	}

	/**
	 * 提交用户填写信息 0102
	 */
	private void HttpPostUserInputInfo() {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("sexcls", HApplication.member
				.getSexcls()));
		// Converts the displayed date to dash form. For example, "1990年5月3日" has 年 and 月 replaced
		// by "-" and 日 removed, which gives "1990-5-3".
		String birthdate = HApplication.member.getBirthdate()
				.replaceAll("[年]|[月]", "-").replaceAll("[日]", "");
		list.add(new BasicNameValuePair("birthdate", birthdate));

		list.add(new BasicNameValuePair("calendar", ""
				+ HApplication.member.getCalendar()));
		// A height of 0 is sent as "1" rather than "0".
		if (HApplication.member.getHeight() == 0) {
			list.add(new BasicNameValuePair("height", "1"));
		} else {
			list.add(new BasicNameValuePair("height", HApplication.member
					.getHeight() + ""));
		}

		list.add(new BasicNameValuePair("workkind", HApplication.member
				.getWorkkind()));
		// The same serviceId "0102" goes into both submissions.
		list.add(new BasicNameValuePair("serviceId", "0102"));

		HttpRequestTask requestTask = new HttpRequestTask(commitInfoHandler);
		requestTask.setObjClass(JsonResultMember.class);
		requestTask.execute(new TaskParameters("member/doG010308i", list));
	}

	/**
	 * On success this handler only closes the loading dialog; only a failure is shown, using the
	 * server's message.
	 */
	private HttpTaskHandler commitInfoHandler = new HttpTaskHandler() {

		@Override
		public void onPreExecute() {
			Tools.showLoading(ShowInputInformationActivity.this);
		}

		@Override
		public void onProgressUpdate(Integer... values) {

		}

		@Override
		public void onPostExecute(JsonResult result) {
			Tools.disShowDialog();
			if (!result.isSucess()) {
				MsgUtil.ToastShort(result.getMessage());
			}
		}

	};

	/**
	 * 获取用户信息
	 */
	private void HttpGetUserInfo() {

		HttpRequestTask requestTask = new HttpRequestTask(getuserinfoHandler);
		requestTask.setObjClass(JsonResultMember.class);
		// Sends no parameters; the server returns the current member's data.
		requestTask.execute(new TaskParameters("member/doG010308o", null));
	}

	private HttpTaskHandler getuserinfoHandler = new HttpTaskHandler() {
		@Override
		public void onPreExecute() {
			MsgUtil.ToastShort("正在获取最新信息");
			Tools.showLoading(ShowInputInformationActivity.this);
		}

		@Override
		public void onProgressUpdate(Integer... values) {

		}

		@Override
		public void onPostExecute(JsonResult result) {
			Tools.disShowDialog();
			if (result.isSucess()) {
				// The cast is valid because HttpGetUserInfo set JsonResultMember as this request's
				// result class.
				Member member = ((JsonResultMember) result).getData();

				HApplication.isLogin = true;
				HApplication.AppID = "success";
				// Replaces the shared member with the server's copy, so later screens see the
				// stored values rather than the local input.
				HApplication.member = member;

				SharedPreferences sp = getSharedPreferences("health",
						Activity.MODE_PRIVATE);
				SharedPreferences.Editor edit = sp.edit();
				edit.putBoolean("AutoLogin", true);
				// The "AutoLogin" flag is saved under the "health" preferences file; commit writes
				// it synchronously before the next screen starts.
				edit.commit();

				// 显示方案界面
				startActivity(new Intent(ShowInputInformationActivity.this,
						SchemeActivity.class));
				// The plan screen is started before the flow screens are finished, so the app
				// keeps a screen on top.
				finishAll("02");
			} else {
				MsgUtil.ToastError();
			}
		}
	};

	/**
	 * 数据录入
	 */
	private void HttpHeathPostUserInputInfo() {
		// When no member is set, nothing is sent and the plan chain never starts.
		if (HApplication.member != null) {

			// Sends the same fields as HttpPostUserInputInfo, plus waist, weight and the two blood
			// pressures, all to the same endpoint.
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("sexcls", HApplication.member
					.getSexcls()));
			String birthdate = HApplication.member.getBirthdate()
					.replaceAll("[年]|[月]", "-").replaceAll("[日]", "");
			list.add(new BasicNameValuePair("birthdate", birthdate));

			list.add(new BasicNameValuePair("calendar", ""
					+ HApplication.member.getCalendar()));
			if (HApplication.member.getHeight() == 0) {
				list.add(new BasicNameValuePair("height", "1"));
			} else {
				list.add(new BasicNameValuePair("height", HApplication.member
						.getHeight() + ""));
			}

			list.add(new BasicNameValuePair("waist", HApplication.member
					.getWaist() + ""));
			list.add(new BasicNameValuePair("workkind", HApplication.member
					.getWorkkind()));
			// Both blood pressures are always sent as 0 from this screen; weight is sent as
			// shown above.
			list.add(new BasicNameValuePair("weight", HApplication.member
					.getWeight() + ""));
			list.add(new BasicNameValuePair("serviceId", "0102"));

			list.add(new BasicNameValuePair("systolicpressure", 0 + ""));
			list.add(new BasicNameValuePair("diastolicpressure", 0 + ""));

			// This request's own handler is what continues the chain to HttpGetPlan.
			HttpRequestTask requestTask = new HttpRequestTask(hcommitInfoHandler);
			requestTask.setObjClass(JsonResultMember.class);
			requestTask.execute(new TaskParameters("member/doG010308i", list));
		}
	}

	private HttpTaskHandler hcommitInfoHandler = new HttpTaskHandler() {

		@Override
		public void onPreExecute() {
			Tools.showLoading(ShowInputInformationActivity.this);
		}

		@Override
		public void onProgressUpdate(Integer... values) {

		}

		@Override
		public void onPostExecute(JsonResult result) {
			Tools.disShowDialog();

			// Only this success continues the flow; a failure shows the server's message and stops
			// there.
			if (result.isSucess()) {
				MsgUtil.LogTag("success");
				// 开始获取方案
				HttpGetPlan();

			} else {
				MsgUtil.ToastShort(result.getMessage());
			}

		}
	};

	/**
	 * 获取方案
	 */
	private void HttpGetPlan() {
		List<NameValuePair> getPlanList = new ArrayList<NameValuePair>();
		// This request uses the key "servicecls", not the "serviceId" used by the member
		// submissions.
		getPlanList.add(new BasicNameValuePair("servicecls", "0102"));

		HttpRequestTask requestTask = new HttpRequestTask(getPlanHandler);
		requestTask.setObjClass(JsonResultProgrammememberList.class);
		requestTask
				.execute(new TaskParameters("health/doG020102i", getPlanList));
	}

	private HttpTaskHandler getPlanHandler = new HttpTaskHandler() {

		@Override
		public void onPreExecute() {
			// Shows only a toast and opens no loading dialog, although onPostExecute still closes
			// one.
			MsgUtil.ToastShort("正在生成方案");
		}

		@Override
		public void onProgressUpdate(Integer... values) {

		}

		@Override
		public void onPostExecute(JsonResult result) {
			Tools.disShowDialog();
			if (result.isSucess()) {
				// Once the plan is ready, the member is fetched again; getuserinfoHandler then
				// opens the plan screen.
				HttpGetUserInfo();
			} else {
				MsgUtil.ToastShort(result.getMessage());
			}

		}
	};

}
