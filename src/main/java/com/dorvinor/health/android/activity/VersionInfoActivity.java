/*
 * Shows the installed version string and, on request, asks the server whether a newer one exists.
 * Tapping the check row calls update, which posts the current version. The handler shows a loading
 * dialog while the request runs. On success it either toasts that the app is current (no data) or
 * passes the returned Version to download, which opens a confirm dialog. Confirming starts
 * DownloadService with the download address and new version number. The version field is read once
 * in initView and reused as the request parameter, so initView must run before any check.
 */
package com.dorvinor.health.android.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.entity.frame.Version;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.task.result.JsonResultVersion;
import com.dorvinor.health.android.update.DownloadService;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.Tools;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Description 版本信息
 */
public class VersionInfoActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout layout_back;
    private LinearLayout ll_check_update;
    /**
     * Filled from HApplication in initView; both the on-screen label and the update request use
     * this one value.
     */
    private String version;
    private TextView tv_version;

    /**
     * Page start and page end are reported under the same name here and in onPause, so each
     * visible stretch of this screen is counted as one timed page view by both analytics agents.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("VersionInfo"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
        TCAgent.onPageStart(this, "VersionInfo");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("VersionInfo");
        MobclickAgent.onPause(this);
        TCAgent.onPageEnd(this, "VersionInfo");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version_info);
        initView();
    }

    private void initView() {
        version = HApplication.getVersion();
        layout_back = (LinearLayout) findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);
        tv_version = (TextView) findViewById(R.id.tv_version);
        tv_version.setText(version);
        ll_check_update = (LinearLayout) findViewById(R.id.ll_check_update);
        ll_check_update.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the two views registered in initView reach this switch; any other id falls through
        // with no action.
        switch (v.getId()) {
            case R.id.layout_back:
                finish();
                break;
            case R.id.ll_check_update:
                update();
                break;
        }
    }

    private void update() {
        HttpRequestTask updateTask = new HttpRequestTask(updateTaskHandler);
        List<NameValuePair> updateList = new ArrayList<NameValuePair>();
        updateList.add(new BasicNameValuePair("version", version));
        // The reply is parsed as JsonResultVersion, which is why onPostExecute can cast the result
        // to read its Version data.
        updateTask.setObjClass(JsonResultVersion.class);
        updateTask.execute(new TaskParameters("/doG020503o", updateList));
    }

    private HttpTaskHandler updateTaskHandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {
           Tools.showLoading(VersionInfoActivity.this);
        }

        @Override
        public void onProgressUpdate(Integer... values) {
        }

        @Override
        public void onPostExecute(JsonResult result) {
                // The loading dialog opened in onPreExecute is closed first, whatever the outcome.
                Tools.disShowDialog();
                if (result.isSucess()) {
                    // A successful reply with no Version data means there is no newer build; any
                    // non-null data is treated as an available update.
                    if (null == ((JsonResultVersion) result).getData()) {
                        MsgUtil.ToastShort("您当前已是最新版本");
                    } else {
                        download(((JsonResultVersion) result).getData());
                    }
                } else MsgUtil.ToastError();

        }
    };

    private void download(final Version versionInfo) {
        MsgUtil.ToastShort(versionInfo.getVersion() + "\n" + versionInfo.getDescription());
        final Dialog dialog = new Dialog(this, R.style.popupDialog);
        dialog.setContentView(R.layout.layout_dialog_showversioninfo);
        // Touches outside the dialog are ignored, so it does not vanish by accident while the user
        // reads the changes.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setGravity(Gravity.CENTER);
        TextView btn_cancel = (TextView) dialog.findViewById(R.id.btn_cancel);
        TextView btn_ensure = (TextView) dialog.findViewById(R.id.btn_ensure);
        TextView tv_versioninfo = (TextView) dialog.findViewById(R.id.tv_version_content);    //版本内容
        tv_versioninfo.setText(versionInfo.getDescription());
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn_ensure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The download is handed to DownloadService rather than run in this activity, so
                // it is not tied to the dialog or this screen; the service gets the address and
                // the new version as these two extras.
                Intent intent = new Intent(getApplicationContext(), DownloadService.class);
                intent.putExtra("downloadurl", versionInfo.getDownload());
                intent.putExtra("updateversion", versionInfo.getVersion());
                startService(intent);
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
