/*
 * Sends add-to-collection and remove-from-collection requests through HttpRequestTask and reports
 * their outcome. Each call stores the given activity, which the shared handlers use to show a
 * loading dialog before the request. After the request, they hide the dialog, show a toast and
 * call the matching listener if one is set.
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

public class CollectionUtil {

    /**
     * Shared by both handlers and replaced on each call, so the loading dialog goes to the
     * activity of the latest request.
     */
    private Activity activity;
    private OnAddCollectionListener onAddCollectionListener;
    private OnCancelCollectionListener onCancelCollectionListener;

    /**
     * One handler instance serves every delete request; it keeps no per-request state apart from
     * the activity field.
     */
    private HttpTaskHandler delTaskHandler = new HttpTaskHandler() {
        @Override
        public void onProgressUpdate(Integer... values) {}

        @Override
        public void onPreExecute() {
            Tools.showLoading(activity);
        }

        @Override
        public void onPostExecute(JsonResult result) {
            // The dialog shown in onPreExecute is hidden before either outcome is handled.
            Tools.disShowDialog();
            if (result.isSucess()) {
                MsgUtil.ToastShort("已取消收藏");
                if (onCancelCollectionListener != null) {
                    onCancelCollectionListener.onCancelSuccess();
                }
            } else {
                // A failed removal shows the generic error toast, while a failed add shows its own
                // message.
                MsgUtil.ToastError();
                if (onCancelCollectionListener != null) {
                    onCancelCollectionListener.onCancelFailed();
                }
            }
        }
    };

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
            Tools.disShowDialog();
            if (result.isSucess()) {
                MsgUtil.ToastShort("已收藏");
                if (onAddCollectionListener != null) {
                    onAddCollectionListener.onAddSuccess();
                }
            } else {
                MsgUtil.ToastShort("收藏失败");
                if (onAddCollectionListener != null) {
                    onAddCollectionListener.onAddFailed();
                }
            }
        }
    };

    public void delCollection(String id, Activity activity) {
        this.activity = activity;
        HttpRequestTask delRequestTask = new HttpRequestTask(delTaskHandler);
        List<NameValuePair> delCollectionList = new ArrayList<NameValuePair>();
        // The item is identified only by subid; removal sends nothing else.
        delCollectionList.add(new BasicNameValuePair("subid", id));
        delRequestTask.execute(new TaskParameters("/member/removeCollection", delCollectionList));
    }

    public void addCollection(String id, String matchcls, Activity activity) {
        this.activity = activity;
        HttpRequestTask collectionTask = new HttpRequestTask(collectionHandler);
        List<NameValuePair> collections = new ArrayList<NameValuePair>();
        collections.add(new BasicNameValuePair("subid", id));
        // type is always sent as "1"; matchcls is passed through as given.
        collections.add(new BasicNameValuePair("type", "1"));
        collections.add(new BasicNameValuePair("matchcls", matchcls));
        collectionTask.execute(new TaskParameters("/member/addCollection", collections));
    }


    /**
     * Listeners are optional; with none set, only the toast marks the result.
     */
    public void setOnAddCollectionListener(OnAddCollectionListener onAddCollectionListener) {
        this.onAddCollectionListener = onAddCollectionListener;
    }

    public interface OnAddCollectionListener {
        void onAddSuccess();

        void onAddFailed();
    }

    public void setOnCancelCollectionListener(OnCancelCollectionListener onCancelCollectionListener) {
        this.onCancelCollectionListener = onCancelCollectionListener;
    }

    public interface OnCancelCollectionListener {
        void onCancelSuccess();

        void onCancelFailed();
    }
}
