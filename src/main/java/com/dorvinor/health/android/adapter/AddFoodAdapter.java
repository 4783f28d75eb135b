/*
 * Binds a list of Food items to rows with a picture, name and checkbox, and lets checked rows
 * change their portion count. Rows whose isCheck is true show the count and the plus and minus
 * controls. Each step updates the Food object in the list given to the constructor and reports the
 * calorie change to the registered OnAddFoodItemClickListener. Row taps are forwarded to that
 * listener's onItemClick with the position BaseViewHolder supplies.
 */
package com.dorvinor.health.android.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.entity.baseLibrary.Food;
import com.dorvinor.health.android.utils.ImageLoader;
import com.dorvinor.health.android.view.SuperRefreshLayout;

import java.util.List;

public class AddFoodAdapter extends SuperRefreshLayout.DataAdapter implements
		BaseViewHolder.OnItemClickListener {

	public AddFoodAdapter(List<Food> mData) {
		super();
		// The list is kept by reference, so count changes made here are visible through the
		// caller's list and through getData.
		this.mData = mData;
	}

	private List<Food> mData;
	private OnAddFoodItemClickListener onAddFoodItemClickListener;

	public void setOnAddFoodItemClickListener(
			OnAddFoodItemClickListener onAddFoodItemClickListener) {
		this.onAddFoodItemClickListener = onAddFoodItemClickListener;
	}

	@Override
	public List getData() {
		return mData;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(HApplication.getInstance()).inflate(
				R.layout.item_add_food, parent, false);
		AddViewHolder holder = new AddViewHolder(v);
		holder.cb_add_sport = (CheckBox) v.findViewById(R.id.cb_add_food);
		holder.iv_sportpic = (ImageView) v.findViewById(R.id.iv_foodpic);

		holder.iv_jian = (TextView) v.findViewById(R.id.iv_jian);
		holder.iv_jia = (TextView) v.findViewById(R.id.iv_jia);

		holder.tv_sportname = (TextView) v.findViewById(R.id.tv_foodname);
		holder.tv_number = (TextView) v.findViewById(R.id.tv_number);

		// Row taps come back through onItemClick below.
		holder.setOnItemClickListener(this);
		return holder;
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

		final AddViewHolder addViewHolder = (AddViewHolder) holder;

		ImageLoader.display(
				HApplication.BASE_PICTURE_URL + mData.get(position).getPicture(),
				addViewHolder.iv_sportpic, R.mipmap.default_image1,
				R.mipmap.failed_image1, 90, 90);
		addViewHolder.tv_sportname.setText(mData.get(position).getFoodname());
		addViewHolder.cb_add_sport.setChecked(mData.get(position).getIsCheck());
		final TextView tv_number = addViewHolder.tv_number;
		// Unchecked rows hide the count and both buttons, so only checked items can change
		// portions.
		if (mData.get(position).getIsCheck()) {
			tv_number.setVisibility(View.VISIBLE);
			tv_number.setText(mData.get(position).getNumber() + "/人份");
			addViewHolder.iv_jia.setVisibility(View.VISIBLE);
			addViewHolder.iv_jian.setVisibility(View.VISIBLE);
		} else {
			tv_number.setVisibility(View.GONE);
			addViewHolder.iv_jia.setVisibility(View.GONE);
			addViewHolder.iv_jian.setVisibility(View.GONE);
		}
		// Click listeners are set again on each bind, so a recycled row acts on the position it
		// was last bound to. Each plus step raises the count by 1 and reports calorie divided by
		// fortion; for example, calorie 300 and fortion 3 report 100.
		addViewHolder.iv_jia.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mData.get(position).setNumber(mData.get(position).getNumber()+1);
				tv_number.setText(mData.get(position).getNumber() + "/人份");
				if (onAddFoodItemClickListener != null) {
					onAddFoodItemClickListener.onHeatChange(mData.get(position).getCalorie()/mData.get(position).getFortion());
				}
			}
		});
		addViewHolder.iv_jian.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The count never goes below 1: at 1 the click does nothing and no change is
				// reported, otherwise the same per-portion amount is reported as a negative value.
				if (mData.get(position).getNumber() != 1) {
					mData.get(position).setNumber(
							mData.get(position).getNumber() - 1);
					tv_number.setText(mData.get(position).getNumber() + "/人份");
					if (onAddFoodItemClickListener != null) {
						onAddFoodItemClickListener.onHeatChange(-mData.get(position).getCalorie()/mData.get(position).getFortion());
					}
				}
			}
		});

	}

	@Override
	public void onItemClick(View itemView, int position) {
		if (onAddFoodItemClickListener != null) {
			onAddFoodItemClickListener.onItemClick(itemView, position);
		}
	}

	private class AddViewHolder extends BaseViewHolder {

		CheckBox cb_add_sport;
		ImageView iv_sportpic;
		TextView iv_jian, iv_jia;
		TextView tv_number;
		TextView tv_sportname;

		public AddViewHolder(View itemView) {
			super(itemView);
		}

	}

	/**
	 * Receives row taps and signed calorie changes from the portion buttons.
	 */
	public static interface OnAddFoodItemClickListener {
		void onItemClick(View view, int postion);
		void onHeatChange(double heat);
	}
}
