/*
 * Places a WeChat Pay order in two steps. getPayInformation posts tradeType 1 and the goods id to
 * /pay/postOrder, with the reply parsed as PayResult. When the response succeeds and carries order
 * data, the handler keeps it in myData, and sendPayReq copies its fields into a PayReq handed to
 * the WeChat API created in the constructor. Any other outcome shows a retry toast.
 */
package com.dorvinor.health.android.protocol;

import android.app.Activity;
import android.widget.Toast;

import com.dorvinor.health.android.entity.payresult.OrderRes;
import com.dorvinor.health.android.entity.payresult.PayResult;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PayProtocol
{

	private IWXAPI api;
	private Activity activity;
	private OrderRes myData;
	public PayProtocol(Activity activity){
		this.activity = activity;
		// Built once per instance, so every payment request this object sends goes through the
		// same IWXAPI.
		api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", true);
	}
	// 下单请求回调
	private HttpTaskHandler queryHandler = new HttpTaskHandler()
	{
		@Override
		public void onPreExecute()
		{
		}

		@Override
		public void onProgressUpdate(Integer... values)
		{
		}

		@Override
		public void onPostExecute(JsonResult result)
		{
			if (result.isSucess())
			{
				// The cast holds for parsed responses because getPayInformation sets PayResult as
				// the parse class before executing.
				PayResult conversationList = (PayResult) result;
				if (conversationList.getData() != null)
				{
					myData = conversationList.getData();
					sendPayReq(myData);
					return;
				}
			}
			Toast.makeText(activity, "下单失败，请重试", Toast.LENGTH_SHORT).show();

		}

	};

	public void getPayInformation(int positon, String goodsId)
	{
		List<NameValuePair> queryList = new ArrayList<NameValuePair>();
		queryList.add(new BasicNameValuePair("tradeType", "1"));
		queryList.add(new BasicNameValuePair("item", goodsId));
		HttpRequestTask conversationTask = new HttpRequestTask(queryHandler);
		conversationTask.setObjClass(PayResult.class);
		conversationTask.execute(new TaskParameters[] { new TaskParameters("/pay/postOrder", queryList)});
	}
	
	/**
	 * Every PayReq field is copied straight from the server's order data; nothing is computed or
	 * signed on the device.
	 */
	private void sendPayReq(OrderRes myData){
		PayReq req = new PayReq();
		req.appId = myData.getAppid();
		req.partnerId = myData.getPartnerid();// 商家id
		req.prepayId = myData.getPrepayid(); // 预支付订单号
		req.nonceStr = myData.getNoncestr();
		req.timeStamp = myData.getTimestamp();
		req.packageValue = myData.getWxpackage();
		req.sign = myData.getSign();
		api.sendReq(req);
	}
}
