/*
 * Dialog that collects the old password and a new password typed twice, checks them locally, and
 * posts the change to the server in a background HTTP task. onCreate inflates the layout and wires
 * the cancel and confirm text views to onClick. Confirm runs update, which stops at the first
 * empty or mismatched field with a toast. Otherwise it starts the request and dismisses the dialog
 * at once, so the result reaches commitInfoHandler after the dialog is gone. On success the
 * handler stores the member's mobile number and the new password in the "health" preferences.
 */
package com.dorvinor.health.android.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.task.result.JsonResultMember;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.Tools;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UpdatePasswordDialog extends Dialog implements View.OnClickListener {

	private TextView tv_pwd_cancel;
	private TextView tv_pwd_ensure;
	private EditText et_old_pwd;
	private EditText et_new_pwd;
	private EditText et_new_pwd_again;
	private Activity activity;
	/**
	 * Kept as a field rather than a local because commitInfoHandler reads it after the request
	 * finishes to save it; each confirm click overwrites it.
	 */
	private String newpassword;

	public UpdatePasswordDialog(Context context, Activity activity) {
		super(context, R.style.MyDialog);
		this.activity = activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_update_password);
		initView();
	}

	private void initView() {
		et_old_pwd = (EditText) findViewById(R.id.et_old_pwd);
		et_new_pwd = (EditText) findViewById(R.id.et_new_pwd);
		et_new_pwd_again = (EditText) findViewById(R.id.et_new_pwd_again);
		tv_pwd_cancel = (TextView) findViewById(R.id.tv_pwd_cancel);
		tv_pwd_cancel.setOnClickListener(this);
		tv_pwd_ensure = (TextView) findViewById(R.id.tv_pwd_ensure);
		tv_pwd_ensure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_pwd_cancel:
			dismiss();
			break;
		case R.id.tv_pwd_ensure:
			update();
			break;
		default:
			break;
		}
	}

	private void update() {
		// All three inputs are trimmed, so a field holding only spaces counts as empty and
		// surrounding spaces are never sent.
		String oldpassword = et_old_pwd.getText().toString().trim();
		newpassword = et_new_pwd.getText().toString().trim();
		String againPassword = et_new_pwd_again.getText().toString().trim();

		// Checks run in this order and only the first failure is shown; e.g. old "a", new "b",
		// again "c" passes every emptiness check and fails at the mismatch.
		if ("".equals(oldpassword)) {
			MsgUtil.ToastShort("请输入旧密码");
		} else if ("".equals(newpassword)) {
			MsgUtil.ToastShort("请输入新密码");
		} else if ("".equals(againPassword)) {
			MsgUtil.ToastShort("请输入确认密码");
		} else if (!newpassword.equals(againPassword)) {
			MsgUtil.ToastShort("两次新密码输入不一致");
		} else {
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("oldPassword", oldpassword));
			list.add(new BasicNameValuePair("newPassword", newpassword));
			HttpRequestTask requestTask = new HttpRequestTask(commitInfoHandler);
			requestTask.setObjClass(JsonResultMember.class);
			// The pairs are sent to this member path, and setObjClass gives the task
			// JsonResultMember as the result type.
			requestTask.execute(new TaskParameters("/member/doG010311i", list));
			// Dismissing right after execute does not stop the task; the loading indicator and
			// preferences go through the activity, not this dialog.
			dismiss();
		}
	}

	private HttpTaskHandler commitInfoHandler = new HttpTaskHandler() {

		@Override
		public void onProgressUpdate(Integer... values) {

		}

		@Override
		public void onPreExecute() {
			Tools.showLoading(activity);
		}

		@Override
		public void onPostExecute(JsonResult result) {
			// The loading indicator is closed before branching so it disappears on both success
			// and failure.
			Tools.disShowDialog();
			if (result.isSucess()) {
				// commit writes the two entries synchronously before the success toast is shown.
				SharedPreferences preferences = activity
						.getSharedPreferences("health", Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = preferences.edit();
				edit.putString("autoPhone",
						HApplication.member.getMobilenum());
				edit.putString("autoPwd", newpassword);
				edit.commit();
				MsgUtil.ToastShort("修改成功！");
			} else {
				MsgUtil.ToastShort(result.getMessage());
			}
		}
	};

}
