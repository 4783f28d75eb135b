/*
 * Shows a ranking list in which each row has a medal image, a round avatar, a name and a score.
 * getView picks the medal from jiangpaiImages by row position, so that array needs an entry for
 * every row in ranklistData. The avatar is loaded by Glide from HApplication.BASE_PICTURE_URL plus
 * the entry's picture path. Name and score come from the same entry in ranklistData.
 */
package com.dorvinor.health.android.adapter.adapter4;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.entity.YanzhiShouyeResult;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class YanzhiQiansanAdapter extends BaseAdapter{

	private Context context ;
	private List<YanzhiShouyeResult.Ranklist> ranklistData = new ArrayList<>();
	private int[] jiangpaiImages = new int[]{};

	public YanzhiQiansanAdapter(Context context, int[] jiangpaiImages, List<YanzhiShouyeResult.Ranklist> ranklistData) {
		super();
		this.context = context;
		this.jiangpaiImages = jiangpaiImages;
		// Both arrays are kept as passed, not copied; the list's size sets getCount.
		this.ranklistData  = ranklistData;
	}

	@Override
	public int getCount() {
		return ranklistData.size();
	}

	@Override
	public Object getItem(int position) {
		return ranklistData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are simply row positions, so they are not stable if the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.adapter_item_yanzhiqiansan, parent, false);
		ImageView iv_jiangpai = (ImageView) view.findViewById(R.id.iv_jiangpai);
		final CircleImageView circleIv_touxiang = (CircleImageView) view.findViewById(R.id.circleIv_touxiang);
		TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
		TextView tv_yanzhi = (TextView) view.findViewById(R.id.tv_yanzhi);

		iv_jiangpai.setImageResource(jiangpaiImages[position]);

		// The image is decoded as a center-cropped bitmap, with login_undo shown while loading and
		// on failure.
		Glide.with(context).load(HApplication.BASE_PICTURE_URL+ranklistData.get(position).getPicture())
				.asBitmap()
				.centerCrop()
				.placeholder(R.mipmap.login_undo)
				.error(R.mipmap.login_undo)
				.into(new BitmapImageViewTarget(circleIv_touxiang) {
					@Override
					protected void setResource(Bitmap resource) {
						RoundedBitmapDrawable circularBitmapDrawable =
								RoundedBitmapDrawableFactory.create(context.getResources(), resource);
						circularBitmapDrawable.setCircular(true);
						circleIv_touxiang.setImageDrawable(circularBitmapDrawable);
					}
				});

		tv_name.setText(ranklistData.get(position).getNikename());
		// Appending "" turns the score into a string, so setText shows it as text whatever type
		// getScore returns.
		tv_yanzhi.setText(ranklistData.get(position).getScore()+"");

		return view;
	}

}
