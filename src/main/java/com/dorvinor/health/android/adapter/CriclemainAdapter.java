/*
 * Shows the list of circles, each row with an icon loaded through Glide, the circle name, its
 * member total and a description cut to 30 characters. A tap opens CricleDetailsActivity with the
 * circle's id, name and picture path as extras. The caller's list is used directly, and the click
 * handler reads it one index below the reported position. A single Context, which is the Activity
 * passed to the constructor, serves inflation, image loading and starting the next screen.
 */
package com.dorvinor.health.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.activityv3.CricleDetailsActivity;
import com.dorvinor.health.android.entity.cricle.CricleData;
import com.dorvinor.health.android.view.CircleImageView;
import com.dorvinor.health.android.view.SuperRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class CriclemainAdapter extends SuperRefreshLayout.DataAdapter implements BaseViewHolder.OnItemClickListener{
    /**
     * The empty list from the initializer is replaced by the constructor, so mData is whatever the
     * caller passes, null included.
     */
    private List<CricleData> mData = new ArrayList<CricleData>();
    /**
     * Holds the Activity from the constructor; being a Context is enough for LayoutInflater, Glide
     * and startActivity as used here.
     */
    private Context activity;
    public CriclemainAdapter(List<CricleData> mData, Activity activity) {
        this.mData = mData;
        this.activity = activity;
    }
    @Override
    public List getData() {
        return mData;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_cricle_chat,parent,false);
        ViewHolder holder = new ViewHolder(view);
        holder.circleImageView = (CircleImageView)view.findViewById(R.id.iv_headicon);
        holder.tv_title = (TextView)view.findViewById(R.id.tv_title);
        holder.tv_describtion = (TextView)view.findViewById(R.id.tv_describtion);
        holder.tv_renshu = (TextView)view.findViewById(R.id.tv_renshu);
        holder.setOnItemClickListener( this);

        return holder;
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Loads the circle picture as a bitmap, showing the launcher icon while loading and on
        // failure.
        Glide.with(activity)
                .load(HApplication.BASE_PICTURE_URL + mData.get(position).getPicture())
                .asBitmap()
                .error(R.mipmap.ic_launcher)
                .placeholder(R.mipmap.ic_launcher)
                .into(((ViewHolder)holder).circleImageView);
        ((ViewHolder) holder).tv_title.setText(mData.get(position).getName());
        ((ViewHolder) holder).tv_renshu.setText(mData.get(position).getMembertotal());
        // Descriptions under 30 characters are shown whole; longer ones show only the first 30, so
        // a 45-character text loses its last 15 characters, with no ellipsis added; a null
        // description throws here.
        if (mData.get(position).getComment().length()<30){
            ((ViewHolder) holder).tv_describtion.setText(mData.get(position).getComment());
        }else{
            // The empty string is overwritten on the next line before it is used.
            String newinformation="";
            newinformation = mData.get(position).getComment().substring(0, 30);
            ((ViewHolder) holder).tv_describtion.setText(newinformation);
        }

    }
    private class ViewHolder extends BaseViewHolder {
        CircleImageView circleImageView;
        TextView tv_title,tv_describtion,tv_renshu;
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
    @Override
    public void onItemClick(View v, int position) {
        // The item one below the reported position is used, so a click reported at position 1
        // opens mData index 0.
        int i = position-1;
        Intent intent = new Intent(activity, CricleDetailsActivity.class);
        intent.putExtra("groupId", mData.get(i).getId());
        intent.putExtra("title", mData.get(i).getName());
        intent.putExtra("picture", mData.get(i).getPicture());
        activity.startActivity(intent);
    }

}
