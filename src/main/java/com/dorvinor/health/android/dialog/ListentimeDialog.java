/*
 * Counts seconds with a main-thread Handler that re-posts message 1 every 1000 ms while the dialog
 * is visible; each tick increments a counter and shows it as zero-padded minutes and seconds.
 * onStart restarts the loop and onStop halts it. The counter is never reset, so reopening the same
 * dialog continues from where it stopped.
 */
package com.dorvinor.health.android.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.dorvinor.health.android.activity.R;

/**
 * 显示已收听时长，每秒刷新
 */
public class ListentimeDialog extends Dialog{

	private TextView tv_min;
	private TextView tv_second;
	/**
	 * When true, a tick that arrives does not re-post itself, which ends the loop.
	 */
	private boolean istime=false;
	private long timeusedhavegone;
	private Activity activity;
	public ListentimeDialog(Context context,Activity activity) {
		super(context,R.style.MyDialog);
		this.activity=activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_listen_time);
		initView();
	}

	@Override
	protected void onStart() {
		super.onStart();
		istime=false;
		// Clearing pending ticks first keeps a single loop running, since initView also posts a
		// tick just before onStart on the first show.
		handler.removeMessages(1);
		handler.sendEmptyMessage(1);
	}

	@Override
	protected void onStop() {
		super.onStop();
		istime=true;
		handler.removeMessages(1);
	}

	private void initView() {
		tv_min = (TextView) findViewById(R.id.tv_min);
		tv_second = (TextView) findViewById(R.id.tv_second);
		handler.sendEmptyMessage(1);
		istime=false;
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (!istime) {
					updateUiView();
					handler.sendEmptyMessageDelayed(1, 1000);
				}
				break;
			}
		};
	};


	/**
	 * 更新UI.
	 */
	private void updateUiView() {
		timeusedhavegone++;
		// Minutes wrap at 60 and hours are not shown, e.g. 3725 seconds gives 62 % 60 = 2 minutes
		// and 5 seconds, displayed as 02 and 05.
		int min = (int) ((timeusedhavegone / 60)%60);//分
		int second = (int) (timeusedhavegone % 60);//秒
		if(min<10){
			tv_min.setText("0"+min);
		}else {
			tv_min.setText(""+min);
		}
		if(second<10){
			tv_second.setText("0"+second);
		}else {
			tv_second.setText(""+second);
		}
	}
}
