/*
 * Lets the member record weight and blood pressure, typed in through dialogs or read from a
 * Bluetooth cuff, and sends each value to the server as soon as its text view changes. Clicks open
 * input dialogs whose results are written back into the text views. Text watchers on the weight
 * and diastolic views then build a parameter list from the static PlanFragmentv3.programmemember
 * and run an HttpRequestTask against the same endpoint with different service codes. The task
 * handlers update the shared HApplication.member on success. Every writer sets the systolic view
 * before the diastolic one, because the diastolic watcher reads both.
 */
package com.dorvinor.health.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.BpReportActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.dialog.NoteBloodPressureHigh;
import com.dorvinor.health.android.dialog.NoteBloodPressureLow;
import com.dorvinor.health.android.dialog.NoteWeightDialog;
import com.dorvinor.health.android.dialog.WeightHistoryWindow;
import com.dorvinor.health.android.fragment.v3fragment.PlanFragmentv3;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.task.result.JsonResultProgrammememberList;
import com.dorvinor.health.android.utils.BPBLEUtil;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.Tools;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NoteBpFragment extends BaseFragment implements View.OnClickListener, BPBLEUtil.OnBPDataListener, TextWatcher {

	private TextView tv_weight_num;//当前体重
	private TextView tv_high_num;//高压的量程
	private TextView tv_low_num;//低压的量程
	private TextView tv_weight;//录入体重
	private TextView tv_shousuo;//录入收缩压
	private TextView tv_shuzhang;//录入舒张压
	private TextView btn_next;//生成方案
	private BPBLEUtil bpbleUtil;
	private ImageView iv_ble;
	private ImageView iv_weight_his;
	private AlertDialog alertDialog;
	private NoteWeightDialog note_weight;
	
	public NoteBpFragment() {}

    /**
     * Starts the page-level analytics session for both libraries; onPause ends it with the same
     * page name, so the two must stay paired.
     */
    @Override
    public void onResume() {
    	super.onResume();
    	
    	MobclickAgent.onPageStart("NoteBpFragment");
		MobclickAgent.onResume(getContext());
		TCAgent.onPageStart(getContext(), "NoteBpFragment");
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    	
    	MobclickAgent.onPageEnd("NoteBpFragment");
		MobclickAgent.onPause(getContext());
		TCAgent.onPageEnd(getContext(), "NoteBpFragment");
    }
    
	@Override
	public View onCreateView_(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return View.inflate(getContext(), R.layout.fragment_note_bp, null);
	}

	private NoteBloodPressureHigh note_bp_high;
	private WeightHistoryWindow weightHistoryWindow;
	private NoteBloodPressureLow note_bp_low;

	@Override
	public void initView() {

		View layoutNoteBp = findViewById(R.id.layout_note_bp);

		tv_weight_num = (TextView) findViewById(R.id.tv_weight_num);
		// Concatenating with "" turns the stored weight into display text, whatever its numeric
		// type.
		tv_weight_num.setText("" + HApplication.member.getWeight());
		tv_high_num = (TextView) findViewById(R.id.tv_high_num);
		tv_low_num = (TextView) findViewById(R.id.tv_low_num);
		tv_weight = (TextView) findViewById(R.id.tv_weight);

		tv_weight.setOnClickListener(this);
		
		// The pressure views, the report button and the Bluetooth and history icons are only bound
		// and given listeners when either stored pressure is not the empty string. Otherwise those
		// fields stay null and their clicks are never routed here.
		if (!"".equals(HApplication.member.getSystolicpressure()) || !"".equals(HApplication.member.getDiastolicpressure())) {
			tv_high_num.setText("" + HApplication.member.getSystolicpressure());// 高压高量程
			tv_low_num.setText("" + HApplication.member.getDiastolicpressure());// 低压高量程

			tv_shousuo = (TextView) layoutNoteBp.findViewById(R.id.tv_shousuo);
			tv_shuzhang = (TextView) layoutNoteBp.findViewById(R.id.tv_shuzhang);

			tv_shousuo.setOnClickListener(this);
			tv_shuzhang.setOnClickListener(this);
			// The fragment itself watches only the diastolic view. Its afterTextChanged submits
			// the full reading, so any change to the diastolic value triggers a request.
			tv_shuzhang.addTextChangedListener(this);
			

			 btn_next = (TextView) findViewById(R.id.btn_next);

			btn_next.setOnClickListener(this);
			iv_ble = (ImageView) findViewById(R.id.iv_ble);
			iv_ble.setOnClickListener(this);
			
			iv_weight_his = (ImageView) findViewById(R.id.iv_weight_his);
			iv_weight_his.setOnClickListener(this);
			
			// submit the weight as soon as it changes
			tv_weight.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

				@Override
				public void afterTextChanged(Editable s) {
					// Nothing is sent unless a current programme member has been set in
					// PlanFragmentv3. Its stage and execution ids identify where the record
					// belongs.
					if (PlanFragmentv3.programmemember != null) {
						List<NameValuePair> list = new ArrayList<NameValuePair>();
						list.add(new BasicNameValuePair("programmeid",PlanFragmentv3.programmemember.getId()));
						list.add(new BasicNameValuePair("programmeexecuteid",PlanFragmentv3.programmemember.getProgrammestage().getProgrammeexecute().getId()));
						list.add(new BasicNameValuePair("programmestageid", PlanFragmentv3.programmemember.getProgrammestage().getId()));
						// Service code "0402" marks a weight record, with the weight as value1.
						// The blood-pressure submission uses "0102" with two values on the same
						// endpoint.
						list.add(new BasicNameValuePair("servicecls", "0402"));
						list.add(new BasicNameValuePair("value1",tv_weight.getText().toString().trim()));
						list.add(new BasicNameValuePair("typecls", "2"));

						// The response is parsed as JsonResultProgrammememberList, and
						// recardTaskHandler updates the member's weight and BMI on success.
						HttpRequestTask requestTask = new HttpRequestTask(recardTaskHandler);
						requestTask.setObjClass(JsonResultProgrammememberList.class);
						requestTask.execute(new TaskParameters("health/doG020201i", list));
					}
				}
			});
		}
	}

	@Override
	public void delayLoad() {}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			// The report screen opens only when the member has at least one attended service. It
			// receives the current time as display text under the "time" extra.
			if (HApplication.member.getAttentservices() != null&& HApplication.member.getAttentservices().size() != 0) {
				Intent intent=new Intent(getContext(),BpReportActivity.class);
				intent.putExtra("time", getTimeString());
				startActivity(intent);
			}
			break;
		case R.id.tv_weight:
			// The dialog is preset with the current weight only when the text is neither empty nor
			// "0". Text that fails to parse falls back to a blank dialog.
			if (!"0".equals(tv_weight.getText().toString().trim()) && !"".equals(tv_weight.getText().toString().trim())) {
				try {
					 note_weight = new NoteWeightDialog(getActivity(),Double.parseDouble(tv_weight.getText().toString().trim()));
				} catch (Exception e) {
					note_weight = new NoteWeightDialog(getActivity());
				}
			} else {
				note_weight = new NoteWeightDialog(getActivity());
			}
			note_weight.setDataCompleteListener(new NoteWeightDialog.DataCompleteListener() {
				
				@Override
				public void setComplete() {
					// Setting the text fires the weight watcher, which submits the new value.
					tv_weight.setText(""+note_weight.getWeight());
				}
			});
			note_weight.show();
			break;
		case R.id.tv_shousuo:
			// The preset constructor takes the diastolic value first and the systolic second. Any
			// parse failure falls back to the blank dialog.
			if (!"0".equals(tv_shuzhang.getText().toString().trim()) && !"".equals(tv_shuzhang.getText().toString().trim())) {
				try {
					note_bp_high = new NoteBloodPressureHigh(getActivity(),
							Integer.parseInt(tv_shuzhang.getText().toString().trim()),
							Integer.parseInt(tv_shousuo.getText().toString().trim()));
				} catch (Exception e) {
					note_bp_high = new NoteBloodPressureHigh(getActivity());
				}
			} else {
				note_bp_high = new NoteBloodPressureHigh(getActivity());
			}
			note_bp_high.setDataCompleteListener(new NoteBloodPressureHigh.DataCompleteListener() {
				
				@Override
				public void setComplete() {
					// Systolic is written before diastolic so that, when the diastolic watcher
					// fires, it already reads the new systolic value.
					tv_shousuo.setText(""+note_bp_high.getShouSuo());
					tv_shuzhang.setText(""+note_bp_high.getShuZhang());
				}
			});
			note_bp_high.show();
			break;
		case R.id.tv_shuzhang:
			if (!"0".equals(tv_shuzhang.getText().toString().trim()) && !"".equals(tv_shuzhang.getText().toString().trim())) {

				try {
					 note_bp_low = new NoteBloodPressureLow(getActivity(),
							Integer.parseInt(tv_shuzhang.getText().toString().trim()),
							Integer.parseInt(tv_shousuo.getText().toString().trim()));

				} catch (Exception e) {
					note_bp_low = new NoteBloodPressureLow(getActivity());
				}

			} else {
				note_bp_low = new NoteBloodPressureLow(getActivity());
			}
			note_bp_low.setDataCompleteListener(new NoteBloodPressureLow.DataCompleteListener() {
				
				@Override
				public void setComplete() {
					tv_shousuo.setText(""+note_bp_low.getShouSuo());
					tv_shuzhang.setText(""+note_bp_low.getShuZhang());
				}
			});
			note_bp_low.show();
			break;
		case R.id.iv_ble:
			// The Bluetooth helper is created once with the device address saved under "bpDevice"
			// (null if none was saved) and then reused. Each tap calls connect again.
			if (bpbleUtil == null) {
				String address = HApplication.getSharedPreferences().getString("bpDevice", null);
				bpbleUtil = new BPBLEUtil(address, getActivity());
				bpbleUtil.setOnBPDataListener(this);
			}
			bpbleUtil.connect();
			break;
		case R.id.iv_weight_his:
			// The history window is built lazily on first tap, anchored to this fragment's root
			// view, and shown again on later taps.
			if (weightHistoryWindow == null) {
				weightHistoryWindow = new WeightHistoryWindow(this.getView(), this.getActivity());
			}
			weightHistoryWindow.show();
			break;
		default:
			break;
		}
	}

	private void showDialog() {
		// The dialog is built and shown once, then kept and reshown on later calls.
		if (alertDialog == null) {
			alertDialog = new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage("请重新生成血压方案！").setNegativeButton("确定", null).show();
		}
		alertDialog.show();
	}

	@Override
	public void onBPData(String bpHigh, String bpLow) {
		tv_shousuo.setText(bpHigh);
		tv_shuzhang.setText(bpLow);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The connection is only closed if a helper was created, that is, if the Bluetooth icon
		// was tapped at least once.
		if (bpbleUtil != null) {
			bpbleUtil.disConnect();
		}
	}

	/**
	 * Handles the weight submission: it shows a loading indicator while the request runs, and on
	 * success stores the weight and recomputes BMI on the member.
	 */
	private HttpTaskHandler recardTaskHandler = new HttpTaskHandler() {

		@Override
		public void onPreExecute() {
			Tools.showLoading(getActivity());
		}

		@Override
		public void onProgressUpdate(Integer... arg0) {}

		@Override
		public void onPostExecute(JsonResult result) {
			Tools.disShowDialog();
			if (result.isSucess()) {
				MsgUtil.ToastShort("已提交");
				HApplication. member.setWeight(Double.parseDouble(tv_weight.getText().toString()));
				// BMI is the weight divided by the square of the height in metres, with height
				// taken in centimetres. For example, 70 and 175 give 70 / (1.75 × 1.75) = 22.857…
				double bmi = (Double.parseDouble(tv_weight.getText().toString())/((HApplication. member.getHeight()/100.0)*(HApplication.member.getHeight()/100.0)));
				// A zero height gives Infinity or NaN, and the stored BMI is then left unchanged.
				if (!Double.isInfinite(bmi) && !Double.isNaN(bmi)) {
					// Formatting with US symbols guarantees a '.' decimal separator, so the string
					// parses back into a Double; 22.857… becomes "22.86".
					String sbmi = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US)).format(bmi);
					Double d = new Double(sbmi);
					HApplication. member.setBmi(d);
				}
			} else {
				MsgUtil.ToastError();
			}
		}
	};

	/**
	 * Handles the blood-pressure submission. On success it copies both view values into the member
	 * as integers.
	 */
	private HttpTaskHandler committTaskHandler = new HttpTaskHandler() {

		@Override
		public void onPreExecute() {
			Tools.showLoading(getActivity());
		}

		@Override
		public void onProgressUpdate(Integer... arg0) {}

		@Override
		public void onPostExecute(JsonResult result) {
			Tools.disShowDialog();
			if (result.isSucess()) {
				MsgUtil.ToastShort("已提交");
				MsgUtil.LogTag("提交次数");
				HApplication.member.setSystolicpressure(Integer.parseInt(tv_shousuo.getText().toString().trim()));
				HApplication.member.setDiastolicpressure(Integer.parseInt(tv_shuzhang.getText().toString().trim()));
			} else {
				MsgUtil.ToastError();
			}
		}
	};
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}

	// submits the blood pressure reading once the diastolic value changes
	@Override
	public void afterTextChanged(Editable s) {
		// The member's pressures are updated from the views before any request is made, whether or
		// not one is sent or succeeds. Both views must hold numeric text, since Double.parseDouble
		// throws otherwise.
		HApplication.member.setDiastolicpressure(Double.parseDouble(tv_shuzhang.getText().toString().trim()));
		HApplication.member.setSystolicpressure(Double.parseDouble(tv_shousuo.getText().toString().trim()));
		// When this condition holds, only a prompt to enter the weight is shown and no request is
		// sent.
		if ("".equals(String.valueOf(HApplication.member.getWeight()))) {
			MsgUtil.ToastShort("请继续录入您的体重信息以完成数据录入");

		} else if (PlanFragmentv3.programmemember != null) {
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("programmeid", PlanFragmentv3.programmemember.getId()));
			list.add(new BasicNameValuePair("programmeexecuteid", PlanFragmentv3.programmemember.getProgrammestage().getProgrammeexecute().getId()));
			list.add(new BasicNameValuePair("programmestageid", PlanFragmentv3.programmemember.getProgrammestage().getId()));
			list.add(new BasicNameValuePair("servicecls", "0102"));
			list.add(new BasicNameValuePair("value1", tv_shousuo.getText().toString().trim()));
			list.add(new BasicNameValuePair("value2", tv_shuzhang.getText().toString().trim()));
			list.add(new BasicNameValuePair("typecls", "2"));
			// The current service is taken from the first attended service, if any.
			if (HApplication.member.getAttentservices() != null && HApplication.member.getAttentservices().size() != 0) {
				list.add(new BasicNameValuePair("currentServicecls",HApplication.member.getAttentservices().get(0).getServiceId()));
			}
			
			// Uses the same endpoint and result class as the weight submission, but
			// committTaskHandler processes the response.
			HttpRequestTask requestTask = new HttpRequestTask(committTaskHandler);
			requestTask.setObjClass(JsonResultProgrammememberList.class);
			requestTask.execute(new TaskParameters("health/doG020201i", list));
		}
	}
	
	private String getTimeString() {
    	// Builds a date and time label in Chinese style for the report screen.
    	Calendar c = Calendar.getInstance();
        int yyyy = c.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, hence the +1.
        int mm = c.get(Calendar.MONTH)+1;
        int dd =c.get(Calendar.DAY_OF_MONTH);
        int hh = c.get(Calendar.HOUR_OF_DAY);
        int MM = c.get(Calendar.MINUTE);
        c.get(Calendar.SECOND);
    	// Hour and minute are joined without zero padding, so five past nine reads 9:5.
    	return yyyy+"年"+mm+"月"+dd+"日"+" "+hh+":"+MM;
    }
	
}
