/*
 * Remembers a Bluetooth LE device of a chosen kind without connecting to it. bind() binds to the
 * library's BleService, scanning starts once the service is up, found devices are listed in a
 * BluetoothDialog, and the picked device's address is saved to shared preferences under a key
 * chosen by the type passed to bind(). Later bind() calls reuse the bound service and just restart
 * the scan.
 */
package com.dorvinor.health.android.utils;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.widget.Toast;

import com.junkchen.blelib.BleService;
import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.dialog.BluetoothDialog;

public class BindUtil implements BluetoothDialog.OnBluetoothSelectListener {

    private Activity activity;
    private BleService mBleService;
    /**
     * Set when the service connects and cleared when it disconnects; while true, mBleService is
     * the bound instance.
     */
    private boolean mIsBind;
    private BluetoothDialog bluetoothDialog;

    public static final int BS = 1;
    public static final int BP = 2;
    public static final int BRACELET = 3;

    /**
     * One of BS, BP or BRACELET, stored by bind() and read in onSelect to choose the preference
     * key.
     */
    private int type;

    public BindUtil(Activity activity) {
        this.activity = activity;
    }

    public void bind(int type) {
        // Build.VERSION.SDK is the API level as text, so it is parsed; BLE needs level 18 and the
        // hardware feature.
        if (Integer.parseInt(android.os.Build.VERSION.SDK) >= 18 && HApplication.getInstance().getPackageManager().
                hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            this.type = type;
            if (mIsBind) {
                // A scan still running from an earlier call is stopped before scan() starts a
                // fresh one.
                if (mBleService.isScanning()) {
                    mBleService.scanLeDevice(false);
                }
                scan();
            } else {
                Intent serviceIntent = new Intent(activity, BleService.class);
                // Binding is asynchronous; the scan starts later in onServiceConnected.
                activity.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
            }
        } else {
            Toast.makeText(HApplication.getInstance(), "手机不支持BLE", Toast.LENGTH_SHORT).show();
        }
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mIsBind = true;
            mBleService = ((BleService.LocalBinder) service).getService();
            if (!mBleService.initialize()) {
                Toast.makeText(HApplication.getInstance(), "手机不支持蓝牙", Toast.LENGTH_SHORT).show();
            } else {
                // If Bluetooth cannot be enabled, no scan starts. The scan listener is set either
                // way, so a later bind() that scans on the bound service still lists devices.
                if (mBleService.enableBluetooth(true)) {
                    scan();
                }
                mBleService.setOnLeScanListener(new BleService.OnLeScanListener() {
                    @Override
                    public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
                        bluetoothDialog.addBluetooth(device);
                        MsgUtil.LogTag("==================================");
                        MsgUtil.LogTag("Name = " + device.getName());
                        MsgUtil.LogTag("Address = " + device.getAddress());
                        MsgUtil.LogTag("==================================");
                    }
                });
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mBleService = null;
            mIsBind = false;
        }
    };

    /**
     * The dialog is built once and reused; each call empties its list before showing it, so only
     * devices from this scan appear.
     */
    private void scan() {
        mBleService.scanLeDevice(true);
        if (bluetoothDialog == null) {
            bluetoothDialog = new BluetoothDialog(activity);
            bluetoothDialog.setOnBluetoothSelectListener(this);
        }
        bluetoothDialog.clearBluetooth();
        bluetoothDialog.show();
        bluetoothDialog.startScan();
    }

    @Override
    public void onSelect(BluetoothDevice device) {
        // Each type writes to its own key, so one device of each kind can be remembered at a time.
        switch (type) {
            case BS:
                HApplication.getSharedPreferences().edit().putString("bsDevice", device.getAddress()).commit();
                break;
            case BP:
                HApplication.getSharedPreferences().edit().putString("bpDevice", device.getAddress()).commit();
                break;
            case BRACELET:
                HApplication.getSharedPreferences().edit().putString("braceletDevice", device.getAddress()).commit();
                break;
        }
        MsgUtil.ToastShort("绑定设备成功！");
    }
}
