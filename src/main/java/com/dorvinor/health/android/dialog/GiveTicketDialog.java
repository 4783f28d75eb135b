/*
 * Dialog for giving the coupon with the given id to another account, entered as a phone number. OK
 * with a non-blank number posts the id and the trimmed account to the coupon-giving endpoint.
 * Success closes the dialog, toasts the server message and passes the stored position pair to the
 * listener, while failure keeps it open and shows the message inline. The cancel image only
 * dismisses.
 */
package com.dorvinor.health.android.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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

public class GiveTicketDialog extends Dialog implements View.OnClickListener {

	private EditText et_phone;
	private TextView tv_message;
	private ImageView iv_cancle;
	private TextView tv_ok;
	private OnGiveSuccessListener onGiveSuccessListener;
	/**
	 * Passed back unchanged to OnGiveSuccessListener after a successful give.
	 */
	private int position;
	private int layoutPosition;
	private Context context;
	private String id;

	public GiveTicketDialog(Context context,String id, int position, int layoutPosition) {
		super(context, R.style.MyDialog);
		this.position = position;
		this.layoutPosition = layoutPosition;
		this.context = context;
		this.id=id;
		Log.e("GiveTicketDialog", "1");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_give_ticket);
		initView();
	}

	private void initView() {
		tv_message = (TextView) findViewById(R.id.tv_message);
		et_phone = (EditText) findViewById(R.id.et_phone);
		iv_cancle = (ImageView) findViewById(R.id.iv_cancle);
		iv_cancle.setOnClickListener(this);
		tv_ok = (TextView) findViewById(R.id.tv_ok);
		tv_ok.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_ok:
				// The input is trimmed before the empty check, so a number of only spaces counts
				// as empty and shows a prompt instead of sending a request.
				if (!TextUtils.isEmpty(et_phone.getText().toString().trim())) {
					commitData();
				} else {
					MsgUtil.ToastShort("请输入手机号！");
				}
				break;
			case R.id.iv_cancle:
				dismiss();
				break;
		}
	}

	private void commitData() {

		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("id", id));
		list.add(new BasicNameValuePair("account", et_phone.getText().toString().trim()));
		HttpRequestTask requestTask = new HttpRequestTask(requestHandler);
		requestTask.execute(new TaskParameters("/shch/coupon/giveCoupon", list));

	}
	private HttpTaskHandler requestHandler = new HttpTaskHandler() {

		@Override
		public void onPreExecute() {
			// context is cast to Activity for the loading indicator, so the dialog must be created
			// with an Activity context.
			Tools.showLoading((Activity)context);
		}

		@Override
		public void onProgressUpdate(Integer... values) {

		}

		@Override
		public void onPostExecute(JsonResult result) {
			Tools.disShowDialog();
			if (result.isSucess()) {
				dismiss();
				MsgUtil.ToastShort(result.getMessage());
				tv_message.setVisibility(View.INVISIBLE);
				if (onGiveSuccessListener != null) {
					onGiveSuccessListener.onGive(position,layoutPosition);
				}
			} else {
				// On failure the dialog stays open with the server message, so the user can
				// correct the number and press OK again.
				tv_message.setVisibility(View.VISIBLE);
				tv_message.setText(result.getMessage());
			}
		}
	};

	@Override
	public void show() {
		super.show();
		// This runs after super.show(), which calls onCreate on the first show, so tv_message
		// exists here; it clears any error left from an earlier attempt.
		tv_message.setVisibility(View.INVISIBLE);
	}

	public void setOnGiveSuccessListener(OnGiveSuccessListener onGiveSuccessListener) {
		this.onGiveSuccessListener = onGiveSuccessListener;
	}

	public interface OnGiveSuccessListener {
		void onGive(int position, int layoutPosition);
	}
}
