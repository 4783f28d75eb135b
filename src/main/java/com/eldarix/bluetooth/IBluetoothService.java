/*
 * Declares the commands the app sends to the mask service, plus a minimal Stub. The service
 * subclasses Stub, whose constructor records it under DESCRIPTOR. A client turns the IBinder it
 * receives when binding back into this interface with asInterface. Stub defines no onTransact, so
 * every call is a direct method call on the service object. The void queries such as getBalance or
 * checkBattery return nothing; the listener interface has result callbacks such as onBalanceResult
 * and onBatteryStatus.
 */
package com.eldarix.bluetooth;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * Commands of the BLE mask service (BluetoothService). Written by hand in the shape of an AIDL
 * interface; the binder is used in the app's own process, where asInterface returns the
 * service's Stub itself.
 */
public interface IBluetoothService extends IInterface {

    void registerBluetoothServiceListener(IBluetoothServiceListener listener) throws RemoteException;

    void unRegisterBluetoothServiceListener() throws RemoteException;

    void setWaveForm(int mode, int processTime) throws RemoteException;

    void setPulseIntervalAndWidth(int interval, int width) throws RemoteException;

    void setOutputPort(boolean state) throws RemoteException;

    void setDeviceElectric(int electric) throws RemoteException;

    void searchDevice() throws RemoteException;

    void saveData(int type, long value) throws RemoteException;

    boolean isDeviceConnected() throws RemoteException;

    void getOperStrength() throws RemoteException;

    String getConnectBleDevice() throws RemoteException;

    List<String> getBleDevices() throws RemoteException;

    void getBalance() throws RemoteException;

    void disconnectDevice() throws RemoteException;

    void controlDevice(boolean processState) throws RemoteException;

    void connectDevice(String name) throws RemoteException;

    void checkStatus() throws RemoteException;

    void checkSaveData(int type) throws RemoteException;

    void checkBattery() throws RemoteException;

    void adjustStrength(int value) throws RemoteException;

    String getConnectBleDeviceAddress() throws RemoteException;

    void checkVersion() throws RemoteException;

    void resetDevice() throws RemoteException;

    void checkDeviceWorkTime() throws RemoteException;

    abstract class Stub extends Binder implements IBluetoothService {
        private static final String DESCRIPTOR = "com.eldarix.bluetooth.IBluetoothService";

        public Stub() {
            // Records this object with DESCRIPTOR so that queryLocalInterface on this binder can
            // hand it back.
            attachInterface(this, DESCRIPTOR);
        }

        public static IBluetoothService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // queryLocalInterface returns null when no local object is attached under this
            // descriptor, as for a binder from another process. The result is then null, not a
            // proxy.
            return (IBluetoothService) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
