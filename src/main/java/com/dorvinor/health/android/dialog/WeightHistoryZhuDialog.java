/*
 * Shows a weight column chart in a dialog, for either today or the last week, and loads its data
 * as soon as the dialog is created. onCreate picks the layout by type, sets the axis units and
 * wires the close icon, then calls initData. initData posts servicecls 0402 and a date range to
 * /health/getMaxValue2List. TaskHandler converts the returned rows into labelled points for the
 * chart. DAY sends today as both start and end; any other type sends the range from
 * Tools.lastWeek() through today.
 */
package com.dorvinor.health.android.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.task.result.JsonResultHistory;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.Tools;
import com.dorvinor.health.android.view.WeightColumnChart;
import com.dorvinor.health.android.view.WeightPoint;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class WeightHistoryZhuDialog extends Dialog implements OnClickListener {
	/**
	 * Any type other than DAY takes the WEEK path in both onCreate and initData.
	 */
	public final int DAY = 1;
	public final int WEEK = 2;
	private ImageView iv_close;
	private WeightColumnChart chart;
	private int type;
	private String userId;
	private Activity activity;

	public WeightHistoryZhuDialog(Context context, int type, String userId) {
		super(context, R.style.MyDialog);
		this.type = type;
		this.userId = userId;
		// The context must be an Activity or this cast throws; the loading indicator is shown on
		// it.
		activity = (Activity) context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (type == DAY) {
			setContentView(R.layout.layout_dialog_weight_history_day);
		} else {
			setContentView(R.layout.layout_dialog_weight_history_week);
		}
		// 设置要展示的柱状图
		chart = (WeightColumnChart) findViewById(R.id.columnChart1);
		chart.setyUnit("体重（Kg)");
		chart.setxUnit("日期");
		iv_close = (ImageView) findViewById(R.id.iv_close);
		iv_close.setOnClickListener(this);
		// Called after chart is bound, since the callback passes the points to it.
		initData();
	}

	// 定义处理请求返回结果回调
	private HttpTaskHandler TaskHandler = new HttpTaskHandler() {

		@Override
		public void onPreExecute() {
			Tools.showLoading(activity);
		}

		@Override
		public void onProgressUpdate(Integer... values) {

		}

		@Override
		public void onPostExecute(JsonResult result) {
			Tools.disShowDialog();
			// An unsuccessful result only shows an error toast; on success the cast relies on the
			// JsonResultHistory class set in initData.
			if (!result.isSucess()) {
				MsgUtil.ToastError();
			} else {
				JsonResultHistory resultHistory = (JsonResultHistory) result;
				List<List<String>> data = resultHistory.getData();
				List<WeightPoint> lbsp = new ArrayList<WeightPoint>();

				// Up to 31 rows (indices 0 to 30) become points. Each label is MM.dd, taken from
				// the month piece and from the day before the space in a yyyy-MM-dd HH:mm string.
				// The second column is parsed as the weight.
				for (int i = 0; i < data.size() && i <= 30; i++) {
					lbsp.add(new WeightPoint(data.get(i).get(0).split("-")[1] + "." + data.get(i).get(0).split("-")[2].split(" ")[0], Double
							.parseDouble(data.get(i).get(1))));
				}
				// No rows means no points, so a no-data toast replaces the chart update.
				if (data.size() == 0) {
					MsgUtil.ToastShort("暂无数据");
				} else {
					chart.setData(lbsp);
				}
			}
		}
	};

	// 生命体征数据展示
	private void initData() {
		if (type == DAY) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String inserttimeEnd = sdf.format(System.currentTimeMillis());
			HttpRequestTask weekRequestTask = new HttpRequestTask(TaskHandler);
			weekRequestTask.setObjClass(JsonResultHistory.class);
			List<NameValuePair> weekList = new ArrayList<NameValuePair>();
			weekList.add(new BasicNameValuePair("servicecls", "0402"));
			// Start and end are both today, so the request covers a single day.
			weekList.add(new BasicNameValuePair("inserttimeStart", inserttimeEnd));
			weekList.add(new BasicNameValuePair("inserttimeEnd", inserttimeEnd));
			// userId is added only when present.
			if (userId != null) {
				weekList.add(new BasicNameValuePair("userId", userId));
			}
			weekRequestTask.execute(new TaskParameters("/health/getMaxValue2List", weekList));
		} else {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String inserttimeEnd = sdf.format(System.currentTimeMillis());
			HttpRequestTask weekRequestTask = new HttpRequestTask(TaskHandler);
			weekRequestTask.setObjClass(JsonResultHistory.class);
			List<NameValuePair> weekList = new ArrayList<NameValuePair>();
			weekList.add(new BasicNameValuePair("servicecls", "0402"));
			// The week range runs from Tools.lastWeek() up to today's date.
			weekList.add(new BasicNameValuePair("inserttimeStart", Tools.lastWeek()));
			weekList.add(new BasicNameValuePair("inserttimeEnd", inserttimeEnd));
			if (userId != null) {
				weekList.add(new BasicNameValuePair("userId", userId));
			}
			weekRequestTask.execute(new TaskParameters("/health/getMaxValue2List", weekList));
		}

	}

	@Override
	public void onClick(View v) {
		this.dismiss();
	}

}
