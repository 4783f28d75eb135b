/*
 * Wraps one GATT connection at a time. initialize fetches the adapter from the system Bluetooth
 * service, and connect opens or reuses a BluetoothGatt bound to the single mGattCallback. That
 * callback passes connect, disconnect, discovery and characteristic events to whichever of the
 * four listeners are set. Service discovery starts as soon as the link reports connected, so a
 * listener sees onConnect before onServiceDiscover. initialize must succeed before connect can;
 * while no handle is held, writes return false and notification changes do nothing.
 */
package com.eldarix.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import java.util.UUID;

/**
 * A GATT client for one BLE device at a time: connects by address, discovers the services and
 * passes connection, discovery and characteristic events to the listeners set by
 * BluetoothService.
 */
public class BluetoothLeClass {

    /**
     * The standard client characteristic configuration descriptor, written to turn
     * notifications on.
     */
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * Used both to fetch the Bluetooth system service and as the context handed to connectGatt.
     */
    private Context mContext;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * The one open GATT handle; null before the first connect and after close.
     */
    private BluetoothGatt mBluetoothGatt;
    /**
     * Address of the last device connectGatt was called for. It stays set after close, but the
     * reuse check in connect also needs a non-null handle, so a closed connection is opened
     * afresh.
     */
    private String mBluetoothDeviceAddress;
    private OnConnectListener mOnConnectListener;
    private OnDisconnectListener mOnDisconnectListener;
    private OnServiceDiscoverListener mOnServiceDiscoverListener;
    private OnDataAvailableListener mOnDataAvailableListener;

    public interface OnConnectListener {
        void onConnect(BluetoothGatt gatt);
    }

    public interface OnDisconnectListener {
        void onDisconnect(BluetoothGatt gatt);
    }

    public interface OnServiceDiscoverListener {
        void onServiceDiscover(BluetoothGatt gatt);
    }

    public interface OnDataAvailableListener {
        void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status);

        void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);

        void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);
    }

    public BluetoothLeClass(Context context) {
        mContext = context;
    }

    public void setOnConnectListener(OnConnectListener listener) {
        mOnConnectListener = listener;
    }

    public void setOnDisconnectListener(OnDisconnectListener listener) {
        mOnDisconnectListener = listener;
    }

    public void setOnServiceDiscoverListener(OnServiceDiscoverListener listener) {
        mOnServiceDiscoverListener = listener;
    }

    public void setOnDataAvailableListener(OnDataAvailableListener listener) {
        mOnDataAvailableListener = listener;
    }

    /**
     * One callback object serves every connection, and it reads the listener fields when each
     * event arrives, so a listener set later still gets the next event. A listener left null drops
     * its events.
     */
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                if (mOnConnectListener != null) {
                    mOnConnectListener.onConnect(gatt);
                }
                // Discovery is started on every connected state, including reconnects made through
                // the reuse branch of connect, so onServiceDiscover can fire again after each
                // reconnect.
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                if (mOnDisconnectListener != null) {
                    mOnDisconnectListener.onDisconnect(gatt);
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // A failed discovery is not passed on, so a caller waiting for onServiceDiscover gets
            // no call at all rather than an error.
            if (status == BluetoothGatt.GATT_SUCCESS && mOnServiceDiscoverListener != null) {
                mOnServiceDiscoverListener.onServiceDiscover(gatt);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (mOnDataAvailableListener != null) {
                mOnDataAvailableListener.onCharacteristicRead(gatt, characteristic, status);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // The status is not forwarded, so the listener is told of each completed write without
            // its result.
            if (mOnDataAvailableListener != null) {
                mOnDataAvailableListener.onCharacteristicWrite(gatt, characteristic);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            if (mOnDataAvailableListener != null) {
                mOnDataAvailableListener.onCharacteristicChanged(gatt, characteristic);
            }
        }
    };

    /**
     * Gets the Bluetooth adapter; false when the device has none.
     */
    public boolean initialize() {
        // A null system service and a null adapter both end in false, and in the second case the
        // adapter field is left null.
        BluetoothManager bluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager == null) {
            return false;
        }
        mBluetoothAdapter = bluetoothManager.getAdapter();
        return mBluetoothAdapter != null;
    }

    /**
     * Connects to the device at address, reusing the last connection when it is the same
     * device. The result arrives through the listeners; false when the connect cannot start.
     */
    public boolean connect(String address) {
        // The adapter is null until initialize succeeds, so every connect before that returns
        // false here.
        if (mBluetoothAdapter == null || address == null) {
            return false;
        }
        // Same address with a live handle: BluetoothGatt.connect reconnects the existing client
        // instead of opening a second one.
        if (address.equals(mBluetoothDeviceAddress) && mBluetoothGatt != null) {
            return mBluetoothGatt.connect();
        }
        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        if (device == null) {
            return false;
        }
        // Any handle to another device is closed first, so the class never holds more than one
        // GATT client.
        close();
        // autoConnect false asks for a direct connection attempt now.
        mBluetoothGatt = device.connectGatt(mContext, false, mGattCallback);
        // The address is recorded even when connectGatt returned null. The next connect to that
        // address finds no handle and tries connectGatt again.
        mBluetoothDeviceAddress = address;
        return mBluetoothGatt != null;
    }

    public void disconnect() {
        if (mBluetoothGatt != null) {
            mBluetoothGatt.disconnect();
        }
    }

    public void close() {
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
    }

    /**
     * The platform call only reports whether the write was started; the outcome comes later
     * through onCharacteristicWrite.
     */
    public boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        return mBluetoothGatt != null && mBluetoothGatt.writeCharacteristic(characteristic);
    }

    /**
     * Turns notifications of a characteristic on or off, locally and on the device.
     */
    public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
        if (mBluetoothGatt == null) {
            return;
        }
        // The local call only routes incoming notifications to onCharacteristicChanged. The device
        // starts or stops sending them after the descriptor write below.
        mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
        // A characteristic without the configuration descriptor gets only the local setting, and
        // the device is not told.
        if (descriptor != null) {
            descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                    : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            mBluetoothGatt.writeDescriptor(descriptor);
        }
    }
}
