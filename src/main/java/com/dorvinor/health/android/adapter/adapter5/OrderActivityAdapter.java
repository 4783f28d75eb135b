/*
 * Shows organizations from a list of OrderBean as rows with a logo, name and summary, and starts
 * one of two screens from each row. Tapping the row body opens OrderActivityMenu with the whole
 * list, while tapping the detail text opens OrderIntroduce with that row's bean alone. Both pass
 * their data under the "mdata" extra. Logos are loaded by Glide from HApplication.BASE_PICTURE_URL
 * joined with the bean's logo path.
 */
package com.dorvinor.health.android.adapter.adapter5;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.activity5.service.OrderIntroduce;
import com.dorvinor.health.android.activity.activity5.service.order.OrderActivityMenu;
import com.dorvinor.health.android.entity.order.OrderBean;
import com.dorvinor.health.android.utils.ShapeUtil;
import com.dorvinor.health.android.view.CircleImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderActivityAdapter extends RecyclerView.Adapter<OrderActivityAdapter.ViewHodler> {
    private Activity activity;
    /**
     * The empty list made here is replaced by the constructor's argument, which is kept as passed.
     */
    private List<OrderBean> mData = new ArrayList<>();

    public OrderActivityAdapter(Activity activity, List<OrderBean> mdata) {
        this.activity = activity;
        mData = mdata;
    }

    @Override
    public ViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_order_item, parent, false);
        ViewHodler viewHodler = new ViewHodler(view);
        return viewHodler;
    }

    @Override
    public void onBindViewHolder(ViewHodler holder, final int position) {
        Log.e("---11", mData.get(position).getOrganizationname() + "1111");
        // Loaded as a bitmap into the circular view; the launcher icon shows while loading and
        // when loading fails.
        Glide.with(activity).load(HApplication.BASE_PICTURE_URL + mData.get(position).getLogo()).asBitmap().error(R.mipmap.ic_launcher).placeholder(R.mipmap.ic_launcher).into(holder.circleImageView);
        holder.tv_title.setText(mData.get(position).getOrganizationname());
        holder.tv_describtion.setText(mData.get(position).getSummary());
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, OrderActivityMenu.class);
                // The list given to the constructor must be Serializable at runtime, or this cast
                // throws ClassCastException when the row is tapped.
                intent.putExtra("mdata", (Serializable) mData);
                activity.startActivity(intent);
            }
        });
        holder.tv_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, OrderIntroduce.class);
                // Uses the position captured when the row was bound; the bean must be Serializable
                // for the cast to succeed.
                intent.putExtra("mdata", (Serializable) mData.get(position));
                activity.startActivity(intent);
            }
        });
        // The rounded style is reapplied to the detail text on every bind.
        ShapeUtil.roundedCorner(activity, "#ffffffff", "#ff28d5bc", 5.0f, holder.tv_detail);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Looks up the logo, three text views and the clickable layout once per inflated row.
     */
    class ViewHodler extends RecyclerView.ViewHolder {
        CircleImageView circleImageView;
        TextView tv_title, tv_describtion, tv_detail;
        LinearLayout linearLayout;

        public ViewHodler(View itemView) {
            super(itemView);
            circleImageView = (CircleImageView) itemView.findViewById(R.id.iv_headicon);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_describtion = (TextView) itemView.findViewById(R.id.tv_describtion);
            tv_detail = (TextView) itemView.findViewById(R.id.tv_detail);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.ll_item_order);
        }
    }
}
