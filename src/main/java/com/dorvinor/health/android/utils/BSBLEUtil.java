/*
 * Connects to one Bluetooth LE meter and turns on notifications for one characteristic, then turns
 * each new reading into text for an OnBSDataListener. The connection starts in one of two ways: a
 * scan finds the address saved under "bsDevice", or the user picks a device from a
 * BluetoothDialog. BLEUtil drives scanning and the GATT callbacks into this object, so connection,
 * service discovery, notification setup and parsing follow each other through those callbacks.
 * isConnect, isNofication, mBluetoothGatt and the cached service carry state between the
 * callbacks, and every view update is posted to the UI thread.
 */
package com.dorvinor.health.android.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.dialog.BluetoothDialog;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

@TargetApi(18)
public class BSBLEUtil implements BLEUtil.OnDeviceFindListener, BLEUtil.OnBLEGattCallbackListener, BluetoothDialog.OnBluetoothSelectListener {

    private BLEUtil mBLEUtil = new BLEUtil();
    private boolean isConnect;
    private boolean isNofication;
    private BluetoothDialog bluetoothDialog;
    private String address;
    /**
     * Hex text of the two data bytes of the last reported reading; a notification carrying the
     * same two bytes is not reported again.
     */
    private String HiLo;
    private String bsValue;
    private OnBSDataListener onBSDataListener;
    private Activity activity;
    private BluetoothGatt mBluetoothGatt;
    public BluetoothGattCharacteristic fca1;
    public BluetoothGattService service;

    public BSBLEUtil(String address, Activity activity) {
        this.address = address;
        this.activity = activity;
        mBLEUtil.setOnDeviceFindListener(this);
        mBLEUtil.setOnBLEGattCallbackListener(this);
    }

    /**
     * With a live connection, this re-runs service discovery only when notifications were not
     * enabled, which leads back to connectSuccess. Without a connection, it reuses or creates the
     * dialog, empties its list and starts scanning.
     */
    public void connect() {
        if (isConnect) {
            if (isNofication) {
                MsgUtil.ToastShort("血糖仪已连接，请直接测量！");
            } else {
                MsgUtil.LogTag("connect   discoverServices");
                mBluetoothGatt.discoverServices();
            }
        } else {
            if (bluetoothDialog == null) {
                bluetoothDialog = new BluetoothDialog(activity);
                bluetoothDialog.setOnBluetoothSelectListener(this);
            } else {
                bluetoothDialog.clearBluetooth();
            }
            bluetoothDialog.show();
            bluetoothDialog.startScan();
            mBLEUtil.scan();
        }
    }

    /**
     * Stops scanning and requests a disconnect; closing and clearing the GATT happens later in
     * onConnectionStateChange. The listener is dropped so no reading is delivered after this call.
     */
    public void disConnect() {
        mBLEUtil.stopScan();
        if (mBluetoothGatt != null) {
            mBluetoothGatt.disconnect();
        }
        onBSDataListener = null;
    }

    @Override
    public void onDeviceFind(BluetoothDevice device) {
        // A device whose address matches the saved one is connected without user input and
        // scanning stops; every device is still listed in the dialog.
        if (address != null && address.equals(device.getAddress())) {
            mBluetoothGatt = mBLEUtil.connect(device);
            mBLEUtil.stopScan();
        }
        bluetoothDialog.addBluetooth(device);
    }

    @Override
    public void onScanOver() {
        // The dialog is told the scan finished only when no connection was started during it.
        if (mBluetoothGatt == null)
            bluetoothDialog.scanComplete();
    }

    @Override
    public void onSelect(BluetoothDevice device) {
        mBluetoothGatt = mBLEUtil.connect(device);
        if (mBluetoothGatt != null) {
            address = device.getAddress();
            // The address is saved only when BLEUtil returned a GATT, so the next scan can connect
            // to it directly.
            HApplication.getSharedPreferences().edit().putString("bsDevice", address).commit();
        }
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            // Guards against repeated connected events; the service cache is cleared so this
            // connection looks the service up again.
            if (!isConnect) {
                isConnect = true;
                service = null;
                mBluetoothGatt.discoverServices();
            }

        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            // The GATT is closed and cleared so the next connect() scans again instead of calling
            // discoverServices on a dead object.
            isConnect = false;
            gatt.close();
            mBluetoothGatt = null;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MsgUtil.ToastShort("与血糖设备断开连接！");
                }
            });
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            connectSuccess();
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MsgUtil.ToastShort("BLE find Service failed !");
                }
            });
        }
    }

    /**
     * Runs on the GATT callback thread, so every dialog and toast update is posted to the UI
     * thread.
     */
    private void connectSuccess() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bluetoothDialog.dismiss();
                MsgUtil.ToastShort("成功连接到血糖设备！");
            }
        });

        // The service is cached for the current connection and looked up only while it is null.
        if (service == null) {
            service = mBluetoothGatt.getService(UUID.fromString("0000fc00-0000-1000-8000-00805f9b34fb"));
        }
        if (service == null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MsgUtil.ToastShort("连接到错误的设备，请重新选择设备测量!");
                    HApplication.getSharedPreferences().edit().remove("bsDevice").commit();
                    address = null;
                    // disConnect clears onBSDataListener, so the listener is saved and put back to
                    // keep delivering readings after the user picks another device.
                    OnBSDataListener listener = onBSDataListener;
                    disConnect();
                    onBSDataListener = listener;
                }
            });
        } else {
            fca1 = service.getCharacteristic(UUID.fromString("0000fca1-0000-1000-8000-00805f9b34fb"));
            // isNofication records whether the local notification switch was accepted; connect()
            // uses it to choose between a toast and a new discovery.
            isNofication = mBluetoothGatt.setCharacteristicNotification(fca1, true);//设置通知
            List<BluetoothGattDescriptor> descriptors = fca1.getDescriptors();
            for (int i = 0; i < descriptors.size(); i++) {
                descriptors.get(i).setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                mBluetoothGatt.writeDescriptor(descriptors.get(i));
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MsgUtil.ToastShort("可以开始测量血糖");
                }
            });
        }
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        byte[] value = characteristic.getValue();
        // Only packets with these two marker bytes are parsed; bytes 4 and 5 hold the reading.
        if (value[3] == 0x5A && value[6] == -120) {
            byte[] HiLos = {value[4], value[5]};
            String HiLoStr = mBLEUtil.bytesToHexString(HiLos);
            if (!HiLoStr.equals(HiLo)) {
                MsgUtil.LogTag(HiLoStr);
                HiLo = HiLoStr;
                try {
                    // The two bytes' hex text is read as one number; for example, hex 006C parses
                    // as 108, and 108 / 18.0 = 6.0 formats as "6.0", with a dot because of
                    // Locale.US.
                    int hiLo = Integer.valueOf(HiLo, 16);
                    bsValue = new DecimalFormat("#.0", new DecimalFormatSymbols(Locale.US)).format(hiLo / 18.0) + "";
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (onBSDataListener != null) {
                                onBSDataListener.onBSData(bsValue);
                            }
                        }
                    });
                } catch (Exception e) {
                    // A parse or format failure is only logged; HiLo was already updated, so the
                    // same bytes will not be tried again.
                    MsgUtil.LogException(e);
                }
            }

        }
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

    }

    public interface OnBSDataListener {
        void onBSData(String value);
    }

    public void setOnBSDataListener(OnBSDataListener onBSDataListener) {
        this.onBSDataListener = onBSDataListener;
    }
}
