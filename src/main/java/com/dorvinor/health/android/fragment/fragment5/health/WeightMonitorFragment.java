/*
 * Shows the member's cached current weight and ideal weight, lets the user enter a new weight
 * through a dialog and pick one of six colored level swatches, then uploads both as a measurement
 * record. On delayed load, getPlan requests the member's plan list, and generatePlanHandler keeps
 * its first entry in programmemember. When that entry exists, getKetone runs a second request that
 * ends the loading state. Pressing btn_next calls commitData, which needs programmemember and
 * reads tv_weight and ketone. On success, recardTaskHandler refreshes the cached weight and BMI,
 * tells the host activity and opens the report screen.
 */
package com.dorvinor.health.android.fragment.fragment5.health;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.activity5.HealthMeasureActivity;
import com.dorvinor.health.android.activity.activityv3.BwReportActivity;
import com.dorvinor.health.android.dialog.NoteWeightDialog;
import com.dorvinor.health.android.entity.health.Programmemember;
import com.dorvinor.health.android.fragment.BaseFragment;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.task.result.JsonResultProgrammememberList;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.TimeUtils;
import com.dorvinor.health.android.utils.Tools;
import com.dorvinor.health.android.view.LoadView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class WeightMonitorFragment extends BaseFragment implements View.OnClickListener{
	private LoadView loadView;
	public TextView tv_weight;
	private TextView tv_buy;
	private TextView tv_connect;
	private TextView tv_weight1;
	private NoteWeightDialog note_weight;
	private TextView btn_next;
	private TextView tv_1;
	private TextView tv_2;
	private TextView tv_3;
	private TextView tv_4;
	private TextView tv_5;
	private TextView tv_6;
	/**
	 * The swatch that is currently selected; it stays highlighted and unclickable until another
	 * swatch replaces it, and it is null until the first pick.
	 */
	private TextView currentTextView;
	/**
	 * First plan entry from the plan response; it is null before that response arrives or when the
	 * list is empty, and commitData refuses to submit while it is null.
	 */
	private Programmemember programmemember;
	
	@Override
	public View onCreateView_(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_weight_monitor, container, false);
	}

	@Override
	public void initView() {
		loadView = (LoadView) findViewById(R.id.loadView);
		// Reload from the error state re-runs the same plan request that delayLoad starts.
		loadView.setOnReloadDataListener(new LoadView.OnReloadDataListener() {
			@Override
			public void onReload() {
				getPlan("0402");
			}
		});
		tv_connect=(TextView)findViewById(R.id.tv_connect);
		tv_connect.setOnClickListener(this);
		tv_buy=(TextView)findViewById(R.id.tv_buy);
		tv_buy.setOnClickListener(this);
		tv_weight1=(TextView)findViewById(R.id.tv_weight1);
		// Ideal weight is shown with "kg" appended directly to the cached value.
		tv_weight1.setText(HApplication.member.getIdealweight()+"kg");
		btn_next=(TextView)findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);
		tv_weight=(TextView)findViewById(R.id.tv_weight);
		// A cached weight of exactly 0.0 is shown as empty text, so tapping it opens the dialog
		// with no preset value.
		if ((HApplication.member.getWeight() == 0.0)) {
			tv_weight.setText("");
		} else {
			tv_weight.setText(""+HApplication.member.getWeight());
		}
		tv_weight.setOnClickListener(this);
		tv_1=(TextView)findViewById(R.id.tv_1);
		// Each swatch's tag holds its own ARGB color string, which Color.parseColor uses in
		// onClick to restore its background once another swatch is selected.
		tv_1.setTag("#ffb69665");
		tv_1.setOnClickListener(this);
		tv_2=(TextView)findViewById(R.id.tv_2);
		tv_2.setTag("#ff9b5e42");
		tv_2.setOnClickListener(this);
		tv_3=(TextView)findViewById(R.id.tv_3);
		tv_3.setTag("#ffa15650");
		tv_3.setOnClickListener(this);
		tv_4=(TextView)findViewById(R.id.tv_4);
		tv_4.setTag("#ff7a373e");
		tv_4.setOnClickListener(this);
		tv_5=(TextView)findViewById(R.id.tv_5);
		tv_5.setTag("#ff641d21");
		tv_5.setOnClickListener(this);
		tv_6=(TextView)findViewById(R.id.tv_6);
		tv_6.setTag("#ff4d1c1f");
		tv_6.setOnClickListener(this);
	}
	
	/**
	 * Sends one servicecls parameter, asks for the reply to be parsed as
	 * JsonResultProgrammememberList, and hands it to generatePlanHandler.
	 */
	private void getPlan(String servicecls) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("servicecls", servicecls));
		HttpRequestTask requestTask = new HttpRequestTask(generatePlanHandler);
		requestTask.setObjClass(JsonResultProgrammememberList.class);
		requestTask.execute(new TaskParameters("health/doG020101o", list));
	}

	@Override
	public void delayLoad() {
		// First load of the screen; the same call is made again on reload.
		getPlan("0402");
	}
	
	private HttpTaskHandler generatePlanHandler = new HttpTaskHandler() {
		@Override
		public void onPreExecute() {
		}

		@Override
		public void onProgressUpdate(Integer... values) {
		}

		@Override
		public void onPostExecute(JsonResult result) {
				// Success with a non-empty list keeps only element 0 and defers finishing the
				// loading view to getKetone. An empty list finishes loading here and skips
				// getKetone. A failure switches to the network-error view, which offers reload.
				if(result.isSucess()){
					if(((JsonResultProgrammememberList)result).getData() !=null && ((JsonResultProgrammememberList)result).getData().size() >0){
						programmemember=((JsonResultProgrammememberList)result).getData().get(0);
					}else{
						programmemember=null;
						loadView.loadComplete();
					}
					if(programmemember!=null){
						getKetone();
					}
				}else{
					loadView.errorNet();
				}
		}
	};
	
	/**
	 * Second request, sent only after a plan entry was found. Its reply is parsed as a plain
	 * JsonResult. Success ends loading and hides ll_test when the message is empty. Failure shows
	 * a toast and the error view.
	 */
	public void getKetone(){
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
						if (result.isSucess()) {
							loadView.loadComplete();
							if (TextUtils.isEmpty(result.getMessage())) {
								findViewById(R.id.ll_test).setVisibility(View.GONE);
							}
						} else {
							MsgUtil.ToastShort("网络错误");
							loadView.errorNet();
						}
					}
				});
		contentRequestTask.setObjClass(JsonResult.class);
		List<NameValuePair> contentList = new ArrayList<NameValuePair>();
		contentList.add(new BasicNameValuePair("type", "1"));
		contentRequestTask.execute(new TaskParameters("/health/getMemberKetone", contentList));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_buy:
			MsgUtil.ToastShort("此功能尚未开通");
			break;
		case R.id.tv_connect:
			MsgUtil.ToastShort("此功能尚未开通");
			break;
		// Each swatch case follows one pattern. It stores the swatch's level string in ketone,
		// restores the previous swatch's tag color and clickability, then highlights the tapped
		// swatch and disables it so it cannot be reselected. Example: tapping tv_3 after tv_1 sets
		// ketone to "15" and returns tv_1 to its own tag color.
		case R.id.tv_1:
			ketone = "1";
			if(currentTextView != null){
				currentTextView.setBackgroundColor(Color.parseColor((String)currentTextView.getTag()));
				currentTextView.setClickable(true);
			}
			v.setClickable(false);
			currentTextView = (TextView) v;
			v.setBackgroundColor(getResources().getColor(R.color.title_background));
			break;
		case R.id.tv_2:
			ketone="5";
			if(currentTextView != null){
				currentTextView.setBackgroundColor(Color.parseColor((String)currentTextView.getTag()));
				currentTextView.setClickable(true);
			}
			v.setClickable(false);
			currentTextView = (TextView) v;
			v.setBackgroundColor(getResources().getColor(R.color.title_background));
			break;
		case R.id.tv_3:
			ketone="15";
			if(currentTextView != null){
				currentTextView.setBackgroundColor(Color.parseColor((String)currentTextView.getTag()));
				currentTextView.setClickable(true);
			}
			v.setClickable(false);
			currentTextView = (TextView) v;
			v.setBackgroundColor(getResources().getColor(R.color.title_background));
			break;
		case R.id.tv_4:
			ketone="40";
			if(currentTextView != null){
				currentTextView.setBackgroundColor(Color.parseColor((String)currentTextView.getTag()));
				currentTextView.setClickable(true);
			}
			v.setClickable(false);
			currentTextView = (TextView) v;
			v.setBackgroundColor(getResources().getColor(R.color.title_background));
			break;
		case R.id.tv_5:
			ketone="80";
			if(currentTextView != null){
				currentTextView.setBackgroundColor(Color.parseColor((String)currentTextView.getTag()));
				currentTextView.setClickable(true);
			}
			v.setClickable(false);
			currentTextView = (TextView) v;
			v.setBackgroundColor(getResources().getColor(R.color.title_background));
			break;
		case R.id.tv_6:
			ketone="160";
			if(currentTextView != null){
				currentTextView.setBackgroundColor(Color.parseColor((String)currentTextView.getTag()));
				currentTextView.setClickable(true);
			}
			v.setClickable(false);
			currentTextView = (TextView) v;
			v.setBackgroundColor(getResources().getColor(R.color.title_background));
			break;
		case R.id.tv_weight:
			// Text "0" or empty opens a blank dialog. Any other text is parsed as the preset, and
			// a parse failure falls back to the blank dialog.
			if ("0".equals(tv_weight.getText().toString().trim())|| "".equals(tv_weight.getText().toString().trim())) {
				note_weight = new NoteWeightDialog(getActivity());
			} else {
				try {
					note_weight = new NoteWeightDialog(getActivity(),
							Double.parseDouble(tv_weight.getText().toString()
									.trim()));
				} catch (Exception e) {
					note_weight = new NoteWeightDialog(getActivity());
				}
			}
			// The dialog writes its weight back into tv_weight, which commitData later sends as
			// value1 and the success handler parses.
			note_weight
					.setDataCompleteListener(new NoteWeightDialog.DataCompleteListener() {

						@Override
						public void setComplete() {
							tv_weight.setText(""
									+ note_weight
											.getWeight());
						}
					});
			note_weight.show();
			break;
		case R.id.btn_next:
			commitData();
			break;
		}
	}

	/**
	 * Null until a swatch is tapped; commitData adds value3 only when this is non-empty, so a
	 * record can be sent without a level.
	 */
	private String ketone;
	//开始上传数据
	private void commitData() {
		// The ids below come from the plan entry, so submission is blocked with an error toast
		// until the plan request has returned an entry.
		if (programmemember == null) {
			MsgUtil.ToastError();
			return;
		}
		// The programme id, the stage's execute id and the stage id come from programmemember; the
		// trimmed weight text goes as value1.
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("programmeid", programmemember
				.getProgramme().getId()));
		list.add(new BasicNameValuePair("programmeexecuteid", programmemember
				.getProgrammestage().getProgrammeexecute().getId()));
		list.add(new BasicNameValuePair("programmestageid",programmemember
				.getProgrammestage().getId()));
		list.add(new BasicNameValuePair("servicecls", "0402"));
		list.add(new BasicNameValuePair("value1", tv_weight.getText().toString()
				.trim()));
		list.add(new BasicNameValuePair("typecls", "2")); 
		if(!TextUtils.isEmpty(ketone)){
			list.add(new BasicNameValuePair("value3", ketone));
		}
		
		Log.e("tag2","血糖提交时,value2="+tv_weight.getText().toString().trim());
		Log.e("tag2","血糖提交时,value3="+(currentTextView!=null?ketone:""));
		Log.e("tag2","血糖提交时,programmeid="+programmemember.getId());
		Log.e("tag2","血糖提交时,programmeexecuteid="+programmemember.getProgrammestage().getProgrammeexecute().getId());
		Log.e("tag2","血糖提交时,programmestageid="+programmemember.getProgrammestage().getId());
		
		// The reply is parsed with the same list result class as the plan request, and only its
		// success flag and message are read.
		HttpRequestTask requestTask = new HttpRequestTask(recardTaskHandler);
		requestTask.setObjClass(JsonResultProgrammememberList.class);
		requestTask.execute(new TaskParameters("health/doG020201i", list));
	}
	
	/**
	 * Shows a loading dialog before the upload and dismisses it in both outcomes of onPostExecute.
	 */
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
				Tools.disShowDialog();
				if (result.isSucess()) {
					MsgUtil.ToastShort("已提交");
					//修改缓存
					HApplication.member.setWeight(Double.parseDouble(tv_weight.getText()
									.toString()));
						// BMI is weight divided by height in metres squared, with height taken as
						// centimetres. Example: 70 kg and 175 cm give 70 / (1.75 × 1.75) = 22.857…
						double bmi = Double.parseDouble(tv_weight.getText().toString())
								/ (HApplication.member.getHeight() / 100.0 * (HApplication.member
										.getHeight() / 100.0));
						try {
							// Formatting "#.00" with US symbols forces a '.' separator so new
							// Double can parse it back; 22.857… becomes "22.86". Any exception
							// leaves the cached BMI unchanged.
							String sbmi = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US)).format(bmi);
							Double d = new Double(sbmi);
							HApplication.member.setBmi(d);
						} catch (Exception e) {
						}
					
					((HealthMeasureActivity)getActivity()).updataWeigthInfo(tv_weight.getText().toString());
					Intent intent = new Intent(getActivity(),BwReportActivity.class);
					// The report screen receives the current time under "time".
					intent.putExtra("time", TimeUtils.getcurrentTimeMillis());
					startActivity(intent);
				} else {
					Tools.disShowDialog();
					// On failure the server's message is shown as a short toast.
					MsgUtil.ToastShort(result.getMessage());
				}
			}
		};
}
