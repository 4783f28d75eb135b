/*
 * Confirmation dialog for regenerating a plan. On confirm it chains two HTTP requests: first
 * health/doG020102i, which builds the plan, then member/doG010308o, which refetches the member. On
 * success it replaces HApplication.member, opens SchemeActivity and calls finishAll("01") on the
 * hosting activity. Cancel only dismisses.
 */
package com.dorvinor.health.android.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.SchemeActivity;
import com.dorvinor.health.android.entity.member.Member;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.task.result.JsonResultMember;
import com.dorvinor.health.android.task.result.JsonResultProgrammememberList;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.Tools;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**    
* @Description: 计划重新设置
*/
public class PlanRestartDialog extends Dialog implements View.OnClickListener {
	private Activity activity;
	private TextView btn_cancel;
	private TextView btn_ensure;


	public PlanRestartDialog(Context context) {
		super(context, R.style.MyDialog);
		// The context is also cast to BaseActivity after a successful refresh, so it must be a
		// BaseActivity subclass.
		activity = (Activity) context;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_dialog_restartplan);
		initView();
	}

	private void initView() {
		btn_cancel = (TextView) findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(this);
		btn_ensure = (TextView) findViewById(R.id.btn_ensure);
		btn_ensure.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ensure:
			ensure();
			break;
		case R.id.btn_cancel:
			dismiss();
			break;

		default:
			break;
		}
	}

	/**
	 * 计划再设置
	 */
	private void ensure() {
		List<NameValuePair> getPlanList = new ArrayList<NameValuePair>();
		// servicecls comes from the first attended service's id only if the list is non-null,
		// non-empty and that id is non-null; otherwise the fixed "0102" is sent.
		if (HApplication.member.getAttentservices() != null && HApplication.member.getAttentservices().size()>0 && HApplication.member.getAttentservices().get(0).getServiceId() != null)
			getPlanList.add(new BasicNameValuePair("servicecls", HApplication.member.getAttentservices().get(0).getServiceId()));
		else
			getPlanList.add(new BasicNameValuePair("servicecls", "0102"));
		// The result class is set before execute, so the handler receives a
		// JsonResultProgrammememberList; only its success flag is used.
		HttpRequestTask requestTask = new HttpRequestTask(getPlanHandler);
		requestTask.setObjClass(JsonResultProgrammememberList.class);
		requestTask.execute(new TaskParameters[] { new TaskParameters("health/doG020102i", getPlanList) });
	}
	private HttpTaskHandler getPlanHandler = new HttpTaskHandler() {

		@Override
		public void onPreExecute() {
			// The dialog closes as soon as the request starts, and a loading indicator on the
			// activity replaces it.
			dismiss();
			MsgUtil.ToastShort("正在生成方案");
			Tools.showLoading(activity);
		}

		@Override
		public void onProgressUpdate(Integer... values) {
		}

		@Override
		public void onPostExecute(JsonResult result) {
			// The loading indicator is hidden before branching, so both outcomes clear it.
			Tools.disShowDialog();
			if (result.isSucess()) {// 生成成功
				// The member refresh runs only after the plan request succeeds; on failure the
				// server message is shown and the flow stops.
				HttpGetUserInfo();
			} else {
				
					MsgUtil.ToastShort(result.getMessage());// 反馈错误信息
			}
		}
	};
	private HttpTaskHandler getuserinfoHandler = new HttpTaskHandler() {

		@Override
		public void onPreExecute() {
			MsgUtil.ToastShort("正在获取最新信息");
			Tools.showLoading(activity);
		}

		@Override
		public void onProgressUpdate(Integer... values) {
		}

		@Override
		public void onPostExecute(JsonResult result) {
			Tools.disShowDialog();
			if (result.isSucess()) {// 获取成功

				// This cast relies on HttpGetUserInfo setting JsonResultMember as the result
				// class.
				Member data = ((JsonResultMember) result).getData();
				HApplication.member = data;
				// SchemeActivity is started before finishAll, so the new screen is launched before
				// the existing ones are finished.
				activity.startActivity(new Intent(activity, SchemeActivity.class));
				((BaseActivity) activity).finishAll("01");
			} else {
				MsgUtil.ToastError();
			}
		}
	};
	/**
	 * 获取用户信息
	 */
	private void HttpGetUserInfo() {
		HttpRequestTask requestTask = new HttpRequestTask(getuserinfoHandler);
		requestTask.setObjClass(JsonResultMember.class);
		requestTask.execute(new TaskParameters[] { new TaskParameters("member/doG010308o", null) });
	}

}
