/*
 * Asks the user to confirm or decline a question cancellation and reports the answer to the
 * server. show builds and shows an AlertDialog from dialog_monney and wires both buttons to
 * onClick. onClick sends type "1" for the confirm button or "0" for the cancel button, with the
 * question id, to /community/questionTimeOut. topicTaskHandler hides the loading indicator and
 * closes the dialog only when the server reports success, so show must run before any click.
 */
package com.dorvinor.health.android.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.Tools;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class WhetherCancelDialog implements OnClickListener {
	private AlertDialog WhetherCancelDialog_2;
	private TextView tv_cancel;
	private TextView tv_ensure;
	private Activity activity;
	private String id;

	public WhetherCancelDialog(Activity activity, String id) {
		super();
		this.activity = activity;
		this.id = id;
	}

	public void show() {
		// Builds a new AlertDialog on each call and keeps it in the field that the request
		// callback later dismisses; tapping outside does not close it.
		WhetherCancelDialog_2 = new AlertDialog.Builder(activity).create();
		WhetherCancelDialog_2.setCanceledOnTouchOutside(false);
		View view = View.inflate(activity, R.layout.dialog_monney, null);
		tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(this);
		tv_ensure = (TextView) view.findViewById(R.id.tv_ensure);
		tv_ensure.setOnClickListener(this);
		WhetherCancelDialog_2.setView(view);
		WhetherCancelDialog_2.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both buttons send a request rather than just closing; the user's answer travels as the
		// type parameter.
		case R.id.tv_ensure:
			CancelQuestion("1");
			break;
		case R.id.tv_cancel:
			CancelQuestion("0");
			break;
		default:
			break;
		}
	}

	// 定义请求问题的回调的成功回调
	private HttpTaskHandler topicTaskHandler = new HttpTaskHandler() {

		@Override
		public void onPreExecute() {
			Tools.showLoading(activity);
		}

		@Override
		public void onProgressUpdate(Integer... values) {

		}

		@Override
		public void onPostExecute(JsonResult result) {
			Tools.disShowDialog();
			// On failure the dialog stays open with no message, so either button can be tapped
			// again.
			if (result.isSucess()) {
				MsgUtil.ToastShort("操作成功");
				WhetherCancelDialog_2.dismiss();
			}
		}
	};

	/**
	 * 是否申请取消
	 */
	private void CancelQuestion(String type) {
		List<NameValuePair> conversationList = new ArrayList<NameValuePair>();
		conversationList.add(new BasicNameValuePair("type", type));
		conversationList.add(new BasicNameValuePair("questionId", id));
		// No result class is set here, and the callback reads only isSucess.
		HttpRequestTask conversationTask = new HttpRequestTask(topicTaskHandler);
		conversationTask.execute(new TaskParameters("/community/questionTimeOut", conversationList));
	}
}
