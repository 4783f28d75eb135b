/*
 * Joins or leaves a community group by sending the group id to the server through HttpRequestTask,
 * with a loading dialog shown while the request runs. Each outcome is reported with a toast and,
 * when a listener is set, through one of two interfaces: OnSucessListener for joining and
 * OnfailListener for leaving. The activity from the latest call is kept in a field because the
 * handlers need it to show the dialog. A listener must be set before the reply arrives to be told.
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

public class JoinCricleUtils {
	/**
	 * Set by each join or leave call before its task starts, since the handlers' onPreExecute
	 * reads it to show the loading dialog.
	 */
	private Activity activity;

	//加入
	public void postCommunityGroup(Activity activity, String groupId) {
		this.activity = activity;
		HttpRequestTask attenRequestTask = new HttpRequestTask(attenTaskHandler);
		List<NameValuePair> attenList = new ArrayList<>();
		attenList.add(new BasicNameValuePair("groupId", groupId));
		attenRequestTask.execute(new TaskParameters("/community/postCommunityGroup", attenList));
	}

	private HttpTaskHandler attenTaskHandler = new HttpTaskHandler() {
		@Override
		public void onPreExecute() {
			Tools.showLoading(activity);
		}

		@Override
		public void onProgressUpdate(Integer... values) {}

		@Override
		public void onPostExecute(JsonResult result) {
			Tools.disShowDialog();
			// After the dialog is dismissed, a successful join calls onSucess and a failed one
			// calls onfails.
			if(result.isSucess()) {
				MsgUtil.ToastShort("已加入圈子");
				if(onSucessListener != null) { onSucessListener.onSucess(); }
			} else {
				if(onSucessListener != null) { onSucessListener.onfails();}
				MsgUtil.ToastError();
			}
		}
	};

	//取消
	public void deleteCommunityGroup(Activity activity, String groupId) {
		this.activity = activity;
		HttpRequestTask cancelAttenTask = new HttpRequestTask(cancelAttenHandler);
		List<NameValuePair> cancelAttenList = new ArrayList<>();
		cancelAttenList.add(new BasicNameValuePair("groupId", groupId));
		cancelAttenTask.execute(new TaskParameters("/community/deleteCommunityGroup",
				cancelAttenList));
	}

	private HttpTaskHandler cancelAttenHandler = new HttpTaskHandler() {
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
			if(result.isSucess()) {
				// For leaving, onfailSucess means the group was left and onfailcancel means the
				// request failed.
				if(onfailListener != null) { onfailListener.onfailSucess(); }
				MsgUtil.ToastShort("已退出圈子");
			} else {
				if(onfailListener != null) { onfailListener.onfailcancel(); }
				MsgUtil.ToastShort("错误，请重试");
			}
		}
	};

	private OnSucessListener onSucessListener;
	private OnfailListener onfailListener;
	public void setOnSucessListener(OnSucessListener onSucessListener) {
		this.onSucessListener = onSucessListener;
	}
	public interface OnSucessListener{
		void onSucess();
		void onfails();
	}
	public void setOnfailListener(OnfailListener onfailListener) {
		this.onfailListener = onfailListener;
	}
	public interface OnfailListener{
		void onfailSucess();
		void onfailcancel();
	}
}
