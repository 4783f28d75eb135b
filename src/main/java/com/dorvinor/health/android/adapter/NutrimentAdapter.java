/*
 * Shows a list of Food items as names and, when one is tapped, fetches that food's full record
 * from the server before opening a detail screen. RecyclerView creates holders through
 * onCreateViewHolder, which registers the adapter itself as each holder's click listener, so a tap
 * reaches onItemClick. onItemClick starts an HttpRequestTask whose callbacks live in
 * getFoodHandler: the loading dialog opens before the request and closes when the result arrives.
 * Only a returned food whose food1 is "04" opens NutrimentDetailActivity.
 */
package com.dorvinor.health.android.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.NutrimentDetailActivity;
import com.dorvinor.health.android.activity.R;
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

public class NutrimentAdapter extends SuperRefreshLayout.DataAdapter implements BaseViewHolder.OnItemClickListener{
    private List<Food> mData;
    private Activity activity;

    public NutrimentAdapter(List<Food> mData, Activity activity) {
        this.mData = mData;
        this.activity = activity;
    }

    public List getData() {
        return mData;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The item layout is inflated against the parent with attachToRoot false, so RecyclerView
        // can add the view itself while the row still gets the parent's layout params.
        View view = LayoutInflater.from(HApplication.getInstance()).inflate(R.layout.item_nutriment,parent,false);
        ViewHolder holder = new ViewHolder(view);
        holder.tv_nutriment = (TextView) view.findViewById(R.id.tv_nutriment);
        // Holder clicks are forwarded to this adapter's onItemClick with the row position.
        holder.setOnItemClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ViewHolder)holder).tv_nutriment.setText(mData.get(position).getFoodname());
    }

    @Override
    public void onItemClick(View v, int position) {
        // Each tap builds a new task, since a task object is executed once per request.
        HttpRequestTask getFoodTask = new HttpRequestTask(getFoodHandler);
        getFoodTask.setObjClass(JsonResultFood.class);
        List<NameValuePair> getFoods = new ArrayList<NameValuePair>();
        // The server lookup is keyed only by the tapped item's foodid.
        getFoods.add(new BasicNameValuePair("id", mData.get(position).getFoodid()));
        getFoodTask.execute(new TaskParameters("/G020602o", getFoods));

    }

    private class ViewHolder extends BaseViewHolder {
        TextView tv_nutriment;
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }


    private HttpTaskHandler getFoodHandler = new HttpTaskHandler() {
        @Override
        public void onProgressUpdate(Integer... progresses) {
        }

        @Override
        public void onPreExecute() {
            Tools.showLoading(activity);
        }

        @Override
        public void onPostExecute(JsonResult result) {
            Tools.disShowDialog();
            // A failed result, a null food, or a null or empty food1 all end in the same error
            // toast.
            if (result.isSucess()) {
                Food openFood= ((JsonResultFood) result).getData();
                if(openFood == null || openFood.getFood1() == null || "".equals(openFood.getFood1())){
                    MsgUtil.ToastError();
                }else{
                    // A non-empty food1 other than "04" is ignored, and no toast is shown.
                    if ("04".equals(openFood.getFood1())) {
                        Intent intent = new Intent(activity, NutrimentDetailActivity.class);
                        intent.putExtra("food", openFood);
                        // The REQUEST_FIND_OPEN_DETAIL request code lets the hosting activity pick
                        // out this screen's result in onActivityResult.
                        activity.startActivityForResult(intent, ConstantUtil.REQUEST_FIND_OPEN_DETAIL);
                    }
                }
            } else {
                MsgUtil.ToastError();
            }
        }
    };


}
