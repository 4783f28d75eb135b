/*
 * Shows a horizontal row of programme items as picture tiles, with an extra "add" tile always
 * appended last by setData. setData and remove both resize the RecyclerView through setGridView
 * before notifying. setGridView waits for the parent LinearLayout's next pre-draw to learn its
 * width, then either fits the list to its items or lets it fill the parent. Taps are passed to an
 * optional OnItemClickListener with the adapter position.
 */
package com.dorvinor.health.android.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.entity.health.Programmeitem;
import com.dorvinor.health.android.utils.CacheUtil;

import java.util.ArrayList;
import java.util.List;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {
    /**
     * The adapter owns this list: setData copies the caller's items into it, so the caller's list
     * is not kept.
     */
    private List<Programmeitem> mData = new ArrayList<>();

    /**
     * Sentinel for the add tile, recognised by object identity in onBindViewHolder; its id is set
     * to "add" in the constructor.
     */
    public Programmeitem addItem = new Programmeitem();
    private Activity activity;
    private RecyclerView recyclerView;

    private int width;

    public GalleryAdapter(List<Programmeitem> mData, String finish, Activity activity, RecyclerView recyclerView) {
        addItem.setId("add");

        this.activity = activity;
        this.recyclerView = recyclerView;
        setData(mData, finish);
    }

    /**
     * The caller's list is copied and the sentinel is added as the last item, so a null or empty
     * list still yields one add tile.
     */
    public void setData(List<Programmeitem> mData, String finish) {
        if (mData == null) {
            mData = new ArrayList<>();
        }
        this.mData.clear();
        this.mData.addAll(mData);
        this.mData.add(addItem);
        // Width is recomputed from the new item count, sentinel included, before the views are
        // refreshed.
        setGridView();
        notifyDataSetChanged();
    }

    public List<Programmeitem> getData() {
        return mData;
    }

    /**
     * Removes only the add tile and does nothing if it is already gone; the width is then
     * recomputed for one fewer item.
     */
    public void remove() {
        if (mData.contains(addItem)) {
            mData.remove(addItem);
            setGridView();
            notifyDataSetChanged();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(HApplication.context).inflate(R.layout.item_gv_food, parent, false);
        ViewHolder holder = new ViewHolder(view);
        holder.iv_food = (NetworkImageView) view.findViewById(R.id.iv_food);
        holder.tv_food = (TextView) view.findViewById(R.id.tv_food);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        if (mData.get(position) == addItem) {
            holder.iv_food.setDefaultImageResId(R.mipmap.click_add_food);
            holder.iv_food.setErrorImageResId(R.mipmap.click_add_food);
            // A null URL makes Volley's NetworkImageView show its default image, so the add tile
            // shows click_add_food, labelled "其他".
            holder.iv_food.setImageUrl(null, CacheUtil.getImageLoader());
            holder.tv_food.setText("其他");
        } else {
            holder.iv_food.setDefaultImageResId(R.mipmap.default_image1);
            holder.iv_food.setErrorImageResId(R.mipmap.failed_image1);
            holder.iv_food.setImageUrl(HApplication.BASE_PICTURE_URL + mData.get(position).getPicture(), CacheUtil.getImageLoader());
            holder.tv_food.setText(mData.get(position).getSubname());
        }

        if (mOnItemClickListener != null) {
            // The listener is attached on each bind and captures that bind's position; if no
            // listener was set before binding, tiles are not clickable.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemClick(holder.itemView, position);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        NetworkImageView iv_food;
        TextView tv_food;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    private GalleryAdapter.OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(GalleryAdapter.OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * The list is given a width of size × 94 dp. For example, 3 items at density 2.0 give 564 px,
     * which is narrower than a parent 1080 px wide, so the list is 564 px wide and centred. With
     * 12 items the result is 2256 px, so the list fills the parent and scrolls. Height is always
     * 120 dp, 240 px at density 2.0.
     */
    private void setGridView() {
        int size = mData.size();
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        final float density = dm.density;// 屏幕密度（像素比例：0.75/1.0/1.5/2.0）
        final int gridviewWidth = (int) (size * (94) * density);
        // The RecyclerView's parent must be a LinearLayout, or this cast throws
        // ClassCastException.
        final LinearLayout parent = (LinearLayout) recyclerView.getParent();
        ViewTreeObserver vto = parent.getViewTreeObserver();
        // The parent's width is only known after layout, so sizing is deferred to its next
        // pre-draw.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself at once, so each setGridView call sizes the list
                // only once.
                parent.getViewTreeObserver().removeOnPreDrawListener(this);
                width = parent.getMeasuredWidth();
                LinearLayout.LayoutParams params;

                if (gridviewWidth > width) {
                    params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (120 * density));
                } else {
                    params = new LinearLayout.LayoutParams(gridviewWidth, (int) (120 * density));
                }
                params.gravity = Gravity.CENTER_HORIZONTAL;
                recyclerView.setLayoutParams(params); // 设置GirdView布局参数,横向布局的关键
                return true;
            }
        });
    }

}
