/*
 * Screen for posting a question with a reward, either open to all or addressed to a chosen expert.
 * Two checkboxes act as a single switch: in agreement mode the main button first opens
 * SpecialistWindow, whose onDismiss callback stores the expert's details in EtMdata and fills in
 * the fee, while the other mode clears that choice. The main button checks the amount, then send
 * checks the question length, rounds the reward to cents and posts it. sendTaskHandler then either
 * opens WhetherMonneyDialog for a non-zero reward or closes the screen. Analytics page events
 * start in onResume and end in onPause under the same page name.
 */
package com.dorvinor.health.android.activity.activityv3;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.dialog.SpecialistWindow;
import com.dorvinor.health.android.dialog.WhetherMonneyDialog;
import com.dorvinor.health.android.entity.sendquestion.JsonSendResult;
import com.dorvinor.health.android.entity.sendquestion.SendData;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.utils.ImageLoader;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.StringUtils;
import com.dorvinor.health.android.utils.Tools;
import com.dorvinor.health.android.view.CircleImageView;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 *  发布问题
 */

public class SendQuesionActivity extends BaseActivity implements View.OnClickListener,
		SpecialistWindow.OnDismissListener  {
	private LinearLayout layout_back;
	private EditText et_monney;
	private EditText et_send_note;
	private TextView tv_popo;
	private Button bt_send;
	private CheckBox cb_agreement;
	private CheckBox cb_noagreement;
	private CircleImageView circleImageView;
	private RelativeLayout xianshi;
	private SpecialistWindow specialistWindow;
	private String title;
	/**
	 * Empty until an expert is picked; once filled, index 0 holds the fee text, 1 a picture path,
	 * 2 the name and 3 the value sent as appointExpert, so a filled list needs at least four
	 * entries.
	 */
	private List<String> EtMdata=new ArrayList<>();
	private TextView typename;
	private TextView monney;
	/**
	 * Reward rounded to two decimals; send sets it before the request starts, and sendTaskHandler
	 * reads it after the reply.
	 */
	private Double d1;

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("发布问题");
		MobclickAgent.onResume(this);
		TCAgent.onPageStart(this, "发布问题");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("发布问题");
		MobclickAgent.onPause(this);
		TCAgent.onPageEnd(this, "发布问题");
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_question);
		initView();
	}

	private void initView(){
		layout_back= (LinearLayout) findViewById(R.id.layout_back);
		layout_back.setOnClickListener(this);
		xianshi= (RelativeLayout) findViewById(R.id.xianshi);
		bt_send= (Button) findViewById(R.id.center);
		bt_send.setOnClickListener(this);
		et_send_note= (EditText) findViewById(R.id.et_send_note);
		et_monney= (EditText) findViewById(R.id.et_monney);
		cb_agreement= (CheckBox) findViewById(R.id.cb_agreement);
		cb_agreement.setOnClickListener(this);
		cb_noagreement= (CheckBox) findViewById(R.id.cb_noagreement);
		cb_noagreement.setOnClickListener(this);
		tv_popo= (TextView) findViewById(R.id.tv_popo);
		circleImageView= (CircleImageView) findViewById(R.id.iv_headicon_zhuanjia);
		typename= (TextView) findViewById(R.id.tv_name);
		monney= (TextView) findViewById(R.id.tv_monney);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.layout_back:
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(et_monney.getWindowToken(), 0);
				finish();
				break;
			case R.id.cb_agreement:
				// Both boxes are set explicitly, so after either click exactly one is checked,
				// whatever the click's own toggle did.
				cb_agreement.setChecked(true);
				cb_noagreement.setChecked(false);
				bt_send.setText("选择专家");
				break;
			case R.id.cb_noagreement:
				cb_agreement.setChecked(false);
				cb_noagreement.setChecked(true);
				bt_send.setText("发布问题");
				// Switching to open mode drops the chosen expert and amount, so send adds no
				// appointExpert.
				EtMdata.clear();
				et_monney.setText("");
				xianshi.setVisibility(View.GONE);
				break;
			case R.id.center:
				String monney=et_monney.getText().toString();
				if (cb_agreement.isChecked()){
					if (!EtMdata.isEmpty()){
						// The amount is compared as Double text: "50" and "50.00" both become
						// "50.0" and match a fee of "50.0"; non-numeric input shows no message in
						// this branch.
						if (isNumber(monney)) {
							Double d = new Double(monney);
							String monney1 = d + "";
							if (monney1.equals(EtMdata.get(0))) {
								send(monney);
							} else {
								MsgUtil.ToastShort("你好，你输入的金额与专家的收费不一，请按照下方专家金额重新输入");
							}
						}
                    }else {
                        // With no expert chosen yet, this only opens the picker; the selection
                        // comes back through onDismiss.
                        specialistWindow = new SpecialistWindow(this, et_send_note, tv_popo);
                        specialistWindow.setOnDismissListener(this);
                        specialistWindow.show();
                    }
				}else  if (cb_noagreement.isChecked()){
					if (!TextUtils.isEmpty(monney)){
						if (isNumber(monney)){
							// Any text whose value is zero, such as "0", "0.0" or "00", is rejected here.
							if(Double.parseDouble(monney) == 0){
								MsgUtil.ToastShort("金额不能为0谢谢");
							}else {
								send(monney);
							}
						}else {
							MsgUtil.ToastShort("请输入正确金额，谢谢");
						}
					}else {
						MsgUtil.ToastShort("请输入金额，谢谢");
					}


				}
				break;
		}
	}
	private void send(String monney){
		title= et_send_note.getText().toString().trim();
		// The trimmed question must be 5 to 60 characters, both ends included.
		if (title.length()<5){
			MsgUtil.ToastShort("问题不少于5字");
		}else if (title.length()>60){
			MsgUtil.ToastShort("问题字数不多于60字");
		}else {

			Double d = new Double(monney);
			DecimalFormat fnum = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
			String smonney = fnum.format(d);
			// "#.00" with US symbols always uses '.', so new Double can read the text back; for
			// example, "0.5" formats as ".50" and parses to 0.5. Math.round then avoids truncation
			// errors: 0.29*100 is 28.999999999999996, which a plain cast turns into 28 instead of
			// 29.
			d1 = new Double(smonney);
			// amount in cents
			int monney1= (int) Math.round(d1*100);
			HttpRequestTask sendRequestTask = new HttpRequestTask(sendTaskHandler);
			final List<NameValuePair> sendList = new ArrayList<NameValuePair>();
			sendList.add(new BasicNameValuePair("type", "2"));
			sendList.add(new BasicNameValuePair("information", title));
			sendList.add(new BasicNameValuePair("reward", monney1+""));
			// appointExpert is sent only when an expert was chosen.
			if (!EtMdata.isEmpty()) {
				sendList.add(new BasicNameValuePair("appointExpert",EtMdata.get(3)));
			}
			sendRequestTask.setObjClass(JsonSendResult.class);
			sendRequestTask.execute(new TaskParameters("/community/addConversation", sendList));
		}
	}

	private HttpTaskHandler sendTaskHandler = new HttpTaskHandler() {
		@Override
		public void onProgressUpdate(Integer... values) {
		}
		@Override
		public void onPreExecute() {
			Tools.showLoading(SendQuesionActivity.this);
		}

		@Override
		public void onPostExecute(JsonResult result) {
			Tools.disShowDialog();
			if (result.isSucess()) {
				JsonSendResult jsonSendResult=(JsonSendResult)result;
				SendData sendData = jsonSendResult.getData();
				// d1 is zero, for example, with an expert fee of "0.0", or with an amount such as
				// "0.001" that rounds to ".00".
				if (d1!=0){
					// Passes the server's new conversation id, the same type "2" used in the
					// request, and the rounded reward as text.
					WhetherMonneyDialog whetherMonneyDialog=new WhetherMonneyDialog(SendQuesionActivity.this,sendData.getId(),"2",d1+"");
					whetherMonneyDialog.show();
				} else {
					finish();
				}
			} else {
				MsgUtil.ToastShort("提问失败");
			}
		}
	};

	@Override
	public void onDismiss(List<String> mData) {
		EtMdata=mData;
		if (!EtMdata.isEmpty()){
			xianshi.setVisibility(View.VISIBLE);
			bt_send.setText("发布问题");
			ImageLoader.display(HApplication.BASE_PICTURE_URL+ EtMdata.get(1), circleImageView,R.mipmap.login_undo,R.mipmap.login_undo,
					60,60);
			typename.setText(EtMdata.get(2));
			MsgUtil.LogTag("EtMdata="+EtMdata.get(0));
			// A null, empty or "0.0" fee shows as "0"; the amount check later turns "0" into
			// "0.0", so it still matches a fee of "0.0".
			if (EtMdata.get(0) != null && !"".equals(EtMdata.get(0))){
				if ("0.0".equals(EtMdata.get(0))){
					et_monney.setText("0");
					monney.setText("0");
				}else {
					et_monney.setText(EtMdata.get(0));
					monney.setText(EtMdata.get(0));
				}


			}else {
				et_monney.setText("0");
				monney.setText("0");
			}

		}
	}
	/**
	 * Splits at the first dot, and both parts must pass StringUtils.isNumeric; for example, "12.5"
	 * checks "12" and "5", while any further dot stays in the second part.
	 */
	public  boolean isNumber(String number){
		boolean flag;
		int idx = number.indexOf(".");
		if (idx < 0){
			flag = StringUtils.isNumeric(number);
		}else{
			String num1 = number.substring(0, idx);
			String num2 = number.substring(idx+1);
			flag = (StringUtils.isNumeric(num1)) && StringUtils.isNumeric(num2);
		}
		return flag;
	}
}
