/*
 * Collects a phone number and a note for one relative and posts them to /member/doG020105i through
 * HttpRequestTask, along with the relative's relation type and a receive flag from the agreement
 * checkbox. The relative comes from the "family" intent extra, and an optional label may replace
 * its relation name on screen. sendHandler shows a loading indicator and, on the reply, picks one
 * of three outcomes. One message code opens a failure dialog offering a QR-code download or
 * sharing. Success stores the number on the relative and opens a confirmation dialog. Anything
 * else is shown as a toast. Both dialogs are built the first time they are needed, and their
 * buttons route back into onClick.
 */
package com.dorvinor.health.android.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.entity.member.Relative;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.Tools;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BindItemInfoActivity extends BaseActivity implements View.OnClickListener {
	private String mobilenum, note;

	private Relative family;

	/**
	 * Set to 1 when the agreement box is checked at send time and 0 otherwise, then sent as text.
	 */
	private int isReceive;

	/**
	 * Built on first need inside sendHandler and reused after that; the dialog button handlers can
	 * only fire once their dialog has been built and shown.
	 */
	private AlertDialog dialogSuccess,dialogFailed;

	private View dialogSuccessView,dialogFailedView;

	private TextView tv_add, tv_ensure,tv_invitation,tv_download;

	private CheckBox cb_agreement;
	
	private ImageView iv_add_head,iv_back;
	
	private TextView tv_add_name;
	
	/**
	 * Optional label from the intent; it replaces the relation type on screen, but only when the
	 * relation type itself is non-null.
	 */
	private String relativeMap;

	private EditText et_phone;

	private EditText et_note;

	private TextView tv_send;

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("BindItemInfo"); // 统计页面
		MobclickAgent.onResume(this);
		//TalkingData
		TCAgent.onPageStart(this, "BindItemInfo");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("BindItemInfo");
		MobclickAgent.onPause(this);
		// TalkingData
		TCAgent.onPageEnd(this, "BindItemInfo");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_item_info);
		// A missing extra is replaced by a new Relative, so initView and send have an object to
		// read from.
		family = (Relative) getIntent().getSerializableExtra("family");
		relativeMap=getIntent().getStringExtra("relativeMap");
		if (family == null) {
			family = new Relative();
		}
		initView();
	}

	private void initView() {
		iv_back=(ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		
		iv_add_head=(ImageView) findViewById(R.id.iv_add_head);
		// Sex code "1" and any other value show the father picture; only "2" shows the mother
		// picture.
		if("1".equals(family.getUserRelativeMember().getSexcls())){
			iv_add_head.setImageResource(R.mipmap.father);
		}else if("2".equals(family.getUserRelativeMember().getSexcls())){
			iv_add_head.setImageResource(R.mipmap.mother);
		}else{
			iv_add_head.setImageResource(R.mipmap.father);
		}
		
		
		tv_add_name=(TextView) findViewById(R.id.tv_add_name);
		if(family.getRelativecls()!=null){
			tv_add_name.setText(family.getRelativecls());
			if(relativeMap!=null){
				tv_add_name.setText(relativeMap);
			}
		}
		
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_note = (EditText) findViewById(R.id.et_note);
		tv_send = (TextView) findViewById(R.id.tv_send);
		cb_agreement = (CheckBox) findViewById(R.id.cb_agreement);
		tv_send.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// A single handler serves the back icon, the send button and the buttons inside both
		// dialogs, which register this activity as their listener when the dialog is built.
		switch (v.getId()) {
		case R.id.iv_back:
			this.finish();
			break;
		case R.id.tv_send:
			send();
			break;
		case R.id.tv_ensure:
			ensure();
			break;
		case R.id.tv_add:
			add();
			break;
		case R.id.tv_download:
			download();
			break;
		case R.id.tv_invitation:
			invitation();
			break;
		}
	}

	private void invitation() {
		// Dismisses the failure dialog and finishes the activity, then opens the share sheet with
		// a fixed title and link and with no text or image.
		dialogFailed.dismiss();
		finish();
		String text;
		String imagePath = null;
		String url;
		String title;
		
		// 分享
				title = "示例公司";
				text = null;
				url = "http://share.example/";
				HApplication.showShare(this, title, text, imagePath, null, url);
	}

	private void download() {
		// Unlike invitation, this leaves the activity open, so the user comes back here after the
		// QR-code screen.
		dialogFailed.dismiss();
		startActivity(new Intent(this,QRCodeActivity.class));
	}

	private void add() {
		// add and ensure do the same thing: close the success dialog and finish with the result
		// already set to 1.
		dialogSuccess.dismiss();
		this.finish();
	}
	
	private void ensure() {
		dialogSuccess.dismiss();
		this.finish();
	}

	/**
	 * 发送操作
	 */
	private void send() {
		if (cb_agreement.isChecked()) {
			isReceive = 1;
		}else {
			isReceive=0;
		}
		mobilenum = et_phone.getText().toString().trim();
		note = et_note.getText().toString().trim();

		// Only an empty number is rejected here, and whitespace-only input counts as empty after
		// trimming; the note may be empty and is sent as is.
		if ("".equals(mobilenum)) {
			MsgUtil.ToastShort("请输入手机号!");
		} else {
			List<NameValuePair> sendPost = new ArrayList<NameValuePair>();
			sendPost.add(new BasicNameValuePair("mobilenum", mobilenum));
			sendPost.add(new BasicNameValuePair("relativecls",
					family.getRelativecls()));
			sendPost.add(new BasicNameValuePair("memo", note));
			sendPost.add(new BasicNameValuePair("isReceive", isReceive + ""));
			// A new task is created for each send; the request runs asynchronously and its reply
			// arrives in sendHandler.
			HttpRequestTask sendRequestTask = new HttpRequestTask(sendHandler);
			sendRequestTask
					.execute(new TaskParameters("/member/doG020105i", sendPost));
		}
	}

	/**
	 * 发送事件的回调方法
	 */
	private HttpTaskHandler sendHandler = new HttpTaskHandler() {

		@Override
		public void onPreExecute() {
			Tools.showLoading(BindItemInfoActivity.this);
		}

		@Override
		public void onPostExecute(JsonResult result) {
			Tools.disShowDialog();
				// This message code is tested before isSucess, so it takes priority over the
				// success branch.
				if ("E00016".equals(result.getMessageCode())) {
					if (dialogFailed == null) {
						dialogFailed = new AlertDialog.Builder(BindItemInfoActivity.this).create();
						dialogFailedView = View.inflate(getApplicationContext(),
								R.layout.dialog_bind_send_failed, null);
						tv_download = (TextView) dialogFailedView.findViewById(R.id.tv_download);
						tv_download.setOnClickListener(BindItemInfoActivity.this);
						tv_invitation = (TextView) dialogFailedView.findViewById(R.id.tv_invitation);
						tv_invitation.setText("分享给好友");
						tv_invitation.setOnClickListener(BindItemInfoActivity.this);
					}
					dialogFailed.show();
					// The inflated view is installed as the dialog content after show, and this
					// repeats on every show of the reused dialog.
					dialogFailed.setContentView(dialogFailedView);
				}else if (result.isSucess()) {
					// Result code 1 lets the calling screen see that an invitation was sent; the
					// number is also written onto the in-memory relative.
					setResult(1);
					family.getUserRelativeMember().setMobilenum(mobilenum);
					if (dialogSuccess == null) {
						dialogSuccess = new AlertDialog.Builder(
								BindItemInfoActivity.this).create();
						dialogSuccessView = View.inflate(
								getApplicationContext(), R.layout.dialog_bind_send,
								null);
						tv_add = (TextView) dialogSuccessView
								.findViewById(R.id.tv_add);
						tv_add.setOnClickListener(BindItemInfoActivity.this);
						tv_ensure = (TextView) dialogSuccessView
								.findViewById(R.id.tv_ensure);
						tv_ensure.setOnClickListener(BindItemInfoActivity.this);
					}
					dialogSuccess.show();
					dialogSuccess.setContentView(dialogSuccessView);
				} else {
					// Any other failure shows the server message as a toast and leaves the form
					// filled in for another try.
					MsgUtil.ToastShort(result.getMessage());
				}
		}

		@Override
		public void onProgressUpdate(Integer... values) {
		}
	};
}
