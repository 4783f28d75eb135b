package com.dorvinor.health.android.task;

import com.dorvinor.health.android.task.result.JsonResult;

/**
 * 转交回调：把一个请求的回调交给共用的处理器。A caller overrides onPostExecute to check the
 * reply against its own state first, and calls super to hand it on.
 */
public class HttpTaskRelay implements HttpTaskHandler {

	private final HttpTaskHandler handler;

	public HttpTaskRelay(HttpTaskHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onPreExecute() {
		handler.onPreExecute();
	}

	@Override
	public void onProgressUpdate(Integer... values) {
		handler.onProgressUpdate(values);
	}

	@Override
	public void onPostExecute(JsonResult result) {
		handler.onPostExecute(result);
	}
}
