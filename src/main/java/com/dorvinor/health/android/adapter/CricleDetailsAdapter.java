/*
 * Shows the conversations of a circle as cards, each with a thumbnail, title, poster nickname,
 * relative send time, praise and comment counts and the poster's avatar. onCreateViewHolder looks
 * up every view once and registers the adapter as click listener. onBindViewHolder fills the
 * holder from the conversation at the bound position. A tap opens ChatCommentDetailsActivity with
 * a conversation taken one index below the reported position. The list is passed in by the caller
 * and shared through getData, without a null check.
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

public class CricleDetailsAdapter extends SuperRefreshLayout.DataAdapter implements BaseViewHolder.OnItemClickListener {

    private List<Conversation> mData;
    private Activity activity;


    public CricleDetailsAdapter(List<Conversation> mData, Activity activity) {
        // Stored as given; a null list is kept as null.
        this.mData = mData;
        this.activity = activity;
    }
    @Override
    public List getData() {
        return mData;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(HApplication.getInstance()).inflate(R.layout.item_chatzero_more,parent,false);
        ViewHolder holder = new ViewHolder(view);
        holder.squareImageView = (SquareImageView) view.findViewById(R.id.iv_chat_pic);
        holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
        holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
        holder.tv_times = (TextView) view.findViewById(R.id.tv_times);
        holder.tv_num_comment = (TextView) view.findViewById(R.id.tv_num_comment);
        holder.tv_num_parse = (TextView) view.findViewById(R.id.tv_num_parse);
        holder.circleImageView = (CircleImageView) view.findViewById(R.id.iv_user_head);
        holder.setOnItemClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The picture field is a comma-separated list of image paths, and only the first non-empty
        // one is shown; empty or missing pictures fall back to the placeholder image.
        if (!TextUtils.isEmpty(mData.get(position).getPicture())){
            List<String> pics = new ArrayList<String>();
            // Empty pieces are dropped, so "a,,b" yields [a, b] and shows a, while ",," yields an
            // empty list and takes the placeholder branch below.
            String[] picArray=mData.get(position).getPicture().split(",");
            for (int i=0;i<picArray.length;i++){
                if (!TextUtils.isEmpty(picArray[i]))
                    pics.add(picArray[i]);
            }

                if (pics.isEmpty()) {
                    ((ViewHolder)holder).squareImageView.setImageResource(R.mipmap.login_undo);
                } else {
                // Adds the thumbnail=1 query parameter to the image URL and sizes the request at
                // one third of the screen width, for example 360 pixels on a 1080-pixel-wide
                // screen.
                ImageLoader.display(HApplication.BASE_PICTURE_URL + pics.get(0) + "&thumbnail=1", ((ViewHolder)holder).squareImageView, R.mipmap.login_undo, R.mipmap.login_undo, HApplication.getWidth() / 3, HApplication.getWidth() / 3);
                }

        }else{
            ((ViewHolder)holder).squareImageView.setImageResource(R.mipmap.login_undo);
        }


        //设置用户名
        ((ViewHolder)holder).tv_title.setText(mData.get(position).getMember().getNickname());
        //设置文本内容
        ((ViewHolder)holder).tv_name.setText(mData.get(position).getTitle());
        ((ViewHolder)holder).tv_times.setText(TimeUtils.formatminUtil(mData.get(position).getSendtime()));
        ((ViewHolder)holder).tv_num_comment.setText(mData.get(position).getPraisetotal()+"");
        ((ViewHolder)holder).tv_num_parse.setText(mData.get(position).getCommenttotal() + "");
        // The poster's avatar uses the base URL plus the member's picture path at 45 by 45; the
        // two views above show the praise total in tv_num_comment and the comment total in
        // tv_num_parse.
        ImageLoader.display(HApplication.BASE_PICTURE_URL + mData.get(position).getMember().getPicture(), ((ViewHolder)holder).circleImageView, R.mipmap.login_undo, R.mipmap.login_undo, 45, 45);
    }

    private class ViewHolder extends BaseViewHolder{
        SquareImageView squareImageView;
        TextView tv_name,tv_title,tv_times,tv_num_comment,tv_num_parse;
        CircleImageView circleImageView;


        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        Intent intent = new Intent(activity, ChatCommentDetailsActivity.class);
        // Uses the item one below the reported position, so a click reported at position 3 opens
        // the conversation at mData index 2.
        intent.putExtra("Conversation", mData.get(position - 1));
        activity.startActivity(intent);
    }

}
