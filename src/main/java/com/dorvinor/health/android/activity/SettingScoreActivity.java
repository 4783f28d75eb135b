/*
 * Lets the user pick a rating from one to five and send it to the server. Clicks on the five boxes
 * keep score in step with the checked box. The enter button calls Send, which refuses a score of 0
 * and otherwise posts the score to "/appraisePlatform". ScoreHandler shows a loading dialog while
 * the request runs, then closes the screen on success or shows a toast on failure.
 */
package com.dorvinor.health.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.Tools;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 好评设置
 */
public class SettingScoreActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Clickable back area; onClick finishes the activity when it is tapped.
	 */
	private RelativeLayout rl_back;

	/**
	 * The five boxes act as one single-choice rating. score holds the value of the checked box,
	 * and 0 means no box is checked.
	 */
	private CheckBox cb1, cb2, cb3, cb4, cb5;
	private int score = 0;
	private Button enter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_score);
		initView();
	}

	/**
	 * Registers this activity as the click listener for every control, so all taps go through the
	 * single switch in onClick.
	 */
	private void initView() {
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(this);

		cb1 = (CheckBox) findViewById(R.id.cb1);
		cb1.setOnClickListener(this);
		cb2 = (CheckBox) findViewById(R.id.cb2);
		cb2.setOnClickListener(this);
		cb3 = (CheckBox) findViewById(R.id.cb3);
		cb3.setOnClickListener(this);
		cb4 = (CheckBox) findViewById(R.id.cb4);
		cb4.setOnClickListener(this);
		cb5 = (CheckBox) findViewById(R.id.cb5);
		cb5.setOnClickListener(this);
		enter = (Button) findViewById(R.id.bt_enter);
		enter.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// The base class click handling runs first, before the ids this screen handles are
		// matched.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		// Each case clears the other four boxes so at most one stays checked, and checking boxN sets
		// score to N while unchecking it sets 0. For example, checking cb3 gives score 3.
		case R.id.cb1:
			cb2.setChecked(false);
			cb3.setChecked(false);
			cb4.setChecked(false);
			cb5.setChecked(false);
			// A CheckBox toggles itself before its click listener runs, so isChecked already shows
			// the new state. Tapping an already checked box therefore unchecks it and sets score
			// back to 0.
			score = cb1.isChecked() ? 1 : 0;
			break;
		case R.id.cb2:
			cb1.setChecked(false);
			cb3.setChecked(false);
			cb4.setChecked(false);
			cb5.setChecked(false);
			score = cb2.isChecked() ? 2 : 0;
			break;
		case R.id.cb3:
			cb1.setChecked(false);
			cb2.setChecked(false);
			cb4.setChecked(false);
			cb5.setChecked(false);
			score = cb3.isChecked() ? 3 : 0;
			break;
		case R.id.cb4:
			cb1.setChecked(false);
			cb2.setChecked(false);
			cb3.setChecked(false);
			cb5.setChecked(false);
			score = cb4.isChecked() ? 4 : 0;
			break;
		case R.id.cb5:
			cb1.setChecked(false);
			cb2.setChecked(false);
			cb3.setChecked(false);
			cb4.setChecked(false);
			score = cb5.isChecked() ? 5 : 0;
			break;
		case R.id.bt_enter:
			// Only the enter button triggers a request; changing boxes just updates score locally.
			Send();
			break;
		default:
			break;
		}
	}

	/**
	 * Callbacks for the rating request. The loading dialog opened in onPreExecute is closed first
	 * thing in onPostExecute.
	 */
	private HttpTaskHandler ScoreHandler = new HttpTaskHandler() {

		@Override
		public void onPreExecute() {
			Tools.showLoading(SettingScoreActivity.this);

		}

		@Override
		public void onProgressUpdate(Integer... values) {

		}

		@Override
		public void onPostExecute(JsonResult result) {
			Tools.disShowDialog();
			// On failure the screen stays open with the same box checked, so pressing enter again
			// resends the same score.
			if (result.isSucess()) {
				MsgUtil.ToastShort("评分成功");
				finish();
			} else {
				MsgUtil.ToastShort("评分失败，请重试");
			}
		}

	};

	private void Send() {
		// A score of 0 means no box is checked, so no request is made and only a prompt is shown.
		if (score == 0) {
			MsgUtil.ToastShort("请选择评分");
		} else {

			HttpRequestTask conversationTask = new HttpRequestTask(ScoreHandler);

			List<NameValuePair> scoreList = new ArrayList<NameValuePair>();
			// The score goes as its decimal text under the key "score"; for example, 4 becomes
			// "4".
			scoreList.add(new BasicNameValuePair("score", score + ""));

			conversationTask.execute(new TaskParameters("/appraisePlatform",
					scoreList));
		}
	}
}
