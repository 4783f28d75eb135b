/*
 * Runs one fitness test chosen by the "title" extra: the test is either timed by a one-second
 * Handler loop or entered as a number, then posted to the server, and the report screen opens.
 * onCreate reads the intent extras, binds the views and registers as the HesvitUtil data listener.
 * initData then picks the category and which layout is shown. The Handler counts seconds into
 * timeusedhavegone while isStop is false, and clicks on cb_start and tv_test flip that flag.
 * HttpCommittInfo builds the form from state, title, data and the elapsed seconds, and
 * committTaskHandler commits the staged preference edits only when the server accepts them.
 */
package com.dorvinor.health.android.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.R;
import com.dorvinor.health.android.dialog.NoteWeightDialog;
import com.dorvinor.health.android.entity.baseLibrary.Prescription;
import com.dorvinor.health.android.entity.prescription.ExamnationListEntity;
import com.dorvinor.health.android.fragment.PicVideoFragment;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.task.result.JsonResultPrescription;
import com.dorvinor.health.android.utils.HesvitUtil;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.Tools;
import com.dorvinor.health.android.view.ClockView;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 带计时单位的测试
 * 
 */
public class CountTimeExamnationActivity extends BaseActivity implements
		View.OnClickListener, HesvitUtil.OnGetDataListener {
	private LinearLayout layout_back;// 返回
	private LinearLayout layout_counttime;// 计时布局
	private LinearLayout layout_countnum;// 计数布局
	private TextView tv_title;
	private TextView tv_luru;
	private TextView tv_min;
	private TextView tv_second;
	private TextView tv_dot_unit;
	private TextView tv_content_time;
	private CheckBox cb_start;
	private TextView btn_admitt_time;
	private TextView btn_admitt_num;
	private EditText et_num_examnation;
	private String title;
	/**
	 * Value sent as "number" or "time", read from et_num_examnation in onClick.
	 */
	private String data;
	/**
	 * Sent as the "category" field and set to one of the constants below; an unrecognised title
	 * leaves it at 0.
	 */
	private int state;// 测试类别
	/**
	 * Checked by the handler before it reschedules, so setting it true ends the tick chain.
	 */
	private boolean isStop = false;
	/**
	 * Elapsed seconds counted by updateUiView; zero means no timing has run, and timed submission
	 * is refused in that case.
	 */
	private long timeusedhavegone;
	private ClockView mClockView;
	private TextView tv_test;

	// 底部图片和文字
	private ViewPager vp_pic;
	private PicTextAdapter adapter;
	private List<ExamnationListEntity> test;
	private String text;

	/**
	 * Message 1 updates the display and re-posts itself 1000 ms later, so one chain gives one tick
	 * per second. A second chain would double the rate, which is why cb_start removes pending 1
	 * messages first. Other message codes fall to default and do nothing.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (!isStop) {
					updateUiView();
					handler.sendEmptyMessageDelayed(1, 1000);
				}
				break;

			default:
				break;
			}
		}
	};

	private boolean isFirst = false;// 是否第一次进入
	/**
	 * Category codes sent to the server; state holds one of them.
	 */
	private int BODY = 4; // 身体
	private int BALANCE = 5;// 平衡性
	private int HEART = 1;// 心肺
	private int MUSCLE = 2;// 肌肉
	private int FLEX = 3;// 柔
	private NoteWeightDialog note_weight;
	/**
	 * Editor opened once in onCreate; HttpCommittInfo stages values in it, and they are written
	 * only in the success branch of committTaskHandler.
	 */
	private SharedPreferences.Editor health_leida;

	/**
	 * Shows a loading dialog before the request and dismisses it afterwards; on failure, the
	 * server message is shown as a toast.
	 */
	private HttpTaskHandler committTaskHandler = new HttpTaskHandler() {

		@Override
		public void onPreExecute() {
			Tools.showLoading(CountTimeExamnationActivity.this);
		}

		@Override
		public void onProgressUpdate(Integer... values) {
		}

		@Override
		public void onPostExecute(JsonResult result) {
			Tools.disShowDialog();
			if (result.isSucess()) {
				health_leida.commit();
				// The cast holds because HttpCommittInfo sets the result class to
				// JsonResultPrescription.
				JsonResultPrescription jsonResultPrescription = (JsonResultPrescription) result;
				Prescription prescription = jsonResultPrescription.getData();
				Intent intent = new Intent(CountTimeExamnationActivity.this,
						ResultReportActivity.class);
				intent.putExtra("title", title);
				intent.putExtra("prescription", prescription);
				startActivity(intent);
				// Finishing removes this screen, so pressing back from the report does not return
				// to the test.
				finish();
			} else {
				MsgUtil.ToastShort(result.getMessage());
			}

		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("CountTimeExamnation");
		MobclickAgent.onResume(this);
		TCAgent.onPageStart(this, "CountTimeExamnation");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CountTimeExamnation");
		MobclickAgent.onPause(this);
		TCAgent.onPageEnd(this, "CountTimeExamnation");
	}

	@Override
	protected void onDestroy() {
		// Ends the tick chain and clears the singleton's listener so that no later callback
		// reaches this activity's views.
		isStop = true;
		handler.removeMessages(1);
		HesvitUtil.getInstance().setOnGetDataListener(null);
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 默认隐藏软键盘，弹出时平移界面
		getWindow().setSoftInputMode(
		WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN |
	WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.layout_counttime_examnation);
		health_leida = getSharedPreferences("ts_health_leida",
				Context.MODE_PRIVATE).edit();
		// Order matters: initData iterates the "test" list and renders "text", so the extras must
		// be read first and the views bound before they are set.
		getIntentData();
		initView();
		initData();
	}

	private void getIntentData() {
		title = getIntent().getStringExtra("title");
		test = (List<ExamnationListEntity>) getIntent().getSerializableExtra(
				"test");
		text = getIntent().getStringExtra("text");
	}

	private void initView() {
		layout_back = (LinearLayout) findViewById(R.id.layout_back);
		layout_back.setOnClickListener(this);
		layout_counttime = (LinearLayout) findViewById(R.id.layout_counttime);
		layout_countnum = (LinearLayout) findViewById(R.id.layout_countnum);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_luru = (TextView) findViewById(R.id.tv_luru);
		vp_pic = (ViewPager) findViewById(R.id.vp_pic);
		tv_content_time = (TextView) findViewById(R.id.tv_content_time);
		tv_dot_unit = (TextView) findViewById(R.id.tv_dot_unit);
		et_num_examnation = (EditText) findViewById(R.id.et_num_examnation);
		tv_min = (TextView) findViewById(R.id.tv_min);
		tv_second = (TextView) findViewById(R.id.tv_second);
		mClockView = (ClockView) findViewById(R.id.mClockView);
		cb_start = (CheckBox) findViewById(R.id.cb_start);
		cb_start.setOnClickListener(this);
		btn_admitt_time = (TextView) findViewById(R.id.btn_admitt_time);
		btn_admitt_time.setOnClickListener(this);
		btn_admitt_num = (TextView) findViewById(R.id.btn_admitt_num);
		btn_admitt_num.setOnClickListener(this);
		// Registers for wearable data; of the callbacks, only setXinlv acts.
		HesvitUtil.getInstance().setOnGetDataListener(this);
		tv_test = (TextView) findViewById(R.id.tv_test);
		tv_test.setOnClickListener(this);
	}

	/**
	 * Each known title sets state and the layout. Muscle and flexibility prefill the last value
	 * stored in HApplication. Body composition makes the field non-focusable, so a tap opens the
	 * weight dialog instead of the keyboard. Heart and balance keep the timing layout.
	 */
	private void initData() {
		title = getIntent().getStringExtra("title");
		tv_title.setText(title + "测试");
		if ("肌肉适能".equals(title)) {
			layout_countnum.setVisibility(View.VISIBLE);
			layout_counttime.setVisibility(View.GONE);
			btn_admitt_num.setVisibility(View.VISIBLE);
			tv_test.setVisibility(View.GONE);
			tv_dot_unit.setText("次");
			et_num_examnation.setHint("输入数据");
			et_num_examnation.setText(HApplication.muscle_fitness);// 显示上次录入
			state = MUSCLE;
			et_num_examnation.setInputType(InputType.TYPE_CLASS_NUMBER);
		} else if ("柔韧性".equals(title)) {
			layout_countnum.setVisibility(View.VISIBLE);
			layout_counttime.setVisibility(View.GONE);
			btn_admitt_num.setVisibility(View.VISIBLE);
			tv_test.setVisibility(View.GONE);
			tv_dot_unit.setText("cm");
			et_num_examnation.setHint("输入数据");
			et_num_examnation.setText(HApplication.suppleness);// 显示上次录入
			et_num_examnation.setInputType(InputType.TYPE_CLASS_NUMBER
					| InputType.TYPE_NUMBER_FLAG_DECIMAL);
			state = FLEX;
		} else if ("身体成分".equals(title)) {
			layout_countnum.setVisibility(View.VISIBLE);
			layout_counttime.setVisibility(View.GONE);
			tv_luru.setText("录入体重");
			tv_dot_unit.setText("kg");
			et_num_examnation.setHint("输入数据");
			et_num_examnation.setOnClickListener(this);// 点击时弹开体重记录界面
			et_num_examnation.setFocusable(false);    
			et_num_examnation.setFocusableInTouchMode(false);    
			et_num_examnation.setInputType(InputType.TYPE_CLASS_NUMBER);
			state = BODY;
		} else if ("心肺适能".equals(title)) {
			tv_luru.setText("录入心率");
			state = HEART;
		} else if ("平衡性".equals(title)) {
			state = BALANCE;
			et_num_examnation.setInputType(InputType.TYPE_CLASS_NUMBER);// 设置输入为数字
		}
		if (picLists.size() > 0 || picLists != null) {
			picLists.clear();
		}
		if (typeLists.size() > 0 || typeLists != null) {
			typeLists.clear();
		}
		// Requires the "test" extra. Each non-null entry adds one page, and its typecls must be a
		// decimal integer string, or parseInt throws.
		for (ExamnationListEntity examnationEntity : test) {
			if (examnationEntity != null) {
				picLists.add(examnationEntity.getPicture());
				typeLists
						.add(Integer.parseInt(examnationEntity.getTypecls()));
			}
		}
		tv_content_time.setText(Html.fromHtml(text));
		// The adapter is created once; later calls only refresh the pages from the refilled lists.
		if (adapter == null) {
			adapter = new PicTextAdapter(getSupportFragmentManager());
			vp_pic.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		isFirst = true;
	}

	/**
	 * 处理更新UI的方法
	 */
	private void updateUiView() {
		// Example: after 75 ticks, minutes = 75/60 % 60 = 1 and seconds = 75 % 60 = 15, shown as
		// "01" and "15". Minutes wrap at 60, so 3600 seconds shows "00".
		timeusedhavegone += 1;
		int minu = (int) ((timeusedhavegone / 60) % 60);
		int sec = (int) ((timeusedhavegone) % 60);
		if (minu < 10) {
			tv_min.setText("0" + minu);
		} else {
			tv_min.setText("" + minu);
		}
		if (sec < 10) {
			tv_second.setText("0" + sec);
		} else {
			tv_second.setText("" + sec);
		}
		// Progress is seconds divided by 60, so 75 seconds gives 1.25, i.e. 1.0 per minute.
		mClockView.setCurrentProgress(Double
				.parseDouble(String.valueOf(timeusedhavegone)) / 60);
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back:// 返回按钮
			finish();
			break;
		// Only reachable for body composition. An empty field or "0" opens the dialog with no
		// weight; otherwise the parsed value is passed in, and an unparsable value also opens it
		// empty.
		case R.id.et_num_examnation:
			if ("0".equals(et_num_examnation.getText().toString().trim())||"".equals(et_num_examnation.getText().toString().trim())) {
				note_weight = new NoteWeightDialog(
						CountTimeExamnationActivity.this);
			} else {
				try {
					note_weight = new NoteWeightDialog(
							CountTimeExamnationActivity.this,
							Double.parseDouble(et_num_examnation.getText()
									.toString().trim()));
				} catch (Exception e) {
					note_weight = new NoteWeightDialog(
							CountTimeExamnationActivity.this);
				}
			}
			// Writes the chosen weight back into the field, where btn_admitt_num later reads it.
			note_weight.setDataCompleteListener(new NoteWeightDialog.DataCompleteListener() {
				@Override
				public void setComplete() {
					et_num_examnation.setText(note_weight.getWeight() + "");
				}
			});
			note_weight.show();
			break;
		case R.id.cb_start:
			handler.removeMessages(1);// 如果消息队列还存在消息1，会开启两个线程
			String info = cb_start.getText().toString();
			// The button label doubles as the timer state: "开始" starts a chain and "暂停" stops it.
			if (info.equals("开始")) {
				handler.sendEmptyMessage(1);
				isStop = false;
				cb_start.setText("暂停");
			} else if (info.equals("暂停")) {
				handler.sendEmptyMessage(0);
				// The stop comes from this flag together with the removeMessages call above;
				// message 0 itself is ignored by the handler.
				isStop = true;
				cb_start.setText("开始");
			}
			break;
		case R.id.btn_admitt_time:
			// A timed submit needs at least one tick.
			if (timeusedhavegone == 0) {
				MsgUtil.ToastShort("请先进行计时操作");
				return;
			}
			if ("心肺适能".equals(title)) {// 心肺适能测试弹出提示
				ShowWatchDialog();
			} else {
				MsgUtil.ToastShort("平衡性");
				HttpCommittInfo(state);
			}
			break;
		case R.id.btn_admitt_num:
			// The manual value must parse as a double; only the literal "0" is rejected, so "0.0"
			// passes both checks.
			data = et_num_examnation.getText().toString().trim();
			try {
				Double.parseDouble(data);
			} catch (Exception e) {
				MsgUtil.ToastShort("录入格式出错，请输入正确格式数据");
				return;
			}
			if ("0".equals(data)) {
			MsgUtil.ToastShort("录入格式出错，请输入正确格式数据");
				return;
			}
			if ("".equals(data)) {
				data = et_num_examnation.getHint().toString().trim();
			}
			HttpCommittInfo(state);
			break;
		case R.id.tv_test:
			String textis = tv_test.getText().toString();
			// With the label "点击开始提交", a click stops the timer and submits. Any other label starts
			// timing and switches the label.
			if ("点击开始提交".equals(textis)) {
				if (timeusedhavegone == 0) {
					MsgUtil.ToastShort("请先进行计时操作");
					return;
				}
				// Stopping first keeps the submitted seconds equal to what is shown.
				handler.sendEmptyMessage(0);
				isStop = true;
				if ("心肺适能".equals(title)) {// 心肺适能测试弹出提示
					// A value already in the field, for example from setXinlv, is sent as is;
					// otherwise the user is asked how to enter it.
					if (!TextUtils.isEmpty(et_num_examnation.getText()
							.toString())) {// 判断是否有蓝牙数据
						data = et_num_examnation.getText().toString().trim();
						HttpCommittInfo(state);
					} else {
						ShowWatchDialog();
					}
				} else {
					HttpCommittInfo(state);
				}
			} else {
				tv_test.setText("点击开始提交");
				handler.sendEmptyMessage(1);
				isStop = false;
			}
			break;
		default:
			break;
		}
	}

	// 心肺适能测试，显示是否连接智能设备的 Dialog
	private void ShowWatchDialog() {
		// "手动录入" switches to manual decimal entry with the unit F. "智能设备连接" asks HesvitUtil for
		// wearable data, which returns through setXinlv. Both show the number layout.
		new AlertDialog.Builder(CountTimeExamnationActivity.this)
				.setTitle("温馨提示")
				.setMessage("请选择录入方式")
				.setNegativeButton("手动录入",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								layout_countnum.setVisibility(View.VISIBLE);
								layout_counttime.setVisibility(View.GONE);
								tv_dot_unit.setText("F");
								et_num_examnation.setHint("输入数据(F)");
								et_num_examnation.setInputType(InputType.TYPE_CLASS_NUMBER
										| InputType.TYPE_NUMBER_FLAG_DECIMAL);
								dialog.dismiss();
							}
						})
				.setPositiveButton("智能设备连接",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// 调用手环接口
								HesvitUtil.getInstance().getData(CountTimeExamnationActivity.this);
								layout_countnum.setVisibility(View.VISIBLE);
								layout_counttime.setVisibility(View.GONE);
								dialog.dismiss();
							}
						}).show();
	}

	/**
	 * Always sends the category. Body sends data as "number" and stages it with "kg". Heart sends
	 * the elapsed seconds as "time" and data as "number", staged with "F". Balance sends only the
	 * seconds. The parameter shadows the field of the same name.
	 */
	private void HttpCommittInfo(int state) {
		List<NameValuePair> parameterList = new ArrayList<NameValuePair>();
		parameterList.add(new BasicNameValuePair("category", state + ""));
		if (title.equals("身体成分")) {// 身体
			parameterList.add(new BasicNameValuePair("number", data));
			Log.i("tag", "身体成分=" + data);
			// Staged only; committed if the request succeeds.
			health_leida.putString("身体成分", data + "kg");
		} else if (title.equals("心肺适能")) {// 心肺
			parameterList.add(new BasicNameValuePair("time", timeusedhavegone
					+ ""));
			parameterList.add(new BasicNameValuePair("number", data));
			Log.i("tag", "心肺适能=" + data);
			health_leida.putString("心肺适能", data + "F");
		} else if (title.equals("平衡性")) {// 平衡性
			parameterList.add(new BasicNameValuePair("time", timeusedhavegone
					+ ""));
		} else {// 肌肉和柔韧
			// For muscle and flexibility, the typed value goes out under "time".
			parameterList.add(new BasicNameValuePair("time", data));
			Log.i("tag", "time=" + data);
			// 保存肌肉，柔软性
			if (title.equals("肌肉适能")) {
				// The muscle count must parse as an int and the flexibility value as a number here.
				// If not, a toast is shown and no request is made.
				try {
					Integer.parseInt(data);
				} catch (Exception e) {
					MsgUtil.ToastShort("录入格式出错，请输入正确格式数据");
					return;
				}
				// Stored so that initData prefills it next time.
				HApplication.muscle_fitness = data + "";
			} else if (title.equals("柔韧性")) {
				try {
					Double.parseDouble(data);
				} catch (Exception e) {
					MsgUtil.ToastShort("录入格式出错，请输入正确格式数据");
					return;
				}
				HApplication.suppleness = data + "";
			}
		}
		// Posts to the score endpoint; the response is parsed as JsonResultPrescription and
		// handled by committTaskHandler.
		HttpRequestTask httpRequestTask = new HttpRequestTask(
				committTaskHandler);
		httpRequestTask.setObjClass(JsonResultPrescription.class);
		httpRequestTask
				.execute(new TaskParameters[] { new TaskParameters(
						"/baseLibrary/getTestModuleByScore",
						parameterList) });
	}

	/**
	 * One page per entry of picLists, each built from the entries at the same index in typeLists
	 * and picLists.
	 */
	private class PicTextAdapter extends FragmentPagerAdapter {

		public PicTextAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			PicVideoFragment picVideoFragment = new PicVideoFragment();
			Bundle bd = new Bundle();
			bd.putInt("type", typeLists.get(position));
			bd.putString("pic", picLists.get(position));
			picVideoFragment.setArguments(bd);
			return picVideoFragment;
		}

		@Override
		public int getCount() {
			return picLists.size();
		}

	}

	/**
	 * Parallel lists filled together in initData, so index i of each belongs to the same entry.
	 */
	private List<Integer> typeLists = new ArrayList<Integer>();
	private List<String> picLists = new ArrayList<String>();

	/**
	 * The wearable callbacks other than setXinlv are left empty, so their data is dropped.
	 */
	@Override
	public void setSteps(String Steps) {

	}

	@Override
	public void setDistance(String Distance) {

	}

	@Override
	public void setKall(String Kall) {

	}

	@Override
	public void setSleep(String Sleep) {

	}

	@Override
	public void setXinlv(String Xinlv) {
		// The heart rate lands in the field that the tv_test submit path reads; the unit label is
		// cleared.
		et_num_examnation.setText(Xinlv);
		tv_dot_unit.setText("");
	}

	@Override
	public void setSbpwd(String Sbpwd) {

	}

	@Override
	public void setWansd(String Wansd) {

	}

	@Override
	public void setWanwd(String Wanwd) {

	}

	@Override
	public void setQiya(String Qiya) {

	}
}
