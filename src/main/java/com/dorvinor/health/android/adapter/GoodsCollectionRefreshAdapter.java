/*
 * Shows a list of collected (favourited) goods in a refreshable RecyclerView and handles taps on
 * them. onCreateViewHolder inflates a row and caches its views in AddViewHolder. onBindViewHolder
 * fills those views from the GoodsCollectionData at that position, and each bind also rewires the
 * row's cancel icon through delect. A tap on the row opens ShoppingDetailsActivity for that
 * product. A tap on the cancel icon only reports the position to the listener set by
 * setOnDelectListener, so removing the item and refreshing the list is up to that listener.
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
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.activityv3.ShoppingDetailsActivity;
import com.dorvinor.health.android.entity.electricity.JsonAllGoodsData;
import com.dorvinor.health.android.entity.goodsCollection.GoodsCollectionData;
import com.dorvinor.health.android.utils.ImageLoader;
import com.dorvinor.health.android.view.SuperRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品收藏
 */
public class GoodsCollectionRefreshAdapter extends SuperRefreshLayout.DataAdapter implements BaseViewHolder.OnItemClickListener {

    /**
     * The list handed to the constructor replaces this initial empty list, so getData and every
     * bind read the caller's list directly.
     */
    private List<GoodsCollectionData> mData = new ArrayList<>();
    private OnDelectListener onDelectListener;
    private Activity activity;

    public GoodsCollectionRefreshAdapter(List<GoodsCollectionData> data, Activity activity) {
        // Stored by reference, so changes the caller makes to its list appear on the next bind or
        // refresh.
        this.mData = data;
        this.activity = activity;
    }

    @Override
    public List getData() {
        return mData;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent and false gives the row the parent's layout params without
        // attaching it, as RecyclerView requires.
        View view = LayoutInflater.from(activity).inflate(R.layout.item_goods_collection, parent, false);
        AddViewHolder holder = new AddViewHolder(view);
        holder.iv_image = (ImageView) view.findViewById(R.id.iv_image);
        holder.iv_cancel = (ImageView) view.findViewById(R.id.iv_cancel);
        holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
        holder.tv_price_now = (TextView) view.findViewById(R.id.tv_price_now);
        holder.tv_price_old = (TextView) view.findViewById(R.id.tv_price_old);
        holder.tv_keduihuan = (TextView) view.findViewById(R.id.tv_keduihuan);
        holder.tv_manelifan = (TextView) view.findViewById(R.id.tv_manelifan);
        holder.vv = view.findViewById(R.id.vv);
        // Routes row taps to onItemClick with the row's position.
        holder.setOnItemClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AddViewHolder viewHolder = (AddViewHolder) holder;
        // The picture path is appended to the shared base URL; the two mipmap resources are shown
        // while loading and when loading fails.
        ImageLoader.display(HApplication.BASE_PICTUREN_URL + mData.get(position).getProductPicture(), viewHolder
                .iv_image, R.mipmap.default_image1, R.mipmap.failed_image1, 0, 0);
        viewHolder.tv_name.setText(mData.get(position).getProductName());
        // 商品原价
        if (!TextUtils.isEmpty(mData.get(position).getProductPrice()) && !TextUtils.isEmpty(mData.get(position).getProductNowprice())){
            // The original price and its divider vv stay hidden unless the current price is
            // numerically lower. For example, original "99.00" and current "79.00" shows both,
            // while a current "99.00" or "120.00" hides them. Non-numeric text makes parseDouble
            // throw NumberFormatException.
            if (Double.parseDouble(mData.get(position).getProductNowprice())==Double.parseDouble(mData.get(position).getProductPrice())||Double.parseDouble(mData.get(position).getProductNowprice())>Double.parseDouble(mData.get(position).getProductPrice())){
                viewHolder.tv_price_old.setVisibility(View.GONE);
                viewHolder.vv.setVisibility(View.GONE);
            }else {
                // Matches only the exact text "0.00", and this check is reached only when the
                // current price is below the original.
                if ("0.00".equals(mData.get(position).getProductPrice())){
                    viewHolder.tv_price_old.setVisibility(View.GONE);
                    viewHolder.vv.setVisibility(View.GONE);
                }else {
                    viewHolder.tv_price_old.setVisibility(View.VISIBLE);
                    viewHolder.vv.setVisibility(View.VISIBLE);
                }
            }
        }else {
            viewHolder.tv_price_old.setVisibility(View.GONE);
            viewHolder.vv.setVisibility(View.GONE);
        }
        // 商品现价
        if (!TextUtils.isEmpty(mData.get(position).getGiftID())){
            viewHolder.tv_price_now.setText(mData.get(position).getProductNowprice() + mData.get(position).getUnit());
            viewHolder.tv_price_old.setVisibility(View.GONE);
            viewHolder.vv.setVisibility(View.GONE);
        }else {
            viewHolder.tv_price_now.setText("￥" + mData.get(position).getProductNowprice());
            // Only the text is set here; the visibility of the old price was already decided by
            // the price comparison above.
            viewHolder.tv_price_old.setText("￥" + mData.get(position).getProductPrice());
        }
        //兑换券
        if (!TextUtils.isEmpty(mData.get(position).getCouponPrint())){
            viewHolder.tv_keduihuan.setText(mData.get(position).getCouponPrint());
            viewHolder.tv_keduihuan.setVisibility(View.VISIBLE);
        }else {
            viewHolder.tv_keduihuan.setVisibility(View.GONE);
        }
        //满减返
        if (!TextUtils.isEmpty(mData.get(position).getActivtystr())){
            viewHolder.tv_manelifan.setText(mData.get(position).getActivtystr());
            viewHolder.tv_manelifan.setVisibility(View.VISIBLE);
        }else {
            viewHolder.tv_manelifan.setVisibility(View.GONE);
        }
        // Rebinding the cancel listener on every bind keeps it pointing at the row's current
        // position after views are recycled.
        delect(position,viewHolder);
    }

    @Override
    public void onItemClick(View v, int position) {
        // Only the product id is copied into a new JsonAllGoodsData, which goes to the details
        // screen under the "data" extra.
        JsonAllGoodsData data = new JsonAllGoodsData();
        Intent intent = new Intent(activity, ShoppingDetailsActivity.class);
        data.setId(mData.get(position).getProductId());
        intent.putExtra("data", data);
        activity.startActivity(intent);
    }

    class AddViewHolder extends BaseViewHolder {
        private ImageView iv_image,iv_cancel;
        private TextView tv_name, tv_price_now, tv_price_old, tv_keduihuan, tv_manelifan;
        private View vv;

        public AddViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The position is captured when the row is bound, so the listener receives that bound index;
     * nothing happens when no listener is set.
     */
    private void delect(final int position, AddViewHolder viewHolder) {
        viewHolder.iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onDelectListener != null) {
                    onDelectListener.delctType(position);
                }
            }
        });
    }

    /**
     * Implemented by whoever owns the list, to handle a cancel tap for the given position.
     */
    public interface OnDelectListener {
        void delctType(int position);
    }

    public void setOnDelectListener(OnDelectListener onDelectListener) {
        this.onDelectListener = onDelectListener;
    }
}
