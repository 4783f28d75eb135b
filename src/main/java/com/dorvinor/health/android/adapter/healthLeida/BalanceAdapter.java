/*
 * Feeds a refresh list whose rows each pair one cover picture with a two-column grid of exercises.
 * mData holds the cover paths and sets the row count, and setStrongList supplies each row's
 * exercises by the same index. onCreateViewHolder builds the grid once per holder.
 * onBindViewHolder fills the cover and gives the grid a new TrainAdapter for that row.
 */
package com.dorvinor.health.android.adapter.healthLeida;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.adapter.BaseViewHolder;
import com.dorvinor.health.android.adapter.TrainAdapter;
import com.dorvinor.health.android.entity.prescription.TrainExerciseEntity;
import com.dorvinor.health.android.utils.ImageLoader;
import com.dorvinor.health.android.view.SuperRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per training level (primary, middle, high): the level's cover picture and a grid of
 * its exercises from the strong list.
 */
public class BalanceAdapter extends SuperRefreshLayout.DataAdapter {

    private List<String> mData;
    private Activity activity;
    /**
     * Starts empty so that rows can be bound before setStrongList is called.
     */
    private List<List<TrainExerciseEntity>> strongList = new ArrayList<>();

    public BalanceAdapter(List<String> mData, Activity activity) {
        this.mData = mData;
        this.activity = activity;
    }

    /**
     * The exercises of each level, in the order of the cover pictures.
     */
    public void setStrongList(List<List<TrainExerciseEntity>> strongList) {
        // A null argument is replaced by an empty list, so onBindViewHolder never has to check for
        // it; nothing here redraws the rows.
        this.strongList = strongList == null ? new ArrayList<List<TrainExerciseEntity>>() : strongList;
    }

    @Override
    public List getData() {
        return mData;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_balance, parent, false);
        ViewHolder holder = new ViewHolder(view);
        holder.iv_cover = (ImageView) view.findViewById(R.id.iv_cover);
        holder.rv_train = (RecyclerView) view.findViewById(R.id.rv_train);
        // Disabling nested scrolling leaves all scrolling to the outer list, so the inner grid
        // lays out in full inside its row.
        holder.rv_train.setLayoutManager(new GridLayoutManager(activity, 2));
        holder.rv_train.setNestedScrollingEnabled(false);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder mHolder = (ViewHolder) holder;
        ImageLoader.display(HApplication.BASE_PICTURE_URL + mData.get(position), mHolder.iv_cover,
                R.mipmap.default_image2, R.mipmap.failed_image2, HApplication.getWidth(), 400);
        // Rows beyond the end of strongList get an empty grid instead of failing; for example,
        // three covers with two exercise lists leave the third row without exercises.
        List<TrainExerciseEntity> trains = position < strongList.size() ? strongList.get(position)
                : new ArrayList<TrainExerciseEntity>();
        // A new adapter on each bind replaces whatever the recycled grid showed before.
        mHolder.rv_train.setAdapter(new TrainAdapter(trains, activity));
    }

    private class ViewHolder extends BaseViewHolder {
        ImageView iv_cover;
        RecyclerView rv_train;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
