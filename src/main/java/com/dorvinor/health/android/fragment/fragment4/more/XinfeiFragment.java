/*
 * Shows the user's cardio-fitness grade and a paged list of recommended recipes, and opens the
 * cardio test screen. onResume reports the page to two analytics SDKs and calls initData, which
 * fetches the grade; exerciseTaskHandler writes the category "1" grade into tv_result. initView
 * wires the views and starts two requests. mHandler stores the test list and description, and
 * onClick forwards them to CountTimeExamnationActivity. getFood and foodHandler share
 * currentFoodPage and mData_food, so the page number read when a response arrives decides whether
 * rows are replaced, appended or the page is stepped back.
 */
package com.dorvinor.health.android.fragment.fragment4.more;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvinor.health.android.activity.CountTimeExamnationActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.adapter.FoodAdapter;
import com.dorvinor.health.android.entity.baseLibrary.Food;
import com.dorvinor.health.android.entity.prescription.ExamnationListEntity;
import com.dorvinor.health.android.entity.prescription.ResultListEntity;
import com.dorvinor.health.android.fragment.BaseFragment;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.task.result.JsonResultExecriseResult;
import com.dorvinor.health.android.task.result.JsonResultSuggestObjectFood;
import com.dorvinor.health.android.task.result.JsonResultTrainResult;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.view.SuperRefreshLayout;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 心肺适能
 */
public class XinfeiFragment extends BaseFragment implements 
			SuperRefreshLayout.OnSuperRefreshListener,SuperRefreshLayout.OnLoadListener,View.OnClickListener{

	private SuperRefreshLayout mSuperRefreshLayout;
	/**
	 * FoodAdapter is built over this very list and foodHandler changes it in place, so assigning a
	 * new list here would detach the adapter from the data.
	 */
	private List<Food> mData_food = new ArrayList<Food>();
	private FoodAdapter foodAdapter;
	/**
	 * The 1-based recipe page sent with each request: onRefresh resets it to 1, onLoad raises it
	 * before requesting, and foodHandler lowers it again when a later page fails.
	 */
	private int currentFoodPage = 1;
	private SuperRefreshLayout.SuperAdapter mAdapter;
	
	private TextView tv_tuijian,tv_name;//一个文字
	private TextView tv_result;//结果
	private RelativeLayout rl_test;//长时间适能测试
	
	/**
	 * The last total the server reported; it is passed to notifyUpdate even after a failed
	 * request, so the layout keeps the previous total.
	 */
	private int foodTotal;
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Each start call here is matched in onPause by an end call with the same page name, so
		// the two SDKs can time the visit.
		MobclickAgent.onPageStart("XinfeiFragment"); //统计页面
		MobclickAgent.onResume(getContext());          //统计时长
		TCAgent.onPageStart(getContext(), "XinfeiFragment");
		// Because the grade is fetched on every resume, it is re-read each time the fragment comes
		// back into view, for example after the test screen closes.
		initData();
	}
	
	 @Override
     public void onPause() {
         super.onPause();
         MobclickAgent.onPageEnd("XinfeiFragment"); 
         MobclickAgent.onPause(getContext());
         TCAgent.onPageEnd(getContext(), "XinfeiFragment");
     }
	 
	@Override
	public View onCreateView_(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initView looks up rl_test, tv_result, tv_name, tv_tuijian and mSuperRefreshLayout in
		// this layout, so the layout must contain all of those ids.
		return inflater.inflate(R.layout.fragment_balance, container, false);
	}

	@Override
	public void initView() {
		rl_test = (RelativeLayout) findViewById(R.id.rl_test);
		rl_test.setOnClickListener(this);
		
		tv_result = (TextView)findViewById(R.id.tv_result);
		
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_name.setText("心肺适能测试");
		tv_tuijian = (TextView) findViewById(R.id.tv_tuijian);
		tv_tuijian.setText("推荐食谱");
		
		mSuperRefreshLayout = ((SuperRefreshLayout) findViewById(R.id.mSuperRefreshLayout));
		mSuperRefreshLayout.setOnSuperRefreshListener(this);
		mSuperRefreshLayout.setOnLoadListener(this);
		
		foodAdapter = new FoodAdapter(mData_food, getActivity());
		// setDataAdapter wraps foodAdapter and returns the SuperAdapter whose notifyUpdate
		// foodHandler calls after each recipe response.
		mAdapter = mSuperRefreshLayout.setDataAdapter(foodAdapter);
		
		// The training material and the first recipe page are requested once, when the views are
		// ready; the grade is requested separately, from onResume and delayLoad.
		getMatter();
		getFood();
	}
	/**
	 * testList and describe stay null until mHandler stores a response, so a tap on rl_test before
	 * then passes null extras.
	 */
	private List<ExamnationListEntity> testList;
	private String describe;
	/**
	 * 获取数据
	 */
	private void initData(){
		// No query parameters are added to this request.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		HttpRequestTask conversationTask = new HttpRequestTask(exerciseTaskHandler);
		conversationTask.setObjClass(JsonResultExecriseResult.class);
		conversationTask.execute(new TaskParameters("/baseLibrary/getPersonTestScore",params));
	}
	/**
	 * 心肺适能测试
	 */
	private HttpTaskHandler exerciseTaskHandler = new HttpTaskHandler() {
		@Override
		public void onPreExecute() {
		}

		@Override
		public void onProgressUpdate(Integer... values) {
		}

		@Override
		public void onPostExecute(JsonResult result) {
			// Only an error value of "1" counts as failure; a null or any other error value falls
			// through to the cast and the parsing below.
			if (result.getError() != null && result.getError().equals("1")) { //1出错
				MsgUtil.ToastInternetError();
			} else{
				JsonResultExecriseResult results=(JsonResultExecriseResult) result;
				   
				List<ResultListEntity> lists=results.getResultList();
				 // Only entries whose category is "1" change the screen, and if several are
				 // present, the last one's text stays in tv_result.
				 for (ResultListEntity entity : lists) {
					 switch (entity.getCategory()) {
					case "1"://心肺适能
						if(!TextUtils.isEmpty(entity.getResult())){
							String testResult=entity.getResult();
							 // Codes "1" to "5" map to labels ranging from poor to excellent; any
							 // other non-empty code is shown as it is, so "7" displays "7".
							 switch (entity.getResult()) {
								case "1":
									testResult="差";
									break;
								case "2":
									testResult="较差";
									break;
								case "3":
									testResult="一般";
									break;
								case "4":
									testResult="良好";
									break;
								case "5":
									testResult="优秀";
									break;
								default:
									break;
								}
							 tv_result.setText(testResult);
						}else{
							// A null or empty result shows the not-yet-assessed label instead of a
							// grade.
							tv_result.setText("未评估");
						}
						break;
					default:
						break;
					}
				 }
			}
		}
	};
	 /**
		 * 获取训练
		 */
		private void getMatter() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("category", "1"));
			HttpRequestTask conversationTask = new HttpRequestTask(mHandler);
			conversationTask.setObjClass(JsonResultTrainResult.class);
			conversationTask.execute(new TaskParameters("/baseLibrary/getFiveMatter",params));
		}  
	 private HttpTaskHandler mHandler=new HttpTaskHandler() {
		@Override
		public void onPreExecute() {
		}
		@Override
		public void onProgressUpdate(Integer... values) {
		}
		@Override
		public void onPostExecute(JsonResult result) {
			// For this message code, the server's message is shown as a toast and the stored test
			// list and description are left unchanged.
			if("E90009".equals(result.getMessageCode())){
				MsgUtil.ToastShort(result.getMessage());
			}else{
				JsonResultTrainResult trainResult=(JsonResultTrainResult) result;
				// Logs the description, the picture and the number of tests, using 0 when the list
				// is null, joined by semicolons.
				MsgUtil.LogTag(trainResult.getDescribe()+";"+trainResult.getPicture()+";"+(trainResult.getTestList()==null?0:trainResult.getTestList().size()));
				if(trainResult!=null){
					describe=trainResult.getDescribe();
					testList=trainResult.getTestList();
				}
			}
		}
	}; 
	/**
	 * 获取推荐食谱
	 */
	private void getFood(){
	     List<NameValuePair> params = new ArrayList<NameValuePair>();
	     // The request sends an empty name, fixed food1 and type values, the current page and 20
	     // rows per page.
	     params.add(new BasicNameValuePair("name", ""));
	     params.add(new BasicNameValuePair("food1", "02"));
	     params.add(new BasicNameValuePair("type", "24"));
	     params.add(new BasicNameValuePair("page", currentFoodPage+""));
	     params.add(new BasicNameValuePair("rows", "20"));
	     HttpRequestTask conversationTask = new HttpRequestTask(foodHandler);
	     conversationTask.setObjClass(JsonResultSuggestObjectFood.class);
	     conversationTask.execute(new TaskParameters("/G020601o",params));
	}
	private HttpTaskHandler foodHandler=new HttpTaskHandler() {
				
				@Override
				public void onProgressUpdate(Integer... values) {
				}
				
				@Override
				public void onPreExecute() {
				}
				
				@Override
				public void onPostExecute(JsonResult result) {
					if (result.isSucess()) {
						JsonResultSuggestObjectFood foodList=(JsonResultSuggestObjectFood) result;
						foodTotal = foodList.getTotal();
						if(foodList.getData()!=null){
							// On page 1, the old rows are cleared only when data is non-null, so a
							// page-1 response with null data leaves the previous rows in place.
							if (currentFoodPage == 1) {
								mData_food.clear();
							}
							mData_food.addAll(foodList.getData());
						}
					} else if (currentFoodPage > 1) {
						currentFoodPage--;
					}
					// The adapter is notified on success and on failure alike.
					mAdapter.notifyUpdate(foodTotal);
					
				}
			};
	@Override
	public void delayLoad() {
		// Runs the same grade fetch that onResume runs.
		initData();
	}

	@Override
	public void onRefresh() {
		// Starting again from page 1 makes foodHandler replace the rows; the training material is
		// fetched again as well.
		currentFoodPage = 1;
		getMatter();
		getFood();
		
	}

	@Override
	public void onReload() {
		onRefresh();
		
	}

	@Override
	public void onLoad() {
		// Each load-more also fetches the training material again, along with the next recipe
		// page.
		currentFoodPage++;
		getMatter();
		getFood();
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_test://长时间适能测试
			Intent intent=new Intent(getActivity(),CountTimeExamnationActivity.class);
			intent.putExtra("title", "心肺适能");
			// The stored list is cast to Serializable so that it can be put in the intent; title,
			// test and text are the extra keys it travels under.
			intent.putExtra("test", (Serializable)testList);
			intent.putExtra("text", describe);
			startActivity(intent);
			break;
		default:
			break;
		}
		
	}
}
