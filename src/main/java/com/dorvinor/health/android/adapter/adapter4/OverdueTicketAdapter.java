/*
 * Shows a list of coupons as read-only rows for a SuperRefreshLayout. onCreateViewHolder inflates
 * a row and caches its child views in an AddViewHolder once. onBindViewHolder then fills those
 * views from the coupon at the same position in mData. Rows have no click handling, and the
 * adapter never changes the list it was given.
 */
package com.dorvinor.health.android.adapter.adapter4;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.adapter.BaseViewHolder;
import com.dorvinor.health.android.entity.bean.CouponResult;
import com.dorvinor.health.android.view.SuperRefreshLayout;

import java.util.List;

/**
 * Rows only display coupon fields and status badges, so the adapter keeps no selection or other
 * per-row state.
 */
public class OverdueTicketAdapter extends SuperRefreshLayout.DataAdapter {
    /**
     * Kept as the same list object the caller passed in, not a copy, so whatever the caller puts
     * in it is what gets bound.
     */
    private List<CouponResult.Data> mData;
    private Activity activity;

    public OverdueTicketAdapter(List<CouponResult.Data> mData, Activity activity) {
        this.mData = mData;
        this.activity = activity;
    }

    @Override
    public List getData() {
        // Hands SuperRefreshLayout.DataAdapter the same list that onBindViewHolder indexes, so
        // item count and bound positions stay in step.
        return mData;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false applies the parent's layout params but leaves
        // adding the row to the RecyclerView.
        View view = LayoutInflater.from(activity).inflate(R.layout.item_list_overdue_ticket, parent, false);
        // Each child view is looked up once here, so binding a recycled row does no findViewById
        // calls.
        AddViewHolder holder = new AddViewHolder(view);
        holder.tv_rule = (TextView) view.findViewById(R.id.tv_rule);
        holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
        holder.tv_money_unit = (TextView) view.findViewById(R.id.tv_money_unit);
        holder.tv_money = (TextView) view.findViewById(R.id.tv_money);
        holder.tv_detial = (TextView) view.findViewById(R.id.tv_detial);
        holder.rl_bg = (RelativeLayout) view.findViewById(R.id.rl_bg);
        holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
        holder.iv_overdue = (ImageView) view.findViewById(R.id.iv_overdue);
        holder.tv_ticket = (TextView) view.findViewById(R.id.tv_ticket);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        //列表条目的内容绑定
        AddViewHolder viewHolder = (AddViewHolder) holder;
        // The underline runs from index 0 to 4, which covers all four characters of the label; if
        // the text changes, the end index must change with it.
        SpannableStringBuilder style = new SpannableStringBuilder();
        style.append("使用规则");
        UnderlineSpan under = new UnderlineSpan();
        style.setSpan(under, 0, 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        viewHolder.tv_rule.setText(style);

        // The position indexes mData directly, so it must lie within the size that getData
        // reports.
        CouponResult.Data data = mData.get(position);
        //名称
        viewHolder.tv_name.setText(data.getCouponname());
        //类型
        viewHolder.tv_ticket.setText(data.getTypename());
        //金额
        if ("0101".equals(data.getCondition())) {
            // Only conditions "0101" and "0115" have a ticket background. Any other condition shows
            // the amount with no background.
            viewHolder.tv_money.setText(data.getAmount());
            viewHolder.rl_bg.setBackgroundResource(R.drawable.icon_overdue_ticket_500);
        } else if ("0115".equals(data.getCondition())) {
            viewHolder.tv_money.setText(data.getAmount());
            viewHolder.rl_bg.setBackgroundResource(R.drawable.icon_overdue_ticket_100);
        } else {
            viewHolder.tv_money.setText(data.getAmount());
            // Resource 0 removes any ticket background left on a recycled row by an earlier "0101"
            // or "0115" coupon.
            viewHolder.rl_bg.setBackgroundResource(0);
        }
        //单位
        viewHolder.tv_money_unit.setText(data.getUnit());
        //描述
        viewHolder.tv_detial.setText(data.getContent().substring(0, data.getContent().length() / 2) + "\n" + data.getContent().substring(data.getContent().length() / 2));
        //时间
        viewHolder.tv_time.setText("有效期:" + data.getStarttime() + "-" + data.getEndtime());
        //使用状态
        if ("2".equals(data.getStatus())) {
            // A status other than "2", "3" or "9" clears iv_overdue, so the row shows no badge.
            viewHolder.iv_overdue.setImageResource(R.drawable.icon_used);
        } else if ("3".equals(data.getStatus())) {
            viewHolder.iv_overdue.setImageResource(R.mipmap.icon_gave);

        } else if ("9".equals(data.getStatus())) {
            viewHolder.iv_overdue.setImageResource(R.drawable.icon_overdue);

        } else {
            // Clearing the image matters because rows are recycled: without it, a row could keep
            // the badge of a coupon bound to it earlier.
            viewHolder.iv_overdue.setImageDrawable(null);
        }
    }

    /**
     * Its fields are set by the outer adapter in onCreateViewHolder; the constructor only passes
     * the row view to BaseViewHolder.
     */
    class AddViewHolder extends BaseViewHolder {

        private TextView tv_name, tv_money, tv_money_unit, tv_detial, tv_time, tv_rule, tv_ticket;
        private RelativeLayout rl_bg;
        private ImageView iv_overdue;

        public AddViewHolder(View itemView) {
            super(itemView);
        }
    }
}
