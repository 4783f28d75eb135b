/*
 * Lets the member pick one of six coloured tiles and upload that tile's value as a single record.
 * On load, it requests the member's ketone information. Only when that request succeeds with a
 * non-empty message are the tiles coloured and wired, together with the submit button. Before
 * that, nothing can be selected or submitted. Selection state is kept in ketone and
 * currentTextView, and a separate button opens a management-plan screen.
 */
package com.dorvinor.health.android.fragment.fragment5.health;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.activity5.WeightPreceptActivity;
import com.dorvinor.health.android.fragment.BaseFragment;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.task.result.JsonResultProgrammememberList;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.Tools;
import com.dorvinor.health.android.view.LoadView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BloodMonitorFragment extends BaseFragment implements View.OnClickListener {
	private TextView tv_1;
	private TextView tv_2;
	private TextView tv_3;
	private TextView tv_4;
	private TextView tv_5;
	private TextView tv_6;
	private LoadView loadView;
	/**
	 * Value of the selected tile. It stays null until a tile is tapped, which the submit check
	 * treats as empty.
	 */
	private String ketone;

	@Override
	public View onCreateView_(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_blood_monitor, container,
				false);
	}
	@Override
	public void initView() {
		loadView = (LoadView) findViewById(R.id.loadView);
		loadView.setOnReloadDataListener(new LoadView.OnReloadDataListener() {

			@Override
			public void onReload() {
			}
		});
		findViewById(R.id.tv_blood).setOnClickListener(this);
	}

	@Override
	public void delayLoad() {
		getKetone();
	}

	public void getKetone() {
		HttpRequestTask contentRequestTask = new HttpRequestTask(
				new HttpTaskHandler() {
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
							// The message is used only to check that something came back. Its
							// content is never read, and an empty message leaves the tiles
							// unwired.
							if (!TextUtils.isEmpty(result.getMessage())) {
								initTextView();
							}
						} else {
							MsgUtil.ToastShort("网络错误");
							loadView.errorNet();
						}
					}
				});
		contentRequestTask.setObjClass(JsonResult.class);
		List<NameValuePair> contentList = new ArrayList<NameValuePair>();
		contentList.add(new BasicNameValuePair("type", "2"));
		contentRequestTask.execute(new TaskParameters("/health/getMemberKetone",
				contentList));
	}
	private void initTextView() {
		tv_1 = (TextView) findViewById(R.id.tv_1);
		// Each tile's tag holds its own colour string, so onClick can restore that colour when
		// another tile is selected.
		tv_1.setTag("#ffb69665");
		tv_1.setOnClickListener(this);
		tv_1.setBackgroundColor(Color.parseColor("#ffb69665"));
		tv_2 = (TextView) findViewById(R.id.tv_2);
		tv_2.setTag("#ff9b5e42");
		tv_2.setOnClickListener(this);
		tv_2.setBackgroundColor(Color.parseColor("#ff9b5e42"));
		tv_3 = (TextView) findViewById(R.id.tv_3);
		tv_3.setTag("#ffa15650");
		tv_3.setOnClickListener(this);
		tv_3.setBackgroundColor(Color.parseColor("#ffa15650"));
		tv_4 = (TextView) findViewById(R.id.tv_4);
		tv_4.setTag("#ff7a373e");
		tv_4.setOnClickListener(this);
		tv_4.setBackgroundColor(Color.parseColor("#ff7a373e"));
		tv_5 = (TextView) findViewById(R.id.tv_5);
		tv_5.setTag("#ff641d21");
		tv_5.setOnClickListener(this);
		tv_5.setBackgroundColor(Color.parseColor("#ff641d21"));
		tv_6 = (TextView) findViewById(R.id.tv_6);
		tv_6.setTag("#ff4d1c1f");
		tv_6.setOnClickListener(this);
		tv_6.setBackgroundColor(Color.parseColor("#ff4d1c1f"));
		// The submit button gets its listener only here, so it reacts only after a successful
		// load.
		findViewById(R.id.tv_submit).setOnClickListener(this);
		findViewById(R.id.tv_submit).setBackgroundColor(getResources().getColor(R.color.title_background));
	}
	/**
	 * The tile now highlighted, or null before the first pick. Only one tile is highlighted at a
	 * time.
	 */
	private TextView currentTextView;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_submit:
			if (TextUtils.isEmpty(ketone)) {
				MsgUtil.ToastShort("选择后才可提交");
			} else {
				commitData();
			}
			break;
		// Each tile case sets its own value and restores the previous tile's colour from its tag,
		// making it clickable again. It then marks itself with the title colour and turns off its
		// own clicks, so tapping it again does nothing.
		case R.id.tv_1:
			ketone="1";
			if (currentTextView!=null) {
				currentTextView.setBackgroundColor(Color.parseColor((String) currentTextView.getTag()));
				currentTextView.setClickable(true);
			}
			v.setClickable(false);
			currentTextView=(TextView) v;
			v.setBackgroundColor(getResources().getColor(R.color.title_background));
			break;
		case R.id.tv_2:
			ketone="5";
			if (currentTextView!=null) {
				currentTextView.setBackgroundColor(Color.parseColor((String) currentTextView.getTag()));
				currentTextView.setClickable(true);
			}
			v.setClickable(false);
			currentTextView=(TextView) v;
			v.setBackgroundColor(getResources().getColor(R.color.title_background));
			break;
		case R.id.tv_3:
			ketone="15";
			if (currentTextView!=null) {
				currentTextView.setBackgroundColor(Color.parseColor((String) currentTextView.getTag()));
				currentTextView.setClickable(true);
			}
			v.setClickable(false);
			currentTextView=(TextView) v;
			v.setBackgroundColor(getResources().getColor(R.color.title_background));
			break;
		case R.id.tv_4:
			ketone = "40";
			if (currentTextView != null) {
				currentTextView.setBackgroundColor(Color
						.parseColor((String) currentTextView.getTag()));
				currentTextView.setClickable(true);
			}
			v.setClickable(false);
			currentTextView = (TextView) v;
			v.setBackgroundColor(getResources().getColor(
					R.color.title_background));
			break;
		case R.id.tv_5:
			ketone="80";
			if (currentTextView!=null) {
				currentTextView.setBackgroundColor(Color.parseColor((String) currentTextView.getTag()));
				currentTextView.setClickable(true);
			}
			v.setClickable(false);
			currentTextView=(TextView) v;
			v.setBackgroundColor(getResources().getColor(R.color.title_background));
			break;
		case R.id.tv_6:
			ketone = "160";
			if (currentTextView != null) {
				currentTextView.setBackgroundColor(Color
						.parseColor((String) currentTextView.getTag()));
				currentTextView.setClickable(true);
			}
			v.setClickable(false);
			currentTextView = (TextView) v;
			v.setBackgroundColor(getResources().getColor(
					R.color.title_background));
			break;
		case R.id.tv_blood:
			Intent intent = new Intent(getActivity(),
					WeightPreceptActivity.class);
			// The target screen gets type "2" and a title string through intent extras.
			intent.putExtra("type", "2");
			intent.putExtra("title", "心脑血管管理方案");
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	private void commitData() {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// The upload carries only the service code and the selected value.
		list.add(new BasicNameValuePair("servicecls", "0602"));
		list.add(new BasicNameValuePair("value1", ketone));
		HttpRequestTask requestTask = new HttpRequestTask(recardTaskHandler);
		requestTask.setObjClass(JsonResultProgrammememberList.class);
		requestTask.execute(new TaskParameters("health/doG020201i", list));
	}
	private HttpTaskHandler recardTaskHandler = new HttpTaskHandler() {
		@Override
		public void onPreExecute() {
			Tools.showLoading(getActivity());
		}

		@Override
		public void onProgressUpdate(Integer... values) {

		}

		@Override
		public void onPostExecute(JsonResult result) {
			// The loading dialog is closed before the result is checked, so it closes on both
			// success and failure.
			Tools.disShowDialog();

			if (result.isSucess()) {
				MsgUtil.ToastShort("提交成功");
			} else {
				MsgUtil.ToastShort(result.getMessage());
			}
		};
	};

}
