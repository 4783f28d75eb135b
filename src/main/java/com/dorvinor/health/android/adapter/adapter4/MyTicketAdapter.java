/*
 * Fills a RecyclerView with the user's coupons, one ticket-style row per CouponResult.Data,
 * through the SuperRefreshLayout.DataAdapter base. Each row shows the coupon's name, type, amount,
 * unit, content and end time, plus three underlined or clickable texts. One text opens
 * TicketAndActionActivity with fixed extras, one opens a GiveTicketDialog for that coupon, and one
 * opens SchemeActivity. When the dialog reports success through onGive, the adapter passes the
 * positions on to whatever OnIdListener was set; it never changes mData itself.
 */
package com.dorvinor.health.android.adapter.adapter4;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.SchemeActivity;
import com.dorvinor.health.android.activity.activity4.TicketAndActionActivity;
import com.dorvinor.health.android.adapter.BaseViewHolder;
import com.dorvinor.health.android.dialog.GiveTicketDialog;
import com.dorvinor.health.android.entity.bean.CouponResult;
import com.dorvinor.health.android.view.SuperRefreshLayout;

import java.util.List;

public class MyTicketAdapter extends SuperRefreshLayout.DataAdapter implements GiveTicketDialog.OnGiveSuccessListener {

    /**
     * Held by reference and returned as is by getData. The bind and click code index it by the
     * bound position, so any change to the list needs the adapter notified.
     */
    private List<CouponResult.Data> mData;
    private Activity activity;
    /**
     * Replaced on every give tap, so only the dialog opened last is kept here.
     */
    private GiveTicketDialog giveTicketDialog;
    /**
     * Stays null until setOnIdListener is called, and while it is null onGive drops success
     * events.
     */
    private OnIdListener onIdListener;

    @Override
    public List getData() {
        return mData;
    }

    @Override
    public void onGive(int positin, int layoutPosition) {
        if (onIdListener != null) {
            onIdListener.onId(positin, layoutPosition);
        }
    }

    /**
     * The first value is the mData index captured when the row was bound. The second is the
     * holder's layout position read at tap time, so the two can differ if the list shifted in
     * between.
     */
    public interface OnIdListener {
        void onId(int positin, int layoutPosition);
    }

    public void setOnIdListener(OnIdListener onIdListener) {
        this.onIdListener = onIdListener;
    }

    class AddViewHolder extends BaseViewHolder {
        private RelativeLayout rl_bg;
        private TextView tv_rule;
        private TextView tv_name;
        private TextView tv_time;
        private TextView tv_give;
        private TextView tv_to_employ;
        private TextView tv_ticket;
        private TextView tv_detial;
        private TextView tv_money;
        private TextView tv_money_unit;

        public AddViewHolder(View itemView) {
            super(itemView);
        }
    }

    public MyTicketAdapter(List<CouponResult.Data> mData, Activity activity) {
        this.mData = mData;
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the layout params resolve.
        View view = LayoutInflater.from(activity).inflate(R.layout.item_list_ticket, parent, false);
        AddViewHolder holder = new AddViewHolder(view);
        // Child views are looked up once per holder here, so binding only sets content on them.
        holder.tv_rule = (TextView) view.findViewById(R.id.tv_rule);
        holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
        holder.tv_money = (TextView) view.findViewById(R.id.tv_money);
        holder.tv_detial = (TextView) view.findViewById(R.id.tv_detial);
        holder.tv_money_unit = (TextView) view.findViewById(R.id.tv_money_unit);
        holder.rl_bg = (RelativeLayout) view.findViewById(R.id.rl_bg);
        holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
        holder.tv_give = (TextView) view.findViewById(R.id.tv_give);
        holder.tv_to_employ = (TextView) view.findViewById(R.id.tv_to_employ);
        holder.tv_ticket = (TextView) view.findViewById(R.id.tv_ticket);

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final AddViewHolder viewHolder = (AddViewHolder) holder;
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append("使用规则");
        UnderlineSpan underlineSpan = new UnderlineSpan();
        // The span covers offsets 0 to 4, the whole four-character label, underlining it so it
        // reads as a link.
        spannableStringBuilder.setSpan(underlineSpan, 0, 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        viewHolder.tv_rule.setText(spannableStringBuilder);
        viewHolder.tv_rule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type2 code and title extras tell TicketAndActionActivity what to show; both
                // are fixed and do not depend on the row.
                activity.startActivity(new Intent(activity, TicketAndActionActivity.class).putExtra("type2", "0111").putExtra("title", "使用规则"));
            }
        });
        SpannableStringBuilder sStringBuilder = new SpannableStringBuilder();
        sStringBuilder.append("赠送他人");
        UnderlineSpan uSpan = new UnderlineSpan();
        sStringBuilder.setSpan(uSpan, 0, 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        viewHolder.tv_give.setText(sStringBuilder);
        viewHolder.tv_give.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the final bind-time index, while getLayoutPosition() is read when
                // the tap happens. The coupon id is looked up in mData at tap time too.
                giveTicketDialog = new GiveTicketDialog(activity, mData.get(position).getId(), position, viewHolder.getLayoutPosition());
                giveTicketDialog.setOnGiveSuccessListener(MyTicketAdapter.this);
                // Asks for the soft keyboard to be shown as soon as the dialog appears.
                giveTicketDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                giveTicketDialog.show();
            }
        });
        viewHolder.tv_to_employ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("MyTicketAdapter", "3");
                activity.startActivity(new Intent(activity, SchemeActivity.class).putExtra("from", "MyTicketAdapter"));
            }
        });
        // Everything below is refreshed on every bind, so a recycled holder carries nothing over
        // from its earlier coupon.
        CouponResult.Data data = mData.get(position);
        viewHolder.tv_name.setText(data.getCouponname());
        viewHolder.tv_ticket.setText(data.getTypename());
        // The two known condition values pick the ticket background. Any other value shows the
        // amount and clears the background, so a recycled row keeps nothing from its previous item.
        if ("0101".equals(data.getCondition())) {
            viewHolder.tv_money.setText(data.getAmount());
            viewHolder.rl_bg.setBackgroundResource(R.drawable.icon_ticket_500);
        } else if ("0115".equals(data.getCondition())) {
            viewHolder.tv_money.setText(data.getAmount());
            viewHolder.rl_bg.setBackgroundResource(R.drawable.icon_ticket_100);
        } else {
            viewHolder.tv_money.setText(data.getAmount());
            viewHolder.rl_bg.setBackgroundResource(0);
        }

        viewHolder.tv_money_unit.setText(data.getUnit());
        // The content is split at half its length to make two lines. For 9 characters, 9 / 2 = 4,
        // so the first line holds characters 0 to 3 and the second holds 4 to 8; empty content
        // shows just a line break.
        viewHolder.tv_detial.setText(data.getContent().substring(0, data.getContent().length() / 2) + "\n" + data.getContent().substring(data.getContent().length() / 2));
        viewHolder.tv_time.setText("截止日期：" + data.getEndtime());


    }

}
