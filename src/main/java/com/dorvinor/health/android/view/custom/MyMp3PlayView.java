package com.dorvinor.health.android.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dorvinor.health.android.activity.R;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

/**
 * Plays a voice clip through the jiecao player's media player: a play button and the clip's
 * length, with no picture.
 */
public class MyMp3PlayView extends JCVideoPlayer {

    public TextView my_total_time;

    public MyMp3PlayView(Context context) {
        super(context);
    }

    public MyMp3PlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        my_total_time = (TextView) findViewById(R.id.my_total_time);
    }

    /**
     * A voice clip is small, so it plays on mobile data too, without the player's Wi-Fi warning.
     */
    @Override
    public void showWifiDialog() {
        WIFI_TIP_DIALOG_SHOWED = true;
        prepareMediaPlayer();
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_my_mp3_play_view;
    }
}
