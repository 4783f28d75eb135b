/*
 * Bottom popup with a wheel listing four history ranges; OK opens the chart or picker dialog for
 * the range chosen. show builds the popup once and reuses it on later calls. The wheel's listeners
 * keep type equal to the item the wheel rests on and keep the centred label larger than the rest.
 * The OK and cancel buttons both close the popup, and only OK then runs ok, which opens a new
 * dialog based on type.
 */
package com.dorvinor.health.android.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.view.WheelView.AbstractWheelTextAdapter;
import com.dorvinor.health.android.view.WheelView.OnWheelChangedListener;
import com.dorvinor.health.android.view.WheelView.OnWheelScrollListener;
import com.dorvinor.health.android.view.WheelView.WheelView;

import java.util.ArrayList;
import java.util.List;

public class WeightHistoryWindow implements View.OnClickListener {

	private PopupWindow mPopupWindow;
	private View parent;
	private TextView tv_cancel;
	private TextView tv_ok;
	private WheelView mWheelView;
	private MyWheelViewAdapter wheelViewAdapter;
	/**
	 * Item order matters: indices 0 to 3 are the cases handled in ok().
	 */
	private List<String> wheelData = new ArrayList<String>();
	private WeightHistoryZhuDialog dayHistoryZhuDialog;
	private WeightHistoryZhuDialog weekHistoryZhuDialog;
	private WeightHistoryZheDialog monthHistoryZhuDialog;
	/**
	 * Starts at 0 and changes only when scrolling finishes, so pressing OK without scrolling takes
	 * case 0.
	 */
	private int type;
	private Activity activity;

	public WeightHistoryWindow(View view, Activity activity) {
		this.parent = view;
		this.activity = activity;
		wheelData.add("最近一天");
		wheelData.add("最近七天");
		wheelData.add("最近一月");
		wheelData.add("自定义");
	}

	public void show() {
		// The views and listeners are created only once, so later shows keep the previous wheel
		// position and type.
		if (mPopupWindow == null) {
			View view = View.inflate(HApplication.getInstance(),
					R.layout.window_weight_hislist, null);
			tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
			tv_cancel.setOnClickListener(this);
			tv_ok = (TextView) view.findViewById(R.id.tv_ok);
			tv_ok.setOnClickListener(this);
			mWheelView = (WheelView) view.findViewById(R.id.mWheelView);
			mWheelView.setVisibleItems(4);
			// Starts at item 0, with 16 and 12 as the selected and normal text sizes, matching the
			// sizes used in setTextviewSize.
			wheelViewAdapter = new MyWheelViewAdapter(activity, 0, 16, 12);
			mWheelView.setViewAdapter(wheelViewAdapter);
			mWheelView.addChangingListener(new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldValue,
						int newValue) {
					String currentText = (String) wheelViewAdapter
							.getItemText(wheel.getCurrentItem());
					setTextviewSize(currentText, wheelViewAdapter);
				}
			});
			mWheelView.addScrollingListener(new OnWheelScrollListener() {
				@Override
				public void onScrollingStarted(WheelView wheel) {

				}

				@Override
				public void onScrollingFinished(WheelView wheel) {
					// Only a finished scroll updates type; the changing listener above only
					// restyles labels while the wheel moves.
					type = wheel.getCurrentItem();
					String currentText = (String) wheelViewAdapter
							.getItemText(wheel.getCurrentItem());
					setTextviewSize(currentText, wheelViewAdapter);
				}
			});
			mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT, true);
			// Outside touch is paired with a background drawable, which PopupWindow needs before a
			// touch outside its content can dismiss it.
			mPopupWindow.setOutsideTouchable(true);
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		}

		mPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	public void setTextviewSize(String curriteItemText,
			MyWheelViewAdapter adapter) {
		// Labels are matched by text, not position; e.g. with the third label centred only that
		// view gets size 16 and every other cached view gets 12.
		ArrayList<View> arrayList = adapter.getTestViews();
		int size = arrayList.size();
		for (int i = 0; i < size; i++) {
			TextView textvew = (TextView) arrayList.get(i);
			String currentText = textvew.getText().toString();
			if (curriteItemText.equals(currentText)) {
				textvew.setTextSize(16);
			} else {
				textvew.setTextSize(12);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_ok:
			// The popup is dismissed before ok() so the new dialog does not open on top of it.
			mPopupWindow.dismiss();
			ok();
			break;
		case R.id.tv_cancel:
			mPopupWindow.dismiss();
			break;

		default:
			break;
		}
	}

	private void ok() {

		// Each case builds a new dialog, passing the activity and the integer arguments shown; any
		// type outside 0 to 3 opens nothing.
		switch (type) {
		case 0:
			dayHistoryZhuDialog = new WeightHistoryZhuDialog(activity, 1, null);
			dayHistoryZhuDialog.show();
			break;
		case 1:
			weekHistoryZhuDialog = new WeightHistoryZhuDialog(activity, 2, null);
			weekHistoryZhuDialog.show();
			break;
		case 2:
			monthHistoryZhuDialog = new WeightHistoryZheDialog(activity, 1,
					null);
			monthHistoryZhuDialog.show();
			break;
		case 3:
			SelectZDYDialog selectZDYDialog = new SelectZDYDialog(activity,
					null, 3);
			selectZDYDialog.show();
			break;

		default:
			break;
		}
	}

	/**
	 * Serves wheelData through the shared item_wheel layout, with the label placed in the
	 * tempValue text view; getItem only delegates to the parent.
	 */
	private class MyWheelViewAdapter extends AbstractWheelTextAdapter {

		protected MyWheelViewAdapter(Context context, int currentItem,
				int maxsize, int minsize) {
			super(context, R.layout.item_wheel, 0, currentItem,
					maxsize, minsize);
			setItemTextResource(R.id.tempValue);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			return view;
		}

		@Override
		public int getItemsCount() {
			return wheelData.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return wheelData.get(index);
		}

	}

}
