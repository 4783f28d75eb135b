/*
 * Shows a list of discounted products as RecyclerView rows and handles the two taps each row
 * offers. onCreateViewHolder inflates a row and caches its views in ViewHolder. onBindViewHolder
 * fills those views from the ActivityProductListData at that position and wires the cart icon
 * through setJoinCart. A tap elsewhere on the row reaches onItemClick, which opens
 * ShoppingDetailsActivity. A cart tap either sends the user to log in or sends a join-cart
 * request, then notifies an optional OnJoinCartClickListener. The constructor keeps the list it is
 * given rather than a copy, and getData hands that same list to SuperRefreshLayout.
 */
package com.dorvinor.health.android.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.LoginActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.activityv3.ShoppingDetailsActivity;
import com.dorvinor.health.android.entity.activityProductList.ActivityProductListData;
import com.dorvinor.health.android.entity.electricity.JsonAllGoodsData;
import com.dorvinor.health.android.protocol.JoinCartProctocol;
import com.dorvinor.health.android.utils.ImageLoader;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.view.SuperRefreshLayout;

import java.util.List;

public class YouhuiListAdapter extends SuperRefreshLayout.DataAdapter implements BaseViewHolder.OnItemClickListener {

	private List<ActivityProductListData> mData;
	private Activity activity;
	/**
	 * Replaced with a new instance on each cart tap by a logged-in user; only the latest one is
	 * kept here.
	 */
	private JoinCartProctocol joinCartProctocol;

	public YouhuiListAdapter(List<ActivityProductListData> mData, Activity activity) {
		this.mData = mData;
		this.activity = activity;
	}

	@Override
	public List getData() {
		return mData;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(HApplication.getInstance()).inflate(R.layout.adapter_item_youhui, parent,
				false);
		ViewHolder holder = new ViewHolder(view);
		holder.rl_or = (RelativeLayout) view.findViewById(R.id.rl_or);
		holder.iamg_goods = (ImageView) view.findViewById(R.id.iamg_goods);
		holder.image_shopping = (ImageView) view.findViewById(R.id.image_shopping);
		holder.tv_details = (TextView) view.findViewById(R.id.tv_details);
		holder.tv_xiaoliang = (TextView) view.findViewById(R.id.tv_xiaoliang);
		holder.tv_money = (TextView) view.findViewById(R.id.tv_money);
		holder.tv_price_old = (TextView) view.findViewById(R.id.tv_price_old);
		holder.tv_keduihuan = (TextView) view.findViewById(R.id.tv_keduihuan);
		holder.tv_manelifan = (TextView) view.findViewById(R.id.tv_manelifan);

		// The adapter itself receives row taps through BaseViewHolder's listener, so onItemClick
		// gets the position the holder reports.
		holder.setOnItemClickListener(this);
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

		// The placeholder and error image are the same drawable, so a pending load and a failed
		// one look alike.
		ImageLoader.display(HApplication.BASE_PICTUREN_URL + mData.get(position).getPicture(),
				((ViewHolder) holder).iamg_goods, R.mipmap.login_undo, R.mipmap.login_undo, 0, 0);
		// An empty price or current price hides the original-price block, because there is
		// nothing to compare.
		if (!TextUtils.isEmpty(mData.get(position).getPrice()) && !TextUtils.isEmpty(mData.get(position).getNowPrice())) {
			// Shows the original-price block only when the current price is strictly below the
			// original and the original is not the exact text "0.00". For example, price "99.00"
			// with now price "79.00" shows it, while equal prices, or now price "120" against
			// "99", hide it.
			if ((Double.parseDouble(mData.get(position).getNowPrice())) != (Double
					.parseDouble(mData.get(position).getPrice()))
					&& !((Double.parseDouble(mData.get(position).getNowPrice())) > (Double.parseDouble(mData.get(position)
							.getPrice()))) && !("0.00").equals(mData.get(position).getPrice())) {
				((ViewHolder) holder).rl_or.setVisibility(View.VISIBLE);
			} else {
				((ViewHolder) holder).rl_or.setVisibility(View.GONE);
			}

		} else {
			((ViewHolder) holder).rl_or.setVisibility(View.GONE);
		}
		((ViewHolder) holder).tv_details.setText(mData.get(position).getName());
		((ViewHolder) holder).tv_money.setText("￥" + mData.get(position).getNowPrice());
		((ViewHolder) holder).tv_price_old.setText(mData.get(position).getPrice());
		((ViewHolder) holder).tv_xiaoliang.setText("月销量" + mData.get(position).getSellcount() + "笔");

		// Both branches set visibility because rows are recycled; without the GONE branch, a row
		// reused for an item with no coupon text would keep the previous item's label.
		if (!TextUtils.isEmpty(mData.get(position).getCouponPrint())) {
			((ViewHolder) holder).tv_keduihuan.setText(mData.get(position).getCouponPrint());
			((ViewHolder) holder).tv_keduihuan.setVisibility(View.VISIBLE);
		} else {
			((ViewHolder) holder).tv_keduihuan.setVisibility(View.GONE);
		}

		// The same recycling rule applies to the activity text.
		if (!TextUtils.isEmpty(mData.get(position).getActivtystr())) {
			((ViewHolder) holder).tv_manelifan.setText(mData.get(position).getActivtystr());
			((ViewHolder) holder).tv_manelifan.setVisibility(View.VISIBLE);
		} else {
			((ViewHolder) holder).tv_manelifan.setVisibility(View.GONE);
		}

		// The click listener is attached again on every bind so that the captured position belongs
		// to the item now shown in this recycled row.
		setJoinCart((ViewHolder) holder, position);
	}

	/**
	 * A user who is not logged in is sent to LoginActivity and nothing is added. Otherwise the
	 * product id at the captured position goes to JoinCartProctocol.setJoin, and the listener, if
	 * one is set, is called right after setJoin is called.
	 */
	private void setJoinCart(ViewHolder mHolder, final int position) {
		mHolder.image_shopping.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!HApplication.isLogin) {
					activity.startActivity(new Intent(activity, LoginActivity.class));
				} else {
					joinCartProctocol = new JoinCartProctocol();
					MsgUtil.LogTag("zzzzzz...");
					joinCartProctocol.setJoin("", mData.get(position).getId(), "1", activity);
					if (onJoinCartClickListener != null) {
						MsgUtil.LogTag("onJoinCartClickListener..");
						onJoinCartClickListener.onjoinCartClick();

					}
				}
			}
		});
	}

	/**
	 * The view references are filled in onCreateViewHolder after construction, so a holder is only
	 * usable once that method returns.
	 */
	private class ViewHolder extends BaseViewHolder {

		ImageView iamg_goods;
		ImageView image_shopping;
		TextView tv_details;
		TextView tv_money;
		TextView tv_price_old;
		TextView tv_xiaoliang;
		TextView tv_keduihuan;
		RelativeLayout rl_or;
		TextView tv_manelifan;

		public ViewHolder(View itemView) {
			super(itemView);
		}

	}

	/**
	 * Copies the row's fields one by one into a JsonAllGoodsData, which ShoppingDetailsActivity
	 * receives under the "data" extra. The position indexes mData directly. A field that the
	 * details page needs must be copied here, or it arrives unset.
	 */
	@Override
	public void onItemClick(View v, int position) {
		JsonAllGoodsData data = new JsonAllGoodsData();
		data.setCatalogID(mData.get(position).getCatalogID());
		data.setId(mData.get(position).getId());
		data.setIntroduce(mData.get(position).getIntroduce());
		data.setName(mData.get(position).getName());
		data.setNowPrice(mData.get(position).getNowPrice());
		data.setPicture(mData.get(position).getPicture());
		data.setPrice(mData.get(position).getPrice());
		data.setSale(mData.get(position).getSale());
		data.setSellcount(mData.get(position).getSellcount());
		data.setStock(mData.get(position).getStock());

		data.setActivtystr(mData.get(position).getActivtystr());
		data.setCouponPrint(mData.get(position).getCouponPrint());
		data.setSellerId(mData.get(position).getSellerId());
		data.setGiftID(mData.get(position).getGiftID());
		data.setCouponContent1(mData.get(position).getCouponContent1());
		data.setCouponContent2(mData.get(position).getCouponContent2());
		data.setActivtyKeyword(mData.get(position).getActivtyKeyword());

		data.setActivtycontent(mData.get(position).getActivtyContent());
		data.setActivtyIntroduce(mData.get(position).getActivtyIntroduce());
		data.setUnit(mData.get(position).getUnit());
		data.setExpressweight(mData.get(position).getExpressweight());
		Intent intent = new Intent(activity, ShoppingDetailsActivity.class);
		intent.putExtra("data", data);
		activity.startActivity(intent);
	}

	/**
	 * Optional; when it is null, cart taps still send the request but notify no one.
	 */
	private OnJoinCartClickListener onJoinCartClickListener;

	public void setOnJoinCartClickListener(OnJoinCartClickListener onJoinCartClickListener) {
		this.onJoinCartClickListener = onJoinCartClickListener;
	}

	public interface OnJoinCartClickListener {
		void onjoinCartClick();
	}

}
