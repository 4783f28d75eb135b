/*
 * Resets a forgotten password in three server round trips: request a verification code for a phone
 * number, check that code, then submit the new password together with the number and code. Every
 * request is an HttpRequestTask with this activity as its handler, so onPostExecute tells the
 * replies apart by their command string and picks the next UI step from it. The phone number, code
 * and password are captured into fields when a button is clicked, and the later requests and the
 * final result handling read those fields. On the last step's success, the number and password are
 * saved to shared preferences and handed back to the caller through setResult.
 */
package com.dorvinor.health.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvinor.health.android.R;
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
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 忘记密码
 */
public class ForgetPasswordActivity extends BaseActivity implements
		View.OnClickListener, HttpTaskHandler {

	private LinearLayout layout_back;
	private RelativeLayout layout_input_code;
	private RelativeLayout layout_forget_password;
	private EditText et_code, et_phoneNum, et_newPassword, et_input_password;
	private Button btn_next, btn_complete;
	private TextView btn_resend;
	/**
	 * Password, code and phoneNum are filled from the inputs at click time and read afterwards by
	 * the request builders and by onPostExecute.
	 */
	private String Password, code, phoneNum, str;
	private Timer timer;
	/**
	 * Seconds left on the resend countdown; it runs from 120 down to 0 and is then set back to 120
	 * for the next countdown.
	 */
	private int time = 120;

	@Override
	protected void onResume() {
		super.onResume();
		// Page tracking started here is ended by the matching calls in onPause.
		MobclickAgent.onPageStart("ForgetPassword"); // 统计页面
		MobclickAgent.onResume(this);
		TCAgent.onPageStart(this, "ForgetPassword");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ForgetPassword");
		MobclickAgent.onPause(this);
		TCAgent.onPageEnd(this, "ForgetPassword");
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown so that MyTask does not keep posting updates to this activity's
		// views after it is destroyed.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);
		initView();
		setListeners();

	}

	private void initView() {
		layout_back = (LinearLayout) findViewById(R.id.layout_back);
		layout_forget_password = (RelativeLayout) findViewById(R.id.layout_forgetpassword);
		layout_input_code = (RelativeLayout) findViewById(R.id.layout_input_code);
		et_phoneNum = (EditText) findViewById(R.id.et_input_phoneNum);
		// This local variable shadows the field; the extra only pre-fills the input, and the field
		// is set only by a click.
		String phoneNum = getIntent().getStringExtra("number");
		if (!TextUtils.isEmpty(phoneNum)) {
			et_phoneNum.setText(phoneNum);
		}
		et_code = (EditText) findViewById(R.id.et_input_code);
		// The new-password inputs are looked up inside layout_forget_password, which becomes
		// visible only after the code check succeeds.
		et_newPassword = (EditText) layout_forget_password
				.findViewById(R.id.et_input_newpassword);
		et_input_password = (EditText) layout_forget_password
				.findViewById(R.id.et_input_password);
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_resend = (TextView) findViewById(R.id.btn_resend);
		btn_complete = (Button) layout_forget_password
				.findViewById(R.id.btn_complete);
	}

	private void setListeners() {
		layout_back.setOnClickListener(this);
		btn_resend.setOnClickListener(this);
		btn_complete.setOnClickListener(this);
		btn_next.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.layout_back:

			onBackPressed();
			break;
		case R.id.btn_complete:

			// newPassword holds the confirmation field and Password holds the first entry; both
			// are trimmed, so "abc " and "abc" count as equal.
			String newPassword = et_input_password.getText().toString().trim();
			Password = et_newPassword.getText().toString().trim();
			if (TextUtils.isEmpty(Password)) {
				Toast.makeText(ForgetPasswordActivity.this, "密码不能为空",
						Toast.LENGTH_SHORT).show();
				return;
			}

			if (TextUtils.isEmpty(newPassword)) {
				Toast.makeText(ForgetPasswordActivity.this, "确认密码不能为空",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (!Password.equals(newPassword)) {
				Toast.makeText(ForgetPasswordActivity.this, "两次输入密码不一致",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// The request sends phoneNum and code as they were captured by the last btn_next
			// click, not values read again from the inputs.
			HttpPostForgetPasswordData();

			break;
		case R.id.btn_resend:
			phoneNum = et_phoneNum.getText().toString().trim();
			if (TextUtils.isEmpty(phoneNum)) {
				MsgUtil.ToastShort("请输入您的手机号码");
				return;
			}
			// The label changes at once, before the server replies, but the countdown starts only
			// when the reply succeeds.
			HttpPostCodeData();
			btn_resend.setText("重新发送");
			break;

		case R.id.btn_next:

			phoneNum = et_phoneNum.getText().toString().trim();
			code = et_code.getText().toString().trim();
			if (TextUtils.isEmpty(phoneNum)) {
				Toast.makeText(ForgetPasswordActivity.this, "手机号不能为空",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(code)) {
				Toast.makeText(ForgetPasswordActivity.this, "验证码不能为空",
						Toast.LENGTH_SHORT).show();
				return;
			}
			HttpPostVerityCode();
			break;
		default:
			break;
		}
	}

	/****
	 * 核对验证码
	 */
	private void HttpPostVerityCode() {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("mobilenum", phoneNum));

		list.add(new BasicNameValuePair("verifyCode", code));

		HttpRequestTask task = new HttpRequestTask(this);
		task.setObjClass(JsonResultMember.class);
		// onPostExecute matches the command "doG010206i" to swap the code layout for the password
		// layout.
		task.execute(new TaskParameters("doG010206i", list));

	}

	/****
	 * 获得验证码
	 */
	private void HttpPostCodeData() {
		List<NameValuePair> list = new ArrayList<NameValuePair>();

		list.add(new BasicNameValuePair("mobilenum", phoneNum));

		HttpRequestTask task = new HttpRequestTask(this);
		task.setObjClass(JsonResultMember.class);
		// A successful reply to "doG010202i" starts the resend countdown.
		task.execute(new TaskParameters("doG010202i", list));

	}

	/****
	 * 忘记密码
	 */
	private void HttpPostForgetPasswordData() {
		System.out.println("newpassword info");
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("mobilenum", phoneNum));
		list.add(new BasicNameValuePair("password", Password));
		list.add(new BasicNameValuePair("verifyCode", code));
		HttpRequestTask task = new HttpRequestTask(this);

		task.setObjClass(JsonResultMember.class);

		// A successful reply to "doG010203i" saves the credentials and closes the screen.
		task.execute(new TaskParameters("doG010203i", list));
	}

	@Override
	public void onPreExecute() {
		// All three requests share this handler, so each one shows the loading dialog;
		// onPostExecute dismisses it.
		Tools.showLoading(ForgetPasswordActivity.this);
	}

	@Override
	public void onProgressUpdate(Integer... values) {

	}

	@Override
	public void onPostExecute(JsonResult result) {
		Tools.disShowDialog();
		// Any message from the server is shown first, and then the command-specific step runs.
		if (result.isSucess()) {
			String message = result.getMessage();
			if (!TextUtils.isEmpty(message))
				MsgUtil.ToastLong(message);

			if ("doG010203i".equals(result.getCommand())) {
				Toast.makeText(ForgetPasswordActivity.this, "密码修改成功",
						Toast.LENGTH_SHORT).show();
				// The launching intent is reused as the result data and carries the password and
				// mobilenum extras.
				Intent intent = getIntent();
				intent.putExtra("password", Password);
				intent.putExtra("mobilenum", phoneNum);

				// The credentials are stored as autoPhone and autoPwd in the "health" preferences;
				// commit writes them synchronously before the activity finishes.
				SharedPreferences sp = getSharedPreferences("health",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = sp.edit();
				edit.putString("autoPhone", phoneNum);
				edit.putString("autoPwd", Password);
				edit.commit();

				setResult(RESULT_OK, intent);
				finish();

			}
			if ("doG010206i".equals(result.getCommand())) {
				layout_input_code.setVisibility(View.GONE);
				layout_forget_password.setVisibility(View.VISIBLE);
			}
			if ("doG010202i".equals(result.getCommand())) {
				countdown();
			}

		} else {
			String message = result.getMessage();
			Toast.makeText(ForgetPasswordActivity.this, message,
					Toast.LENGTH_SHORT).show();
		}
	}

	private void countdown() {
		timer = new Timer();
		btn_resend.setEnabled(false);
		btn_resend.setBackgroundResource(R.drawable.style_button_grey_normal);
		TimerTask task = new MyTask();
		// A delay of 0 and a period of 1000 ms make the first tick show "120秒后重新获取" at once, with
		// one decrement each second after that.
		timer.schedule(task, 0, 1000);
	}

	class MyTask extends TimerTask {

		@Override
		public void run() {
			// TimerTask runs on the timer's thread, so the view changes and the updates to time
			// are posted to the UI thread.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Starting from 120, the 121st tick finds time at 0, cancels the timer,
					// re-enables and recolors the button, and resets time to 120.
					if (time == 0) {
						timer.cancel();
						btn_resend.setText("重新发送");
						btn_resend.setEnabled(true);
						btn_resend
								.setBackgroundResource(R.drawable.style_button_blue_normal);
						time = 120;
					} else
						btn_resend.setText(time-- + "秒后重新获取");
				}

			});
		}

	}
}
