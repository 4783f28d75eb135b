/*
 * Grid adapter that shows a list of picture names as square images. Each cell requests
 * BASE_PICTURE_URL plus the name with "&thumbnail=1" appended, sized to a third of
 * HApplication.getWidth(). The list is kept as passed and read on each call; the activity argument
 * is stored but nothing shown here reads it.
 */
package com.dorvinor.health.android.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.utils.ImageLoader;
import com.dorvinor.health.android.view.SquareImageView;

import java.util.List;

public class CardTextPicAdapter extends BaseAdapter {
   

	private Activity activity;
	public CardTextPicAdapter(Activity chatCommentDetailsActivity,List<String> pics) {
		this.mData=pics;
		this.activity=chatCommentDetailsActivity;
	}

	private List<String> mData;
	
	@Override
	public int getCount() {
		return mData.size();
	}
	
	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		 View view = LayoutInflater.from(HApplication.getInstance())
	                .inflate(R.layout.item_grid_chatzero,parent, false);
		    SquareImageView iv_item=(SquareImageView) view.findViewById(R.id.iv_item);
	        // With a width of 1080, both size arguments come to 360.
	        ImageLoader.display(HApplication.BASE_PICTURE_URL+mData.get(position)+"&thumbnail=1", iv_item, R.mipmap.default_image2,R.mipmap.failed_image2,
	        		HApplication.getWidth()/3,HApplication.getWidth()/3);
		return view;
	}

}
