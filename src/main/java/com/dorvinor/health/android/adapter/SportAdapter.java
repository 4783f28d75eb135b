/*
 * Binds a list of SuggestObject items to refreshable recycler rows that each show a picture and a
 * name. A row's picture is the first comma-separated entry of the item's value, loaded from the
 * picture base URL; the name is its content, and the tag text is always the literal "true".
 */
package com.dorvinor.health.android.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.entity.frame.SuggestObject;
import com.dorvinor.health.android.utils.ImageLoader;
import com.dorvinor.health.android.view.SuperRefreshLayout;

import java.util.List;

public class SportAdapter extends SuperRefreshLayout.DataAdapter{

	private Activity activity;
	private List<SuggestObject> mData;
	/**
	 * Overwritten on every bind, so it holds only the picture of the most recently bound row.
	 */
	private String CheckedPic;

	public SportAdapter(List<SuggestObject> datas,Activity activity) {
		this.mData = datas;
		this.activity = activity;
	}

	@Override
	public List  getData() {
		return mData;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.item_new_add_sport, parent,false);
		ViewHolder holder = new ViewHolder(view);//新建用于点击事件的ViewHolder
		holder.iv_sportpic = (ImageView) view.findViewById(R.id.iv_sport);
		holder.tv_sportname = (TextView) view.findViewById(R.id.tv_sport);
        holder.tv_tag = (TextView) view.findViewById(R.id.tv_tag);
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Example: a value "a.jpg,b.jpg" splits into two entries and only "a.jpg" is shown.
		String[] picLists = mData.get(position).getValue().split(",");
		CheckedPic=picLists[0];
		ImageLoader.display(HApplication.BASE_PICTURE_URL + CheckedPic, ((ViewHolder) holder).iv_sportpic, R.mipmap.default_image2, R.mipmap.failed_image2, 0, 0);
        ((ViewHolder) holder).tv_tag.setText("true");
		((ViewHolder) holder).tv_sportname.setText(mData.get(position).getContent());
	}
	private class ViewHolder extends BaseViewHolder {
        public ImageView iv_sportpic;
        public TextView tv_sportname, tv_tag;
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
