/*
 * Shows followed entries as avatar-and-name rows and, on a tap, opens a screen chosen by which
 * page of MyFocusActivity's viewPager is showing. The adapter registers itself as every holder's
 * click listener in onCreateViewHolder, and BaseViewHolder then passes the view and position to
 * onItemClick. The activity given to the constructor must be a MyFocusActivity, because
 * onItemClick casts it. User and circle screens are started for a result with ConstantUtil request
 * codes, while the class room screen is started without one.
 */
package com.dorvinor.health.android.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.activity4.MyFocusActivity;
import com.dorvinor.health.android.activity.activity5.UserActivity;
import com.dorvinor.health.android.activity.activity5.community.ClassRoomDetailsActivity;
import com.dorvinor.health.android.activity.activityv3.CricleDetailsActivity;
import com.dorvinor.health.android.activity.activityv3.HotPersonActivity;
import com.dorvinor.health.android.entity.AtentionMember;
import com.dorvinor.health.android.utils.ConstantUtil;
import com.dorvinor.health.android.utils.ImageLoader;
import com.dorvinor.health.android.view.CircleImageView;
import com.dorvinor.health.android.view.SuperRefreshLayout;

import java.util.List;

public class MyAtentionAdapter extends SuperRefreshLayout.DataAdapter implements BaseViewHolder.OnItemClickListener {
    private List<AtentionMember> mData;
    private static final String TAG = "MyAtentionAdapter";
    private Activity activity;

    public MyAtentionAdapter(List<AtentionMember> mData, Activity activity) {
        this.mData = mData;
        this.activity = activity;
    }

    /**
     * Returns the same list object the constructor received.
     */
    @Override
    public List getData() {
        return mData;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Rows use the application instance as the inflater's context and are not attached to the
        // parent here.
        View view = LayoutInflater.from(HApplication.getInstance()).inflate(R.layout.item_cricle_person, parent, false);
        ViewHolder holder = new ViewHolder(view);
        holder.circleImageView = (CircleImageView) view.findViewById(R.id.iv_user_head);
        holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
        holder.setOnItemClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ((ViewHolder) holder).tv_name.setText(mData.get(position).getSubname());
        // The placeholder and the error image are both login_undo, and width and height are passed
        // as 0.
        ImageLoader.display(HApplication.BASE_PICTURE_URL + mData.get(position).getPicture(), ((ViewHolder) holder).circleImageView, R.mipmap.login_undo, R.mipmap.login_undo, 0, 0);
    }

    @Override
    public void onItemClick(View v, int position) {
        // The cast throws ClassCastException if the adapter was built with any other Activity.
        MyFocusActivity myFocusActivity = (MyFocusActivity) activity;
        // Page 0 opens UserActivity for the followed member. The row index is sent as a String
        // extra, so row 3 becomes "3".
        if (myFocusActivity.viewPager.getCurrentItem() == 0) {
            Intent intent = new Intent(activity, UserActivity.class);
            intent.putExtra("Member", mData.get(position).getSubid());
            intent.putExtra("username", mData.get(position).getSubname());
            intent.putExtra("position", position + "");
            activity.startActivityForResult(intent, ConstantUtil.REQUEST_PERSONAL_ATENTION_USER);
        } else if (4 == myFocusActivity.viewPager.getCurrentItem()) {
            Intent intent = new Intent(activity, ClassRoomDetailsActivity.class);
            intent.putExtra("groupId", mData.get(position).getSubid());
            intent.putExtra("title", mData.get(position).getSubname());
            intent.putExtra("picture", mData.get(position).getPicture());
            activity.startActivity(intent);

        } else {
            // On any other page, matchcls "6" opens HotPersonActivity with the same extras as a
            // user. Any other value, including null, opens CricleDetailsActivity with group id,
            // title and picture.
            if ("6".equals(mData.get(position).getMatchcls())) {
                Intent intent = new Intent(activity, HotPersonActivity.class);
                intent.putExtra("Member", mData.get(position).getSubid());
                intent.putExtra("username", mData.get(position).getSubname());
                intent.putExtra("position", position + "");
                activity.startActivityForResult(intent, ConstantUtil.REQUEST_PERSONAL_ATENTION_USER);
            } else {
                Intent intent = new Intent(activity, CricleDetailsActivity.class);
                intent.putExtra("groupId", mData.get(position).getSubid());
                intent.putExtra("title", mData.get(position).getSubname());
                intent.putExtra("picture", mData.get(position).getPicture());
                activity.startActivityForResult(intent, ConstantUtil.REQUEST_PERSONAL_ATENTION_CRICLE);
            }
        }
    }

    /**
     * Fields are filled in onCreateViewHolder, and click dispatch comes from BaseViewHolder.
     */
    private class ViewHolder extends BaseViewHolder {
        CircleImageView circleImageView;
        TextView tv_name;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
