/*
 * Shows a weight line chart in a dialog and fills it from a history request that starts when the
 * dialog is created. onCreate picks one of two layouts by type, then binds the chart and the close
 * icon, then calls initData. initData posts servicecls 0402 and a date range to
 * /health/getMaxValue2List. The reply comes back through TaskHandler, which turns the rows into
 * labelled points for the chart. MONTH asks for the range from Tools.lastMonth() to today; any
 * other type sends the start and end given to the five-argument constructor.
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
import com.dorvinor.health.android.view.WeightLineChart;
import com.dorvinor.health.android.view.WeightPoint;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class WeightHistoryZheDialog extends Dialog implements OnClickListener {

	/**
	 * Type values compared in onCreate and initData; any value other than MONTH takes the same
	 * path as ZDY.
	 */
	public final int MONTH = 1;
	public final int ZDY = 2;
	private ImageView iv_close;
	private WeightLineChart chart;
	private int type;
	private String userId;
	/**
	 * Custom range bounds, sent as they are; only the five-argument constructor sets them, so they
	 * stay null with the three-argument one.
	 */
	private String inserttimeStart;
	private String inserttimeEnd;
	private Activity activity;

	public WeightHistoryZheDialog(Context context, int type, String userId) {
		super(context, R.style.MyDialog);
		this.type = type;
		this.userId = userId;
		// The context must be an Activity or this cast throws; the Activity is used later to show
		// the loading indicator.
		activity = (Activity) context;
	}

	public WeightHistoryZheDialog(Context context, int type, String userId, String inserttimeStart, String inserttimeEnd) {
		super(context, R.style.MyDialog);
		this.type = type;
		this.userId = userId;
		activity = (Activity) context;
		this.inserttimeStart = inserttimeStart;
		this.inserttimeEnd = inserttimeEnd;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (type == MONTH) {
			setContentView(R.layout.layout_dialog_weight_history_month);
		} else {
			setContentView(R.layout.layout_dialog_weight_history_zdy);
		}
		// 设置要展示的折线图
		chart = (WeightLineChart) findViewById(R.id.lineChart1);
		chart.setTitle("体重(KG)");
		iv_close = (ImageView) findViewById(R.id.iv_close);
		iv_close.setOnClickListener(this);
		// Runs last because the request callback writes into chart, which must already be found in
		// the layout.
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
			// A failed result, or one without data, ends here with an error toast; the cast relies
			// on the JsonResultHistory result class set in initData.
			if (!result.isSucess() || ((JsonResultHistory) result).getData() == null) {
				MsgUtil.ToastError();
				return;
			}
			JsonResultHistory resultHistory = (JsonResultHistory) result;
			List<List<String>> data = resultHistory.getData();
			List<WeightPoint> lbsp = new ArrayList<WeightPoint>();

			// Each row holds a time string and a weight string, and at most 31 rows are used
			// (indices 0 to 30). Splitting a yyyy-MM-dd HH:mm string on '-' gives the month as the
			// second piece and 'dd HH:mm' as the third; the part before the space is the day, so
			// the label reads MM.dd. A weight that is not a number makes parseDouble throw.
			for (int i = 0; i < data.size() && i <= 30; i++) {
				lbsp.add(new WeightPoint(data.get(i).get(0).split("-")[1] + "." + data.get(i).get(0).split("-")[2].split(" ")[0], Double.parseDouble(data
						.get(i).get(1))));
			}
			// With an empty list the loop adds nothing, so only the no-data toast is shown and
			// setData is not called.
			if (data.size() == 0) {
				MsgUtil.ToastShort("暂无数据");
			} else {
				chart.setData(lbsp);
			}
		}
	};

	// 生命体征数据展示
	private void initData() {
		if (type == MONTH) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// Today's date as yyyy-MM-dd; this local shadows the field, so the stored custom end
			// is not changed.
			String inserttimeEnd = sdf.format(System.currentTimeMillis());
			HttpRequestTask weekRequestTask = new HttpRequestTask(TaskHandler);
			weekRequestTask.setObjClass(JsonResultHistory.class);
			List<NameValuePair> weekList = new ArrayList<NameValuePair>();
			weekList.add(new BasicNameValuePair("servicecls", "0402"));
			weekList.add(new BasicNameValuePair("inserttimeStart", Tools.lastMonth()));
			weekList.add(new BasicNameValuePair("inserttimeEnd", inserttimeEnd));
			// userId is sent only when given; with null the parameter is left out.
			if (userId != null) {
				weekList.add(new BasicNameValuePair("userId", userId));
			}
			weekRequestTask.execute(new TaskParameters("/health/getMaxValue2List", weekList));
		} else {
			HttpRequestTask weekRequestTask = new HttpRequestTask(TaskHandler);
			weekRequestTask.setObjClass(JsonResultHistory.class);
			List<NameValuePair> weekList = new ArrayList<NameValuePair>();
			weekList.add(new BasicNameValuePair("servicecls", "0402"));
			// Uses the bounds passed to the five-argument constructor.
			weekList.add(new BasicNameValuePair("inserttimeStart", inserttimeStart));
			weekList.add(new BasicNameValuePair("inserttimeEnd", inserttimeEnd));
			if (userId != null) {
				weekList.add(new BasicNameValuePair("userId", userId));
			}
			weekRequestTask.execute(new TaskParameters("/health/getMaxValue2List", weekList));
		}

	}

	@Override
	public void onClick(View v) {
		// Only the close icon registers this listener, so any click here dismisses the dialog.
		this.dismiss();
	}

}
