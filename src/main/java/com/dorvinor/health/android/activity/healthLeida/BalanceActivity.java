/*
 * Shows the training page for one fitness category. It reads a title and category from the
 * launching intent, asks the server for that category's training data, and fills a refreshable
 * list that has a header image. onCreate calls getIntentData, initView and getData in that order:
 * getData needs category, and the response handler needs the adapter and views that initView
 * builds. The handler stores the response in results and appends three cover URLs to imgsData, the
 * list passed to BalanceAdapter. It then refreshes the header and the list. Pull-to-refresh
 * empties imgsData and requests again.
 */
package com.dorvinor.health.android.activity.healthLeida;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.CountTimeExamnationActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.adapter.healthLeida.BalanceAdapter;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.task.result.JsonResultTrainResult;
import com.dorvinor.health.android.utils.ImageLoader;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.view.SuperRefreshLayout;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

//平衡

public class BalanceActivity extends BaseActivity implements SuperRefreshLayout.OnLoadListener, SuperRefreshLayout.OnSuperRefreshListener {
	private LinearLayout layout_back;
	private SuperRefreshLayout mSuperRefreshLayout;
	private BalanceAdapter balanceAdapter;
	private TextView tv_title,tv_to_test;
	private View headerView;
	private ImageView iv_title;
	private SuperRefreshLayout.SuperAdapter mAdapter;
/**
 * Null until the first successful response; the test button's click handler checks it so it never
 * reads an empty result.
 */
private JsonResultTrainResult results;
private String title;
/**
 * Server category id sent as the "category" parameter; HealthLeidaActivity launches this screen
 * with 5, 2 or 3.
 */
private int category;
	/**
	 * Filled by each response in a fixed order: primary, middle, high cover picture. onRefresh
	 * empties it first, so one load leaves exactly three entries.
	 */
	private List<String> imgsData = new ArrayList<String>();
	/**
	 * Runs when the request for getFiveMatter completes; only an error value of "1" counts as
	 * failure, so a null or any other error value takes the success branch.
	 */
	private HttpTaskHandler trainTaskHandler=new HttpTaskHandler() {
		
		@Override
		public void onPreExecute() {
			
		}
		
		@Override
		public void onProgressUpdate(Integer... progress) {
			
		}
		
		@Override
		public void onPostExecute(JsonResult result) {
			// "1".equals(...) instead of result.getError().equals("1") keeps a null error from
			// throwing.
			if("1".equals(result.getError())){
				MsgUtil.ToastShort("获取数据失败");
			}else{
				results=(JsonResultTrainResult) result;
				imgsData.add(results.getPrimaryCoverPic());
				imgsData.add(results.getMiddleCoverPic());
				imgsData.add(results.getHighCoverPic());
				// The header and list are refreshed before the strong list is handed over, so
				// setViews reads the results just stored.
				setViews();
				balanceAdapter.setStrongList(results.getStrongList());
			}
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("BalanceActivity");
		MobclickAgent.onResume(this);
		TCAgent.onPageStart(this, "BalanceActivity");
	}

	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("BalanceActivity");
		MobclickAgent.onPause(this);
		TCAgent.onPageEnd(this, "BalanceActivity");
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_balance);
		getIntentData();
		initView();
		getData();
	}

	private void getIntentData() {
		title=getIntent().getStringExtra("title");
		// With no "category" extra the request asks for category 5.
		category=getIntent().getIntExtra("category", 5);
	}

	private void initView() {
		layout_back = (LinearLayout) findViewById(R.id.layout_back);
		mSuperRefreshLayout = (SuperRefreshLayout) findViewById(R.id.mSuperRefreshLayout);
		tv_title = (TextView) this.findViewById(R.id.tv_title);
		mSuperRefreshLayout.setOnLoadListener(this);
		mSuperRefreshLayout.setOnSuperRefreshListener(this);
		// The adapter is built on the still-empty imgsData, so the list starts with no cover rows
		// until the first response fills it.
		balanceAdapter = new BalanceAdapter(imgsData, this);
		mAdapter = mSuperRefreshLayout.setDataAdapter(balanceAdapter);
		headerView = View.inflate(this, R.layout.head_view_balance, null);
		tv_to_test = (TextView) headerView.findViewById(R.id.tv_to_test);
		tv_to_test.setOnClickListener(this);
		iv_title = (ImageView) headerView.findViewById(R.id.iv_title);
		mSuperRefreshLayout.addHeaderView(headerView);
		tv_title.setText(title+"训练");
		tv_to_test.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (results == null) {
					return;
				}
				// Starts the timed test with the title, the test list and the description text
				// from the last response.
				Intent intent=new Intent(BalanceActivity.this, CountTimeExamnationActivity.class);
				intent.putExtra("title", title);
				// The cast selects the putExtra(String, Serializable) overload; the list object
				// must really be serializable at runtime or the intent cannot carry it.
				intent.putExtra("test", (Serializable)results.getTestList());
				intent.putExtra("text", results.getDescribe());
				startActivity(intent);
			}
		});
		layout_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onLoad() {

	}

	@Override
	public void onRefresh() {
		// Empties the list in place rather than replacing it, so the reference held by the adapter
		// stays the same one the handler appends to.
		imgsData.removeAll(imgsData);
		getData();

	}

	@Override
	public void onReload() {

	}
/**
 * Sends the category as a string, e.g. 5 becomes "5"; the response is parsed into
 * JsonResultTrainResult and delivered to trainTaskHandler.onPostExecute.
 */
private void getData(){
	List<NameValuePair> params = new ArrayList<NameValuePair>();
	params.add(new BasicNameValuePair("category", category+""));
	
	HttpRequestTask conversationTask = new HttpRequestTask(trainTaskHandler);
	conversationTask.setObjClass(JsonResultTrainResult.class);
	conversationTask.execute(new TaskParameters(
			"/baseLibrary/getFiveMatter", params));

}
private void setViews(){
	tv_title.setText(title+"训练");
	// Loads the header picture at screen width and a height of 400 into iv_title, with a
	// placeholder while loading and another image on failure.
	ImageLoader.display(HApplication.BASE_PICTURE_URL + results.getPicture(), iv_title, R.mipmap.default_image2, R.mipmap.failed_image2,
			HApplication.getWidth(), 400);
	mAdapter.notifyUpdate(3);
}
}
