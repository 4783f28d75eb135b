/*
 * Loads the area tree from /getAreaList when the dialog is created and shows it on three cascading
 * wheels: provinces, then the cities of the chosen province, then the districts of the chosen
 * city. Picking a province rebuilds the city and district wheels, and picking a city rebuilds only
 * the district wheel. Each rebuild resets the lower wheels to their first row. On confirm the
 * selected names are joined without a separator and passed to the listener. Until a successful
 * response arrives, confirm just closes the dialog.
 */
package com.dorvinor.health.android.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.entity.bean.AllAddressBean;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.Tools;
import com.dorvinor.health.android.view.WheelView.OnWheelChangedListener;
import com.dorvinor.health.android.view.WheelView.WheelView;
import com.dorvinor.health.android.view.WheelView.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Picks a province, a city and a district on three wheels from the area list of /getAreaList, and
 * hands the joined names to the listener.
 */
public class SelectAdressDialog extends Dialog implements View.OnClickListener, OnWheelChangedListener {
	private WheelView wv_province;
	private WheelView wv_city;
	private WheelView wv_district;
	private TextView tv_cancel;
	private TextView tv_ensure;
	private Activity activity;
	/**
	 * Province list from the last successful response. It starts empty so that the guards in
	 * updateCities, getCityCount and onClick see size 0 before any data arrives.
	 */
	private List<AllAddressBean.Data> allData = new ArrayList<AllAddressBean.Data>();
	/**
	 * Number of rows that updateDistricts last put on the district wheel. onClick appends a
	 * district name only when this is above 0.
	 */
	private int districtCount = 0;

	public SelectAdressDialog(Context context, Activity activity) {
		super(context, R.style.MyDialog);
		this.activity = activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_select_adress);
		wv_province = (WheelView) findViewById(R.id.wv_province);
		wv_city = (WheelView) findViewById(R.id.wv_city);
		wv_district = (WheelView) findViewById(R.id.wv_district);
		// Each wheel shows five rows at a time.
		wv_province.setVisibleItems(5);
		wv_city.setVisibleItems(5);
		wv_district.setVisibleItems(5);
		// Only the province and city wheels are watched, because no other wheel depends on the
		// district choice.
		wv_province.addChangingListener(this);
		wv_city.addChangingListener(this);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(this);
		tv_ensure = (TextView) findViewById(R.id.tv_ensure);
		tv_ensure.setOnClickListener(this);

		// The request goes out on every onCreate. areaHandler is already set here because field
		// initializers run during construction.
		HttpRequestTask requestTask = new HttpRequestTask(areaHandler);
		requestTask.setObjClass(AllAddressBean.class);
		requestTask.execute(new TaskParameters("/getAreaList", new ArrayList<NameValuePair>()));
	}

	/**
	 * onPreExecute reads activity, which the constructor has assigned by the time execute is
	 * called.
	 */
	private HttpTaskHandler areaHandler = new HttpTaskHandler() {
		@Override
		public void onPreExecute() {
			Tools.showLoading(activity);
		}

		@Override
		public void onProgressUpdate(Integer... values) {
		}

		@Override
		public void onPostExecute(JsonResult result) {
			// The loading indicator is hidden before either branch, so a failed request does not
			// leave it on screen.
			Tools.disShowDialog();
			// The cast relies on setObjClass(AllAddressBean.class) in onCreate. On failure,
			// allData keeps its previous contents.
			if (result.isSucess() && ((AllAddressBean) result).getData() != null) {
				allData = ((AllAddressBean) result).getData();
				List<String> names = new ArrayList<String>();
				for (int i = 0; i < allData.size(); i++) {
					names.add(allData.get(i).getName());
				}
				wv_province.setViewAdapter(new NameAdapter(names));
				// The province index must be set before updateCities, which reads it to choose the
				// city list.
				wv_province.setCurrentItem(0);
				updateCities();
			} else {
				MsgUtil.ToastShort(result.getMessage());
			}
		}
	};

	private void updateCities() {
		List<String> names = new ArrayList<String>();
		// With no data, or a province whose area list is null, the city wheel gets an empty
		// adapter.
		if (allData.size() > 0 && allData.get(wv_province.getCurrentItem()).getAreaList() != null) {
			for (int c = 0; c < allData.get(wv_province.getCurrentItem()).getAreaList().size(); c++) {
				names.add(allData.get(wv_province.getCurrentItem()).getAreaList().get(c).getName());
			}
		}
		wv_city.setViewAdapter(new NameAdapter(names));
		// The city is reset to row 0 first, so the district lookup reads index 0 of the new city
		// list rather than an index left from the old one.
		wv_city.setCurrentItem(0);
		updateDistricts();
	}

	private void updateDistricts() {
		List<String> names = new ArrayList<String>();
		// getCityCount guards the get on the city index. A null district list leaves the wheel
		// empty.
		if (getCityCount() > 0
				&& allData.get(wv_province.getCurrentItem()).getAreaList().get(wv_city.getCurrentItem()).getAreaList() != null) {
			for (int d = 0; d < allData.get(wv_province.getCurrentItem()).getAreaList().get(wv_city.getCurrentItem()).getAreaList().size(); d++) {
				names.add(allData.get(wv_province.getCurrentItem()).getAreaList().get(wv_city.getCurrentItem()).getAreaList().get(d).getName());
			}
		}
		// Kept so that onClick knows whether a district row exists without walking the tree again.
		districtCount = names.size();
		wv_district.setViewAdapter(new NameAdapter(names));
		wv_district.setCurrentItem(0);
	}

	/**
	 * Uses the same null and empty checks as updateCities and returns 0 wherever that method would
	 * build an empty list.
	 */
	private int getCityCount() {
		if (allData.size() == 0 || allData.get(wv_province.getCurrentItem()).getAreaList() == null) {
			return 0;
		}
		return allData.get(wv_province.getCurrentItem()).getAreaList().size();
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// A province change cascades through updateCities to the districts. A city change touches
		// only the districts.
		if (wheel == wv_province) {
			updateCities();
		} else if (wheel == wv_city) {
			updateDistricts();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_ensure:
			// Before a successful load there is nothing to select, so confirm just closes the
			// dialog.
			if (allData.size() == 0) {
				dismiss();
				break;
			}
			// Names are concatenated with no separator. Province A, city B and district C give
			// "ABC"; a province with no cities gives just "A".
			String adress = allData.get(wv_province.getCurrentItem()).getName();
			if (getCityCount() > 0) {
				adress += allData.get(wv_province.getCurrentItem()).getAreaList().get(wv_city.getCurrentItem()).getName();
				if (districtCount > 0) {
					adress += allData.get(wv_province.getCurrentItem()).getAreaList().get(wv_city.getCurrentItem())
							.getAreaList().get(wv_district.getCurrentItem()).getName();
				}
			}
			// The listener is optional, and the dialog closes whether or not one is set.
			if (onWriteAdressListener != null) {
				onWriteAdressListener.onWriteAdress(adress);
			}
			dismiss();
			break;
		// Cancel closes the dialog without calling the listener.
		case R.id.tv_cancel:
			dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * One text row per name.
	 */
	private class NameAdapter implements WheelViewAdapter {
		private List<String> names;

		NameAdapter(List<String> names) {
			this.names = names;
		}

		@Override
		public int getItemsCount() {
			return names.size();
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			// Reuses the recycled row when it is a TextView. Text size is 16 in scaled pixels,
			// with 10 pixels of padding above and below.
			TextView textView = cachedView instanceof TextView ? (TextView) cachedView : new TextView(getContext());
			textView.setText(names.get(index));
			textView.setTextSize(16);
			textView.setGravity(android.view.Gravity.CENTER);
			textView.setPadding(0, 10, 0, 10);
			return textView;
		}

		@Override
		public View getEmptyItem(View cachedView, ViewGroup parent) {
			// No empty-row view is supplied.
			return null;
		}

		/**
		 * Observers are not tracked, because each list change builds a new adapter and calls
		 * setViewAdapter instead of changing this one.
		 */
		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
		}
	}

	private OnWriteAdressListener onWriteAdressListener;

	public void setOnWriteAdressListener(OnWriteAdressListener onWriteAdressListener) {
		this.onWriteAdressListener = onWriteAdressListener;
	}

	/**
	 * Receives the joined province, city and district names built in onClick.
	 */
	public interface OnWriteAdressListener {
		void onWriteAdress(String adress);
	}
}
