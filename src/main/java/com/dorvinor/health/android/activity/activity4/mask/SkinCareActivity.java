/*
 * Runs a timed skin-care session on a Bluetooth device: a start dialog waits for the bound service
 * to connect, then a 12-minute countdown drives the on-screen timer, the stage highlights and the
 * marquees. Bluetooth callbacks arrive through the helper listener and are moved onto the UI
 * thread. mHandler serialises reconnect attempts and a 10-second connection timeout. A server
 * record id is created when the session starts and kept in shared preferences, so later status
 * reports and strength uploads can refer to it. isStart and isFinish together decide whether a
 * disconnect triggers a reconnect.
 */
package com.dorvinor.health.android.activity.activity4.mask;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.eldarix.bluetooth.IBluetoothService;
import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.activity4.YanzhiReportActivity;
import com.dorvinor.health.android.entity.bean.SkinCareStartBean;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.view.custom.CircularProgressBar;
import com.dorvinor.health.android.view.custom.MarqueeLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SkinCareActivity extends AppCompatActivity implements
        BluetoothServiceHelper.BluetoothServiceHelperListener, View.OnClickListener {

    /**
     * Circular countdown display; its progress is set to elapsed seconds, measured as its max
     * minus the seconds remaining.
     */
    private CircularProgressBar time_progress;

    private IBluetoothService mBluetoothService;
    private String mDeviceName;
    private ProgressDialog progressDialog;
    /**
     * Raw strength sent to the device, kept at 8 units per displayed level, so level 3 is 24.
     */
    private int mCurrentStrength = 0;
    private ProgressBar progressBar;

    private CountDownTimer timer;
    /**
     * True when the launching intent set the "YanzhiActivity" extra; only then does a connection
     * timeout clear the saved mask device and return to MaskActivity.
     */
    private boolean directScanning;

    /**
     * isStart marks a running session; isFinish is set once the countdown ends or the screen is
     * destroyed, so a disconnect caused by the activity itself does not trigger a reconnect.
     */
    private boolean isStart = false;
    private boolean isFinish = false;

    /**
     * Set after binding or a disconnect so that the next work-status report resumes the countdown
     * from the device's own elapsed time; that report clears it again.
     */
    private boolean checkConnect = false;
    private AlertDialog dialog;
    private TextView tv_start, tv_current_strength, tv_jh, tv_suh, tv_input;
    private final int RECONNECT_DEVICE_MSG = 1;
    private final int CLEAR_WINDOW_MSG = 2;
    private final int CONNECT_TIME_OUT = 3;

    private MarqueeLayout marqueeLayout_1, marqueeLayout_2;

    /**
     * 12 minutes in milliseconds, i.e. 720000, the full session length.
     */
    private int mTotalTime = 12 * 60 * 1000;
    /**
     * Stage lengths in minutes, 4 each, summing to the 12-minute total; onTick compares remaining
     * time against the last two stages.
     */
    private int mPeriodTime[] = {3 + 1, 3 + 1, 3 + 1};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on, because the countdown runs as long as the activity is alive.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_skin_care);
        mDeviceName = getIntent().getStringExtra("deviceName");
        directScanning = getIntent().getBooleanExtra("YanzhiActivity", false);
        time_progress = (CircularProgressBar) findViewById(R.id.time_progress);
        tv_current_strength = (TextView) findViewById(R.id.tv_current_strength);
        findViewById(R.id.iv_add).setOnClickListener(this);
        findViewById(R.id.iv_reduce).setOnClickListener(this);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_jh = (TextView) findViewById(R.id.tv_jh);
        tv_input = (TextView) findViewById(R.id.tv_input);
        tv_suh = (TextView) findViewById(R.id.tv_suh);

        marqueeLayout_1 = (MarqueeLayout) findViewById(R.id.marqueeLayout_1);
        marqueeLayout_2 = (MarqueeLayout) findViewById(R.id.marqueeLayout_2);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        // Binding is asynchronous; the service reference is null until onBindSuccess, and the
        // start dialog shown next is the only way into the session.
        BluetoothServiceHelper.getBluetoothService(this);

        dialog();
        // The first stage label starts highlighted; onTick moves the highlight at the 8-minute and
        // 4-minute marks.
        tv_jh.setTextColor(Color.parseColor("#28d5bc"));
        tv_suh.setTextColor(Color.parseColor("#666666"));
        tv_input.setTextColor(Color.parseColor("#666666"));
    }

    /**
     * Builds the blocking start dialog: back finishes the activity, cancelling it finishes too,
     * and start begins the session unless the button still shows the connecting text.
     */
    private void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window window = dialog.getWindow();
        // The content view is set after show(), once the dialog window exists, so the custom
        // layout replaces the default one.
        window.setContentView(R.layout.dialog_yanzhi);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        tv_start = (TextView) window.findViewById(R.id.tv_start);
        tv_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tv_start.getText().toString().equals("正在连接...")) {
                    MsgUtil.ToastShort("正在连接设备，请稍后");
                } else {
                    startContent();
                    dialog.dismiss();
                }

            }
        });
        // Touching outside is disabled above, so this fires only on the back key.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
    }

    @Override
    public void onBindSuccess(IBluetoothService bluetoothService) {
        // An existing connection is dropped first, so each bind starts from a clean connect to the
        // device named in the intent.
        this.mBluetoothService = bluetoothService;
        try {
            mBluetoothService.disconnectDevice();
            showDialog();
            checkConnect = true;
            // Arms the 10-second timeout before connecting; onConnected removes it, otherwise the
            // handler ends the screen.
            mHandler.sendEmptyMessageDelayed(CONNECT_TIME_OUT, 10000);
            mBluetoothService.connectDevice(mDeviceName);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBindError() {
        Log.e("tag2", "绑定错误");
    }

    @Override
    public void onSearchResult(List<String> discoveredDeviceList) {

    }

    @Override
    public void onConnected() {
        // Cancels the timeout armed by onBindSuccess or by a reconnect.
        mHandler.removeMessages(CONNECT_TIME_OUT);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // The text set here is the one the start button checks to refuse starting; a
                // work-status report with state 0 sets the start label instead.
                if (dialog.isShowing()) {
                    tv_start.setText("正在连接...");
                }

            }
        });
    }

    @Override
    public void onDisconnected() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reconnects only during a running session that has not finished; disconnects from
                // onFinish or onDestroy are ignored because isFinish is already set.
                if (isStart&&!isFinish) {
                    checkConnect = true;
                    mHandler.sendEmptyMessage(RECONNECT_DEVICE_MSG);
                    showDialog();
                }
            }
        });

    }


    @Override
    public void onDeviceStart() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isStart) {
                    isStart = true;
                }
                updateUI(mTotalTime, 0);
                Log.e("tag2", "设备开始启动了，值=" + isStart);
            }
        });
    }

    @Override
    public void onWorkStatus(final int state, final int time, final int strength) {
        Log.e("tag2", "用于获取设备运行信息");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (checkConnect) {
                    // Resumes only a running device, e.g. time 120 gives 720000 - 120000 = 600000
                    // ms, a 10-minute countdown, and closes the start dialog.
                    if (state != 0) {
                        isStart = true;
                        updateUI(mTotalTime - (time * 1000), strength);
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }

                }
                // An idle device stops any countdown, re-enables starting and clears the saved
                // record id.
                if (state == 0) {
                    if (dialog.isShowing()) {
                        tv_start.setText("开启护肤之旅");
                    }

                    isStart = false;
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    HApplication.getSharedPreferences().edit().putString("SkinCareActivity", "").commit();
                    Log.e("tag2", "清除了设备id");
                }
                // In the first 3 seconds strength is forced back to 0 on both the device and the
                // display, and the method returns before the record id is reloaded; if the adjust
                // call throws, the reported strength is applied below instead.
                if (time < 3) {
                    try {
                        mCurrentStrength = 0;
                        progressBar.setProgress(0);
                        tv_current_strength.setText(progressBar.getProgress() + "");
                        mBluetoothService.adjustStrength(mCurrentStrength);
                        checkConnect = false;
                        return;
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                mCurrentStrength = strength;
                // Raw strength maps to display level by integer division, e.g. 40 becomes level 5,
                // and 7 becomes 0.
                progressBar.setProgress(strength / 8);
                tv_current_strength.setText(progressBar.getProgress() + "");
                checkConnect = false;
                // Reloads the record id stored by the start request, so strength uploads work
                // after a reconnect within the same session.
                deviceId = HApplication.getSharedPreferences().getString("SkinCareActivity", "");
                Log.e("tag2", "获取了设备id=" + deviceId);
            }
        });
    }


    private void showDialog() {
    }

    /**
     * Replaces any running timer with one counting down from leftTime in 1-second ticks; strength
     * is captured once and used for the uploads below.
     */
    private void updateUI(final long leftTime, final int strength) {
        time_progress.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new CountDownTimer(leftTime, 1000) {
            @Override
            public void onTick(long l) {
                // With stages of 4 minutes this window is 479000 to 479999 ms, the tick around 8
                // minutes left, when the highlight moves to the middle stage.
                if (l >= (mPeriodTime[1] + mPeriodTime[2]) * 60 * 1000-1000 && l < (mPeriodTime[1] + mPeriodTime[2]) * 60 * 1000) {
                    tv_jh.setTextColor(Color.parseColor("#666666"));
                    tv_suh.setTextColor(Color.parseColor("#666666"));
                    tv_input.setTextColor(Color.parseColor("#28d5bc"));
                }
                // The tick around 4 minutes left, 239000 to 239999 ms, moves the highlight to the
                // last stage.
                if (l >=  mPeriodTime[2] * 60 * 1000-1000 && l < mPeriodTime[2] * 60 * 1000) {
                    tv_jh.setTextColor(Color.parseColor("#666666"));
                    tv_suh.setTextColor(Color.parseColor("#28d5bc"));
                    tv_input.setTextColor(Color.parseColor("#666666"));
                }
                // Splits the remaining time, e.g. 421500 ms gives minute 7 and second 1, shown as
                // 07:01.
                long minute = l % (60 * 60 * 1000) / (60 * 1000);
                long second = (l % (60 * 1000)) / 1000;
                time_progress.setText(String.format("%02d", minute) + ":" + String.format("%02d", second));
                time_progress.setProgress((int) (time_progress.getMax() - ((minute * 60) + second)));
                // The first marquee runs while 6 or more minutes remain; after that the second one
                // takes over.
                if (minute >= 6) {
                    marqueeLayout_1.startMarquee();
                } else {
                    marqueeLayout_1.endMarquee();
                    marqueeLayout_2.startMarquee();
                }

                // Fires on the single tick at 11:00 remaining, one minute into a full session; a
                // countdown resumed with less left never reaches it.
                if (minute == 11 && second == 0) {
                    Log.e("tag", "强度=" + strength);
                    submitStrength(strength + "");
                }
            }

            @Override
            public void onFinish() {
                isStart = false;
                time_progress.setText("0:0");
                time_progress.setProgress(time_progress.getMax());
                // Set before disconnecting so the resulting onDisconnected call does not start a
                // reconnect.
                isFinish = true;
                marqueeLayout_1.endMarquee();
                marqueeLayout_2.endMarquee();
                Log.e("tag2", "结束了");
                try {
                    mBluetoothService.disconnectDevice();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                // Uploads the final level, then opens the report screen and closes this one.
                submitStrength(strength + "");
                startActivity(new Intent(SkinCareActivity.this, YanzhiReportActivity.class));
                finish();
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_reduce:
                reduceGears();
                break;
            case R.id.iv_add:
                addGears();
                break;
        }
    }

    //开启设备
    private void startContent() {
        // A failed connection check counts as not connected and schedules a reconnect instead of
        // starting.
        boolean connect = false;
        try {
            connect = mBluetoothService.isDeviceConnected();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if (!connect) {
            mHandler.sendEmptyMessage(RECONNECT_DEVICE_MSG);
            Log.e("tag2", "没有连接");
            MsgUtil.ToastShort("连接失败");
        } else {
            try {
                mBluetoothService.controlDevice(true);
                // Only the device's start command is sent here; the countdown begins when the
                // device reports onDeviceStart or a running work status.
                isStart = true;
                time_progress.setVisibility(View.VISIBLE);
                Log.e("tag2", "控制设备了");
                // Creates the server record whose id later strength uploads need.
                submitStart();
            } catch (RemoteException e) {
                e.printStackTrace();
                Log.e("tag2", "控制设备出错");
                MsgUtil.ToastShort("绑定设备出错,请重试");
                finish();
            }
        }
    }

    //增加档位
    private void addGears() {
        try {
            if (!mBluetoothService.isDeviceConnected()) {
                mHandler.sendEmptyMessage(RECONNECT_DEVICE_MSG);
            } else if (!isStart) {
                Log.e("tag2", "没有开始");
            } else {
                // Levels run from 0 to 10, each adding 8 raw units, so the ceiling is 80.
                if (progressBar.getProgress() < 10) {
                    mCurrentStrength += 8;
                    progressBar.setProgress(progressBar.getProgress() + 1);
                    tv_current_strength.setText(progressBar.getProgress() + "");
                } else {
                    Toast.makeText(this, "当前级数已达上限", Toast.LENGTH_SHORT).show();
                }
                // Sent even when the cap blocked the increase, re-applying the current strength.
                mBluetoothService.adjustStrength(mCurrentStrength);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    //减少档位
    private void reduceGears() {
        try {
            if (!mBluetoothService.isDeviceConnected()) {
                mHandler.sendEmptyMessage(RECONNECT_DEVICE_MSG);
            } else if (isStart) {
                // Unlike addGears, nothing is sent to the device when already at level 0.
                if (progressBar.getProgress() > 0) {
                    mCurrentStrength -= 8;
                    progressBar.setProgress(progressBar.getProgress() - 1);
                    tv_current_strength.setText(progressBar.getProgress() + "");
                    mBluetoothService.adjustStrength(mCurrentStrength);
                } else {
                    Toast.makeText(this, "当前级数已达下限", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Created on the main thread, so handleMessage and its UI calls run there.
     */
    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == RECONNECT_DEVICE_MSG) {
                // Drops queued duplicates so repeated disconnects or button presses lead to one
                // reconnect attempt.
                mHandler.removeMessages(RECONNECT_DEVICE_MSG);
                try {
                    String deviceName = mBluetoothService.getConnectBleDevice();
                    // An empty last-device name skips the attempt, and no timeout is armed.
                    if (!TextUtils.isEmpty(deviceName)) {
                        if (progressDialog != null && !progressDialog.isShowing()) {
                            showDialog();
                        }
                        mHandler.sendEmptyMessageDelayed(CONNECT_TIME_OUT, 10000);
                        mBluetoothService.connectDevice(mBluetoothService.getConnectBleDevice());
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else if (msg.what == CLEAR_WINDOW_MSG) {
            } else if (msg.what == CONNECT_TIME_OUT) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                MsgUtil.ToastShort("连接失败");
                // Clearing the saved mask device name before returning to MaskActivity makes the
                // user pick a device again.
                if (directScanning) {
                    HApplication.getSharedPreferences().edit().putString("mask_deviceName", "").commit();
                    startActivity(new Intent(SkinCareActivity.this, MaskActivity.class));
                }
                finish();
            }
        }
    };

    @Override
    public void onBackPressed() {
        // While idle, back is consumed with no action, so only the back icon or the dialog leaves;
        // during a session it asks for confirmation.
        if (isStart) {
            new AlertDialog.Builder(this).setMessage("确定结束这次护肤之旅吗?")
                    .setTitle("提示").setCancelable(false)
                    .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            finish();
                        }
                    }).setNegativeButton("取消", null).show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isStart) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Marks the session finished before disconnecting, so the disconnect callback does not
        // queue a reconnect on a dying activity.
        isStart = false;
        isFinish = true;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
        // Pending timeout or reconnect messages would otherwise run after destruction and start
        // activities or touch the service.
        mHandler.removeMessages(CONNECT_TIME_OUT);
        mHandler.removeMessages(RECONNECT_DEVICE_MSG);
        try {
            if (mBluetoothService != null)
                mBluetoothService.disconnectDevice();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Stops further Bluetooth callbacks to this destroyed instance.
        BluetoothServiceHelper.removeListener(this);
    }

    /**
     * Server record id from the start request; strength uploads are skipped while it is empty.
     */
    private String deviceId;

    private void submitStart() {
        // 处理表单参数
        List<NameValuePair> mealfoodlist = new ArrayList<NameValuePair>();
        // The device name from the intent is sent as the ETKId form field.
        mealfoodlist.add(new BasicNameValuePair("ETKId",mDeviceName));
        HttpRequestTask queryTask = new HttpRequestTask(mealfoodhandler);
        queryTask.setObjClass(SkinCareStartBean.class);
        queryTask.execute(new TaskParameters(
                "/skincare/startSkincareTest", mealfoodlist));

    }

    private HttpTaskHandler mealfoodhandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {

        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPostExecute(JsonResult result) {
            // On success the record id is kept in memory and in shared preferences under this
            // activity's key, where onWorkStatus reads it back and an idle report clears it.
            if (result.isSucess()) {
                deviceId = ((SkinCareStartBean) result).getData().getId();
                HApplication.getSharedPreferences().edit().putString("SkinCareActivity", deviceId).commit();
                Log.e("tag2", "获取了设备id");

            }
        }
    };

    //提交强度
    private void submitStrength(String intension) {
        // The level sent is mCurrentStrength divided by 8, e.g. 24 is sent as 3.
        if (!TextUtils.isEmpty(deviceId)) {
            // 处理表单参数
            List<NameValuePair> mealfoodlist = new ArrayList<NameValuePair>();
            mealfoodlist.add(new BasicNameValuePair("id", deviceId));
            mealfoodlist.add(new BasicNameValuePair("intension", mCurrentStrength/8 + ""));
            HttpRequestTask queryTask = new HttpRequestTask(strengthhandler);
            queryTask.setObjClass(JsonResult.class);
            queryTask.execute(new TaskParameters(
                    "/skincare/modifySkincarerecordIntension", mealfoodlist));
        }

    }

    private HttpTaskHandler strengthhandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {

        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPostExecute(JsonResult result) {
            // A success only logs the server message; failures are ignored.
            if (result.isSucess()) {
                Log.e("tag2", result.getMessage());

            }
        }
    };
}
