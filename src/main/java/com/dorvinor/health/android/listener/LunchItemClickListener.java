/*
 * Works like BreakfastItemClickListener but for lunch tiles. The add sentinel opens
 * AddFoodActivity with mealcls "2", a lunch title and one of the four lunch request codes. Other
 * tiles fetch the food by subid and open the detail screen that food1 selects. The picker intent
 * is built once and only its "foodItems" extra changes afterwards.
 */
package com.dorvinor.health.android.listener;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.AddFoodActivity;
import com.dorvinor.health.android.activity.FoodDetailActivity;
import com.dorvinor.health.android.activity.LoginActivity;
import com.dorvinor.health.android.activity.activityv3.FoodMealetailActivity;
import com.dorvinor.health.android.adapter.GalleryAdapter;
import com.dorvinor.health.android.entity.baseLibrary.Food;
import com.dorvinor.health.android.entity.health.Programmeitem;
import com.dorvinor.health.android.entity.health.Programmemember;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.task.result.JsonResultFood;
import com.dorvinor.health.android.utils.ConstantUtil;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.Tools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LunchItemClickListener implements GalleryAdapter.OnItemClickListener {
	private GalleryAdapter lunchAdapter;
	private Activity activity;
	private Programmemember programmemember;
	/**
	 * Matched against four fixed codes to choose the lunch request code; other values make add
	 * taps start nothing.
	 */
	private String type;
	private Food openFood;//打开的食品
	public LunchItemClickListener(GalleryAdapter lunchAdapter,
			                      Activity activity,Programmemember programmemember,String type) {
		this.lunchAdapter = lunchAdapter;
		this.activity = activity;
		this.programmemember = programmemember;
		this.type = type;
	}

	/**
	 * Created on the first add tap, so its ids and day number are those of that moment.
	 */
	private Intent addLunchIntent;
	public void onItemClick(View view, int position) {
		// Only the adapter's own addItem instance, compared by reference, counts as the add tile.
		if(lunchAdapter.getData().get(position)==lunchAdapter.addItem){
			if (!HApplication.isLogin) {
				Intent intent = new Intent(activity, LoginActivity.class);
				// Without login the user is sent to LoginActivity under REQUEST_SELECT_PLAN.
				activity.startActivityForResult(intent,ConstantUtil.REQUEST_SELECT_PLAN);
			} else {
				// All ids sent to the picker come from programmemember, so a null member stops
				// here with a toast.
				if(programmemember == null){
					MsgUtil.ToastBigText(activity, "请先录入关注服务的数据以生成方案");
					return;
				}
				// 添加午餐
				if (addLunchIntent == null) {
					addLunchIntent = new Intent(activity, AddFoodActivity.class);
					addLunchIntent.putExtra("title", "添加午餐");
					addLunchIntent.putExtra("matchcls", "1");
					addLunchIntent.putExtra("mealcls", "2");
					//programme的id
					addLunchIntent.putExtra("programmestageid", programmemember.getProgrammestage().getId());
					addLunchIntent.putExtra("programmeid", programmemember.getProgramme().getId());
					addLunchIntent.putExtra("daynumber", programmemember.getProgrammestage()
							.getProgrammeexecute().getDaynumber() + "");
				}
				
				// Refreshed on every tap so the picker receives the current lunch list, add
				// sentinel included.
				addLunchIntent.putExtra("foodItems", (Serializable) lunchAdapter.getData());
				// For example, type "0302" launches with REQUEST_BFPLAN_ADDLUNCH.
				if("0102".equals(type)){
					activity.startActivityForResult(addLunchIntent,ConstantUtil.REQUEST_BPPLAN_ADDLUNCH);
				}else if("0202".equals(type)){
					activity.startActivityForResult(addLunchIntent,ConstantUtil.REQUEST_BSPLAN_ADDLUNCH);
				}else if("0302".equals(type)){
					activity.startActivityForResult(addLunchIntent,ConstantUtil.REQUEST_BFPLAN_ADDLUNCH);
				}else if("0402".equals(type)){
					activity.startActivityForResult(addLunchIntent,ConstantUtil.REQUEST_WEIGHTPLAN_ADDLUNCH);
				}
			}
		}else{
			// A real lunch item: load its details from the server.
			openFoodDetails(lunchAdapter.getData().get(position));
		}



	}
	/**
	 * 打开食品详情
	 */
	protected void openFoodDetails(Programmeitem programmeitem) {
		MsgUtil.LogTag("picture = " + programmeitem.getPicture());
		HttpRequestTask getFoodTask = new HttpRequestTask(getFoodHandler);
		getFoodTask.setObjClass(JsonResultFood.class);
		List<NameValuePair> getFoods = new ArrayList<NameValuePair>();
		// subid, not the item's own id, identifies the food on the server.
		getFoods.add(new BasicNameValuePair("id", programmeitem.getSubid()));
		TaskParameters taskParameters = new TaskParameters("/G020602o", getFoods);
		// Asynchronous; the reply goes to getFoodHandler.onPostExecute.
		getFoodTask.execute(taskParameters);
	}
	/**
	 * 获取食物Handler
	 */
	private HttpTaskHandler getFoodHandler = new HttpTaskHandler() {

		public void onPreExecute() {
			// Loading dialog opened here and closed in onPostExecute.
			Tools.showLoading(activity);
		}

		public void onProgressUpdate(Integer... values) {
		}

		public void onPostExecute(JsonResult result) {
			// Dismissed before checking the result so both outcomes close it.
			Tools.disShowDialog();
			if (result.isSucess()) {
				openFood = ((JsonResultFood) result).getData();
				// "01" opens FoodDetailActivity and "02" opens FoodMealetailActivity; a null or
				// empty food1 shows an error, and other values open nothing.
				if (openFood != null && openFood.getFood1() != null && !"".equals(openFood.getFood1())) {
					if ("01".equals(openFood.getFood1())) {
						Intent intent = new Intent(activity, FoodDetailActivity.class);
						intent.putExtra("food", openFood);
						activity.startActivity(intent);
					} else if ("02".equals(openFood.getFood1())) {
						Intent intent = new Intent(activity, FoodMealetailActivity.class);
						intent.putExtra("food", openFood);
						activity.startActivity(intent);
					}
				} else {
					MsgUtil.ToastError();
				}
			} else {
				// 执行失败
				MsgUtil.ToastError();
			}
		}
	};

}
