package com.dorvinor.health.android.activity.activity4.mask;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.eldarix.bluetooth.BluetoothService;
import com.eldarix.bluetooth.IBluetoothService;
import com.eldarix.bluetooth.IBluetoothServiceListener;
import com.dorvinor.health.android.HApplication;

import java.util.List;

/**
 * Holds one bound IBluetoothService in static fields for all screens. Only the most recently set
 * listener receives callbacks.
 */
public class BluetoothServiceHelper {
	private static final String TAG = "BluetoothServiceHelper";
	private static IBluetoothService mBluetoothService = null;
	private static IBluetoothServiceListener mBleListener;
	private static BluetoothServiceHelperListener mListener;
	private static ServiceConnection mConnect = null;

	public interface BluetoothServiceHelperListener {
		void onBindSuccess(IBluetoothService mBluetoothService);

		void onBindError();

		void onSearchResult(List<String> deviceList);

		void onConnected();

		void onDisconnected();

		void onDeviceStart();

		void onWorkStatus(int i, int time, int i1);
	}

	/**
	 * Stores the listener before anything else, so callbacks already on their way reach the new
	 * caller. If a service is already cached, success is reported at once on the calling thread.
	 * Otherwise it is reported later from onServiceConnected.
	 */
	public static void getBluetoothService(
			BluetoothServiceHelperListener listener) {
		mListener = listener;
		// The null check and the bind run under a class-wide lock. The service field itself is
		// only filled in once onServiceConnected runs.
		synchronized (IBluetoothService.class) {
			if (mBluetoothService == null) {
				mConnect = new ServiceConnection() {
					public void onServiceConnected(ComponentName name,
							IBinder service) {
						Log.e(TAG, "onServiceConnected");
						// Cached statically so that later getBluetoothService calls report success
						// without binding again.
						mBluetoothService = IBluetoothService.Stub
								.asInterface(service);
						Log.e(TAG, "new mBluetoothService");
						mBleListener = new IBluetoothServiceListener.Stub() {

							public void orderSendResult(String arg0)
									throws RemoteException {
								Log.e(TAG, "orderSendResult arg0->" + arg0);
							}

							public void onDeviceOperStrength(int arg0)
									throws RemoteException {
								Log.e(TAG, "onDeviceOperStrength arg0->" + arg0);
							}

							public void onBluetoothStateChange(int arg0)
									throws RemoteException {
								Log.e(TAG,
										"onBluetoothStateChange ,arg0->" + arg0);
								switch (arg0) {
								case 3:
									Log.e(TAG,
											"CEtkBlueToothState.BleNotSupport");
									break;
								case 1:
									Log.e(TAG,
											"CEtkBlueToothState.BlePoweredOff");
									break;
								case 0:
									Log.e(TAG,
											"CEtkBlueToothState.BlePoweredOn");
									break;
								case 4:
									Log.e(TAG,
											"CEtkBlueToothState.BleException");
									break;
								case 2:
									Log.e(TAG,
											"CEtkBlueToothState.BleInitException");
									break;
								}

							}

							public void onBluetoothServiceStateChange(int arg0)
									throws RemoteException {
								Log.e(TAG,
										"onBluetoothServiceStateChange, arg0->"
												+ arg0);
								// Only states 1 and 2 reach the listener. Every other state is
								// only logged.
								switch (arg0) {
								case 1:
									Log.e(TAG,
											"CEtkServiceState.BleConnected");
									if (mListener != null)
										mListener.onConnected();
									break;
								case 2:
									Log.e(TAG,
											"CEtkServiceState.BleDisConnected");
									if (mListener != null)
										mListener.onDisconnected();
									break;
								case 5:
									Log.e(TAG,
											"CEtkServiceState.ServiceException");
									break;
								}
							}

							public void onBluetoothSearchResult(
									List<String> arg0) throws RemoteException {
								Log.e(TAG, "onBluetoohSearchResult");
								// A null or empty result is logged and dropped, so onSearchResult
								// never receives an empty list.
								if (arg0 != null && arg0.size() > 0) {
									if (mListener != null)
										mListener.onSearchResult(arg0);
								} else
									Log.e(TAG, "search no device");
							}

							public void onBatteryStatus(int arg0, int arg1)
									throws RemoteException {
								Log.e(TAG, "onBatteryStatus");

							}

							public void onBalanceResult(double arg0, double arg1)
									throws RemoteException {
								Log.e(TAG, "onBalanceResult");

							}

							public void feedBackResult(String arg0)
									throws RemoteException {
								Log.e(TAG, "feedBackResult arg0->" + arg0);
								// onDeviceStart fires only when the feedback string contains "06
								// FF". Null or empty feedback is ignored.
								if (!TextUtils.isEmpty(arg0)
										&& arg0.contains("06 FF")) {
									if (mListener != null) {
										mListener.onDeviceStart();
									}
								}
							}

							public void checkTheSaveData(int arg0, long arg1) throws RemoteException {
								Log.e(TAG, "checkTheSaveData");
							}

							public void onWorkStatus(int arg0, int arg1,
													 int arg2) throws RemoteException {
								Log.e(TAG, "onWorkStatus arg0->" + arg0
										+ " arg1->" + arg1 + " arg2->" + arg2);
								if (mListener != null) {
									mListener.onWorkStatus(arg0, arg1, arg2);
								}

							}

							public void checkTheVersion(String arg0)
									throws RemoteException {
								Log.e(TAG, "checkTheVersion arg0->" + arg0);
							}

							public void checkDeviceWorkTimeResult(int arg0,
									int arg1) throws RemoteException {
								Log.e(TAG,
										"checkDeviceWorkTimeResult arg0->"
												+ arg0 + " arg1->" + arg1);
							}

							public void resetDeviceResult(boolean arg0)
									throws RemoteException {
								Log.e(TAG, "resetDeviceResult arg0->" + arg0);
							}
						};
						// The callback listener is registered before success is reported, so
						// replies to the caller's first commands are not lost. If registration
						// throws, onBindError is reported instead of success.
						try {
							mBluetoothService
									.registerBluetoothServiceListener(mBleListener);
							if (mListener != null)
								mListener.onBindSuccess(mBluetoothService);
						} catch (RemoteException e) {
							e.printStackTrace();
							Log.e(TAG, "RemoteException e->" + e.getMessage());
							if (mListener != null)
								mListener.onBindError();
						}

					}

					public void onServiceDisconnected(ComponentName name) {

					}
				};
				HApplication.context.bindService(new Intent(HApplication.context, BluetoothService.class),
						mConnect, Context.BIND_AUTO_CREATE);
			} else {
				Log.e(TAG, "mBluetoothService");
				mListener.onBindSuccess(mBluetoothService);
			}
		}
	}

	public static void setmListener(BluetoothServiceHelperListener mListener) {
		BluetoothServiceHelper.mListener = mListener;
	}

	/** Clears the listener only if it is still the given one, not a later screen's. */
	public static void removeListener(BluetoothServiceHelperListener listener) {
		if (mListener == listener)
			mListener = null;
	}

	public static void unbind() {
		Log.e(TAG, "unbind");
		// Unregistration is tried only when both the service and the callback exist. The listener
		// is cleared only if unregistration succeeds.
		if (mBleListener != null && mBluetoothService != null) {
			try {
				mBluetoothService.unRegisterBluetoothServiceListener();
				Log.e(TAG, "unregister");
				mListener = null;
			} catch (RemoteException e) {
				e.printStackTrace();
				Log.e(TAG, "unregister fail,error->" + e.getMessage());
			}
		}
		// Unbinds whenever a connection object exists, even when unregistration above failed.
		if (mConnect != null)
			HApplication.context.unbindService(mConnect);
	}
}
