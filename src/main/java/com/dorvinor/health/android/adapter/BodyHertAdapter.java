/*
 * Binds ContentPages items to rows with a thumbnail, title, optional description and a badge for
 * pinned entries, and opens the detail screen when a row is tapped. The thumbnail URL is the
 * picture base URL plus the logo path with "&thumbnail=1" appended. Taps reach onItemClick through
 * BaseViewHolder, which turns the reported position into a data index. It then starts
 * ContentDetailActivity for a result from the activity passed to the constructor.
 */
package com.dorvinor.health.android.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.ContentDetailActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.entity.content.ContentPages;
import com.dorvinor.health.android.utils.ConstantUtil;
import com.dorvinor.health.android.utils.ImageLoader;
import com.dorvinor.health.android.view.SuperRefreshLayout;

import java.util.List;

public class BodyHertAdapter extends SuperRefreshLayout.DataAdapter implements
BaseViewHolder.OnItemClickListener {
	
	/**
	 * Index in mData of the last opened item, set on each tap and left public for other code to
	 * read.
	 */
	public int openItem;
	
	public BodyHertAdapter(List<ContentPages> mData,Activity activity,int type) {
		super();
		this.mData = mData;
		this.activity=activity;
		this.type = type;
		
	}
	private int type;

	private List<ContentPages> mData;
	private Activity activity;
	@Override
	public List getData() {
		return mData;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(HApplication.getInstance()).inflate(
				R.layout.item_body_health, parent, false);
		ViewHolder holder = new ViewHolder(v);
		holder.iv_pic = (ImageView) v.findViewById(R.id.iv_pic);
		holder.iv_top = (ImageView) v.findViewById(R.id.iv_top);
		holder.tv_title = (TextView) v.findViewById(R.id.tv_title);
		holder.tv_des = (TextView) v.findViewById(R.id.tv_des);
		holder.setOnItemClickListener(this);
		return holder;
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
		ViewHolder holder = (ViewHolder) viewHolder;
		ImageLoader.display(HApplication.BASE_PICTURE_URL+mData.get(position).getLogo()+"&thumbnail=1",
				holder.iv_pic,R.mipmap.default_image1,R.mipmap.failed_image1,180,150);
		// Only an orderType of "5" shows the pinned badge; the else branch hides it again so a
		// recycled row does not keep it.
		if ("5".equals(mData.get(position).getOrderType())) {//置顶
			holder.iv_top.setVisibility(View.VISIBLE);
		}else {
			holder.iv_top.setVisibility(View.GONE);
		}
		holder.tv_title.setText(mData.get(position).getTitle());
		// An empty or null description hides the text view instead of leaving blank space.
		if (!TextUtils.isEmpty(mData.get(position).getDescription())) {
			holder.tv_des.setVisibility(View.VISIBLE);
			holder.tv_des.setText(mData.get(position).getDescription());
		}else {
			holder.tv_des.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(View itemView, int position) {
		// The tap position is one ahead of the data index: a tap reported as position 1 opens
		// mData.get(0).
		openItem = position - 1;
		Log.e("BodyHertAdapter", "点击了"+HApplication.BASE_PICTURE_URL+mData.get(openItem).getLogo()+"&thumbnail=1");
		// The detail screen receives the id, the whole page object, its collection flag and type
		// 2. It is started for a result with REQUEST_REFRESH_ZX, so the owning activity gets the
		// reply in onActivityResult.
		Intent intent = new Intent(activity, ContentDetailActivity.class);
		intent.putExtra("id", mData.get(openItem).getId());
		intent.putExtra("conversation", mData.get(openItem));
		intent.putExtra("hasCollection", mData.get(openItem).getHasCollection());
		intent.putExtra("type",2);
		activity.startActivityForResult(intent,ConstantUtil.REQUEST_REFRESH_ZX);
	}
	
	private class ViewHolder extends BaseViewHolder {

		ImageView iv_top,iv_pic;
		TextView tv_title,tv_des;
		public ViewHolder(View itemView) {
			super(itemView);
		}

	}

}
