/*
 * Shows wallet records in a RecyclerView, one row per WalletData with its description, time and
 * trade value. Negative values are drawn in red; others use the text colors the value view had
 * when its row was created.
 */
package com.dorvinor.health.android.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.entity.myWallet.WalletData;
import com.dorvinor.health.android.view.SuperRefreshLayout;

import java.util.List;

/**
 * 钱包列表
 */
public class MyWalletListAdapter extends SuperRefreshLayout.DataAdapter {

	/**
	 * The caller's list object itself, returned as is by getData.
	 */
	private List<WalletData> mData;
	private Activity activity;

	public MyWalletListAdapter(List<WalletData> mData, Activity activity) {
		this.mData = mData;
		this.activity = activity;
	}

	public List getData() {
		return mData;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = null;
		AddViewHolder holder = null;
		view = LayoutInflater.from(activity).inflate(R.layout.item_list_wallet, parent, false);
		holder = new AddViewHolder(view);
		holder.tv_type = (TextView) view.findViewById(R.id.tv_type);
		holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
		holder.tv_value = (TextView) view.findViewById(R.id.tv_value);
		// Saves the layout's own colors for the value view so a recycled row that was drawn red
		// can be set back on its next bind.
		holder.defaultValueColors = holder.tv_value.getTextColors();
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		AddViewHolder viewHolder = (AddViewHolder) holder;
		viewHolder.tv_type.setText(mData.get(position).getPointcontent());
		viewHolder.tv_time.setText(mData.get(position).getInserttime());
		String value = mData.get(position).getTradevalue();
		// The value must be whole-number text; parseInt throws NumberFormatException for text such
		// as "20.5" or an empty string, and fails on null.
		int num = Integer.parseInt(value);
		// Only negative values change the color: "-20" is drawn in rgb(255, 51, 51), while "20"
		// is drawn in the layout's default color.
		if (num < 0) {
			viewHolder.tv_value.setTextColor(Color.rgb(255, 51, 51));
		} else {
			viewHolder.tv_value.setTextColor(viewHolder.defaultValueColors);
		}
		// The original text is shown as received, not the parsed number.
		viewHolder.tv_value.setText(value);
	}

	class AddViewHolder extends BaseViewHolder {
		private TextView tv_type;
		private TextView tv_time;
		private TextView tv_value;
		private ColorStateList defaultValueColors;

		public AddViewHolder(View itemView) {
			super(itemView);
		}
	}

}
