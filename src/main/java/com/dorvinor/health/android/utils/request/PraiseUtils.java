/*
 * Sends a like for a conversation by posting its id to /community/praiseConversation, with a
 * loading dialog shown while the request runs. No listener is offered: success produces no
 * callback, and failure only shows an error toast.
 */
package com.dorvinor.health.android.utils.request;

import android.app.Activity;

import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.Tools;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 点赞工具类
 */
public class PraiseUtils {
    /**
     * Stored by praisesucess before execute so that onPreExecute can show the dialog on it.
     */
    private Activity activity;

    public void praisesucess(Activity activity,String id) {
        this.activity=activity;
        HttpRequestTask praiseRequestTask = new HttpRequestTask(praiseTaskHandler);
        List<NameValuePair> praiseList = new ArrayList<>();
        praiseList.add(new BasicNameValuePair("id", id));
        praiseRequestTask.execute(new TaskParameters("/community/praiseConversation", praiseList));
    }

    private HttpTaskHandler praiseTaskHandler = new HttpTaskHandler() {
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
            // Only the failure path is handled; a successful result only closes the dialog.
            if (!result.isSucess()) {
                MsgUtil.ToastError();
            }
        }
    };
}
