/*
 * Runs a paged food search by name and shows the results in a SuperRefreshLayout list. The search
 * button, pull-to-refresh and reload all reset the page to 1. Load-more asks for the next page.
 * Every request goes through search(), which sends the trimmed query asynchronously to
 * foodHandler. The handler replaces or extends the shared mData list, undoes a failed page step,
 * and then refreshes the list with the reported total.
 */
package com.dorvinor.health.android.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvinor.health.android.R;
import com.dorvinor.health.android.adapter.FoodAdapter;
import com.dorvinor.health.android.entity.baseLibrary.Food;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.task.result.JsonResultSuggestObjectFood;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.view.SuperRefreshLayout;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SearchActivity extends BaseActivity implements SuperRefreshLayout.OnSuperRefreshListener, SuperRefreshLayout.OnLoadListener{
	
	private EditText et_search;
	private TextView btn_search;
	private SuperRefreshLayout mSuperRefreshLayout;
	private SuperRefreshLayout.SuperAdapter mAdapter;
	private FoodAdapter foodAdapter;
	/**
	 * The same list instance is given to FoodAdapter, so the handler changes what is shown by
	 * mutating this list in place and then notifying through mAdapter.
	 */
	private List<Food> mData = new ArrayList<Food>();
	
	/**
	 * requestPage is the page being requested or last loaded, starting at 1 for a new search.
	 * total is 0 until the first successful response.
	 */
	private int requestPage,total;//页码
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Search"); 
		MobclickAgent.onResume(this);
		TCAgent.onPageStart(this, "Search");
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Search");
		MobclickAgent.onPause(this);
		TCAgent.onPageEnd(this, "Search");
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		setThisTitle("搜索");
		initView();
	}
	
	private void initView() {
		et_search = (EditText)findViewById(R.id.et_search);
		
		btn_search = (TextView)findViewById(R.id.btn_search);
		btn_search.setOnClickListener(this);
		
		mSuperRefreshLayout = (SuperRefreshLayout)findViewById(R.id.mSuperRefreshLayout);
		mSuperRefreshLayout.setOnSuperRefreshListener(this);
		mSuperRefreshLayout.setOnLoadListener(this);
		
		foodAdapter = new FoodAdapter(mData, this);
		// Later updates go through the adapter returned here, not foodAdapter directly, so it must
		// be set before any result arrives.
		mAdapter = mSuperRefreshLayout.setDataAdapter(foodAdapter);
		mAdapter.notifyUpdate(total);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// 隐藏软键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);   
		imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
		
		MsgUtil.LogTag("===================");
		switch (v.getId()) {
		case R.id.btn_search:
			// A button search always restarts at page 1, so the handler clears earlier results
			// instead of appending to them.
			requestPage = 1;
			search();
			break;
		}
	}
	
	@Override
	public void onRefresh() {
		requestPage = 1;
		search();
	}
	
	@Override
	public void onReload() {
		onRefresh();
	}
	
	@Override
	public void onLoad() {
		// Advances before searching, e.g. after page 2 this requests page 3, and the handler
		// appends it.
		requestPage++;
		search();
	}
	
	private void search(){
		// With an empty or all-blank query, no request is sent, the handler never runs and the
		// list is left as it was.
		if(!TextUtils.isEmpty(et_search.getText().toString().trim())){
			List<NameValuePair> foodList = new ArrayList<NameValuePair>();
			foodList.add(new BasicNameValuePair("page", requestPage+""));
			foodList.add(new BasicNameValuePair("rows", "20"));
			foodList.add(new BasicNameValuePair("name", et_search.getText().toString().trim()));
			HttpRequestTask conversationTask = new HttpRequestTask(foodHandler);
			conversationTask.setObjClass(JsonResultSuggestObjectFood.class);
			// Runs asynchronously; foodHandler receives the response parsed as
			// JsonResultSuggestObjectFood.
			conversationTask.execute(new TaskParameters("/G020601o",foodList));
		}
	}
	
	private HttpTaskHandler foodHandler = new HttpTaskHandler() {
		
		@Override
		public void onPreExecute() {
			
		}
		
		@Override
		public void onProgressUpdate(Integer... values) {
			
		}
		
		@Override
		public void onPostExecute(JsonResult result) {
			if (result.isSucess()) {
				JsonResultSuggestObjectFood foodList = (JsonResultSuggestObjectFood)result;
				// Taken from every successful response, even one whose data list is null.
				total = foodList.getTotal();
				if (foodList.getData() != null) {
					// Page 1 replaces the previous results; later pages are appended after them.
					if (requestPage == 1) {
						mData.clear();
					}
					mData.addAll(foodList.getData());
				}
			} else if (requestPage > 1) {
				// Steps back so the next load retries the same page, e.g. a failed page 3 resets
				// requestPage to 2, and the next onLoad asks for 3 again.
				requestPage--;
			}
			mAdapter.notifyUpdate(total);
		}
	};
}
