/*
 * Shows the launch screen for at least three seconds. During that time it reports the install
 * channel once, tries a login with stored credentials and fetches a start-up advert picture, then
 * moves on. onCreate starts the channel request, the login and the advert request, and schedules a
 * 3 s Timer. The flags isAutoLoginComplete and isTimeHaveSecond let whichever of the timer or the
 * login response comes last call loginSuccess. loginSuccess copies the login result into
 * HApplication and the push tags, then opens AdvertisementActivity if the advert picture is on
 * disk (iconSuccess) or SchemeActivity if not.
 */
package com.dorvinor.health.android.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.activity4.AdvertisementActivity;
import com.dorvinor.health.android.entity.bean.AdvertisementBean;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.task.result.JsonResultMember;
import com.dorvinor.health.android.utils.MD5Util;
import com.dorvinor.health.android.utils.Tools;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SplashActivity extends BaseActivity {
	private SharedPreferences sp;
	private Timer timer = new Timer();
	private String autoPhone;
	private String autoPwd;
	/**
	 * Set when no login is needed, when the login response arrives, or 2.5 s after the request;
	 * the timer task navigates only once this is true.
	 */
	private boolean isAutoLoginComplete = false;
	/**
	 * Set by the 3 s timer task so that a login response arriving after it knows to navigate by
	 * itself.
	 */
	private boolean isTimeHaveSecond = false;
	/**
	 * True once the advert picture is in the cache file, either found there or written by savePic;
	 * decides which screen loginSuccess opens.
	 */
	private boolean iconSuccess = false;
	private File iconFile;
	/**
	 * Successful login result kept for loginSuccess; it is parsed as JsonResultMember, which
	 * loginSuccess casts it to.
	 */
	private JsonResult jsonResult;
	private AdvertisementBean advertisement;
	/**
	 * Page start here and page end in onPause must stay paired under the same "Splash" name for
	 * the push and analytics libraries.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		//极光推送统计
	    JPushInterface.onResume(this);
		//友盟统计打开界面
		MobclickAgent.onPageStart("Splash");
	    MobclickAgent.onResume(this);  
	    //talkingData打开界面
		TCAgent.onPageStart(this, "Splash");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
		MobclickAgent.onPageEnd("Splash");
		MobclickAgent.onPause(this);
		TCAgent.onPageEnd(this, "Splash");
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		String channelName=AnalyticsConfig.getChannel(this);
		//调用渠道统计
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");       
		Date curDate = new  Date(System.currentTimeMillis());//获取当前时间 
		// Today's date as a yyyy-MM-dd string, sent as channeldate.
		String str = formatter.format(curDate); 
		boolean isFirstRun= getSharedPreferences("getchannelName", MODE_PRIVATE).getBoolean("isRun", true);//从shared中取出该数据，如果没有就默认为true（是第一次运行）
		if (isFirstRun) { 
			// The flag is cleared before the request is sent, so the channel report goes out at
			// most once per install even if that request fails.
			getSharedPreferences("getchannelName", MODE_PRIVATE).edit().putBoolean("isRun", false).commit();
			Send(str, channelName);
		} 
		//判断是否自动登陆			
		autoLogin();
		getAdvertisementIcon();
		//页面跳转
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				//3秒后才运行
				isTimeHaveSecond = true;
				// If login is done, this task navigates, resetting isTimeHaveSecond first so a
				// later login response does not call loginSuccess a second time; if not,
				// autoLoginHandler navigates when its response comes.
				if (isAutoLoginComplete) {
					//说明自动登陆结束
					isTimeHaveSecond = false;
					loginSuccess();
				}
			}
		}, 3000);
	}
	/** 获取广告图片详日 **/
	public void getAdvertisementIcon() {
		// Requests the start-up advert with no parameters; the reply is parsed as
		// AdvertisementBean and handled by advertisementHandler.
		HttpRequestTask requestTask = new HttpRequestTask(advertisementHandler);
		requestTask.setObjClass(AdvertisementBean.class);
    	requestTask.execute(new TaskParameters("/getAppStartAdvert", new ArrayList<NameValuePair>()));
	}
	private HttpTaskHandler advertisementHandler = new HttpTaskHandler() {
		@Override
		public void onPreExecute() {
		}
		@Override
		public void onProgressUpdate(Integer... values) {
		}
		@Override
		public void onPostExecute(JsonResult result) {
			if(result.isSucess()){
				advertisement =(AdvertisementBean)result;
				//判断本地是否存在该图片
				String fileName = MD5Util.GetMD5Code(HApplication.BASE_PICTUREN_URL+advertisement.getData().getPicture());
				iconFile = new File(getExternalCacheDir().getAbsolutePath(), fileName);
				if (iconFile.exists()){
					//本地已存在图片
					iconSuccess = true;
				}else{
					//不存在 则联网下载存储
					Log.e("tag2", "图片地址="+HApplication.BASE_PICTUREN_URL+advertisement.getData().getPicture());
					// The download is asynchronous; if it finishes after loginSuccess has run,
					// this launch goes to SchemeActivity and the saved file is found on the next
					// launch.
					Glide.with(HApplication.context)
						.load(HApplication.BASE_PICTUREN_URL+advertisement.getData().getPicture())
			            .asBitmap()
			            .into(new SimpleTarget<Bitmap>() {
			             @Override
			             public void onResourceReady(final Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
							 	// Writing the JPEG runs on a new thread instead of the Glide
							 	// callback.
							 	new Thread(new Runnable() {  
							        @Override
							        public void run() {
						            	savePic(resource,iconFile);
										resource.getWidth();
							        }  
							    }).start();  
			             }
		         });				
				}
		  }
		}
	};
    /** 发送渠道统计请求的回调 */
    private HttpTaskHandler sendTaskHandler = new HttpTaskHandler() {
		@Override
		public void onProgressUpdate(Integer... values) {
		}
		@Override
		public void onPreExecute() {
		}
		@Override
        public void onPostExecute(JsonResult result) {
    		// Closes the shared dialog from Tools; nothing else is done with the channel report
    		// reply.
    		Tools.disShowDialog();
            if (result.isSucess()) {
            	
            }
		}
    };
    private HttpTaskHandler autoLoginHandler = new HttpTaskHandler() {
		@Override
		public void onPreExecute() {
		}
		@Override
		public void onProgressUpdate(Integer... values) {
		}
		@Override
		public void onPostExecute(JsonResult result) {
			// Marked complete on failure too, so a failed login still lets the splash move on,
			// only without a member.
			isAutoLoginComplete = true;
			if (result.isSucess()) {				
				//登陆用户
					MobclickAgent.onProfileSignIn(autoPhone);	
					jsonResult = result;
			}
			if (isTimeHaveSecond) {
				//说明已经刚好3秒，跳转到下个页面
				loginSuccess();
			}			
		}
	};
	

		//真正保存下载的图片的代码  
		private void savePic(Bitmap bm, File file) {
			// Creates the cache directory if needed, writes the bitmap as JPEG at quality 100, and
			// sets iconSuccess only after the stream is flushed and closed; a thrown exception
			// leaves iconSuccess as it was.
			if (!file.getParentFile().exists())
						file.getParentFile().mkdirs();  
					FileOutputStream fos;  
					try {  
			            fos = new FileOutputStream(file);  
			             if (fos != null) {  
			            	 try {
			            		 bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);  
			            		 fos.flush();  
			            	 } finally {
			            		 fos.close();
			            	 }
			                 iconSuccess= true;
			              }  
			         } catch (FileNotFoundException e) {  
			           
			        } catch (IOException e) {  
			            
			       }  
		}
	/** 发送渠道统计请求 */
    private void Send(String time,String chanelname){
    	// Posts the channel name, the date and a fixed processcls of "1" to /channelStatistics;
    	// the reply only reaches sendTaskHandler.
    	HttpRequestTask sendRequestTask = new HttpRequestTask(sendTaskHandler);
		List<NameValuePair> sendList = new ArrayList<NameValuePair>();
		sendList.add(new BasicNameValuePair("channelname", chanelname));
		sendList.add(new BasicNameValuePair("channeldate", time));
		sendList.add(new BasicNameValuePair("processcls", "1"));
		sendRequestTask.execute(new TaskParameters("/channelStatistics", sendList));
    }
	private void autoLogin() {
		// Login is attempted only when the "health" preferences hold AutoLogin true plus both
		// autoPhone and autoPwd; otherwise it counts as complete at once.
		if (sp == null) {
			sp = getSharedPreferences("health", MODE_PRIVATE);
		}
		boolean autoLogin = sp.getBoolean("AutoLogin", false);		
		if (!autoLogin) {
			isAutoLoginComplete = true;
		} else {
			autoPhone = sp.getString("autoPhone", null);
			autoPwd = sp.getString("autoPwd", null);
			if (autoPwd == null || autoPhone == null) {
				isAutoLoginComplete = true;
			} else {
				// After sending the request, a 2.5 s fallback marks login complete so the 3 s
				// timer does not wait on a slow or lost response; a response that lands later
				// still stores jsonResult, but the screen may already have moved on.
				HttpLogin();
				//如果2.5秒后还没登陆成功  自动取消		
				new Handler().postDelayed(new Runnable(){
					
					   @Override
					   public void run() {
						   isAutoLoginComplete = true;
						   
					   }
					  }, 2500);
				
			}
		}
	}
				/** 自动登录请求 */
				private void HttpLogin() {
					List<NameValuePair> autoLogins = new ArrayList<NameValuePair>();
					autoLogins.add(new BasicNameValuePair("username", autoPhone));
					autoLogins.add(new BasicNameValuePair("password", autoPwd));
					HttpRequestTask requestTask = new HttpRequestTask(
							autoLoginHandler);
					// Parsing as JsonResultMember is what lets loginSuccess cast jsonResult and
					// read getData().
					requestTask.setObjClass(JsonResultMember.class);
					requestTask.execute(new TaskParameters("doG010201i", autoLogins));
				}

				private void loginSuccess() {	
					// Without a login result only the navigation below runs, and
					// HApplication.isLogin and member stay untouched.
					if (jsonResult!=null) {
						//将别名和用户组存到极光推送中去					
						Set<String> tags = new LinkedHashSet<String>();
						// Group ids come as a comma-separated string; the LinkedHashSet keeps
						// their order and drops repeats, e.g. "3,7,3" gives the tags {3, 7}.
						String userGroups =((JsonResultMember)jsonResult).getData().getUsergroupIds();
						//把该用户所在的组添加tags
						if (userGroups!=null) {
							for (int i = 0; i < userGroups.split(",").length; i++) {
								tags.add(userGroups.split(",")[i]);
							}
						}
						final String userId =((JsonResultMember)jsonResult).getData().getUserId();
						// The push alias is the user id; responseCode 0 is logged as success, and
						// any other code is logged with its value.
						JPushInterface.setAliasAndTags(getApplicationContext(),userId, tags, new TagAliasCallback() {	
							
							@Override
							public void gotResult(int responseCode, String alias, Set<String> tags) {
								if (responseCode == 0) {
									Log.e("TAG", "设置成功"+alias);
								} else {
									Log.e("TAG", "设置失败"+responseCode);
								}
							}
						});
						HApplication.isLogin = true;
						HApplication.member = ((JsonResultMember)jsonResult).getData();						
					}
					// Cancelling stops the Timer thread, so no further timer task runs.
					timer.cancel();
					// The advert screen gets the cached file path and the product id, and no
					// transition animation is played.
					if (iconSuccess) {
						startActivity(new Intent(SplashActivity.this, AdvertisementActivity.class)
							.putExtra("iconAddress", iconFile.getAbsolutePath()).putExtra("id", advertisement.getData().getProductid()));
						SplashActivity.this.overridePendingTransition(0, 0);
						SplashActivity.this.finish();
					}else{
						//页面跳转					
						startActivity(new Intent(getApplicationContext(), SchemeActivity.class));
						finish();
					}
				}
				@Override
				public boolean onKeyDown(int keyCode, KeyEvent event) {
					// Returning false without calling super leaves the back key untracked, so
					// Activity does not turn its release into onBackPressed and back cannot leave
					// the splash.
					switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:
						return false;
					default:
						return super.onKeyDown(keyCode, event);
					}
				}
}
