/*
 * A comment input bar with a text field, a send label and a hold-to-record voice button. Pressing
 * the voice icon shows a recording dialog with an animation, starts AMR recording to a timestamped
 * file in the cache directory and arms a 10-second timeout. Dragging up more than 200 px swaps in
 * a cancel dialog; dragging back restores the recording dialog. On release or timeout, whichever
 * dialog is showing decides the outcome: with the recording dialog, stopVoice keeps clips of at
 * least 2 seconds and hands them to the VoiceRecordFinishListener; with the cancel dialog, the
 * file is deleted.
 */
package com.dorvinor.health.android.view.custom;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.LoginActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.utils.MemoryUtil;
import com.dorvinor.health.android.utils.MsgUtil;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import mabeijianxi.camera.util.Log;

/**
 * 发表评论的view
 */
public class SendCommentLayout extends LinearLayout implements View.OnTouchListener {
    /**
     * Non-null only while a recording runs. startVoice sets it; stopVoice, releaseRecorder and
     * abortVoice clear it.
     */
    private MediaRecorder mRecorder;
    /**
     * Output file of the most recent recording; it stays set after the clip is delivered or
     * deleted.
     */
    private File          filepath;
    private Context       context;
    private long starttime;
    private AlertDialog    showDialog;
    private AlertDialog    cancelDialog;
    /**
     * The animation from the recording dialog's image background; it is started and stopped along
     * with that dialog.
     */
    private AnimationDrawable ad;
    private MediaPlayer mp;
    public EditText et_comment;
    public ImageView iv_voice;
    public TextView tv_send;

    /**
     * Receives the kept clip and its length in milliseconds, as MediaPlayer reports it.
     */
    public interface VoiceRecordFinishListener{
        void voiceRecordFinish(File file, int duration);
    }

    public  SendCommentLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        View inflate = inflate(context, R.layout.sendcomment_layout, this);
        et_comment=(EditText)inflate.findViewById(R.id.et_comment);
        iv_voice=(ImageView) inflate.findViewById(R.id.iv_voice);
        tv_send=(TextView) inflate.findViewById(R.id.tv_send);
        iv_voice.setOnTouchListener(this);
        initDialog();
    }
    /**
     * Builds both dialogs once, with transparent window backgrounds. Outside touches do not cancel
     * them, so only the finger gesture closes them.
     */
    private void initDialog() {

            showDialog = new AlertDialog.Builder(context).create();
            View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_voice, null, false);
            showDialog.setView(inflate);
            showDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            showDialog.setCanceledOnTouchOutside(false);
            ImageView img = (ImageView) inflate.findViewById(R.id.img);
            img.setBackgroundResource(R.drawable.anim_video);
            ad = (AnimationDrawable) img.getBackground();


            cancelDialog = new AlertDialog.Builder(context).create();
            cancelDialog.setCanceledOnTouchOutside(false);
            cancelDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            View inflate2 = LayoutInflater.from(context).inflate(R.layout.dialog_voice_cacel, null, false);
            cancelDialog.setView(inflate2);
    }

    /**
     * Y of the press; later moves compare against it to detect the upward cancel drag.
     */
    private int down_y = 0;
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // When the user is not logged in, opens the login screen and returns false without
                // recording.
                if (!HApplication.isLogin){
                    context.startActivity(new Intent(context, LoginActivity.class));
                    return false;
                }
                Log.e("tag5","按下");

                down_y = (int) event.getY();
                showDialog.show();
                ad.start();
                // Message 22 is the 10-second limit; if the finger is still down, the handler ends
                // the recording.
                handler.sendEmptyMessageDelayed(22,10000);
                // The dialog is shown before recording starts, so a failed start can dismiss it
                // again through abortVoice.
                startVoice();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!HApplication.isLogin){
                   return false;
                }
                Log.e("tag5","移动");
                // No recorder runs after a failed start or the time limit, so neither dialog comes
                // back.
                if (mRecorder == null) {
                    break;
                }

                // An upward distance above 200 px switches to the cancel dialog, e.g. down at 900
                // and now at 650 gives 250. The isShowing checks stop repeated moves from showing
                // the same dialog again.
                if (down_y - event.getY() > 200) {
                    if (!cancelDialog.isShowing()) {
                        ad.stop();
                        showDialog.dismiss();
                        cancelDialog.show();
                    }
                } else {
                    if (!showDialog.isShowing()) {
                        ad.start();
                        showDialog.show();
                        cancelDialog.dismiss();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!HApplication.isLogin){
                    return false;
                }
                Log.e("tag5","松开");
                // Cancels the pending timeout before deciding whether to keep or discard.
                handler.removeMessages(22);
                if (showDialog.isShowing()){
                    ad.stop();
                    showDialog.dismiss();
                    cancelDialog.dismiss();
                    stopVoice();
                }else if (cancelDialog.isShowing()){
                    showDialog.dismiss();
                    cancelDialog.dismiss();
                    releaseRecorder();
                    if (filepath!=null){
                        filepath.delete();
                    }
                }
                break;
        }


        return true;

    }
    // 录音超时后自动结束
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Timeout path, the same as releasing on whichever dialog shows: the recording dialog
            // keeps the clip, the cancel dialog deletes it. A later ACTION_UP finds neither dialog
            // showing and does nothing.
            ad.stop();
            showDialog.dismiss();
            if (cancelDialog.isShowing()) {
                cancelDialog.dismiss();
                releaseRecorder();
                if (filepath != null) {
                    filepath.delete();
                }
            } else {
                stopVoice();
            }
        }
    };
    /**
     * Creates the cache directory if needed and names the file by the current millis. Source,
     * output format, output file and encoder are set in the order MediaRecorder requires before
     * prepare.
     */
    private void startVoice() {
        starttime = new Date().getTime();
        File cacheFile = new File(MemoryUtil.getPathCacheDir());
        if(!cacheFile.exists()) {
            cacheFile.mkdirs();
        }
        filepath = new File(cacheFile, System.currentTimeMillis() + ".amr");
        MsgUtil.ToastShort("开始录音");
        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        mRecorder.setOutputFile(filepath.getAbsolutePath());
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        try {
            mRecorder.prepare();
            mRecorder.start();
        } catch (RuntimeException e) {
            System.out.print(e.getMessage());
            abortVoice();
        } catch (IOException e) {
            System.out.print(e.getMessage());
            abortVoice();
        }
    }

    /**
     * Stop errors are swallowed, and the recorder is released in finally. Then MediaPlayer opens
     * the file only to read its duration: under 2000 ms, e.g. 1500, the file is deleted with a
     * toast; otherwise the listener gets the file and its duration.
     */
    private void stopVoice() {
        if (filepath != null) {
            try {
                mRecorder.setOnErrorListener(null);
                mRecorder.setOnInfoListener(null);
                mRecorder.setPreviewDisplay(null);
                mRecorder.stop();

            } catch (Exception e) {

            } finally {
                if (mRecorder != null) {
                    mRecorder.release();
                    mRecorder = null;
                }
            }
            // Released in finally whether reading the duration succeeds or throws.
            MediaPlayer mediaPlayer = null;
            try {
                //检验录音时长
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(filepath.getPath());
                mediaPlayer.prepare();
                int duration = mediaPlayer.getDuration();
                if (duration < 2000) {// 如果录音时间小于2秒
                    MsgUtil.ToastShort("录音时间太短");
                    filepath.delete();
                }else {
                    Log.e("tag5","提交评论吧，路径="+filepath.getAbsolutePath()+"该音频文件的时长："+duration);
                    //通知监听者录音完成
                    if (voiceRecordFinishListener != null) {
                        voiceRecordFinishListener.voiceRecordFinish(filepath, duration);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
            }
        }
    }
    /**
     * Stops and releases the recorder, ignoring stop failures; does nothing when no recorder
     * exists.
     */
    private void releaseRecorder() {
        if (mRecorder != null) {
            try {
                mRecorder.stop();
            } catch (Exception e) {
            } finally {
                mRecorder.release();
                mRecorder = null;
            }
        }
    }

    /**
     * Undoes a failed start: timeout, animation, both dialogs and the recorder. The output file is
     * not deleted here.
     */
    private void abortVoice() {
        handler.removeMessages(22);
        ad.stop();
        showDialog.dismiss();
        cancelDialog.dismiss();
        releaseRecorder();
    }
    private SendCommentLayout.VoiceRecordFinishListener voiceRecordFinishListener;
    /**
     * Only one listener is kept; a later call replaces it.
     */
    public void setOnVoiceRecordFinishListener(VoiceRecordFinishListener voiceRecordFinishListener){
        this.voiceRecordFinishListener=voiceRecordFinishListener;
    }

}
