/*
 * Dialog offering to record a short video. The record button builds a recorder configuration,
 * starts the library's recorder activity and closes the dialog. The recording goes to one of two
 * result activities chosen by postMessage. A third button is not wired here but is exposed through
 * getChooseVideoBtn so the caller can attach its own handler.
 */
package com.dorvinor.health.android.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.activity5.VideoResultPostMessageActivity;
import com.dorvinor.health.android.activity.activity5.community.VideoResultActivity;

import mabeijianxi.camera.MediaRecorderActivity;
import mabeijianxi.camera.model.AutoVBRMode;
import mabeijianxi.camera.model.MediaRecorderConfig;

public class VideoTranscribeSelectDialog extends Dialog {

    /**
     * Both constructors cast the given context to Activity, so passing any other Context throws
     * ClassCastException.
     */
    private Activity context;
    private boolean postMessage;
    private int maxTime;

    /**
     * Leaves postMessage false and maxTime 0, so recordings use the fixed 15-second limit and the
     * general result screen.
     */
    public VideoTranscribeSelectDialog(@NonNull Context context) {
        super(context, R.style.MyDialog);
        this.context = (Activity) context;
    }

    public VideoTranscribeSelectDialog(@NonNull Context context, boolean postMessage, int maxTime) {
        super(context, R.style.MyDialog);
        this.context = (Activity) context;
        this.postMessage = postMessage;
        this.maxTime = maxTime;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_video_transcribe_select);
        findViewById(R.id.btn_transcribe).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The maximum time is given in milliseconds: with postMessage and maxTime 30 it is
                // 30000, otherwise 15000. The minimum is always 1500, and frames are 480x360 at up
                // to 20 fps.
                MediaRecorderConfig config =
                        new MediaRecorderConfig.Buidler()
                                .doH264Compress(new AutoVBRMode())
                                .setMediaBitrateConfig(new AutoVBRMode())
                                .smallVideoWidth(480)
                                .smallVideoHeight(360)
                                .recordTimeMax(postMessage ? maxTime * 1000 : 15 * 1000)
                                .maxFrameRate(20)
                                .captureThumbnailsTime(1)
                                .recordTimeMin((int) (1.5 * 1000))
                                .build();
                // The recorder is given the result activity's class name rather than a class, so
                // the name picks which screen receives the video.
                if (postMessage) {
                    MediaRecorderActivity.goSmallVideoRecorder(context, VideoResultPostMessageActivity.class.getName(), config);
                } else {
                    MediaRecorderActivity.goSmallVideoRecorder(context, VideoResultActivity.class.getName(), config);
                }
                dismiss();
            }
        });
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Returns the view with id btn_select, which this dialog leaves without a click listener.
     */
    public View getChooseVideoBtn() {
        return findViewById(R.id.btn_select);
    }
}
