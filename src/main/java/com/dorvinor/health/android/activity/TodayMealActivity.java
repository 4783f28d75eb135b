/*
 * Builds three horizontal meal lists from the diet plan kept in HealthFragment's static fields and
 * keeps those shared fields in step with changes made here. initData sorts the plan's items by
 * matchcls and mealcls into HealthFragment's breakfast, lunch and dinner lists. It then wraps each
 * list in a GalleryAdapter with that meal's finish flag and a click listener. When a
 * food-replacement screen returns, onActivityResult overwrites the matching shared list and
 * adapter data. recordProgram posts a meal-done record, and its handler marks that meal finished
 * on the shared plan.
 */
package com.dorvinor.health.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.R;
import com.dorvinor.health.android.adapter.GalleryAdapter;
import com.dorvinor.health.android.entity.health.Programmeitem;
import com.dorvinor.health.android.fragment.fragment5.HealthFragment;
import com.dorvinor.health.android.listener.BreakfastItemClickListener;
import com.dorvinor.health.android.listener.DinnerItemClickListener;
import com.dorvinor.health.android.listener.LunchItemClickListener;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.task.result.JsonResultProgrammememberList;
import com.dorvinor.health.android.utils.ConstantUtil;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.Tools;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Shows today's breakfast, lunch and dinner items from the plan held in HealthFragment's static
 * fields. Each meal sits in its own horizontal list.
 */
public class TodayMealActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout layout_back;
	private TextView tv_stage;

	/**
	 * Reassigned once per list in initView; afterwards the field holds only the dinner list's
	 * manager.
	 */
	private LinearLayoutManager linearLayoutManager;
	public  RecyclerView rv_breakfast;
	public  RecyclerView rv_lunch;
	public  RecyclerView rv_dinner;
	/**
	 * Static; every initData call replaces them, and onDestroy clears the ones this screen set.
	 */
	public static GalleryAdapter breakfastAdapter,lunchAdapter,dinnerAdapter;

	/**
	 * Per-meal calorie labels, set from the plan in initData and from the "heat" extra after a
	 * replacement.
	 */
	public TextView tv_breakfase_heat, tv_lunch_heat, tv_dinner_heat;
	private BreakfastItemClickListener breakfastItemClickListener;
	private LunchItemClickListener lunchItemClickListener;
	private DinnerItemClickListener dinnerItemClickListener;
	/**
	 * Meal code of the record in flight, which committTaskHandler reads to know which meal to
	 * update; reset to "0" after success.
	 */
	private String valueType1;
	private DecimalFormat df = new DecimalFormat("######0.00");

	/**
	 * Both analytics SDKs get page start and resume under the same name that onPause ends with, so
	 * each visible period is paired.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("今日饮食页面"); // 统计页面
		MobclickAgent.onResume(this);
		TCAgent.onPageStart(this, "今日饮食页面");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("今日饮食页面");
		MobclickAgent.onPause(this);
		TCAgent.onPageEnd(this, "今日饮食页面");
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_today_food);
		initView();
		initData();
	}

	private void initView() {
		layout_back = (LinearLayout) findViewById(R.id.layout_back);
		layout_back.setOnClickListener(this);
		tv_stage = (TextView) findViewById(R.id.tv_stage);
		
		// Each RecyclerView gets its own LinearLayoutManager because one manager cannot be
		// attached to two RecyclerViews at once.
		linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(linearLayoutManager.HORIZONTAL);
		rv_breakfast = (RecyclerView) findViewById(R.id.rv_breakfast);
		rv_breakfast.setLayoutManager(linearLayoutManager);

		linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(linearLayoutManager.HORIZONTAL);
		rv_lunch = (RecyclerView) findViewById(R.id.rv_lunch);
		rv_lunch.setLayoutManager(linearLayoutManager);

		linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(linearLayoutManager.HORIZONTAL);
		rv_dinner = (RecyclerView) findViewById(R.id.rv_dinner);
		rv_dinner.setLayoutManager(linearLayoutManager);
		tv_breakfase_heat = (TextView) findViewById(R.id.tv_breakfase_heat);
		tv_lunch_heat = (TextView) findViewById(R.id.tv_lunch_heat);
		tv_dinner_heat = (TextView) findViewById(R.id.tv_dinner_heat);
	}

	private void initData() {
		// Requires HApplication.member and HealthFragment.programmemember, with its stage and
		// execute, to be non-null before this screen opens.
		tv_stage.setText(df.format(HApplication.member.getDailyEnergyNeed()) + "kcal");
		// The daily need gets two decimals, e.g. 1850.5 becomes "1850.50kcal", while the per-meal
		// calories are shown by plain string concatenation.
		tv_breakfase_heat.setText(HealthFragment.programmemember.getProgrammestage().getProgrammeexecute().getCalorieBreakfast()+"");
		tv_lunch_heat.setText(HealthFragment.programmemember.getProgrammestage().getProgrammeexecute().getCalorieLunch()+"");
		tv_dinner_heat.setText(HealthFragment.programmemember.getProgrammestage().getProgrammeexecute().getCalorieDinner()+"");

		if (this != null) {
			// The shared meal lists are filled only when all three are empty; otherwise
			// all three are reused as they are.
			if (HealthFragment.breakfastItems.size() == 0 && HealthFragment.lunchItems.size() == 0
					&& HealthFragment.dinnerItems.size() == 0) {
				// A null item list is treated as empty, which leaves all three lists empty. Only
				// items with matchcls "1" are sorted; mealcls "1", "2" or "3" sends them to
				// breakfast, lunch or dinner, and any other value is skipped. Example: items with
				// (matchcls, mealcls) of (1,1), (1,3) and (2,1) add one item to breakfast and one
				// to dinner.
				List<Programmeitem> programmeitemList = HealthFragment.programmemember.getProgrammestage().getProgrammeitemList();
				if (programmeitemList == null) {
					programmeitemList = new ArrayList<Programmeitem>();
				}
				for (Programmeitem item : programmeitemList) {
					if ("1".equals(item.getMatchcls())) {// 区分食谱和宜忌
						if ("1".equals(item.getMealcls())) {// 餐数

							HealthFragment.breakfastItems.add(item);
						} else if ("2".equals(item.getMealcls())) {
							HealthFragment.lunchItems.add(item);
						} else if ("3".equals(item.getMealcls())) {
							HealthFragment.dinnerItems.add(item);
						}

					}
				}
			}
			// Each adapter receives the shared list and that meal's finish flag: finishcls2 for
			// breakfast, finishcls3 for lunch, finishcls4 for dinner. Each listener gets the same
			// adapter, the shared plan and the service code "0102", which recordProgram also
			// sends.
			breakfastAdapter = new GalleryAdapter(HealthFragment.breakfastItems, HealthFragment.programmemember.getProgrammestage().getProgrammeexecute().getFinishcls2(), this, rv_breakfast);
			breakfastItemClickListener = new BreakfastItemClickListener(breakfastAdapter, this, HealthFragment.programmemember, "0102");
			breakfastAdapter.setOnItemClickListener(breakfastItemClickListener);
			rv_breakfast.setAdapter(breakfastAdapter);

			lunchAdapter = new GalleryAdapter(HealthFragment.lunchItems, HealthFragment.programmemember.getProgrammestage().getProgrammeexecute().getFinishcls3(), this, rv_lunch);
			lunchItemClickListener = new LunchItemClickListener(lunchAdapter, this, HealthFragment.programmemember, "0102");
			lunchAdapter.setOnItemClickListener(lunchItemClickListener);
			rv_lunch.setAdapter(lunchAdapter);

			dinnerAdapter = new GalleryAdapter(HealthFragment.dinnerItems, HealthFragment.programmemember.getProgrammestage().getProgrammeexecute().getFinishcls4(), this, rv_dinner);
			dinnerItemClickListener = new DinnerItemClickListener(dinnerAdapter, this, HealthFragment.programmemember, "0102");
			dinnerAdapter.setOnItemClickListener(dinnerItemClickListener);
			rv_dinner.setAdapter(dinnerAdapter);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back:
			// RESULT_OK is returned on every back tap, whether or not anything changed here.
			setResult(RESULT_OK);
			finish();
			break;

		default:
			break;
		}

	}

	/**
	 * 提交当天某一餐的完成记录
	 * 
	 * @param valueType1
	 */
	private void recordProgram(String valueType1) {
		// A logged-out user is sent to LoginActivity under REQUEST_SELECT_PLAN, and nothing is
		// posted.
		if (!HApplication.isLogin) {
			startActivityForResult(new Intent(this, LoginActivity.class), ConstantUtil.REQUEST_SELECT_PLAN);
		} else {
			// A meal needs at least two entries in its adapter before it can be recorded; with
			// fewer, a toast is shown and nothing is sent. Any code other than "1", "2" or "3"
			// passes with no check.
			if ("1".equals(valueType1)) {
				if (breakfastAdapter.getData().size() < 2) {
					MsgUtil.ToastShort("请先记录");
					return;
				}
			} else if ("2".equals(valueType1)) {
				if (lunchAdapter.getData().size() < 2) {
					MsgUtil.ToastShort("请先记录");
					return;
				}
			} else if ("3".equals(valueType1)) {
				if (dinnerAdapter.getData().size() < 2) {
					MsgUtil.ToastShort("请先记录");
					return;
				}
			}
			// Stored so committTaskHandler knows which meal to update when the reply arrives.
			this.valueType1 = valueType1;
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("programmeid", HealthFragment.programmemember.getId()));
			list.add(new BasicNameValuePair("programmeexecuteid", HealthFragment.programmemember.getProgrammestage().getProgrammeexecute().getId()));
			list.add(new BasicNameValuePair("programmestageid", HealthFragment.programmemember.getProgrammestage().getId()));
			list.add(new BasicNameValuePair("servicecls", "0102"));
			// recordday is the current date in yyyy-MM-dd, read from the device clock in the
			// default time zone.
			String recordday = new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis());
			list.add(new BasicNameValuePair("recordday", recordday));
			list.add(new BasicNameValuePair("valueType1", valueType1));
			list.add(new BasicNameValuePair("valueResult", "1"));
			list.add(new BasicNameValuePair("typecls", "1"));
			HttpRequestTask requestTask = new HttpRequestTask(committTaskHandler);
			// The reply is parsed as JsonResultProgrammememberList, but the handler checks only
			// isSucess.
			requestTask.setObjClass(JsonResultProgrammememberList.class);
			requestTask.execute(new TaskParameters("health/doG020201i", list));

		}

	}

	private HttpTaskHandler committTaskHandler = new HttpTaskHandler() {
		@Override
		public void onPreExecute() {
			// A loading dialog stays up for the whole request, and onPostExecute dismisses it
			// first on every reply, success or not.
			Tools.showLoading(TodayMealActivity.this);
		}

		@Override
		public void onProgressUpdate(Integer... values) {
		}

		@Override
		public void onPostExecute(JsonResult result) {
			Tools.disShowDialog();
			if (result.isSucess()) {
				// On success, the meal's adapter drops an item and its finish flag on the shared
				// plan object becomes "1", so other screens reading HealthFragment see the change.
				if ("1".equals(valueType1)) {
					// 改变首页数据
					breakfastAdapter.remove();
					breakfastAdapter.notifyDataSetChanged();
					HealthFragment.programmemember.getProgrammestage().getProgrammeexecute().setFinishcls2("1");

				} else if ("2".equals(valueType1)) {
					lunchAdapter.remove();
					lunchAdapter.notifyDataSetChanged();
					HealthFragment.programmemember.getProgrammestage().getProgrammeexecute().setFinishcls3("1");
				} else if ("3".equals(valueType1)) {
					dinnerAdapter.remove();
					dinnerAdapter.notifyDataSetChanged();
					HealthFragment.programmemember.getProgrammestage().getProgrammeexecute().setFinishcls4("1");
				}
				// Reset so a stale meal code is not reused; RESULT_OK then tells the caller that
				// the plan was updated.
				valueType1 = "0";
				setResult(RESULT_OK);
			} else {
				// On failure the adapter, the finish flag and valueType1 stay as they were.
				MsgUtil.ToastError();
			}

		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each group of three request codes is handled alike and targets one meal.
		switch (requestCode) {
		case ConstantUtil.REQUEST_BPPLAN_ADDBREAKFAST:// 添加早餐 newFoods
		case ConstantUtil.REQUEST_BSPLAN_ADDBREAKFAST:
		case ConstantUtil.REQUEST_BFPLAN_ADDBREAKFAST:

			// Only a replace-success result with an Intent is applied, and newFoods must be
			// present because addAll on null throws. The shared list is cleared and refilled
			// rather than reassigned, so HealthFragment keeps the same list object. The adapter is
			// then reset with finish flag "0" and the label takes the "heat" extra.
			if (resultCode == ConstantUtil.RESULT_PROGREAMITEM_REPLACE_SUCCESS && data != null) {
				List<Programmeitem> newFoods = (List<Programmeitem>) data.getSerializableExtra("newFoods");
				HealthFragment.breakfastItems.clear();
				HealthFragment.breakfastItems.addAll(newFoods);
				breakfastAdapter.setData(newFoods, "0");
				// 设置总热量
				tv_breakfase_heat.setText(data.getStringExtra("heat"));

			}
			break;
		case ConstantUtil.REQUEST_BPPLAN_ADDLUNCH:
		case ConstantUtil.REQUEST_BSPLAN_ADDLUNCH:
		case ConstantUtil.REQUEST_BFPLAN_ADDLUNCH:

			// Same steps as the breakfast case, applied to the lunch list, adapter and label.
			if (resultCode == ConstantUtil.RESULT_PROGREAMITEM_REPLACE_SUCCESS && data != null) {
				List<Programmeitem> newFoods = (List<Programmeitem>) data.getSerializableExtra("newFoods");
				HealthFragment.lunchItems.clear();
				HealthFragment.lunchItems.addAll(newFoods);
				lunchAdapter.setData(newFoods, "0");
				// 设置总热量
				tv_lunch_heat.setText(data.getStringExtra("heat"));

			}
			break;
		case ConstantUtil.REQUEST_BPPLAN_ADDDINNER:
		case ConstantUtil.REQUEST_BSPLAN_ADDDINNER:
		case ConstantUtil.REQUEST_BFPLAN_ADDDINNER:

			// Same steps as the breakfast case, applied to the dinner list, adapter and label.
			if (resultCode == ConstantUtil.RESULT_PROGREAMITEM_REPLACE_SUCCESS && data != null) {
				List<Programmeitem> newFoods = (List<Programmeitem>) data.getSerializableExtra("newFoods");
				HealthFragment.dinnerItems.clear();
				HealthFragment.dinnerItems.addAll(newFoods);
				dinnerAdapter.setData(newFoods, "0");
				// 设置总热量
				tv_dinner_heat.setText(data.getStringExtra("heat"));

			}
			break;
		default:
			break;
		}
	}
	@Override
	protected void onDestroy() {
		// Drop the static adapters only if they still belong to this screen's lists.
		if (breakfastAdapter != null && rv_breakfast.getAdapter() == breakfastAdapter) {
			breakfastAdapter = null;
		}
		if (lunchAdapter != null && rv_lunch.getAdapter() == lunchAdapter) {
			lunchAdapter = null;
		}
		if (dinnerAdapter != null && rv_dinner.getAdapter() == dinnerAdapter) {
			dinnerAdapter = null;
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_OK);
		finish();
		super.onBackPressed();
	}




}
