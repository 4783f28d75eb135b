/*
 * Posts a comment to /community/commentConversation, with a loading dialog shown while the request
 * runs. On success the registered OnSendClickListener is called. On failure the dialog closes and
 * nothing else happens. Each call stores the activity for the dialog, and the listener has to be
 * set before sending for the caller to hear the result.
 */
package com.dorvinor.health.android.utils.request;

import android.app.Activity;

import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.utils.Tools;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/***
 * 发送评论转发Utils
 */
public class SendCommentUtils {
    public void Praise() {
    }

    /**
     * While this is null, a successful send is not reported to anyone.
     */
    private OnSendClickListener onSendClickListener;

    private Activity activity;

    /**
     * Sends note as information, Originid as originid and id as parentid, along with type;
     * activity is stored for onPreExecute.
     */
    public void SendSucessHp(Activity activity, String note, String type,
                             String Originid, String id) {
        this.activity = activity;
        HttpRequestTask sendRequestTask = new HttpRequestTask(sendTaskHandler);
        List<NameValuePair> sendList = new ArrayList<>();
        sendList.add(new BasicNameValuePair("type", type));
        sendList.add(new BasicNameValuePair("information", note));
        sendList.add(new BasicNameValuePair("originid", Originid));
        sendList.add(new BasicNameValuePair("parentid", id));
        sendRequestTask.execute(new TaskParameters("/community/commentConversation", sendList));
    }

    private HttpTaskHandler sendTaskHandler = new HttpTaskHandler() {
        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPreExecute() {
            Tools.showLoading(activity);
        }

        @Override
        public void onPostExecute(JsonResult result) {
            // The dialog closes before the success check, so a failed send does not leave it open.
            Tools.disShowDialog();
            if (result.isSucess()) {//成功
                if (onSendClickListener != null) {
                    onSendClickListener.sendonClick();
                }
            }
        }
    };

    public void setOnSendClickListener(OnSendClickListener onSendClickListener) {
        this.onSendClickListener = onSendClickListener;
    }

    public interface OnSendClickListener {
        void sendonClick();
    }
}
