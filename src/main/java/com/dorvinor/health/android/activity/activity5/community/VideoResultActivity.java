/*
 * Previews a recorded video from a local path (the "video_uri" extra) with its cover image from
 * "video_screenshot". Submit starts an upload of both files as a post of type 6 and closes the
 * screen at once. The result therefore reaches sendTaskHandler after this activity has finished.
 * The handler deletes both local files and shows the outcome through VideoNotivityActivity,
 * started from the newest entry in HApplication.activities. The back button goes to the player
 * library first, and onPause releases all of its videos.
 */
package com.dorvinor.health.android.activity.activity5.community;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bumptech.glide.Glide;
import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.view.custom.MyVideoPlayView;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mabeijianxi.camera.util.Log;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class VideoResultActivity extends BaseActivity {
    private MyVideoPlayView jcVideoPlayerStandard;
    private String video_url;//  视频保存地址
    private String video_img;// 视频封面地址
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        video_url = getIntent().getStringExtra("video_uri");
        getIntent().getStringExtra("output_directory");
        video_img = getIntent().getStringExtra("video_screenshot");
        getIntent().getStringExtra("go_home");
        jcVideoPlayerStandard = (MyVideoPlayView) findViewById(R.id.videoplayer);
        // 设置播放URL
        jcVideoPlayerStandard.setUp("file://"+video_url, 0, "");
        // Glide crops the cover into the player's thumbnail view and uses default_image2 while
        // loading or on error.
        Glide.with(this).load(video_img).
                centerCrop().placeholder(R.mipmap.default_image2).error(R.mipmap.default_image2).
                into(jcVideoPlayerStandard.thumbImageView);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The activity finishes right after starting the upload, so the handler's later
                // work cannot rely on this screen being visible.
                MsgUtil.ToastShort("正在后台提交视频...");
                submitVideo();
                finish();
            }
        });
    }

    private void submitVideo() {
        HttpRequestTask sendRequestTask =new HttpRequestTask(sendTaskHandler);
        List<NameValuePair> sendList = new ArrayList<NameValuePair>();
        sendList.add(new BasicNameValuePair("type", 6+""));
        // 附件
        List<NameValuePair> fileInfos = new ArrayList<NameValuePair>();
        fileInfos.add(new BasicNameValuePair("videoFileUpload", video_url));
        fileInfos.add(new BasicNameValuePair("upload", video_img));
        sendRequestTask.execute(new TaskParameters("/community/addConversation", sendList,fileInfos));
    }

    private HttpTaskHandler sendTaskHandler = new HttpTaskHandler() {

        @Override
        public void onProgressUpdate(Integer... values) {
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public void onPostExecute(JsonResult result) {
            // Deletion runs on a new thread whatever the result, so after a failed upload the
            // local video and cover are gone as well.
            try {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        new File(video_url).delete();
                        new File(video_img).delete();
                    }
                }).start();
            }catch (Exception e){

            }
            if (result.isSucess()) {
                Log.e("tag3","上传成功了");
                showPopupWindow(R.drawable.icon_video_dialog,"恭喜你已上传成功");
            }else {
                // On failure the notice shows the server's message next to the error icon.
                showPopupWindow(R.drawable.icon_video_dialog_err,result.getMessage());

            }
        }
    };



    @Override
    public void onBackPressed() {

        // When the player library reports that it handled the back press, the activity stays open.
        if (JCVideoPlayer.backPress()) {
            return;
        }
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        JCVideoPlayer.releaseAllVideos();
    }


    /**
     * The notice is started from the last activity in HApplication.activities, because this
     * activity has usually finished by the time the upload result arrives. If that list is empty,
     * nothing is shown.
     */
    public void showPopupWindow(int img,String message ) {
        if (HApplication.activities.size()>0) {
            Activity activity = HApplication.activities.get(HApplication.activities.size() - 1);
            Intent intent=new Intent(activity,VideoNotivityActivity.class).putExtra("img",img).putExtra("message",message);
            activity.startActivity(intent);
            overridePendingTransition(0, 0);
        }
    }
}
