/*
 * Fetches blood-pressure history for a date range and draws it as a line chart. The type chosen at
 * construction picks both the layout and the range: MONTH asks from Tools.lastMonth() to today,
 * and any other type uses the stored start and end. initData runs from onCreate, so the request
 * starts when the dialog is first shown. TaskHandler turns each row of the reply into a chart
 * point.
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
import com.dorvinor.health.android.view.LineChart;
import com.dorvinor.health.android.view.Point;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Shows a line chart of blood-pressure readings (systolic and diastolic) from
 * /health/getMaxValue2List. MONTH covers last month to today; any other type uses the start and
 * end passed to the five-argument constructor.
 */
public class BpHistoryZheDialog extends Dialog implements View.OnClickListener {
	/**
	 * These are instance fields, so callers need an instance or the plain values to pick a type;
	 * any value other than MONTH takes the custom range, including ZDY.
	 */
	public final int MONTH = 1;
	public final int ZDY = 2;
	private LineChart chart;
	private ImageView iv_close;
	private int type;
	/**
	 * Set only by the five-argument constructor; with the three-argument constructor and a
	 * non-MONTH type, both stay null.
	 */
	private String inserttimeStart, inserttimeEnd;
	private String userId;
	private Activity activity;

	public BpHistoryZheDialog(Context context, int type, String userId) {
		super(context, R.style.MyDialog);
		this.type = type;
		this.userId = userId;
		// The context must be an Activity, or this cast fails; the loading dialog is shown on it.
		this.activity = (Activity) context;
	}
	
	public BpHistoryZheDialog(Context context, int type, String userId,
			String inserttimeStart, String inserttimeEnd) {
		super(context, R.style.MyDialog);
		this.type = type;
		this.userId = userId;
		this.activity = (Activity) context;
		this.inserttimeStart = inserttimeStart;
		this.inserttimeEnd = inserttimeEnd;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (type == MONTH) {
			setContentView(R.layout.layout_dialog_bp_history_month);
		} else {
			setContentView(R.layout.layout_dialog_bp_history_zdy);
		}
		chart = (LineChart) findViewById(R.id.lineChart1);
		chart.setTitle("血压(mmHg)");
		iv_close = (ImageView) findViewById(R.id.iv_close);
		iv_close.setOnClickListener(this);

		initData();
	}

	// 初始化数据
	private void initData() {
		 if (type == MONTH) {
			 final SimpleDateFormat dateFormat = new SimpleDateFormat(
		 "yyyy-MM-dd");
		 // Today, in year-month-day form, ends the range; this local shadows the field, which the
		 // MONTH branch never reads.
		 String inserttimeEnd = dateFormat.format(System.currentTimeMillis());
		 HttpRequestTask weekRequestTask = new HttpRequestTask(TaskHandler);
		 weekRequestTask.setObjClass(JsonResultHistory.class);
		 List<NameValuePair> weekList = new ArrayList<NameValuePair>();
		 weekList.add(new BasicNameValuePair("servicecls", "0102"));
		 weekList.add(new BasicNameValuePair("inserttimeStart",
		 Tools.lastMonth()));
		 weekList.add(new BasicNameValuePair("inserttimeEnd",
		 inserttimeEnd));
		 // Without a userId, the parameter is left out.
		 if (userId != null) {
		 weekList.add(new BasicNameValuePair("userId", userId));
		 }
		 weekRequestTask.execute(new TaskParameters(
		 "/health/getMaxValue2List", weekList));
		 } else {
		 HttpRequestTask weekRequestTask = new HttpRequestTask(TaskHandler);
		 weekRequestTask.setObjClass(JsonResultHistory.class);
		 List<NameValuePair> weekList = new ArrayList<NameValuePair>();
		 weekList.add(new BasicNameValuePair("servicecls", "0102"));
		 // The caller's start and end go out unchanged.
		 weekList.add(new BasicNameValuePair("inserttimeStart", inserttimeStart));
		 weekList.add(new BasicNameValuePair("inserttimeEnd",
				 inserttimeEnd));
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
			// onPostExecute hides this loading dialog before anything else, so it also closes on
			// failure.
			Tools.showLoading(activity);
		}

		@Override
		public void onPostExecute(JsonResult result) {
			Tools.disShowDialog();
			// A failed reply, or one without data, stops here with an error toast and leaves the
			// chart empty.
			if (!result.isSucess() || ((JsonResultHistory) result).getData() == null) {
				MsgUtil.ToastError();
				return;
			}
			JsonResultHistory resultHistory = (JsonResultHistory) result;
			List<List<String>> data = resultHistory.getData();
			List<Point> lbsp = new ArrayList<Point>();
			// Each row holds the time at index 0, the systolic value at 1 and the diastolic at 2.
			for (int i = 0; i < data.size() && i <= 30; i++) {
				// The label keeps only month and day: a time of the form year-month-day
				// hour:minute splits on "-" into three parts, and the third is cut at the space,
				// giving "month.day". At most 31 rows are plotted, because i stops after 30.
				lbsp.add(new Point(data.get(i).get(0).split("-")[1]
						+ "."
						+ data.get(i).get(0).split("-")[2].split(" ")[0],
						Double.parseDouble(data.get(i).get(1)),
						Double.parseDouble(data.get(i).get(2))));
			}
			// Checked after the loop, which simply adds nothing when the list is empty.
			if (data.size() == 0) {
				MsgUtil.ToastShort("暂无数据");
			} else {
				chart.setData(lbsp);
			}
		}

		@Override
		public void onProgressUpdate(Integer... values) {
		}
	};
}
