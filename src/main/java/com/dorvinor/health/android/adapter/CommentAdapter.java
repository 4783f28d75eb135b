/*
 * Shows a list of `TrainConversation` comments, each with the member's avatar, username, the time
 * since the comment was inserted, and the comment text. Rows have no click handling.
 */
package com.dorvinor.health.android.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.entity.prescription.TrainConversation;
import com.dorvinor.health.android.utils.ImageLoader;
import com.dorvinor.health.android.utils.TimeUtils;
import com.dorvinor.health.android.view.CircleImageView;
import com.dorvinor.health.android.view.SuperRefreshLayout;

import java.util.List;

public class CommentAdapter extends SuperRefreshLayout.DataAdapter{
    /**
     * `getData` returns this list object itself.
     */
    private List<TrainConversation> mData;
    private Activity activity;

    public CommentAdapter(List<TrainConversation> mData, Activity activity) {
        this.mData = mData;
        this.activity = activity;
    }

    @Override
    public List getData() { return mData; }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout is inflated with the activity's context, so rows take the activity's theme.
        View view = LayoutInflater.from(activity).inflate(R.layout.item_examnation_result, parent, false);
        ViewHolder holder = new ViewHolder(view);
        holder.iv_headicon = (CircleImageView) view.findViewById(R.id.iv_headicon);
        holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
        holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
        holder.tv_comment = (TextView) view.findViewById(R.id.tv_comment);


        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ViewHolder mHolder = (ViewHolder) holder;

        // The avatar is loaded from the base URL plus the member's picture path, with 80 and 80 as
        // its size arguments.
        ImageLoader.display(HApplication.BASE_PICTURE_URL+mData.get(position).getMember().getPicture(),
                mHolder.iv_headicon,R.mipmap.login_undo,R.mipmap.login_undo,80,80);
        mHolder.tv_name.setText(mData.get(position).getMember().getUsername());
        // The insert time is shown through `TimeUtils.getDistanceTime` rather than as a formatted
        // date.
        mHolder.tv_time.setText(TimeUtils.getDistanceTime(mData.get(position).getInsertTime()));
        mHolder.tv_comment.setText(mData.get(position).getInformation());

    }


    /**
     * Caches the four views found in `onCreateViewHolder`.
     */
    private class ViewHolder extends BaseViewHolder {
        CircleImageView iv_headicon;
        TextView tv_name;
        TextView tv_time;
        TextView tv_comment;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
