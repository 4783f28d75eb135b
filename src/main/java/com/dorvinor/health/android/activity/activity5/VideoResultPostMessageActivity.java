/*
 * Forwards a recorded video's "video_uri" and "video_screenshot" extras to SendQueryActivity as
 * "video_url" and "video_img", and shows no layout of its own.
 */
package com.dorvinor.health.android.activity.activity5;

import android.content.Intent;
import android.os.Bundle;

import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.SendQueryActivity;

public class VideoResultPostMessageActivity extends BaseActivity {
    private String video_url;
    private String video_img;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		video_url = getIntent().getStringExtra("video_uri");
		getIntent().getStringExtra("output_directory");
		video_img = getIntent().getStringExtra("video_screenshot");
		getIntent().getStringExtra("go_home");
        Intent intent = new Intent();
        intent.setClass(this,SendQueryActivity.class);
        // CLEAR_TOP together with SINGLE_TOP makes an existing SendQueryActivity in the task
        // receive the Intent in onNewIntent, after the activities above it are removed, instead of
        // a new instance being created.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("video_url",video_url);
        intent.putExtra("video_img",video_img);
        startActivity(intent);
    }



}
