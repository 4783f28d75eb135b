/*
 * Sends three community actions on a conversation through HttpRequestTask: praise, report and
 * comment, each to its own server path with the id as a parameter. Every request shows a loading
 * dialog on the constructor's activity. Its handler then hides the dialog, toasts the server
 * message on failure and calls the matching CommunityCallbackListener method when a listener is
 * set.
 */
package com.dorvinor.health.android.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CommunityUtils {
    private Activity activity;
    private CommunityCallbackListener communityCallbackListener;

    public CommunityUtils(Activity activity) {
        this.activity = activity;
    }

    public void setCommunityCallbackListener(CommunityCallbackListener communityCallbackListener) {
        this.communityCallbackListener = communityCallbackListener;
    }

    /**
     * 点赞
     */
    public void praise(String id) {
        // Praise gets a new handler object per call, while report and comment each reuse one
        // shared handler; none of them keeps per-request state.
        HttpRequestTask praiseRequestTask = new HttpRequestTask(new PraiseTaskHandler());
        List<NameValuePair> praiseList = new ArrayList<NameValuePair>();
        praiseList.add(new BasicNameValuePair("id", id));
        praiseRequestTask.execute(new TaskParameters("/community/praiseConversation", praiseList));
    }

    /**
     * 举报
     */
    public void report(String id) {
        HttpRequestTask praiseRequestTask = new HttpRequestTask(reportHandler);
        List<NameValuePair> praiseList = new ArrayList<NameValuePair>();
        praiseList.add(new BasicNameValuePair("id", id));
        praiseRequestTask.execute(new TaskParameters("/community/informConversation", praiseList));
    }

    /**
     * 评论
     *
     * @param path 语音文件地址
     */
    public void comment(String id, String type, String content, String path, String time) {
        HttpRequestTask praiseRequestTask = new HttpRequestTask(commentHandler);
        List<NameValuePair> praiseList = new ArrayList<NameValuePair>();
        praiseList.add(new BasicNameValuePair("type", type));
        // originid and parentid both get id, so this method cannot name a different parent.
        praiseList.add(new BasicNameValuePair("originid", id));
        praiseList.add(new BasicNameValuePair("parentid", id));
        praiseList.add(new BasicNameValuePair("information", content));

        // TextUtils.isEmpty is true for null or empty text, so a text-only comment sends neither
        // audioFile nor tokinaga.
        if (!TextUtils.isEmpty(path)) {
            praiseList.add(new BasicNameValuePair("audioFile", path));
            praiseList.add(new BasicNameValuePair("tokinaga", time));
        }
        praiseRequestTask.execute(new TaskParameters("/community/commentConversation", praiseList));
    }

    /**
     * Report and comment handlers are created with the instance and read activity when they run,
     * so they use the activity given to the constructor.
     */
    private HttpTaskHandler reportHandler = new HttpTaskHandler() {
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
            // Success here shows no toast, unlike praise and comment; failure shows the server's
            // message.
            if (result.isSucess()) {
                if (communityCallbackListener != null) {
                    communityCallbackListener.reportSuccess();
                }
            } else {
                MsgUtil.ToastShort(result.getMessage());
                if (communityCallbackListener != null) {
                    communityCallbackListener.reportError();
                }
            }
        }
    };

    private HttpTaskHandler commentHandler = new HttpTaskHandler() {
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
                MsgUtil.ToastShort("评论成功");
                if (communityCallbackListener != null) {
                    communityCallbackListener.commentSuccess();
                }
            } else {
                MsgUtil.ToastShort(result.getMessage());
                if (communityCallbackListener != null) {
                    communityCallbackListener.commentError();
                }
            }
        }
    };


    /**
     * An inner class, so it can read activity and communityCallbackListener from the enclosing
     * instance.
     */
    private class PraiseTaskHandler implements HttpTaskHandler {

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
                MsgUtil.ToastShort("已点赞");
                if (communityCallbackListener != null) {
                    communityCallbackListener.praiseSuccess();
                }
            } else {
                MsgUtil.ToastShort(result.getMessage());
                if (communityCallbackListener != null) {
                    communityCallbackListener.praiseError();
                }
            }
        }
    }

    /**
     * Every callback is invoked only after the loading dialog is hidden; the listener is optional.
     */
    public interface CommunityCallbackListener {

        /**
         * 点赞成功
         */
        void praiseSuccess();

        /**
         * 点赞失败
         */
        void praiseError();

        /**
         * 举报成功
         */
        void reportSuccess();

        /**
         * 举报失败
         */
        void reportError();

        /**
         * 评论成功
         */
        void commentSuccess();

        /**
         * 评论失败
         */
        void commentError();

    }
}
