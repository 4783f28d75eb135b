/*
 * Handles taps on a gallery of breakfast plan items. The adapter's add tile either opens the food
 * picker or, if not allowed yet, routes to login or shows a toast. Any other tile starts a server
 * fetch of that food, then opens a detail screen. The picker intent is built once from
 * programmemember and reused, with the adapter's current list attached again on each tap. The
 * request code is chosen from type so the host activity can tell which plan's breakfast the result
 * belongs to. Detail loading is asynchronous: openFoodDetails starts an HttpRequestTask, and
 * getFoodHandler receives the result, stores it in openFood and picks the screen from its food1
 * field.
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

public class BreakfastItemClickListener implements GalleryAdapter.OnItemClickListener {
    private GalleryAdapter breakfastAdapter;
    private Activity activity;
    private Programmemember programmemember;
    /**
     * Plan code compared with four fixed values in onItemClick to choose the request code; any
     * other value makes an add tap start nothing.
     */
    private String type;
    /**
     * Overwritten by every successful response in getFoodHandler; holds only the most recent food.
     */
    private Food openFood;//打开的食品
    public BreakfastItemClickListener(GalleryAdapter breakfastAdapter,
                                      Activity activity,Programmemember programmemember,String type) {
        this.breakfastAdapter = breakfastAdapter;
        this.activity = activity;
        this.programmemember = programmemember;
        this.type = type;
    }

    /**
     * Created on the first add tap and kept, so its ids and daynumber come from programmemember as
     * it was at that first tap.
     */
    private Intent addBreakfastIntent;

    public void onItemClick(View view, int position) {
        // Identity (==) comparison with the adapter's addItem sentinel, so only that exact object
        // counts as the add tile; position must be a valid index into getData().
        if (breakfastAdapter.getData().get(position) == breakfastAdapter.addItem) {
            if (!HApplication.isLogin) {
                Intent intent = new Intent(activity, LoginActivity.class);
                // Not logged in: open login under REQUEST_SELECT_PLAN so the host activity handles
                // what comes back.
                activity.startActivityForResult(intent, ConstantUtil.REQUEST_SELECT_PLAN);
            } else {
                // Without a plan member there are no stage or programme ids to send, so the tap
                // ends at a toast.
                if(programmemember == null){
                    MsgUtil.ToastBigText(activity, "请先录入关注服务的数据以生成方案");
                    return;
                }
                // 添加早餐
                if (addBreakfastIntent == null) {
                    addBreakfastIntent = new Intent(activity, AddFoodActivity.class);
                    addBreakfastIntent.putExtra("title", "添加早餐");
                    addBreakfastIntent.putExtra("matchcls", "1");
                    addBreakfastIntent.putExtra("mealcls", "1");
                    //programme的id
                    addBreakfastIntent.putExtra("programmestageid", programmemember.getProgrammestage().getId());
                    addBreakfastIntent.putExtra("programmeid", programmemember.getProgramme().getId());
                    // Appending "" turns the day number into a String extra.
                    addBreakfastIntent.putExtra("daynumber", programmemember.getProgrammestage()
                            .getProgrammeexecute().getDaynumber()+"");
                }
                // Put again on every tap, replacing the earlier value, so the picker gets the
                // adapter's current list, the add sentinel included; the cast needs the list's
                // class to be Serializable.
                addBreakfastIntent.putExtra("foodItems", (Serializable) breakfastAdapter.getData());
                // For example, type "0202" launches with REQUEST_BSPLAN_ADDBREAKFAST, and the host
                // matches that code in onActivityResult.
                if("0102".equals(type)){
                    activity.startActivityForResult(addBreakfastIntent,ConstantUtil.REQUEST_BPPLAN_ADDBREAKFAST);
                }else if("0202".equals(type)){
                    activity.startActivityForResult(addBreakfastIntent,ConstantUtil.REQUEST_BSPLAN_ADDBREAKFAST);
                }else if("0302".equals(type)){
                    activity.startActivityForResult(addBreakfastIntent,ConstantUtil.REQUEST_BFPLAN_ADDBREAKFAST);
                }else if("0402".equals(type)){
                    activity.startActivityForResult(addBreakfastIntent,ConstantUtil.REQUEST_WEIGHTPLAN_ADDBREAKFAST);
                }
            }
        } else {
            // Any tile other than the sentinel is a real plan item, so its details are loaded from
            // the server.
            openFoodDetails(breakfastAdapter.getData().get(position));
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
        // The item's subid, not its own id, is sent as the "id" parameter; setObjClass makes the
        // task parse the reply as JsonResultFood.
        getFoods.add(new BasicNameValuePair("id", programmeitem.getSubid()));
        TaskParameters taskParameters = new TaskParameters("/G020602o", getFoods);
        // Returns at once; the result arrives in getFoodHandler.onPostExecute.
        getFoodTask.execute(taskParameters);
    }

    /**
     * 获取食物Handler
     */
    private HttpTaskHandler getFoodHandler = new HttpTaskHandler() {

        public void onPreExecute() {
            // Loading dialog shown before the request; onPostExecute closes it.
            Tools.showLoading(activity);
        }

        public void onProgressUpdate(Integer... values) {
        }

        public void onPostExecute(JsonResult result) {
            // Dismissed before any branching, so the dialog closes on success and failure alike.
            Tools.disShowDialog();
            if (result.isSucess()) {
                // The cast matches the class set with setObjClass in openFoodDetails.
                openFood = ((JsonResultFood) result).getData();
                // food1 picks the screen: "01" opens FoodDetailActivity, "02" opens
                // FoodMealetailActivity, a null food or a null or empty food1 shows an error
                // toast, and any other value opens nothing.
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
