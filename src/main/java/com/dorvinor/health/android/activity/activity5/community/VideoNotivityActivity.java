/*
 * Shows a short notice made of an image resource and a message taken from the "img" and "message"
 * extras. Its content slides in with popup_enter, switches to popup_exit after one second, and the
 * activity finishes after two seconds with no transition. VideoResultActivity.showPopupWindow
 * opens it to report an upload result.
 */
package com.dorvinor.health.android.activity.activity5.community;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvinor.health.android.activity.R;

public class VideoNotivityActivity extends Activity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_uploading_succeed);
        ImageView iv = (ImageView) findViewById(R.id.iv);
        TextView tv_message = (TextView) findViewById(R.id.tv_message);
        // If the "img" extra is missing, resource id 0 is passed to the image view.
        iv.setImageResource(getIntent().getIntExtra("img", 0));
        tv_message.setText(getIntent().getStringExtra("message"));

        Animation translate = AnimationUtils.loadAnimation(this,R.anim.popup_enter);
        // 动画开始
        findViewById(R.id.ll_context).setAnimation(translate);
        // 动画结束然后退出activity
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
                // Turns off the default close animation so the screen vanishes straight after its
                // own exit animation.
                overridePendingTransition(0,0);
            }
        }, 2000);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation popup_exit= AnimationUtils.loadAnimation(VideoNotivityActivity.this,R.anim.popup_exit);
                findViewById(R.id.ll_context).setAnimation(popup_exit);
            }
        },1000);
    }
}
