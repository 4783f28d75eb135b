/*
 * Shows scan progress and the devices found in a dialog, and reports the device the user taps. A
 * scanner calls startScan, then addBluetooth for each hit, then scanComplete; each posts its work
 * to the UI thread through the activity. The devices list backs the inner adapter. A tap dismisses
 * the dialog and then hands the device to the listener, while the cancel text only dismisses it.
 */
package com.dorvinor.health.android.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvinor.health.android.activity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the Bluetooth devices found by a scan. Picking one hands it to the listener, which
 * connects to it.
 */
public class BluetoothDialog extends Dialog implements AdapterView.OnItemClickListener, View.OnClickListener {
	private Activity activity;
	private ListView lv_bluetooth;
	private ProgressBar pb_scan;
	private TextView tv_state;
	private TextView tv_cancel;
	/**
	 * Backs the adapter; entries are unique by hardware address.
	 */
	private List<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();
	/**
	 * Created with the dialog, so onCreate can attach it to the list.
	 */
	private BluetoothAdapter adapter = new BluetoothAdapter();

	public BluetoothDialog(Activity activity) {
		super(activity, R.style.MyDialog);
		this.activity = activity;
		// The views must exist before the first scan result is added.
		create();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_bluetooth);
		lv_bluetooth = (ListView) findViewById(R.id.lv_bluetooth);
		lv_bluetooth.setAdapter(adapter);
		lv_bluetooth.setOnItemClickListener(this);
		pb_scan = (ProgressBar) findViewById(R.id.pb_scan);
		tv_state = (TextView) findViewById(R.id.tv_state);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(this);
	}

	/** Shows the scan as running. */
	public void startScan() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				pb_scan.setVisibility(View.VISIBLE);
				tv_state.setText("正在搜索设备…");
			}
		});
	}

	/** Shows the scan as over. */
	public void scanComplete() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				pb_scan.setVisibility(View.GONE);
				// Uses the size at the moment the posted task runs, so adds queued before it are
				// counted; with zero devices it shows 未找到设备.
				tv_state.setText(devices.size() == 0 ? "未找到设备" : "搜索完成");
			}
		});
	}

	/** Adds a found device once. Scan callbacks may come from any thread. */
	public void addBluetooth(final BluetoothDevice device) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Comparing addresses rather than objects keeps a device that appears in several
				// scan results to a single row.
				for (BluetoothDevice d : devices) {
					if (d.getAddress().equals(device.getAddress())) {
						return;
					}
				}
				devices.add(device);
				adapter.notifyDataSetChanged();
			}
		});
	}

	public void clearBluetooth() {
		// Changes the list and notifies the adapter directly instead of posting, so it relies on
		// being called from the UI thread.
		devices.clear();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list still holds the device after dismiss, so looking it up by position stays valid.
		dismiss();
		// Without a listener, picking a device only closes the dialog.
		if (onBluetoothSelectListener != null) {
			onBluetoothSelectListener.onSelect(devices.get(position));
		}
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}

	private class BluetoothAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return devices.size();
		}

		@Override
		public Object getItem(int position) {
			return devices.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(activity, R.layout.item_bluetooth, null);
			}
			TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			TextView tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			BluetoothDevice device = devices.get(position);
			// BluetoothDevice.getName can return null, and such devices show 未知设备 instead of blank
			// text.
			tv_name.setText(device.getName() == null ? "未知设备" : device.getName());
			tv_address.setText(device.getAddress());
			return convertView;
		}
	}

	private OnBluetoothSelectListener onBluetoothSelectListener;

	public void setOnBluetoothSelectListener(OnBluetoothSelectListener onBluetoothSelectListener) {
		this.onBluetoothSelectListener = onBluetoothSelectListener;
	}

	public interface OnBluetoothSelectListener {
		void onSelect(BluetoothDevice device);
	}
}
