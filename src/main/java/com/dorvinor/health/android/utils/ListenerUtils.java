/*
 * Tells the server that the conversation with the given id was listened to, by sending it to
 * /listenConversation through HttpRequestTask. On success it only writes a log line. The handler
 * shows no dialog of its own, but it still dismisses any dialog Tools is showing when the reply
 * arrives.
 */
package com.dorvinor.health.android.utils;

import android.app.Activity;

import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ListenerUtils {

	public void ListenerSucess(Activity activity, String id) {
		this.activity = activity;
		HttpRequestTask attenRequestTask = new HttpRequestTask(attenTaskHandler);
		List<NameValuePair> attenList = new ArrayList<>();
		attenList.add(new BasicNameValuePair("id", id));
		attenRequestTask.execute(new TaskParameters("/listenConversation", attenList));
	}

	private Activity activity;
	private HttpTaskHandler attenTaskHandler = new HttpTaskHandler() {
		@Override
		public void onPreExecute() {

		}

		@Override
		public void onProgressUpdate(Integer... values) {}

		@Override
		public void onPostExecute(JsonResult result) {
			Tools.disShowDialog();
			if (result.isSucess()) {
				MsgUtil.LogTag("收听成功");
			}
		}
	};
}
