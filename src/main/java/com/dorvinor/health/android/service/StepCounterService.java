/*
 * Counts steps in the background and uploads only what changed since the last successful upload.
 * onCreate registers a StepDetector on the accelerometer, holds a wake lock, and zeroes the cached
 * step counts when the stored start time is not today. Each onStartCommand and the final onDestroy
 * call HttpCommittStepsInfo, which subtracts the baselines cached in SharedPreferences from the
 * current StepDetector totals and posts the differences to /baseLibrary/addStep. stepsTaskHandler
 * saves the new totals as the next baseline only when the server reports success.
 */
package com.dorvinor.health.android.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.IBinder;
import android.os.PowerManager;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.task.result.JsonResultSteps;
import com.dorvinor.health.android.utils.IsTodayUtil;
import com.dorvinor.health.android.utils.StepDetector;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 后台计步功能
 */
public class StepCounterService extends Service
{

	private StepDetector detector;// 计步监听器
	private PowerManager.WakeLock mWakeLock;
	private PowerManager mPowerManager;
	private SensorManager mSensorManager;// 传感器管理器
	/**
	 * Written by HttpCommittStepsInfo and read later by stepsTaskHandler, so the baseline saved on
	 * success is whatever the most recent computation left in this field and its two siblings.
	 */
	private int newsteps;// 当前步数(服务停止之前的数据)
	private String newdistance;// 当前耗用里程(服务停止之前的数据)
	private String newcalories;// 当前耗用卡路里(服务停止之前的数据)
	/**
	 * True between onCreate and onDestroy; it is public and static so it can be read from outside
	 * the service.
	 */
	public static Boolean FLAG = false;// 标识步频变化监听

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		FLAG = true;
		// 注册传感器监听器
		detector = new StepDetector(StepCounterService.this, 17);
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		mSensorManager.registerListener(detector, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_FASTEST);
		// 设置不锁屏
		mPowerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// The dim screen lock with ACQUIRE_CAUSES_WAKEUP keeps the device awake so accelerometer
		// events keep arriving; onDestroy releases it.
		mWakeLock = mPowerManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_DIM_WAKE_LOCK, "S");
		mWakeLock.acquire();
		// 判断记录的开始时间是不是今天的，不是则清零缓存的步数
		boolean isT = IsTodayUtil.isToday(new Date(HApplication.getSharedPreferences().getLong("startTimer", 0)));
		if (!isT)
		{
			// 把缓存的steps和totalSteps归零
			SharedPreferences.Editor editor = HApplication.getSharedPreferences().edit();
			editor.putInt("steps", 0);
			editor.putInt("totalSteps", 0);
			editor.commit();
		}
		// Seeds the detector's running count from the cached total, which was zeroed just above
		// when a new day has started.
		StepDetector.CURRENT_SETP = HApplication.getSharedPreferences().getInt("totalSteps", 0);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		HttpCommittStepsInfo();
		// START_STICKY asks the system to recreate the service after it is killed, which runs
		// onCreate and this upload again.
		return START_STICKY;
	}

	@Override
	public void onDestroy()
	{

		super.onDestroy();
		// 取消传感器监听器
		FLAG = false;
		if (detector != null)
		{
			mSensorManager.unregisterListener(detector);
			// 服务停止时上传数据
			HttpCommittStepsInfo();
		}
		if (mWakeLock != null)
		{
			mWakeLock.release();
		}
	}

	private void HttpCommittStepsInfo()
	{
		// 获取之前的数据
		int oldsteps = HApplication.getSharedPreferences().getInt("steps", 0);// 之前的steps
		// 计算最终值
		newsteps = StepDetector.steps;
		// A zero live count, as right after the service restarts, falls back to the cached
		// totalSteps. For example, baseline steps 1200 and detector 1500 give stepNum 300; on
		// success 1500 becomes the baseline, so the next upload sends only newer steps.
		if (newsteps == 0)
		{
			newsteps = HApplication.getSharedPreferences().getInt("totalSteps", 0);// steps=0就取缓存的totalSteps
		}
		int steps = newsteps - oldsteps;// 减去旧数据，得出最终的新数据
		// 耗用里程
		String olddistance = HApplication.getSharedPreferences().getString("distance", "0.0");// 之前的distance
		newdistance = formatDouble(StepDetector.distance);
		// formatDouble turns any value that rounds to zero into "0.0", so this string test catches
		// an idle detector the same way the step check above does.
		if ("0.0".equals(newdistance))
		{
			newdistance = HApplication.getSharedPreferences().getString("totalDistance", "0.0");
		}
		String distance = formatDouble(Double.parseDouble(newdistance) - Double.parseDouble(olddistance));
		// 耗用卡路里
		String oldcalories = HApplication.getSharedPreferences().getString("calories", "0.0");// 之前的calories
		newcalories = formatDouble(StepDetector.calories);
		if ("0.0".equals(newcalories))
		{
			newcalories = HApplication.getSharedPreferences().getString("totalCarlories", "0.0");
		}
		String calories = formatDouble(Double.parseDouble(newcalories) - Double.parseDouble(oldcalories));
		List<NameValuePair> stepsList = new ArrayList<NameValuePair>();
		stepsList.add(new BasicNameValuePair("stepNum", steps + ""));
		stepsList.add(new BasicNameValuePair("distance", distance + ""));
		stepsList.add(new BasicNameValuePair("energy", calories + ""));
		HttpRequestTask stepsTask = new HttpRequestTask(stepsTaskHandler);
		stepsTask.setObjClass(JsonResultSteps.class);
		stepsTask.execute(new TaskParameters[] { new TaskParameters("/baseLibrary/addStep", stepsList)});
	}

	// 保存步数的回调函数
	private HttpTaskHandler stepsTaskHandler = new HttpTaskHandler()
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
			// 请求成功后把当前数据存入缓存中，失败时下次上传仍从旧的基数算起
			if (result.isSucess())
			{
				// On failure nothing is stored, so the next upload subtracts the older baseline
				// and includes the missed amounts again.
				SharedPreferences.Editor edit = HApplication.getSharedPreferences().edit();
				edit.putInt("steps", newsteps);
				edit.putString("distance", newdistance);
				edit.putString("calories", newcalories);
				edit.commit();
			}
		}

	};

	/**
	 * Rounds to at most two decimals with a dot separator whatever the device locale, e.g. 3.14159
	 * becomes "3.14" and 2.0 becomes "2". A result of "0" is rewritten as "0.0" to match the
	 * defaults used for the cached strings.
	 */
	private String formatDouble(Double doubles)
	{
		DecimalFormat decimalFormat = new DecimalFormat("####.##", new DecimalFormatSymbols(Locale.US));
		String distanceStr = decimalFormat.format(doubles);
		if (distanceStr.equals("0"))
		{
			distanceStr = "0.0";
		}
		return distanceStr;
	}
}
