/*
 * Sends add and remove requests for a collection entry through HttpRequestTask. Each request has
 * its own handler, which shows a loading dialog before the call and hides it afterwards.
 * addCollection reports its outcome to OnSucessListener and delCollection reports to
 * OnfailListener. The activity field is written by whichever request method runs last and read in
 * onPreExecute, so both requests share it. Register listeners before calling, because a result
 * that arrives with no listener set is dropped.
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

/**
 * 聊天收藏工具类
 */
public class ChatZeroCollectionUtil {
    public void dianZan(){

    }
    /**
     * Receives the outcome of addCollection; while it is null, results are ignored once the dialog
     * closes.
     */
    private OnSucessListener onSucessListener;
    /**
     * Receives both outcomes of delCollection: onfailSucess on success and onfailcancel on
     * failure.
     */
    private OnfailListener onfailListener;
    /**
     * Set at the start of each request method so that onPreExecute can show the loading dialog on
     * it.
     */
    private Activity activity;

    /**
     * Posts subid=id to /member/removeCollection, and delTaskHandler handles the result.
     */
    public void delCollection(String id,Activity activity) {
        this.activity = activity;
        HttpRequestTask delRequestTask = new HttpRequestTask(delTaskHandler);
        List<NameValuePair> delCollectionList = new ArrayList<>();
        delCollectionList.add(new BasicNameValuePair("subid", id));
        delRequestTask.execute(new TaskParameters("/member/removeCollection", delCollectionList));
    }

    /**
     * Posts type, subid and matchcls to /member/addCollection, and collectionHandler handles the
     * result.
     */
    public void addCollection(String id, String type, String matchcls, Activity activity) {
        this.activity = activity;
        HttpRequestTask collectionTask = new HttpRequestTask(collectionHandler);
        List<NameValuePair> collections = new ArrayList<NameValuePair>();
        collections.add(new BasicNameValuePair("type", type));
        collections.add(new BasicNameValuePair("subid", id));
        collections.add(new BasicNameValuePair("matchcls", matchcls));
        collectionTask.execute(new TaskParameters("/member/addCollection", collections));
    }

    private HttpTaskHandler collectionHandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {
            Tools.showLoading(activity);
        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPostExecute(JsonResult result) {
            // Closes the dialog before any listener runs, so it is gone whether the request
            // succeeded or failed.
            Tools.disShowDialog();
            if (result.isSucess()) {//成功
                if (onSucessListener != null) {
                    onSucessListener.onSucess();
                }
            } else {//失败
                // Failure is reported through the same listener as success, by calling onfails
                // instead of onSucess.
                if (onSucessListener != null) {
                    onSucessListener.onfails();
                }
            }
        }
    };
    private HttpTaskHandler delTaskHandler = new HttpTaskHandler() {
        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPreExecute() {
            Tools.showLoading(activity);
        }

        @Override
        public void onPostExecute(JsonResult result) {
            Tools.disShowDialog();
            if (result.isSucess()) {//成功
                if (onfailListener != null) {
                    onfailListener.onfailSucess();
                }
            } else {//失败
                if (onfailListener != null) {
                    onfailListener.onfailcancel();
                }
            }
        }
    };

    public void setOnSucessListener(OnSucessListener onSucessListener) {
        this.onSucessListener = onSucessListener;
    }

    public void setOnfailListener(OnfailListener onfailListener) {
        this.onfailListener = onfailListener;
    }

    public interface OnSucessListener {
        void onSucess();

        void onfails();
    }

    public interface OnfailListener {
        void onfailSucess();

        void onfailcancel();
    }
}
