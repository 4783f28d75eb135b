/*
 * Posts a product ID to /shch/product/andOrCancelFavorite, with a loading dialog shown while the
 * request runs. The outcome goes to the registered OnfailListener: onfailSucess on success and
 * onfailcancel on failure. Each call stores the activity that onPreExecute uses to show the
 * dialog, so a later call replaces it.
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
 * 商品收藏工具类
 */
public class StoreGoodsCollectUtil {

    /**
     * While this is null, results are dropped after the dialog closes.
     */
    private OnfailListener onfailListener;

    private Activity activity;

    /**
     * The int id is turned into text by id+"", so 42 is sent as productID=42.
     */
    public void delCollection(int id,Activity activity) {
        this.activity = activity;
        HttpRequestTask delRequestTask = new HttpRequestTask(delTaskHandler);
        List<NameValuePair> delCollectionList = new ArrayList<>();
        delCollectionList.add(new BasicNameValuePair("productID", id+""));
        delRequestTask.execute(new TaskParameters("/shch/product/andOrCancelFavorite", delCollectionList));
    }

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
            // Closes the dialog before either callback, so it is closed on both outcomes.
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


    public void setOnfailListener(OnfailListener onfailListener) {
        this.onfailListener = onfailListener;
    }


    public interface OnfailListener {
        void onfailSucess();

        void onfailcancel();
    }
}
