/*
 * Shows members as a refreshable list of round avatars with user names, and opens
 * HotPersonActivity for the member tapped. Rows are built in onCreateViewHolder with their views
 * cached in ViewHolder, then refilled in onBindViewHolder from the Member at each position.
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
import com.dorvinor.health.android.activity.activityv3.HotPersonActivity;
import com.dorvinor.health.android.entity.member.Member;
import com.dorvinor.health.android.utils.ImageLoader;
import com.dorvinor.health.android.view.CircleImageView;
import com.dorvinor.health.android.view.SuperRefreshLayout;

import java.util.List;

public class HotPersonlistAdapter extends SuperRefreshLayout.DataAdapter implements BaseViewHolder.OnItemClickListener {

	/**
	 * The caller's list is kept by reference and returned by getData, so changes to it show after
	 * the next refresh.
	 */
	private List<Member> mData;
	private Activity activity;

	public HotPersonlistAdapter(List<Member> mData, Activity activity) {
		this.mData = mData;
		this.activity = activity;
	}

	@Override
	public List getData() {
		return mData;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(HApplication.getInstance()).inflate(R.layout.item_cricle_person, parent, false);
		ViewHolder holder = new ViewHolder(view);
		holder.circleImageView = (CircleImageView) view.findViewById(R.id.iv_user_head);
		holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
		holder.setOnItemClickListener(this);
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder,int position) {
		((ViewHolder) holder).tv_name.setText(mData.get(position).getUsername());
		// The avatar is requested at 60 by 60 from the base picture URL plus the member's picture
		// path, with the same resource used while loading and on failure.
		ImageLoader.display(HApplication.BASE_PICTURE_URL + mData.get(position).getPicture(), ((ViewHolder) holder).circleImageView, R.mipmap.login_undo, R.mipmap.login_undo, 60, 60);
	}

	@Override
	public void onItemClick(View v, int position) {
		// The tapped position is used unchanged as the index into mData.
		Intent intent = new Intent(activity, HotPersonActivity.class);
		// The extra named "Member" carries only the user id, not a Member object; the user name
		// goes in its own extra.
		intent.putExtra("Member",mData.get(position).getUserId());
		intent.putExtra("username",mData.get(position).getUsername());
		activity.startActivity(intent);
	}

	private class ViewHolder extends BaseViewHolder {
		CircleImageView circleImageView;
		TextView tv_name;

		public ViewHolder(View itemView) {
			super(itemView);
		}
	}

}
