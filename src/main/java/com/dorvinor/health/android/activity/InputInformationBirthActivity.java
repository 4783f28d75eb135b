/*
 * Birth-date step of the input flow. Three pickers choose year, month and day, and a fourth
 * chooses the calendar kind. Next stores the date on HApplication.member as a formatted string,
 * stores the calendar kind as a picker index, and opens the height screen. Previous closes this
 * screen.
 */
package com.dorvinor.health.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.NumberPicker;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.utils.Tools;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

public class InputInformationBirthActivity extends BaseActivity implements OnClickListener {

	private Button btn_last;
	private Button btn_next;

	private NumberPicker np_year;
	private NumberPicker np_month;
	private NumberPicker np_day;
	private NumberPicker np_calendar;

	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("InputInformationBirth");
		MobclickAgent.onResume(this);
		TCAgent.onPageStart(this,"InputInformationBirth");
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("InputInformationBirth");
		MobclickAgent.onPause(this);
		TCAgent.onPageEnd(this,"InputInformationBirth");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input_information_birth);
		
		initView();
		initNumberPicker();
	
	}
	
	
	private void initView(){
		btn_last=(Button)findViewById(R.id.btn_last);
		btn_last.setOnClickListener(this);
		btn_next=(Button)findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);
		
		np_year=(NumberPicker)findViewById(R.id.np_year);
		np_month = (NumberPicker)findViewById(R.id.np_month);
		np_day = (NumberPicker)findViewById(R.id.np_day);
		np_calendar=(NumberPicker)findViewById(R.id.np_calendar);
		
	}
	
	private void initNumberPicker(){
		Calendar calendar=Calendar.getInstance();
		
		// The year runs from 1920 to the device's current year and starts at 1985.
		np_year.setMaxValue(calendar.get(Calendar.YEAR));
		np_year.setMinValue(1920);
		np_year.setValue(1985);
		// Blocking descendant focus keeps each picker's inner text field from taking focus, so
		// values change by scrolling rather than by typing.
		np_year.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		
		np_month.setMaxValue(12);
		np_month.setMinValue(1);
		np_month.setValue(1);
		np_month.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		
		// The day runs 1 to the length of the chosen month (at most 30 for a lunar month).
		np_day.setMaxValue(31);
		np_day.setMinValue(1);
		np_day.setValue(1);
		np_day.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		
		
		// The stored calendar value is this array's index: 0 for the lunar label "农" and 1 for the
		// solar label "阳".
		String [] name={"农","阳"};
		np_calendar.setDisplayedValues(name);
		np_calendar.setMinValue(0);
		np_calendar.setMaxValue(name.length-1);
		np_calendar.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		
		// Called last, after every picker's range and start value is set, so it works from those
		// settings.
		Tools.followDayRange(np_year, np_month, np_calendar, np_day);
		
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			// Month and day are zero-padded. For example 1985, 3, 7 gives "1985年03月07日", which
			// InputBfInfoActivity later turns into "1985-03-07".
			String birthinfo=np_year.getValue()+"年"+String.format("%02d", np_month.getValue())+"月"+String.format("%02d",np_day.getValue())+"日";
			HApplication.member.setBirthdate(birthinfo);
			HApplication.member.setCalendar(np_calendar.getValue());

			// This screen stays on the back stack, so Back from the height screen returns here
			// with the pickers as they were left.
			startActivity(new Intent(InputInformationBirthActivity.this, InputInformationHeightActivity.class));		
			break;
		case R.id.btn_last:
			finish();
			break;

		}
	}
}
