/*
 * Collects user feedback. The submit button reads the trimmed feedback text and phone number and
 * refuses to send when the feedback text is empty. Otherwise it posts "mobilenum" and "content" to
 * "/doG020502i". The handler shows a loading dialog during the request, then either thanks the
 * user and closes the screen, or shows an error toast and keeps the form open.
 */
package com.dorvinor.health.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dorvinor.health.android.R;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.task.result.JsonResultProgrammememberList;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.Tools;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * @function 意见反馈页面
 */
public class OptionBackActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout layout_back;
	private EditText et_option;
	private EditText et_phoneNum;
	private Button btn_submit;

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("OptionBack");
		MobclickAgent.onResume(this);
		TCAgent.onPageStart(this, "OptionBack");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("OptionBack");
		MobclickAgent.onPause(this);
		TCAgent.onPageEnd(this, "OptionBack");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_option_back);

		initView();
	}

	private void initView() {
		layout_back = (LinearLayout) findViewById(R.id.layout_back);
		layout_back.setOnClickListener(this);
		et_option = (EditText) findViewById(R.id.et_option);// 意见内容
		et_phoneNum = (EditText) findViewById(R.id.et_phoneNum);// 联系电话

		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.layout_back:
				finish();
				break;
			case R.id.btn_submit:
				// 发送意见
				submit();
				break;
			default:
				break;
		}
	}

	private void submit() {
		// Because of trim, feedback made only of spaces counts as empty and is rejected.
		String option = et_option.getText().toString().trim();
		String phoneNum = et_phoneNum.getText().toString().trim();

		if ("".equals(option)) {
			MsgUtil.ToastShort("请留下您的宝贵建议");
		} else {
			List<NameValuePair> optionList = new ArrayList<NameValuePair>();
			// The phone number is optional; it is sent even when it is an empty string.
			optionList.add(new BasicNameValuePair("mobilenum", phoneNum));
			optionList.add(new BasicNameValuePair("content", option));

			HttpRequestTask requestTask = new HttpRequestTask(optionTaskHandler);
			// Only isSucess of the parsed result is checked; the data it carries is never read.
			requestTask.setObjClass(JsonResultProgrammememberList.class);
			requestTask.execute(new TaskParameters("/doG020502i", optionList));
		}
	}

	private HttpTaskHandler optionTaskHandler = new HttpTaskHandler() {

		@Override
		public void onPreExecute() {
			Tools.showLoading(OptionBackActivity.this);
		}

		@Override
		public void onProgressUpdate(Integer... values) {

		}

		@Override
		public void onPostExecute(JsonResult result) {
			// The loading dialog is dismissed first, so it closes on both success and failure.
			Tools.disShowDialog();
			if (result.isSucess()) {
				MsgUtil.ToastShort("感谢您的宝贵意见，我们将不断改进");
				// The screen closes only on success; after a failure the entered text stays in
				// place and the user can submit again.
				OptionBackActivity.this.finish();
			} else {
				MsgUtil.ToastError();
			}
		}
	};
}
