/*
 * Dialog that lets the member choose a sex with two radio buttons and sends the choice to the
 * server. The confirm button turns the selection into a code, starts an HTTP task and dismisses
 * the dialog. The chosen code is kept in pendingSexcls until the handler sees the reply. On
 * success it updates HApplication.member and notifies an optional OnSexUpdateListener.
 */
package com.dorvinor.health.android.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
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

public class UpdateSexDialog extends Dialog implements View.OnClickListener {
	/**
	 * 取消确定
	 */
	private TextView tv_cancel;
	private TextView tv_ensure;
	/**
	 * 男 女
	 */
	private RadioButton rb_mam;
	private RadioButton rb_womam;
	/**
	 * activity
	 */

	private Activity activity;

	/**
	 * Holds the code sent by the latest update so the handler can copy it into the member only
	 * after the server accepts it.
	 */
	private String pendingSexcls;

	public UpdateSexDialog(Context context, Activity activity) {
		super(context, R.style.MyDialog);
		this.activity = activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_update_sex);
		initView();
	}

	private void initView() {
		rb_mam = (RadioButton) findViewById(R.id.rb_mam);
		rb_womam = (RadioButton) findViewById(R.id.rb_womam);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(this);
		tv_ensure = (TextView) findViewById(R.id.tv_ensure);
		tv_ensure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_ensure:
			update();
			break;
		case R.id.tv_cancel:
			dismiss();
			break;

		default:
			break;
		}

	}

	private void update() {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// Any state other than the first button checked, including neither checked, sends "2".
		if (rb_mam.isChecked()) {
			pendingSexcls = "1";
		} else {
			pendingSexcls = "2";
		}
		list.add(new BasicNameValuePair("sexcls", pendingSexcls));
		HttpRequestTask requestTask = new HttpRequestTask(commitInfoHandler);
		requestTask.setObjClass(JsonResultMember.class);
		requestTask.execute(new TaskParameters("member/doG010308i", list));
		// The dialog closes as soon as the request is queued; the reply is handled even though it
		// is no longer shown.
		dismiss();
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
			if (result.isSucess()) {
				// The in-memory member is changed only on a successful reply, so a failed request
				// leaves the old value in place.
				HApplication.member.setSexcls(pendingSexcls);
				MsgUtil.ToastShort("修改成功！");
				// The listener is optional; with none set the update still completes and only the
				// toast is shown.
				if (onSexUpdateListener != null) {
					onSexUpdateListener.onSuccess();
				}
			} else {
				MsgUtil.ToastShort(result.getMessage());
			}

		}
	};

	private OnSexUpdateListener onSexUpdateListener;

	public void setOnSexUpdateListener(OnSexUpdateListener onSexUpdateListener) {
		this.onSexUpdateListener = onSexUpdateListener;
	}

	public interface OnSexUpdateListener {
		void onSuccess();
	}
}
