/*
 * Shows a fixed list of six labelled rows and reveals a second text view on each row whose stored
 * time is more than 16 minutes before the moment the screen was created. onCreate fills the
 * parallel name and time lists, captures the current time as a string through intiTime, then
 * attaches MyAdapter. For each row, getView compares that row's time with the captured string
 * through getDateStr. intiTime must run before the adapter draws rows, because getView reads
 * currentTime.
 */
package com.dorvinor.health.android.activity.activityv3;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.utils.MsgUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 *  问题时间
 */

public class QuestionTimeActivity extends BaseActivity{
	private ListView listView;
	private List<String> name=new ArrayList<>();
	/**
	 * Matched to name by index in yyyy-MM-dd HH:mm form; it must hold at least as many entries as
	 * name, because getView reads both lists at the same position.
	 */
	private List<String> time=new ArrayList<>();
	private String currentTime;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_question);
		for (int i = 0; i < 6; i++) {
			name.add("时间"+i);
		}
		time.add("2016-8-13 13:01");
		time.add("2016-8-13 13:06");
		time.add("2016-8-13 13:09");
		time.add("2016-8-13 13:05");
		time.add("2016-8-13 13:10");
		time.add("2016-8-13 13:57");
		intiTime();
		listView= (ListView) findViewById(R.id.listview);
		listView.setAdapter(new MyAdapter());
	}
	private void intiTime(){

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date curDate    =   new  Date(System.currentTimeMillis());//获取当前时间
		String    str    =    formatter.format(curDate);
		// Formatted to the minute, so seconds are dropped before any comparison.
		currentTime=str;
	}
	 /**
	  * Returns mday minus day in milliseconds after parsing both with the same pattern, so a
	  * positive result means day is the earlier time.
	  */
	 public  long getDateStr(String day, String mday) {
		 SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		 Date nowDate = null;
		 Date tday = null;
		  try { 
		   tday = df.parse(day); 
		   nowDate = df.parse(mday); 
		  }catch (ParseException e1) { 
		   e1.printStackTrace(); 
		  } 
		  long time = nowDate.getTime() - tday.getTime(); 
		MsgUtil.LogTag("newDate2=" +time);
		return time;
	 }
	class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return name.size();
		}

		@Override
		public Object getItem(int i) {
			return name.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			// A fresh row is inflated on every call, so tv2 always starts from the visibility set
			// in the layout.
			View v = View.inflate(QuestionTimeActivity.this,
					R.layout.item_question, null);
			TextView tv1= (TextView) v.findViewById(R.id.tv1);
			TextView tv2 = (TextView) v.findViewById(R.id.tv2);
			tv1.setText(name.get(i));
			long newDate2=getDateStr(time.get(i), currentTime);
			// 16*1000*60 is 960,000 ms, or 16 minutes; for example, a row 20 minutes old gives
			// 1,200,000 and shows tv2.
			if ((newDate2)>16*1000*60){
				tv2.setVisibility(View.VISIBLE);
			}
			return v;
		}
	}
}
