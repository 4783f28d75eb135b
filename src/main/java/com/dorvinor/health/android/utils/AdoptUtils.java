/*
 * Sends one request to /community/adoptAnswer that marks an answer to a question as adopted, then
 * shows a short toast and tells an optional listener whether the server reported success. The
 * question and answer ids are fixed when the object is built. The listener must be set before
 * AdoptQuestion runs for its callbacks to be seen, and the result arrives later through
 * queryHandler.
 */
package com.dorvinor.health.android.utils;

import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AdoptUtils {
	String questionId;
	String answerId;
	private AdoptListener adoptListener;
	public AdoptUtils(String questionId,String answerId) {
		this.questionId=questionId;
		this.answerId=answerId;
	}
	private HttpTaskHandler queryHandler = new HttpTaskHandler() {
		@Override
		public void onPreExecute() {
		}
		@Override
		public void onProgressUpdate(Integer... values) {
		}
		@Override
		public void onPostExecute(JsonResult result) {
			// Only isSucess picks the branch, and the toast appears on both branches even when no
			// listener is set.
			if (result.isSucess()) {
				if(adoptListener!=null){
					adoptListener.AdoptSucess();
				}
				MsgUtil.ToastShort("");
			}else{
				if(adoptListener!=null){
					adoptListener.AdoptFails();
				}
				MsgUtil.ToastShort("");
			}
		}
		
	};
	public void AdoptQuestion() {
		List<NameValuePair> queryList = new ArrayList<NameValuePair>();
		queryList.add(new BasicNameValuePair("questionId", questionId));
		queryList.add(new BasicNameValuePair("answerId", answerId+""));
		// Each call builds its own task around the shared queryHandler, so repeated calls send
		// separate requests that all report to the same listener.
		HttpRequestTask ConversationTask = new HttpRequestTask(queryHandler);
		ConversationTask.execute(new TaskParameters("/community/adoptAnswer", queryList));
	}
	public interface AdoptListener{
		void AdoptSucess();
		void AdoptFails();
	}
	public void setAdoptListener (AdoptListener adoptListener){
		this.adoptListener=adoptListener;
	}
}
