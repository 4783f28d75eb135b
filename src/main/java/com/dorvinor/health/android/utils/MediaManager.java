/*
 * Keeps one static MediaPlayer that playSound creates on first use and resets for each later clip,
 * so starting a clip stops the one before it. release frees the player, and the next playSound
 * builds a new one.
 */
package com.dorvinor.health.android.utils;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Plays one recorded voice clip at a time.
 */
public class MediaManager {

    private static MediaPlayer mMediaPlayer;

    /**
     * Plays the clip at path (a file or a URL) from the start, replacing any clip playing.
     */
    public static void playSound(String path, MediaPlayer.OnCompletionListener onCompletionListener) {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Reset returns the player to the idle state so a later source can be set;
                    // returning false makes the player also call the completion listener.
                    mp.reset();
                    return false;
                }
            });
        } else {
            mMediaPlayer.reset();
        }
        try {
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setOnCompletionListener(onCompletionListener);
            mMediaPlayer.setDataSource(path);
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        } catch (IOException e) {
            MsgUtil.LogException(e);
            // A clip that cannot be loaded still reports completion once, so the caller's
            // completion callback runs either way.
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(mMediaPlayer);
            }
        }
    }

    public static void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
}
