/*
 * Checks a server for a newer app version and, when one exists, asks the user whether to download
 * it. checkUpdate stores the calling activity and sends the installed version in an asynchronous
 * HTTP request. The handler's onPostExecute compares the returned version with the installed one
 * using compareVersion, and only a strictly newer version opens the dialog built by
 * showVersionInfo. Confirming starts DownloadService with the download URL and version; cancelling
 * only closes the dialog. The single shared instance keeps the activity from the latest
 * checkUpdate call, and the dialog is attached to that activity.
 */
package com.dorvinor.health.android.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.entity.frame.Version;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.task.result.JsonResultVersion;
import com.dorvinor.health.android.update.DownloadService;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class VersionUpdateUtil {
    /**
     * Created lazily by getInstance and shared by every caller.
     */
    private static VersionUpdateUtil instance;
    /**
     * Overwritten on each checkUpdate call and read only when a response arrives, so it always
     * refers to the most recent caller.
     */
    private Activity activity;

    /**
     * Synchronized so two threads calling this for the first time cannot create two instances.
     */
    public static synchronized  VersionUpdateUtil getInstance() {
        if (instance == null) instance = new VersionUpdateUtil();
        return instance;
    }

    public void checkUpdate(Activity activity) {
        this.activity = activity;
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("version", HApplication.getVersion()));
        // The request runs asynchronously and its result goes to versionUpdateHandler, so this
        // method returns before any dialog can appear.
        HttpRequestTask httpRequstTask = new HttpRequestTask(versionUpdateHandler);
        // The handler later casts the result to this class, so the two must match.
        httpRequstTask.setObjClass(JsonResultVersion.class);
        httpRequstTask.execute(new TaskParameters("doG020503o", params));
        Log.e("tag2","版本号="+HApplication.getVersion());
    }

    private HttpTaskHandler versionUpdateHandler = new HttpTaskHandler() {

        public void onPreExecute() {
        }

        public void onProgressUpdate(Integer... values) {
        }

        public void onPostExecute(final JsonResult result) {
            // A failed request, or a success with null data, ends silently with no dialog.
            if (result.isSucess()) {
                Version v = ((JsonResultVersion)result).getData();
                // Only a strictly greater server version shows the dialog; an equal or older one
                // does nothing.
                if(null!=v&&compareVersion(v.getVersion(), HApplication.getVersion())>0) {
                    showVersionInfo(v.getDescription(),v.getDownload(),v.getVersion());
                }
            }
        }
    };

    /**
     * Compares dot-separated versions segment by segment and returns the first non-zero
     * difference. A positive result means a is newer.
     */
    private static int compareVersion(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            // A missing segment counts as "0", so "1.2" and "1.2.0" compare equal.
            String sa = i < pa.length ? pa[i].trim() : "0";
            String sb = i < pb.length ? pb[i].trim() : "0";
            int c;
            try {
                // Segments are compared as numbers, so "1.10" is newer than "1.9" because 10 > 9.
                c = Long.valueOf(sa).compareTo(Long.valueOf(sb));
            } catch (NumberFormatException e) {
                // Segments that are not numbers fall back to string order, so "2a" sorts before
                // "2b".
                c = sa.compareTo(sb);
            }
            if (c != 0) return c;
        }
        return 0;
    }

    /**
     * 提示版本升级
     */
    private void showVersionInfo(final String versioncontent, final String downloadpath, final String updateversion){

        final Dialog dialog = new Dialog(activity, R.style.popupDialog);
        dialog.setContentView(R.layout.layout_dialog_showversioninfo);
        // Only the two buttons close the dialog; touching outside it does not.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setGravity(Gravity.CENTER);
        TextView btn_cancel = (TextView)dialog.findViewById(R.id.btn_cancel);
        TextView btn_ensure = (TextView)dialog.findViewById(R.id.btn_ensure);
        TextView tv_versioninfo = (TextView) dialog.findViewById(R.id.tv_version_content);
        tv_versioninfo.setText(versioncontent);
        // 拒绝升级
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btn_ensure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The download URL and version travel as the extras "downloadurl" and
                // "updateversion".
                Intent intent = new Intent(HApplication.getInstance(), DownloadService.class);
                intent.putExtra("downloadurl", downloadpath);
                intent.putExtra("updateversion", updateversion);
                Log.e("tag3", "地址="+downloadpath);
                Log.e("tag3","updateversion="+updateversion);
                // The service is started from the activity stored by the last checkUpdate call.
                activity.startService(intent);
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
