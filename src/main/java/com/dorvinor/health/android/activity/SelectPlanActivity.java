/*
 * Lets the member switch between three service plans, coded "0102", "0202" and "0302", each shown
 * as a radio button. On open, the radio matching the member's first attended service is checked.
 * Confirming a different plan opens a yes/no dialog. On yes, the member's profile and the new
 * serviceId are posted. A success triggers a second request that reloads the member into
 * HApplication.member, opens SchemeActivity and calls finishAll. Each request shows a loading
 * dialog while it runs and dismisses it when it returns.
 */
package com.dorvinor.health.android.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.R;
import com.dorvinor.health.android.entity.member.Member;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.task.result.JsonResultMember;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.Tools;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SelectPlanActivity extends BaseActivity implements View.OnClickListener{
	
	private LinearLayout layout_back;
	private RadioButton rb_bp,rb_bs,rb_bf;
	private TextView btn_ensure;
	
	
	/**
	 * nowServiceId is the plan in force when the screen opened. serviceId is the plan to submit;
	 * its initial "0102" is always replaced by the dialog before commit runs.
	 */
	private String nowServiceId;
	private String serviceId = "0102";
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SelectPlan"); 
		MobclickAgent.onResume(this);
		TCAgent.onPageStart(this, "SelectPlan");
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SelectPlan");
		MobclickAgent.onPause(this);
		TCAgent.onPageEnd(this, "SelectPlan");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plan_select);
		initView();
	}
	
	private void initView(){
		layout_back = (LinearLayout)findViewById(R.id.layout_back);
		layout_back.setOnClickListener(this);
		
		rb_bp = (RadioButton)findViewById(R.id.rb_bp);
		rb_bs = (RadioButton)findViewById(R.id.rb_bs);
		rb_bf = (RadioButton)findViewById(R.id.rb_bf);
		btn_ensure = (TextView)findViewById(R.id.btn_ensure);
		btn_ensure.setOnClickListener(this);
		
		// Requires HApplication.member to be set and its attended-service list to be non-empty;
		// get(0) throws otherwise.
		nowServiceId = HApplication.member.getAttentservices().get(0).getServiceId();
		// A code other than the three known ones checks no radio here.
		if (nowServiceId.equals("0102")) {
			rb_bp.setChecked(true);
			rb_bf.setChecked(false);
			rb_bs.setChecked(false);
		}else if (nowServiceId.equals("0202")) {
			rb_bs.setChecked(true);
			rb_bf.setChecked(false);
			rb_bp.setChecked(false);
		}else if (nowServiceId.equals("0302")) {
			rb_bf.setChecked(true);
			rb_bp.setChecked(false);
			rb_bs.setChecked(false);
		}
	}


	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.layout_back:
			finish();
			break;
		case R.id.btn_ensure:
			// Each branch also needs the checked plan to differ from the current one. Confirming
			// the current plan, or with nothing checked, falls through to the toast saying the
			// plan is unchanged and the switch failed.
			if (rb_bp.isChecked()&&!nowServiceId.equals("0102")) {
				notificationCommit("0102");
			}else if (rb_bs.isChecked()&&!nowServiceId.equals("0202")) {
				notificationCommit("0202");
			}else if (rb_bf.isChecked()&&!nowServiceId.equals("0302")) {
				notificationCommit("0302");
			}else {
				MsgUtil.ToastShort("与原方案定制相同，更换失败");
			}
			break;
		}
	}
	
	private void notificationCommit(final String service){
		// The message warns that the old plan will stop. Only "是" goes on to submit; "否" has no
		// listener and just closes the dialog.
		new AlertDialog.Builder(this).setTitle("提示").setMessage("您将执行新的方案，原方案将被终止执行，是否确定修改？")
        .setPositiveButton("是", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Stored in the field because commit reads serviceId rather than taking a
				// parameter.
				serviceId = service;
				commit();
			}
		}).setNegativeButton("否", null).show();
	}
	
	private void commit(){
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("sexcls", HApplication.member.getSexcls()));
		// Turns the stored date into a dashed form, e.g. "1990年5月3日" becomes "1990-5-3".
		String birthdate = HApplication.member.getBirthdate().replaceAll("[年]|[月]", "-").replaceAll("[日]", "");
		list.add(new BasicNameValuePair("birthdate",birthdate));
		// Numeric profile fields are sent as strings by appending to "".
		list.add(new BasicNameValuePair("calendar", HApplication.member.getCalendar()+""));
		list.add(new BasicNameValuePair("height", HApplication.member.getHeight()+""));
		list.add(new BasicNameValuePair("weight", HApplication.member.getWeight()+""));
		list.add(new BasicNameValuePair("waist", HApplication.member.getWaist()+""));
		list.add(new BasicNameValuePair("workkind", HApplication.member.getWorkkind()));
		list.add(new BasicNameValuePair("serviceId", serviceId));
		
		HttpRequestTask requestTask;
		requestTask = new HttpRequestTask(commitInfoHandler);
		requestTask.setObjClass(JsonResultMember.class);
		requestTask.execute(new TaskParameters("member/doG010308i", list));
	}
	
    private HttpTaskHandler commitInfoHandler = new HttpTaskHandler() {
		
		@Override
		public void onPreExecute() {
			Tools.showLoading(SelectPlanActivity.this);
		}
		
		@Override
		public void onProgressUpdate(Integer... values) {
			
		}
		
		@Override
		public void onPostExecute(JsonResult jsonResult) {
			// Dismissed before either branch. On success, the follow-up request's onPreExecute
			// shows the loading dialog again.
			Tools.disShowDialog();
			if (jsonResult.isSucess()) {
				HttpGetUserInfo();
			}else {
				// On failure, the server's message is shown and the member stays on this screen.
				MsgUtil.ToastShort(jsonResult.getMessage());
			}
		}

	};
	
	private void HttpGetUserInfo(){
		HttpRequestTask requestTask = new HttpRequestTask(getuserinfoHandler);
		requestTask.setObjClass(JsonResultMember.class);
		// Sends no parameters; the response is parsed as JsonResultMember.
		requestTask.execute(new TaskParameters("member/doG010308o", null));
	}
	
	private HttpTaskHandler getuserinfoHandler = new HttpTaskHandler() {
		
		@Override
		public void onPreExecute() {
			MsgUtil.ToastShort("正在获取最新信息");
			Tools.showLoading(SelectPlanActivity.this);
		}
		
		@Override
		public void onProgressUpdate(Integer... values) {
			
		}
		
		@Override
		public void onPostExecute(JsonResult result) {
			Tools.disShowDialog();
			if (result.isSucess()) {
				Member member = ((JsonResultMember)result).getData();
				// Replaces the shared member so later screens see the new plan.
				HApplication.member = member;
				startActivity(new Intent(getApplicationContext(), SchemeActivity.class));
				// SchemeActivity is started first, then finishAll("01") is called.
				finishAll("01");
			}else {
				// The plan change has already succeeded at this point; only reloading the member
				// failed, and HApplication.member keeps the old data.
				MsgUtil.ToastError();
			}
		}
	};
}
