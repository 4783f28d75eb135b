/*
 * Shows a screen, inside a host measuring activity, for entering a blood glucose reading and a
 * weight. The user picks a before-meal or two-hours-after-meal reading on a two-item wheel, enters
 * values through dialogs or reads glucose from a Bluetooth meter, and submits both. Loading runs
 * as a chain of async requests: delayLoad or a reload fetches the member's plan, a found plan
 * triggers a product id lookup, and that id fetches the product details kept for the buy button.
 * Submitting also chains: the weight request must succeed before the glucose request is sent. Only
 * the second success stores the values, the reading type preference and the plan in shared static
 * state, then opens the report screen.
 */
package com.dorvinor.health.android.fragment.fragment5.health;

import android.content.Context;
import android.content.Intent;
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
import com.dorvinor.health.android.activity.activity5.ReportActivity;
import com.dorvinor.health.android.activity.activityv3.ShoppingDetailsActivity;
import com.dorvinor.health.android.dialog.NoteBloodGlucose;
import com.dorvinor.health.android.dialog.NoteWeightDialog;
import com.dorvinor.health.android.entity.JsonGoodsDetailsData;
import com.dorvinor.health.android.entity.JsonGoodsDetailsResult;
import com.dorvinor.health.android.entity.buy.JsonBuyResult;
import com.dorvinor.health.android.entity.electricity.JsonAllGoodsData;
import com.dorvinor.health.android.entity.health.Programmemember;
import com.dorvinor.health.android.fragment.BaseFragment;
import com.dorvinor.health.android.fragment.fragment5.HealthFragment;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.task.result.JsonResultProgrammememberList;
import com.dorvinor.health.android.utils.BSBLEUtil;
import com.dorvinor.health.android.utils.BasicUtil;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.PrefUtils;
import com.dorvinor.health.android.utils.Tools;
import com.dorvinor.health.android.view.LoadView;
import com.dorvinor.health.android.view.WheelView.AbstractWheelTextAdapter;
import com.dorvinor.health.android.view.WheelView.OnWheelChangedListener;
import com.dorvinor.health.android.view.WheelView.OnWheelScrollListener;
import com.dorvinor.health.android.view.WheelView.WheelView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BsMonitorFragment extends BaseFragment implements View.OnClickListener{
	private TextView tv_bs;
	/**
	 * Public, unlike the other views; filled from the member's weight or the weight dialog, and
	 * read on submit and for the BMI.
	 */
	public TextView tv_weight;
	/**
	 * A new dialog is built on each tap of the glucose field, so its listener always reads the
	 * dialog that was just shown.
	 */
	private NoteBloodGlucose note_bs;
	private NoteWeightDialog note_weight;
	private WheelView wv_bs_plan;
	private MyWheelViewAdapter wheelViewAdapter;
	/**
	 * Starts as "2". It changes at startup when the saved type is not "2" or the reading is empty,
	 * and when the wheel stops scrolling. setCurrentItem alone never updates it.
	 */
	private String valueType1 = "2";
	/**
	 * Created on the first connect tap and reused afterwards; onDestroy disconnects it only if it
	 * exists.
	 */
	private BSBLEUtil bsbleUtil;
	private LoadView loadView;
	/**
	 * First plan returned by the plan request, or null when the list is empty; submitData does
	 * nothing while it is null.
	 */
	private Programmemember programmemember;
	/**
	 * Reading type saved after the last successful glucose submit, or empty on first use; any
	 * value other than "2" is handled as before-meal.
	 */
	private String typeview;
	/**
	 * Product passed on by the buy button; it stays null until the product details request
	 * succeeds, and until then the button only shows an error toast.
	 */
	private JsonAllGoodsData mData;

	@Override
	public View onCreateView_(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_bs_monitor, container, false);
	}

	@Override
	public void initView() {
		typeview=PrefUtils.getString(getActivity(),"valueType1", "");
		TextView tv_weight1=(TextView) findViewById(R.id.tv_weight1);
		tv_weight1.setText(HApplication.member.getIdealweight()+"kg");
		loadView = (LoadView) findViewById(R.id.loadView);
		// Retrying after a failed load restarts the whole chain from the plan request, the same
		// way delayLoad does.
		loadView.setOnReloadDataListener(new LoadView.OnReloadDataListener(){
			@Override
			public void onReload() {
				getPlan("0202");
			}
		});		
		tv_weight = (TextView) findViewById(R.id.tv_weight);
		tv_bs = (TextView) findViewById(R.id.tv_bs);
		tv_bs.setOnClickListener(this);
		
		// A saved "2" shows the after-meal value and any other type shows the before-meal one; a
		// stored 0 is shown as empty, so the submit check treats it as missing.
		if (typeview.equals("2")) {
			if(HApplication.member.getGlucosefull()==0){
				tv_bs.setText("");
			}else{
				tv_bs.setText(HApplication.member.getGlucosefull()+"");
			}
		}else{
			if(HApplication.member.getGlucose()==0){
				tv_bs.setText("");
			}else{
				tv_bs.setText(HApplication.member.getGlucose()+"");
			}
		}		
		if(HApplication.member.getWeight()==0){
			tv_weight.setText("");
		}else{
			tv_weight.setText(HApplication.member.getWeight()+"");
		}
		findViewById(R.id.tv_connect).setOnClickListener(this);
		findViewById(R.id.tv_buy).setOnClickListener(this);
		findViewById(R.id.tv_weight).setOnClickListener(this);
		findViewById(R.id.tv_submit).setOnClickListener(this);
		// Index 0 is before meal and index 1 is two hours after meal; onScrollingFinished turns
		// the index into type "1" or "2" by adding one.
		ArrayList<String> wheelData = new ArrayList<String>();
		wheelData.add("餐前");
		wheelData.add("餐后2小时");
		wv_bs_plan = (WheelView) findViewById(R.id.wv_bs_plan);
		wv_bs_plan.setVisibleItems(3);
		// The adapter starts with item 1 current, at size 16 and the others at 12; setTextviewSize
		// then applies those sizes to the text views the adapter already holds.
		wheelViewAdapter = new MyWheelViewAdapter(getActivity(),wheelData, 1, 16, 12);
		setTextviewSize(wheelData.get(1),wheelViewAdapter);
		wv_bs_plan.setViewAdapter(wheelViewAdapter);
		
		// Lines the wheel up with the saved type; for "2", valueType1 keeps its starting value.
		if (typeview.equals("2")) {
			wv_bs_plan.setCurrentItem(1);
		}else{
			wv_bs_plan.setCurrentItem(0);
			valueType1="1";
		}
		// An empty reading forces before-meal even when the saved type is "2": a member with
		// glucosefull 0 and saved type "2" starts on item 0 with type "1".
		if (TextUtils.isEmpty(tv_bs.getText().toString())) {
			wv_bs_plan.setCurrentItem(0);
			valueType1="1";
		}
		
		wv_bs_plan.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				String currentText = (String)wheelViewAdapter.getItemText(wheel.getCurrentItem());
				setTextviewSize(currentText, wheelViewAdapter);					
			}
		});

		wv_bs_plan.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {		
				
			}
			@Override
			public void onScrollingFinished(WheelView wheel) {
				// When scrolling stops, the centred item is enlarged and becomes the type, so item
				// 0 gives "1" and item 1 gives "2".
				String currentText = (String)wheelViewAdapter.getItemText(wheel.getCurrentItem());
				setTextviewSize(currentText, wheelViewAdapter);	
				valueType1 = ""+(wheel.getCurrentItem()+1);
				if (valueType1.equals("2")) {
					
				}
				// The reading is cleared so that a value entered for one type cannot be submitted
				// under the other.
				tv_bs.setText("");
			}
		});
	}

	@Override
	public void delayLoad() {
		// Starts the loading chain with the glucose service code, the same code the reload
		// listener uses.
		getPlan("0202");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_submit:
			// Both fields must be non-blank; they are parsed as numbers only after the server
			// accepts the weight request.
			if(!TextUtils.isEmpty(tv_weight.getText().toString().trim())&&!TextUtils.isEmpty(tv_bs.getText().toString().trim())){
				submitData();
			}else{
				MsgUtil.ToastShort("请将数据填写完整");
			}		
			break;
		case R.id.tv_buy:
			if(mData!=null){
				startActivity(new Intent(getActivity(), ShoppingDetailsActivity.class).putExtra("data", mData));
			}else{
				MsgUtil.ToastShort("网络错误");
			}
			break;
		case R.id.tv_weight:
			// Prefills the dialog with the current weight unless it is blank or "0"; text that
			// does not parse as a number falls back to an empty dialog instead of failing.
			if(!"0".equals(tv_weight.getText().toString().trim())&&!"".equals(tv_weight.getText().toString().trim())){
				try {
					note_weight=new NoteWeightDialog(getActivity(),Double.parseDouble(tv_weight.getText().toString().trim()));
				} catch (Exception e) {
					note_weight=new NoteWeightDialog(getActivity());
				}
			}else{
				note_weight=new NoteWeightDialog(getActivity());
			}
			// Set after the dialog is built, so confirming writes the new weight back into the
			// field.
			note_weight.setDataCompleteListener(new NoteWeightDialog.DataCompleteListener() {
				@Override
				public void setComplete() {
					tv_weight.setText(note_weight.getWeight()+"");
				}
			});
			note_weight.show();
			break;
		case R.id.tv_bs:
			// Same prefill rule as for weight, applied to the glucose reading.
			if(!"0".equals(tv_bs.getText().toString().trim())&&!"".equals(tv_bs.getText().toString().trim())){
				try {
					note_bs=new NoteBloodGlucose(getActivity(),Double.parseDouble(tv_bs.getText().toString().trim()));
				} catch (Exception e) {
					note_bs=new NoteBloodGlucose(getActivity());
				}
			}else{
				note_bs=new NoteBloodGlucose(getActivity());
			}
			note_bs.setDataCompleteListener(new NoteBloodGlucose.DataCompleteListener() {
				@Override
				public void setComplete() {
					tv_bs.setText(note_bs.getBsValue()+"");
				}
			});
			note_bs.show();
			break;
		case R.id.tv_connect:
			//连接蓝牙血糖仪
			if(bsbleUtil==null){
				// The saved meter address is read only when the helper is first created; if none
				// was saved, null is passed on.
				String address = HApplication.getSharedPreferences().getString("bsDevice", null);
				bsbleUtil = new BSBLEUtil(address,getActivity());
				// Meter readings go straight into the glucose field as text and are submitted as
				// they are.
				bsbleUtil.setOnBSDataListener(new BSBLEUtil.OnBSDataListener() {
					@Override
					public void onBSData(String value) {
						tv_bs.setText(value);
					}
				});
			}
			// Called on every tap, so a later tap connects again with the same helper.
			bsbleUtil.connect();
			break;
		}
	}

	private void submitData() {
		// With no plan loaded, the tap does nothing and shows no message.
		if (programmemember != null) {
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("programmeid", programmemember.getProgramme().getId()));
			list.add(new BasicNameValuePair("programmeexecuteid", programmemember.getProgrammestage().getProgrammeexecute().getId()));
			list.add(new BasicNameValuePair("programmestageid", programmemember.getProgrammestage().getId()));
			// The first step sends only the weight, under service code 0402; recardTaskHandler
			// sends the glucose once this succeeds.
			list.add(new BasicNameValuePair("servicecls", "0402"));
			list.add(new BasicNameValuePair("value1", tv_weight.getText().toString().trim()));
			list.add(new BasicNameValuePair("typecls", "2"));
			HttpRequestTask requestTask = new HttpRequestTask(recardTaskHandler);
			requestTask.setObjClass(JsonResultProgrammememberList.class);
			requestTask.execute(new TaskParameters("health/doG020201i", list));
		}
	}

	private HttpTaskHandler recardTaskHandler = new HttpTaskHandler(){

		@Override
		public void onPreExecute() {
			// The loading dialog shown here is closed only on failure; on success it stays up
			// through the glucose request, whose handler closes it.
			Tools.showLoading(getActivity());
		}

		@Override
		public void onProgressUpdate(Integer... values) {

		}

		@Override
		public void onPostExecute(JsonResult result) {
			if(result.isSucess()){
				// The member's weight is updated as soon as the server accepts it, even if the
				// glucose request later fails.
				HApplication.member.setWeight(Double.parseDouble(tv_weight.getText().toString()));
				// BMI is weight over height in metres squared, e.g. 70 kg at 175 cm gives 70 /
				// 3.0625 = 22.857, formatted as "22.86". A height of 0 makes it infinite, and the
				// stored BMI is left unchanged.
				double bmi = Double.parseDouble(tv_weight.getText().toString())
						/ (HApplication.member.getHeight() / 100.0
								* (HApplication.member.getHeight() / 100.0));
				if (!Double.isInfinite(bmi) && !Double.isNaN(bmi)) {
					// US symbols keep the decimal separator a dot, so new Double can parse the
					// formatted text whatever the device locale.
					String sbmi = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US)).format(bmi);
					Double d = new Double(sbmi);
					HApplication.member.setBmi(d);//计算BMI
				}

				// Before-meal readings are stored here already; after-meal readings are stored
				// only after the second request succeeds.
				if (!valueType1.equals("2"))
				HApplication.member.setGlucose(Double.parseDouble(tv_bs.getText().toString().trim()));
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				list.add(new BasicNameValuePair("programmeid", programmemember.getId()));
				list.add(new BasicNameValuePair("programmeexecuteid", programmemember.getProgrammestage().getProgrammeexecute().getId()));
				list.add(new BasicNameValuePair("programmestageid", programmemember.getProgrammestage().getId()));
				list.add(new BasicNameValuePair("servicecls", "0202"));
				// The reading is sent with the type in valueType1, so the wheel position at submit
				// time decides the type.
				list.add(new BasicNameValuePair("value2",tv_bs.getText().toString().trim()));
				list.add(new BasicNameValuePair("typecls","2"));
				list.add(new BasicNameValuePair("valueType1",valueType1));//1空腹，2非空腹
				Log.e("tag2", "血糖提交时,类型值="+valueType1);
				Log.e("tag2", "血糖提交时,value2="+tv_bs.getText().toString().trim());
				Log.e("tag2", "血糖提交时,programmeid="+programmemember.getId());
				Log.e("tag2", "血糖提交时,programmeexecuteid="+programmemember.getProgrammestage().getProgrammeexecute().getId());
				Log.e("tag2", "血糖提交时,programmestageid="+programmemember.getProgrammestage().getId());
				HttpRequestTask requestTask = new HttpRequestTask(committTaskHandler);
				requestTask.setObjClass(JsonResultProgrammememberList.class);
				requestTask.execute(new TaskParameters("health/doG020201i",list));
			}else{
				Tools.disShowDialog();
				MsgUtil.ToastError();
			}
		}
	};
	private HttpTaskHandler committTaskHandler = new HttpTaskHandler(){

		@Override
		public void onPreExecute() {
			Tools.showLoading(getActivity());
		}

		@Override
		public void onProgressUpdate(Integer... values) {

		}

		@Override
		public void onPostExecute(JsonResult result) {
			// On success the type is saved, so the next initView opens on the same wheel item and
			// shows the matching stored value.
			if(result.isSucess()){
				MsgUtil.ToastShort("已提交");
				Tools.disShowDialog();
				if (valueType1.equals("2")) {
					PrefUtils.setString(getActivity(), "valueType1", "2");
					HApplication.member.setGlucosefull(Double.parseDouble(tv_bs.getText().toString()));
				}else{
					PrefUtils.setString(getActivity(), "valueType1","1");
					HApplication.member.setGlucose(Double.parseDouble(tv_bs.getText().toString()));
				}

				// Shares the plan with HealthFragment; the stage details are copied to BasicUtil
				// and the health screen is refreshed only when validcls is "1". The cast that
				// follows requires the host activity to be HealthMeasureActivity.
				HealthFragment.programmemember =programmemember;
					if("1".equals(programmemember.getValidcls())){
						BasicUtil.programmestageId=programmemember.getProgrammestage().getId();
						BasicUtil.programmestageName=programmemember.getProgrammestage().getName();
						BasicUtil.programmestageExecuteDaynumber=programmemember.getProgrammestage().getProgrammeexecute().getDaynumber();
						HealthFragment.setData();
					}
					((HealthMeasureActivity)getActivity()).updataWeigthInfo(tv_weight.getText().toString());
				// Opens the report for the glucose type after the values are stored.
				Intent intent=new Intent(getActivity(),ReportActivity.class);
				intent.putExtra("type", "血糖");
				startActivity(intent);
			}else{
				Tools.disShowDialog();
				MsgUtil.ToastShort(result.getMessage());
			}
		}
	};
	
	
	/**
	 * 获取计划
	 * @param servicecls
	 */
	private void getPlan(String servicecls){
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("servicecls", servicecls));
		HttpRequestTask requestTask = new HttpRequestTask(generatePlanHandler);
		requestTask.setObjClass(JsonResultProgrammememberList.class);
		requestTask.execute(new TaskParameters("health/doG020101o",list));
	}
	private HttpTaskHandler generatePlanHandler = new HttpTaskHandler(){

		@Override
		public void onPreExecute() {

		}

		@Override
		public void onProgressUpdate(Integer... values) {

		}

		@Override
		public void onPostExecute(JsonResult result) {
			if(result.isSucess()){
				// Only the first plan in the list is used; an empty or null list clears any plan
				// loaded earlier.
				if(((JsonResultProgrammememberList)result).getData()!=null&&((JsonResultProgrammememberList)result).getData().size()>0){
					programmemember = ((JsonResultProgrammememberList)result).getData().get(0);
				}else
					programmemember = null;
				// The view is marked loaded before the product lookup, so a later product failure
				// switches it back to the error state through getActiveHandler.
				loadView.loadComplete();
				// Without a plan the product lookup is skipped and mData stays null.
				if(programmemember!=null)
				getData();
			}else{
				loadView.errorNet();
			}
		}
	};
	
	private HttpTaskHandler getBuyTaskHandler = new HttpTaskHandler() {
		
		@Override
		public void onProgressUpdate(Integer... values) {
		}
		
		@Override
		public void onPreExecute() {	
		}
		
		@Override
		public void onPostExecute(JsonResult result) {
			if (result.isSucess()) {
				// The product id in this answer feeds the details request.
				String id = ((JsonBuyResult) result).getData().getP_id();
				getActiveData(id);
			}else{
				MsgUtil.ToastShort(result.getMessage());
			}
		}
	};
	/**
	 * First product request: asks for the product id stored under the glucose meter key;
	 * getBuyTaskHandler continues with getActiveData.
	 */
	public void getData(){
		List<NameValuePair> list=new ArrayList<>();
		list.add(new BasicNameValuePair("key","p_glucosemeter_id"));
		HttpRequestTask getBuyTask = new HttpRequestTask(getBuyTaskHandler);
		getBuyTask.setObjClass(JsonBuyResult.class);
		getBuyTask.execute(new TaskParameters("/productDetail",list));
	}
	
	private HttpTaskHandler getActiveHandler = new HttpTaskHandler() {
		
		@Override
		public void onProgressUpdate(Integer... values) {
		}
		
		@Override
		public void onPreExecute() {	
		}
		
		@Override
		public void onPostExecute(JsonResult result) {
			if (result.isSucess()) {
				// Copies the details field by field into the goods object that the buy button
				// passes to ShoppingDetailsActivity.
				loadView.loadComplete();
				JsonGoodsDetailsData jsonGoodsDetailsData = ((JsonGoodsDetailsResult) result).getData();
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
			}else{
				MsgUtil.ToastShort(result.getMessage());	
				loadView.errorNet();
			}
		}
	};
	
	/**
	 * Fetches the full product details for the given id; getActiveHandler keeps the result in
	 * mData.
	 */
	public void getActiveData(String id){
		List<NameValuePair> list=new ArrayList<>();
		list.add(new BasicNameValuePair("id",id));   
		HttpRequestTask getActiveTask = new HttpRequestTask(getActiveHandler);
		getActiveTask.setObjClass(JsonGoodsDetailsResult.class);
		getActiveTask.execute(new TaskParameters("/shopping/productDetail",list));
	}
	
	/**
	 * Wheel adapter that shows its list's strings through the tempValue view of item_wheel; both
	 * the item count and the item text come from the list.
	 */
	private class MyWheelViewAdapter extends AbstractWheelTextAdapter {
		
		ArrayList<String> list = new ArrayList<String>();
		protected MyWheelViewAdapter(Context context,ArrayList<String> list,int currentItem,int maxsize,int minsize) {
			super(context, R.layout.item_wheel, 0,currentItem,maxsize,minsize);			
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
			// An index outside the list throws here.
			return "" + list.get(index);
		}		
	}
	/**
	 * Sets size 16 on every text view whose text equals the given item and 12 on the rest;
	 * matching is by text, so two equal items would both be enlarged.
	 */
	public void setTextviewSize(String curriteItemText,MyWheelViewAdapter adapter) {
		ArrayList<View> arrayList = adapter.getTestViews();
		int size = arrayList.size();
		for (int i = 0; i < size; i++) {
			TextView textvew = (TextView) arrayList.get(i);
			String currentText = textvew.getText().toString();
			if (curriteItemText.equals(currentText)) {
				textvew.setTextSize(16);
			} else {
				textvew.setTextSize(12);
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes the Bluetooth link only if a connect tap created the helper.
		if(bsbleUtil!=null)
		bsbleUtil.disConnect();
	}
}
