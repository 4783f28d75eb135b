/*
 * Birth-date step of the profile flow. Four number pickers collect year, month, day and a
 * two-entry calendar choice, and Next writes them into the shared member in HApplication before
 * opening the height screen. onCreate must run initView before initNumberPicker, because the
 * pickers are looked up there. Back just finishes, returning to the previous screen.
 */
package com.dorvinor.health.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.utils.Tools;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

/**
 * 设置生日
 */
public class UpdateBirthActivity  extends BaseActivity implements View.OnClickListener{

    private Button btn_last,btn_next;
    private NumberPicker np_year,np_month,np_day,np_calendar;


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("UpdateBirth"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
        TCAgent.onPageStart(this,"UpdateBirth");
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("UpdateBirth"); // 保证 onPageEnd 在onPause 之前调用
        MobclickAgent.onPause(this);
        TCAgent.onPageEnd(this,"UpdateBirth");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_information_birth);
        initView();
        initNumberPicker();
    }




    /**
     * 初始化控件
     */
    private void initView(){
        btn_last = (Button)findViewById(R.id.btn_last);
        btn_last.setOnClickListener(this);
        btn_next = (Button)findViewById(R.id.btn_next);
        btn_next.setOnClickListener(this);

        np_year = (NumberPicker)findViewById(R.id.np_year);
        np_month = (NumberPicker)findViewById(R.id.np_month);
        np_day = (NumberPicker)findViewById(R.id.np_day);
        np_calendar = (NumberPicker)findViewById(R.id.np_calendar);

    }

    private void initNumberPicker(){
        Calendar calendar = Calendar.getInstance();
        // Years run from 1920 up to the device's current year, with 1985 preselected.
        np_year.setMaxValue(calendar.get(Calendar.YEAR));
        np_year.setMinValue(1920);
        np_year.setValue(1985);
        // Blocking descendant focus keeps the picker's inner text field from taking focus, so
        // values change by scrolling rather than by typing.
        np_year.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        np_month.setMaxValue(12);
        np_month.setMinValue(1);
        np_month.setValue(1);
        np_month.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        // The day range starts at 1 to 31 and follows the selected year, month and calendar.
        np_day.setMaxValue(31);
        np_day.setMinValue(1);
        np_day.setValue(1);
        np_day.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        // The displayed labels map to indices 0 and 1. The index, not the label, is what gets
        // stored as the member's calendar.
        String[] calendars = new String[]{"农","阳"};
        np_calendar.setDisplayedValues(calendars);
        np_calendar.setMinValue(0);
        np_calendar.setMaxValue(calendars.length-1);
        np_calendar.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        // Tools.followDayRange receives all four pickers and is called last, after each picker
        // already has its initial range and value.
        Tools.followDayRange(np_year, np_month, np_calendar, np_day);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_next:
                // Builds a text date from the raw picker values with no zero padding. For example,
                // year 1985, month 1 and day 1 give "1985年1月1日".
                String birthinfo = np_year.getValue()+"年"+np_month.getValue()+"月"+np_day.getValue()+"日";
                HApplication.member.setBirthdate(birthinfo);
                HApplication.member.setCalendar(np_calendar.getValue());
                startActivity(new Intent(this, UpdateHeightActivity.class));
                break;
            case R.id.btn_last:
                finish();
                break;
        }
    }
}
