/*
 * Shows an amount to pay and, when the user confirms, orders a payment from the server and passes
 * it to the WeChat app through its SDK. The constructor creates and registers the IWXAPI handle,
 * and show displays the amount with a 元 suffix. The confirm button first checks that the app is
 * installed; then getPayInformation posts tradeType and item to /pay/postOrder. queryHandler
 * stores the returned order, sets HApplication.isPay, saves the prepay id in the WX_SP preferences
 * and calls sendPayReq. sendPayReq fills a PayReq, sends it and closes the dialog.
 */
package com.dorvinor.health.android.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.entity.payresult.OrderRes;
import com.dorvinor.health.android.entity.payresult.PayResult;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.utils.MsgUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class WhetherMonneyDialog implements OnClickListener {
	private AlertDialog WhetherMonneyDialog_2;
	private TextView tv_cancel;
	private TextView tv_ensure;
	private TextView tv_monney;
	private Activity activity;
	private String originid;
	private String tradetype;
	private String monney;
	private OrderRes myData;
	private IWXAPI api;

	public WhetherMonneyDialog(Activity activity, String originid, String tradeType, String monney) {
		super();
		this.activity = activity;
		this.originid = originid;
		this.tradetype = tradeType;
		this.monney = monney;
		// The handle is created and registered once per dialog object; isWXAppInstalled and
		// sendPayReq both reuse it.
		api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", true);
		api.registerApp("YOUR_WECHAT_APP_ID");
	}

	public void show() {
		WhetherMonneyDialog_2 = new AlertDialog.Builder(activity).create();
		// Tapping outside cannot close it, so only the buttons or a finished order dismiss it.
		WhetherMonneyDialog_2.setCanceledOnTouchOutside(false);
		View whetherspecialistView = View.inflate(activity, R.layout.dialog_whether_monney, null);
		tv_cancel = (TextView) whetherspecialistView.findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(this);
		tv_ensure = (TextView) whetherspecialistView.findViewById(R.id.tv_ensure);
		tv_ensure.setOnClickListener(this);
		tv_monney = (TextView) whetherspecialistView.findViewById(R.id.tv_monney);
		tv_monney.setText(monney + "元");
		WhetherMonneyDialog_2.setView(whetherspecialistView);
		WhetherMonneyDialog_2.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_ensure:
			// If the app is not installed, no order is requested and only a toast is shown.
			if (isWXAppInstalled()) {
				getPayInformation();
			} else {
				MsgUtil.ToastShort("请先安装微信，谢谢");
			}
			break;
		case R.id.tv_cancel:
			// Cancel only closes the dialog; no request is sent.
			WhetherMonneyDialog_2.dismiss();
			break;
		default:
			break;
		}
	}

	// 获取支付信息的成功回调
	private HttpTaskHandler queryHandler = new HttpTaskHandler() {

		// No loading indicator is shown while the order is fetched.
		@Override
		public void onPreExecute() {

		}

		@Override
		public void onProgressUpdate(Integer... values) {

		}

		@Override
		public void onPostExecute(JsonResult result) {
			// A failed request or a missing order does nothing: no toast is shown and the dialog
			// stays open.
			if (result.isSucess()) {
				PayResult conversationList = (PayResult) result;
				if (conversationList.getData() != null) {
					myData = conversationList.getData();
					// The flag and the prepay id are recorded before sendPayReq, so they already
					// hold the current order when control passes to the payment app; apply writes
					// the preference asynchronously.
					HApplication.isPay = true;
					SharedPreferences WxSp = activity.getSharedPreferences("WX_SP", Activity.MODE_PRIVATE);
					SharedPreferences.Editor wxpay = WxSp.edit();
					// 记录微信支付flag
					wxpay.putString("Prepayid", myData.getPrepayid());
					wxpay.apply();
					sendPayReq(myData);
				}
			}
		}
	};

	/**
	 * 获取支付信息
	 */
	private void getPayInformation() {
		List<NameValuePair> queryList = new ArrayList<NameValuePair>();
		queryList.add(new BasicNameValuePair("tradeType", tradetype));
		queryList.add(new BasicNameValuePair("item", originid));
		HttpRequestTask conversationTask = new HttpRequestTask(queryHandler);
		// PayResult is set as the result class, so queryHandler can cast the result and read an
		// OrderRes from getData.
		conversationTask.setObjClass(PayResult.class);
		conversationTask.execute(new TaskParameters("/pay/postOrder", queryList));
	}

	/**
	 * 微信进行支付
	 */
	private void sendPayReq(OrderRes myData) {
		// Every field of the server's order, sign included, is copied unchanged into the PayReq;
		// nothing is computed on the device.
		PayReq req = new PayReq();
		req.appId = myData.getAppid();
		MsgUtil.LogTag("APPID=" + myData.getAppid());
		req.partnerId = myData.getPartnerid();
		req.prepayId = myData.getPrepayid();
		req.nonceStr = myData.getNoncestr();
		req.timeStamp = myData.getTimestamp();
		req.packageValue = myData.getWxpackage();
		req.sign = myData.getSign();
		api.sendReq(req);
		// The dialog closes as soon as the request is handed off, without waiting for the payment
		// outcome.
		WhetherMonneyDialog_2.dismiss();
	}

	public boolean isWXAppInstalled() {
		return api.isWXAppInstalled();
	}

}
