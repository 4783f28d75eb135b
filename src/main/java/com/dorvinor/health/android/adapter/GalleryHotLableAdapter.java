/*
 * Shows labels as square picture tiles with a name, all of one size taken from the screen width.
 * Taps are reported to an optional OnItemClickListener with the adapter position.
 */
package com.dorvinor.health.android.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.entity.baseLibrary.Label;
import com.dorvinor.health.android.utils.ImageLoader;
import com.dorvinor.health.android.view.SquareImageView;

import java.util.ArrayList;
import java.util.List;

public class GalleryHotLableAdapter extends RecyclerView.Adapter<GalleryHotLableAdapter.ViewHolder> {
    private List<Label> mData;
    private RelativeLayout.LayoutParams params;

    public List<Label> getData() {
        return mData;
    }

    public GalleryHotLableAdapter(List<Label> mData) {
        // A null list becomes an empty one; otherwise the caller's list is used directly, so
        // getData returns that same object.
        this.mData = mData == null ? new ArrayList<Label>() : mData;
        // A single LayoutParams is shared by every tile, square with side width / 3.5; on a 1080
        // px wide screen that is 308 px.
        this.params = new RelativeLayout.LayoutParams((int) (HApplication.getWidth() / 3.5f), (int) (HApplication.getWidth() / 3.5f));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(HApplication.context).inflate(R.layout.item_gv_hotlabel, parent, false);
        ViewHolder holder = new ViewHolder(view);
        holder.iv_item = (SquareImageView) view.findViewById(R.id.iv_item);
        // The shared square size is set on each row's root, so it replaces whatever size the item
        // layout declares.
        view.setLayoutParams(params);
        holder.tv_item = (TextView) view.findViewById(R.id.tv_item);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The image is requested at width / 4 on each side, 270 px for a 1080 px screen, which is
        // smaller than the 308 px tile.
        ImageLoader.display(HApplication.BASE_PICTURE_URL + mData.get(position).getPicture(), holder.iv_item, R.mipmap.default_image1, R.mipmap.failed_image1, HApplication.getWidth() / 4, HApplication.getWidth() / 4);
        holder.tv_item.setText(mData.get(position).getName());
        // Taps are wired only if a listener was set before this bind, and the position captured is
        // the one at bind time.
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
        SquareImageView iv_item;
        TextView tv_item;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    private GalleryHotLableAdapter.OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(GalleryHotLableAdapter.OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }
}
