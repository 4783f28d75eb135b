/*
 * Shows training exercises as numbered items, each with a picture. Tapping a row's picture opens
 * ExerciseTarinActivity with the exercise name and the entity itself as extras.
 */
package com.dorvinor.health.android.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.ExerciseTarinActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.entity.prescription.TrainExerciseEntity;
import com.dorvinor.health.android.utils.ImageLoader;

import java.io.Serializable;
import java.util.List;

/**
 * 训练动作适配器
 */
public class TrainAdapter extends RecyclerView.Adapter {

    /**
     * Stored as given; getItemCount reads its size, so the list must not be null.
     */
    private List<TrainExerciseEntity> mData;
    private Activity activity;

    public TrainAdapter(List<TrainExerciseEntity> mData, Activity activity) {
        this.mData = mData;
        this.activity = activity;
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(HApplication.getInstance()).inflate(R.layout.item_sport_test, parent, false);
        ViewHolder holder = new ViewHolder(view);
        holder.iv_item = (ImageView) view.findViewById(R.id.iv_item);
        holder.tv_item = (TextView) view.findViewById(R.id.tv_item);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder testHolder = (ViewHolder) holder;
        ImageLoader.display(HApplication.BASE_PICTURE_URL + mData.get(position).getMinPic(), testHolder.iv_item,
                R.mipmap.default_image1, R.mipmap.failed_image1, 300,200);
        // Numbering is 1-based, so position 0 shows as "1、" followed by the sport name.
        testHolder.tv_item.setText((position + 1) + "、" + mData.get(position).getSportname());
        // A new listener is set on every bind, replacing the one from the row this holder showed
        // before.
        testHolder.iv_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ExerciseTarinActivity.class);
                intent.putExtra("title", mData.get(position).getSportname());
                // The cast selects the Serializable overload of putExtra; if the entity were not
                // Serializable, the cast would throw at click time.
                intent.putExtra("train", (Serializable) mData.get(position));
                activity.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
    	return mData.size();
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_item;
        ImageView iv_item;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

}
