/*
 * Shows food search results as rows with a name and a Glide-loaded picture, plugged into
 * SuperRecyclerView through its underscore-named create and bind methods. A row tap sends an
 * HttpRequestTask with the food's id. getFoodHandler then takes the returned Food and picks a
 * detail activity from its food2 and food1 codes, started for result on the host activity with
 * REQUEST_FIND_OPEN_DETAIL. A loading dialog is shown in onPreExecute and dismissed when the
 * response arrives.
 */
package com.dorvinor.health.android.adapter.adapter4;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.FoodDetailActivity;
import com.dorvinor.health.android.activity.MealDetailActivity;
import com.dorvinor.health.android.activity.MedicalDetailActivity;
import com.dorvinor.health.android.activity.NutrimentDetailActivity;
import com.dorvinor.health.android.activity.PrescationFoodDetailActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.SpecialFoodDetailActivity;
import com.dorvinor.health.android.activity.activityv3.FoodMenuDetailActivity;
import com.dorvinor.health.android.adapter.BaseViewHolder;
import com.dorvinor.health.android.entity.baseLibrary.Food;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.task.result.JsonResultFood;
import com.dorvinor.health.android.utils.ConstantUtil;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.Tools;
import com.dorvinor.health.android.view.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NeifuSearchAdapter implements SuperRecyclerView.Adapter , BaseViewHolder.OnItemClickListener  {

    /**
     * Held by reference; create, bind and click all index this same list by adapter position.
     */
    private List<Food> mData;
    private Activity activity;

    public NeifuSearchAdapter (List<Food> mData, Activity activity) {
        this.mData = mData;
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder_(ViewGroup parent, int viewType) {
        // attachToRoot is false because the recycler attaches the row itself; the parent is passed
        // only so the layout params resolve.
        View view = LayoutInflater.from(activity).inflate(R.layout.item_neifu_list, parent, false);
        AddViewHolder holder = new AddViewHolder(view);
        holder.iv_image = (ImageView) view.findViewById(R.id.iv_image);
        holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
        // Row taps from BaseViewHolder come back to onItemClick below with the row's position.
        holder.setOnItemClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder_(RecyclerView.ViewHolder viewHolder,int position) {
        AddViewHolder holder = (AddViewHolder) viewHolder;
        holder.tv_name.setText(mData.get(position).getFoodname());
        // The picture path is appended to BASE_PICTUREN_URL, a different constant from the one the
        // list adapter uses. The placeholder shows while loading and the error image shows on
        // failure.
        Glide.with(activity)
                .load(HApplication.BASE_PICTUREN_URL + mData.get(position).getPicture())
                .placeholder(R.mipmap.default_image1)
                .error(R.mipmap.failed_image1)
                .into(((AddViewHolder) viewHolder).iv_image);
    }


    /**
     * Item 点击监听
     *
     * @param v
     * @param position
     */
    @Override
    public void onItemClick(View v, int position) {
        // Each tap builds a new task, but all tasks report to the one shared getFoodHandler, so
        // the response alone decides what opens.
        final HttpRequestTask getFoodTask = new HttpRequestTask(getFoodHandler);
        getFoodTask.setObjClass(JsonResultFood.class);
        final List<NameValuePair> getFoods = new ArrayList<>();
        // Only the id is sent; the full record used for routing comes back in the response.
        getFoods.add(new BasicNameValuePair("id", mData.get(position).getFoodid()));
        // The request goes to a fixed service path, and the reply is parsed as JsonResultFood, as
        // set above.
        getFoodTask.execute(new TaskParameters[]{new TaskParameters("/G020602o", getFoods)});
    }


    /**
     * 拉取 Food Type 方法回调 获取食材成功 进入食材详情页面
     */
    private HttpTaskHandler getFoodHandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {
            // The loading dialog is tied to the host activity and closed at the top of
            // onPostExecute, whether or not the request worked.
            Tools.showLoading(activity);
        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPostExecute(JsonResult result) {
            //进入Food详情页面
            Tools.disShowDialog();
            // A failed request shows an error toast and opens nothing.
            if (result.isSucess()) {
                Food openFood = ((JsonResultFood) result).getData();
                // A missing record, or a food1 that is null or empty, cannot be routed and gets
                // the error toast.
                if (openFood != null && openFood.getFood1() != null && !"".equals(openFood.getFood1())) {
                    Intent intent;
                    // This check comes before the exact food1 matches. Either food2 value, or
                    // food1 parsing to 10 through 15 (so "14" becomes 14), sends the record to
                    // PrescationFoodDetailActivity. A food1 that is not a number goes on to the
                    // later checks.
                    if ("24".equals(openFood.getFood2()) || "25".equals(openFood.getFood2())
                            || Tools.isPrescriptionFood1(openFood.getFood1())) {
                        intent = new Intent(activity, PrescationFoodDetailActivity.class);
                    } else if ("01".equals(openFood.getFood1())) {
                        intent = new Intent(activity, FoodDetailActivity.class);
                    } else if ("02".equals(openFood.getFood1())) {
                        intent = new Intent(activity, MealDetailActivity.class);
                    } else if ("16".equals(openFood.getFood1())) {
                        intent = new Intent(activity, SpecialFoodDetailActivity.class);
                    } else if ("05".equals(openFood.getFood1())) {
                        intent = new Intent(activity, MedicalDetailActivity.class);
                    } else if ("03".equals(openFood.getFood1())) {
                        // These branches build the Intent from the application context. The host
                        // activity still starts it, so the result returns there.
                        intent = new Intent(HApplication.getInstance(), SpecialFoodDetailActivity.class);
                    } else if ("04".equals(openFood.getFood1())) {
                        intent = new Intent(HApplication.getInstance(), NutrimentDetailActivity.class);
                    } else if ("10".equals(openFood.getFood1())) {
                        intent = new Intent(HApplication.getInstance(), PrescationFoodDetailActivity.class);
                    } else if ("11".equals(openFood.getFood1())) {
                        intent = new Intent(HApplication.getInstance(), PrescationFoodDetailActivity.class);
                    } else if ("12".equals(openFood.getFood1())) {
                        intent = new Intent(HApplication.getInstance(), PrescationFoodDetailActivity.class);
                    } else if ("13".equals(openFood.getFood1())) {
                        intent = new Intent(HApplication.getInstance(), PrescationFoodDetailActivity.class);
                    } else if ("14".equals(openFood.getFood1())) {
                        intent = new Intent(HApplication.getInstance(), PrescationFoodDetailActivity.class);
                    } else if ("15".equals(openFood.getFood1())) {
                        intent = new Intent(HApplication.getInstance(), PrescationFoodDetailActivity.class);
                    } else if ("45".equals(openFood.getFood1())) {
                        // Menu-type records open FoodMenuDetailActivity.
                        intent = new Intent(HApplication.getInstance(), FoodMenuDetailActivity.class);
                    } else {
                        // An unknown food1 returns here, so intent is always set by the time it
                        // reaches putExtra.
                        MsgUtil.ToastError();
                        return;
                    }
                    // The whole Food record is passed as the "food" extra for the detail screen.
                    intent.putExtra("food", openFood);
                    // The result is delivered to the host activity's onActivityResult with
                    // REQUEST_FIND_OPEN_DETAIL.
                    activity.startActivityForResult(intent, ConstantUtil.REQUEST_FIND_OPEN_DETAIL);
                } else {
                    MsgUtil.ToastError();
                }
            } else {
                MsgUtil.ToastError();
            }
        }
    };

    /**
     * Both view fields are set once in onCreateViewHolder_ and refreshed on each bind.
     */
    class AddViewHolder extends BaseViewHolder{
        private ImageView iv_image;
        private  TextView tv_name;

        public AddViewHolder(View itemView) {
            super(itemView);
        }
    }
}
