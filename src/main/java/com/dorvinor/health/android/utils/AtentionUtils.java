/*
 * Follows or unfollows an item on the server through /member/addCollection and
 * /member/removeCollection, and shows a loading dialog on the given activity while each request
 * runs. Each public call stores its activity in a shared field that the handlers' onPreExecute
 * reads, so the activity has to be stored before execute starts the task. Follow results go to
 * OnSucessListener and unfollow results go to OnfailListener. Each listener is optional and is set
 * separately.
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

public class AtentionUtils {
	private Activity activity;
	private OnSucessListener onSucessListener;
	private OnfailListener onfailListener;
	/**
	 * Sends id, ExpertName and pic as subid, subname and picture, together with a fixed matchcls
	 * value of 6.
	 */
	public void AtentionSucess(Activity activity, String id, String ExpertName,
			String pic) {
		this.activity = activity;
		HttpRequestTask AttenRequestTask = new HttpRequestTask(attenTaskHandler);
		List<NameValuePair> AttenList = new ArrayList<NameValuePair>();
		AttenList.add(new BasicNameValuePair("subid", id));
		AttenList.add(new BasicNameValuePair("subname", ExpertName));
		AttenList.add(new BasicNameValuePair("picture", pic));
		AttenList.add(new BasicNameValuePair("matchcls", "6"));
		AttenRequestTask.execute(new TaskParameters("/member/addCollection",
				AttenList));
	}

	private HttpTaskHandler attenTaskHandler = new HttpTaskHandler() {
		@Override
		public void onProgressUpdate(Integer... values) {

		}

		@Override
		public void onPreExecute() {
			Tools.showLoading(activity);
		}

		@Override
		public void onPostExecute(JsonResult result) {
			// The loading dialog is closed before the result is checked, so it goes away whether
			// or not the request succeeded.
			Tools.disShowDialog();
			if (result.isSucess()) {
				MsgUtil.ToastShort("");
				if(onSucessListener!=null){
					onSucessListener.onSucess();
				}
			} else {
				// A failed follow calls onfails on the same OnSucessListener; OnfailListener never
				// receives follow results.
				if(onSucessListener!=null){
					onSucessListener.onfails();
				}
				MsgUtil.ToastError();
			}
		}
	};

	public void Atentioncancel(Activity activity, String id) {
		this.activity = activity;
		HttpRequestTask CancelAttenTask = new HttpRequestTask(cancelAttenHandler);
		List<NameValuePair> CancelAttenList = new ArrayList<NameValuePair>();
		// Only the id is sent to remove the entry, unlike the four fields sent when following.
		CancelAttenList.add(new BasicNameValuePair("subid", id));
		CancelAttenTask.execute(new TaskParameters("/member/removeCollection",
				CancelAttenList));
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
			if (result.isSucess()) {
				// OnfailListener gets the unfollow outcome: onfailSucess when the server reports
				// success, and onfailcancel otherwise.
				if(onfailListener!=null){
					onfailListener.onfailSucess();
				}
				MsgUtil.ToastShort("");
			} else {
				if(onfailListener!=null){
					onfailListener.onfailcancel();
				}
				MsgUtil.ToastShort("");
			}
		}
	};

	public interface OnSucessListener {
		void onSucess();
		void onfails();
	}

	public void setOnSucessListener(OnSucessListener onSucessListener) {
		this.onSucessListener = onSucessListener;
	}
	//取消关注接口回调
		public interface OnfailListener {
			void onfailSucess();
			void onfailcancel();
		}
		public void setOnfailListener(OnfailListener onfailListener) {
			this.onfailListener = onfailListener;
		}
}
