/*
 * Registers an account in two steps that share one screen. Step one checks the agreement box and
 * an 11-character phone number, then asks the server to send a verification code. On success,
 * ll_first is hidden and a 120-second countdown locks the resend button. Step two sends the code,
 * plus the phone and password encrypted under a fresh AES key, which itself goes up RSA-encrypted.
 * A successful registration saves the credentials for auto-login, reports channel statistics and
 * opens SchemeActivity. The back button reverses step two and resets the countdown state held in
 * timer and time.
 */
package com.dorvinor.health.android.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvinor.health.android.R;
import com.dorvinor.health.android.activity.activity4.TicketAndActionActivity;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.Tools;
import com.dorvinor.health.android.utils.sign.AESUtil;
import com.dorvinor.health.android.utils.sign.EncryptUtil;
import com.dorvinor.health.android.utils.sign.RSAUtil;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 
 * 注册页面
 * 
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout layout_back;

	private LinearLayout ll_first;

	private TextView tv_agreement, tv_next, tv_complete, tv_resend,
			tv_register_message;// 用户协议,下一步,完成,重新发送,页面提示信息

	private EditText et_input_phoneNum, et_input_code, et_input_password;// 手机号,验证码,设置密码

	private CheckBox cb_agreement;// 用户协议

	/**
	 * The analytics channel name, sent with the registration date by Send after a successful
	 * registration.
	 */
	private String channelName;// 渠道

	/**
	 * Formatted as yyyy-MM-dd once in onCreate, so it records the day the screen opened, not the
	 * day registration finished.
	 */
	private String str; // 当前时间

	/**
	 * Shared by the send and resend handlers and by MyTask; each successful send creates a new
	 * Timer and overwrites this field, and back and onDestroy cancel it.
	 */
	private Timer timer;

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("注册页面"); // 手动统计页面("注册页面"为页面名称，可自定义)
		MobclickAgent.onResume(this); // 统计时长
		TCAgent.onPageStart(this, "注册页面");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("注册页面");
		MobclickAgent.onPause(this);
		TCAgent.onPageEnd(this, "注册页面");
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops MyTask from posting UI updates after the activity is gone.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		channelName = AnalyticsConfig.getChannel(this);

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date(System.currentTimeMillis());
		str = formatter.format(curDate);

		initView();
	}

	/**
	 * 初始化组件
	 */
	private void initView() {
		layout_back = (LinearLayout) findViewById(R.id.layout_back);// 返回
		layout_back.setOnClickListener(this);

		ll_first = (LinearLayout) findViewById(R.id.ll_first);// 第一个界面

		tv_agreement = (TextView) findViewById(R.id.tv_agreement);// 用户协议
		tv_agreement.setOnClickListener(this);

		tv_next = (TextView) findViewById(R.id.tv_next);// 下一步
		tv_next.setOnClickListener(this);

		tv_resend = (TextView) findViewById(R.id.tv_resend);// 重新发送
		tv_resend.setOnClickListener(this);

		tv_complete = (TextView) findViewById(R.id.tv_complete);// 完成
		tv_complete.setOnClickListener(this);

		tv_register_message = (TextView) findViewById(R.id.tv_register_message);// 页面提示信息

		et_input_phoneNum = (EditText) findViewById(R.id.et_input_phoneNum);// 手机号

		et_input_password = (EditText) findViewById(R.id.et_input_password);// 设置密码

		et_input_code = (EditText) findViewById(R.id.et_input_code);// 验证码

		cb_agreement = (CheckBox) findViewById(R.id.cb_agreement);// 用户协议
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back: // 返回
			// The visibility of ll_first tells which step is showing: visible means step one.
			if (ll_first.getVisibility() == View.VISIBLE) { // 第一个界面,返回就finish
				finish();
			} else { // 第二个界面，,显示第一个界面
				// Going back to step one clears the code and password, stops the countdown and
				// restores the resend button. time is reset to 120 so the next countdown starts in
				// full.
				ll_first.setVisibility(View.VISIBLE);

				et_input_password.setText("");
				et_input_code.setText("");

				if (timer != null) {
					timer.cancel();
				}
				tv_resend.setText("重新发送");
				tv_resend.setEnabled(true);
				tv_resend.setBackgroundResource(R.drawable.style_button_blue_normal);
				time = 120;
			}
			break;

		case R.id.tv_complete: // 完成
			complete();
			TCAgent.onEvent(this,"用户点击注册了");
			break;

		case R.id.tv_agreement: // 用户注册协议
			startActivity(new Intent(this, TicketAndActionActivity.class)
					.putExtra("type2", "0115").putExtra("title", "用户注册协议"));
			break;

		case R.id.tv_next: // 下一步
			next();
			break;

		case R.id.tv_resend: // 重新发送
			resend();
			break;

		default:
			break;
		}
	}

	/**
	 * 下一步
	 */
	private void next() {
		if (!cb_agreement.isChecked()) {
			MsgUtil.ToastShort("请阅读《用户注册协议》并同意");
		} else {
			String phone = et_input_phoneNum.getText().toString().trim();
			if ("".equals(phone)) {
				MsgUtil.ToastShort("请输入手机号");
			} else if (phone.length() != 11) {
				MsgUtil.ToastShort("请输入正确的手机号");
			} else {
				List<NameValuePair> list = new ArrayList<>();
				list.add(new BasicNameValuePair("mobilenum", phone));
				// The protocol parameter is sent with a null value; resend() builds the same two
				// parameters for the same request.
				list.add(new BasicNameValuePair("protocol", null));

				HttpRequestTask requestTask = new HttpRequestTask(
						sendTaskHandler);
				// The server reply arrives in sendTaskHandler, which switches to step two on
				// success.
				requestTask.execute(new TaskParameters("doG010101i", list));
			}
		}
	}

	/**
	 * 完成
	 **/
	private void complete() {
		String verifyCode = et_input_code.getText().toString().trim();
		if ("".equals(verifyCode)) {
			MsgUtil.ToastShort("请输入验证码");
		} else {
			String password = et_input_password.getText().toString().trim();
			// The password is only checked for being empty after trimming; it is the trimmed value
			// that gets encrypted and later saved.
			if ("".equals(password)) {
				MsgUtil.ToastShort("请输入密码");
			} else {

				// 随机AES密钥用服务器RSA公钥加密后上传，手机号和密码用AES密钥加密
				byte[] aeskey = AESUtil.generateKey2byte();
				byte[] aeskeyToRsa = RSAUtil.encryptByPublicKey(aeskey,
						"30819F300D06092A864886F70D010101050003818D003081890281810089EBFDC41DE5968A586DD7B91F808E163BCF1A0F427D206A3B80D9D761A09444120229747F59433488CAAA0A99D0F3AF9DE03720251E0BDFF68B28E1C106DD66B7B4C7B7EEE7D2AA2B686695F975621876B33EE4B4641CDDC0B14FBDA96C722D9397D2E8AD74A46AC98B82A8A41F6D9527B3D8DEFB2A60D5A642E4709CFFB2150203010001");

				List<NameValuePair> list = new ArrayList<>();
				// The RSA-encrypted AES key is sent as a hex string so the server can recover the
				// key and decrypt the phone and password; verifyCode is sent unencrypted.
				list.add(new BasicNameValuePair("key", EncryptUtil
						.parseByte2HexStr(aeskeyToRsa)));
				list.add(new BasicNameValuePair("mobilenum", AESUtil.encrypt2String(et_input_phoneNum.getText().toString()  //手机号
						.trim(),aeskey)));
				list.add(new BasicNameValuePair("verifyCode", verifyCode));
				list.add(new BasicNameValuePair("password",AESUtil.encrypt2String(password,aeskey)));

				HttpRequestTask requestTask = new HttpRequestTask(
						completeTaskHandler);
				requestTask.execute(new TaskParameters("new_register", list));
			}
		}
	}

	/**
	 * 重新发送
	 */
	private void resend() {
		// Reuses the current phone field text without re-checking it; the user can only edit it by
		// going back to step one.
		List<NameValuePair> list = new ArrayList<>();
		list.add(new BasicNameValuePair("mobilenum", et_input_phoneNum.getText()
				.toString().trim()));
		list.add(new BasicNameValuePair("protocol", null));

		HttpRequestTask requestTask = new HttpRequestTask(resendTaskHandler);
		requestTask.execute(new TaskParameters("doG010101i", list));
	}

	private HttpTaskHandler sendTaskHandler = new HttpTaskHandler() {

		@Override
		public void onPreExecute() {
			Tools.showLoading(RegisterActivity.this);
		}

		@Override
		public void onProgressUpdate(Integer... values) {
		}

		@Override
		public void onPostExecute(JsonResult result) {
			Tools.disShowDialog();
			// On failure the server message is shown as a toast and step one stays visible.
			if (result.isSucess()) {
				tv_register_message.setText("验证码已经发送到指定手机："
						+ et_input_phoneNum.getText().toString().trim());

				ll_first.setVisibility(View.GONE);// 隐藏第一界面

				// 开启倒计时
				tv_resend.setEnabled(false);
				tv_resend
						.setBackgroundResource(R.drawable.style_button_grey_normal);
				timer = new Timer();
				// With a zero delay, the first tick runs at once and shows "120秒后重新获取".
				timer.schedule(new MyTask(), 0L, 1000L);
			} else {
				MsgUtil.ToastShort(result.getMessage());
			}
		}

	};

	/**
	 * Same as sendTaskHandler except that it does not touch the panels, since step two is already
	 * showing.
	 */
	private HttpTaskHandler resendTaskHandler = new HttpTaskHandler() {

		@Override
		public void onPreExecute() {
			Tools.showLoading(RegisterActivity.this);
		}

		@Override
		public void onProgressUpdate(Integer... values) {
		}

		@Override
		public void onPostExecute(JsonResult result) {
			Tools.disShowDialog();
			if (result.isSucess()) {

				// 开启倒计时
				tv_resend.setEnabled(false);
				tv_resend
						.setBackgroundResource(R.drawable.style_button_grey_normal);
				timer = new Timer();
				timer.schedule(new MyTask(), 0L, 1000L);
			} else {
				MsgUtil.ToastShort(result.getMessage());
			}
		}

	};

	private HttpTaskHandler completeTaskHandler = new HttpTaskHandler() {

		@Override
		public void onPreExecute() {
			Tools.showLoading(RegisterActivity.this);
		}

		@Override
		public void onProgressUpdate(Integer... values) {
		}

		@Override
		public void onPostExecute(JsonResult result) {
			Tools.disShowDialog();
			if (result.isSucess()) {
				System.out.println("当前的数据为什么" + result);
				MsgUtil.ToastShort("您可以使用此账号登陆了");

				// 将手机号、密码存起来
				SharedPreferences sp = getSharedPreferences("health",
						MODE_PRIVATE);
				SharedPreferences.Editor edit = sp.edit();
				edit.putString("autoPhone", et_input_phoneNum.getText()
						.toString().trim());
				edit.putString("autoPwd", et_input_password.getText()
						.toString().trim());
				edit.putBoolean("AutoLogin", true);
				edit.commit();

				// Reports this registration for the channel with processcls "2" and the date
				// captured in onCreate.
				Send(str, channelName);

				startActivity(new Intent(RegisterActivity.this,
						SchemeActivity.class));
				finishAll("02");
			} else {
				MsgUtil.ToastShort(result.getMessage());
			}
		}

	};

	/**
	 * Countdown seconds shared by MyTask and the back handler; MyTask resets it to 120 when it
	 * reaches 0.
	 */
	private int time = 120;

	/**
	 * TimerTask runs on the timer's own thread, so each tick hops to the UI thread before touching
	 * views. From 120, the ticks show 120 down to 1, and the next tick, about 121 seconds after
	 * the start, sees 0 and restores the button.
	 */
	class MyTask extends TimerTask {
		@Override
		public void run() {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (time == 0) {
						timer.cancel();
						tv_resend.setText("重新发送");
						tv_resend.setEnabled(true);
						tv_resend
								.setBackgroundResource(R.drawable.style_button_blue_normal);
						time = 120;
					} else {
						// The post-decrement shows the current value, then lowers it for the next
						// tick.
						tv_resend.setText(time-- + "秒后重新获取");
					}
				}

			});
		}
	}

	private void Send(String time, String chanelname) {
		HttpRequestTask sendRequestTask = new HttpRequestTask(msendTaskHandler);
		List<NameValuePair> sendList = new ArrayList<>();

		sendList.add(new BasicNameValuePair("channelname", chanelname));
		sendList.add(new BasicNameValuePair("channeldate", time));
		sendList.add(new BasicNameValuePair("processcls", "2"));

		sendRequestTask.execute(new TaskParameters("/channelStatistics",
				sendList));

	}

	/**
	 * The server result is not used; the handler only shows and dismisses the loading dialog
	 * around the request.
	 */
	private HttpTaskHandler msendTaskHandler = new HttpTaskHandler() {

		@Override
		public void onProgressUpdate(Integer... values) {
		}

		@Override
		public void onPreExecute() {
			Tools.showLoading(RegisterActivity.this);
		}

		@Override
		public void onPostExecute(JsonResult result) {
			Tools.disShowDialog();
			if (result.isSucess()) {

			}
		}
	};

}
