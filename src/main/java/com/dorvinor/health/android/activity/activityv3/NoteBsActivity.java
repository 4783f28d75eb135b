/*
 * Records a user's body weight and blood glucose reading, and uploads each one to the health
 * service whenever its text view changes. Values come from input dialogs, and glucose can also
 * come from a Bluetooth meter through BSBLEUtil. Each text change fires a TextWatcher that builds
 * a name-value request for HttpRequestTask, and the matching handler then updates the shared
 * HApplication.member. A two-item wheel chooses whether the glucose reading is pre-meal or two
 * hours after a meal; the choice is kept in valueType1 and saved to preferences after a successful
 * upload. At start, two chained requests load the glucose meter product so the buy button can open
 * its detail page.
 */
package com.dorvinor.health.android.activity.activityv3;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.activity4.BloodPressureActivity;
import com.dorvinor.health.android.dialog.DialogUsinghelpDialog;
import com.dorvinor.health.android.dialog.NoteBloodGlucose;
import com.dorvinor.health.android.dialog.NoteWeightDialog;
import com.dorvinor.health.android.dialog.WeightHistoryWindow;
import com.dorvinor.health.android.entity.JsonGoodsDetailsData;
import com.dorvinor.health.android.entity.JsonGoodsDetailsResult;
import com.dorvinor.health.android.entity.buy.JsonBuyResult;
import com.dorvinor.health.android.entity.electricity.JsonAllGoodsData;
import com.dorvinor.health.android.fragment.fragment4.PlanFragmentv5;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.task.result.JsonResultProgrammememberList;
import com.dorvinor.health.android.utils.BSBLEUtil;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.PrefUtils;
import com.dorvinor.health.android.utils.Tools;
import com.dorvinor.health.android.view.WheelView.AbstractWheelTextAdapter;
import com.dorvinor.health.android.view.WheelView.OnWheelChangedListener;
import com.dorvinor.health.android.view.WheelView.OnWheelScrollListener;
import com.dorvinor.health.android.view.WheelView.WheelView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Acts as the TextWatcher for tv_bs, where the glucose upload happens, and as the listener that
 * receives readings from the Bluetooth meter.
 */
public class NoteBsActivity extends BaseActivity implements View.OnClickListener, TextWatcher,
		BSBLEUtil.OnBSDataListener {
	private RelativeLayout relativel_back;
	private TextView tv_weight_num;
	private TextView tv_weight, tv_weight1;
	private TextView btn_next, iv_buy;
	private ImageView iv_ble, iv_weight_his;
	private TextView tv_sugar_num;
	private TextView tv_bs;
	private WheelView wv_bs_plan;
	private MyWheelViewAdapter wheelViewAdapter;
	private AlertDialog alertDialog;
	private BSBLEUtil bsbleUtil;
	private NoteWeightDialog note_weight;
	private NoteBloodGlucose note_bs;
	private WeightHistoryWindow weightHistoryWindow;
	/**
	 * Raw preference read in initView. Only "2" selects the after-meal slot; any other value,
	 * including the empty default, leads to the pre-meal slot.
	 */
	private String typeview;
	/**
	 * Meal slot sent with each glucose upload: "1" for the first wheel item and "2" for the
	 * second. The initial "2" is always replaced in initView before any upload can happen.
	 */
	private String valueType1 = "2";
	/**
	 * Built only by getActiveHandler, so it stays null until both product requests succeed. The
	 * buy button checks for that.
	 */
	private JsonAllGoodsData mData;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_note_bs);
		initView();
		// Starts the product lookup once the views exist. The loading indicator it shows is closed
		// by one of the two response handlers.
		getData();
	}

	public void initView() {
		typeview = PrefUtils.getString(this, "valueType1", "");
		// Normalises the stored preference to "1" or "2", so an empty or unknown stored value
		// sends "1".
		valueType1 = typeview.equals("2") ? "2" : "1";
		relativel_back = (RelativeLayout)findViewById(R.id.relativel_back);
		relativel_back.setOnClickListener(this);
		tv_weight_num=(TextView)findViewById(R.id.tv_weight_num);
		// HApplication.member must already be set when this screen opens; initView reads it at
		// several points without a null check.
		tv_weight_num.setText(""+HApplication.member.getWeight());
		tv_weight = (TextView)findViewById(R.id.tv_weight);
		tv_weight1 = (TextView)findViewById(R.id.tv_weight1);

		tv_weight1.setText(HApplication.member.getIdealweight()+"kg");

		tv_weight.setOnClickListener(this);
		// Any change to tv_weight submits, including the text written back by the weight dialog.
		// One confirmed dialog therefore produces one upload.
		tv_weight.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Without a loaded programme member, nothing is sent and the user gets no message.
				if (PlanFragmentv5.programmemember != null) {
					List<NameValuePair> list = new ArrayList<NameValuePair>();
					list.add(new BasicNameValuePair("programmeid",
							PlanFragmentv5.programmemember.getProgramme().getId())); // 方案id
					list.add(new BasicNameValuePair("programmeexecuteid",
							PlanFragmentv5.programmemember.getProgrammestage()
									.getProgrammeexecute().getId())); // 执行ID
					list.add(new BasicNameValuePair("programmestageid",
							PlanFragmentv5.programmemember.getProgrammestage().getId())); // 阶段ID
					list.add(new BasicNameValuePair("servicecls", "0402"));
					list.add(new BasicNameValuePair("value1", tv_weight
							.getText().toString().trim())); // 值
					list.add(new BasicNameValuePair("typecls", "2"));
					// The current service id is taken from the first attended service, if any.
					if (HApplication.member.getAttentservices() != null
							&& HApplication.member.getAttentservices().size() != 0) {
						list.add(new BasicNameValuePair("currentServicecls", HApplication.member.getAttentservices().get(0).getServiceId()));
					}
					// The response goes to recardTaskHandler, which updates the stored weight and
					// BMI only if the server reports success.
					HttpRequestTask requestTask = new HttpRequestTask(
							recardTaskHandler);
					requestTask
							.setObjClass(JsonResultProgrammememberList.class);
					requestTask
							.execute(new TaskParameters("health/doG020201i",
									list));
				}
			}
		});

		btn_next = (TextView)findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);
		iv_ble = (ImageView)findViewById(R.id.iv_ble);
		iv_ble.setOnClickListener(this);
		iv_weight_his=(ImageView)findViewById(R.id.iv_weight_his);
		iv_weight_his.setOnClickListener(this);
		iv_buy=(TextView)findViewById(R.id.iv_buy);
		iv_buy.setOnClickListener(this);

		tv_sugar_num = (TextView)findViewById(R.id.tv_sugar_num);
		// Shows the stored reading for the slot that the wheel is about to select, so the number
		// and the wheel agree on first display.
		if (typeview.equals("2")) {
			tv_sugar_num.setText(""+HApplication.member.getGlucosefull());
		}else{
			tv_sugar_num.setText(""+HApplication.member.getGlucose());
		}
		tv_bs = (TextView)findViewById(R.id.tv_bs);
		tv_bs.setOnClickListener(this);
		tv_bs.addTextChangedListener(this);
		// Item order matters: onScrollingFinished turns the index into valueType1 by adding one.
		ArrayList<String> wheelData = new ArrayList<String>();
		wheelData.add("餐前");
		wheelData.add("餐后2小时");
		wv_bs_plan = (WheelView)findViewById(R.id.wv_bs_plan);
		wv_bs_plan.setVisibleItems(3);
		// The 16 and 12 passed here are the same highlighted and normal text sizes that
		// setTextviewSize applies.
		wheelViewAdapter = new MyWheelViewAdapter(this, wheelData, 1, 16, 12);
		// Highlights item 1 before the current item is chosen below. The changing listener is
		// added only after setCurrentItem, so that call does not re-run the highlighting.
		setTextviewSize(wheelData.get(1), wheelViewAdapter);
		wv_bs_plan.setViewAdapter(wheelViewAdapter);
		if (typeview.equals("2")) {
			wv_bs_plan.setCurrentItem(1);
		}else{
			wv_bs_plan.setCurrentItem(0);
		}
		// While the wheel moves, this only updates text sizes. The slot and the displayed reading
		// change only in onScrollingFinished.
		wv_bs_plan.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				String currentText = (String)wheelViewAdapter
						.getItemText(wheel.getCurrentItem());
				setTextviewSize(currentText, wheelViewAdapter);
			}
		});
		wv_bs_plan.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {

			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				String currentText = (String)wheelViewAdapter
						.getItemText(wheel.getCurrentItem());
				setTextviewSize(currentText, wheelViewAdapter);
				// Wheel index plus one: index 0 ("餐前") gives "1", index 1 ("餐后2小时") gives "2". It
				// is only updated when a scroll finishes, so until then valueType1 keeps the slot
				// set from typeview in initView.
				valueType1 = "" + (wheel.getCurrentItem() + 1);
				if (valueType1.equals("2")) {
					tv_sugar_num.setText(""+HApplication.member.getGlucosefull());
				}else{
					tv_sugar_num.setText(""+HApplication.member.getGlucose());
				}
			}
		});
	}

	/**
	 * Walks the item views the adapter has created and matches them by label text. The matching
	 * view gets size 16 and every other view gets 12. With "餐后2小时" passed in, that label becomes
	 * large and "餐前" small; views not yet created are left unchanged.
	 */
	public void setTextviewSize(String curriteItemText,
			MyWheelViewAdapter adapter) {
		ArrayList<View> arrayList = adapter.getTestViews();
		int size = arrayList.size();
		for (int i = 0; i < size; i++) {
			TextView textvew = (TextView)arrayList.get(i);
			String currentText = textvew.getText().toString();
			if (curriteItemText.equals(currentText)) {
				textvew.setTextSize(16);
			} else {
				textvew.setTextSize(12);
			}
		}
	}

	/**
	 * Writing the meter value into tv_bs triggers afterTextChanged, so each meter reading is
	 * uploaded straight away.
	 */
	@Override
	public void onBSData(String value) {
		tv_bs.setText(value);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.relativel_back:
			finish();
			break;
		case R.id.btn_next:
			// Moving on to the blood pressure screen requires at least one attended service;
			// otherwise a toast is shown and the user stays here.
			if(HApplication.member.getAttentservices()!=null&&HApplication.member.getAttentservices().size()!=0){
				/*
				 * 跳转到血压界面
				 */
				Intent intent = new Intent(this, BloodPressureActivity.class);
				// Passes the current time formatted by getTimeString, along with a type label.
				intent.putExtra("time", getTimeString());
				intent.putExtra("type", "血糖");
				startActivity(intent);
			}else{
				MsgUtil.ToastShort("不存在Attentservices");
			}


			break;
		case R.id.tv_weight:
			// 修改体重的dialog
			if ("0".equals(tv_weight.getText().toString().trim())
					|| "".equals(tv_weight.getText().toString().trim())) {
				note_weight = new NoteWeightDialog(this);
			} else {
				try {
					note_weight = new NoteWeightDialog(this, Double.parseDouble(tv_weight.getText().toString().trim()));
				} catch (Exception e) {
					note_weight = new NoteWeightDialog(this);
				}
			}
			// Writing the confirmed weight back into tv_weight fires the weight watcher in
			// initView, which sends the upload.
			note_weight.setDataCompleteListener(new NoteWeightDialog.DataCompleteListener() {
				@Override
				public void setComplete() {
					tv_weight.setText("" + note_weight.getWeight());
				}
			});
			note_weight.show();
			break;
		case R.id.tv_bs:
			// 修改血糖的dialog
			if ("0".equals(tv_bs.getText().toString().trim())
					|| "".equals(tv_bs.getText().toString().trim())) {
				note_bs = new NoteBloodGlucose(this);
			} else {
				try {
					note_bs = new NoteBloodGlucose(this, Double.parseDouble(tv_bs.getText().toString().trim()));
				} catch (Exception e) {
					note_bs = new NoteBloodGlucose(this);
				}
			}
			// The value written into tv_bs fires afterTextChanged on this activity, which submits
			// the glucose reading.
			note_bs.setDataCompleteListener(new NoteBloodGlucose.DataCompleteListener() {
				@Override
				public void setComplete() {
					tv_bs.setText("" + note_bs.getBsValue());
				}
			});
			note_bs.show();
			break;
		case R.id.iv_ble:
			// Created once per activity and reused on later taps, with the device address read
			// from the "bsDevice" preference. Each tap calls connect again.
			if (bsbleUtil == null) {
				String address = HApplication.getSharedPreferences().getString("bsDevice",
						null);
				bsbleUtil = new BSBLEUtil(address, this);
				bsbleUtil.setOnBSDataListener(this);
			}
			bsbleUtil.connect();
			break;
			case R.id.iv_buy:
				// mData is null while the product requests are still running or after either
				// request has failed; both cases show the same toast.
				if (mData!=null){
					startActivity(new Intent(NoteBsActivity.this, ShoppingDetailsActivity.class)
							.putExtra("data", mData));
				}else{
					MsgUtil.ToastShort("网络错误");
				}
				break;
		default:
			break;
		}
	}

	private void showDialog() {
		// Builds the dialog only on the first call and reuses it on later calls.
		if (alertDialog == null) {
			alertDialog = new AlertDialog.Builder(this).setTitle("提示")
					.setMessage("请重新生成血糖方案！")
					.setNegativeButton("确定", null).show();
		}
		alertDialog.show();
	}

	/**
	 * Wheel adapter backed by a plain string list. Item views come from the item_wheel layout, and
	 * their text goes into tempValue.
	 */
	private class MyWheelViewAdapter extends AbstractWheelTextAdapter {
		ArrayList<String> list = new ArrayList<String>();

		protected MyWheelViewAdapter(Context context, ArrayList<String> list,
				int currentItem, int maxsize, int minsize) {
			super(context, R.layout.item_wheel, 0, currentItem,
					maxsize, minsize);
			this.list = list;
			setItemTextResource(R.id.tempValue);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			return view;
		}

		@Override
		public int getItemsCount() {
			return list.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			// Concatenating with "" turns each entry into a String, which the wheel listeners then
			// cast.
			return "" + list.get(index);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	// 提交血糖数据
	@Override
	public void afterTextChanged(Editable s) {
		// Setting tv_bs text from the dialog or the meter lands here and submits at once. The text
		// must parse as a number, or parseDouble throws. The local glucose is updated once the
		// server confirms the upload.
		Double.parseDouble(tv_bs.getText().toString().trim());
		// Shows a toast instead of submitting when the weight, in its string form, is empty.
		if ("".equals(String.valueOf(HApplication.member.getWeight()))) {
			MsgUtil.ToastShort("请继续录入您的体重信息以完成数据录入");
		} else if(PlanFragmentv5.programmemember!=null){
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("programmeid",
					PlanFragmentv5.programmemember.getId())); // 方案id
			list.add(new BasicNameValuePair("programmeexecuteid",
					PlanFragmentv5.programmemember.getProgrammestage().getProgrammeexecute()
							.getId())); // 执行ID
			list.add(new BasicNameValuePair("programmestageid",
					PlanFragmentv5.programmemember.getProgrammestage().getId())); // 阶段ID
			list.add(new BasicNameValuePair("servicecls", "0202"));
			list.add(new BasicNameValuePair("value2", tv_bs.getText().toString()
					.trim())); // 值
			list.add(new BasicNameValuePair("typecls", "2"));
			// Sends whichever slot is current at this moment. That is the wheel's last finished
			// scroll, or the value from initView if the wheel has not been scrolled.
			list.add(new BasicNameValuePair("valueType1", valueType1));
			HttpRequestTask requestTask = new HttpRequestTask(committTaskHandler);
			requestTask.setObjClass(JsonResultProgrammememberList.class);
			requestTask.execute(new TaskParameters("health/doG020201i", list));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the meter connection only if the meter button was used and the helper was
		// therefore created.
		if (bsbleUtil != null) {
			bsbleUtil.disConnect();
		}
	}

	/**
	 * Builds a year-month-day label followed by hour and minute. The month adds one because
	 * Calendar months start at zero. Minutes are padded to two digits and hours are not, so 9
	 * hours 5 minutes gives "9:05". Seconds are read but do not appear in the result.
	 */
	private String getTimeString() {
		Calendar c = Calendar.getInstance();
		int yyyy = c.get(Calendar.YEAR);
		int mm = c.get(Calendar.MONTH) + 1;
		int dd = c.get(Calendar.DATE);
		int hh = c.get(Calendar.HOUR_OF_DAY);
		int MM = c.get(Calendar.MINUTE);
		int ss = c.get(Calendar.SECOND);
		return "" + yyyy + "年" + mm + "月" + dd + "日 " + hh + ":" + 
				(MM < 10 ? ("0" + MM) : ("" + MM));
	}

	/**
	 * 体重提交返回值
	 */
	private HttpTaskHandler recardTaskHandler = new HttpTaskHandler() {

		@Override
		public void onPreExecute() {
			Tools.showLoading(NoteBsActivity.this);
		}

		@Override
		public void onProgressUpdate(Integer... values) {
		}

		@Override
		public void onPostExecute(JsonResult result) {
			if (result.isSucess()) {
				MsgUtil.ToastShort("已提交");
				Tools.disShowDialog();
				// Stores the uploaded weight in the shared member and derives BMI from it, using
				// height in centimetres.
				HApplication.member.setWeight(Double.parseDouble(tv_weight
						.getText().toString()));
				// BMI is kg divided by metres squared: 70 kg at 175 cm gives 70 / (1.75 × 1.75) =
				// 70 / 3.0625 ≈ 22.857, which is formatted as "22.86".
				double bmi = Double.parseDouble(tv_weight.getText().toString())
						/ ((HApplication.member.getHeight() / 100.0) * (HApplication.member
						.getHeight() / 100.0));
				// "#.00" always keeps two decimals and drops a leading zero, so 0.5 becomes ".50".
				// That string still parses back to a Double. A height of 0 stores no BMI.
				if (!Double.isInfinite(bmi) && !Double.isNaN(bmi)) {
					// The US symbols make the decimal separator a dot whatever the device locale,
					// so the Double constructor on the next line can parse the string.
					String sbmi = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US)).format(bmi);
					Double d = new Double(sbmi);
					HApplication.member.setBmi(d);
				}
			} else {
				Tools.disShowDialog();
				MsgUtil.ToastError();
			}
		}
	};

	/**
	 * 血糖提交返回值
	 */
	private HttpTaskHandler committTaskHandler = new HttpTaskHandler() {

		@Override
		public void onPreExecute() {
			Tools.showLoading(NoteBsActivity.this);
		}

		@Override
		public void onProgressUpdate(Integer... values) {

		}

		@Override
		public void onPostExecute(JsonResult result) {
			if (result.isSucess()) {
				MsgUtil.ToastShort("已提交");
				Tools.disShowDialog();
				// Saves the slot so the next initView opens on it, and stores the reading in the
				// member field for that slot: the after-meal field for "2" and the pre-meal field
				// otherwise.
				if (valueType1.equals("2")) {
					PrefUtils.setString(NoteBsActivity.this, "valueType1", "2");
					HApplication.member.setGlucosefull(Double
							.parseDouble(tv_bs.getText().toString()));
				}else{
					PrefUtils.setString(NoteBsActivity.this, "valueType1", "1");
					HApplication.member.setGlucose(Double
							.parseDouble(tv_bs.getText().toString()));
				}

			} else {
				Tools.disShowDialog();
				MsgUtil.ToastError();
			}
		}
	};

	/**
	 * Two-step lookup: this request resolves the product id for the glucose-meter key, and
	 * getActiveData then fetches its details. The loading indicator shown here is closed in
	 * getActiveHandler, or in getBuyTaskHandler if this request fails.
	 */
	public void getData(){
		// First step of the product lookup: sends a fixed key and expects a product id in return.
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("key","p_glucosemeter_id"));
		HttpRequestTask getBuyTask=new HttpRequestTask(getBuyTaskHandler);
		getBuyTask.setObjClass(JsonBuyResult.class);
		getBuyTask.execute(new TaskParameters("/productDetail", list));
	}

	private HttpTaskHandler getBuyTaskHandler = new HttpTaskHandler() {

		@Override
		public void onPreExecute() {
			Tools.showLoading(NoteBsActivity.this);
		}

		@Override
		public void onProgressUpdate(Integer... values) {

		}

		@Override
		public void onPostExecute(JsonResult result) {
			if (result.isSucess()) {
				// Leaves the loading indicator open on success, because getActiveHandler closes it
				// once the details arrive.
				String id = ((JsonBuyResult)result).getData().getP_id();
				getActiveData(id);
			} else {
				Tools.disShowDialog();
				MsgUtil.ToastShort(result.getMessage());
			}

		}
	};

	public void getActiveData(String id) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("id", id));
		HttpRequestTask getActiveTask = new HttpRequestTask(getActiveHandler);
		getActiveTask.setObjClass(JsonGoodsDetailsResult.class);
		getActiveTask.execute(new TaskParameters("/shopping/productDetail", list));
	}

	private HttpTaskHandler getActiveHandler = new HttpTaskHandler() {

		// Does nothing here because the indicator from getBuyTaskHandler is still showing.
		@Override
		public void onPreExecute() {
		}

		@Override
		public void onProgressUpdate(Integer... values) {

		}

		@Override
		public void onPostExecute(JsonResult result) {
			// Closes the indicator before checking the result, so it closes on both success and
			// failure.
			Tools.disShowDialog();
			if (result.isSucess()) {
				JsonGoodsDetailsData jsonGoodsDetailsData = ((JsonGoodsDetailsResult)result).getData();
				// Copies the detail fields into a JsonAllGoodsData, the type that the buy button
				// passes to ShoppingDetailsActivity as the "data" extra.
				mData = new JsonAllGoodsData();
				mData.setCatalogID(jsonGoodsDetailsData.getCatalogID());
				mData.setId(jsonGoodsDetailsData.getId());
				mData.setIntroduce(jsonGoodsDetailsData.getIntroduce());
				mData.setName(jsonGoodsDetailsData.getName());
				mData.setNowPrice(jsonGoodsDetailsData.getNowPrice());
				mData.setPicture(jsonGoodsDetailsData.getPicture());
				mData.setPrice(jsonGoodsDetailsData.getPrice());
				mData.setSale(jsonGoodsDetailsData.getSale());
				mData.setSellcount(jsonGoodsDetailsData.getSellcount());
				mData.setStock(jsonGoodsDetailsData.getStock());
				mData.setActivtystr(jsonGoodsDetailsData.getActivtystr());
				mData.setCouponPrint(jsonGoodsDetailsData.getCouponPrint());
				mData.setSellerId(jsonGoodsDetailsData.getSellerId());
				mData.setGiftID(jsonGoodsDetailsData.getGiftID());
				mData.setCouponContent1(jsonGoodsDetailsData.getCouponContent1());
				mData.setCouponContent2(jsonGoodsDetailsData.getCouponContent2());
				mData.setActivtyKeyword(jsonGoodsDetailsData.getActivtyKeyword());
				mData.setActivtycontent(jsonGoodsDetailsData.getActivtyContent());
				mData.setActivtyIntroduce(jsonGoodsDetailsData.getActivtyIntroduce());
				mData.setUnit(jsonGoodsDetailsData.getUnit());
				mData.setExpressweight(jsonGoodsDetailsData.getExpressweight());
				mData.setMinGroupCount(jsonGoodsDetailsData.getMinGroupCount());
				mData.setThirtyFlag(jsonGoodsDetailsData.getThirtyFlag());
			} else {
				MsgUtil.ToastShort(result.getMessage());
			}
			// The help dialog is shown whether or not the product loaded, if the "usinghelp_xty"
			// preferences hold no true flag under the user's logon id. This code only reads that
			// flag and never sets it.
			SharedPreferences prefs= getSharedPreferences("usinghelp_xty", MODE_PRIVATE);
			boolean aBoolean=prefs.getBoolean(HApplication.member.getUserLogonId(),false);
			if (aBoolean==false){
				DialogUsinghelpDialog dialogUsinghelpDialog=new DialogUsinghelpDialog(NoteBsActivity.this, "血糖仪");
				dialogUsinghelpDialog.show();
			}
		}
	};

}
