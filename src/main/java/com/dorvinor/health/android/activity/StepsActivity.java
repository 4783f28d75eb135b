/*
 * Shows the user's step count, walked distance, energy and progress towards a target, and lets
 * them change the target. onCreate starts StepCounterService and a background thread that posts an
 * empty message to handler every 300 ms while StepCounterService.FLAG is set. handler recomputes
 * all figures from StepDetector.CURRENT_SETP on the main thread. initData fills the screen once at
 * start and falls back to values saved in SharedPreferences when the live ones are zero. The
 * target is edited in a dialog, sent to the server and, on success, stored in HApplication.member;
 * leaving by back or ll_back returns steps, distance and target to the caller.
 */
package com.dorvinor.health.android.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.R;
import com.dorvinor.health.android.service.StepCounterService;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.task.result.JsonResultMember;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.StepDetector;
import com.dorvinor.health.android.utils.Tools;
import com.dorvinor.health.android.view.CircleProgressView;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class StepsActivity extends BaseActivity implements View.OnClickListener{
	private LinearLayout ll_back,ll_history,ll_target;//ll_target targetSteps设置 ll_back退回键 ll_history查看历史
	private TextView tv_num_countSteps,tv_num_target_steps,tv_current_distance,tv_energy,tv_info;
	private CircleProgressView mCircleprogressView;
	/**
	 * Elapsed milliseconds, recomputed by the thread as tempTime plus the time since startTimer;
	 * only whether it is zero affects the energy figure.
	 */
	private long timer = 0;//总运动时间
	private long startTimer = 0;
	private long tempTime= 0;
	/**
	 * Static, so the last figures stay in memory across instances of this screen.
	 */
	public static Double distance = 0.00, calories = 0.00;
	public static int total_step = 0;// 记录总步数
	/**
	 * Set to 80 in initData; countDistance multiplies by it, so it must be set before the first
	 * distance is computed.
	 */
	private int step_length = 0;// 步长
	private double weight = 0;// 体重
	/**
	 * Percent of the target reached; it passes 100 once the target is exceeded.
	 */
	private double progress;//进度比
	private SharedPreferences sp;
	private Thread thread;
	private AlertDialog targetStepsDialog;
	private EditText et_target_steps;
	private TextView tv_cancel,tv_ensure;
	/**
	 * Raw text from the dialog; on success it goes through Integer.parseInt, so it must hold only
	 * digits.
	 */
	private String targetSteps;//用户设置的请求值
	@Override
	protected void onResume() {
		super.onResume();
		//友盟统计打开界面
		MobclickAgent.onPageStart("计步页面");  	
		MobclickAgent.onResume(this);  
		//talkingData打开界面
		TCAgent.onPageStart(this, "计步页面");
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("计步页面");  
		MobclickAgent.onPause(this); 
		TCAgent.onPageEnd(this, "计步页面");
	}
	@Override
	protected void onDestroy() {
		// Interrupting wakes the thread from its sleep and ends its loop; removing pending
		// messages keeps handleMessage from touching views after destroy.
		if (thread != null) {
			thread.interrupt();
			thread = null;
		}
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			//处理各个字段
			
			//距离
			countDistance();
			//热量
			if (timer==0||distance==0) {
				calories = 0.00;
			}else {
				weight = HApplication.member.getWeight();
				calories = weight * distance;
			}
			countStep();
			tv_num_countSteps.setText(total_step+"");
			tv_current_distance.setText(""+formatDouble(distance));	
			tv_energy.setText(""+formatDouble(calories));	
			// Rounds steps×100 through formatDouble before dividing by the shown target, e.g. 1234
			// steps against 5000 gives 123400/5000 = 24.68; the target text must parse as an
			// integer.
			progress = Double.parseDouble(formatDouble(total_step*100.0))/Integer.parseInt(tv_num_target_steps.getText().toString().trim());
			mCircleprogressView.setCurrentProgress(progress);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_count_steps);
		startService(new Intent(this, StepCounterService.class));
		// 记录开始时间
		startTimer = System.currentTimeMillis();
		// timer is still 0 here on a new instance, so tempTime is 0 and elapsed time restarts with
		// each creation.
		tempTime = timer;
		if (sp == null) {
			sp = getSharedPreferences("health", MODE_PRIVATE);
		}
		SharedPreferences.Editor editor= sp.edit();
		//总步数为0时保存开始时间
		if (sp.getInt("totalSteps", 0)==0) {
			// The start time is saved only while no steps are saved, so a session already under
			// way keeps its original start.
			editor.putLong("startTimer", startTimer);
			editor.commit();
		}
		//用来进行与子线程的交流
		if (thread==null) {
			thread = new Thread(){
				@Override
				public void run() {
					super.run();
					int temp = 0;
					while(true){
						try {
							Thread.sleep(300);
						} catch (InterruptedException e) {
							// The interrupt sent by onDestroy lands here and ends the thread.
							return;
						}
						// The loop only sleeps and signals, and all view updates happen in handler
						// on the main thread. Messages queue behind onCreate, so initView and
						// initData have run before the first one is handled.
						if (StepCounterService.FLAG==true) {
							Message msg = new Message();
							if(temp != StepDetector.CURRENT_SETP){
								temp = StepDetector.CURRENT_SETP;
							}
							if (startTimer!=System.currentTimeMillis()) {
								timer = tempTime + System.currentTimeMillis() - startTimer;
							}
							handler.sendMessage(msg);
						}
					}
				}
		};
		thread.start();
	}
		initView();
		initData();
	}
	// 初始化控件
	private void initView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		ll_history = (LinearLayout) findViewById(R.id.ll_history);
		ll_history.setOnClickListener(this);
		ll_target = (LinearLayout) findViewById(R.id.ll_target_steps);
		ll_target.setOnClickListener(this);
		mCircleprogressView = (CircleProgressView) findViewById(R.id.mCircleProgressView);
		tv_num_countSteps = (TextView) findViewById(R.id.tv_num_countSteps);
		tv_num_target_steps = (TextView) findViewById(R.id.tv_num_target_steps);		
		tv_current_distance = (TextView) findViewById(R.id.tv_current_distance);
		tv_energy = (TextView) findViewById(R.id.tv_energy);
		tv_info = (TextView) findViewById(R.id.tv_info);
	}
	// 初始化数据
	private void initData() {
		//步长
		step_length = 80;
		// The weight is also saved as a formatted string under "weight" in the "health"
		// preferences.
		weight = HApplication.member.getWeight();
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("weight", formatDouble(weight));
		edit.commit();
		//设置目标步数
		tv_num_target_steps.setText(HApplication.member.getTargetNum()+"");
		//距离
		countDistance();
		//步数
		countStep();
		// 记录当前步数，取StepDetector.steps，为0则从SharedPreference中读取
		total_step = StepDetector.steps;
		// A StepDetector.steps of 0 is taken as no live count, so the saved totalSteps is shown
		// instead.
		if(total_step == 0){
			total_step = HApplication.getSharedPreferences().getInt("totalSteps",0);
		}
		
		// 热量
		timer += tempTime;
		if (timer == 0 || distance == 0) {// distance = 0说明还没开始运动
			calories = 0.00;
		} else {
			calories = weight * distance;
		}
		// 若计算结果为0则从SharedPreferences中读取
		if ("0.0".equals(formatDouble(distance))) {
			// formatDouble turns any distance under 0.005 into "0.0", so such small values also
			// fall back to the saved totalDistance string.
			tv_current_distance.setText(HApplication.getSharedPreferences().getString("totalDistance", "0.0"));
		} else {
			tv_current_distance.setText(formatDouble(distance));
		}
		// 若计算结果为0则从SharedPreferences中读取
		if ("0.0".equals(formatDouble(calories))) {
			// Same fallback for energy, read from the totalCarlories key.
			tv_energy.setText(HApplication.getSharedPreferences().getString("totalCarlories", "0.0"));
		} else {
			tv_energy.setText(formatDouble(calories));
		}
			tv_num_countSteps.setText(total_step+"");		
			// Progress here is a percentage, e.g. 2500 steps against a target of 10000 gives 25.0.
			progress = (double)total_step*100/Integer.parseInt(tv_num_target_steps.getText().toString().trim());
			mCircleprogressView.setCurrentProgress(progress);
	}
	//监听事件 
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:	
			// The result carries steps, distance and target, the same extras that onBackPressed
			// sends.
			Intent intent = new Intent();
			intent.putExtra("totalSteps", total_step);
			intent.putExtra("totalDistance", ""+formatDouble(distance));
			intent.putExtra("target_steps", tv_num_target_steps.getText().toString().trim());
			setResult(RESULT_OK, intent);		
			finish();
			break;
		case R.id.ll_target_steps:
			//编辑
			UpdateTargetSteps();
			break;
		case R.id.ll_history:
			startActivity(new Intent(this, StepsHistoryActivity.class));
			break;
		// tv_cancel and tv_ensure live in the dialog built by UpdateTargetSteps, which routes
		// their clicks here.
		case R.id.tv_cancel:
			if (targetStepsDialog!=null&&targetStepsDialog.isShowing()) {
				targetStepsDialog.dismiss();
			}
			break;
		case R.id.tv_ensure:
			ensure();
			break;
		}
	}
	/**显示编辑目标步数的对话框**/
	private void UpdateTargetSteps() {
		//加载布局
		targetStepsDialog = new AlertDialog.Builder(this).create();
		// A new dialog and new views are built on each call, replacing the fields; touching
		// outside the dialog does not close it.
		targetStepsDialog.setCanceledOnTouchOutside(false);
		View targetStepsView = View.inflate(getApplicationContext(), R.layout.dialog_update_target_steps, null);
		et_target_steps =(EditText) targetStepsView.findViewById(R.id.et_target_steps);
		tv_cancel =(TextView) targetStepsView.findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(this);
		tv_ensure =(TextView) targetStepsView.findViewById(R.id.tv_ensure);
		tv_ensure.setOnClickListener(this);
		targetStepsDialog.setView(targetStepsView);
		targetStepsDialog.show();
	}
	/**确认并提交目标步数**/
	private void ensure() {
		targetSteps = et_target_steps.getText().toString().trim();	
		// Only empty input is rejected here; the dialog closes as soon as the request is started,
		// before its reply arrives.
		if("".equals(targetSteps)){
			MsgUtil.ToastShort("请输入目标步数");
		} else {
			HttpCommittTargetSteps();
			targetStepsDialog.dismiss();
		}
	}
	/** 提交目标步数请求 */
	private void HttpCommittTargetSteps() {
		List<NameValuePair> lists = new ArrayList<NameValuePair>();
		lists.add(new BasicNameValuePair("targetNum", targetSteps));
		HttpRequestTask requestTask = new HttpRequestTask(commitInfoHandler);
		// Sends the target as targetNum to member/doG010308i, with the loading dialog shown from
		// onPreExecute.
		requestTask.setObjClass(JsonResultMember.class);
		//上传
		requestTask.execute(new TaskParameters("member/doG010308i", lists));
	}
	private HttpTaskHandler commitInfoHandler = new HttpTaskHandler() {

		@Override
		public void onPreExecute() {
			Tools.showLoading(StepsActivity.this);
		}

		@Override
		public void onProgressUpdate(Integer... values) {
		}

		@Override
		public void onPostExecute(JsonResult result) {
			Tools.disShowDialog();
			if (result.isSucess()) {
				MsgUtil.LogTag("success");
				// Updating the member and the shown target makes the next progress calculation use
				// the new value.
				HApplication.member.setTargetNum(Integer.parseInt(targetSteps));
				tv_num_target_steps.setText(targetSteps);
			}else{
				MsgUtil.ToastShort(result.getMessage());
			}
		}
	};
	//距离和热量 保留小数点后面两位
	private String formatDouble(Double doubles){
		// At most two decimals, no grouping and a dot separator whatever the device locale, e.g.
		// 0.0128 gives "0.01"; a result of "0" becomes "0.0", which initData compares against.
		DecimalFormat format = new DecimalFormat("####.##", new DecimalFormatSymbols(Locale.US));
		String distanceStr = format.format(doubles);
		if (distanceStr.equals("0")) {
			distanceStr = "0.0";
		}
		return distanceStr;
	}
	/** 计算距离的方法 */
	private void countDistance(){
		// Each pair of steps counts as three step lengths, scaled by 0.01 and 0.001: with
		// step_length 80, 10 steps gives 15 × 80 × 0.00001 = 0.012, and 11 steps gives (5 × 3 + 1)
		// × 80 × 0.00001 = 0.0128.
		if (StepDetector.CURRENT_SETP % 2 == 0) {
			distance = ((StepDetector.CURRENT_SETP / 2) * 3) * step_length * 0.01 * 0.001;
		} else {
			distance = (((StepDetector.CURRENT_SETP / 2) * 3) + 1) * step_length* 0.01 * 0.001;
		}
	}
	//计算步数
	private void countStep(){
		if (StepDetector.CURRENT_SETP % 2 == 0) {
			total_step = StepDetector.CURRENT_SETP;
		} else {
			total_step = StepDetector.CURRENT_SETP + 1;
		}
		total_step = StepDetector.CURRENT_SETP;
	}
	//点击back键的监听
	@Override
	public void onBackPressed() {
		// The result extras are set before finishing so the caller receives the steps, distance
		// and target.
		Intent intent = new Intent();
		intent.putExtra("totalSteps", total_step);
		intent.putExtra("totalDistance", ""+formatDouble(distance));
		intent.putExtra("target_steps", tv_num_target_steps.getText().toString().trim());
		setResult(RESULT_OK, intent);		
		finish();
		super.onBackPressed();
	}
}
