/*
 * Connects to a blood-pressure meter over Bluetooth LE, turns on its notifications, sends a
 * measurement command when asked and passes each reading to an OnBPDataListener on the UI thread.
 * connect either reuses a live link or opens a scan dialog. A found device whose address matches
 * the saved one is joined automatically, and a device the user picks has its address saved under
 * bpDevice. After connecting, service discovery leads to connectSuccess and a setup write.
 * onCharacteristicWrite then enables notifications and shows a prompt whose button writes the
 * measure command.
 */
package com.dorvinor.health.android.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.DialogInterface;
import android.os.Build;
import android.support.v7.app.AlertDialog;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.dialog.BluetoothDialog;

import java.util.List;
import java.util.UUID;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BPBLEUtil implements BLEUtil.OnDeviceFindListener,BLEUtil.OnBLEGattCallbackListener,BluetoothDialog.OnBluetoothSelectListener {
	/**
	 * fca2 receives the setup write, fca1 carries the notifications, and fca0 receives the measure
	 * command; all three are looked up from service.
	 */
	public BluetoothGattCharacteristic fca1, fca0, fca2;
	public BluetoothGattService service;
	private BluetoothDialog bluetoothDialog;
	private AlertDialog askDialog;
	private BluetoothGatt mBluetoothGatt;
	private BLEUtil mBLEUtil = new BLEUtil();
	private String address;//血压设备的mac地址
	private String highPressure;	//高压
	private String lowPressure;	//低压
	private boolean isConnect;
	private boolean isNotification;
	/**
	 * isHasDebug records whether the first measure-command write was accepted, and once it is
	 * true, later presses write fca0 directly.
	 */
	private boolean isHasDebug;
	private boolean isMeasureInstruction;
	private Activity activity;
	private OnBPDataListener onBPDataListener;
	public BPBLEUtil(String address,Activity activity){
		this.address=address;
		this.activity=activity;
		mBLEUtil.setOnDeviceFindListener(this);
		mBLEUtil.setOnBLEGattCallbackListener(this);
	}
	
	/**
	 * A live link with notifications goes straight to the prompt, and a link without them reruns
	 * discovery; otherwise the scan dialog is reused with its list cleared, or created, and a scan
	 * starts.
	 */
	public void connect(){
		if(isConnect){
			if(isNotification){
				askStartMeasureBP();
			}else{
				mBluetoothGatt.discoverServices();
			}
			
		}else{
			if(bluetoothDialog==null){
				bluetoothDialog=new BluetoothDialog(activity);
				bluetoothDialog.setOnBluetoothSelectListener(this);
			}else {
				bluetoothDialog.clearBluetooth();
			}
			bluetoothDialog.show();
			bluetoothDialog.startScan();
			mBLEUtil.scan();
		}
	}
	
	public void disConnect(){
		mBLEUtil.stopScan();
		if (mBluetoothGatt != null) {
			mBluetoothGatt.disconnect();
		}
		// Clearing the listener means a caller must set it again to get readings after
		// reconnecting.
		onBPDataListener=null;
	}
	
	@Override
	public void onDeviceFind(BluetoothDevice device) {
		// A saved address triggers auto-connect and stops the scan, but every found device,
		// matching or not, is still added to the dialog.
		if(address!=null&&address.equals(device.getAddress())){
			mBluetoothGatt = mBLEUtil.connect(device);
			mBLEUtil.stopScan();
		}
		bluetoothDialog.addBluetooth(device);
	}
	
	@Override
	public void onScanOver() {
		if(mBluetoothGatt==null){
			bluetoothDialog.scanComplete();
		}
	}
	
	@Override
	public void onSelect(BluetoothDevice device) {
		mBluetoothGatt = mBLEUtil.connect(device);
		if(mBluetoothGatt!=null){
			address=device.getAddress();
			// The address is saved only when connect returned a gatt, so a failed pick keeps the
			// previously saved device.
			HApplication.getSharedPreferences().edit().putString("bpDevice",address).commit();
		}
	}

	@Override
	public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
		if (BluetoothGatt.STATE_CONNECTED == newState) {
			if(!isConnect){
				isConnect = true;
				mBluetoothGatt.discoverServices();
			}
		} else if (BluetoothGatt.STATE_DISCONNECTED == newState) {
			isConnect = false;
			isNotification = false;
			// With the gatt dropped, the next connect scans again and the prompt's button returns
			// early.
			mBluetoothGatt = null;
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					MsgUtil.ToastShort("");
				}
			});
		}
		
	}

	@Override
	public void onServicesDiscovered(BluetoothGatt gatt, int status) {
		if (BluetoothGatt.GATT_SUCCESS == status) {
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
	
	private void connectSuccess(){
		if(service==null)
			service = mBluetoothGatt.getService(UUID.fromString(""));
		if(service==null){
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					MsgUtil.ToastShort("");
					// A device without the service is forgotten, so auto-connect won't choose it
					// again.
					HApplication.getSharedPreferences().edit().remove("bpDevice").commit();
					address=null;
					// disConnect nulls the listener, so it is saved and restored to keep readings
					// going to the same caller after the next connect.
					OnBPDataListener listener = onBPDataListener;
					disConnect();
					onBPDataListener = listener;
				}
			});
		}else{
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					bluetoothDialog.dismiss();
					MsgUtil.ToastShort("成功连接到血压设备！");
					askStartMeasureBP();
				}
			});
			// The setup write goes out only while notifications are off, and its completion in
			// onCharacteristicWrite turns them on.
			if(!isNotification){
				fca2 = service.getCharacteristic(UUID.fromString(""));
				fca2.setValue(new byte[] {});
				mBluetoothGatt.writeCharacteristic(fca2);
			}
		}
	}
	
	@Override
	public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
	}

	@Override
	public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
		byte[] value = characteristic.getValue();
		// A reading is recognised only by its first three bytes; byte 4 becomes highPressure and
		// byte 5 becomes lowPressure.
		if(value[0]==(byte)0x08&&value[1]==(byte)0x01&&value[2]==(byte)0xb8){
			// Masking with 0xFF reads the byte as unsigned, and the hex round trip keeps the
			// number: byte 0x92 gives 146, not -110.
			highPressure = "" + Integer.valueOf(""+Integer.toHexString(value[4] & 0xFF),16);
			lowPressure = "" + Integer.valueOf(""+Integer.toHexString(value[5] & 0xFF),16);
			MsgUtil.LogTag("此位置输出内容");
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if(onBPDataListener!=null){
						onBPDataListener.onBPData(highPressure,lowPressure);
					}
					MsgUtil.LogTag("highPressure"+highPressure+"lowPressure"+lowPressure);
				}
			});
		}
	}

	@Override
	public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
		// Status 0 is GATT_SUCCESS; after that write, every descriptor of fca1 is set to enable
		// notifications and the prompt is shown.
		if (status==0 && "".equals(characteristic.getUuid().toString())) {
			fca1 = service.getCharacteristic(UUID.fromString(""));
			isNotification = mBluetoothGatt.setCharacteristicNotification(fca1, true);
			List<BluetoothGattDescriptor> descriptors = fca1.getDescriptors();
			for (int i = 0; i < descriptors.size(); i++) {
				descriptors.get(i).setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
				mBluetoothGatt.writeDescriptor(descriptors.get(i));
			}
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					askStartMeasureBP();
				}
			});
		} else {
			// Once the first command has been accepted, a successful write to the other fixed UUID
			// sends fca0 again, and isMeasureInstruction stops further repeats.
			if (isHasDebug && status==0 &&"".equals(characteristic.getUuid().toString()) && isMeasureInstruction ==false) {
				fca0.setValue(new byte[] {});
				isMeasureInstruction = mBluetoothGatt.writeCharacteristic(fca0);
				if (isMeasureInstruction == true) {
					activity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							MsgUtil.ToastShort("");
						}
					});
					
				} else {
					activity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							MsgUtil.ToastShort("");
						}
					});
					
				}
			}
		}
	}
	
	private void askStartMeasureBP(){
		if(bluetoothDialog!=null&&bluetoothDialog.isShowing()){
			bluetoothDialog.dismiss();
		}
		// The prompt is built once and reused, so its handler reads the current gatt and flags
		// each time it runs.
		if(askDialog==null){
			askDialog=new AlertDialog.Builder(activity).setTitle("").setMessage("是否开始测量").setPositiveButton("", null).setNegativeButton("", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					// The meter dropped the link while this dialog showed; the next measure tap
					// connects again.
					if (mBluetoothGatt == null) {
						return;
					}
					if (isHasDebug == true) {
						fca0.setValue(new byte[] {});
						isMeasureInstruction = mBluetoothGatt.writeCharacteristic(fca0);
						if (isMeasureInstruction == true) {
							MsgUtil.ToastShort("");
						} else {
							MsgUtil.ToastShort("");
						}
					} else {
						if (fca0 == null) {
							fca0 = service.getCharacteristic(UUID.fromString(""));
						}
						fca0.setValue(new byte[] {});
						isMeasureInstruction = false;
						// The first press looks up fca0 if it is not yet set and stores in
						// isHasDebug whether the write was queued; if the write is refused, the
						// link is closed.
						isHasDebug = mBluetoothGatt.writeCharacteristic(fca0);
						if (!isHasDebug) {
							MsgUtil.ToastShort("");
							mBluetoothGatt.disconnect();
						}
					}
				}
			}).create();
		}
		askDialog.show();
	}
	
	public void setOnBPDataListener(OnBPDataListener onBPDataListener) {
		this.onBPDataListener = onBPDataListener;
	}

	public interface OnBPDataListener{
		void onBPData(String highPressure,String lowPressure);
	}
}
