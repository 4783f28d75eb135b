/*
 * Runs a bound Android service that scans for BLE devices whose names start with a fixed prefix,
 * connects to one by name, and exchanges 12-byte frames with it over one GATT characteristic.
 * Remote callers use the IBluetoothService stub: its setters build a frame in shared scratch
 * fields and queue it, and the handler sends queued frames one at a time, each only after the
 * previous one is acknowledged by BluetoothLeClass callbacks. Incoming notifications are routed by
 * the byte at index 1 to parsers that pass decoded values to the single registered
 * IBluetoothServiceListener. registerBluetoothServiceListener must run first, because it creates
 * the adapter and BLE module that the other calls use.
 */
package com.eldarix.bluetooth;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;

public class BluetoothService extends Service{

	public static String TAG = "BluetoothService";
	private final boolean isDebug = true;
	private final boolean isFactoryTestApp = false;
	/**
	 * Length of one scan in milliseconds. searchDevice posts SCAN_WHAT this long after it starts
	 * the scan, and the handler stops the scan when that message arrives.
	 */
	private static final long SCAN_PERIOD = 5 * 1000;
	private BluetoothAdapter mBluetoothAdapter;
	private BluetoothLeClass mBLE;
	private IBluetoothServiceListener mETKListener;
	/**
	 * Matching devices from the current scan, in discovery order. searchDevice clears it,
	 * getSelectDevide searches it for connects, and its names are copied into ETKBleList.
	 */
	private final ArrayList<BluetoothDevice> bleDeviceList = new ArrayList<BluetoothDevice>();
	private final HashMap<String, String> rssiMap = new HashMap<String, String>();
	/**
	 * Names reported to the listener and returned by getBleDevices. It is rebuilt in place from
	 * bleDeviceList on each RETURN_DEVICES, so callers holding it see later changes.
	 */
	private final ArrayList<String> ETKBleList = new ArrayList<String>();
	private static final int SCAN_WHAT = 1;
	private static final int ORDER_WHAT = 3;
	private static final int CONNECT_WHAT = 2;
	private static final int RETURN_DEVICES = 6;

	private static final long CONNECT_PERIOD = 30 * 1000;
	private static final int CHECK_WORK_STATUS = 4;
	private static final int CHECK_VERSION = 5;
	private boolean isStartOp = false;
	private double startWater = 0.00;
	private boolean isConnected = false;

	/**
	 * Scratch values for building one outgoing frame. parms0 is the command byte, parms1 to parms7
	 * are its arguments, and parmsL/parmsH are the low and high bytes of their sum. Every frame
	 * builder shares these fields, which is why each builder is synchronized on the stub.
	 */
	private int parms0;
	private int parms1;
	private int parms2;
	private int parms3;
	private int parms4;
	private int parms5;
	private int parms6;
	private int parms7;
	private int parmsL;
	private int parmsH;
	/**
	 * Last value passed to adjustStrength, after it is clamped to 0..100.
	 */
	private int strength;
	private BluetoothGattCharacteristic writeCharacteristic, notifyCharacteristic, readCharacteristic;
	private BluetoothDevice connectedDevice;
	/**
	 * Fixed query frames in the same 12-byte layout the builders produce. Each is queued unchanged
	 * by its matching stub method.
	 */
	private final byte[] checkVoltageOrder = {0x3a,(byte)0x03,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x03,0x00,0x0a};
	private final byte[] checkDeviceWorkTimeOder = {0x3a,(byte)0x04,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x04,0x00,0x0a};
	private final byte[] checkStatusOrder={0x3a,(byte)0x09,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x09,0x00,0x0a};
	private final byte[] checkBatteryOrder={0x3a,(byte)0x0a,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x0a,0x00,0x0a};
	private final byte[] checkVersionOrder={0x3a,(byte)0x0d,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x0d,0x00,0x0a};
	private final byte []resetOrder={0x3a,(byte)0x02,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x02,0x00,0x0a};
	/**
	 * Set once status 1 or 2 has been reported by transformBattery. Nothing in this class clears
	 * them, so each status reaches the listener at most once for the life of the service.
	 */
	private boolean isBattaryLow1 = false, isBattaryLow2 = false;
	/**
	 * Frames waiting to be written, up to 20. The add in sendInstructionToDevide throws
	 * IllegalStateException when a 21st frame arrives.
	 */
	private final ArrayBlockingQueue<byte[]> orderQuere = new ArrayBlockingQueue<byte[]>(20);
	/**
	 * Both flags must be true before the next frame is written. The handler clears both when it
	 * writes, onCharacteristicWrite sets isWrite and onCharacteristicChanged sets isNotify. A
	 * frame therefore goes out only after the previous frame has had both a write callback and a
	 * notification.
	 */
	private boolean isWrite = true, isNotify = true;
	/**
	 * The no-argument Handler is bound to the looper of the thread that creates the service. Queue
	 * draining, scan stops and delayed connects therefore run one after another on that thread.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CHECK_WORK_STATUS:
				// Any other pending status check is removed, so a burst of requests produces one
				// query.
				mHandler.removeMessages(CHECK_WORK_STATUS);
				if (mBluetoothService != null) {
					try {
						mBluetoothService.checkStatus();
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				break;
			case CHECK_VERSION:
				mHandler.removeMessages(CHECK_VERSION);
				if (mBluetoothService != null) {
					try {
						mBluetoothService.checkVersion();
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				break;
			// Sent from the scan callback only when a new device is found. It republishes the
			// whole name list, not just the new entry.
			case RETURN_DEVICES:
				mHandler.removeMessages(RETURN_DEVICES);
				updateETKBleList();
				try {
					if (mETKListener != null) {
						mETKListener.onBluetoothSearchResult(ETKBleList);
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				break;
			case SCAN_WHAT:
				mBluetoothAdapter.stopLeScan(mLeScanCallback);
				mHandler.removeMessages(SCAN_WHAT);
				break;
			case CONNECT_WHAT:
				// msg.obj is the name given to connectDevice(String). The device is looked up only
				// now, after the 500 ms delay, so it must already be in bleDeviceList from a scan.
				// If no device matches, nothing connects and the listener gets no callback.
				String name = (String) msg.obj;
				BluetoothDevice device = getSelectDevide(name);
				if (device != null) {
					boolean state = mBLE.connect(device.getAddress());
					if (!state) {
						try {
							// Code 3 is reported only when connect returns false.
							mETKListener.onBluetoothServiceStateChange(3);
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
				}
				mHandler.removeMessages(CONNECT_WHAT);
				break;
			case ORDER_WHAT:
				if (isWrite && isNotify) {  //写完成才发送另一条
					// poll returns null on an empty queue. The length check below treats that like
					// an empty frame and only reposts if frames remain.
					byte[] value = orderQuere.poll();
					mHandler.removeMessages(ORDER_WHAT);
					int length = value == null ? 0 : value.length;
					if (length > 0) {
						if (writeCharacteristic != null && mBLE != null) {
							writeCharacteristic.setValue(value);
							// Both flags are cleared before the write, so another ORDER_WHAT
							// cannot send a frame while this one is in flight.
							isWrite = false;
							isNotify = false;
							boolean result = mBLE.writeCharacteristic(writeCharacteristic);
							// If the write is refused, the flags reopen, the next waiting frame is
							// tried at once, and code 6 goes to the listener. The refused frame is
							// not put back.
							if (!result) {
								isWrite = true;
								isNotify = true;
								if (orderQuere.size() > 0) {
									mHandler.sendEmptyMessage(ORDER_WHAT);
								}
								try {
									mETKListener.onBluetoothServiceStateChange(6);
								} catch (RemoteException e) {
									e.printStackTrace();
								}
							}
						}
					}else {
						if (orderQuere.size() > 0) {
							mHandler.sendEmptyMessage(ORDER_WHAT);
						}
					}
				}else {
					// While a frame is in flight, a backlog of more than 10 frames forces both
					// flags open and resumes sending without waiting for the callbacks. For
					// example, 11 frames waiting while blocked triggers this.
					if (orderQuere.size() > 10) {
						isWrite = true;
						isNotify = true;
						mHandler.sendEmptyMessage(ORDER_WHAT);
					}
				}

				break;
			default:
				break;
			}
		}

	};

	/**
	 * Follows adapter power changes. When power goes off, it disconnects and reports 1. When power
	 * comes on, it starts a fresh scan and reports 0. It is registered in onBind and unregistered
	 * in onDestroy.
	 */
	BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
			if (state == BluetoothAdapter.STATE_OFF) {
				mBLE.disconnect();
				isConnected = false;
				try {
					mETKListener.onBluetoothStateChange(1);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}else if (state == BluetoothAdapter.STATE_ON) {
				try {
					mBluetoothService.searchDevice();
					mETKListener.onBluetoothStateChange(0);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		// The receiver is registered on each bind before the binder is returned, so power changes
		// are tracked from the first remote call onward.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		registerReceiver(bluetoothStateReceiver, intentFilter);
		return mBluetoothService;
	}

	/**
	 * Remote API. Setters clamp their arguments, fill parms0..parmsH and queue the frame. Query
	 * methods queue a fixed frame, and their answers arrive later through listener callbacks.
	 */
	private IBluetoothService.Stub mBluetoothService = new IBluetoothService.Stub() {

		@Override
		public void registerBluetoothServiceListener(
				IBluetoothServiceListener listener) throws RemoteException {
			// The listener is stored before the checks, so even failure codes (3 for no BLE
			// feature, 2 for no manager, adapter or module) reach it.
			mETKListener = listener;
			if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
				//设备不支持蓝牙
				mETKListener.onBluetoothStateChange(3);
			} else {
				final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
				if(bluetoothManager == null){
					//蓝牙设备不正常
					mETKListener.onBluetoothStateChange(2);
					return;
				}

				mBluetoothAdapter = bluetoothManager.getAdapter();
				if (mBluetoothAdapter == null) {
					//蓝牙设备不正常
					mETKListener.onBluetoothStateChange(2);
				}else {
					// The adapter is asked to turn on, and any earlier BluetoothLeClass is closed
					// before a new one replaces it, so only one module is open.
					mBluetoothAdapter.enable();
					//初始化蓝牙模块
					if (mBLE != null) {
						mBLE.close();
					}
					mBLE = new BluetoothLeClass(BluetoothService.this);
					if (!mBLE.initialize()) {
						//蓝牙模块故障
						mETKListener.onBluetoothStateChange(2);
					} else {
						// All four listeners are attached before the first scan, so connect,
						// discovery and data callbacks are wired by the time a device can be
						// chosen.
						mBLE.setOnConnectListener(mOnConnectListener);
						mBLE.setOnDisconnectListener(mOnDisconnectListener);
						mBLE.setOnServiceDiscoverListener(mOnServiceDiscover);
						mBLE.setOnDataAvailableListener(mOnDataAvailable);
						isConnected = false;
						searchDevice();
					}
				}
			}
		}

		@Override
		public void unRegisterBluetoothServiceListener()
				throws RemoteException {
			// Disconnects before dropping the listener. Callbacks that arrive afterwards find
			// mETKListener null.
			mBLE.disconnect();
			mETKListener = null;
		}

		@Override
		public synchronized void setWaveForm(int mode, int processTime) throws RemoteException {
			// mode is clamped to 0..255, while processTime is split little-endian into two bytes
			// and anything above 16 bits is dropped. For example, mode 2 and processTime 1000 give
			// bytes 0xE8 and 0x03, sum 8+2+232+3=245, so parmsL is 0xF5 and parmsH is 0.
			mode = mode > 255 ? 255 : mode;
			mode = mode < 0 ? 0 :mode;
			parms0 = 0x08;
			parms1 = mode;
			parms2 = processTime & 0xff;
			parms3 = processTime >> 8 & 0xff;
			parms4 = 0x00;
			parms5 = 0x00;
			parms6 = 0x00;
			parms7 = 0x00;
			int verity =  parms0 + parms1 + parms2 + parms3 + parms4 + parms5 + parms6 + parms7;
			parmsL = verity & 0xff;
			parmsH = verity >> 8 & 0xff;
			byte [] vaule = {0x3a,(byte)parms0,(byte)parms1,(byte)parms2,(byte)parms3,(byte)parms4,(byte)parms5,(byte)parms6,(byte)parms7,(byte)parmsL,(byte)parmsH,0x0a};
			sendInstructionToDevide(vaule);
		}

		@Override
		public synchronized void setPulseIntervalAndWidth(int interval, int width)
				throws RemoteException {
			// Both values are clamped to 0..65535 and written little-endian, interval first and
			// width second. For example, interval 300 becomes bytes 0x2C and 0x01.
			interval = interval > 65535 ? 65535 : interval;
			interval = interval < 0 ? 0 : interval;
			width = width > 65535 ? 65535 : width;
			width = width < 0 ? 0 : width;
			parms0 = 0x05;
			parms1 = interval & 0xff;
			parms2 = interval >> 8 & 0xff;
			parms3 = width & 0xff;
			parms4 = width >> 8 & 0xff;
			parms5 = 0x00;
			parms6 = 0x00;
			parms7 = 0x00;
			int verity =  parms0 + parms1 + parms2 + parms3 + parms4 + parms5 + parms6 + parms7;
			parmsL = verity & 0xff;
			parmsH = verity >> 8 & 0xff;
			byte [] vaule = {0x3a,(byte)parms0,(byte)parms1,(byte)parms2,(byte)parms3,(byte)parms4,(byte)parms5,(byte)parms6,(byte)parms7,(byte)parmsL,(byte)parmsH,0x0a};
			sendInstructionToDevide(vaule);
		}

		@Override
		public synchronized void setOutputPort(boolean state)
				throws RemoteException {
			parms0 = 0x07;
			// true sends 0x00 and false sends 0xFF. This is the reverse of controlDevice.
			if (state) {
				parms1 = 0x00;
			}else {
				parms1 = 0xff;
			}
			parms2 = 0x00;
			parms3 = 0x00;
			parms4 = 0x00;
			parms5 = 0x00;
			parms6 = 0x00;
			parms7 = 0x00;
			int verity =  parms0 + parms1 + parms2 + parms3 + parms4 + parms5 + parms6 + parms7;
			parmsL = verity & 0xff;
			parmsH = verity >> 8 & 0xff;
			byte [] vaule = {0x3a,(byte)parms0,(byte)parms1,(byte)parms2,(byte)parms3,(byte)parms4,(byte)parms5,(byte)parms6,(byte)parms7,(byte)parmsL,(byte)parmsH,0x0a};
			sendInstructionToDevide(vaule);

		}

		@Override
		public synchronized void setDeviceElectric(int electric) throws RemoteException {
			// For example, 300 is clamped to 255. The sum is 2+255=257, so parmsL=0x01 and
			// parmsH=0x01, giving the frame 3A 02 FF 00 00 00 00 00 00 01 01 0A.
			electric = electric > 255 ? 255: electric;
			electric = electric < 0 ? 0 : electric;
			parms0 = 0x02;
			parms1 = electric;
			parms2 = 0x00;
			parms3 = 0x00;
			parms4 = 0x00;
			parms5 = 0x00;
			parms6 = 0x00;
			parms7 = 0x00;
			int verity =  parms0 + parms1 + parms2 + parms3 + parms4 + parms5 + parms6 + parms7;
			parmsL = verity & 0xff;
			parmsH = verity >> 8 & 0xff;
			byte [] vaule = {0x3a,(byte)parms0,(byte)parms1,(byte)parms2,(byte)parms3,(byte)parms4,(byte)parms5,(byte)parms6,(byte)parms7,(byte)parmsL,(byte)parmsH,0x0a};
			sendInstructionToDevide(vaule);
		}

		@Override
		public void searchDevice() throws RemoteException {
			// Both lists are emptied and any running scan is stopped. The old SCAN_WHAT is removed
			// before a new one is posted, so an earlier timer cannot end this scan early.
			bleDeviceList.clear();
			ETKBleList.clear();
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
			mHandler.removeMessages(SCAN_WHAT);
			mHandler.sendEmptyMessageDelayed(SCAN_WHAT, SCAN_PERIOD);
			mBluetoothAdapter.startLeScan(mLeScanCallback);
		}

		@Override
		public synchronized void saveData(int type, long value) throws RemoteException {
			// type keeps its low byte. value is split into six little-endian bytes, and bits above
			// 48 are dropped. For example, value 258 gives parms2=2 and parms3=1.
			// transformSaveData rebuilds the value the same way.
			parms0 = 0x0b;
			parms1 = type & 0xff;
			parms2 = (int)(value % 256);
			parms3 = (int)((value >> 8) % 256);
			parms4 = (int)((value >> 8*2) % 256);
			parms5 = (int)((value >> 8*3) % 256);
			parms6 = (int)((value >> 8*4) % 256);
			parms7 = (int)((value >> 8*5) % 256);
			int verity =  parms0 + parms1 + parms2 + parms3 + parms4 + parms5 + parms6 + parms7;
			parmsL = verity & 0xff;
			parmsH = verity >> 8 & 0xff;
			byte [] vaule = {0x3a,(byte)parms0,(byte)parms1,(byte)parms2,(byte)parms3,(byte)parms4,(byte)parms5,(byte)parms6,(byte)parms7,(byte)parmsL,(byte)parmsH,0x0a};
			sendInstructionToDevide(vaule);
		}

		@Override
		public boolean isDeviceConnected() throws RemoteException {
			return isConnected;
		}

		@Override
		public void getOperStrength() throws RemoteException {
			sendInstructionToDevide(checkVoltageOrder);
		}

		@Override
		public String getConnectBleDevice() throws RemoteException {
			// Returns at most the last 8 characters of the connected device's name. For example, a
			// 12-character name loses its first 4 characters. It returns null when nothing is
			// connected or the name is empty.
			if (connectedDevice != null && !TextUtils.isEmpty(connectedDevice.getName())) {
				return connectedDevice.getName().length() > 8 ? connectedDevice.getName().substring(connectedDevice.getName().length()-8) : connectedDevice.getName();
			}
			return null;
		}

		@Override
		public List<String> getBleDevices() throws RemoteException {
			// Returns the live list that updateETKBleList rewrites, not a copy.
			return ETKBleList;
		}

		@Override
		public void getBalance() throws RemoteException {
			// The answer is sent to onBalanceResult 500 ms later on the handler thread. When
			// isStartOp is set, getWaterValue runs first and also sets startWater, so the two
			// arguments swap order depending on that flag.
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (isStartOp) {
						try {
							mETKListener.onBalanceResult(getWaterValue(), startWater);
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					} else {
						try {
							mETKListener.onBalanceResult(startWater, getWaterValue());
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
				}
			}, 500);
		}

		@Override
		public void disconnectDevice() throws RemoteException {
			mBLE.disconnect();
			// isConnected is cleared here at once rather than waiting for onDisconnect.
			isConnected = false;
		}

		@Override
		public synchronized void controlDevice(boolean processState) throws RemoteException {
			parms0 = 0x06;
			// true sends 0xFF and false sends 0x00.
			if (processState) {
				parms1 = 0xff;
			}else {
				parms1 = 0x00;
			}
			parms2 = 0x00;
			parms3 = 0x00;
			parms4 = 0x00;
			parms5 = 0x00;
			parms6 = 0x00;
			parms7 = 0x00;
			int verity =  parms0 + parms1 + parms2 + parms3 + parms4 + parms5 + parms6 + parms7;
			parmsL = verity & 0xff;
			parmsH = verity >> 8 & 0xff;
			byte [] vaule = {0x3a,(byte)parms0,(byte)parms1,(byte)parms2,(byte)parms3,(byte)parms4,(byte)parms5,(byte)parms6,(byte)parms7,(byte)parmsL,(byte)parmsH,0x0a};
			sendInstructionToDevide(vaule);
		}

		@Override
		public void connectDevice(String name) throws RemoteException {
			// Any current link is dropped first, and the actual connect runs 500 ms later through
			// CONNECT_WHAT, which matches the name against scanned devices.
			mBLE.disconnect();
			Message msg = mHandler.obtainMessage(CONNECT_WHAT, name);
			mHandler.sendMessageDelayed(msg, 500);
		}

		@Override
		public void checkStatus() throws RemoteException {
			sendInstructionToDevide(checkStatusOrder);

		}

		@Override
		public synchronized void checkSaveData(int type) throws RemoteException {
			// type is clamped to 0..255 and sent as the only argument. The answer comes back as
			// command 0x0c and is decoded by transformSaveData.
			type = type > 255 ? 255 : type;
			type = type < 0 ? 0 : type;
			parms0 = 0x0c;
			parms1 = type;
			parms2 = 0x00;
			parms3 = 0x00;
			parms4 = 0x00;
			parms5 = 0x00;
			parms6 = 0x00;
			parms7 = 0x00;
			int verity =  parms0 + parms1 + parms2 + parms3 + parms4 + parms5 + parms6 + parms7;
			parmsL = verity & 0xff;
			parmsH = verity >> 8 & 0xff;
			byte [] vaule = {0x3a,(byte)parms0,(byte)parms1,(byte)parms2,(byte)parms3,(byte)parms4,(byte)parms5,(byte)parms6,(byte)parms7,(byte)parmsL,(byte)parmsH,0x0a};
			sendInstructionToDevide(vaule);
		}

		@Override
		public void checkBattery() throws RemoteException {
			sendInstructionToDevide(checkBatteryOrder);

		}

		@Override
		public synchronized void adjustStrength(int value) throws RemoteException {
			// Clamped to 0..100, so parms2, the high byte, is always 0. For example, 60 gives sum
			// 61, so parmsL=0x3D.
			if (value > 100) {
				value = 100;
			}
			if (value < 0) {
				value = 0;
			}
			strength = value;
			parms0 = 0x01;
			parms1 = value & 0xff;
			parms2 = value >> 8 & 0xff;
			parms3 = 0x00;
			parms4 = 0x00;
			parms5 = 0x00;
			parms6 = 0x00;
			parms7 = 0x00;
			int verity =  parms0 + parms1 + parms2 + parms3 + parms4 + parms5 + parms6 + parms7;
			parmsL = verity & 0xff;
			parmsH = verity >> 8 & 0xff;
			byte [] vaule = {0x3a,(byte)parms0,(byte)parms1,(byte)parms2,(byte)parms3,(byte)parms4,(byte)parms5,(byte)parms6,(byte)parms7,(byte)parmsL,(byte)parmsH,0x0a};
			sendInstructionToDevide(vaule);

		}

		@Override
		public String getConnectBleDeviceAddress() throws RemoteException {
			// Returns an empty string rather than null when no device is connected, unlike
			// getConnectBleDevice.
			return connectedDevice != null ? connectedDevice.getAddress() : "";
		}

		@Override
		public void checkVersion() throws RemoteException {
			sendInstructionToDevide(checkVersionOrder);
		}

		@Override
		public void resetDevice() throws RemoteException {
			sendInstructionToDevide(resetOrder);
		}

		@Override
		public void checkDeviceWorkTime() throws RemoteException {
			sendInstructionToDevide(checkDeviceWorkTimeOder);
		}
	};

	/**
	 * Returns the first device, in discovery order, whose name contains select as a substring.
	 * With overlapping names, the earliest scanned match wins.
	 */
	private BluetoothDevice getSelectDevide(String select){
		for(BluetoothDevice device : bleDeviceList){
			if (device == null) {
				continue;
			}
			if (TextUtils.isEmpty(device.getName())) {
				continue;
			}
			if (device.getName().contains(select)) {
				return device;
			}
		}
		return null;
	}

	private void sendInstructionToDevide(byte []value){
		// The frame is queued first and ORDER_WHAT is posted after. The handler sends it only when
		// the write and notify flags allow.
		orderQuere.add(value);
		mHandler.sendEmptyMessage(ORDER_WHAT);
	}

	public boolean isDeviceConnected() {
        return isConnected;
	}
	/**
	 * Returns the signed byte at index 1, or 0 for null or arrays of 2 or fewer bytes. Every
	 * command byte compared against it is below 0x80, so the sign does not change the match.
	 */
	private int getOrderType(byte []data){
		if (data == null) {
			return 0;
		}
		int index = 1;
		return data.length > 2 ? data[index] :0;
	}
	private void transformDeviceWorkTimeData(byte []data) throws RemoteException{
		// Needs at least 5 bytes and reports bytes 2 and 3 as unsigned values.
		if (data == null || data.length <= 4) {
			return;
		}
		int result = data[2] & 0xff;
		int time = data[3] & 0xff;
		mETKListener.checkDeviceWorkTimeResult(result, time);
	}

	private void transformResetData(byte []data) throws RemoteException{
		if (data == null || data.length <= 4) {
			return;
		}
		int result = data[2] & 0xff;
		// A result byte of 0 is reported as success. Any other value is reported as failure.
		if (result == 0) {
			mETKListener.resetDeviceResult(true);
		}else {
			mETKListener.resetDeviceResult(false);
		}
	}
	private void transformSaveData(byte []data) throws RemoteException{
		// Needs at least 10 bytes. Bytes 3 to 8 form a little-endian 48-bit value. For example, 02
		// 01 00 00 00 00 gives 258.
		if (data == null || data.length <= 9) {
			return;
		}
		int type = data[2] & 0xff;
		long temp = (data[3] &0xff) + ((long)(data[4] &0xff) << 8) +((long)(data[5] & 0xff) << 16) +((long)(data[6] & 0xff) << 24) + ((long)(data[7] & 0xff) << 32) +((long)(data[8] & 0xff) << 40);
		mETKListener.checkTheSaveData(type, temp);
	}
	private void transformVersion(byte []data) throws RemoteException{
		if (data == null || data.length <= 8) {
			return;
		}
		// Joins the signed bytes 2 to 7 with '-', ' ' and ':' separators. For example, bytes
		// 1,2,3,4,5,6 give "1-2-3 4:5:6".
		String temp = data[2] + "-"+data[3]+"-"+data[4]+" "+data[5]+":"+data[6]+":"+data[7];
		mETKListener.checkTheVersion(temp);
	}
	private void transformOperStrength(byte []data) throws RemoteException{
		if (data == null || data.length <=3) {
			return;
		}
		// Bytes 2 and 3 form an unsigned little-endian 16-bit value. For example, 0x34 and 0x12
		// give 0x1234, which is 4660.
		int temp1 = data[2] & 0xff;
		int temp2 = (data[3] & 0xff) << 8;
		int operStrength = temp1 + temp2;
    	mETKListener.onDeviceOperStrength(operStrength);
	}
	private void transformWorkStatus(byte []data) throws RemoteException{
		if (data == null || data.length <= 5) {
			return;
		}
		// The status byte is signed. workTime is decoded from bytes 3 and 4 only when the status
		// is positive, and otherwise stays 0. Byte 5 is passed through as-is.
		int workStatus = data[2];
		int workTime= 0;
		if (workStatus > 0) {
			int temp1 = data[3] & 0xff;
			int temp2 = (data[4] & 0xff) << 8;
			 workTime = temp1+ temp2;
		}
		mETKListener.onWorkStatus(workStatus,workTime,data[5]);
	}
	private void transformBattery(byte []data) throws RemoteException{
		int status=0,battery=0;
		if (data == null || data.length <= 4) {
			return;
		}

		status = data[2];
		int temp1 = data[3] & 0xff;
		int temp2 = (data[4] & 0xff) << 8;
		battery = temp1+ temp2;
		if (mETKListener != null) {
			// Only statuses 1 and 2 are reported, each gated by its own flag. Other status values
			// are decoded and then ignored.
			if (status == 1 && !isBattaryLow1) {
				isBattaryLow1 = true;
				mETKListener.onBatteryStatus(status,battery);
			}else if (status == 2 && !isBattaryLow2) {
				isBattaryLow2 = true;
				mETKListener.onBatteryStatus(status,battery);
			}
		}
	}
	/**
	 * Connects at once by address, unlike the stub's connectDevice, which waits 500 ms and looks
	 * up the device by name.
	 */
	private void connectDevice(BluetoothDevice device){
		mBLE.disconnect();
		if (device != null) {
			boolean state = mBLE.connect(device.getAddress());
			if (!state) {
				try {
					mETKListener.onBluetoothServiceStateChange(3);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private final BluetoothLeClass.OnConnectListener mOnConnectListener = new BluetoothLeClass.OnConnectListener() {

		@Override
		public void onConnect(BluetoothGatt gatt) {
			// The connected device is recorded here, so getConnectBleDevice and
			// getConnectBleDeviceAddress reflect the latest link.
			connectedDevice = gatt.getDevice();
			if (isDebug) {
				Log.e(TAG, "onConnect device "+connectedDevice.getName());
			}
			isConnected = true;
			try {
				mETKListener.onBluetoothServiceStateChange(1);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	};

	private final BluetoothLeClass.OnDisconnectListener mOnDisconnectListener = new BluetoothLeClass.OnDisconnectListener() {

		@Override
		public void onDisconnect(BluetoothGatt gatt) {
			// Resets the flags and clears the queue, so frames meant for the lost link are not
			// sent to the next device and sending is not stuck waiting for callbacks.
			isWrite = true;
			isNotify = true;
			orderQuere.clear();
			isConnected = false;
			try {
				if (mETKListener != null) {
					mETKListener.onBluetoothServiceStateChange(2);
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	};
	private final BluetoothLeClass.OnServiceDiscoverListener mOnServiceDiscover = new BluetoothLeClass.OnServiceDiscoverListener() {

		@Override
		public void onServiceDiscover(BluetoothGatt gatt) {
			// The same service and characteristic UUIDs are used for writing and for
			// notifications, so writeCharacteristic and notifyCharacteristic refer to one
			// characteristic. Each missing lookup reports code 5, so one failure can report 5 more
			// than once.
			BluetoothGattService mWriteService = gatt.getService(UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"));
			if (isDebug) {
				Log.e(TAG, "onServiceDiscover write ="+mWriteService);
			}
			if (mWriteService != null) {
				writeCharacteristic = mWriteService.getCharacteristic(UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb"));
			}else{
				if (isDebug) {
					Log.e(TAG, "onServiceDiscover 服务获取异常");
				}
				try {
					mETKListener.onBluetoothServiceStateChange(5);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			BluetoothGattService mNotifyService = gatt.getService(UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"));
			if (mNotifyService != null) {
				notifyCharacteristic = mNotifyService.getCharacteristic(UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb"));
			}else{
				try {
					mETKListener.onBluetoothServiceStateChange(5);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			if (notifyCharacteristic != null) {
				// Notifications must be enabled, or onCharacteristicChanged never runs and
				// isNotify stays false until the backlog rule in ORDER_WHAT forces it open.
				mBLE.setCharacteristicNotification(notifyCharacteristic, true);
			}
			else{
				try {
						mETKListener.onBluetoothServiceStateChange(5);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
			}
			// isNeedCheck is a local set to true, so a status query is always queued 500 ms after
			// discovery.
			boolean isNeedCheck = true;
			if (isNeedCheck) {
				mHandler.sendEmptyMessageDelayed(CHECK_WORK_STATUS, 500);
			}
		}
	};

	private final BluetoothLeClass.OnDataAvailableListener mOnDataAvailable = new BluetoothLeClass.OnDataAvailableListener() {

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {

		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic) {
			// Formats the sent bytes as uppercase hex, each followed by a space. For example, 3A
			// and 02 become "3A 02 ".
			if (characteristic != null && characteristic.getValue() != null) {
				StringBuilder stringBuilder = new StringBuilder(characteristic.getValue().length);
				for(byte byteChar : characteristic.getValue())
				    stringBuilder.append(String.format("%02X ", byteChar));
				try {
					mETKListener.orderSendResult(stringBuilder.toString());
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				if (isDebug) {
					Log.e(TAG, "onCharacteristicWrite = "+stringBuilder.toString());
				}
			}
			// isWrite reopens and the queue is poked even when the value was null, so a missing
			// value cannot stall sending.
			isWrite = true;
			mHandler.sendEmptyMessage(ORDER_WHAT);
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic) {
			// The raw hex goes to feedBackResult before parsing. The parser is then chosen by the
			// command byte, and unknown commands get only the raw callback.
			if (characteristic != null && characteristic.getValue() != null) {
				StringBuilder stringBuilder = new StringBuilder(characteristic.getValue().length);
				for(byte byteChar : characteristic.getValue())
				    stringBuilder.append(String.format("%02X ", byteChar));
				if (isDebug) {
					Log.e(TAG, "onCharacteristicChanged = "+stringBuilder.toString());
				}
				try {
					mETKListener.feedBackResult(stringBuilder.toString());
					if (getOrderType(characteristic.getValue()) == 0x03) {
						transformOperStrength(characteristic.getValue());
					}else if (getOrderType(characteristic.getValue()) == 0x09) {
						transformWorkStatus(characteristic.getValue());
					}else if (getOrderType(characteristic.getValue()) == 0x0a) {
						transformBattery(characteristic.getValue());
					}else if (getOrderType(characteristic.getValue()) == 0x0c) {
						transformSaveData(characteristic.getValue());
					}else if (getOrderType(characteristic.getValue()) == 0x0d) {
						transformVersion(characteristic.getValue());
					}else if (getOrderType(characteristic.getValue()) == 0x02) {
						transformResetData(characteristic.getValue());
					}else if (getOrderType(characteristic.getValue()) == 0x04) {
						transformDeviceWorkTimeData(characteristic.getValue());
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			// isNotify reopens even for empty or unparsed notifications, which together with
			// isWrite lets the next queued frame go out.
			isNotify = true;
			mHandler.sendEmptyMessage(ORDER_WHAT);
		}
	};
	private final BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, int rssi,
				byte[] scanRecord) {
			// Devices without a name are skipped, so every kept device has a name for later
			// matching.
			if (device == null || TextUtils.isEmpty(device.getName())) {
				return;
			}
			if (isDebug) {
				Log.e(TAG, "device name = "+device.getName().toLowerCase());
			}
			boolean isFoundNew = false;
			// Only names starting with "etkmv2", ignoring case, are kept. contains relies on
			// BluetoothDevice equality, so repeated advertisements from one device are added once.
			if(device.getName().toLowerCase().startsWith("etkmv2")){
				if (!bleDeviceList.contains(device)) {
					isFoundNew = true;
					bleDeviceList.add(device);
				}
			}

			// Signal strength is recorded for every named device, matching or not, keyed by name
			// with "db" appended.
			rssiMap.put(device.getName(), rssi+"db");
			if (isFoundNew) {
				mHandler.sendEmptyMessage(RETURN_DEVICES);
			}
		}
		};

	private void updateETKBleList(){
		// Cleared and refilled in place, so the list given to listeners and to getBleDevices
		// always mirrors bleDeviceList.
		ETKBleList.clear();
		for(BluetoothDevice device : bleDeviceList){
			String name = device.getName();
			if (!TextUtils.isEmpty(name)) {
				ETKBleList.add(name);
			}
		}
	}

	private double getWaterValue(){
		// nextInt(45)+20 gives 20..64, so the result starts in 0.20..0.64. When isStartOp is set,
		// values above 0.5 are replaced by 0.5 scaled down 5..9 percent, the result becomes
		// startWater, and the flag is cleared. Otherwise the result is pushed into about
		// 0.5..0.65. Any result below startWater is raised above it.
		double result = (new Random().nextInt(45)+20)/100d;
		if (isStartOp) {
			if (result > 0.5) {
				result = 0.5*(1-getRadomValue());
			}
			startWater = result;
			isStartOp = false;
		}else {
			if (result < 0.5) {
				result = 0.5*(1+getRadomValue());
			}else if (result > 0.65) {
				result = 0.65*(1-getRadomValue());
			}
		}
		if (result < startWater) {
			result = startWater*(1+getRadomValue());
		}
		return result;
	}
	private double getRadomValue(){
		// nextInt(5)+5 gives 5..9, so the result is 0.05..0.09.
		return (new Random().nextInt(5)+5)/100d;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The BLE module is closed first, then any scan is stopped and all pending messages are dropped.
		if (mBLE != null) {
			mBLE.close();
		}
		if (mBluetoothAdapter != null) {
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
		}
		mHandler.removeCallbacksAndMessages(null);
		mHandler = null;
		// Pairs with the registration in onBind.
		unregisterReceiver(bluetoothStateReceiver);
	}

}
