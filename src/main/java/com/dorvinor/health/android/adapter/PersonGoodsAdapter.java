/*
 * Binds JsonAllGoodsData items into the rows of a SuperRefreshLayout list. Each row shows an
 * image, a name, the current price, a struck-through original price, a monthly sales count and
 * optional coupon and activity labels. A row tap opens ShoppingDetailsActivity for a result. A tap
 * on the cart icon sends a logged-out user to LoginActivity; otherwise it issues a
 * JoinCartProctocol request and notifies an OnJoinCartClickListener.
 */
package com.dorvinor.health.android.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.LoginActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.activityv3.ShoppingDetailsActivity;
import com.dorvinor.health.android.entity.electricity.JsonAllGoodsData;
import com.dorvinor.health.android.protocol.JoinCartProctocol;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.view.SuperRefreshLayout;

import java.util.List;

public class PersonGoodsAdapter extends SuperRefreshLayout.DataAdapter implements
		BaseViewHolder.OnItemClickListener {
	/**
	 * Kept as passed in, not copied; getData hands back this same list.
	 */
	private List<JsonAllGoodsData> mData;
	private Activity activity;
	private OnJoinCartClickListener onJoinCartClickListener;
	private JoinCartProctocol joinCartProctocol;

	public PersonGoodsAdapter(List<JsonAllGoodsData> mData, Activity activity) {
		this.mData = mData;
		this.activity = activity;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		View view = LayoutInflater.from(HApplication.getInstance()).inflate(
				R.layout.item_person_goods, parent, false);
		ViewHolder holder = new ViewHolder(view);
		holder.iamg_goods = (ImageView) view.findViewById(R.id.iamg_goods);
		holder.image_shopping = (ImageView) view
				.findViewById(R.id.image_shopping);
		holder.tv_details = (TextView) view.findViewById(R.id.tv_details);
		holder.tv_xiaoliang = (TextView) view.findViewById(R.id.tv_xiaoliang);
		holder.tv_money = (TextView) view.findViewById(R.id.tv_money);
		holder.tv_price_old = (TextView) view.findViewById(R.id.tv_price_old);
		holder.tv_keduihuan = (TextView) view.findViewById(R.id.tv_keduihuan);
		holder.tv_manelifan = (TextView) view.findViewById(R.id.tv_manelifan);
		holder.setOnItemClickListener(this);
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder,
			final int position) {
		// Each label is set to either VISIBLE or GONE on every bind, so a recycled row never keeps
		// the previous item's label.
		if (!TextUtils.isEmpty(mData.get(position).getCouponPrint())) {
			((ViewHolder) holder).tv_keduihuan.setVisibility(View.VISIBLE);
			((ViewHolder) holder).tv_keduihuan.setText(mData.get(position)
					.getCouponPrint());
		} else {
			((ViewHolder) holder).tv_keduihuan.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(mData.get(position).getActivtystr())) {
			((ViewHolder) holder).tv_manelifan.setVisibility(View.VISIBLE);
			((ViewHolder) holder).tv_manelifan.setText(mData.get(position)
					.getActivtystr());
		} else {
			((ViewHolder) holder).tv_manelifan.setVisibility(View.GONE);
		}
		// Glide.with(activity) ties the load to the activity's lifecycle; login_undo serves as
		// both the placeholder and the error image.
		Glide.with(activity)
				.load(HApplication.BASE_PICTUREN_URL
						+ mData.get(position).getPicture())
				.error(R.mipmap.login_undo).placeholder(R.mipmap.login_undo)
				.into(((ViewHolder) holder).iamg_goods);
		// 区分原价现价
		if (!TextUtils.isEmpty(mData.get(position).getPrice()) && !TextUtils.isEmpty(mData.get(position).getNowPrice())) {
			// The old price shows only when both prices are present, the current price is below
			// it, and it isn't the literal "0.00". Price "12.00" with current "9.90" shows it.
			// Equal prices hide it, and price "0" with current "5" is hidden by the greater-than
			// test. Both strings must parse as doubles here.
			if (Double.parseDouble(mData.get(position).getNowPrice()) == Double
					.parseDouble(mData.get(position).getPrice())
					|| (Double.parseDouble(mData.get(position).getNowPrice()) > Double
					.parseDouble(mData.get(position).getPrice()))
					|| "0.00".equals(mData.get(position).getPrice())) {// 如果原价为0.00或等于现价时隐藏原价
				((ViewHolder) holder).tv_price_old.setVisibility(View.GONE);

			} else {
				((ViewHolder) holder).tv_price_old.setVisibility(View.VISIBLE);

			}
		} else {
			((ViewHolder) holder).tv_price_old.setVisibility(View.GONE);

		}

		((ViewHolder) holder).tv_details.setText(mData.get(position).getName());
		// Gift items, those with a non-empty giftID, show the current price followed by the unit
		// and no currency sign, and they always hide the old price, overriding the check above.
		if (!TextUtils.isEmpty(mData.get(position).getGiftID())) {
			((ViewHolder) holder).tv_money.setText(mData.get(position)
					.getNowPrice() + mData.get(position).getUnit());
			((ViewHolder) holder).tv_price_old.setVisibility(View.GONE);
		} else {
			((ViewHolder) holder).tv_money.setText("￥"
					+ mData.get(position).getNowPrice());
		}

		// A null price becomes "", so the span range below is 0 to 0 and still valid.
		String oldPrice = mData.get(position).getPrice() == null ? ""
				: mData.get(position).getPrice();
		SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
		spannableStringBuilder.append(oldPrice);
		StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
		// The strike covers the whole text and is applied even when the view is hidden.
		spannableStringBuilder.setSpan(strikethroughSpan, 0, oldPrice.length(),
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		((ViewHolder) holder).tv_price_old.setText(spannableStringBuilder);
		((ViewHolder) holder).tv_xiaoliang.setText("月销量"
				+ mData.get(position).getSellcount() + "笔");
		// Rebound on every bind, because holders are recycled and the listener captures the
		// position.
		setJoinCart(((ViewHolder) holder), position);
	}

	private void setJoinCart(ViewHolder mHolder, final int position) {
		mHolder.image_shopping.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Login state is read when the tap happens, not when the row is bound.
				if (!HApplication.isLogin) {
					activity.startActivity(new Intent(activity,
							LoginActivity.class));
				} else {
					joinCartProctocol = new JoinCartProctocol();
					// Passes an empty first argument, the item's id and the literal "1"; each tap
					// creates a new protocol object and stores it in the field.
					joinCartProctocol.setJoin("", mData.get(position).getId(),
							"1", activity);
					// Runs right after setJoin returns, with no check of that call's outcome.
					if (onJoinCartClickListener != null) {
						onJoinCartClickListener.onjoinCartClick();
					}
				}
			}
		});
	}

	@Override
	public void onItemClick(View v, final int position) {//跳转到商品详情
		Intent intent = new Intent(activity, ShoppingDetailsActivity.class);
		intent.putExtra("data", mData.get(position));
		MsgUtil.LogTag(
				"id.......................=" + mData.get(position).getId());
		// Request code 2 is the value the hosting activity's onActivityResult receives when the
		// details screen returns.
		activity.startActivityForResult(intent, 2);
	}

	public void setOnJoinCartClickListener(
			OnJoinCartClickListener onJoinCartClickListener) {
		this.onJoinCartClickListener = onJoinCartClickListener;
	}

	private class ViewHolder extends BaseViewHolder {
		ImageView iamg_goods;
		ImageView image_shopping;
		TextView tv_details;
		TextView tv_xiaoliang;
		TextView tv_money, tv_price_old;
		TextView tv_keduihuan, tv_manelifan;

		public ViewHolder(View itemView) {
			super(itemView);
		}
	}

	@Override
	public List getData() {
		return mData;
	}

	public interface OnJoinCartClickListener {
		void onjoinCartClick();
	}

}
