/*
 * Builds a community post from text, up to nine pictures, one voice clip and one compressed video,
 * and submits it to "/community/addConversation". On start it fetches upload limits from
 * "/getSysconfigure." into videoInfoBean, which the voice time limit, the video picker and the
 * video size check all read. Holding the mic icon drives a MediaRecorder through onTouch: sliding
 * up switches to a cancel dialog, and a delayed handler message ends recordings that run too long.
 * Camera and gallery pictures return through onActivityResult into two parallel lists that
 * PicAdapter shows, and a picked video is compressed on a worker thread before it appears in the
 * player. send attaches only what is visible on screen, and onDestroy deletes the recorded and
 * compressed files.
 */
package com.dorvinor.health.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.R;
import com.dorvinor.health.android.activity.activity5.OneBigPicActivity;
import com.dorvinor.health.android.dialog.VideoTranscribeSelectDialog;
import com.dorvinor.health.android.entity.bean.VideoInfoBean;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.utils.BitmapUtil;
import com.dorvinor.health.android.utils.ConstantUtil;
import com.dorvinor.health.android.utils.MemoryUtil;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.Tools;
import com.dorvinor.health.android.view.LoadView;
import com.dorvinor.health.android.view.custom.MyMp3PlayView;
import com.dorvinor.health.android.view.custom.MyVideoPlayView;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import fm.jiecao.jcvideoplayer_lib.JCMediaManager;
import fm.jiecao.jcvideoplayer_lib.JCUserAction;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import mabeijianxi.camera.LocalMediaCompress;
import mabeijianxi.camera.model.AutoVBRMode;
import mabeijianxi.camera.model.LocalMediaConfig;
import mabeijianxi.camera.model.OnlyCompressOverBean;
import mabeijianxi.camera.util.Log;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Handles clicks for the page's own buttons and for the picture popup's buttons in one onClick,
 * and handles the mic icon's press-and-hold recording in onTouch.
 */
public class SendQueryActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

	private ImageView ima_back;
	private TextView tv_send;
	private EditText et_send_title;
	private EditText et_send_note;
	private MyVideoPlayView jcVideoPlayerStandard;
	private String title;
	private String note;
	private GridView gv_pic;
	private PopupWindow selectorWindow;
	private TextView tv_cancel;
	private TextView tv_camera;
	private TextView tv_picture;
	private View selectorView;
	private File cameraOutFile;
	private PicAdapter adapter;
	/**
	 * Kept in step with pathList: index i of each list is the same picture, so every add and
	 * remove touches both lists in the same order.
	 */
	private List<Bitmap> picList = new ArrayList<Bitmap>();
	private List<String> pathList = new ArrayList<String>();
	/**
	 * Shows the loading dialog while the post is sent. On success it returns RESULT_OK to the
	 * caller and closes the page; on failure it only hides the loading dialog, so the user can
	 * edit the post and send it again.
	 */
	private HttpTaskHandler sendTaskHandler = new HttpTaskHandler() {

		@Override
		public void onProgressUpdate(Integer... values) {

		}

		@Override
		public void onPreExecute() {
			Tools.showLoading(SendQueryActivity.this);
		}

		@Override
		public void onPostExecute(JsonResult result) {
			Tools.disShowDialog();
			if (result.isSucess()) {
				setResult(Activity.RESULT_OK);
				finish();
			}
		}
	};
	private TextView currentTextView;
	private int recordTime;
	private String type;
	private String groupId;
	private MyMp3PlayView vedioplayer;
	private File filepath;
	private MediaRecorder mRecorder;
	/**
	 * Length in milliseconds of the kept voice clip, or 0 when there is none; it is sent as the
	 * "tokinaga" field.
	 */
	private int tokinaga;

	private AlertDialog showDialog;
	private AlertDialog cancelDialog;
	/**
	 * Y position of the ACTION_DOWN that started a recording, used to measure how far the finger
	 * has slid up.
	 */
	private int down_y = 0;

	private LoadView loadView;
	/**
	 * Stays null until the configuration request succeeds; it supplies the maximum voice length,
	 * the maximum video length and the maximum video size in megabytes.
	 */
	private VideoInfoBean videoInfoBean;
	private long starttime;

	@Override
	public void onBackPressed() {
		// Lets the video player handle back first, for example to leave full screen, and closes
		// the page only when the player did not use the event.
		if (!JCVideoPlayer.backPress()) {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SendQuery");
		MobclickAgent.onResume(this);
		TCAgent.onPageStart(SendQueryActivity.this, "SendQuery");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SendQuery");
		MobclickAgent.onPause(this);
		TCAgent.onPageEnd(SendQueryActivity.this, "SendQuery");
		// Stops any video or voice playback when the page leaves the screen.
		JCVideoPlayer.releaseAllVideos();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_query);
		// Both extras are passed through unchanged in send; groupId is added only when it is
		// non-empty.
		type = getIntent().getStringExtra("type");
		groupId = getIntent().getStringExtra("groupId");
		initView();
	}

	private void initView() {
		ima_back = (ImageView) findViewById(R.id.back);
		ima_back.setOnClickListener(this);
		tv_send = (TextView) findViewById(R.id.tv_send);
		tv_send.setOnClickListener(this);
		et_send_title = (EditText) findViewById(R.id.et_send_title);
		et_send_note = (EditText) findViewById(R.id.et_send_note);
		gv_pic = (GridView) findViewById(R.id.gv_pic);
		adapter = new PicAdapter();
		gv_pic.setAdapter(adapter);
		findViewById(R.id.iv_mp3).setOnClickListener(this);
		// Once the user is logged in, onTouch returns true for the press, so the click never
		// fires. When the user is logged out, onTouch returns false and the click shows the "hold
		// to record" hint instead.
		findViewById(R.id.iv_mp3).setOnTouchListener(this);
		findViewById(R.id.iv_picture).setOnClickListener(this);
		findViewById(R.id.iv_video).setOnClickListener(this);
		im_play = (ImageView) findViewById(R.id.im_play);
		im_play.setOnClickListener(this);

		vedioplayer = (MyMp3PlayView) findViewById(R.id.vedioplayer);
		jcVideoPlayerStandard = (MyVideoPlayView) findViewById(R.id.videoplayer);
		ll_mp3 = (LinearLayout) findViewById(R.id.ll_mp3);
		// Deleting the clip hides ll_mp3, and send checks that visibility, so the audio is dropped
		// from the post. The file is also deleted and tokinaga is zeroed.
		ll_mp3.setOnLongClickListener(new View.OnLongClickListener() {

			public boolean onLongClick(View v) {
				new AlertDialog.Builder(SendQueryActivity.this).setTitle("警告").setMessage("确定删除该语音吗?").setNegativeButton("取消", null)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								if (JCMediaManager.instance().mediaPlayer.isPlaying()) {
									JCMediaManager.instance().mediaPlayer.pause();
								}
								ll_mp3.setVisibility(View.GONE);
								filepath.delete();
								tokinaga = 0;
							}
						}).show();
				return true;
			}

		});
		// Hiding the player is what removes the video from the post, because send checks its
		// visibility. The compressed files stay on disk until onNewIntent or onDestroy deletes
		// them.
		jcVideoPlayerStandard.surface_container.setOnLongClickListener(new View.OnLongClickListener() {

			public boolean onLongClick(View v) {

				if (JCMediaManager.instance().mediaPlayer.isPlaying()) {
					JCMediaManager.instance().mediaPlayer.pause();
				}

				new AlertDialog.Builder(SendQueryActivity.this).setTitle("警告").setMessage("确定删除该视频吗?").setNegativeButton("取消", null)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								jcVideoPlayerStandard.setVisibility(View.GONE);
							}
						}).show();
				return true;
			}
		});

		loadView = (LoadView) findViewById(R.id.load_view);
		// Shown when the configuration request fails; retrying runs the same request again.
		loadView.setOnReloadDataListener(new LoadView.OnReloadDataListener() {
			@Override
			public void onReload() {
				initData();
			}
		});
		// A static player callback that stops the voice button animation and resets it to frame 0
		// for the listed event codes. It is cleared in onDestroy so that it does not keep a
		// reference to this page.
		JCVideoPlayer.setJcUserAction(new JCUserAction() {
			@Override
			public void onEvent(int type, String url, int screen, Object... objects) {
				Log.e("tag", "当前状态=" + type);
				if (objects.length == 2) {
					if (type == 6 && currentAnimation != null && currentAnimation.isRunning()) {
						currentAnimation.selectDrawable(0);
						currentAnimation.stop();
					}
				} else if (objects.length == 1) {
					if (type == 0 || type == 4) {
						if (currentAnimation != null && currentAnimation.isRunning()) {
							currentAnimation.selectDrawable(0);
							currentAnimation.stop();
						}
					}
				}
			}
		});
		initDialog();
		initData();
	}

	private void initData() {

		List<NameValuePair> conversationList = new ArrayList<NameValuePair>();
		// All three limit keys go in one comma-separated "sysid" value. setObjClass makes the task
		// parse the reply as a VideoInfoBean.
		conversationList.add(new BasicNameValuePair("sysid", "upload_maxlength_movie,upload_maxlength_video,upload_maxsize_movie"));
		HttpRequestTask conversationTask = new HttpRequestTask(new HttpTaskHandler() {

			@Override
			public void onPreExecute() {

			}

			@Override
			public void onProgressUpdate(Integer... values) {

			}

			@Override
			public void onPostExecute(JsonResult result) {
				loadView.loadComplete();
				if (result.isSucess()) {
					videoInfoBean = (VideoInfoBean) result;
				} else {
					loadView.errorNet();
				}
			}
		});
		conversationTask.setObjClass(VideoInfoBean.class);
		conversationTask.execute(new TaskParameters("/getSysconfigure.", conversationList));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_send:
			send();
			break;
		case R.id.back:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(et_send_note.getWindowToken(), 0);
			finish();
			break;
		case R.id.im_play:
			// Clicks the hidden audio player's start button so it toggles playback, then mirrors
			// that state in the frame animation. First click starts the animation and remembers
			// it, a second click resets it to frame 0 and stops it, and a third click starts it
			// again.
			vedioplayer.startButton.performClick();
			animation = (AnimationDrawable) im_play.getBackground();
			if (currentAnimation == animation) {
				if (currentAnimation.isRunning()) {
					currentAnimation.selectDrawable(0);
					currentAnimation.stop();
				} else {
					currentAnimation.start();
				}
			} else {
				if (currentAnimation == null) {
					animation.start();
					currentAnimation = animation;
				} else {
					if (currentAnimation.isRunning()) {
						currentAnimation.selectDrawable(0);
						currentAnimation.stop();
					}
					animation.start();
					currentAnimation = animation;
				}
			}
			break;
		case R.id.iv_mp3:
			MsgUtil.ToastShort("长按录制语音");
			break;
		case R.id.iv_picture:
			showpop();
			break;
		case R.id.iv_video:
			// The dialog receives the maximum video length parsed from the configuration. Only its
			// choose-video button is wired here; picking a video continues in choose and
			// onActivityResult.
			videoTranscribeSelectDialog = new VideoTranscribeSelectDialog(this, true, Integer.parseInt(videoInfoBean.getData().getUpload_maxlength_movie()));
			videoTranscribeSelectDialog.getWindow().setWindowAnimations(R.style.main_menu_animstyle);
			videoTranscribeSelectDialog.show();
			videoTranscribeSelectDialog.getChooseVideoBtn().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					choose();
					videoTranscribeSelectDialog.dismiss();
				}
			});
			break;
		case R.id.tv_cancel:
			selectorWindow.dismiss();
			break;
		case R.id.tv_camera:
			camera();
			break;
		case R.id.tv_picture:
			picture();
			break;
		default:
			break;
		}
	}

	public void choose() {
		// The result comes back under request code 154, where the picked URI is resolved to a file
		// path and compressed.
		Intent it = new Intent(Intent.ACTION_GET_CONTENT, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
		it.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
		startActivityForResult(it, 154);
	}

	private void ImageBrower(String picture) {
		Intent intent = new Intent(this, OneBigPicActivity.class);
		intent.putExtra("picture", picture);
		startActivity(intent);
	}

	private void send() {
		title = et_send_title.getText().toString().trim();
		note = et_send_note.getText().toString().trim();
		// Lengths are checked after trimming. For example, "  abcd " trims to 4 characters and is
		// rejected without sending; the title is optional and is sent only when non-empty.
		if (note.length() < 5) {
			MsgUtil.ToastShort("内容不少于5字");
			return;
		}
		if (note.length() > 1000) {
			MsgUtil.ToastShort("内容不多于1000字");
			return;
		}
		HttpRequestTask sendRequestTask = new HttpRequestTask(sendTaskHandler);
		List<NameValuePair> sendList = new ArrayList<NameValuePair>();
		sendList.add(new BasicNameValuePair("type", type));
		if (!TextUtils.isEmpty(title)) {
			sendList.add(new BasicNameValuePair("title", title));
		}
		sendList.add(new BasicNameValuePair("information", note));
		sendList.add(new BasicNameValuePair("tokinaga", tokinaga + ""));
		MsgUtil.LogTag("groupId=" + groupId);
		if (!TextUtils.isEmpty(groupId)) {
			sendList.add(new BasicNameValuePair("groupId", groupId));
		}

		List<NameValuePair> fileInfos = new ArrayList<NameValuePair>();
		// Each picture path is sent under the same repeated "upload" key, in the order shown in
		// the grid.
		for (int i = 0; i < pathList.size(); i++) {
			fileInfos.add(new BasicNameValuePair("upload", pathList.get(i)));
		}
		// Attachments are chosen by visibility, so a deleted voice clip or video is left out even
		// if its File field still points to a file.
		if (ll_mp3.getVisibility() == View.VISIBLE) {
			fileInfos.add(new BasicNameValuePair("audioFileUpload", filepath.getAbsolutePath()));
		}
		if (jcVideoPlayerStandard.getVisibility() == View.VISIBLE) {
			fileInfos.add(new BasicNameValuePair("videoFileUpload", video_url.getAbsolutePath()));
			fileInfos.add(new BasicNameValuePair("videoPictureUpload", video_img.getAbsolutePath()));
		}
		sendRequestTask.execute(new TaskParameters("/community/addConversation", sendList, fileInfos));
	}

	private Bitmap bitmap;
	private ImageView im_play;
	private LinearLayout ll_mp3;
	private AnimationDrawable animation;
	/**
	 * Runs when the maximum recording time is reached and ends the recording the same way a
	 * release would: kept from the recording dialog, deleted from the cancel dialog.
	 */
	private Handler handler = new Handler() {
		// The delay for this message is set in onTouch as the maximum voice length times 1000; for
		// example, a limit of "60" fires after 60000 ms.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			MsgUtil.ToastShort("录音已达最大时长");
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
	private AnimationDrawable currentAnimation;
	private LocalMediaConfig config;

	private void stopVoice() {

		// MediaRecorder.stop throws when nothing valid was recorded. The catch releases the
		// recorder and lets the duration check below still run and discard the file.
		if (filepath != null) {
			try {
				mRecorder.setOnErrorListener(null);
				mRecorder.setOnInfoListener(null);
				mRecorder.setPreviewDisplay(null);
				mRecorder.stop();
				mRecorder.release();
				mRecorder = null;
			} catch (Exception e) {
				if (mRecorder != null) {
					mRecorder.release();
					mRecorder = null;
				}
			}
			try {
				// Reads the real length by preparing a player on the file. Clips under 2000 ms are
				// deleted; longer clips are shown and their length is stored in tokinaga.
				MediaPlayer media = new MediaPlayer();
				media.setDataSource(filepath.getPath());
				media.prepare();
				int duration = media.getDuration();
				media.release();
				if (duration < 2000) {
					MsgUtil.ToastShort("录音时间太短");
					filepath.delete();
				} else {
					Log.e("tag5", "提交评论吧，路径=" + filepath.getAbsolutePath() + "该音频文件的时长：" + duration);
					ll_mp3.setVisibility(View.VISIBLE);
					// Minutes and seconds are not zero-padded: 75000 ms gives "1:15", and 65000 ms
					// gives "1:5".
					String tv_time = duration / 1000 / 60 + ":" + duration / 1000 % 60;
					vedioplayer.my_total_time.setText(tv_time);
					tokinaga = duration;
					// Loads the clip into the hidden audio player, which im_play then starts and
					// stops through its start button.
					vedioplayer.setUp("file://" + filepath.getAbsolutePath(), 0, "", "为了停止动画的");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private AnimationDrawable ad;

	private void initDialog() {
		// Both dialogs are built once and then only shown or dismissed by onTouch and the handler.
		// They have transparent backgrounds and ignore outside touches, so only touch events close
		// them.
		showDialog = new AlertDialog.Builder(this).create();
		View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_voice, null, false);
		showDialog.setView(inflate);
		showDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		showDialog.setCanceledOnTouchOutside(false);
		ImageView img = (ImageView) inflate.findViewById(R.id.img);
		img.setBackgroundResource(R.drawable.anim_video);
		// The recording dialog's animation; it is started and stopped together with that dialog.
		ad = (AnimationDrawable) img.getBackground();
		cancelDialog = new AlertDialog.Builder(this).create();
		cancelDialog.setCanceledOnTouchOutside(false);
		cancelDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		View inflate2 = LayoutInflater.from(this).inflate(R.layout.dialog_voice_cacel, null, false);
		cancelDialog.setView(inflate2);

	}

	/** 开始录音 */
	@SuppressLint("SdCardPath")
	private void startVoice() {

		starttime = new Date().getTime();
		File cacheFile = new File(MemoryUtil.getPathCacheDir());
		if (!cacheFile.exists()) {
			cacheFile.mkdirs();
		}
		// A new recording replaces any earlier clip: the old file is deleted, the clip row is
		// hidden and tokinaga is reset before recording starts.
		if (filepath != null && filepath.exists()) {
			filepath.delete();
		}
		ll_mp3.setVisibility(View.GONE);
		tokinaga = 0;
		filepath = new File(cacheFile, System.currentTimeMillis() + ".amr");
		MsgUtil.ToastShort("开始录音");
		mRecorder = new MediaRecorder();
		// MediaRecorder needs this order: audio source, then output format, then output file and
		// encoder, then prepare and start. AMR_NB is used for both the format and the encoder,
		// which matches the .amr name.
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		mRecorder.setOutputFile(filepath.getAbsolutePath());
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		try {
			mRecorder.prepare();
			mRecorder.start();
		} catch (RuntimeException e) {
			System.out.print(e.getMessage());
			// On failure abortVoice leaves mRecorder null, which later ACTION_MOVE events check so
			// that they do not bring a dialog back.
			abortVoice();
		} catch (IOException e) {
			System.out.print(e.getMessage());
			abortVoice();
		}
	}

	private void releaseRecorder() {
		if (mRecorder != null) {
			try {
				// stop throws when nothing was recorded; the exception is ignored, and finally
				// still releases the recorder and clears the field.
				mRecorder.stop();
			} catch (Exception e) {
			} finally {
				mRecorder.release();
				mRecorder = null;
			}
		}
	}

	private void abortVoice() {
		// Cancels the pending time-limit message so it cannot end a recording that has already
		// been torn down.
		handler.removeMessages(22);
		ad.stop();
		showDialog.dismiss();
		cancelDialog.dismiss();
		releaseRecorder();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		// The time-limit message is posted before recording starts. The delay is the maximum voice
		// length in seconds times 1000.
		case MotionEvent.ACTION_DOWN:
			if (!HApplication.isLogin) {
				return false;
			}
			Log.e("tag5", "按下");
			down_y = (int) event.getY();
			showDialog.show();
			ad.start();
			handler.sendEmptyMessageDelayed(22, Integer.parseInt(videoInfoBean.getData().getUpload_maxlength_video()) * 1000);
			startVoice();
			break;
		case MotionEvent.ACTION_UP:
			if (HApplication.isLogin) {
				Log.e("tag5", "松开");
				handler.removeMessages(22);
				// Whichever dialog is showing on release decides the outcome: the recording dialog
				// keeps the clip, and the cancel dialog deletes it. If the time limit already
				// closed both dialogs, release does nothing.
				if (showDialog.isShowing()) {
					ad.stop();
					showDialog.dismiss();
					cancelDialog.dismiss();
					stopVoice();
				} else if (cancelDialog.isShowing()) {
					showDialog.dismiss();
					cancelDialog.dismiss();
					releaseRecorder();
					if (filepath != null) {
						filepath.delete();
					}
				}
			} else {
				return false;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (HApplication.isLogin) {
				Log.e("tag5", "移动");
				// No recorder runs after a failed start or the time limit, so neither dialog comes
				// back.
				if (mRecorder == null) {
					break;
				}
				// Sliding more than 200 px up switches to the cancel dialog. For example, down at
				// 800 and now at 560 gives 240, so cancel; moving back to 700 gives 100, so
				// recording again. Dialogs change only when the state flips.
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
			} else {
				return false;
			}
			break;
		default:
			break;
		}
		return true;
	}

	private void showpop() {
		// Hides the keyboard first so it does not cover the popup.
		InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(gv_pic.getApplicationWindowToken(), 0);
		}
		// The popup is built on first use and reused; its cancel, camera and gallery buttons go
		// through this activity's onClick.
		if (selectorWindow == null) {
			selectorView = View.inflate(getApplicationContext(), R.layout.pop_selector_window, null);
			tv_cancel = (TextView) selectorView.findViewById(R.id.tv_cancel);
			tv_cancel.setOnClickListener(this);
			tv_camera = (TextView) selectorView.findViewById(R.id.tv_camera);
			tv_camera.setOnClickListener(this);
			tv_picture = (TextView) selectorView.findViewById(R.id.tv_picture);
			tv_picture.setOnClickListener(this);
			selectorWindow = new PopupWindow(selectorView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
			selectorWindow.setBackgroundDrawable(new BitmapDrawable());
		}
		if (!selectorWindow.isShowing()) {
			selectorWindow.showAtLocation(gv_pic, Gravity.CENTER, 0, 0);
		}
	}

	// 打开摄像头
	private void camera() {
		selectorWindow.dismiss();
		// Caps pictures at nine, counted by pathList.
		if (pathList.size() >= 9) {
			MsgUtil.ToastShort("最多选择9张图片");
			return;
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// An output file is set only when external storage is mounted. The camera result handler
		// reads cameraOutFile to add the photo.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File cacheFile = new File(MemoryUtil.getPicCacheDir());
			if (!cacheFile.exists()) {
				cacheFile.mkdirs();
			}
			cameraOutFile = new File(cacheFile, System.currentTimeMillis() + ".jpg");
			Uri cameraOutUri = Uri.fromFile(cameraOutFile);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraOutUri);
		}
		startActivityForResult(intent, ConstantUtil.REQUEST_SENDCARD_OPEN_CAMERA);
	}

	// 打开图库
	private void picture() {
		selectorWindow.dismiss();
		Intent intent = new Intent(this, SelectPictureActivity.class);
		// Passes the number of free slots to the picker; for example, 3 pictures already chosen
		// gives a limit of 6.
		intent.putExtra("limit", 9 - pathList.size());
		startActivityForResult(intent, ConstantUtil.REQUEST_SENDCARD_OPEN_PICTURE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results are handled, so a cancelled camera or picker adds nothing.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case ConstantUtil.REQUEST_SENDCARD_OPEN_CAMERA:
				// 拍照
				if (cameraOutFile != null) {
					picList.add(BitmapUtil.getDiskBitmap(cameraOutFile.getAbsolutePath()));
					pathList.add(cameraOutFile.getAbsolutePath());
					adapter.notifyDataSetChanged();
				}
				break;
			case ConstantUtil.REQUEST_SENDCARD_OPEN_PICTURE:
				// 本地图库
				ArrayList<String> return_images = data.getStringArrayListExtra("select_images");
				// One bitmap is added per returned path, and then the same paths are appended in
				// the same order, which keeps picList and pathList aligned.
				for (String path : return_images) {
					MsgUtil.LogTag("path = " + path);
					picList.add(BitmapUtil.getDiskBitmap(path));
				}
				pathList.addAll(return_images);
				adapter.notifyDataSetChanged();
				break;
			case 154:
				if (data != null && data.getData() != null) {
					Uri uri = data.getData();
					// These column constants come from the shared media columns, so they also name
					// the path and MIME type of a video row.
					String[] proj = new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE, };
					Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
					Log.e("tag3", "地址=" + uri.getPath());
					if (cursor != null && cursor.moveToFirst()) {
						int _data_num = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
						int mime_type_num = cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE);
						String _data = cursor.getString(_data_num);
						String mime_type = cursor.getString(mime_type_num);
						cursor.close();
						// The row must have a MIME type containing "video" and a non-empty file
						// path before compression starts.
						if (TextUtils.isEmpty(mime_type) || !mime_type.contains("video") || TextUtils.isEmpty(_data)) {
							Toast.makeText(this, "选择的不是视频或者地址错误,也可能是取不到该地址！", Toast.LENGTH_SHORT).show();
							return;
						}
						startCompressVideo(_data);
					} else {
						if (cursor != null) {
							cursor.close();
						}
						// If the URI gives no row, a raw path ending in ".mp4" is accepted in any
						// letter case, so "/x/Clip.MP4" passes.
						if (!TextUtils.isEmpty(uri.getPath()) && uri.getPath().toLowerCase().endsWith(".mp4")) {
							startCompressVideo(uri.getPath());
						} else {
							Toast.makeText(this, "获取视频地址失败，抱歉", Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					Toast.makeText(this, "获取视频地址失败，抱歉", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The player callback is static, so it is cleared here to drop its reference to this page.
		JCVideoPlayer.setJcUserAction(null);
		// Recycles every decoded picture, then deletes the compressed video, its thumbnail and the
		// recorded voice file.
		for (int i = 0; i < picList.size(); i++) {
			picList.get(i).recycle();
		}
		picList = null;
		if (video_url != null) {
			if (video_url.exists()) {
				video_url.delete();
			}
		}

		if (video_img != null) {
			if (video_img.exists()) {
				video_img.delete();
			}
		}
		if (filepath != null) {
			if (filepath.exists()) {
				filepath.delete();
			}
		}

		System.gc();
	}

	private class ViewHolder {
		ImageView iv_pic;
	}

	private class PicAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Shows at most nine pictures; if the list held 11, only the first 9 would appear.
			return picList.size() <= 9 ? picList.size() : 9;
		}

		@Override
		public Object getItem(int position) {
			return picList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {

			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getApplicationContext(), R.layout.item_gv_pic, null);
				holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.iv_pic.setImageBitmap(picList.get(position));// 设置ImageView对应的图片
			// Listeners are set again on every bind because rows are reused, so each one captures
			// the row's current position.
			holder.iv_pic.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					ImageBrower(pathList.get(position));
				}
			});
			holder.iv_pic.setOnLongClickListener(new View.OnLongClickListener() {

				public boolean onLongClick(View v) {

					new AlertDialog.Builder(SendQueryActivity.this).setTitle("警告").setMessage("确定删除该图片吗?").setNegativeButton("取消", null)
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									// Removes the same index from both lists so that picture and
									// path stay paired.
									picList.remove(position);
									pathList.remove(position);
									notifyDataSetChanged();
								}
							}).show();

					return true;
				}
			});
			return convertView;
		}
	}

	private File video_url;
	private File video_img;
	private VideoTranscribeSelectDialog videoTranscribeSelectDialog;

	/**
	 * 开始压缩所选视频
	 * 
	 * @param path
	 */
	private void startCompressVideo(String path) {
		// Catches only exceptions raised while building the compression settings and starting the
		// worker thread.
		new MediaPlayer().release();
		try {
			startVideo2(path);
		} catch (Exception e) {
			e.printStackTrace();
			MsgUtil.ToastShort("获取视频时长出错了");
		}
	}

	private void startVideo2(String path) {
		LocalMediaConfig.Buidler buidler = new LocalMediaConfig.Buidler();
		// Compresses to H.264 with automatic variable bitrate at 15 fps and scale 1.0, and grabs a
		// thumbnail at time 1 for the player's preview image.
		config = buidler.setVideoPath(path).captureThumbnailsTime(1).doH264Compress(new AutoVBRMode())
				.setFramerate(15).setScale(1.0f).build();

		// Compression runs synchronously on this worker thread; the progress dialog and the result
		// handling are posted to the UI thread before and after it.
		new Thread(new Runnable() {

			@Override
			public void run() {
				SendQueryActivity.this.runOnUiThread(new Runnable() {

					@Override
					public void run() {

						showProgress("", "压缩中...", -1);
					}
				});

				final OnlyCompressOverBean onlyCompressOverBean = new LocalMediaCompress(config).startCompress();
				SendQueryActivity.this.runOnUiThread(new Runnable() {

					@Override
					public void run() {

						hideProgress();
						// File size in megabytes. For example, 15728640 bytes is 15.0 MB, which
						// passes a limit of "20"; a size equal to the limit is rejected because
						// the comparison is strict.
						double zao = new File(onlyCompressOverBean.getVideoPath()).length() / 1024.0 / 1024.0;
						Log.e("tag", "文件大小=" + zao);
						Log.e("tag", "文件路径=" + new File(onlyCompressOverBean.getVideoPath()));
						if (Integer.parseInt(videoInfoBean.getData().getUpload_maxsize_movie()) > zao) {
							jcVideoPlayerStandard.setVisibility(View.VISIBLE);
							// Stored so send can upload the video and its thumbnail, and so
							// onDestroy and onNewIntent can delete them.
							video_url = new File(onlyCompressOverBean.getVideoPath());
							video_img = new File(onlyCompressOverBean.getPicPath());
							jcVideoPlayerStandard.setUp("file://" + onlyCompressOverBean.getVideoPath(), 0, "");
							Glide.with(SendQueryActivity.this).load(onlyCompressOverBean.getPicPath()).centerCrop().placeholder(R.mipmap.default_image2)
									.error(R.mipmap.default_image2).into(jcVideoPlayerStandard.thumbImageView);
						} else {
							MsgUtil.ToastLong("文件大小超过" + videoInfoBean.getData().getUpload_maxsize_movie() + "兆,不可上传");
						}

					}
				});

			}
		}).start();

	}

	private ProgressDialog mProgressDialog;

	@SuppressWarnings("deprecation")
	private void showProgress(String title, String message, int theme) {
		// The dialog is created once and reused. A theme above zero picks the themed constructor;
		// the call here passes -1, so the default one is used. The dialog cannot be cancelled by
		// the user.
		if (mProgressDialog == null) {
			if (theme > 0) {
				mProgressDialog = new ProgressDialog(this, theme);
			} else {
				mProgressDialog = new ProgressDialog(this);
			}
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.setCancelable(false);
			mProgressDialog.setIndeterminate(true);
		}

		mProgressDialog.setTitle(title);
		mProgressDialog.setMessage(message);
		mProgressDialog.show();
	}

	private void hideProgress() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Deletes the previous video and thumbnail before taking the new paths from the
		// "video_url" and "video_img" extras, so only one video is kept.
		if (video_url != null) {
			if (video_url.exists()) {
				video_url.delete();
			}
		}

		if (video_img != null) {
			if (video_img.exists()) {
				video_img.delete();
			}
		}
		video_url = new File(intent.getStringExtra("video_url"));
		video_img = new File(intent.getStringExtra("video_img"));
		// Making the player visible is what makes send include this video and its thumbnail.
		jcVideoPlayerStandard.setVisibility(View.VISIBLE);
		jcVideoPlayerStandard.setUp("file://" + video_url.getAbsolutePath(), 0, "");
		Glide.with(this).load(video_img).centerCrop().placeholder(R.mipmap.default_image2).error(R.mipmap.default_image2).into(jcVideoPlayerStandard.thumbImageView);
	}

}
