/*
 * Plays audio from a URL through one shared MediaPlayer and reports progress, completion and load
 * errors to a registered callback. startPlay either resumes the current URL or resets the player,
 * loads the new source and prepares it asynchronously; onPrepared then starts playback. A Handler
 * reports progress every 500 ms while audio plays, and completion, errors and release stop that
 * loop. A callback must be registered before any of these events arrive. release frees the player
 * and clears the instance, so the next getInstance builds a new one.
 */
package com.dorvinor.health.android.utils;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

import mabeijianxi.camera.util.Log;

public class VoicePlayUtils implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener
        , MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnBufferingUpdateListener {


    private MediaPlayer mediaPlayer;
    private static VoicePlayUtils instance;
    /**
     * Lets startPlay resume a paused track instead of reloading it. It is cleared on error so the
     * next call reloads.
     */
    private String currentPlayUrl;

    /**
     * Each message reports progress once and posts the next one only while playing, so the loop
     * ends on its own when playback pauses. At 30000 of 120000 ms it reports 25.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mediaPlayer.isPlaying()) {
                mediaPlayerHelperCallBack.onCallBackProgress(mediaPlayer.getCurrentPosition() * 100 / mediaPlayer.getDuration());
                sendEmptyMessageDelayed(PLAYER_PROGRESS, 500);
            }
        }
    };

    private static int PLAYER_PROGRESS = 0X01;

    /**
     * All player events route to this object before any playback begins.
     */
    private VoicePlayUtils() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        handler.sendEmptyMessageDelayed(PLAYER_PROGRESS, 500);
    }

    public static synchronized VoicePlayUtils getInstance() {
        if (instance == null) instance = new VoicePlayUtils();
        return instance;
    }

    //实现播放状态的监听
    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.e("tag5", "播放完毕");
        handler.removeMessages(PLAYER_PROGRESS);
        mediaPlayerHelperCallBack.onCallBackCompletion();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e("tag5", "播放出错了");
        handler.removeMessages(PLAYER_PROGRESS);
        currentPlayUrl = null;
        // Returning false makes MediaPlayer also call onCompletion after an error.
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        Log.e("tag5", "准备完毕");
        mediaPlayer.start();
        // Removing pending ticks before posting a new one keeps a single progress loop running.
        handler.removeMessages(PLAYER_PROGRESS);
        handler.sendEmptyMessageDelayed(PLAYER_PROGRESS, 500);
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        Log.e("tag5", "onSeekComplete()...");
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        Log.e("tag5", "onVideoSizeChanged()...");
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        Log.e("tag5", "onBufferingUpdate()...进度:" + "percent = " + percent);
    }

    public void startPlay(String url) {
        // For the same URL, playback resumes from the paused position without reloading.
        if (url.equals(currentPlayUrl)) {
            mediaPlayer.start();
            handler.removeMessages(PLAYER_PROGRESS);
            handler.sendEmptyMessageDelayed(PLAYER_PROGRESS, 500);
        } else {
            try {
                // Reset returns the player to the idle state so a new data source can be set. If
                // loading fails, currentPlayUrl keeps its old value.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(url);
                mediaPlayer.prepareAsync();
                currentPlayUrl = url;
            } catch (Exception e) {
                mediaPlayerHelperCallBack.onCallBackError();
            }
        }
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public void stopPlay() {
        // Pausing rather than stopping lets a later startPlay with the same URL resume.
        mediaPlayer.pause();
    }

    public void seekTo(int progress) {
        // progress is a percentage. With a duration of 12345 ms and progress 50: 12345 / 100 =
        // 123, and 123 × 50 = 6150 ms.
        mediaPlayer.seekTo(mediaPlayer.getDuration() / 100 * progress);
    }

    public void release() {
        if (null != mediaPlayer) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            handler.removeMessages(PLAYER_PROGRESS);
            // Clearing the instance makes the next getInstance build a fresh player.
            instance = null;
        }
    }

    //回调接口
    public interface MediaPlayerHelperCallBack{
        void onCallBackProgress(int progress);
        void onCallBackError();
        void onCallBackCompletion();
    }

    /**
     * Null until setMediaPlayerHelperCallBack is called.
     */
    private MediaPlayerHelperCallBack mediaPlayerHelperCallBack;

    public void setMediaPlayerHelperCallBack(MediaPlayerHelperCallBack mediaPlayerHelperCallBack) {
        this.mediaPlayerHelperCallBack = mediaPlayerHelperCallBack;
    }

}
