/*
 * Callbacks that BluetoothService uses to report to the app. The receiver extends Stub and passes
 * that object to registerBluetoothServiceListener. Unlike IBluetoothService.Stub, this Stub has no
 * asInterface, so the listener is always handed over as the object itself and never rebuilt from a
 * raw binder.
 */
package com.eldarix.bluetooth;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * What BluetoothService reports back: adapter and link states, scan results and the device's
 * replies. Written by hand in the shape of an AIDL interface, used in the app's own process.
 */
public interface IBluetoothServiceListener extends IInterface {

    void orderSendResult(String result) throws RemoteException;

    void onDeviceOperStrength(int strength) throws RemoteException;

    void onBluetoothStateChange(int state) throws RemoteException;

    void onBluetoothServiceStateChange(int state) throws RemoteException;

    void onBluetoothSearchResult(List<String> devices) throws RemoteException;

    void onBatteryStatus(int status, int battery) throws RemoteException;

    void onBalanceResult(double before, double after) throws RemoteException;

    void feedBackResult(String result) throws RemoteException;

    void checkTheSaveData(int type, long value) throws RemoteException;

    void onWorkStatus(int workStatus, int workTime, int value) throws RemoteException;

    void checkTheVersion(String version) throws RemoteException;

    void checkDeviceWorkTimeResult(int result, int time) throws RemoteException;

    void resetDeviceResult(boolean success) throws RemoteException;

    abstract class Stub extends Binder implements IBluetoothServiceListener {
        private static final String DESCRIPTOR = "com.eldarix.bluetooth.IBluetoothServiceListener";

        public Stub() {
            // Records this object under DESCRIPTOR, so queryLocalInterface on its binder returns
            // it.
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
