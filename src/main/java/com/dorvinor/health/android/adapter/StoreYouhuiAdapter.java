/*
 * Fills a grid with at most the first four activity products, each cell showing picture, name and
 * optional coupon and activity tags. getView builds a new cell on every call, so visibility
 * changes made for one cell never carry over to another.
 */
package com.dorvinor.health.android.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.entity.activityProductList.ActivityProductListData;
import com.dorvinor.health.android.utils.ImageLoader;

import java.util.List;

public class StoreYouhuiAdapter extends BaseAdapter {
	private Activity activity;
	private List<ActivityProductListData> mData;
	public StoreYouhuiAdapter(List<ActivityProductListData> datas,Activity activity) {
		this.mData = datas;
		this.activity = activity;
	}
	@Override
	public int getCount() {
		// Caps the grid at four cells: six items give 4, three give 3, an empty list gives 0;
		// items past the fourth are never requested.
		if (mData.size()>4){
			return 4;
		}
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is not reused; each call inflates a fresh cell, which is why empty tags are
		// only hidden and never set visible again.
		View v = LayoutInflater.from(activity).inflate(R.layout.item_store_youhui_gridview, parent, false);
		ImageView iv_img = (ImageView) v.findViewById(R.id.iv_img);
		TextView tv_name = (TextView) v.findViewById(R.id.tv_name);
		TextView tv_keduihuan = (TextView) v.findViewById(R.id.tv_keduihuan);
		TextView tv_manelifan = (TextView) v.findViewById(R.id.tv_manelifan);
		ImageLoader.display(HApplication.BASE_PICTUREN_URL + mData.get(position).getPicture(), iv_img , R.mipmap.default_image1,R.mipmap.failed_image1,0, 0);
		tv_name.setText(mData.get(position).getName());
		if (!TextUtils.isEmpty(mData.get(position).getCouponPrint())){
			tv_keduihuan.setText(mData.get(position).getCouponPrint());
		}else {
			tv_keduihuan.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(mData.get(position).getActivtystr())){
			tv_manelifan.setText(mData.get(position).getActivtystr());
		}else {
			tv_manelifan.setVisibility(View.GONE);
		}
		return v;
	}
}
