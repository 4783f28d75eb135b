/*
 * Shows conversation summary rows: a thumbnail of the first picture, the member's username, the
 * title, the send time, two counters and an avatar. Tapping a row opens
 * `ChatCommentDetailsActivity` with that row's `Conversation`. Binding stores the list index on
 * the item view as its tag, and `onItemClick` reads the tag back to choose the entry.
 */
package com.dorvinor.health.android.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.activityv3.ChatCommentDetailsActivity;
import com.dorvinor.health.android.entity.community.Conversation;
import com.dorvinor.health.android.utils.ImageLoader;
import com.dorvinor.health.android.utils.TimeUtils;
import com.dorvinor.health.android.view.CircleImageView;
import com.dorvinor.health.android.view.SquareImageView;
import com.dorvinor.health.android.view.SuperRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class ChatZeromoreAdapter extends SuperRefreshLayout.DataAdapter implements BaseViewHolder.OnItemClickListener {

    /**
     * `getData` hands out this same list object.
     */
    private List<Conversation> mData;
    private Activity activity;

    public ChatZeromoreAdapter(List<Conversation> mData,Activity activity) {
        this.mData = mData;
        this.activity=activity;
    }

    @Override
    public List getData() { return mData; }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(HApplication.getInstance()).inflate(R.layout.item_chatzero_more, parent, false);
        ViewHolder holder = new ViewHolder(view);
        holder.squareImageView = (SquareImageView) view.findViewById(R.id.iv_chat_pic);
        holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
        holder.tv_title= (TextView) view.findViewById(R.id.tv_title);
        holder.tv_times = (TextView) view.findViewById(R.id.tv_times);
        holder.tv_num_comment = (TextView) view.findViewById(R.id.tv_num_comment);
        holder.tv_num_parse = (TextView) view.findViewById(R.id.tv_num_parse);
        holder.circleImageView = (CircleImageView) view.findViewById(R.id.iv_user_head);

        // The adapter itself receives taps from each holder it creates.
        holder.setOnItemClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The picture field holds comma-separated paths, and empty pieces are skipped. For
        // example, ",a.jpg,b.jpg" gives [a.jpg, b.jpg], and the URL becomes the base plus
        // "a.jpg&thumbnail=1". If no piece is left, only the base URL is requested.
        if (!TextUtils.isEmpty(mData.get(position).getPicture())) {
            List<String> pics = new ArrayList<String>();
            String[] split = mData.get(position).getPicture().split(",");
            for (int i = 0; i < split.length; i++) {
                if (!TextUtils.isEmpty(split[i])) {
                    pics.add(split[i]);
                }
            }
            ImageLoader.display(HApplication.BASE_PICTURE_URL + (pics.isEmpty() ? "" : pics.get(0)+"&thumbnail=1"),
                    ((ChatZeromoreAdapter.ViewHolder) holder).squareImageView, R.mipmap.login_undo, R.mipmap.login_undo, 0, 0);
        }else{
            // With no picture, the base URL is joined with the raw value. String concatenation
            // turns a null into the text "null".
            ImageLoader.display(HApplication.BASE_PICTURE_URL+mData.get(position).getPicture(), ((ViewHolder)holder).squareImageView, R.mipmap.login_undo, R.mipmap.login_undo, 0, 0);
        }

        ((ChatZeromoreAdapter.ViewHolder) holder).tv_title.setText(mData.get(position).getMember().getUsername());
        ((ChatZeromoreAdapter.ViewHolder) holder).tv_name.setText(mData.get(position).getTitle());
        ((ChatZeromoreAdapter.ViewHolder) holder).tv_times.setText(TimeUtils.formatminUtil(mData.get(position).getSendtime()));
        ((ChatZeromoreAdapter.ViewHolder) holder).tv_num_comment.setText(""+mData.get(position).getPraisetotal());
        ((ChatZeromoreAdapter.ViewHolder) holder).tv_num_parse.setText(""+mData.get(position).getCommenttotal());

        // The avatar is loaded with 45 and 45 as its size arguments, unlike the thumbnail above,
        // which passes 0 and 0.
        ImageLoader.display(HApplication.BASE_PICTURE_URL+mData.get(position).getMember().getPicture(),((ViewHolder) holder).circleImageView,R.mipmap.login_undo,R.mipmap.login_undo,45,45);
        // The row keeps its list index, because the click position also counts header rows.
        holder.itemView.setTag(position);

    }

    @Override
    public void onItemClick(View v, int position) {
        // `putExtra` accepts the `Conversation` only as a `Serializable` or `Parcelable`. The
        // detail screen reads it under the key "Conversation".
        Intent intent = new Intent(activity, ChatCommentDetailsActivity.class);
        // The list index stored at bind is used, so a header above the rows does not shift it.
        intent.putExtra("Conversation",mData.get((Integer) v.getTag()));
        // The detail screen is started from the activity passed to the constructor.
        activity.startActivity(intent);
    }

    /**
     * Caches the row's views. Binding casts each holder to this type.
     */
    private class ViewHolder extends BaseViewHolder {
        CircleImageView circleImageView;
        SquareImageView squareImageView;
        TextView tv_name;
        TextView tv_title;
        TextView tv_times;
        TextView tv_num_comment;
        TextView tv_num_parse;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
