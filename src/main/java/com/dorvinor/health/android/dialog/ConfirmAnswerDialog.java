/*
 * Lets the user review a recorded voice reply and then either post it as a comment on a
 * conversation or discard it. show() builds an AlertDialog from a layout, loads the member's
 * avatar and displays the duration text. onClick routes the three buttons: replay the recording,
 * upload it through commentHandler, or cancel. MediaManager is released before uploading and on
 * cancel. The show() method must run before any click or upload callback, because it creates
 * confirmAnserDialog and view.
 */
package com.dorvinor.health.android.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.utils.ImageLoader;
import com.dorvinor.health.android.utils.MediaManager;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.Tools;
import com.dorvinor.health.android.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import mabeijianxi.camera.util.Log;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ConfirmAnswerDialog implements View.OnClickListener {

	private static final String TAG = "ConfirmAnswerDialog";

	/**
	 * Recorded audio file paths; the confirm button uploads only the first entry, so the list must
	 * hold at least one element before tv_ensure is tapped.
	 */
	private List<String> Pathfile;
	private Activity activity;
	private AlertDialog confirmAnserDialog;
	private TextView tv_cancel, tv_ensure, tv_yuying, tv_time;
	private View view;
	private CircleImageView circleImageView;
	private ImageView yuying;
	/**
	 * Duration strings shown in tv_time.
	 */
	private List<String> time;
	private String id;

	public ConfirmAnswerDialog(Activity activity, List<String> pathname,
			List<String> time, String id) {
		this.activity = activity;
		this.Pathfile = pathname;
		this.time = time;
		this.id = id;
	}

	public void show() {
		confirmAnserDialog = new AlertDialog.Builder(activity).create();
		confirmAnserDialog.setCanceledOnTouchOutside(false);
		view = View.inflate(activity, R.layout.dialog_confirm_answer, null);
		tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(this);
		tv_yuying = (TextView) view.findViewById(R.id.tv_yuying);
		tv_yuying.setOnClickListener(this);
		tv_ensure = (TextView) view.findViewById(R.id.tv_ensure);
		tv_ensure.setOnClickListener(this);
		circleImageView = (CircleImageView) view.findViewById(R.id.iv_pic);
		ImageLoader.display(HApplication.BASE_PICTURE_URL + HApplication.member.getPicture(),
				circleImageView, R.mipmap.login_undo, R.mipmap.login_undo, 60,
				60);
		yuying = (ImageView) view.findViewById(R.id.luyin);
		tv_time = (TextView) view.findViewById(R.id.tv_time);
		// Each iteration overwrites the text, so only the last entry stays visible. An empty list
		// leaves the layout's default text.
		for (String s : time) {
			tv_time.setText("" + s);
		}
		confirmAnserDialog.setView(view);
		confirmAnserDialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Playback is released first so the recording is no longer in use while it is uploaded.
		case R.id.tv_ensure:
			MediaManager.release();
			comment(id, Pathfile.get(0));
			break;
		case R.id.tv_yuying:
			play();
			break;
		case R.id.tv_cancel:
			confirmAnserDialog.dismiss();
			MediaManager.release();
			break;
		}
	}
	
	/**
	 * Posts a type 6 comment using id as both originid and parentid. The audio path goes in a
	 * separate file list, so an empty path sends the form fields without a file.
	 */
	private void comment(String id, String filePath) {
		HttpRequestTask praiseRequestTask = new HttpRequestTask(commentHandler);
		List<NameValuePair> praiseList = new ArrayList<NameValuePair>();
		final List<NameValuePair> fileList = new ArrayList<NameValuePair>();
		praiseList.add(new BasicNameValuePair("type", "6"));
		praiseList.add(new BasicNameValuePair("originid", id));
		praiseList.add(new BasicNameValuePair("parentid", id));
		if (!TextUtils.isEmpty(filePath)) {
			fileList.add(new BasicNameValuePair("audioFileUpload", filePath));
		}
		Log.e(TAG, "filePath=" + filePath);
		praiseRequestTask.execute(new TaskParameters(
				"/community/commentConversation", praiseList, fileList));
	}
	
	private HttpTaskHandler commentHandler = new HttpTaskHandler() {
		@Override
		public void onPreExecute() {
			Tools.showLoading(activity);
		}
		@Override
		public void onPostExecute(JsonResult result) {
			Tools.disShowDialog();
			// The dialog is dismissed whatever the outcome. On failure the server's message is
			// shown in a toast.
			confirmAnserDialog.dismiss();
			if (result.isSucess()) {
				MsgUtil.ToastShort("语音评论成功");
			} else {
				MsgUtil.ToastShort(result.getMessage());
			}
		}
		@Override
		public void onProgressUpdate(Integer... values) {
		}
	};

	/**
	 * Resets the previous icon to its static image before restarting the frame animation on the
	 * same view. The cast assumes play_anim is an AnimationDrawable.
	 */
	private void play() {
		if (yuying != null) {
			yuying.setBackgroundResource(R.mipmap.yuying);
			yuying = null;
		}
		yuying = (ImageView) view.findViewById(R.id.luyin);
		yuying.setBackgroundResource(R.drawable.play_anim);
		AnimationDrawable animation = (AnimationDrawable) yuying
				.getBackground();
		animation.start();
		// Each path is handed to MediaManager.playSound. Its completion callback puts back the
		// static icon, which also ends the animation.
		for (String s : Pathfile) {
			MediaManager.playSound(s,
					new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							yuying.setBackgroundResource(R.mipmap.yuying);
						}
					});
		}
	}
}
