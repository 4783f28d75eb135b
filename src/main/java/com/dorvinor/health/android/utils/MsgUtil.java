/*
 * Shows short and long toast messages through the application context, plus a variant that
 * inflates a custom toast layout, and offers the log entry points that the other utilities call.
 */
package com.dorvinor.health.android.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.R;

/**
 * 打印日志，提供Toast消息
 * 
 */
public class MsgUtil {
	// 页面提示
	public static void ToastShort(String msg) { Toast.makeText(HApplication.getInstance(), "" + msg, Toast.LENGTH_SHORT).show(); }

	// 页面提示
	public static void ToastLong(String msg) { Toast.makeText(HApplication.getInstance(), "" + msg, Toast.LENGTH_LONG).show(); }

	// 操作错误
	public static void ToastError() { Toast.makeText(HApplication.getInstance(), "错误，请重试", Toast.LENGTH_SHORT).show(); }

	// 操作错误
	public static void ToastInternetError() { Toast.makeText(HApplication.getInstance(), "网络调用出错，请重试！", Toast.LENGTH_SHORT).show(); }
	
	/*
	 * 调试日志
	 */
	public static void LogTag(String msg) {}

	/*
	 * 异常日志
	 */
	public static void LogException(Exception e) {}

	/*
	 * 异常日志
	 */
	public static void LogThrowable(Throwable e) {}

	public static void ToastBigText(Context actitiy, String msg){
		Toast t = Toast.makeText(HApplication.getInstance(), "" + msg, Toast.LENGTH_SHORT);
		// The context must be an Activity because it is cast to reach its layout inflater; msg
		// fills the layout's tv_text view, which replaces the toast's own view.
		View view = ((Activity) actitiy).getLayoutInflater().inflate(R.layout.layout_toast, null);
		TextView tv_text = (TextView) view.findViewById(R.id.tv_text);
		tv_text.setText(msg);
		t.setView(view);
		t.show();
	}
}
