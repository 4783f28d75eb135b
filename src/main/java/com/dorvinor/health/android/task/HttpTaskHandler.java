package com.dorvinor.health.android.task;

import com.dorvinor.health.android.task.result.JsonResult;

/**
 * 异步请求回调
 */
public interface HttpTaskHandler {

	/**
	 * 请求前提示
	 */
	public void onPreExecute();

	/**
	 * 请求过程示意
	 * 
	 * @param values
	 *            参数
	 */
	public void onProgressUpdate(Integer... values);

	/**
	 * 请求结束显示
	 * 
	 * @param result
	 *            返回值
	 */
	public void onPostExecute(JsonResult result);
}
