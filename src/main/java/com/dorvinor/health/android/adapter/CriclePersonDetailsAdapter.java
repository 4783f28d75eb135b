/*
 * Lists circle members as rows of round avatar and nickname, and opens UserActivity for the tapped
 * member. The holder is built with its two views looked up once, and the adapter registers itself
 * as the holder's click listener. Binding reads the member at the same position used by the click
 * handler, with no index offset.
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
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.activity5.UserActivity;
import com.dorvinor.health.android.entity.cricle.CricleMember;
import com.dorvinor.health.android.utils.ImageLoader;
import com.dorvinor.health.android.view.CircleImageView;
import com.dorvinor.health.android.view.SuperRefreshLayout;

import java.util.List;

public class CriclePersonDetailsAdapter extends SuperRefreshLayout.DataAdapter implements BaseViewHolder.OnItemClickListener {

    private List<CricleMember> mData;
    private Activity activity;


    public CriclePersonDetailsAdapter(List<CricleMember> mData, Activity activity) {
        // The caller's list is kept as given and also returned by getData, so changes made by the
        // caller appear after the list is refreshed.
        this.mData = mData;
        this.activity = activity;
    }

    @Override
    public List getData() {
        return mData;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(HApplication.getInstance()).inflate(R.layout.item_cricle_person,parent,false);
        ViewHolder holder = new ViewHolder(view);
        holder.circleImageView = (CircleImageView) view.findViewById(R.id.iv_user_head);
        holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
        holder.setOnItemClickListener( this);
        return holder;

    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ((ViewHolder)holder).tv_name.setText(mData.get(position).getNickname());
        // Passes 0 for both target sizes, unlike the other adapters here, which pass fixed or
        // screen-based dimensions.
        ImageLoader.display(HApplication.BASE_PICTURE_URL + mData.get(position).getPicture(), ((ViewHolder)holder).circleImageView, R.mipmap.login_undo, R.mipmap.login_undo, 0, 0);

    }

    private class ViewHolder extends BaseViewHolder{
        TextView tv_name;
        CircleImageView circleImageView;


        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        Intent intent = new Intent(activity, UserActivity.class);
        // The "Member" extra carries only the member's user id, not the member object, together
        // with the nickname and the clicked position.
        intent.putExtra("Member", mData.get(position).getUserId());
        intent.putExtra("username", mData.get(position).getNickname());
        intent.putExtra("position", position);
        activity.startActivity(intent);
    }
}
