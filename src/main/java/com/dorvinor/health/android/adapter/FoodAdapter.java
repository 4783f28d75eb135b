/*
 * Shows a list of foods as picture-and-name rows inside a SuperRefreshLayout, and opens the
 * matching detail screen when a row is tapped. A tap fetches the full Food record by id through
 * HttpRequestTask, and getFoodHandler receives the reply. The handler reads the record's food2 and
 * food1 codes to pick a detail activity, attaches the Food under "food", and starts it from the
 * hosting activity for a result. hasHeader must match the list's layout, because it shifts tapped
 * positions before they index mData.
 */
package com.dorvinor.health.android.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.FoodDetailActivity;
import com.dorvinor.health.android.activity.MealDetailActivity;
import com.dorvinor.health.android.activity.MedicalDetailActivity;
import com.dorvinor.health.android.activity.NutrimentDetailActivity;
import com.dorvinor.health.android.activity.PrescationFoodDetailActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.SpecialFoodDetailActivity;
import com.dorvinor.health.android.activity.activityv3.FoodMenuDetailActivity;
import com.dorvinor.health.android.entity.baseLibrary.Food;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.task.result.JsonResultFood;
import com.dorvinor.health.android.utils.ConstantUtil;
import com.dorvinor.health.android.utils.ImageLoader;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.Tools;
import com.dorvinor.health.android.view.SuperRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FoodAdapter extends SuperRefreshLayout.DataAdapter implements BaseViewHolder.OnItemClickListener {

    /**
     * Kept as the caller's own list object, so rows reflect whatever the caller puts in it;
     * getData returns this same list.
     */
    private List<Food> mData;
    private Activity activity;

    public FoodAdapter(List<Food> mData, Activity activity) {
        this.mData = mData;
        this.activity = activity;
    }

    @Override
    public List getData() {
        return mData;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with the application context and attachToRoot false, so the
        // RecyclerView attaches it itself.
        View view = LayoutInflater.from(HApplication.getInstance()).inflate(R.layout.item_mealfood, parent, false);
        ViewHolder holder = new ViewHolder(view);

        holder.iv_foodpic = (ImageView) view.findViewById(R.id.iv_foodpic);
        holder.tv_foodname = (TextView) view.findViewById(R.id.tv_foodname);
        // The adapter is the click target for every holder it creates, so every row tap ends in
        // onItemClick.
        holder.setOnItemClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // TextUtils.isEmpty treats null and "" alike; either hides the picture with GONE so the
        // name takes its space.
        if (!TextUtils.isEmpty(mData.get(position).getPicture())) {
            ((ViewHolder) holder).iv_foodpic.setVisibility(View.VISIBLE);
            // The stored picture path is relative and is prefixed with BASE_PICTURE_URL; the two
            // mipmaps are the loading and failure images, requested at 90 by 90.
            ImageLoader.display(HApplication.BASE_PICTURE_URL + mData.get(position).getPicture(), ((ViewHolder) holder).iv_foodpic, R.mipmap.default_image1, R.mipmap.failed_image1, 90, 90);
        } else {
            ((ViewHolder) holder).iv_foodpic.setVisibility(View.GONE);
        }
        ((ViewHolder) holder).tv_foodname.setText(mData.get(position).getFoodname().trim());
    }

    @Override
    public void onItemClick(View v, int position) {
        // With a header the tapped position counts the header row, so it is shifted back by one: a
        // tap on adapter position 3 reads mData index 2.
        if (hasHeader) position = position - 1;
        final int finalPosition = position;
        // Each tap starts a new task, but all of them report to the one shared getFoodHandler.
        HttpRequestTask getFoodTask = new HttpRequestTask(getFoodHandler);
        getFoodTask.setObjClass(JsonResultFood.class);
        List<NameValuePair> getFoods = new ArrayList<>();
        // Only the food id is sent; setObjClass above makes the reply parse as JsonResultFood,
        // which onPostExecute casts back.
        getFoods.add(new BasicNameValuePair("id", mData.get(finalPosition).getFoodid()));
        getFoodTask.execute(new TaskParameters("/G020602o", getFoods));
    }

    private class ViewHolder extends BaseViewHolder {
        ImageView iv_foodpic;
        TextView tv_foodname;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    private HttpTaskHandler getFoodHandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {

            // The loading dialog is shown before the request runs and is dismissed at the start of
            // onPostExecute.
            Tools.showLoading(activity);

        }

        @Override
        public void onPostExecute(JsonResult result) {
            // Dismissing before any branch ensures every outcome, including the error toasts and
            // early returns, clears the dialog.
            Tools.disShowDialog();
            Intent intent;
            if (result.isSucess()) {
                Food openFood = ((JsonResultFood) result).getData();
                // Without a food1 code the record cannot be routed, so an error toast replaces
                // navigation.
                if (openFood == null || openFood.getFood1() == null || "".equals(openFood.getFood1())) {
                    MsgUtil.ToastError();
                    return;
                }
                // Order matters: food2 codes 24 and 25 are checked first and go to the
                // prescription page whatever food1 holds. Any food1 that Tools.isPrescriptionFood1
                // accepts is handled next, so it never reaches the literal food1 codes below.
                if ("24".equals(openFood.getFood2()) || "25".equals(openFood.getFood2())) {
                    intent = new Intent(activity, PrescationFoodDetailActivity.class);
                } else if (Tools.isPrescriptionFood1(openFood.getFood1())) {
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
                    intent = new Intent(HApplication.getInstance(), SpecialFoodDetailActivity.class);
                    intent.putExtra("food", openFood);
                } else if ("04".equals(openFood.getFood1())) {
                    intent = new Intent(HApplication.getInstance(), NutrimentDetailActivity.class);
                    intent.putExtra("food", openFood);
                } else if ("10".equals(openFood.getFood1())) {
                    intent = new Intent(HApplication.getInstance(), PrescationFoodDetailActivity.class);
                    intent.putExtra("food", openFood);
                } else if ("11".equals(openFood.getFood1())) {
                    intent = new Intent(HApplication.getInstance(), PrescationFoodDetailActivity.class);
                    intent.putExtra("food", openFood);
                } else if ("12".equals(openFood.getFood1())) {
                    intent = new Intent(HApplication.getInstance(), PrescationFoodDetailActivity.class);
                    intent.putExtra("food", openFood);
                } else if ("13".equals(openFood.getFood1())) {
                    intent = new Intent(HApplication.getInstance(), PrescationFoodDetailActivity.class);
                    intent.putExtra("food", openFood);
                } else if ("14".equals(openFood.getFood1())) {
                    intent = new Intent(HApplication.getInstance(), PrescationFoodDetailActivity.class);
                    intent.putExtra("food", openFood);
                } else if ("15".equals(openFood.getFood1())) {
                    intent = new Intent(HApplication.getInstance(), PrescationFoodDetailActivity.class);
                    intent.putExtra("food", openFood);
                } else if ("45".equals(openFood.getFood1())) {
                    intent = new Intent(HApplication.getInstance(), FoodMenuDetailActivity.class);
                    intent.putExtra("food", openFood);
                } else {
                    // A food1 code matching no branch shows an error toast and opens nothing.
                    MsgUtil.ToastError();
                    return;
                }
                // Every intent that reaches here carries the fetched Food under the key "food".
                intent.putExtra("food", openFood);
                // Starting through the hosting activity with REQUEST_FIND_OPEN_DETAIL sends the
                // detail screen's result to that activity's onActivityResult, not to this adapter.
                activity.startActivityForResult(intent, ConstantUtil.REQUEST_FIND_OPEN_DETAIL);
            } else {
                // A failed request gets the same generic error toast as an unroutable record.
                MsgUtil.ToastError();
            }
        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }
    };

    /**
     * Defaults to false, so positions are used unshifted until setHasHeader(true) is called.
     */
    private boolean hasHeader;

    public void setHasHeader(boolean hasHeader) {
        this.hasHeader = hasHeader;
    }
}
