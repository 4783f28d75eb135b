/*
 * Shows a pager of prescription pages whose tab titles come from the server. onCreate binds the
 * views and then getTitleData starts an asynchronous request. When queryHandler gets a successful,
 * non-empty result, it appends each item's content to titleList and calls initData, which builds
 * one fragment per title in the same order and attaches the adapter and tabs. titleList and
 * fragmentList are shared by reference with MyAdapter, so their indices must stay aligned. A
 * failed request shows the load view's network error, and an empty one reveals the no-data layout.
 */
package com.dorvinor.health.android.activity.activity4;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.activity5.HealthMeasureActivity;
import com.dorvinor.health.android.entity.bean.FoodRecipeResult;
import com.dorvinor.health.android.fragment.fragment4.more.BalanceFragment;
import com.dorvinor.health.android.fragment.fragment4.more.JirouFragment;
import com.dorvinor.health.android.fragment.fragment4.more.RourenFragment;
import com.dorvinor.health.android.fragment.fragment4.more.XinfeiFragment;
import com.dorvinor.health.android.fragment.fragment5.ReportFragment;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.view.LoadView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MoreActivity extends BaseActivity{
	
	private ImageView iv_back;// 返回
	// TABLAYOUT
	private TabLayout tabLayout;
	private ViewPager viewPager;
	// ViewPager数据源集合
	private List<Fragment>fragmentList;
	// Tab标题集合
	private List<String>titleList;
	// Adapter
	private MyAdapter myAdapter;
	// 子布局无网/无数据提示用户重新加载内容
	private LoadView mLoadView;

	/**
	 * Set only on a successful response; its items supply the tab titles.
	 */
	private FoodRecipeResult foodRecipeResult;
	public int currentTitleIndex = 0;
    /**
     * Comes from the launching intent's "title" extra; initData opens the pager on the page with
     * this title when it is non-empty.
     */
    public String currentTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		currentTitle = getIntent().getStringExtra("title");
		initView();
		
		// The lists are created before getTitleData starts the request, so the handler has lists
		// to append to when the result arrives.
		titleList = new ArrayList<>();
		fragmentList = new ArrayList<>();
		
		//获得数据
		getTitleData();
		
	}
	
	//初始化适配器和数据
	private void initData(){
		
		// Runs only after the titles have arrived; the fragment at index i is built from title i,
		// which lets MyAdapter pair getItem and getPageTitle by position.
		for (int i = 0; i < titleList.size(); i++) {
			
			String title = titleList.get(i);
			
			//存入fragment集合
			//根据标题创建对应的fragment
			switch (title) {
			case "平衡性处方":
				fragmentList.add(new BalanceFragment());
				break;
			case "心肺适能处方":
				fragmentList.add(new XinfeiFragment());
				break;
			case "肌肉适能处方":
				fragmentList.add(new JirouFragment());
				break;
			case "柔韧性处方":
				fragmentList.add(new RourenFragment());
				break;

			default:
				// Any title outside the four cases gets a ReportFragment that receives the title
				// itself in its arguments, under the key shown.
				Fragment myFragment = new ReportFragment();
				Bundle bundle = new Bundle();
				bundle.putString("键", title);
				myFragment.setArguments(bundle);
				fragmentList.add(myFragment);
				break;
			}
			
		}
		
		// 初始化适配器
		myAdapter = new MyAdapter(getSupportFragmentManager(), titleList, fragmentList);
		// With the adapter already set, setupWithViewPager builds one tab per page from
		// getPageTitle.
		viewPager.setAdapter(myAdapter);
		tabLayout.setupWithViewPager(viewPager);
		// The start page moves only when a title was passed in, and it moves without a smooth
		// scroll; otherwise the pager stays on page 0.
		if(!TextUtils.isEmpty(currentTitle))
		viewPager.setCurrentItem(titleList.indexOf(currentTitle),false);
	}

	private void initView() {
		// TABLAYOUT
		tabLayout = (TabLayout) findViewById(R.id.tabLayout);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		mLoadView = (LoadView) findViewById(R.id.mLoadView);
		// Both clickable views are routed to this activity's onClick.
		iv_back.setOnClickListener(this);
		findViewById(R.id.tv_to_measure).setOnClickListener(this);
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_to_measure:
			// The measuring screen replaces this one: finish removes it, so going back does not
			// return here.
			startActivity(new Intent(this,HealthMeasureActivity.class));
			finish();
            break;
		}
	}
	
	// ViewPager适配器
	public class MyAdapter extends FragmentPagerAdapter {
		private List<String>titleList;
		private List<Fragment>fragmentList;
		
		/**
		 * The adapter keeps the caller's list references, so it sees exactly what the activity
		 * filled in.
		 */
		public MyAdapter(FragmentManager fm,List<String>titleList,List<Fragment>fragmentList) {
			super(fm);
			this.titleList = titleList;
			this.fragmentList = fragmentList;
		}
		
		@Override
		public Fragment getItem(int position) {
			return fragmentList.get(position);
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}
		
		@Override  
        public CharSequence getPageTitle(int position) { 
            return titleList.get(position);
        }  
	}
	
	// 获得动态数据
	private void getTitleData() {

		// 请求的参数
		List<NameValuePair> queryList = new ArrayList<NameValuePair>();
		queryList.add(new BasicNameValuePair("type", "2"));

		// 开启后台任务
		HttpRequestTask conversationTask = new HttpRequestTask(queryHandler);
		// The task is told which class to build from the response, and onPostExecute casts to that
		// class.
		conversationTask.setObjClass(FoodRecipeResult.class);
		// execute runs in the background and reports through queryHandler.onPostExecute, so no
		// code after this call can rely on the titles.
		conversationTask.execute(new TaskParameters("/member/getRecipeCodes", queryList));
	}
	
	
	private HttpTaskHandler queryHandler= new HttpTaskHandler(){

		@Override
		public void onPreExecute() {
		}

		@Override
		public void onProgressUpdate(Integer... values) {
			
		}

		@Override
		public void onPostExecute(JsonResult result) {
			// Success clears the loading view before the data is checked, so an empty result ends
			// on the no-data layout rather than the loader.
			if(result.isSucess()){
				mLoadView.loadComplete();
				foodRecipeResult = (FoodRecipeResult) result;
				if(foodRecipeResult.getData() != null && foodRecipeResult.getData().size()>0){
					for(FoodRecipeResult.Data item : foodRecipeResult.getData()){
						// Titles keep server order and duplicates are kept; with two equal titles,
						// indexOf in initData selects the first.
						titleList.add(item.getContent());
					}
					// 初始化数据
					initData();
				}else{
					findViewById(R.id.ll_nodata).setVisibility(View.VISIBLE);
				}
			}else{
				// Every unsuccessful result, whatever its cause, is shown as a network error by
				// the load view.
				mLoadView.errorNet();
			}
		}
	
	};
}
