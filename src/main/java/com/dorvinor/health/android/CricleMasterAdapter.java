package com.dorvinor.health.android;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.entity.cricle.CricleMember;
import com.dorvinor.health.android.utils.DensityUtil;
import com.dorvinor.health.android.utils.ImageLoader;
import com.dorvinor.health.android.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal list of a circle's owners and members that ends with a "更多" tile.
 */
public class CricleMasterAdapter extends RecyclerView.Adapter<CricleMasterAdapter.ViewHolder> {
    private List<CricleMember> mData;

    /** The closing tile, found by identity. */
    public CricleMember additemmerber = new CricleMember();

    public List<CricleMember> getmData() {
        return mData;
    }

    public CricleMasterAdapter(List<CricleMember> mData) {
        this.mData = mData == null ? new ArrayList<CricleMember>() : mData;
        this.mData.add(additemmerber);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(HApplication.context).inflate(R.layout.item_gv_master, parent, false);
        ViewHolder holder = new ViewHolder(view);
        holder.iv_item = (CircleImageView) view.findViewById(R.id.iv_item);
        holder.tv_item = (TextView) view.findViewById(R.id.tv_item);
        holder.params = (RecyclerView.LayoutParams) view.getLayoutParams();
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        if (mData.get(position) == additemmerber) {
            holder.iv_item.setImageResource(R.mipmap.chathui);
            holder.tv_item.setText("更多");
        } else {
            ImageLoader.display(HApplication.BASE_PICTURE_URL + mData.get(position).getPicture(), holder.iv_item, R.mipmap.login_undo, R.mipmap.login_undo, 0, 0);
            holder.tv_item.setText(mData.get(position).getUsername());
        }
        holder.params.setMargins(dp10, 0, 0, 0);
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemClick(holder.itemView, position);
                }
            });
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView iv_item;
        TextView tv_item;
        RecyclerView.LayoutParams params;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    private int dp10 = DensityUtil.dip2px(HApplication.getInstance(), 12);

    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }
}
