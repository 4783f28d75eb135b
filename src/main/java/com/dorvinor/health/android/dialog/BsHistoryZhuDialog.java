/*
 * Shows one user's blood-sugar history as a column chart in a dialog, either for today alone or
 * for the range from Tools.lastWeek() to today. onCreate chooses the layout by type, labels the
 * chart axes and wires the close button, then initData sends one request to
 * /health/getMaxValue2List. The anonymous TaskHandler wraps the request with a loading indicator
 * and, on success, converts the rows into BloodSugarPoint values for the chart.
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
import com.dorvinor.health.android.view.BloodSugarPoint;
import com.dorvinor.health.android.view.BsColumnChart;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BsHistoryZhuDialog extends Dialog implements View.OnClickListener {
	/**
	 * type values: DAY picks the day layout and a one-day request; every other value falls through
	 * to the week layout and range.
	 */
	public final int DAY = 1;
	public final int WEEK = 2;
	private BsColumnChart bsColumnChart;
	private ImageView iv_close;
	private int type;
	private String userId;
	private Activity activity;

	public BsHistoryZhuDialog(Context context, int type, String userId) {
		super(context, R.style.MyDialog);
		this.type = type;
		this.userId = userId;
		// The context must be an Activity, since it is cast here and later passed to
		// Tools.showLoading.
		this.activity = (Activity) context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (type == DAY) {
			setContentView(R.layout.layout_dialog_bs_history_day);
		} else {
			setContentView(R.layout.layout_dialog_bs_history_week);
		}
		bsColumnChart = (BsColumnChart) findViewById(R.id.columnChart1);
		bsColumnChart.setUnit("日期", "血糖(mmol/L)");
		iv_close = (ImageView) findViewById(R.id.iv_close);
		iv_close.setOnClickListener(this);

		// Called last so bsColumnChart already exists when the response arrives.
		initData();
	}

	// 加载数据
	private void initData() {
		if (type == DAY) {
			final SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyy-MM-dd");
			// End date is today in yyyy-MM-dd, formatted from the device clock.
			String inserttimeEnd = dateFormat.format(System
					.currentTimeMillis());
			HttpRequestTask weekRequestTask = new HttpRequestTask(TaskHandler);
			weekRequestTask.setObjClass(JsonResultHistory.class);
			List<NameValuePair> weekList = new ArrayList<NameValuePair>();
			weekList.add(new BasicNameValuePair("servicecls", "0202"));
			// For DAY the start equals the end, so the request covers a single calendar day.
			weekList.add(new BasicNameValuePair("inserttimeStart",
					inserttimeEnd));
			weekList.add(new BasicNameValuePair("inserttimeEnd", inserttimeEnd));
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
			weekList.add(new BasicNameValuePair("servicecls", "0202"));
			// The week range starts at whatever Tools.lastWeek() returns and ends today; the
			// remaining pairs match the DAY branch.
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
			Tools.showLoading(activity);
		}

		@Override
		public void onPostExecute(JsonResult result) {
			Tools.disShowDialog();
			// On failure an error toast is shown and the chart keeps whatever it had.
			if (!result.isSucess()) {
				MsgUtil.ToastError();
			} else {
				JsonResultHistory resultHistory = (JsonResultHistory) result;
				List<List<String>> data = resultHistory.getData();
				List<BloodSugarPoint> lbsp = new ArrayList<BloodSugarPoint>();
				// Up to 31 rows become points. Each label is the month and day of the first column
				// joined by a dot (yyyy-MM-dd HH:mm gives MM.dd), and each value is the third
				// column parsed as a double.
				for (int i = 0; i < data.size() && i <= 30; i++) {
					lbsp.add(new BloodSugarPoint(data.get(i).get(0).split("-")[1]
									+ "." + data.get(i).get(0).split("-")[2].split(" ")[0],
									Double.parseDouble(data.get(i).get(2))));
				}
				// An empty result adds no points, so the no-data toast replaces the setData call.
				if (data.size() == 0) {
					MsgUtil.ToastShort("暂无数据");
				} else {
					bsColumnChart.setData(lbsp);
				}
			}
		}

		@Override
		public void onProgressUpdate(Integer... values) {
		}
	};
}
