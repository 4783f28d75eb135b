/*
 * Connects to a BLE wristband through BleService, requests one data packet at a time and hands the
 * decoded readings to a single listener as display strings. A shared instance holds the binding,
 * the chosen GATT service and its fff4 and fff1 characteristics. connect() either binds the
 * service or rescans; a scan fills a device dialog, or, when an address has been saved, selects
 * the matching device directly. Selecting a device discovers fff0, enables notifications on fff4
 * and saves the address, after which getData() writes a fixed request to fff1 and the reply
 * arriving on fff4 is decoded. Toasts and listener calls are posted through a Handler, which runs
 * them on the thread that created the instance.
 */
package com.dorvinor.health.android.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.widget.Toast;

import com.junkchen.blelib.BleService;
import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.dialog.BluetoothDialog;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.UUID;

/**
 * The BLE calls need API 18, and connect() checks both the version and the BLE feature at run time
 * before it binds.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class HesvitUtil implements BluetoothDialog.OnBluetoothSelectListener {

    /**
     * Non-null only while bound, that is, from onServiceConnected until disConnect or
     * onServiceDisconnected.
     */
    private BleService mBleService;
    private boolean mIsBind;
    /**
     * Set only by a service discovery that found fff0, and reset to null when the link drops;
     * getData() treats a non-null value as meaning the band is connected.
     */
    private BluetoothGattService service;
    /**
     * fff4 delivers the band's notifications, while fff1 receives the request written by
     * getData().
     */
    private BluetoothGattCharacteristic fff4;
    private BluetoothGattCharacteristic fff1;
    /**
     * Reloaded on each connect(); a null value means no device has been saved yet, so scan results
     * go to the dialog.
     */
    private String address;
    private byte[] showData;
    /**
     * US symbols make the decimal separator '.', which Double.parseDouble needs when the formatted
     * distance is read back.
     */
    private DecimalFormat decimalFormat = new DecimalFormat(".#", new DecimalFormatSymbols(Locale.US));
    /**
     * Handler() binds to the Looper of the thread that builds the instance, so getInstance() must
     * first be called on a thread that has one, such as the main thread.
     */
    private Handler handler = new Handler();
    private Activity activity;
    private OnGetDataListener onGetDataListener;
    private static HesvitUtil instance;

    /**
     * Creates the single instance lazily on the first call and returns that same instance from
     * then on.
     */
    public static HesvitUtil getInstance() {
        if (instance == null) {
            instance = new HesvitUtil();
        }
        return instance;
    }

    public void connect(Activity activity) {
        // Re-read on every call, so a device saved by onSelect is picked up by the next connect.
        address = HApplication.getSharedPreferences().getString("braceletDevice", null);
        // A dialog belongs to the activity that built it, so it is dropped when connect() is
        // called from a different activity.
        if (this.activity != activity) {
            bluetoothDialog = null;
        }
        this.activity = activity;
        if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.JELLY_BEAN_MR2
                && activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            // When already bound, any running scan is stopped before scan() starts a new one and
            // shows the dialog again.
            if (mIsBind) {
                if (mBleService.isScanning()) {
                    mBleService.scanLeDevice(false);
                }
                scan();
            } else {
                Intent intent = new Intent(activity, BleService.class);
                // The service is bound through the application context, so the binding is not tied
                // to the activity; disConnect() unbinds through the same context.
                activity.getApplicationContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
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
            // If initialize fails, only a toast is shown, and the service stays bound without
            // scanning.
            if (!mBleService.initialize()) {
                Toast.makeText(HApplication.getInstance(), "手机不支持蓝牙", Toast.LENGTH_SHORT).show();
            } else {
                if (mBleService.enableBluetooth(true)) {
                    scan();
                    mBleService.setOnLeScanListener(new BleService.OnLeScanListener() {
                        @Override
                        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                            // Without a saved address, every scan result is added to the dialog;
                            // with one, the matching device is selected directly, and onSelect
                            // stops the scan.
                            if (address == null) {
                                bluetoothDialog.addBluetooth(device);
                            } else {
                                if (address.equals(device.getAddress())) {
                                    onSelect(device);
                                }
                            }
                        }
                    });
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clears the binding state; the dialog is left in place and is reused by the next
            // scan().
            mBleService = null;
            mIsBind = false;
        }
    };

    private BluetoothDialog bluetoothDialog;

    /**
     * The dialog is built once per binding and activity and emptied on each scan. disConnect or a
     * connect from another activity drops it, so one is built for the current activity.
     */
    private void scan() {
        // Scanning starts before the dialog is shown, and any results that arrive go into the
        // cleared list.
        mBleService.scanLeDevice(true);
        if (bluetoothDialog == null) {
            bluetoothDialog = new BluetoothDialog(activity);
            bluetoothDialog.setOnBluetoothSelectListener(this);
        }
        bluetoothDialog.clearBluetooth();
        bluetoothDialog.show();
    }

    /**
     * Does nothing unless bound, and unbinds through the application context used for binding.
     */
    public void disConnect() {
        if (mIsBind) {
            mBleService.disconnect();
            activity.getApplicationContext().unbindService(serviceConnection);
            mBleService = null;
            service = null;
            mIsBind = false;
            // The dialog is dropped so that the next binding builds a new one for the current
            // activity.
            bluetoothDialog = null;
        }
    }

    /**
     * Ends any current GATT link and stops scanning before connecting, and saves the address once
     * fff0, fff4 and fff1 are found, so the next connect() selects this device directly.
     */
    @Override
    public void onSelect(final BluetoothDevice device) {
        // This local variable shadows the field; it is the selected device's address, and it is
        // the value later saved to preferences.
        final String address = device.getAddress();
        mBleService.disconnect();
        mBleService.scanLeDevice(false);
        mBleService.connect(address);
        mBleService.setOnConnectListener(new BleService.OnConnectListener() {
            @Override
            public void onConnect(BluetoothGatt gatt, int status, int newState) {
                // 0 and 2 are BluetoothProfile.STATE_DISCONNECTED and STATE_CONNECTED; other
                // states are ignored. Clearing service here makes getData() reconnect instead of
                // writing.
                if (newState == 0) {
                    service = null;
                    hanlerToast("蓝牙已断开");
                } else if (newState == 2) {
                    hanlerToast("蓝牙已连接");
                }
            }
        });
        mBleService.setOnServicesDiscoveredListener(new BleService.OnServicesDiscoveredListener() {
            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                // Without the fff0 service, or either of its characteristics, the link is treated
                // as the wrong device and closed.
                service = gatt.getService(UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"));
            if (service == null) {
                connectFailed();
            } else {
                fff4 = service.getCharacteristic(UUID.fromString("0000fff4-0000-1000-8000-00805f9b34fb"));
                fff1 = service.getCharacteristic(UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb"));
                if (fff4 == null || fff1 == null) {
                    connectFailed();
                } else {
                    mBleService.setOnDataAvailableListener(new BleService.OnDataAvailableListener() {
                        @Override
                        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                        }

                        @Override
                        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                            // Only notifications from fff4 are decoded, and only when the hex
                            // string contains the marker; every other packet is ignored.
                            if ("0000fff4-0000-1000-8000-00805f9b34fb".equals(characteristic.getUuid().toString())) {
                                String s = bytesToHexString(characteristic.getValue());
                                if (s.contains("aa5510d1b7")) {
                                    // multi-byte values are little-endian, so the bytes are reversed before parsing
                                    final int steps = Integer.parseInt(bytesToHexString(new byte[]{characteristic.getValue()[8], characteristic.getValue()[7], characteristic.getValue()[6], characteristic.getValue()[5]}), 16);
                                    // For example, bytes 5 to 8 of 10 27 00 00 become "00002710",
                                    // which is 10000 steps.
                                    if (onGetDataListener != null) {
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                onGetDataListener.setSteps(steps + "");
                                                // For example, 10000 steps gives 8.0, and 625 steps
                                                // gives 0.5; the ".#" pattern formats 0.5 as ".5",
                                                // and parsing it back turns that into "0.5".
                                                onGetDataListener.setDistance(Double.parseDouble(decimalFormat.format(steps / 1250d)) + "");
                                            }
                                        });
                                    }
                                    // Bytes 9 and 10 form a little-endian value: 2C 01 becomes
                                    // "012c", which is 300.
                                    final int kall = Integer.parseInt(bytesToHexString(new byte[]{characteristic.getValue()[10], characteristic.getValue()[9]}), 16);
                                    if (onGetDataListener != null) {
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                onGetDataListener.setKall(kall + "");
                                            }
                                        });
                                    }
                                    // Byte 11 holds tenths, so 0x4B = 75 is shown as 7.5 followed
                                    // by the hours unit.
                                    final int sleep = Integer.parseInt(bytesToHexString(new byte[]{characteristic.getValue()[11]}), 16);
                                    if (onGetDataListener != null) {
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                onGetDataListener.setSleep(sleep / 10.0 + "小时");
                                            }
                                        });
                                    }
                                    // Byte 12 is passed on unscaled, as a value from 0 to 255.
                                    final int xinlv = Integer.parseInt(bytesToHexString(new byte[]{characteristic.getValue()[12]}), 16);
                                    if (onGetDataListener != null) {
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                onGetDataListener.setXinlv(xinlv + "");
                                            }
                                        });
                                    }
                                    // Bytes 13 and 14 form a little-endian value in tenths: 6B 01
                                    // gives 0x016B = 363, shown as "36.3℃".
                                    final int sbpwd = Integer.parseInt(bytesToHexString(new byte[]{characteristic.getValue()[14], characteristic.getValue()[13]}), 16);
                                    if (onGetDataListener != null) {
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                onGetDataListener.setSbpwd(sbpwd / 10.0 + "℃");
                                            }
                                        });
                                    }
                                    // Bytes 15 and 16 are single unscaled bytes, shown with "%"
                                    // and "℃" appended.
                                    final int wansd = Integer.parseInt(bytesToHexString(new byte[]{characteristic.getValue()[15]}), 16);
                                    if (onGetDataListener != null) {
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                onGetDataListener.setWansd(wansd + "%");
                                            }
                                        });
                                    }
                                    final int wanwd = Integer.parseInt(bytesToHexString(new byte[]{characteristic.getValue()[16]}), 16);
                                    if (onGetDataListener != null) {
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                onGetDataListener.setWanwd(wanwd + "℃");
                                            }
                                        });
                                    }
                                    // Bytes 17 and 18 form a little-endian value in tenths: 8E 27
                                    // gives 0x278E = 10126, shown as "1012.6mbar".
                                    final int qiya = Integer.parseInt(bytesToHexString(new byte[]{characteristic.getValue()[18], characteristic.getValue()[17]}), 16);
                                    if (onGetDataListener != null) {
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                onGetDataListener.setQiya(qiya / 10.0 + "mbar");
                                            }
                                        });
                                    }
                                }
                            }
                        }
                    });
                    // Notifications are enabled before any request is sent, so the reply to the
                    // first getData() arrives through the listener set above.
                    mBleService.setCharacteristicNotification(fff4, true);
                    // commit() writes synchronously, so the address is stored before the first request.
                    HApplication.getSharedPreferences().edit().putString("braceletDevice", address).commit();
                    // The first request is sent 500 ms after setup, and it passes whatever
                    // activity the field holds at that moment.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getData(activity);
                        }
                    }, 500);
                }
            }
            }
        });
    }

    /**
     * Called when fff0 or its characteristics are missing; the toast and the disconnect both run
     * on the handler's thread.
     */
    private void connectFailed() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(HApplication.getInstance(), "连接失败，请选择正确的手环", Toast.LENGTH_SHORT).show();
                mBleService.disconnect();
            }
        });
    }

    /**
     * Lets BLE callbacks show a toast by posting it to the handler's thread.
     */
    private void hanlerToast(final String s) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(HApplication.getInstance(), s, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The activity argument is used only to reconnect when no service has been discovered yet.
     */
    public void getData(Activity activity) {
        if (mBleService != null && service != null) {
            hanlerToast("正在获取最新数据");
            if (showData == null) {
                // Built on first use, then reused unchanged for every request.
                showData = new byte[]{(byte) 0x55, (byte) 0xAA, (byte) 0x02, (byte) 0x09, (byte) 0xb7, (byte) 0xc2};
            }
            mBleService.writeCharacteristic(fff1, showData);
        } else {
            hanlerToast("请先连接手环");
            connect(activity);
        }
    }

    /**
     * Converts bytes to two lowercase hex digits each, so {0x0A, (byte) 0xFF} becomes "0aff".
     * Masking with 0xFF stops negative bytes from sign-extending into "ffffffff", and the method
     * returns null for null or empty input.
     */
    private String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    /**
     * Only one listener is kept, and each call replaces the previous one; with null, decoded
     * values are no longer posted.
     */
    public void setOnGetDataListener(OnGetDataListener onGetDataListener) {
        this.onGetDataListener = onGetDataListener;
    }

    /**
     * Each value arrives already formatted, some with a unit appended. A decoded packet produces
     * nine calls in declaration order, with setSteps and setDistance together in one posted task.
     */
    public interface OnGetDataListener {
        void setSteps(String steps);

        void setDistance(String distance);

        void setKall(String kall);

        void setSleep(String sleep);

        void setXinlv(String xinlv);

        void setSbpwd(String sbpwd);

        void setWansd(String wansd);

        void setWanwd(String wanwd);

        void setQiya(String qiya);
    }
}
