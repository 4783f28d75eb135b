/*
 * Wraps a RecyclerView row and forwards its clicks and long clicks to optional listeners. Each
 * setter stores its listener and registers the holder itself on itemView, so a row does not react
 * until a setter has been called.
 */
package com.dorvinor.health.android.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Row holder of the refresh lists: reports clicks and long clicks on the whole row with the
 * row's position in the list, headers included.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
        View.OnLongClickListener {

    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        itemView.setOnClickListener(this);
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
        itemView.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (onItemClickListener != null) {
            // getAdapterPosition can return RecyclerView.NO_POSITION while the row is being
            // removed or the data is changing, so listeners should check the position they get.
            onItemClickListener.onItemClick(v, getAdapterPosition());
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (onItemLongClickListener != null) {
            onItemLongClickListener.onItemLongClick(v, getAdapterPosition());
            // The long click is consumed only when a listener exists; otherwise, returning false
            // lets the view handle it as usual.
            return true;
        }
        return false;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View v, int position);
    }
}
