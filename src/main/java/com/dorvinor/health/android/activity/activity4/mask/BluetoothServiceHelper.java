/*
 * Keeps one process-wide binding to BluetoothService in static fields: the IBluetoothService
 * proxy, the ServiceConnection, one registered callback stub and one listener slot.
 * getBluetoothService binds on first use. When the service connects, it wraps the binder,
 * registers the stub, and reports onBindSuccess or onBindError to whichever listener is stored at
 * that moment. The stub passes connect and disconnect states, non-empty search results, a matching
 * feedback result and work status on to that listener; every other event is only logged. Screens
 * swap the listener with setmListener and removeListener, and unbind tears the binding down so the
 * next request binds afresh.
 */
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

public class BluetoothServiceHelper {
	private static final String TAG = "BluetoothServiceHelper";
	/**
	 * Cached proxy: set in onServiceConnected and set back to null only by unbind.
	 */
	private static IBluetoothService mBluetoothService = null;
	/**
	 * Stub registered with the service; a new one is created on every connection, and unbind
	 * checks it before unregistering.
	 */
	private static IBluetoothServiceListener mBleListener;
	/**
	 * Single slot: each new caller replaces the previous listener, and every relayed event goes to
	 * whoever is stored when it arrives.
	 */
	private static BluetoothServiceHelperListener mListener;
	/**
	 * Non-null from the moment binding starts until unbind; with the null-service check it stops a
	 * second bindService while the first is pending.
	 */
	private static ServiceConnection mConnect = null;

	public interface BluetoothServiceHelperListener {
		void onBindSuccess(IBluetoothService mBluetoothService);

		void onBindError();

		void onSearchResult(List<String> deviceList);

		void onConnected();

		void onDisconnected();

		void onDeviceStart();

		/**
		 * Receives the service's workStatus, workTime and value unchanged, in that order.
		 */
		void onWorkStatus(int i, int time, int i1);
	}

	/**
	 * Stores the listener before anything else, so callbacks already on their way reach the new
	 * caller. If a service is already cached, success is reported at once on the calling thread.
	 * Otherwise it is reported later from onServiceConnected, to the latest caller when a bind is
	 * already under way.
	 */
	public static void getBluetoothService(
			BluetoothServiceHelperListener listener) {
		mListener = listener;
		// The lock makes the check and the assignment of mConnect one step for callers, so two
		// threads cannot both start a bind; the listener is assigned before it, outside the lock.
		synchronized (IBluetoothService.class) {
			if (mBluetoothService == null && mConnect == null) {
				mConnect = new ServiceConnection() {
					public void onServiceConnected(ComponentName name,
							IBinder service) {
						Log.e(TAG, "onServiceConnected");
						// asInterface turns the raw binder into the IBluetoothService interface
						// that every later call here goes through.
						mBluetoothService = IBluetoothService.Stub
								.asInterface(service);
						Log.e(TAG, "new mBluetoothService");
						mBleListener = new IBluetoothServiceListener.Stub() {

							public void orderSendResult(String result)
									throws RemoteException {
								Log.e(TAG, "orderSendResult result->" + result);
							}

							public void onDeviceOperStrength(int strength)
									throws RemoteException {
								Log.e(TAG, "onDeviceOperStrength strength->" + strength);
							}

							public void onBluetoothStateChange(int state)
									throws RemoteException {
								Log.e(TAG,
										"onBluetoothStateChange ,state->" + state);
								// These states are logged only; no listener method is called, and
								// a value outside 0 to 4 produces just the first log line.
								switch (state) {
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

							public void onBluetoothServiceStateChange(int state)
									throws RemoteException {
								Log.e(TAG,
										"onBluetoothServiceStateChange, state->"
												+ state);
								// Only states 1 and 2 reach the listener; 5 and any other value
								// are only logged.
								switch (state) {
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
									List<String> devices) throws RemoteException {
								Log.e(TAG, "onBluetoohSearchResult");
								// A null or empty list is never forwarded, so listeners only ever
								// see at least one device.
								if (devices != null && devices.size() > 0) {
									if (mListener != null)
										mListener.onSearchResult(devices);
								} else
									Log.e(TAG, "search no device");
							}

							public void onBatteryStatus(int status, int battery)
									throws RemoteException {
								Log.e(TAG, "onBatteryStatus");

							}

							public void onBalanceResult(double before, double after)
									throws RemoteException {
								Log.e(TAG, "onBalanceResult");

							}

							public void feedBackResult(String result)
									throws RemoteException {
								Log.e(TAG, "feedBackResult result->" + result);
								// Matches the literal substring "06 FF", with its space and in
								// upper case: "AA 06 FF 01" triggers onDeviceStart, "06ff" does
								// not.
								if (!TextUtils.isEmpty(result)
										&& result.contains("06 FF")) {
									if (mListener != null) {
										mListener.onDeviceStart();
									}
								}
							}

							public void checkTheSaveData(int type, long value) throws RemoteException {
								Log.e(TAG, "checkTheSaveData");
							}

							public void onWorkStatus(int workStatus, int workTime,
													 int value) throws RemoteException {
								Log.e(TAG, "onWorkStatus workStatus->" + workStatus
										+ " workTime->" + workTime + " value->" + value);
								if (mListener != null) {
									mListener.onWorkStatus(workStatus, workTime, value);
								}

							}

							public void checkTheVersion(String version)
									throws RemoteException {
								Log.e(TAG, "checkTheVersion version->" + version);
							}

							public void checkDeviceWorkTimeResult(int result,
									int time) throws RemoteException {
								Log.e(TAG,
										"checkDeviceWorkTimeResult result->"
												+ result + " time->" + time);
							}

							public void resetDeviceResult(boolean success)
									throws RemoteException {
								Log.e(TAG, "resetDeviceResult success->" + success);
							}
						};
						// Registration comes before success is reported. If it throws, onBindError
						// is sent, but mBluetoothService is already cached, so a later
						// getBluetoothService call takes the cached branch and reports success.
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
				// Binding goes through HApplication.context, the same context unbind later uses
				// for unbindService.
				HApplication.context.bindService(new Intent(HApplication.context, BluetoothService.class),
						mConnect, Context.BIND_AUTO_CREATE);
			} else if (mBluetoothService != null) {
				Log.e(TAG, "mBluetoothService");
				mListener.onBindSuccess(mBluetoothService);
			}
		}
	}

	/**
	 * Swaps only the listener and leaves the binding untouched; MaskActivity calls it just before
	 * searching.
	 */
	public static void setmListener(BluetoothServiceHelperListener mListener) {
		BluetoothServiceHelper.mListener = mListener;
	}

	/** Clears the listener only if it is still the given one, not a later screen's. */
	public static void removeListener(BluetoothServiceHelperListener listener) {
		// Compares references, so an equal but different object does not clear the slot.
		if (mListener == listener)
			mListener = null;
	}

	/**
	 * Unregisters the callback first, then unbinds. The listener is cleared only when
	 * unregistration succeeds.
	 */
	public static void unbind() {
		Log.e(TAG, "unbind");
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
		// Unbinds whenever a connection object exists, even when unregistration above failed. The
		// next getBluetoothService then binds again and registers its callback anew.
		if (mConnect != null)
			HApplication.context.unbindService(mConnect);
		// Both fields are reset even when no connection existed, so the next getBluetoothService
		// starts a fresh bind.
		mConnect = null;
		mBluetoothService = null;
	}
}
