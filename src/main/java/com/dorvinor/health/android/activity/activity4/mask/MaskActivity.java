/*
 * Screen that searches for Bluetooth devices through BluetoothServiceHelper and lists their names.
 * Tapping a name either connects to it and waits for a work status, or opens SkinCareActivity with
 * that name, depending on a boolean intent extra. onCreate checks device support, builds the
 * views, then requests the service. onBindSuccess calls startScan, which starts the ripple and a
 * 10-second timer and asks the service to search. Results replace the list on the UI thread, and
 * scanComplete runs when the timer ends. onDestroy cancels the timer and queued messages and
 * releases the helper's listener slot.
 */
package com.dorvinor.health.android.activity.activity4.mask;

import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldarix.bluetooth.IBluetoothService;
import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.view.RippleView;

import java.util.ArrayList;
import java.util.List;

public class MaskActivity extends Activity implements BluetoothServiceHelper.BluetoothServiceHelperListener,
        View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * The inner list adapter below, not the platform Bluetooth adapter, which is held in
     * mBluetoothAdapter.
     */
    private BluetoothAdapter mAdapter;
    private ListView mListView;
    /**
     * Backs the list; every search result replaces its whole contents, and only on the UI thread.
     */
    private List<String> mData = new ArrayList<String>();
    private RippleView rippleView;
    private TextView tv_title,tv_textview,tv_text;
    private ImageView iv_back;
    /**
     * Read from the intent. When true, tapping a device connects and binds it; when false, tapping
     * opens SkinCareActivity.
     */
    private boolean bandler;
    private BluetoothManager mBluetoothManager;
    private android.bluetooth.BluetoothAdapter mBluetoothAdapter;
    private IBluetoothService mBluetoothService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bluetooth);
        // scan() only checks support and may switch Bluetooth on; the search itself starts later
        // via onBindSuccess. finish() does not end onCreate, so the setup below still runs.
        if (!scan()) {
            finish();
        }
        bandler = getIntent().getBooleanExtra("\u7ed1\u5b9a", false);
        mListView = (ListView) findViewById(R.id.mListView);
        mAdapter = new BluetoothAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        TextView tv_help_tip = (TextView) findViewById(R.id.tv_help_tip);
        tv_help_tip.setVisibility(View.GONE);
        tv_help_tip.setOnClickListener(this);
        tv_title.setText("\u8fde\u63a5\u8bbe\u5907");
        rippleView = (RippleView) findViewById(R.id.ripplrview);
        tv_textview = (TextView) findViewById(R.id.textview);
        tv_text = (TextView) findViewById(R.id.tv_text);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        // Called after all views are found, because with a cached service onBindSuccess, and then
        // startScan, runs at once and sets text and starts the ripple.
        BluetoothServiceHelper.getBluetoothService(this);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public boolean scan() {
        // Below API 18 the scan is refused. From 18 on, the BLE feature and the adapter's presence
        // are both checked.
        if (Integer.parseInt(Build.VERSION.SDK) < 18
                || !HApplication.getInstance().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            MsgUtil.ToastShort("\u60a8\u7684\u624b\u673a\u4e0d\u652f\u6301\u6b64\u529f\u80fd\uff01");
            return false;
        }
        if (mBluetoothManager == null) {
            // Manager and adapter are fetched once and then reused from the fields.
            mBluetoothManager = (BluetoothManager) HApplication.getInstance()
                    .getSystemService(Context.BLUETOOTH_SERVICE);
            mBluetoothAdapter = mBluetoothManager.getAdapter();
        }
        if (mBluetoothAdapter == null) {
            MsgUtil.ToastShort("\u60a8\u7684\u624b\u673a\u4e0d\u652f\u6301\u6b64\u529f\u80fd\uff01");
            return false;
        }
        // enable() only asks for Bluetooth to be switched on; this method returns true right away
        // without waiting for the adapter to be on.
        if (!mBluetoothAdapter.isEnabled()) {
            if (mBluetoothAdapter.enable()) {
                Toast.makeText(this, "\u6b63\u5728\u6253\u5f00\u84dd\u7259,\u8bf7\u7a0d\u540e", Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                    }
                }, 2000);
            }
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onBindSuccess(IBluetoothService mBluetoothService) {
        // Stored for startScan and onItemClick, which issue service calls through it.
        this.mBluetoothService = mBluetoothService;
        Log.e("tag2", "\u62ff\u5230\u84dd\u7259\u670d\u52a1\u5bf9\u8c61\u4e86 onBindSuccess");
        startScan();
    }

    @Override
    public void onBindError() {

    }



    @Override
    public void onSearchResult(final List<String> deviceList) {
        Log.e("tag2", "\u641c\u7d22\u5230\u4e86\u8bbe\u5907\uff0c" + deviceList.size());
        // runOnUiThread keeps the list and the adapter refresh on the UI thread, since mData is
        // the adapter's data.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mData.clear();
                mData.addAll(deviceList);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onConnected() {

    }

    @Override
    public void onDisconnected() {

    }

    @Override
    public void onDeviceStart() {

    }

    @Override
    public void onWorkStatus(final int state, int time, int i2) {
        // Outside bind mode, work status reports are ignored.
        if (bandler) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // State 0 saves deviceName under "mask_deviceName" with commit, which writes
                    // synchronously. Any other state is a failure. Both paths remove the pending
                    // timeout message so no timeout toast follows.
                    if (state == 0) {
                        //绑定成功
                        HApplication.getSharedPreferences().edit().putString("mask_deviceName", deviceName).commit();
                        MsgUtil.ToastShort("\u7ed1\u5b9a\u8bbe\u5907\u6210\u529f");
                        handler.removeMessages(0);
                    } else {
                        MsgUtil.ToastShort("\u7ed1\u5b9a\u5931\u8d25");
                        handler.removeMessages(0);
                    }
                }
            });
        }
    }

    /**
     * Runs when the countdown ends. It leaves the list as it is and shows the no-device text only
     * when mData is empty.
     */
    public void scanComplete() {
        rippleView.stop();
        tv_textview.setText("\u626b\u63cf\u5b8c\u6210");
        MsgUtil.LogTag("sze = " + mData.size());
        if (mData.size() == 0) {
            tv_text.setText("\u672a\u626b\u63cf\u5230\u8bbe\u5907");
        }
    }

    private CountDownTimer cdt;

    public void startScan() {
        tv_textview.setText("\u52aa\u529b\u8fde\u63a5\u4e2d. . .");
        tv_text.setText("\u8bf7\u4fdd\u6301\u84dd\u7259\u8bbe\u5907\u4e3a\u5f00\u542f\u72b6\u6001");
        rippleView.start();
        // Cancels any earlier timer so repeated calls never fire scanComplete twice.
        if (cdt != null) {
            cdt.cancel();
            cdt = null;
        }
        // Runs for 10,000 ms; the 1-second ticks do nothing, and onFinish calls scanComplete
        // whatever was found.
        cdt = new CountDownTimer(10 * 1000, 1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                scanComplete();
            }
        };
        cdt.start();
        if (mBluetoothService != null) {
            try {
                // Re-takes the helper's listener slot before the service calls, then disconnects
                // any current device before starting the search.
                BluetoothServiceHelper.setmListener(this);
                mBluetoothService.disconnectDevice();
                mBluetoothService.searchDevice();
                Log.e("tag2", "\u641c\u7d22\u8bbe\u5907\u4e86");
            } catch (RemoteException e) {
                // On failure the timer and ripple are stopped, so scanComplete will not run for
                // this attempt.
                e.printStackTrace();
                cdt.cancel();
                cdt = null;
                rippleView.stop();
                MsgUtil.ToastShort("\u6b63\u5728\u521d\u59cb\u5316\uff0c\u8bf7\u91cd\u8bd5");
            }
        } else {
            // With no service, only a toast appears; the timer and ripple keep going and
            // scanComplete still fires after 10 seconds.
            MsgUtil.ToastShort("\u6b63\u5728\u521d\u59cb\u5316\uff0c\u8bf7\u91cd\u8bd5");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back://退出
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view2, int position, long id) {
        // Uses the full item string, not the shortened text shown in the row.
        deviceName = parent.getItemAtPosition(position).toString();
        Log.e("tag2", "\u8bbe\u5907\u540d\uff1a" + deviceName);
        if (bandler) {//绑定
            MsgUtil.ToastShort("\u6b63\u5728\u8fde\u63a5...");
            // Queues message 0 for 10 seconds later. onWorkStatus or a failed connect removes it;
            // otherwise the handler shows the timeout toast.
            handler.sendEmptyMessageDelayed(0, 10000);
            try {
                mBluetoothService.connectDevice(deviceName);
            } catch (RemoteException e) {
                e.printStackTrace();
                MsgUtil.ToastShort("\u7ed1\u5b9a\u5931\u8d25");
                handler.removeMessages(0);
            }
        } else {
            // Outside bind mode, the chosen name goes to SkinCareActivity and this screen closes.
            Intent mIntent = new Intent(this, SkinCareActivity.class);
            mIntent.putExtra("deviceName", deviceName);
            startActivity(mIntent);
            finish();
        }
    }

    /**
     * Reacts only to message 0, the connection timeout queued in onItemClick.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                MsgUtil.ToastShort("\u8fde\u63a5\u8d85\u65f6");
            }
        }
    };

    @Override
    public void onDestroy() {
        if (cdt != null) {
            cdt.cancel();
            cdt = null;
        }
        // The null token removes every pending message and callback from this handler.
        handler.removeCallbacksAndMessages(null);
        // Clears the helper's slot only if it still holds this activity, so a newer screen's
        // listener is kept.
        BluetoothServiceHelper.removeListener(this);
        super.onDestroy();
    }

    private class BluetoothAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row on every call; convertView is not reused.
            View view = View.inflate(MaskActivity.this, R.layout.item_dialog_bluetooth, null);
            final TextView tv_item = (TextView) view.findViewById(R.id.tv_item);
            // show the last 8 characters of the device name
            tv_item.setText(mData.get(position).substring(Math.max(0, mData.get(position).length() - 8), mData.get(position).length()));
            return view;
        }
    }

    /**
     * Set on each tap and read by onWorkStatus when the bind result is saved.
     */
    private String deviceName;

}
