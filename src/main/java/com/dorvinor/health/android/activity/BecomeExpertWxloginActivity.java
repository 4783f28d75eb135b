/*
 * Runs a WeChat authorization flow and sends the resulting openid to the app's server. Tapping the
 * image sets the static isWXLogin flag and sends a SendAuth request through the WeChat SDK. When
 * the activity resumes with that flag set, getAccessToken reads the code stored under "code" in
 * the "WX_SP" preferences and exchanges it over HTTP for an openid. postOpenid then posts the
 * openid to "/member/postOpenid", and queryHandler shows and dismisses a loading indicator around
 * that request.
 */
package com.dorvinor.health.android.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.Tools;
import com.dorvinor.health.android.utils.httputils.HttpCallBackListener;
import com.dorvinor.health.android.utils.httputils.HttpUtil;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class BecomeExpertWxloginActivity extends BaseActivity implements View.OnClickListener {
	
	private RelativeLayout   relativeLayout;
	private ImageView wximagview;
	private IWXAPI api;
	
	/**
	 * Static, so it is shared by every instance. It is set only by the WeChat tap and cleared at
	 * the end of getAccessToken, so only the first resume after an auth request triggers the
	 * exchange.
	 */
	public static boolean isWXLogin=false;
	
	/**
	 * Handles the openid post. If the result is not a success, it shows a retry toast; on success
	 * it only dismisses the loading dialog.
	 */
	private HttpTaskHandler queryHandler = new HttpTaskHandler() {

		@Override
		public void onPreExecute() {
			Tools.showLoading(BecomeExpertWxloginActivity.this);
		}

		@Override
		public void onProgressUpdate(Integer... values) {

		}

		@Override
		public void onPostExecute(JsonResult result) {
			Tools.disShowDialog();
			if (!result.isSucess()) {
				MsgUtil.ToastShort("提交失败，请重试");
				return;
			}
		}
	};
	@Override
	
	protected void onResume() {
			super.onResume();	
			// Coming back from the WeChat client resumes this activity, and the flag tells that
			// resume apart from ordinary ones.
			if(isWXLogin){
				getAccessToken();
			}	
	}	
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	   @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_become_auto_wx);
		initView();
	}

	private void initView() {
		relativeLayout=(RelativeLayout)findViewById(R.id.relativel_back);
		relativeLayout.setOnClickListener(this);
		wximagview=(ImageView)findViewById(R.id.wxiag);
		wximagview.setOnClickListener(this);
	}
	
	

	@Override
	public void onClick(View v){
		super.onClick(v);
		switch (v.getId()) {
		
		case R.id.relativel_back:
			finish();
			break;
		case R.id.wxiag:
			isWXLogin=true;
			weChatAuth();
			break;
		default:
			break;
		}
	}

	private void weChatAuth(){
		// The API object is created on the first tap and reused after that.
		if(api==null){
			api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID",true);
		}
		if(isWXAppInstalled()){
			final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            // The current time in milliseconds gives each request its own state value.
            req.state = String.valueOf(System.currentTimeMillis());
            api.sendReq(req);
		}else{
			MsgUtil.ToastShort("对不起，您还未安装微信客户端。请您先安装微信客户端，谢谢！");
		}
	}
	
	//重新获取openid
	public void getAccessToken(){
		SharedPreferences preferences=getApplicationContext().getSharedPreferences("WX_SP", Context.MODE_PRIVATE);
		String code = preferences.getString("code", "");
	
    	String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WX_APP_ID&secret=YOUR_WX_APP_SECRET&code="+code+"&grant_type=authorization_code";
    	// The request is asynchronous and the result arrives in the callbacks. A response without
    	// an "openid" field throws JSONException, which leads to the same failure toast as a
    	// network error.
    	HttpUtil.sendHttpRequest(url, new HttpCallBackListener() {
			
    		
			@Override
			public void onFinish(String response) {
				try {
					JSONObject json=new JSONObject(response);
					String openid=json.getString("openid");
					MsgUtil.LogTag("openid="+openid);
					postOpenid(openid);
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(BecomeExpertWxloginActivity.this, "通过code获取数据没有成功", Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onError(Exception e) {
				Toast.makeText(BecomeExpertWxloginActivity.this, "通过code获取数据没有成功", Toast.LENGTH_SHORT).show();
			}
		});
    	// The flag is cleared right after the request is dispatched, before any response arrives,
    	// so later resumes do not send it again.
    	isWXLogin=false;
	}

    /**
     * Sends the openid as the single form field "weixinOpenid", and queryHandler receives the
     * result.
     */
    private void postOpenid(String openid) {
	List<NameValuePair> queryList = new ArrayList<NameValuePair>();
	queryList.add(new BasicNameValuePair("weixinOpenid", openid));
	HttpRequestTask conversationTask = new HttpRequestTask(queryHandler);
	conversationTask.execute(new TaskParameters("/member/postOpenid",
			queryList));
}
      
    /**
     * Requires api to be non-null; its only caller, weChatAuth, creates api first.
     */
    public boolean isWXAppInstalled(){
    	return api.isWXAppInstalled();
    }
}
