/*
 * Feeds a list view with one row per Conversation, reusing recycled rows and filling the name and
 * text views from the item at that position. The list is kept by reference, so a caller that
 * changes it must call notifyDataSetChanged.
 */
package com.dorvinor.health.android.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.entity.community.Conversation;

import java.util.List;

/**
 * The comments under a post, one row each with the commenter's name and the comment text.
 */
public class CardTextCommentAdapter extends BaseAdapter {

    private List<Conversation> mData;
    private Activity activity;

    public CardTextCommentAdapter(List<Conversation> mData, Activity activity) {
        this.mData = mData;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating against the parent without attaching lets the row layout keep its own
            // layout parameters.
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_chatzero_comment, parent, false);
        }
        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        TextView tv_note = (TextView) convertView.findViewById(R.id.tv_note);
        // Every Conversation must carry a member, because the name is read from it without a
        // check.
        tv_name.setText(mData.get(position).getMember().getUsername());
        tv_note.setText(mData.get(position).getInformation());
        return convertView;
    }
}
