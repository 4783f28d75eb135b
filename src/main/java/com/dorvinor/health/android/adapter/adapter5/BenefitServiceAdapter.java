/*
 * Binds a list of benefit-service entries to rows that show a name, an organization, a date range
 * and an optional action button. The host supplies the list, which getData exposes to
 * SuperRefreshLayout, and registers an OnSignInClickListener. Each bind reads the entry at its
 * position, and tapping the button reports that position back, so the host decides what signing in
 * or out does.
 */
package com.dorvinor.health.android.adapter.adapter5;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.adapter.BaseViewHolder;
import com.dorvinor.health.android.entity.bean.BenefitServiceBean;
import com.dorvinor.health.android.utils.ShapeUtil;
import com.dorvinor.health.android.view.SuperRefreshLayout;

import java.util.List;

public class BenefitServiceAdapter extends SuperRefreshLayout.DataAdapter {

    /**
     * Holds the list the host passed in, not a copy, so the host's changes to it appear once the
     * adapter is notified.
     */
    private List<BenefitServiceBean.Data> mData;
    private Context context;

    private OnSignInClickListener onSignInClickListener;
    public void setOnSignInClickListener(OnSignInClickListener onSignInClickListener){
        this.onSignInClickListener = onSignInClickListener;
    }

    public BenefitServiceAdapter(List<BenefitServiceBean.Data> mData,Context context) {
        this.mData = mData;
        this.context = context;
    }

    @Override
    public List getData() {
        return mData;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_benefit_service,parent,false);
        AddViewHolder holder = new AddViewHolder(view);
        holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
        holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
        holder.tv_org = (TextView) view.findViewById(R.id.tv_org);
        holder.tv_detail = (TextView) view.findViewById(R.id.tv_detail);

        // The button is styled once per created holder rather than on each bind, because its look
        // does not depend on the row's data.
        ShapeUtil.roundedCorner(context,"#ffffffff","#ff28d5bc",5.0F, holder.tv_detail);


        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        AddViewHolder viewHolder = (AddViewHolder) holder;
        viewHolder.tv_name.setText(mData.get(position).getName());
        viewHolder.tv_org.setText(mData.get(position).getOrganizationname());
        // With an end date the row shows "start ~ end"; with an empty or null end date only the
        // start date is shown.
        if (!TextUtils.isEmpty(mData.get(position).getTaskEndDate())){
            viewHolder.tv_time.setText(mData.get(position).getTaskStartDate() + " ~ " + mData.get(position).getTaskEndDate());
        } else {
            viewHolder.tv_time.setText(mData.get(position).getTaskStartDate());
        }

        // The status code picks the button: "0" hides it, "1" shows the sign-in label and "2" the
        // sign-out label. Any other code leaves the button as the recycled view last had it.
        if (mData.get(position).getOnoffcls().equals("0")){
            viewHolder.tv_detail.setVisibility(View.GONE);
        } else if (mData.get(position).getOnoffcls().equals("1")){
            viewHolder.tv_detail.setVisibility(View.VISIBLE);
            viewHolder.tv_detail.setText("签到");
        } else if (mData.get(position).getOnoffcls().equals("2")){
            viewHolder.tv_detail.setVisibility(View.VISIBLE);
            viewHolder.tv_detail.setText("签退");
        }

        //签到,签退监听
        viewHolder.tv_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured at bind time, and the host uses it to index its
                // own list.
                onSignInClickListener.onSignInClickListener(position);
            }
        });

    }

    class AddViewHolder extends BaseViewHolder{

        private TextView tv_name;
        private TextView tv_time;
        private TextView tv_org;
        private TextView tv_detail;


        public AddViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Implemented by the host screen to act on a row's sign-in or sign-out button.
     */
    public interface OnSignInClickListener {

        void onSignInClickListener(int position);
    }
}
