/*
 * Fetches blood-pressure history and draws it as a column chart. The type picks both the layout
 * and the range: DAY sends today as both start and end, and any other type sends Tools.lastWeek()
 * to today. initData runs from onCreate, so the request starts when the dialog is first shown.
 * TaskHandler turns the reply rows into points.
 */
package com.dorvinor.health.android.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.task.result.JsonResultHistory;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.Tools;
import com.dorvinor.health.android.view.ColumnChart;
import com.dorvinor.health.android.view.Point;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Shows a column chart of blood-pressure readings (systolic and diastolic) from
 * /health/getMaxValue2List. DAY covers today only; any other type covers last week to today.
 */
public class BpHistoryZhuDialog extends Dialog implements View.OnClickListener {
	/**
	 * These are instance fields, so callers pass the plain values; any type other than DAY gets
	 * the week layout and range.
	 */
	public final int DAY = 1;
	public final int WEEK = 2;
	private ColumnChart columnChart;
	private ImageView iv_close;
	private int type;
	private String userId;
	private Activity activity;

	public BpHistoryZhuDialog(Context context, int type, String userId) {
		super(context, R.style.MyDialog);
		this.type = type;
		this.userId = userId;
		// The context must be an Activity, or this cast fails; the loading dialog is shown on it.
		this.activity = (Activity) context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (type == DAY) {
			setContentView(R.layout.layout_dialog_bp_history_day);
		} else {
			setContentView(R.layout.layout_dialog_bp_history_week);
		}
		columnChart = (ColumnChart) findViewById(R.id.columnChart1);
		columnChart.setxUnit("日期");
		columnChart.setyUnit("血压(mmHg)");
		iv_close = (ImageView) findViewById(R.id.iv_close);
		iv_close.setOnClickListener(this);

		initData();
	}

	// 加载数据
	private void initData() {
		if (type == DAY) {
			final SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyy-MM-dd");
			String inserttimeEnd = dateFormat.format(System
					.currentTimeMillis());
			HttpRequestTask weekRequestTask = new HttpRequestTask(TaskHandler);
			weekRequestTask.setObjClass(JsonResultHistory.class);
			List<NameValuePair> weekList = new ArrayList<NameValuePair>();
			weekList.add(new BasicNameValuePair("servicecls", "0102"));
			// Start and end are the same day string, so the range covers that one day.
			weekList.add(new BasicNameValuePair("inserttimeStart",
					inserttimeEnd));
			weekList.add(new BasicNameValuePair("inserttimeEnd", inserttimeEnd));
			// Without a userId, the parameter is left out.
			if (userId != null) {
				weekList.add(new BasicNameValuePair("userId", userId));
			}
			weekRequestTask.execute(new TaskParameters(
					"/health/getMaxValue2List", weekList));
		} else {
			final SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyy-MM-dd");
			String inserttimeEnd = dateFormat.format(System
					.currentTimeMillis());
			HttpRequestTask weekRequestTask = new HttpRequestTask(TaskHandler);
			weekRequestTask.setObjClass(JsonResultHistory.class);
			List<NameValuePair> weekList = new ArrayList<NameValuePair>();
			weekList.add(new BasicNameValuePair("servicecls", "0102"));
			// The parameters match the day request except for the start of the range.
			weekList.add(new BasicNameValuePair("inserttimeStart", Tools.lastWeek()));
			weekList.add(new BasicNameValuePair("inserttimeEnd", inserttimeEnd));
			if (userId != null) {
				weekList.add(new BasicNameValuePair("userId", userId));
			}
			weekRequestTask.execute(new TaskParameters(
					"/health/getMaxValue2List", weekList));
		}
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}

	private HttpTaskHandler TaskHandler = new HttpTaskHandler() {
		@Override
		public void onPreExecute() {
			// onPostExecute hides this loading dialog first, so it also closes when the request
			// fails.
			Tools.showLoading(activity);
		}

		@Override
		public void onPostExecute(JsonResult result) {
			Tools.disShowDialog();
			// A failed reply shows an error toast and draws nothing.
			if (!result.isSucess()) {
				MsgUtil.ToastError();
			} else {
				JsonResultHistory resultHistory = (JsonResultHistory) result;
				List<List<String>> data = resultHistory.getData();
				List<Point> lbsp = new ArrayList<Point>();
				// Each row holds the time at index 0, the systolic value at 1 and the diastolic at 2.
				for (int i = 0; i < data.size() && i <= 30; i++) {
					// The label keeps only month and day: a time of the form year-month-day
					// hour:minute gives "month.day". At most 31 rows are plotted, because i stops
					// after 30.
					lbsp.add(new Point(data.get(i).get(0).split("-")[1]
									+ "." + data.get(i).get(0).split("-")[2].split(" ")[0],
									Double.parseDouble(data.get(i).get(1)),
									Double.parseDouble(data.get(i).get(2))));
				}
				// An empty reply shows 暂无数据 and leaves the chart as it was.
				if (data.size() == 0) {
					MsgUtil.ToastShort("暂无数据");
				} else {
					columnChart.setData(lbsp);
				}
			}
		}

		@Override
		public void onProgressUpdate(Integer... values) {
		}
	};
}
