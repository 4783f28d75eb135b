/*
 * Lists conversations as compact rows in a refreshable RecyclerView. Each row shows one thumbnail,
 * the title, shortened text, the formatted send time and two counts. onCreateViewHolder caches the
 * row views in ViewHolder, onBindViewHolder fills them from the Conversation at that position, and
 * onItemClick opens ChatCommentDetailsActivity with the tapped row's conversation. The data list
 * is kept by reference from the constructor and also returned by getData.
 */
package com.dorvinor.health.android.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.activityv3.ChatCommentDetailsActivity;
import com.dorvinor.health.android.entity.community.Conversation;
import com.dorvinor.health.android.utils.ImageLoader;
import com.dorvinor.health.android.utils.TimeUtils;
import com.dorvinor.health.android.view.SquareImageView;
import com.dorvinor.health.android.view.SuperRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class HotMoreAdapter extends SuperRefreshLayout.DataAdapter implements BaseViewHolder.OnItemClickListener {

	private List<Conversation> mData;
	private Activity activity;

	public HotMoreAdapter(List<Conversation> mData, Activity activity) {
		this.mData = mData;
		this.activity = activity;
	}

	@Override
	public List getData() {
		return mData;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(HApplication.getInstance()).inflate(R.layout.item_person_dynamic, parent, false);
		ViewHolder holder = new ViewHolder(view);
		holder.squareImageView = (SquareImageView) view.findViewById(R.id.iv_chat_pic);
		holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
		holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
		holder.tv_times = (TextView) view.findViewById(R.id.tv_times);
		holder.tv_num_comment = (TextView) view.findViewById(R.id.tv_num_comment);
		holder.tv_num_parse = (TextView) view.findViewById(R.id.tv_num_parse);
		// Sends row taps to onItemClick.
		holder.setOnItemClickListener(this);
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder,final int position) {
		// The picture field holds comma-separated paths; only this branch splits them.
		if (!TextUtils.isEmpty(mData.get(position).getPicture())){
			List<String> pics = new ArrayList<>();
			String[] s = mData.get(position).getPicture().split(",");
			for(int i = 0; i < s.length; i++){
				if (!TextUtils.isEmpty(s[i])) {
					pics.add(s[i]);
				}
			}
			// Blank entries are dropped and the first remaining one is shown as a thumbnail. For
			// example, ",a.jpg,b.jpg" shows a.jpg. With no non-blank entry nothing is appended.
			ImageLoader.display(HApplication.BASE_PICTURE_URL + (pics.isEmpty() ? "" : pics.get(0) + "&thumbnail=1"), ((ViewHolder) holder).squareImageView, R.mipmap.login_undo, R.mipmap.login_undo, 0, 0);
		}else{
			// With an empty or null picture value, that value is appended to the base URL as is,
			// and the placeholder resource is shown on failure.
			ImageLoader.display(HApplication.BASE_PICTURE_URL + mData.get(position).getPicture(), ((ViewHolder) holder).squareImageView, R.mipmap.login_undo, R.mipmap.login_undo, 0, 0);
		}
		((ViewHolder) holder).tv_title.setText(mData.get(position).getTitle());
		// Text under 16 characters is shown whole; longer text keeps its first 15 characters plus
		// an ellipsis. For example, a 20-character text shows characters 0 to 14 followed by "……",
		// and a 16-character text is also cut to 15.
		if (mData.get(position).getInformation().length()<16){
			((ViewHolder) holder).tv_name.setText(mData.get(position).getInformation());
		}else {
			String newinformation = mData.get(position).getInformation().substring(0, 15);
			((ViewHolder) holder).tv_name.setText(newinformation+"……");
		}
		((ViewHolder) holder).tv_times.setText(TimeUtils.formatminUtil(mData.get(position).getSendtime()));
		((ViewHolder) holder).tv_num_comment.setText(mData.get(position).getPraisetotal() + "");
		((ViewHolder) holder).tv_num_parse.setText(mData.get(position).getCommenttotal() + "");

	}

	@Override
	public void onItemClick(View v, int position) {
		Intent intent = new Intent(activity, ChatCommentDetailsActivity.class);
		// The index into mData is position - 1, so position 1 opens the first conversation.
		intent.putExtra("Conversation",mData.get(position-1));
		activity.startActivity(intent);
	}

	private class ViewHolder extends BaseViewHolder {
		SquareImageView squareImageView;
		TextView tv_name,tv_title,tv_times,tv_num_comment,tv_num_parse;

		public ViewHolder(View itemView) {
			super(itemView);
		}
	}
}
