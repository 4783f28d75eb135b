/*
 * Shows comments on a service as rows with the commenter's picture, name, date and text inside a
 * SuperRefreshLayout list. getData returns the same raw-typed list the rows read, whose elements
 * are cast to ServiceCommentBean.Data only when bound. onCreateViewHolder inflates a row whose
 * holder finds its views once, and onBindViewHolder fills them for the entry at the row's
 * position.
 */
package com.dorvinor.health.android.adapter.adapter5;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.adapter.BaseViewHolder;
import com.dorvinor.health.android.entity.bean.ServiceCommentBean;
import com.dorvinor.health.android.view.SuperRefreshLayout;

import java.util.List;

public class ServiceCommentListAdapter extends SuperRefreshLayout.DataAdapter{
    private Context context;
    private List<ServiceCommentBean.Data> data;

    public ServiceCommentListAdapter(Context context, List data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public List getData() {
        return data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ServiceViewHolder(LayoutInflater.from(context).inflate(R.layout.item_comment_service, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ServiceViewHolder myHolder = (ServiceViewHolder) holder;
        // The picture URL is HApplication.BASE_PICTURE_URL followed by the entry's path;
        // login_undo is both placeholder and error image, so a row always shows some avatar.
        Glide.with(context).load(HApplication.BASE_PICTURE_URL + data.get(position).getPicture()).asBitmap().error(R.mipmap.login_undo).placeholder(R.mipmap.login_undo).into(myHolder.iv_head);
        myHolder.tv_name.setText(data.get(position).getUsername());
        // The creation date is shown exactly as received, with no formatting.
        myHolder.tv_time.setText(data.get(position).getCreatedate());
        myHolder.tv_comment.setText(data.get(position).getContent());

    }

    /**
     * Finds the three text views and the avatar once per inflated row.
     */
    private class ServiceViewHolder extends BaseViewHolder {
        TextView tv_name, tv_time, tv_comment;
        ImageView iv_head;

        public ServiceViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_comment = (TextView) itemView.findViewById(R.id.tv_comment);
            iv_head = (ImageView) itemView.findViewById(R.id.iv_head);
        }
    }
}
