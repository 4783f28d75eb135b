/*
 * Plays a sport-prescription video with a paid preview limit. initView reads the serialized sport
 * entry from the arguments, fills the text views, sets up the player and installs a player event
 * listener that reports completion to the server and shows a share dialog. When the preview
 * seconds are reached, the same listener pauses playback and shows the buy prompts. Buying needs
 * the token fetched by getToken, which runs from delayLoad or from the reload view. While the buy
 * dialog shows, an accelerometer listener, registered from onResume to onPause, switches between
 * the two landscape orientations.
 */
package com.dorvinor.health.android.fragment.fragment4.sportChufang;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.activity4.sports.BuyVirtualGoodsUtil;
import com.dorvinor.health.android.activity.activity4.sports.VideoEndShareDialog;
import com.dorvinor.health.android.activity.activity4.sports.VideoPlayBuyDialog;
import com.dorvinor.health.android.entity.JsonTokenData;
import com.dorvinor.health.android.entity.bean.SportResult;
import com.dorvinor.health.android.fragment.BaseFragment;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.task.result.JsonTokenResult;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.view.LoadView;
import com.dorvinor.health.android.view.custom.MyVideoPlayView;

import fm.jiecao.jcvideoplayer_lib.JCMediaManager;
import fm.jiecao.jcvideoplayer_lib.JCUserAction;
import fm.jiecao.jcvideoplayer_lib.JCUtils;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 运动处方：视频播放
 */

public class VideoFragment extends BaseFragment implements LoadView.OnReloadDataListener {
    private LoadView mLoadView;

    /**
     * Time in ms of the last orientation change made by the sensor listener, so that changes are
     * spaced at least 2000 ms apart.
     */
    private long lastAutoFullscreenTime;

    private MyVideoPlayView jcVideoPlayerStandard;

    /**
     * Free preview length in whole seconds, compared with the playback position divided by 1000.
     */
    public int freeLookTime;
    /**
     * Set when playback ends in fullscreen, so the share dialog waits for the type 8 event instead
     * of appearing over the fullscreen player.
     */
    private boolean playEnd = false;

    /**
     * Created on the first buy prompt and reused afterwards; until then it is null, which the
     * sensor listener checks.
     */
    private VideoPlayBuyDialog videoPlayBuyDialog;

    private SensorManager sensorManager;
    private DialogAutoFullscreenListener dialogAutoFullscreenListener;
    /**
     * Filled only by a successful token response; getActiveData reads its token, so buying depends
     * on that request having succeeded.
     */
    private JsonTokenData tokendata;

    public float videoPrice;
    /**
     * True when the entry has not been bought; together with firstShow it gates the one-time
     * preview-end prompt.
     */
    public boolean needBuy;

    private SportResult.SportList sportData;
    /**
     * Cleared once the preview-end prompt has been shown, so later progress events do not repeat
     * it.
     */
    public boolean firstShow = true;

    @Override
    public View onCreateView_(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_video_play, container, false);
    }

    public void initView() {
        mLoadView = (LoadView) findViewById(R.id.mLoadView);
        mLoadView.setOnReloadDataListener(this);

        // initView requires the "sportData" argument; every later lookup in this fragment reads
        // fields of this entry.
        sportData = (SportResult.SportList) getArguments().getSerializable("sportData");

        needBuy = !sportData.getHaveBought();
        freeLookTime = sportData.getTryAndSee();  //获取试看的时长
        if (!TextUtils.isEmpty(sportData.getVideoPrice())){
            // Drops the first character of the price string before parsing, so "¥12.5" gives 12.5;
            // a remainder that is not a number makes parseFloat throw NumberFormatException.
            videoPrice = Float.parseFloat(sportData.getVideoPrice().substring(1));
        }else {
            videoPrice = 0;
        }
        Log.e("tag","获取的值,免费观看的时间="+freeLookTime);

        TextView tv_free_time = (TextView) findViewById(R.id.tv_free_time);
        tv_free_time.setText(sportData.getTryAndSeeStr());

        TextView tv_sports_xinlv = (TextView) findViewById(R.id.tv_sports_xinlv);
        tv_sports_xinlv.setText(getArguments().getString("max_heart"));

        TextView tv_most_xinlv = (TextView) findViewById(R.id.tv_most_xinlv);
        tv_most_xinlv.setText(getArguments().getString("tag_heart"));

        TextView tv_video_detail = (TextView) findViewById(R.id.tv_video_detail);
        tv_video_detail.setText("视频简介\n         "+sportData.getVideoDesc());

        TextView tv_small_buy = (TextView) findViewById(R.id.tv_small_buy);
        tv_small_buy.setText(sportData.getVideoPrice()+"购买");

        sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        dialogAutoFullscreenListener = new DialogAutoFullscreenListener();

        jcVideoPlayerStandard = (MyVideoPlayView) findViewById(R.id.videoplayer);
        jcVideoPlayerStandard.setUp(HApplication.BASE_PICTUREN_URL + sportData.getVideoPath(), JCVideoPlayer.SCREEN_LAYOUT_NORMAL, sportData.getSummary());
        Glide.with(this).load(HApplication.BASE_PICTURE_URL + sportData.getPicture()).centerCrop()
                .placeholder(R.mipmap.default_image2).error(R.mipmap.default_image2).into(jcVideoPlayerStandard.thumbImageView);
        // The flag is set before the simulated start-button click, and playback starts
        // automatically only on WiFi; on other networks the user must press start.
        JCVideoPlayer.WIFI_TIP_DIALOG_SHOWED = true;
        if (JCUtils.isWifiConnected(getActivity())){
            jcVideoPlayerStandard.startButton.performClick();
        }

        // Registered through a static setter rather than on this player instance; onDestroy resets
        // it to null.
        MyVideoPlayView.setJcUserAction(new JCUserAction() {

            @Override
            public void onEvent(int type, String url, int screen, Object... objects) {
                // Completion is reported to the server first; the share dialog then appears at
                // once in normal layout, or is deferred through playEnd when the player is
                // fullscreen.
                if (type == 6){ //播放完成
                    videoComplete(); //播放完成通知服务器
                    if (jcVideoPlayerStandard.currentIsFullScreen){ //当前全屏状态
                        playEnd = true;
                    }else { //不是全屏状态播放完成
                        new VideoEndShareDialog(getActivity(),sportData.getSummary(),sportData.getSportName(),
                                sportData.getVideoTime(),getArguments().getString("tag_heart")).show();//视频展示完毕弹出分享
                    }
                }
                if (type == 8){
                    if (playEnd){ //播放完成，当前为全屏,退出全屏后弹出分享界面
                        playEnd = false;
                        new VideoEndShareDialog(getActivity(),sportData.getSummary(),sportData.getSportName(),
                                sportData.getVideoTime(),getArguments().getString("tag_heart")).show();//视频展示完毕弹出分享
                    }
                }
                if (type == 13){ //检测播放进度，且为第一次显示
                    if (firstShow && needBuy){
                        // The position is in milliseconds, truncated to whole seconds: 30999 ms
                        // gives 30, which meets a freeLookTime of 30 and triggers the prompt.
                        int videoProgress = jcVideoPlayerStandard.getCurrentPositionWhenPlaying()/1000;
                        if (videoProgress >= freeLookTime){
                            // The inline prompt is always shown; in fullscreen the buy dialog also
                            // opens on top of it.
                            smallWindowNeedBuy();
                            if (jcVideoPlayerStandard.currentIsFullScreen){
                                bigWindowNeedBuy();
                            }
                            firstShow = false;
                        }
                    }
                }
            }
        });
    }

    public void delayLoad(){
        getToken();
    }

    /**
     * On success it hides the loading state and keeps the token data if present; on failure it
     * shows the network-error state, whose reload action calls getToken again.
     */
    private HttpTaskHandler getTokenTaskHandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {
        }

        @Override
        public void onProgressUpdate(Integer... progresses) {

        }

        @Override
        public void onPostExecute(JsonResult result) {
            if (result.isSucess()) {
                mLoadView.loadComplete();
                JsonTokenResult jsonToken = (JsonTokenResult) result;
                if (jsonToken.getData()!=null){
                    tokendata = jsonToken.getData();
                }
            } else {
                mLoadView.errorNet();
                MsgUtil.ToastShort("连接服务器失败");
            }
        }
    };

    /**
     * Sends an empty parameter list; the reply is parsed as JsonTokenResult and handled by
     * getTokenTaskHandler.
     */
    public void getToken(){
        List<NameValuePair> params = new ArrayList<>();
        HttpRequestTask task = new HttpRequestTask(getTokenTaskHandler);
        task.setObjClass(JsonTokenResult.class);
        TaskParameters taskParam = new TaskParameters("/shch/order/getToken",params);
        task.execute(taskParam);
    }

    /**
     * 小窗口试看完毕，弹出需购买提示区域
     */
    private void smallWindowNeedBuy(){
        // The start button toggles playback, so it is clicked only while the shared media player
        // is playing, which makes the click a pause.
        if (JCMediaManager.instance().mediaPlayer.isPlaying()){ //当前是播放状态
            jcVideoPlayerStandard.startButton.performClick(); //暂停播放
        }
        // Shows the inline purchase area and wires its buy button to the purchase flow and its
        // fullscreen icon to the fullscreen buy dialog.
        findViewById(R.id.ll_small_window_needbuy).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_small_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActiveData();
            }
        });
        findViewById(R.id.iv_small_buy_full).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bigWindowNeedBuy();
            }
        });
    }
    /**首次全屏，需要购买*/
    private void bigWindowNeedBuy(){
        // Lazy creation keeps one dialog per fragment, and each later call reuses it with the
        // price string as given.
        if (videoPlayBuyDialog==null){
            videoPlayBuyDialog = new VideoPlayBuyDialog(getActivity(),sportData.getVideoPrice());
        }
        // Doing nothing while the dialog is already showing keeps the fullscreen switch and the
        // listeners from being applied twice.
        if (!videoPlayBuyDialog.isShowing()){
            if (!jcVideoPlayerStandard.currentIsFullScreen){
                // The flag is set before startWindowFullscreen, and the dismiss listener relies on
                // it to know that it must leave fullscreen.
                jcVideoPlayerStandard.currentIsFullScreen = true;
                jcVideoPlayerStandard.startWindowFullscreen();
            }
            videoPlayBuyDialog.show();
            videoPlayBuyDialog.setOnToShopping(new VideoPlayBuyDialog.WindowBuyListener() {
                @Override
                public void onToShopping() {
                    getActiveData();
                }
            });
            // Landscape is forced while the dialog is up, and the sensor listener may then flip to
            // reverse landscape; dismissing restores portrait and leaves fullscreen through
            // backPress.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            videoPlayBuyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    if (jcVideoPlayerStandard.currentIsFullScreen){
                        jcVideoPlayerStandard.currentIsFullScreen = false;
                        MyVideoPlayView.backPress();
                    }
                }
            });
        }
    }

    public void getActiveData(){
        // Starts the purchase for this entry's product id with the stored token.
        new BuyVirtualGoodsUtil(getActivity(),sportData.getProductId(),tokendata.getToken());
    }


    /**
     * The reply to the completion report is ignored; none of its callbacks does anything.
     */
    private HttpTaskHandler videoEndHandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {

        }

        @Override
        public void onProgressUpdate(Integer... progresses) {

        }

        @Override
        public void onPostExecute(JsonResult result) {

        }
    };

    /**视频播放完毕，通知服务器*/
    public void videoComplete(){
        List<NameValuePair> params = new ArrayList<>();
        // Only the sport id is sent, and a report goes out on each completion event.
        params.add(new BasicNameValuePair("sportid",sportData.getSportid()));
        HttpRequestTask videoEndTask = new HttpRequestTask(videoEndHandler);
        videoEndTask.setObjClass(JsonResult.class);
        TaskParameters taskParam = new TaskParameters("/exerciseprescription/modify",params);
        videoEndTask.execute(taskParam);
    }


    @Override
    public void onReload() {
        getToken();
    }

    public void onBackPressed() {
        // When the player consumes the back press (backPress returns true), the buy dialog is
        // closed too and the activity stays open; otherwise the activity finishes.
        if (JCVideoPlayer.backPress()) {
            if (videoPlayBuyDialog!=null && videoPlayBuyDialog.isShowing()){
                videoPlayBuyDialog.dismiss();
            }
            return;
        }
        getActivity().finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered in onResume and unregistered in onPause, so the accelerometer is read only
        // while the fragment is resumed.
        Sensor accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorManager.registerListener(dialogAutoFullscreenListener, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releasing all player instances on pause stops playback while the fragment is not
        // visible.
        JCVideoPlayer.releaseAllVideos();
        sensorManager.unregisterListener(dialogAutoFullscreenListener);
    }

    @Override
    public void onDestroy() {
        // Removes a cached image file under external storage if present, then clears the static
        // user-action listener so that it no longer refers to this fragment.
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/shch/cache/.pic/shear.jpg");
        if (file.exists()){
            file.delete();
        }
        MyVideoPlayView.setJcUserAction(null);
        super.onDestroy();
    }

    public class DialogAutoFullscreenListener implements SensorEventListener {

        @Override
        public void onSensorChanged(SensorEvent event) {// 可以得到传感器实时测量出来的变化值
            // Readings are ignored unless the buy dialog exists and is showing.
            if(videoPlayBuyDialog==null || !videoPlayBuyDialog.isShowing()){
                return;
            }
            float x = event.values[SensorManager.DATA_X];
            float y = event.values[SensorManager.DATA_Y];
            float z = event.values[SensorManager.DATA_Z];

            // Gravity along x between 8 and 15 of either sign, with y under 1.5, means the device
            // is held on its side. For example, x = 9.6 and y = 0.4 pick landscape, and x = -9.6
            // picks reverse landscape. A second tilt within 2000 ms of the last change is ignored.
            if (((x > -15 && x < -8) || (x < 15 && x > 8)) && Math.abs(y) < 1.5 && System.currentTimeMillis() - lastAutoFullscreenTime > 2000) {
                if (x > 0) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                }
                lastAutoFullscreenTime = System.currentTimeMillis();
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    }

}
