/*
 * Dialog for picking one of five workkind codes, "1" to "5", each tied to its own radio button.
 * initView preselects the button that matches the member's current code. The next button maps the
 * checked button to its code and posts it, while the last button just dismisses. The dialog stays
 * open while the request runs. The handler closes it on any reply and, on success, stores the code
 * in HApplication.member and passes it to the OnUpdateLaborType listener.
 */
package com.dorvinor.health.android.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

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

/**
 * 修改运动类型
 */
public class UpdateSporttypeDialog extends Dialog implements View.OnClickListener {

	private RadioButton rb_heavy;
	private RadioButton rb_middle;
	private RadioButton rb_little;
	private RadioButton rb_sleep;
	private RadioButton rb_perfessional;

	private Button btn_next;
	private Button btn_last;
	private Activity activity;

	public UpdateSporttypeDialog(Context context, Activity activity) {
		super(context, R.style.MyDialog);
		this.activity = activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_update_sport_type);
		initView();
	}

	private void initView() {
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);
		btn_last = (Button) findViewById(R.id.btn_last);
		btn_last.setOnClickListener(this);
		rb_sleep = (RadioButton) findViewById(R.id.type_sleep);
		rb_little = (RadioButton) findViewById(R.id.type_litter);
		rb_middle = (RadioButton) findViewById(R.id.type_middle);
		rb_heavy = (RadioButton) findViewById(R.id.type_heavy);
		rb_perfessional = (RadioButton) findViewById(R.id.type_perfessional);

		// check type。
		String workkind = HApplication.member.getWorkkind();
		// An empty code, or any value outside "1" to "5", leaves every button unchecked, so the
		// user must pick one before submitting.
		if (!TextUtils.isEmpty(workkind)) {
			if (HApplication.member.getWorkkind().equals("1")) {
				rb_sleep.setChecked(true);
			} else if (HApplication.member.getWorkkind().equals("2")) {
				rb_little.setChecked(true);
			} else if (HApplication.member.getWorkkind().equals("3")) {
				rb_middle.setChecked(true);
			} else if (HApplication.member.getWorkkind().equals("4")) {
				rb_heavy.setChecked(true);
			} else if (HApplication.member.getWorkkind().equals("5")) {
				rb_perfessional.setChecked(true);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			// Uses the same button-to-code mapping as initView; e.g. the middle button sends "3".
			// With nothing checked a toast is shown and no request is made.
			if (rb_sleep.isChecked()) {
				update("1");
			} else if (rb_little.isChecked()) {
				update("2");
			} else if (rb_middle.isChecked()) {
				update("3");
			} else if (rb_heavy.isChecked()) {
				update("4");
			} else if (rb_perfessional.isChecked()) {
				update("5");
			} else {
				MsgUtil.ToastShort("请选择一项运动类型");
			}
			break;
		case R.id.btn_last:
			dismiss();
			break;

		default:
			break;
		}
	}

	/**
	 * The code of the most recent request, read by the handler to update the member and the
	 * listener once the server replies.
	 */
	private String mType;

	/**
	 * Unlike the other dialogs here, this does not dismiss; the dialog stays visible behind the
	 * loading indicator until onPostExecute.
	 */
	private void update(String type) {
		mType = type;
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("workkind", type));
		HttpRequestTask requestTask = new HttpRequestTask(commitInfoHandler);
		requestTask.setObjClass(JsonResultMember.class);
		requestTask.execute(new TaskParameters("/member/modifyWorkkind", list));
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
			Tools.disShowDialog();
			// Dismissed on both outcomes, so a failure is reported only by the toast and the user
			// must reopen the dialog to retry.
			dismiss();
			if (result.isSucess()) {
				MsgUtil.ToastShort("提交成功");
				HApplication.member.setWorkkind(mType);
				// Receives the same code that was saved into the member on the line above.
				onUpdateLaborType.onUpdateSuccess(mType);
			} else {
				MsgUtil.ToastShort(result.getMessage());
			}
		}
	};

	public void setOnUpdateLaborType(OnUpdateLaborType onUpdateLaborType) {
		this.onUpdateLaborType = onUpdateLaborType;
	}

	private OnUpdateLaborType onUpdateLaborType;

	public interface OnUpdateLaborType {
		void onUpdateSuccess(String type);
	}

}
