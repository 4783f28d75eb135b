/*
 * Counts walking steps from accelerometer readings and keeps running totals of steps, distance and
 * calories in static fields. Each reading is averaged over its three axes into one scaled value. A
 * step is counted at a turn of that value when the swing between opposite extremes exceeds
 * SENSITIVITY, resembles the previous swing, and comes more than 500 ms after the last counted
 * step. Totals are saved to shared preferences every 100 detections, and once 20 minutes after
 * construction, when the increase over the server baseline is also uploaded.
 */
package com.dorvinor.health.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.util.Log;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.task.result.JsonResultSteps;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class StepDetector implements SensorEventListener {
    public static int CURRENT_SETP = 0;
    public static float SENSITIVITY = 0;
    private static long end = 0;
    private static long start = 0;
    private float mLastValues[] = new float[3 * 2];
    private float mScale[] = new float[2];
    private float mYOffset;

    private int step_length = 80;
    public static int steps;
    public static double distance, calories;
    private double weight;

    private float mLastDirections[] = new float[3 * 2];
    private float mLastExtremes[][] = {new float[3 * 2], new float[3 * 2]};
    private float mLastDiff[] = new float[3 * 2];
    private int mLastMatch = -1;

    public StepDetector(Context context, int sensitivity) {
        int h = 480;
        mYOffset = h * 0.5f;// 设置Y轴的偏移来正确定位加速度
        // Only mScale[1] is used, for accelerometer data: 240 × 0.016666668 = 4, so v = 240 − 4 ×
        // acceleration, and stronger acceleration lowers the value.
        mScale[0] = -(h * 0.5f * 0.05098581f);
        mScale[1] = -(h * 0.5f * 0.016666668f);
        SENSITIVITY = sensitivity;// 传递参数

        // new Handler() binds to the constructing thread's Looper, so the detector must be built
        // on a thread that has one; the task runs once and is not reposted.
        Handler handler = new Handler();
		/* 延时20分钟 */
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MsgUtil.LogTag("又过了20分钟");
                SharedPreferences.Editor editor = HApplication.getSharedPreferences().edit();
                editor.putInt("totalSteps", steps);
                editor.putString("totalDistance", formatDouble(distance));
                editor.putString("totalCarlories", formatDouble(calories));
                editor.commit();
                HttpCommittStepsInfo();
            }
            /* 时间为20分钟 */
        }, 1200000L);

    }

    private HttpTaskHandler stepsTaskHandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {
        }

        @Override
        public void onProgressUpdate(Integer... values) {
        }

        @Override
        public void onPostExecute(JsonResult result) {

        }
    };

    /* 提交步数及公里、卡路里数据 */
    private void HttpCommittStepsInfo() {
        int oldsteps = HApplication.getSharedPreferences().getInt("steps", 0);
        // The upload sends the change since the baseline that StepsUpdateUtil stored under
        // "steps", "distance" and "calories": with steps at 500 and a stored 200, stepNum is 300.
        int Currentsteps = steps - oldsteps;
        String olddistance = HApplication.getSharedPreferences().getString("distance", "0.0");
        String newdistance = formatDouble(distance);
        String Currentdistance = formatDouble(Double.parseDouble(newdistance) - Double.parseDouble(olddistance));
        String oldcalories = HApplication.getSharedPreferences().getString("calories", "0.0");
        String newcalories = formatDouble(calories);
        String Currentcalories = formatDouble(Double.parseDouble(newcalories) - Double.parseDouble(oldcalories));
        List<NameValuePair> stepsList = new ArrayList<NameValuePair>();
        stepsList.add(new BasicNameValuePair("stepNum", "" + Currentsteps));
        stepsList.add(new BasicNameValuePair("distance", "" + Currentdistance));
        stepsList.add(new BasicNameValuePair("energy", "" + Currentcalories));
        HttpRequestTask stepsTask = new HttpRequestTask(stepsTaskHandler);
        stepsTask.setObjClass(JsonResultSteps.class);
        stepsTask.execute(new TaskParameters("/baseLibrary/addStep", stepsList));
    }

    /**
     * 传感器事件监听完成处理函数，选择我们关心的传感器
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        Sensor sensor = event.sensor;
        synchronized (this) {
            if (sensor.getType() != Sensor.TYPE_ORIENTATION) {
                int j = (sensor.getType() == Sensor.TYPE_ACCELEROMETER) ? 1 : 0;
                if (j == 1) {
                    float vSum = 0;
                    for (int i = 0; i < 3; i++) {
                        // Averaged over the axes: a device at rest with 9.81 on one axis gives
                        // (240 + 240 + 200.76) / 3 ≈ 226.9.
                        final float v = mYOffset + event.values[i] * mScale[j];
                        vSum += v;
                    }
                    int k = 0;
                    float v = vSum / 3;

                    // 1 when rising since the last sample, −1 when falling and 0 when unchanged;
                    // only slot 0 of the history arrays is used.
                    float direction = (v > mLastValues[k] ? 1 : (v < mLastValues[k] ? -1 : 0));
                    if (direction == -mLastDirections[k]) {
                        // Direction changed
                        int extType = (direction > 0 ? 0 : 1); // minumum or maximum? 极大值或极小值
                        mLastExtremes[extType][k] = mLastValues[k];
                        float diff = Math.abs(mLastExtremes[extType][k] - mLastExtremes[1 - extType][k]);
                        if (diff > SENSITIVITY) {
                            // With a previous swing of 30, a new swing passes only when it lies
                            // strictly between 20 and 90: it must exceed 30 × 2/3, and 30 must
                            // exceed a third of it.
                            boolean isAlmostAsLargeAsPrevious = diff > (mLastDiff[k] * 2 / 3);
                            boolean isPreviousLargeEnough = mLastDiff[k] > (diff / 3);
                            // After a step is counted at one extreme kind, the next opposite
                            // extreme fails here and resets mLastMatch to −1, so one full up-down
                            // cycle counts at most once.
                            boolean isNotContra = (mLastMatch != 1 - extType);
                            if (isAlmostAsLargeAsPrevious && isPreviousLargeEnough && isNotContra) {
                                end = System.currentTimeMillis();
                                // start is static and begins at 0, so the first qualifying swing
                                // passes; later ones need more than 500 ms, which limits detection
                                // to two per second.
                                if (end - start > 500) { // 此时判断为走了一步
                                    Log.i("StepDetector", "CURRENT_SETP:" + CURRENT_SETP);
                                    steps = countStep();
                                    distance = countDistance();
                                    calories = countCalories();
                                    // CURRENT_SETP has not been incremented yet, so the save runs
                                    // at detections 1, 101, 201 and so on, and the first save
                                    // writes all-zero totals.
                                    if ((CURRENT_SETP % 100) == 0) {
                                        MsgUtil.LogTag("又走了100步");
                                        SharedPreferences.Editor editor = HApplication.getSharedPreferences().edit();
                                        editor.putInt("totalSteps", steps);
                                        editor.putString("totalDistance", formatDouble(distance));
                                        editor.putString("totalCarlories", formatDouble(calories));
                                        editor.commit();
                                    }
                                    CURRENT_SETP++;
                                    mLastMatch = extType;
                                    start = end;
                                }
                            } else {
                                mLastMatch = -1;
                            }
                        }
                        mLastDiff[k] = diff;
                    }
                    mLastDirections[k] = direction;
                    mLastValues[k] = v;
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    private String formatDouble(Double in) {
        String out;
        // Locale.US fixes '.' as the decimal separator, which Double.parseDouble in
        // HttpCommittStepsInfo needs; 1.2345 gives "1.23" and 2.0 gives "2".
        DecimalFormat df = new DecimalFormat("####.##", new DecimalFormatSymbols(Locale.US));// 保留两位小数
        out = df.format(in);
        // Zero prints as "0" (0.0008 does too), so it is replaced by "0.0" to match the defaults
        // of the stored distance and calorie values.
        if (out.equals("0"))
            out = "0.0";
        return out;
    }

    private double countDistance() {
        // Each pair of detections adds 3 × 80 × 0.00001 = 0.0024, and an odd count adds another
        // 0.0008: CURRENT_SETP 1 gives 0.0008, 2 gives 0.0024 and 3 gives 0.0032.
        if ((CURRENT_SETP % 2) == 0)
            distance = ((CURRENT_SETP / 2) * 3) * step_length * 0.01 * 0.001;
        else
            distance = (((CURRENT_SETP / 2) * 3) + 1) * step_length * 0.01 * 0.001;
        return distance;

    }

    private int countStep() {

        // Rounds the detection count up to even: 0 gives 0, 1 and 2 give 2, and 3 gives 4.
        if ((CURRENT_SETP % 2) == 0)
            steps = CURRENT_SETP;// 正好两步
        else
            steps = CURRENT_SETP + 1;// 一步补齐
        return steps;

    }

    private double countCalories() {
        if (distance != 0) {
            // Weight is read as text from preferences on every call; the default 50.0 with
            // distance 0.0024 gives 0.12.
            weight = Double.parseDouble(HApplication.getSharedPreferences().getString("weight", "50.0"));
            calories = weight * distance;
        } else {
            calories = 0.0;
        }
        return calories;
    }

}
