/*
 * Shows collected products in a SuperRecyclerView, one card per product with picture, name,
 * current and old price, and optional badges. Each card's cancel icon reports its position to an
 * OnDelectListener set by the caller. The adapter does not change its own list; removing the item
 * and refreshing are left to that listener.
 */
package com.dorvinor.health.android.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.entity.goodsCollection.GoodsCollectionData;
import com.dorvinor.health.android.utils.ImageLoader;
import com.dorvinor.health.android.view.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 产品收藏
 */

public class GoodsCollectionAdapter implements SuperRecyclerView.Adapter, BaseViewHolder.OnItemClickListener {


    /**
     * The empty list from the initializer is replaced by the constructor's argument, which is
     * bound as given.
     */
    private List<GoodsCollectionData> mData = new ArrayList<>();
    private Activity activity;

    public GoodsCollectionAdapter(List<GoodsCollectionData> data, Activity activity) {
        this.mData = data;
        this.activity = activity;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder_(ViewGroup parent, int viewType) {
        // Rows are inflated with the hosting activity as context.
        View view = LayoutInflater.from(activity).inflate(R.layout.item_goods_collection, parent, false);
        AddViewHolder holder = new AddViewHolder(view);
        holder.iv_image = (ImageView) view.findViewById(R.id.iv_image);
        holder.iv_cancel = (ImageView) view.findViewById(R.id.iv_cancel);
        holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
        holder.tv_price_now = (TextView) view.findViewById(R.id.tv_price_now);
        holder.tv_price_old = (TextView) view.findViewById(R.id.tv_price_old);
        holder.tv_keduihuan = (TextView) view.findViewById(R.id.tv_keduihuan);
        holder.tv_manelifan = (TextView) view.findViewById(R.id.tv_manelifan);
        holder.setOnItemClickListener(this);
        return holder;
    }


    @Override
    public void onBindViewHolder_(RecyclerView.ViewHolder holder, int postion) {
        AddViewHolder viewHolder = (AddViewHolder) holder;
        // The product picture path is prefixed with BASE_PICTUREN_URL, and 0,0 is passed as the
        // size.
        ImageLoader.display(HApplication.BASE_PICTUREN_URL + mData.get(postion).getProductPicture(), viewHolder.iv_image, R.mipmap.default_image1, R.mipmap.failed_image1, 0, 0);
        viewHolder.tv_name.setText(mData.get(postion).getProductName());
        // Both prices are shown as returned, prefixed with "￥" and with no number formatting.
        viewHolder.tv_price_now.setText("￥" + mData.get(postion).getProductNowprice());
        viewHolder.tv_price_old.setText("￥" + mData.get(postion).getProductPrice());
        // Both badges are set to VISIBLE or GONE on every bind, so a recycled row never keeps
        // another product's badge.
        if (!TextUtils.isEmpty(mData.get(postion).getCouponPrint())) {  //是否可兑换
            viewHolder.tv_keduihuan.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tv_keduihuan.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(mData.get(postion).getActivtystr())) {
            viewHolder.tv_manelifan.setText(mData.get(postion).getActivtystr());
            viewHolder.tv_manelifan.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tv_manelifan.setVisibility(View.GONE);
        }
        // The cancel click is rebound each time because the row's position can differ between
        // binds.
        delect(postion, viewHolder);
    }
    /**
     * The click captures the position from bind time and only calls onDelectListener, if set;
     * nothing is removed here.
     */
    private void delect(final int postion, AddViewHolder viewHolder) {
        viewHolder.iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDelectListener != null) {
                    onDelectListener.delctType(postion);
                }
            }
        });
    }

    @Override
    public void onItemClick(View v, int position) {

    }


    class AddViewHolder extends BaseViewHolder {

        private ImageView iv_image;
        private TextView tv_name;
        private TextView tv_price_now;
        private TextView tv_price_old;
        private TextView tv_keduihuan;
        private TextView tv_manelifan;
        private ImageView iv_cancel;

        public AddViewHolder(View itemView) {
            super(itemView);
        }
    }

    private OnDelectListener onDelectListener;

    public void setOnDelectListener(OnDelectListener onDelectListener) {
        this.onDelectListener = onDelectListener;
    }

    /**
     * Called with the bound position of the card whose cancel icon was tapped.
     */
    public interface OnDelectListener {
        void delctType(int postion);
    }

}
