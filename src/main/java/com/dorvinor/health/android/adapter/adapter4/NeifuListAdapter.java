/*
 * Shows a list of foods as rows with a name and a picture loaded by Glide. A row tap does not open
 * a screen right away. It sends an HttpRequestTask with that food's id, and getFoodHandler
 * receives the full Food record and uses its food2 and food1 codes to choose a detail activity.
 * That activity starts for result on the host Activity with REQUEST_FIND_OPEN_DETAIL. A loading
 * dialog covers the request from onPreExecute until the response arrives.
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
import com.dorvinor.health.android.view.SuperRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NeifuListAdapter extends SuperRefreshLayout.DataAdapter implements BaseViewHolder.OnItemClickListener {

    /**
     * The empty list from the initializer is replaced by the constructor argument; getData hands
     * back whatever list was passed in.
     */
    private List<Food> mData = new ArrayList<>();
    private Activity context;

    public NeifuListAdapter(Activity context, List<Food> mData) {
        this.context = context;
        this.mData = mData;
    }

    @Override
    public List getData() {
        return mData;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the application context rather than the host activity. attachToRoot is
        // false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(HApplication.getInstance()).inflate(R.layout.item_neifu_list, parent, false);
        ViewHolder holder = new ViewHolder(view);
        holder.iv_image = (ImageView) view.findViewById(R.id.iv_image);
        holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
        // BaseViewHolder sends its row taps to onItemClick below with the row's position.
        holder.setOnItemClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        holder.tv_name.setText(mData.get(position).getFoodname());
        // The picture path from the Food is appended to BASE_PICTURE_URL. The placeholder shows
        // while loading and the error image shows if the load fails.
        Glide.with(context)
                .load(HApplication.BASE_PICTURE_URL + mData.get(position).getPicture())
                .placeholder(R.mipmap.default_image1)
                .error(R.mipmap.failed_image1)
                .into(holder.iv_image);
    }


    /**
     * Item 点击监听
     *
     * @param v
     * @param position
     */
    @Override
    public void onItemClick(View v, int position) {
        // Each tap builds a new task, but all tasks share the single getFoodHandler, so each
        // response is handled the same way whichever row started it.
        final HttpRequestTask getFoodTask = new HttpRequestTask(getFoodHandler);
        getFoodTask.setObjClass(JsonResultFood.class);
        final List<NameValuePair> getFoods = new ArrayList<>();
        // Only the food's id is sent; the full record used for routing comes back in the response.
        getFoods.add(new BasicNameValuePair("id", mData.get(position).getFoodid()));
        // The request goes to a fixed service path, and the response is parsed as JsonResultFood,
        // as set on the line above.
        getFoodTask.execute(new TaskParameters[]{new TaskParameters("/G020602o", getFoods)});
    }


    /**
     * 拉取 Food Type 方法回调 获取食材成功 进入食材详情页面
     */
    private HttpTaskHandler getFoodHandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {
            // The loading dialog is tied to the host activity and is dismissed first thing in
            // onPostExecute, whatever the outcome.
            Tools.showLoading(context);
        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPostExecute(JsonResult result) {
            //进入Food详情页面
            Tools.disShowDialog();
            // A failed request only shows an error toast, and nothing is opened.
            if (result.isSucess()) {
                Food openFood = ((JsonResultFood) result).getData();
                // A missing record, or one whose food1 is null or empty, cannot be routed, so it
                // gets the error toast.
                if (openFood != null && openFood.getFood1() != null && !"".equals(openFood.getFood1())) {
                    Intent intent;
                    // This check runs before any exact food1 match. Either food2 value, or food1
                    // parsing to 10 through 15 (so "12" becomes 12), routes to
                    // PrescationFoodDetailActivity. A food1 that is not a number goes on to the
                    // later checks.
                    if ("24".equals(openFood.getFood2()) || "25".equals(openFood.getFood2())
                            || Tools.isPrescriptionFood1(openFood.getFood1())) {
                        intent = new Intent(context, PrescationFoodDetailActivity.class);
                    } else if ("01".equals(openFood.getFood1())) {
                        intent = new Intent(context, FoodDetailActivity.class);
                    } else if ("02".equals(openFood.getFood1())) {
                        intent = new Intent(context, MealDetailActivity.class);
                    } else if ("16".equals(openFood.getFood1())) {
                        intent = new Intent(context, SpecialFoodDetailActivity.class);
                    } else if ("05".equals(openFood.getFood1())) {
                        intent = new Intent(context, MedicalDetailActivity.class);
                    } else if ("03".equals(openFood.getFood1())) {
                        // From here on the Intent is built with the application context. The
                        // activity that starts it is still the host, so the result still comes
                        // back there.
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
                        // Menu-type records go to FoodMenuDetailActivity.
                        intent = new Intent(HApplication.getInstance(), FoodMenuDetailActivity.class);
                    } else {
                        // An unrecognised food1 returns before the Intent is used, so intent is
                        // always assigned by the time it reaches putExtra.
                        MsgUtil.ToastError();
                        return;
                    }
                    // The whole Food record is passed as the "food" extra, so the detail screen
                    // needs no second request.
                    intent.putExtra("food", openFood);
                    // The result comes back to the host activity's onActivityResult under
                    // REQUEST_FIND_OPEN_DETAIL.
                    context.startActivityForResult(intent, ConstantUtil.REQUEST_FIND_OPEN_DETAIL);
                } else {
                    MsgUtil.ToastError();
                }
            } else {
                MsgUtil.ToastError();
            }
        }
    };


    /**
     * Both fields are filled in onCreateViewHolder; binding only sets their content.
     */
    private class ViewHolder extends BaseViewHolder {

        TextView tv_name;
        ImageView iv_image;


        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
