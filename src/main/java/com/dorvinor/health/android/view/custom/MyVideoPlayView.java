package com.dorvinor.health.android.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

/**
 * The jiecao standard video player, with the surface container and the full-screen state that
 * the screens read and set, and a progress event (13) that the library itself does not send.
 */
public class MyVideoPlayView extends JCVideoPlayerStandard {

    /**
     * Set by the screens when they switch this player to or from full screen.
     */
    public boolean currentIsFullScreen;
    public ViewGroup surface_container;

    public MyVideoPlayView(Context context) {
        super(context);
    }

    public MyVideoPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        surface_container = textureViewContainer;
    }

    /**
     * Called by the player's progress timer while it plays; reports event 13, on which the
     * screens check how much of a free trial has been watched.
     */
    @Override
    public void setProgressAndText() {
        super.setProgressAndText();
        onEvent(13);
    }
}
