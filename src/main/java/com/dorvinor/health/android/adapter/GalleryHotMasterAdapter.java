/*
 * Shows members as round avatars with usernames, followed by a final "更多" tile. The constructor
 * appends that sentinel member to the list, and binding tells it apart by identity to show a fixed
 * icon. Each bound tile gets a left margin from dp10, and taps go to an optional
 * OnItemClickListener with the adapter position.
 */
package com.dorvinor.health.android.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.entity.member.Member;
import com.dorvinor.health.android.utils.DensityUtil;
import com.dorvinor.health.android.utils.ImageLoader;
import com.dorvinor.health.android.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class GalleryHotMasterAdapter extends RecyclerView.Adapter<GalleryHotMasterAdapter.ViewHolder> {
    private List<Member> mData;

    /**
     * Sentinel compared with == in onBindViewHolder; only its username is set.
     */
    public Member additemmerber = new Member();

    public List<Member> getData() {
        return mData;
    }

    public GalleryHotMasterAdapter(List<Member> mData) {
        // The caller's list is used directly, so the sentinel is appended to the caller's own
        // list.
        this.mData = mData == null ? new ArrayList<Member>() : mData;
        setData();
    }

    /**
     * Each call appends the same sentinel object again to the end of mData.
     */
    public void setData() {
        additemmerber.setUsername("更多");
        mData.add(additemmerber);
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
        // The holder keeps the view's own LayoutParams object, so changing it in onBindViewHolder
        // changes the row's margins.
        holder.params = (RecyclerView.LayoutParams) view.getLayoutParams();
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        if (mData.get(position) == additemmerber) {
            holder.iv_item.setImageResource(R.mipmap.chathui);
            holder.tv_item.setText("更多");
        } else {
            // Widths and heights of 0 are passed to ImageLoader.display; login_undo serves as both
            // the loading and failure image.
            ImageLoader.display(HApplication.BASE_PICTURE_URL + mData.get(position).getPicture(), holder.iv_item, R.mipmap.login_undo, R.mipmap.login_undo,0,0);
            holder.tv_item.setText(mData.get(position).getUsername());
        }
        // Only the left margin is set, to dp10, and it is reapplied on every bind.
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

    /**
     * Field initializers run before the constructor body, so this is computed before any view is
     * bound; the value comes from DensityUtil.dip2px with 12.
     */
    private int dp10 = DensityUtil.dip2px(HApplication.getInstance(), 12);

    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }
}
