/*
 * Shows the user's enrolled activities and signs in or out of one at the current location. The
 * list is loaded into data on create, refresh and reload, and the adapter shares that list. A sign
 * tap remembers the row in signStatePosition, shows loading and starts a single location fix.
 * mListener turns the fix into an address string and calls signIn. signIn posts the address and,
 * on success, advances that row's onoffcls value and redraws the list.
 */
package com.dorvinor.health.android.activity.activity5;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClientOption;
import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.adapter.adapter5.BenefitServiceAdapter;
import com.dorvinor.health.android.entity.bean.BenefitServiceBean;
import com.dorvinor.health.android.service.LocationService;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.SimpleDividerDecoration;
import com.dorvinor.health.android.utils.Tools;
import com.dorvinor.health.android.view.SuperRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**公益服务
 * 
 */
public class BenefitServiceActivity extends BaseActivity implements SuperRefreshLayout.OnSuperRefreshListener {

	/**
	 * Shared by reference with BenefitServiceAdapter. It is refilled in place with clear/addAll
	 * and never reassigned, so the adapter keeps seeing the current list.
	 */
	private List<BenefitServiceBean.Data> data = new ArrayList<>();
	private SuperRefreshLayout mSuperRefreshLayout;
	private SuperRefreshLayout.SuperAdapter superAdapter;
	private LocationService locationService;
	/**
	 * Remembers the tapped row across the asynchronous location fix and sign request.
	 */
	private int signStatePosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_benefit_service);

		locationService = new LocationService(this);
		locationService.registerListener(mListener);
		LocationClientOption defaultLocationClientOption = locationService.getDefaultLocationClientOption();
		// A scan span of 0 asks the location client for a single fix rather than periodic updates.
		defaultLocationClientOption.setScanSpan(0);

		locationService.setLocationOption(defaultLocationClientOption);

		setThisTitle("活动记录");
		mSuperRefreshLayout = (SuperRefreshLayout) findViewById(R.id.mSuperRefreshLayout);
		mSuperRefreshLayout.setLayoutManager(new LinearLayoutManager(this));
		mSuperRefreshLayout.setOnSuperRefreshListener(this);
		mSuperRefreshLayout.mRecyclerView.addItemDecoration(new SimpleDividerDecoration(this));

		BenefitServiceAdapter benefitServiceAdapter = new BenefitServiceAdapter(data, this);
		benefitServiceAdapter.setOnSignInClickListener(new BenefitServiceAdapter.OnSignInClickListener() {
			@Override
			public void onSignInClickListener(int position) {
				signStatePosition = position;
				Tools.showLoading(BenefitServiceActivity.this);
				// 先定位，定位成功后再签到/签退
				locationService.client.restart();
				locationService.start();
			}
		});
		superAdapter = mSuperRefreshLayout.setDataAdapter(benefitServiceAdapter);
		modifyTaskenroll();
	}

	@Override
	public void onRefresh() {
		modifyTaskenroll();
	}



	@Override
	public void onReload() {
		modifyTaskenroll();
	}

	/**活动记录列表
	 *
	 */
	public void modifyTaskenroll() {

		List<NameValuePair> list = new ArrayList<NameValuePair>();
		HttpRequestTask requestTask = new HttpRequestTask(new HttpTaskHandler() {
			@Override
			public void onPreExecute() {

			}

			@Override
			public void onProgressUpdate(Integer... values) {
			}

			@Override
			public void onPostExecute(JsonResult result) {
				if (result.isSucess()) {
					BenefitServiceBean benefitServiceBean = (BenefitServiceBean) result;
					// A successful response without data reports zero items to the adapter.
					if (benefitServiceBean.getData()!=null) {
						data.clear();
						data.addAll(benefitServiceBean.getData());
						superAdapter.notifyUpdate(data.size());

					}else{
						superAdapter.notifyUpdate(0);
					}

				} else {
					MsgUtil.ToastShort(result.getMessage());
					// Failure shows the server message and puts the layout's load view into its
					// network-error state.
					mSuperRefreshLayout.mLoadView.errorNet();
				}
			}
		});
		requestTask.setObjClass(BenefitServiceBean.class);
		requestTask.execute(new TaskParameters("/Taskenroll/getEnrollTaskList", list));
	}

	private void signIn(String address){

		HttpRequestTask praiseRequestTask = new HttpRequestTask(new HttpTaskHandler() {


			@Override
			public void onPreExecute() {
				Tools.showLoading(BenefitServiceActivity.this);
			}

			@Override
			public void onProgressUpdate(Integer... values) {

			}

			@Override
			public void onPostExecute(JsonResult result) {
				Tools.disShowDialog();
				// The server message is shown for both success and failure.
				MsgUtil.ToastShort(result.getMessage());
				if (result.isSucess()) {

					// Worked trace: a row at "1" sends onposition1 and becomes "2" on success; the
					// next tap sends offposition1 and the row becomes "0". Any other value stays
					// unchanged.
					if ("1".equals(data.get(signStatePosition).getOnoffcls())) {
						data.get(signStatePosition).setOnoffcls("2");
					}else if ("2".equals(data.get(signStatePosition).getOnoffcls())){
						data.get(signStatePosition).setOnoffcls("0");
					}
					superAdapter.notifyUpdate(data.size());


				}

			}


		});

		List<NameValuePair> praiseList = new ArrayList<NameValuePair>();
		// If onoffcls is neither "1" nor "2", only taskid is sent.
		if ("1".equals(data.get(signStatePosition).getOnoffcls())) {
			praiseList.add(new BasicNameValuePair("onposition1", address));
		}else if ("2".equals(data.get(signStatePosition).getOnoffcls())){
			praiseList.add(new BasicNameValuePair("offposition1", address));
		}
		praiseList.add(new BasicNameValuePair("taskid", data.get(signStatePosition).getId()+""));
		praiseRequestTask.setObjClass(JsonResult.class);
		praiseRequestTask.execute(new TaskParameters("/Taskenroll/taskSign", praiseList));
	}
	/**
	 * 定位SDK监听函数
	 */
	private BDLocationListener mListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {
			Tools.disShowDialog();
			// Three outcomes: a server-side location error; a fix with a city, which triggers
			// signIn; and a null location.
			if (location != null && location.getLocType() == BDLocation.TypeServerError) {

				MsgUtil.ToastShort("服务端定位失败，请您检查是否禁用获取位置信息权限，尝试重新请求定位");

			} else if ((location != null) && (location.getLocType() != BDLocation.TypeServerError)) {

				// StringBuffer.append turns a null city into the text "null", so the emptiness
				// check uses getCity() directly and the buffer only feeds the log.
				StringBuffer sb = new StringBuffer(256);
				String city = sb.append(location.getCity()).toString();
				if (TextUtils.isEmpty(location.getCity())) {
					Log.e("tag", "进来了=" + city);
					MsgUtil.ToastShort("定位失败,请您检查是否禁用获取位置信息权限");
				} else {
					Log.e("tag", "定位成功 =" + city);
					// City, district, street and street number are joined with no separators.
					String address = location.getCity() + location.getDistrict() + location.getStreet() + location.getStreetNumber();
					signIn(address);
				}
			} else {
				MsgUtil.ToastShort("定位失败");
			}
		}

	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering and stopping here keeps location callbacks from reaching a destroyed
		// activity.
		locationService.unregisterListener(mListener); // 注销掉监听
		locationService.stop(); // 停止定位服务
	}
}
