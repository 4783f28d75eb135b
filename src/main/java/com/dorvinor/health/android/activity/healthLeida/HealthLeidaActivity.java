/*
 * Shows five fitness dimensions on a radar chart and in a list that gives a rating word for each,
 * both filled from the user's test scores fetched from the server. initData runs in onCreate and
 * again in every onResume, so scores are fetched again whenever the screen returns to the front; a
 * fresh launch sends two requests. The response handler writes numeric results into data, indexed
 * by category minus one. It writes rating words into dataResult, whose positions follow the name
 * order rather than the category numbers. ListViewAdapter holds these same name and dataResult
 * arrays, so notifyDataSetChanged shows the new text. Tapping a row opens a training screen with
 * that row's title and server category.
 */
package com.dorvinor.health.android.activity.healthLeida;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.ExerciseSportFoodActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.entity.prescription.ResultListEntity;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.task.result.JsonResultExecriseResult;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.view.RadarChartView;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

//健康雷达
public class HealthLeidaActivity extends BaseActivity{
	private RadarChartView  radarchartView;
	private ListView mListView;
	private ListViewAdapter listViewAdapter;
	/**
	 * List row order: weight, balance, cardiorespiratory fitness, muscular fitness, flexibility.
	 */
	private String [] name={"体重","平衡性","心肺适能","肌肉适能","柔韧性"};
	/**
	 * Each row keeps "not assessed" until a response contains its category.
	 */
	private String [] dataResult={"未评估","未评估","未评估","未评估","未评估"};
	/**
	 * Radar values indexed by category minus one (cardio, muscle, flexibility, weight, balance),
	 * which is a different order from name.
	 */
	private double [] data={0,0,0,0,0};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_health_leida);
		initView();
		initData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("HealthLeidaActivity");
		MobclickAgent.onResume(this);
		TCAgent.onPageStart(this, "HealthLeidaActivity");
		initData();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("HealthLeidaActivity");
		MobclickAgent.onPause(this);
		TCAgent.onPageEnd(this, "HealthLeidaActivity");
	}

	private void initView(){
    setThisTitle("健康雷达");
		radarchartView = (RadarChartView) findViewById(R.id.radarchartView);
		mListView = (ListView) findViewById(R.id.mListView);
		listViewAdapter = new ListViewAdapter(HealthLeidaActivity.this, name, dataResult);
		mListView.setAdapter(listViewAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row to category: 0→4 and 2→1 open ExerciseSportFoodActivity; 1→5, 3→2 and 4→3
				// open BalanceActivity. These are the same numbers the response handler maps to
				// each row.
				switch (position) {
				case 0:
					Intent intent0=new Intent(HealthLeidaActivity.this, ExerciseSportFoodActivity.class);
					intent0.putExtra("title", "身体成分");
					intent0.putExtra("category", 4);
					startActivity(intent0);
					break;
					
					
				case 1:
					//点击平衡性
					Intent intent1=new Intent(HealthLeidaActivity.this, BalanceActivity.class);
					intent1.putExtra("title", "平衡性");
					intent1.putExtra("category", 5);
					startActivity(intent1);
					break;
				
				case 2:
					//心肺适应
					Intent intent2=new Intent(HealthLeidaActivity.this, ExerciseSportFoodActivity.class);
					intent2.putExtra("title", "心肺适能");
					intent2.putExtra("category", 1);
					startActivity(intent2);
					break;
				
				case 3:
					//肌肉适能
					Intent intent3=new Intent(HealthLeidaActivity.this, BalanceActivity.class);
					intent3.putExtra("title", "肌肉适能");
					intent3.putExtra("category", 2);
					startActivity(intent3);
					break;
					
				case 4:
					//柔韧性
					Intent intent4=new Intent(HealthLeidaActivity.this, BalanceActivity.class);
					intent4.putExtra("title", "柔韧性");
					intent4.putExtra("category", 3);
					startActivity(intent4);
					break;
					
				default:
					break;
				}
			}
		});
	}
	
	/**
	 * Sends no parameters; the response is parsed into JsonResultExecriseResult and handled by
	 * exerciseTaskHandler.
	 */
	private void initData(){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		HttpRequestTask conversationTask = new HttpRequestTask(exerciseTaskHandler);
		conversationTask.setObjClass(JsonResultExecriseResult.class);
		conversationTask.execute(new TaskParameters(
				"/baseLibrary/getPersonTestScore", params));
	}
	
	private HttpTaskHandler exerciseTaskHandler = new HttpTaskHandler() {

		@Override
		public void onPreExecute() {
		}

		@Override
		public void onProgressUpdate(Integer... progress) {
		}

		@Override
		public void onPostExecute(JsonResult result) {
			// Null-safe check; any error value other than "1", null included, is treated as
			// success.
			if(result.getError() != null && result.getError().equals("1")){
				MsgUtil.ToastInternetError();
			}else{
				JsonResultExecriseResult results=(JsonResultExecriseResult)result;
				List<ResultListEntity> lists= results.getResultList();
				for(ResultListEntity entity:lists){
					// Category must parse to 1..5 and result must be numeric, or this line throws
					// before the switch. Example: category "3", result "4" sets data[2] = 4.0. A
					// later entry with the same category overwrites an earlier one.
					data[Integer.parseInt(entity.getCategory())-1] = Double.parseDouble(entity.getResult());
					switch (entity.getCategory()) {
					case "1":
						// The raw result is stored first, so a value outside "1".."5" is shown as
						// is; codes 1..5 become poor, fairly poor, average, good, excellent.
						dataResult[2] = entity.getResult();
						
						switch (entity.getResult()) {
						case "1":
							dataResult[2] = "差";
							break;

						case "2":
							dataResult[2] = "较差";
							break;

						case "3":
							dataResult[2] = "一般";
							break;

						case "4":
							dataResult[2] = "良好";
							break;

						case "5":
							dataResult[2] = "优秀";
							break;

						default:
							break;
						}
						break; // 心肺适能

					case "2":
						dataResult[3] = entity.getResult();
						
						switch (entity.getResult()) {
						case "1":
							dataResult[3] = "差";
							break;

						case "2":
							dataResult[3] = "较差";
							break;

						case "3":
							dataResult[3] = "一般";
							break;

						case "4":
							dataResult[3] = "良好";
							break;

						case "5":
							dataResult[3] = "优秀";
							break;

						default:
							break;
						}
						
						// Only a positive score is kept, truncated to an int string: 12.7 is
						// stored as "12".
						if(entity.getScore() > 0){
							HApplication.muscle_fitness = (int) entity.getScore() + "";
						}
						
						break; // 肌肉适能

					case "3":
						dataResult[4] = entity.getResult();
						
						switch (entity.getResult()) {
						case "1":
							dataResult[4] = "差";
							break;

						case "2":
							dataResult[4] = "较差";
							break;

						case "3":
							dataResult[4] = "一般";
							break;

						case "4":
							dataResult[4] = "良好";
							break;

						case "5":
							dataResult[4] = "优秀";
							break;

						default:
							break;
						}
						
						if(entity.getScore() > 0){
							// Unlike muscle fitness, the flexibility score is kept without
							// truncation.
							HApplication.suppleness = entity.getScore() + "";
						}
						
						break; // 柔韧性

					case "4":
						// Weight has no raw fallback: an unknown code leaves the previous text.
						// Codes 1..5 map to underweight, normal, overweight, heavy and obese.
						switch (entity.getResult()) {
						case "1":
							dataResult[0] = "偏瘦";
							break;

						case "2":
							dataResult[0] = "正常";
							break;

						case "3":
							dataResult[0] = "超重";
							break;

						case "4":
							dataResult[0] = "偏胖";
							break;

						case "5":
							dataResult[0] = "肥胖";
							break;

						default:
							break;
						}
						break; // 体重

					case "5":
						dataResult[1] = entity.getResult();
						switch (entity.getResult()) {
						case "1":
							dataResult[1] = "差";
							break;

						case "2":
							dataResult[1] = "较差";
							break;

						case "3":
							dataResult[1] = "一般";
							break;

						case "4":
							dataResult[1] = "良好";
							break;

						case "5":
							dataResult[1] = "优秀";
							break;

						default:
							break;
						}
						break;// 平衡性

					default:
						break;
					}
				}
				// The chart and list are refreshed once, after every entry has been applied.
				radarchartView.setData(data);
				listViewAdapter.notifyDataSetChanged();
			}
		}

	};
	
	/**
	 * Caches a row's two TextViews in the row's tag so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		TextView tv_result;
		TextView tv_name;
	}
	
	private	class ListViewAdapter extends BaseAdapter {
		Context context; 
		String [] name;
		String [] result;
		public ListViewAdapter(Context context , String [] name,String [] result) {
			this.context = context;
			this.name = name;
			this.result = result;
		}

		@Override
		public int getCount() {
			// One row per name, so five rows whatever the response holds.
			return name.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holcer ;
			// Only a row without a recycled view is inflated and tagged; a recycled row reuses the
			// holder from its tag.
			if (convertView == null) {
				holcer = new ViewHolder();
				convertView = View.inflate(context, R.layout.item_listview_health_leida, null);
				holcer.tv_result = (TextView) convertView.findViewById(R.id.tv_result);
				holcer.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				convertView.setTag(holcer);
			}else{
				holcer = (ViewHolder) convertView.getTag();
			}
			holcer.tv_result.setText(result[position]);
			holcer.tv_name.setText(name[position]);
			return convertView;
		}
		
	}
}
