/*
 * Receives WeChat SDK callbacks and, for a payment response, routes the user according to which
 * flag on HApplication was set before the payment started. onCreate and onNewIntent both hand the
 * incoming intent to the IWXAPI, which then calls onResp. The flags are checked in a fixed order,
 * and the first one set is cleared and decides the next screen.
 */
package com.dorvinor.health.android.activity.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.MyOrderActivity;
import com.dorvinor.health.android.activity.activity5.service.MyServiceListActivity;
import com.dorvinor.health.android.activity.activity5.service.RechargeDetailActivity;
import com.dorvinor.health.android.utils.MsgUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler{
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	
    private IWXAPI api;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
    	api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// Replaces the stored intent so later getIntent calls see this newer one rather than the
		// launching one.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
	
		
		MsgUtil.LogTag("REspcode="+resp.errCode);//错误码
		// Only responses of type 5 are routed; any other type just closes this activity. errCode 0
		// counts as success and every other code as failure.
		if(resp.getType()==5){//微信支付
		// Each flag is reset as soon as it is read, so a later payment is not routed by a stale
		// value.
		if(HApplication.isFromRecharge){
	 		HApplication.isFromRecharge = false;
			if(resp.errCode==0){//支付成功
				MsgUtil.ToastShort("支付成功");
				startActivity(new Intent(this,RechargeDetailActivity.class));
				finishAll("02");
				finish();
			}else{
				MsgUtil.ToastShort("支付失败");
				finish();
			}
		}else{
			// Unlike the other branches, both outcomes here open the service list.
			if(HApplication.isFromService){
				HApplication.isFromService = false;
				if(resp.errCode==0){//支付成功
					MsgUtil.ToastShort("支付成功");
					startActivity(new Intent(this,MyServiceListActivity.class));
					finishAll("02");
				}else{
					MsgUtil.ToastShort("支付失败");
					startActivity(new Intent(this,MyServiceListActivity.class));
					finishAll("02");
				}
			}else{
				if(HApplication.isFromServiceList){
					HApplication.isFromServiceList = false;
					if(resp.errCode==0){//支付成功
						MsgUtil.ToastShort("支付成功");
						startActivity(new Intent(this,MyServiceListActivity.class));
						finishAll("02");
					}else{
						MsgUtil.ToastShort("支付失败");
						finish();
					}
				}else{
					// With no flag set the order list opens, with statusType empty on success and
					// "0" on failure.
					if(resp.errCode==0){//支付成功
					     Log.e("tag", "微信支付成功");
						Intent intent=new Intent(WXPayEntryActivity.this,MyOrderActivity.class);
						intent.putExtra("statusType", "");
						startActivity(intent);
						finish();
					}else{			//支付失败
						Log.e("tag", "微信支付失败");
						Intent intent=new Intent(WXPayEntryActivity.this,MyOrderActivity.class);
						intent.putExtra("statusType", "0");
						startActivity(intent);
						finish();
					}
				}
			}
		
		}
	}else {
		finish();
	}
		MsgUtil.LogTag("REspcodeNAME="+resp.errCode);
		
	}

	
}
