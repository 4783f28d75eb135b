/*
 * Lists saved collection entries and switches between a browse mode and an edit mode for picking
 * entries to delete. In edit mode each row shows a checkbox, and taps add the entry to or remove
 * it from delList, a list the caller supplies and reads afterwards. In browse mode, tapping a
 * matchcls "1" entry fetches its food record over HTTP and then opens the detail screen chosen by
 * its food1 code. A matchcls "5" entry opens ContentDetailActivity at once. Every detail screen is
 * started on the host activity with request code 2, and getClickItem reports the last tapped row.
 */
package com.dorvinor.health.android.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.ContentDetailActivity;
import com.dorvinor.health.android.activity.FoodDetailActivity;
import com.dorvinor.health.android.activity.MealDetailActivity;
import com.dorvinor.health.android.activity.MedicalDetailActivity;
import com.dorvinor.health.android.activity.NutrimentDetailActivity;
import com.dorvinor.health.android.activity.PrescationFoodDetailActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.SpecialFoodDetailActivity;
import com.dorvinor.health.android.activity.activityv3.FoodMenuDetailActivity;
import com.dorvinor.health.android.entity.baseLibrary.Food;
import com.dorvinor.health.android.entity.member.Collection;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.task.result.JsonResultFood;
import com.dorvinor.health.android.utils.ImageLoader;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.Tools;
import com.dorvinor.health.android.view.SuperRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyCollectionAdapter extends SuperRefreshLayout.DataAdapter implements BaseViewHolder.OnItemClickListener {

    private Activity activity;
    private  List<Collection> mData;
    /**
     * Entries marked for deletion, held by reference and shared with the caller. Membership checks
     * use List.contains, so they depend on Collection's equals.
     */
    private  List<Collection> delList;
    private boolean isEdit;
    /**
     * Food record from the latest successful fetch, replaced on each reply that carries data.
     */
    private Food openFood;
    /**
     * Position of the most recent row tap in either mode, read back through getClickItem.
     */
    private int clickItem;

    public MyCollectionAdapter(List<Collection> mData,List<Collection> delList,Activity activity) {
        this.mData = mData;
        this.delList = delList;
        this.activity = activity;
    }
    /**
     * Only stores the flag. Rows keep their old checkbox and icon until they are bound again.
     */
    public void setEdit(boolean edit){
        isEdit = edit;

    }

    @Override
    public List getData() {
        return mData;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(HApplication.getInstance()).inflate(R.layout.item_my_collection, parent, false);
        ViewHolder holder = new ViewHolder(view);
        holder.cb_check = (CheckBox) view.findViewById(R.id.cb_check);
        holder.iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
        holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
        holder.tv_content = (TextView) view.findViewById(R.id.tv_content);
        holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
        holder.iv_look = (ImageView) view.findViewById(R.id.iv_look);
        holder.setOnItemClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        // Both branches set checkbox visibility and the trailing icon, so a recycled holder never
        // keeps the other mode's look.
        if(isEdit){
            viewHolder.cb_check.setVisibility(View.VISIBLE);
            // The tick is recomputed from delList on every bind, so a recycled holder shows the
            // right state for its new entry.
            if(delList.contains(mData.get(position))){
                viewHolder.cb_check.setChecked(true);
            }else{
                viewHolder.cb_check.setChecked(false);
            }
            // A tap on the checkbox itself toggles delList membership. The CheckBox flips its own
            // checked state, so only the list is updated here, and taps elsewhere on the row go
            // through onItemClick.
            viewHolder.cb_check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(delList.contains(mData.get(position))){
                        delList.remove(mData.get(position));
                    }else{
                        delList.add(mData.get(position));
                    }
                }
            });
            // In edit mode the trailing icon is cleared. In browse mode it is set back to invite.
            viewHolder.iv_look.setImageDrawable(null);
        }else{
            viewHolder.cb_check.setVisibility(View.GONE);
            viewHolder.iv_look.setImageResource(R.mipmap.invite);
        }
        // The thumbnail is requested at 120 by 120, with default and failure drawables.
        ImageLoader.display(HApplication.BASE_PICTURE_URL + mData.get(position).getPicture(), viewHolder.iv_pic, R.mipmap.default_image2, R.mipmap.failed_image2, 120, 120);
        viewHolder.tv_title.setText(mData.get(position).getSubname());
        viewHolder.tv_content.setText(mData.get(position).getFeature());
        viewHolder.tv_time.setText(mData.get(position).getInserttime());
    }
    public int getClickItem(){
        return clickItem;
    }

    @Override
    public void onItemClick(View v,int position) {
        // Stored before the mode check, so getClickItem also reflects taps made while editing.
        clickItem = position;
        if(isEdit){
            // The tap landed outside the checkbox, so the box is flipped by hand and delList is
            // toggled to match. For example, an entry not yet in the list is added and its box
            // becomes ticked.
            CheckBox cb_check = (CheckBox) v.findViewById(R.id.cb_check);
            cb_check.setChecked(!cb_check.isChecked());
            if(delList.contains(mData.get(position))){
                delList.remove(mData.get(position));
            }else{
                delList.add(mData.get(position));
            }

        }else{
            // matchcls "1" needs a network fetch before anything opens, while "5" opens at once.
            // Any other value, including null, does nothing.
            if("1".equals(mData.get(position).getMatchcls())){
                openFoodDetails(position);
            }else{
                if("5".equals(mData.get(position).getMatchcls())){
                    openContent(position);
                }
            }
        }

    }

    /**
     * Sends the entry's subid, the whole Collection, hasCollection "1" and type 1. The result
     * returns to the host activity under request code 2.
     */
    private void openContent(int position) {
        Intent intent = new Intent(HApplication.getInstance(), ContentDetailActivity.class);
        intent.putExtra("id",mData.get(position).getSubid());
        intent.putExtra("collection",mData.get(position));
        intent.putExtra("hasCollection","1");
        intent.putExtra("type",1);
        activity.startActivityForResult(intent,2);
    }

    /**
     * Posts the entry's subid as the "id" parameter. The reply is parsed as JsonResultFood and
     * handled later by getFoodHandler, so the detail screen opens only after the response arrives.
     */
    private void openFoodDetails(int position) {
        List<NameValuePair> getFoods = new ArrayList<>();
        getFoods.add(new BasicNameValuePair("id",mData.get(position).getSubid()));
        HttpRequestTask getFoodTask = new HttpRequestTask(getFoodHandler);
        getFoodTask.setObjClass(JsonResultFood.class);
        getFoodTask.execute(new TaskParameters("/G020602o",getFoods));
    }
    /**
     * Shows a loading dialog on the host activity before the request. The dialog is dismissed
     * first when a result arrives, whatever the outcome.
     */
    private HttpTaskHandler getFoodHandler = new HttpTaskHandler() {

        @Override
        public void onPreExecute() {
            Tools.showLoading(activity);
        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPostExecute(JsonResult result) {
            Tools.disShowDialog();
            // A failed result shows a short retry toast. A successful one must carry a food with a
            // non-empty food1 code, or an error toast is shown and nothing opens.
            if(result.isSucess()){
                openFood = ((JsonResultFood)result).getData();
                if (openFood == null || openFood.getFood1() == null || "".equals(openFood.getFood1())) {
                    MsgUtil.ToastError();
                    return;
                }
                MsgUtil.LogTag("food1 = "+openFood.getFood1());
                // food1 picks the screen: 01 FoodDetailActivity, 02 MealDetailActivity, 03 and 16
                // SpecialFoodDetailActivity, 04 NutrimentDetailActivity, 05 MedicalDetailActivity,
                // 10 through 15 PrescationFoodDetailActivity, and 45 FoodMenuDetailActivity. Any
                // other code opens nothing and shows no message. Every branch passes the food as
                // the "food" extra with request code 2.
                if ("01".equals(openFood.getFood1())) {
                    Intent intent = new Intent(HApplication.getInstance(), FoodDetailActivity.class);
                    intent.putExtra("food", openFood);
                    activity.startActivityForResult(intent, 2);
                } else if ("02".equals(openFood.getFood1())) {
                    Intent intent = new Intent(HApplication.getInstance(), MealDetailActivity.class);
                    intent.putExtra("food", openFood);
                    activity.startActivityForResult(intent, 2);
                } else if ("03".equals(openFood.getFood1())) {
                    Intent intent = new Intent(HApplication.getInstance(), SpecialFoodDetailActivity.class);
                    intent.putExtra("food", openFood);
                    activity.startActivityForResult(intent, 2);
                } else if ("04".equals(openFood.getFood1())) {
                    Intent intent = new Intent(HApplication.getInstance(), NutrimentDetailActivity.class);
                    intent.putExtra("food", openFood);
                    activity.startActivityForResult(intent, 2);
                } else if ("05".equals(openFood.getFood1())) {
                    Intent intent = new Intent(HApplication.getInstance(), MedicalDetailActivity.class);
                    intent.putExtra("food", openFood);
                    activity.startActivityForResult(intent, 2);
                } else if ("10".equals(openFood.getFood1())) {
                    Intent intent = new Intent(HApplication.getInstance(), PrescationFoodDetailActivity.class);
                    intent.putExtra("food", openFood);
                    activity.startActivityForResult(intent, 2);
                } else if ("11".equals(openFood.getFood1())) {
                    Intent intent = new Intent(HApplication.getInstance(), PrescationFoodDetailActivity.class);
                    intent.putExtra("food", openFood);
                    activity.startActivityForResult(intent, 2);
                } else if ("12".equals(openFood.getFood1())) {
                    Intent intent = new Intent(HApplication.getInstance(), PrescationFoodDetailActivity.class);
                    intent.putExtra("food", openFood);
                    activity.startActivityForResult(intent, 2);
                } else if ("13".equals(openFood.getFood1())) {
                    Intent intent = new Intent(HApplication.getInstance(), PrescationFoodDetailActivity.class);
                    intent.putExtra("food", openFood);
                    activity.startActivityForResult(intent, 2);
                } else if ("14".equals(openFood.getFood1())) {
                    Intent intent = new Intent(HApplication.getInstance(), PrescationFoodDetailActivity.class);
                    intent.putExtra("food", openFood);
                    activity.startActivityForResult(intent, 2);
                } else if ("15".equals(openFood.getFood1())) {
                    Intent intent = new Intent(HApplication.getInstance(), PrescationFoodDetailActivity.class);
                    intent.putExtra("food", openFood);
                    activity.startActivityForResult(intent, 2);
                } else if ("16".equals(openFood.getFood1())) {
                    Intent intent = new Intent(HApplication.getInstance(), SpecialFoodDetailActivity.class);
                    intent.putExtra("food", openFood);
                    activity.startActivityForResult(intent, 2);
                } else if ("45".equals(openFood.getFood1())) {//营养食谱
                    Intent intent = new Intent(HApplication.getInstance(), FoodMenuDetailActivity.class);
                    intent.putExtra("food", openFood);
                    activity.startActivityForResult(intent, 2);

                }
            }else{
                MsgUtil.ToastShort("错误，请重试");
            }
        }
    };

    /**
     * Fields are filled in onCreateViewHolder. Row clicks reach onItemClick through
     * BaseViewHolder's listener, which the adapter sets to itself.
     */
    private  class ViewHolder extends BaseViewHolder {
        CheckBox cb_check;
        ImageView iv_pic;
        TextView tv_title; TextView tv_content;TextView tv_time;ImageView iv_look;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
