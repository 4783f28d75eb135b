/*
 * Shows year, month, day and calendar-type pickers. On confirm, sends the chosen date and calendar
 * index to the member endpoint. update() saves the date string in pendingBirthdate, starts the
 * request and closes the dialog without waiting. When the response arrives, commitInfoHandler
 * closes the loading dialog. On success it writes pendingBirthdate and the calendar picker's value
 * into HApplication.member, shows a toast and calls the optional OnAgeUpdateListener. On failure
 * it shows the server's message.
 */
package com.dorvinor.health.android.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.task.result.JsonResultMember;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.Tools;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Dialog for choosing a birthdate. It posts the new date to the server and updates the cached
 * member once the server accepts it.
 */
public class UpdateAgeDialog extends Dialog implements View.OnClickListener {

	private Activity activity;
	private NumberPicker np_year;
	private NumberPicker np_month;
	private NumberPicker np_day;
	private NumberPicker np_calendar;
	private TextView tv_cancel;
	private TextView tv_ensure;
	/**
	 * Stores the date string that was sent, so the handler writes to member exactly what the
	 * server received.
	 */
	private String pendingBirthdate;

	private HttpTaskHandler commitInfoHandler = new HttpTaskHandler() {

		@Override
		public void onPreExecute() {
			Tools.showLoading(activity);
		}

		@Override
		public void onProgressUpdate(Integer... values) {

		}

		@Override
		public void onPostExecute(final JsonResult result) {
			Tools.disShowDialog();
			if (result.isSucess()) {
				HApplication.member.setBirthdate(pendingBirthdate);
				// The calendar index is read from the picker when the response arrives, not from a
				// saved copy.
				HApplication.member.setCalendar(np_calendar.getValue());
				MsgUtil.ToastShort("修改成功！");
				if (onAgeUpdateListener != null)
					onAgeUpdateListener.onSuccessAge();
			} else {
				MsgUtil.ToastShort(result.getMessage());
			}
		}
	};

	public UpdateAgeDialog(Context context, Activity activity) {
		// The dialog uses the HoLoDialog style.
		super(context, R.style.HoLoDialog);
		this.activity = activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_update_age);
		initView();
		initNumberPicker();
	}

	private void initView() {
		np_year = (NumberPicker) findViewById(R.id.np_year);
		np_month = (NumberPicker) findViewById(R.id.np_month);
		np_day = (NumberPicker) findViewById(R.id.np_day);
		np_calendar = (NumberPicker) findViewById(R.id.np_calendar);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(this);
		tv_ensure = (TextView) findViewById(R.id.tv_ensure);
		tv_ensure.setOnClickListener(this);
	}

	private void initNumberPicker() {
		Calendar mycalendar = Calendar.getInstance();
		// Years run from 1920 up to the current year, with 1985 preselected. Months run from 1 to
		// 12 and days from 1 to 31, each starting at 1.
		np_year.setMaxValue(mycalendar.get(Calendar.YEAR));
		np_year.setMinValue(1920);
		np_year.setValue(1985);
		// Blocking descendant focus stops the picker's inner text field from taking focus, so
		// values change only by scrolling.
		np_year.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		np_month.setMaxValue(12);
		np_month.setMinValue(1);
		np_month.setValue(1);
		np_month.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		np_day.setMaxValue(31);
		np_day.setMinValue(1);
		np_day.setValue(1);
		np_day.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

		String[] array = new String[] { "农", "阳" };
		np_calendar.setDisplayedValues(array);
		np_calendar.setMinValue(0);
		// The range 0 to 1 matches the two labels exactly, which NumberPicker requires of
		// displayed values. Index 0 shows the first label.
		np_calendar.setMaxValue(array.length - 1);
		np_calendar.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

		Tools.followDayRange(np_year, np_month, np_calendar, np_day);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_ensure:
			update();
			break;
		case R.id.tv_cancel:
			dismiss();
			break;
		}
	}

	private void update() {
		// Month and day are zero-padded. For example, year 1985, month 3, day 7 gives
		// "1985-03-07".
		String birthdate = np_year.getValue() + "-" + String.format("%02d", np_month.getValue()) + "-"
				+ String.format("%02d", np_day.getValue());
		pendingBirthdate = birthdate;
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("birthdate", birthdate));
		// 0 is lunar and 1 solar, the index of the calendar picker, as the profile wizard keeps it.
		list.add(new BasicNameValuePair("calendar", np_calendar.getValue() + ""));
		final HttpRequestTask requestTask = new HttpRequestTask(commitInfoHandler);
		requestTask.setObjClass(JsonResultMember.class);
		requestTask.execute(new TaskParameters("member/doG010308i", list));
		// The dialog closes right after the request starts. The result shows up only as a toast
		// and the listener callback.
		dismiss();
	}

	/**
	 * Optional, and called only after the server reports success.
	 */
	private OnAgeUpdateListener onAgeUpdateListener;

	public void setOnAgeUpdateListener(OnAgeUpdateListener onAgeUpdateListener) {
		this.onAgeUpdateListener = onAgeUpdateListener;
	}

	public interface OnAgeUpdateListener {
		void onSuccessAge();
	}
}
