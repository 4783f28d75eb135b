/*
 * A dialog that puts four strings from its constructor into its views in onCreate. The share
 * button builds a title from the sport name, shares the summary through HApplication.showShare
 * with no picture and then closes the dialog; the close icon only dismisses it.
 */
package com.dorvinor.health.android.activity.activity4.sports;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.R;

/**
 * Shown when a prescription video has played to the end: what was trained, for how long and at
 * which heart rate, with a button to share it.
 */
public class VideoEndShareDialog extends Dialog implements View.OnClickListener {

    /**
     * Kept for the share call, which needs a context to show the share panel.
     */
    private Context context;
    private String summary;
    private String sportName;
    private String videoTime;
    private String heart;

    public VideoEndShareDialog(Context context, String summary, String sportName, String videoTime, String heart) {
        super(context, R.style.MyDialog);
        this.context = context;
        this.summary = summary;
        this.sportName = sportName;
        this.videoTime = videoTime;
        this.heart = heart;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_video_end_share);
        ((TextView) findViewById(R.id.tv_sport_name)).setText(sportName);
        ((TextView) findViewById(R.id.tv_summary)).setText(summary);
        ((TextView) findViewById(R.id.tv_video_time)).setText(videoTime);
        ((TextView) findViewById(R.id.tv_heart)).setText(heart);
        findViewById(R.id.tv_share).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_share:
                // The title is built around the sport name, e.g. "跳绳" gives "我完成了跳绳训练"; imagePath
                // and imageUrl are null, so only the text and the page address are shared.
                HApplication.showShare(context, "我完成了" + sportName + "训练", summary, null, null,
                        "http://download.example/m/appDownload.html");
                // The dialog closes as soon as the share panel has been requested.
                dismiss();
                break;
            case R.id.iv_close:
                dismiss();
                break;
            default:
                break;
        }
    }
}
