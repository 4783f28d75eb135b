/*
 * Signs a user in with phone number and password. login checks both fields, makes a fresh AES key,
 * encrypts that key with an embedded RSA public key, and sends it hex-encoded with the
 * AES-encrypted credentials to new_login. loginTaskHandler shows a loading dialog around the
 * request and passes a successful JsonResultMember to loginSuccess. loginSuccess registers JPush
 * tags, stores the member in HApplication, saves the credentials and an auto-login flag in the
 * "health" preferences, then opens SchemeActivity. The register and forgot-password screens return
 * results that fill in the form.
 */
package com.dorvinor.health.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.task.result.JsonResultMember;
import com.dorvinor.health.android.task.result.JsonResultVersion;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.Tools;
import com.dorvinor.health.android.utils.sign.AESUtil;
import com.dorvinor.health.android.utils.sign.EncryptUtil;
import com.dorvinor.health.android.utils.sign.RSAUtil;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements OnClickListener {

	/** 进入注册界面的请求码 */
	private static final int CALLBACK_REGISTER = 156;
	/** 从登录界面进入忘记密码界面的请求码 */
	private static final int FORGET_PASSWORD = 1;

	/** 当前的用户名和密码 */
	private String username, password;
	/** 返回标识：true为返回时打开SchemeActivity，false为直接关闭 */
	private boolean isOpenStyleLogout;

	/** 保存登录信息 */
	private SharedPreferences sp;

	/** 回退 */
	private LinearLayout layout_back;
	/** 注册 */
	private TextView tv_register;
	/** 输入手机号 */
	private EditText et_input_phoneNum;
	/** 输入密码 */
	private EditText et_input_password;
	/** 忘记密码 */
	private TextView tv_forgot_password;
	/** 登录按钮 */
	private Button btn_login;

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Login"); // 某一页面统计
		MobclickAgent.onResume(this); // 页面统计和session统计
		TCAgent.onPageStart(this, "Login");
		// Preferences are opened lazily, and loginSuccess repeats the same null check, so
		// whichever runs first creates them.
		if (sp == null) {
			sp = getSharedPreferences("health", Context.MODE_PRIVATE);
		}
		// Saved credentials are filled in only when the phone field is empty. Text already typed,
		// or set by onActivityResult (which runs before onResume), is therefore not overwritten.
		if (TextUtils.isEmpty(et_input_phoneNum.getText())) {
			et_input_phoneNum.setText(sp.getString("autoPhone", ""));
			et_input_password.setText(sp.getString("autoPwd", ""));
		}
		// A version check is sent on every resume. Its handler ignores the reply, so nothing
		// changes on screen.
		update();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Login");
		MobclickAgent.onPause(this); // 统计页面和session
		TCAgent.onPageEnd(this, "Login");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		getIntentData();
		initView();
	}

	private HttpTaskHandler updateTaskHandler = new HttpTaskHandler() {

		@Override
		public void onPreExecute() {
		}

		@Override
		public void onProgressUpdate(Integer... values) {
		}

		@Override
		public void onPostExecute(JsonResult result) {
		}
	};

	/**
	 * 检查更新
	 */
	private void update() {
		HttpRequestTask updateTask = new HttpRequestTask(updateTaskHandler);
		List<NameValuePair> updateList = new ArrayList<NameValuePair>();
		updateList.add(new BasicNameValuePair("version", ""));
		// The reply is parsed as JsonResultVersion, but updateTaskHandler discards it.
		updateTask.setObjClass(JsonResultVersion.class);
		updateTask.execute(new TaskParameters("/doG020503o", updateList));
	}

	/**
	 * 获取传递的数据
	 */
	private void getIntentData() {
		// Defaults to false, so callers that do not pass the flag get a plain finish on back.
		isOpenStyleLogout = getIntent().getBooleanExtra("isOpenStyleLogout",
				false);
	}

	/**
	 * 初始化视图控件
	 */
	private void initView() {
		layout_back = (LinearLayout) findViewById(R.id.layout_back);
		layout_back.setOnClickListener(this);
		tv_register = (TextView) findViewById(R.id.tv_register);
		tv_register.setOnClickListener(this);
		et_input_phoneNum = (EditText) findViewById(R.id.et_input_phoneNum);
		et_input_password = (EditText) findViewById(R.id.et_input_password);
		tv_forgot_password = (TextView) findViewById(R.id.tv_forgot_password);
		tv_forgot_password.setOnClickListener(this);
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_login.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// 隐藏软键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Runs before the switch, so the keyboard is hidden whichever control was clicked, back
		// included.
		imm.hideSoftInputFromWindow(et_input_password.getWindowToken(), 0);

		switch (v.getId()) {
		case R.id.layout_back: // 回退
			// With the flag set, back opens SchemeActivity before closing; onKeyDown keeps the
			// same rule for the hardware back key.
			if (isOpenStyleLogout) {
				startActivity(new Intent(this, SchemeActivity.class));
			}
			finish();
			break;
		case R.id.tv_register: // 立即注册
			startActivityForResult(
					new Intent(this, RegisterActivity.class),
					LoginActivity.CALLBACK_REGISTER);
			break;
		case R.id.btn_login: // 登录
			login();
			break;
		case R.id.tv_forgot_password: // 忘记密码
			// The current phone text is handed over as "number". The result comes back to
			// onActivityResult under FORGET_PASSWORD.
			startActivityForResult(
					new Intent(this, ForgetPasswordActivity.class).putExtra(
							"number", et_input_phoneNum.getText().toString()),
					LoginActivity.FORGET_PASSWORD);
			break;

		default:
			break;
		}
	}

	/**
	 * 登录
	 */
	private void login() {
		// Both values are trimmed, so input of only spaces counts as empty and stops here with a
		// toast. The trimmed values live in fields because the login handler and loginSuccess use
		// them later.
		username = et_input_phoneNum.getText().toString().trim();
		password = et_input_password.getText().toString().trim();
		if (TextUtils.isEmpty(username)) {
			MsgUtil.ToastShort("手机号不能为空，请重新输入");
			return;
		} else if (TextUtils.isEmpty(password)) {
			MsgUtil.ToastShort("密码不能为空，请重新输入");
			return;
		}
		// A new AES key is made for each attempt and encrypts both username and password. The key
		// itself travels only in RSA-encrypted form.
		byte[] aeskey = AESUtil.generateKey2byte();
		// 进行公钥加密
		byte[] aeskeyToRsa = RSAUtil
				.encryptByPublicKey(
						aeskey,
						"30819F300D06092A864886F70D010101050003818D003081890281810089EBFDC41DE5968A586DD7B91F808E163BCF1A0F427D206A3B80D9D761A09444120229747F59433488CAAA0A99D0F3AF9DE03720251E0BDFF68B28E1C106DD66B7B4C7B7EEE7D2AA2B686695F975621876B33EE4B4641CDDC0B14FBDA96C722D9397D2E8AD74A46AC98B82A8A41F6D9527B3D8DEFB2A60D5A642E4709CFFB2150203010001");
		List<NameValuePair> loginList = new ArrayList<NameValuePair>();
		// The RSA output is raw bytes, so it is hex-encoded to fit in a form value.
		loginList.add(new BasicNameValuePair("key", EncryptUtil
				.parseByte2HexStr(aeskeyToRsa)));
		loginList.add(new BasicNameValuePair("username", AESUtil
				.encrypt2String(username, aeskey)));
		loginList.add(new BasicNameValuePair("password", AESUtil
				.encrypt2String(password, aeskey)));
		HttpRequestTask requestTask = new HttpRequestTask(loginTaskHandler);
		// The reply is parsed as JsonResultMember, which loginSuccess relies on when it casts the
		// result.
		requestTask.setObjClass(JsonResultMember.class);
		requestTask.execute(new TaskParameters("new_login", loginList));
	}

	/**
	 * 登录回调
	 */
	private HttpTaskHandler loginTaskHandler = new HttpTaskHandler() {

		@Override
		public void onPreExecute() {
			Tools.showLoading(LoginActivity.this);
		}

		@Override
		public void onProgressUpdate(Integer... values) {
		}

		@Override
		public void onPostExecute(JsonResult result) {
			// The dialog from onPreExecute is dismissed first, so it closes on both success and
			// failure.
			Tools.disShowDialog();
			if (result.isSucess()) {
				// Only a successful login reports the username to MobclickAgent as the signed-in
				// profile. A failure shows the server message instead.
				MobclickAgent.onProfileSignIn(username);
				loginSuccess(result);
			} else {
				MsgUtil.ToastShort(result.getMessage());
			}

		}
	};

	/**
	 * 登录成功
	 */
	private void loginSuccess(JsonResult result) {

		// Group ids arrive as one comma-separated string. For example, "3,7,3" gives the tags [3,
		// 7], because the LinkedHashSet drops duplicates and keeps first-seen order; a null string
		// gives an empty set.
		Set<String> tags = new LinkedHashSet<String>();
		String groupIds = ((JsonResultMember) result).getData()
				.getUsergroupIds();
		if (groupIds != null) {
			for (int i = 0; i < groupIds.split(",").length; i++) {
				tags.add(groupIds.split(",")[i]);
			}
		}
		// The user id becomes the alias. The callback only logs, treating code 0 as success, so a
		// failed registration does not stop the login.
		JPushInterface.setAliasAndTags(getApplicationContext(),
				((JsonResultMember) result).getData().getUserId(), tags,
				new TagAliasCallback() {

					@Override
					public void gotResult(int responseCode, String alias,
							Set<String> tags) {
						if (responseCode == 0) {
							Log.e("TAG", "设置成功" + alias);
						} else {
							Log.e("TAG", "设置失败" + responseCode);
						}
					}
				});
		// This is the same static member object that the profile input screens later write values
		// such as the work kind into.
		HApplication.member = ((JsonResultMember) result).getData();

		if (sp == null) {
			sp = getSharedPreferences("health", Context.MODE_PRIVATE);
		}
		// The editor is committed twice: first the phone and password that onResume restores, then
		// the AutoLogin flag.
		Editor edit = sp.edit();
		edit.putString("autoPhone", username);
		edit.putString("autoPwd", password);
		edit.commit();

		HApplication.isLogin = true;
		HApplication.AppID = "success";
		// 登录成功后，启动时自动登录
		edit.putBoolean("AutoLogin", true);
		edit.commit();
		// RESULT_OK serves a caller that started this screen for a result. It is set before
		// SchemeActivity opens and finishAll is called with "01".
		setResult(RESULT_OK);
		startActivity(new Intent(this, SchemeActivity.class));
		finishAll("01");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 这里重写返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Mirrors the back control in onClick: optionally open SchemeActivity, then finish.
			if (isOpenStyleLogout) {
				startActivity(new Intent(this, SchemeActivity.class));
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Register returns the new number as "phoneNum" and only fills the phone field.
		// Forgot-password returns "mobilenum" and "password", fills both and calls login straight
		// away. Results other than RESULT_OK are ignored.
		if (requestCode == LoginActivity.CALLBACK_REGISTER
				&& resultCode == RESULT_OK) {
			// 账号注册成功
			String phoneNum = data.getExtras().getString("phoneNum");
			et_input_phoneNum.setText(phoneNum);
		} else if (requestCode == LoginActivity.FORGET_PASSWORD
				&& resultCode == RESULT_OK) {
			// 密码修改成功
			et_input_phoneNum.setText(data.getStringExtra("mobilenum"));
			et_input_password.setText(data.getStringExtra("password"));
			login();
		}
	}
}
