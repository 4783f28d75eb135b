/*
 * Runs one BLE scan at a time. scan clears the set of reported addresses, arms a ten-second timer
 * on the main looper and starts the adapter's LE scan. Each result is posted to the main thread
 * and reported once per address until stopScan or the timer ends the scan. connect opens a GATT
 * connection with the application context and forwards each GATT callback to the one
 * OnBLEGattCallbackListener set at that moment. Events that arrive while no listener is set are
 * dropped.
 */
package com.dorvinor.health.android.utils;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.dorvinor.health.android.HApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Scans for BLE meters for ten seconds and connects to one, handing the GATT events on to the
 * meter's own helper (BPBLEUtil, BSBLEUtil).
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BLEUtil {

    /**
     * 10 000 ms; scanOver fires this long after scan starts, unless stopScan cancels it first.
     */
    private static final long SCAN_PERIOD = 10 * 1000;
    /**
     * Null on a device without Bluetooth, in which case scan returns at once.
     */
    private BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    /**
     * Handler on the main looper, so the timer and every device report run on the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * True from scan until stopScan; reports already posted but still pending are dropped once it
     * turns false.
     */
    private boolean isScanning;
    /**
     * Devices already reported in this scan, so each is reported once.
     */
    private List<String> foundAddresses = new ArrayList<String>();
    private OnDeviceFindListener onDeviceFindListener;
    private OnBLEGattCallbackListener onBLEGattCallbackListener;

    public void setOnDeviceFindListener(OnDeviceFindListener onDeviceFindListener) {
        this.onDeviceFindListener = onDeviceFindListener;
    }

    public void setOnBLEGattCallbackListener(OnBLEGattCallbackListener onBLEGattCallbackListener) {
        this.onBLEGattCallbackListener = onBLEGattCallbackListener;
    }

    /**
     * Starts a scan that ends by itself after ten seconds with onScanOver, or earlier with
     * stopScan. Found devices are reported on the main thread.
     */
    public void scan() {
        if (mBluetoothAdapter == null) {
            return;
        }
        // Stopping first cancels any earlier timer and scan, so a second call restarts the ten
        // seconds instead of running two scans.
        stopScan();
        foundAddresses.clear();
        isScanning = true;
        // The timer is armed before the scan starts, so every started scan has a pending end.
        mHandler.postDelayed(scanOver, SCAN_PERIOD);
        mBluetoothAdapter.startLeScan(mLeScanCallback);
    }

    public void stopScan() {
        // Removes the pending timer even when no scan is running, so a stale onScanOver cannot
        // fire later.
        mHandler.removeCallbacks(scanOver);
        if (isScanning) {
            isScanning = false;
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
    }

    private Runnable scanOver = new Runnable() {
        @Override
        public void run() {
            // The timer path calls stopScan and then onScanOver; a manual stopScan gives no
            // onScanOver.
            stopScan();
            if (onDeviceFindListener != null) {
                onDeviceFindListener.onScanOver();
            }
        }
    };

    public BluetoothGatt connect(BluetoothDevice device) {
        // autoConnect is false, so this is a direct connection attempt, with callbacks going to
        // mGattCallback. The BluetoothGatt is not stored here; the caller keeps it.
        return device.connectGatt(HApplication.getInstance(), false, mGattCallback);
    }

    /**
     * Lower-case hex of the bytes, two characters each, e.g. {0x00, 0x78} gives "0078".
     */
    public String bytesToHexString(byte[] src) {
        StringBuilder sb = new StringBuilder();
        for (byte b : src) {
            // b & 0xff lifts the signed byte to 0-255; for example, (byte) -1 becomes 255 and
            // prints "ff" rather than a negative value.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            // The system calls onLeScan off the main thread; posting moves the check and the
            // report onto the main thread.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Dropped if the scan ended in the meantime or the address was already
                    // reported; three adverts from one meter give one onDeviceFind.
                    if (isScanning && !foundAddresses.contains(device.getAddress())) {
                        foundAddresses.add(device.getAddress());
                        if (onDeviceFindListener != null) {
                            onDeviceFindListener.onDeviceFind(device);
                        }
                    }
                }
            });
        }
    };

    /**
     * GATT events are forwarded on whatever thread Android calls them on, not posted to the main
     * thread as scan reports are.
     */
    private BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // With no listener set, the event is dropped.
            if (onBLEGattCallbackListener != null) {
                onBLEGattCallbackListener.onConnectionStateChange(gatt, status, newState);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (onBLEGattCallbackListener != null) {
                onBLEGattCallbackListener.onServicesDiscovered(gatt, status);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (onBLEGattCallbackListener != null) {
                onBLEGattCallbackListener.onCharacteristicRead(gatt, characteristic, status);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (onBLEGattCallbackListener != null) {
                onBLEGattCallbackListener.onCharacteristicWrite(gatt, characteristic, status);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            if (onBLEGattCallbackListener != null) {
                onBLEGattCallbackListener.onCharacteristicChanged(gatt, characteristic);
            }
        }
    };

    /**
     * Both methods are called on the main thread: onDeviceFind once per new address, onScanOver
     * only when the timer ends a scan.
     */
    public interface OnDeviceFindListener {
        void onDeviceFind(BluetoothDevice device);

        void onScanOver();
    }

    /**
     * Mirrors the five BluetoothGattCallback methods that mGattCallback forwards, with the same
     * arguments.
     */
    public interface OnBLEGattCallbackListener {
        void onConnectionStateChange(BluetoothGatt gatt, int status, int newState);

        void onServicesDiscovered(BluetoothGatt gatt, int status);

        void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status);

        void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status);

        void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);
    }
}
