/*
 * Lets the user pick coupons from a list by tapping rows that carry a checkbox. Each tap either
 * unchecks a coupon, or checks it if the rules allow. The chosen coupon ids are kept in ticketList
 * and their amounts are added into currentMoney, which starts from activity.selectMoney. Once one
 * coupon is chosen, any further coupon must have the same service rate as the first id in
 * ticketList. No coupon is added once currentMoney already exceeds activity.money.
 * onBindViewHolder restores each checkbox from ticketList or the coupon's own check flag, so
 * recycled rows show the right state.
 */
package com.dorvinor.health.android.adapter.adapter4;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.activity4.TicketAndActionActivity;
import com.dorvinor.health.android.activity.activity4.TicketChooseActivity;
import com.dorvinor.health.android.adapter.BaseViewHolder;
import com.dorvinor.health.android.entity.bean.CouponResult;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.view.SuperRefreshLayout;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class TicketChooseAdapter extends SuperRefreshLayout.DataAdapter {
    private List<CouponResult.Data> mData = new ArrayList<>();
    private TicketChooseActivity activity;
    /**
     * Ids of the checked coupons in the order they were picked; canSelectt compares against the
     * rate of the first entry. The field is public, so callers can read the chosen ids.
     */
    public List<String> ticketList;
    /**
     * Running total of the chosen coupon amounts, updated on every check or uncheck through add
     * and subtract.
     */
    public double currentMoney = 0.00;

    public TicketChooseAdapter(List<CouponResult.Data> mData, TicketChooseActivity activity, List<String> ticketList) {
        this.mData = mData;
        this.activity = activity;
        this.ticketList = ticketList;
        // Replacing null with an empty list lets the click and bind code call size, contains, add
        // and remove with no null checks.
        if (this.ticketList == null) {
            this.ticketList = new ArrayList<>();
        }
        // Starting from the activity's selectMoney lets coupons chosen before this screen count
        // toward the limit against activity.money.
        this.currentMoney = activity.selectMoney;
    }

    @Override
    public List getData() {
        return mData;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_ticket_choose, parent, false);
        final AddViewHolder holder = new AddViewHolder(view);
        holder.checkbox = (CheckBox) view.findViewById(cn.sharesdk.R.id.checkbox);
        // The listener is set once per holder. The position it receives indexes mData, so one
        // listener serves whichever coupon the row is showing.
        holder.setOnItemClickListener(new BaseViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View v, final int position) {
                // Unchecking removes the id and takes the amount off the total; for example,
                // currentMoney 150.0 and amount "50" give subtract("150.0", "50") = 100.0.
                if (holder.checkbox.isChecked()) {
                    holder.checkbox.setChecked(false);
                    mData.get(position).setCheck(false);
                    ticketList.remove(mData.get(position).getId());
                    currentMoney = subtract(String.valueOf(currentMoney), mData.get(position).getAmount());
                } else if (ticketList.size() > 0) {
                    // This branch runs only when something is already chosen, so ticketList.get(0)
                    // inside canSelectt has an entry to read.
                    boolean canselect = canSelectt(mData.get(position).getServicerate());
                    if (canselect) {//相同费率的卡券
                        // The limit is checked before adding, so one coupon can push the total
                        // past activity.money. With money 120 and a total of 100, a 50 coupon is
                        // accepted and the total becomes 150. The next tap sees 150 > 120 and is
                        // refused.
                        if (currentMoney > activity.money) {
                            MsgUtil.ToastShort("卡券已够,快去下单吧");
                        } else {
                            currentMoney = add(currentMoney, Double.parseDouble(mData.get(position).getAmount()));
                            holder.checkbox.setChecked(true);
                            mData.get(position).setCheck(true);
                            ticketList.add(mData.get(position).getId());
                        }
                    } else {
                        MsgUtil.ToastShort("不同服务费率的卡券不能同时使用");
                    }
                } else {
                    // With nothing chosen yet there is no rate to match, so only the same total
                    // limit applies, with a different message.
                    if (currentMoney > activity.money) {
                        MsgUtil.ToastShort("卡券已够,不能再选");
                    } else {
                        currentMoney = add(currentMoney, Double.parseDouble(mData.get(position).getAmount()));
                        holder.checkbox.setChecked(true);
                        mData.get(position).setCheck(true);
                        ticketList.add(mData.get(position).getId());
                    }
                }
            }
        });
        holder.tv_rule = (TextView) view.findViewById(R.id.tv_rule);
        holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
        holder.tv_money = (TextView) view.findViewById(R.id.tv_money);
        holder.tv_money_unit = (TextView) view.findViewById(R.id.tv_money_unit);
        holder.tv_detial = (TextView) view.findViewById(R.id.tv_detial);
        holder.rl_bg = (RelativeLayout) view.findViewById(R.id.rl_bg);
        // The layout's own background is saved so that rows whose condition is neither "0101" nor
        // "0115" can get it back after recycling.
        holder.defaultBg = holder.rl_bg.getBackground();
        holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
        holder.tv_to_employ = (TextView) view.findViewById(R.id.tv_to_employ);
        holder.tv_ticket = (TextView) view.findViewById(R.id.tv_ticket);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        //列表条目的内容绑定
        AddViewHolder viewHolder = (AddViewHolder) holder;
        SpannableStringBuilder style = new SpannableStringBuilder();
        style.append("使用规则");
        UnderlineSpan under = new UnderlineSpan();
        style.setSpan(under, 0, 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        viewHolder.tv_rule.setText(style);
        viewHolder.tv_rule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens TicketAndActionActivity with type2 "0111" and the rule title as extras.
                activity.startActivity(new Intent(activity, TicketAndActionActivity.class).putExtra("type2", "0111").putExtra("title", "使用规则"));
            }
        });

        // An id found in ticketList forces the row checked and marks the coupon too. Otherwise the
        // coupon's own flag decides, so a recycled checkbox never keeps another coupon's state.
        if (ticketList != null && ticketList.contains(mData.get(position).getId())) {
            viewHolder.checkbox.setChecked(true);
            mData.get(position).setCheck(true);
        } else {
            viewHolder.checkbox.setChecked(mData.get(position).isCheck());
        }

        CouponResult.Data data = mData.get(position);
        //名称
        viewHolder.tv_name.setText(data.getCouponname());
        //类型
        viewHolder.tv_ticket.setText(data.getTypename());
        //金额
        double money = Double.parseDouble(data.getAmount());
        if ("0101".equals(data.getCondition())) {
            // The (int) cast drops the fraction, so an amount of "99.9" is shown as 99, while the
            // total still adds the full 99.9.
            viewHolder.tv_money.setText((int) money + "");
            viewHolder.rl_bg.setBackgroundResource(R.drawable.icon_ticket_500);
        } else if ("0115".equals(data.getCondition())) {
            viewHolder.tv_money.setText((int) money + "");
            viewHolder.rl_bg.setBackgroundResource(R.drawable.icon_ticket_100);
        } else {
            viewHolder.tv_money.setText((int) money + "");
            // This restores the background saved in onCreateViewHolder, replacing a ticket image
            // left by an earlier binding.
            viewHolder.rl_bg.setBackgroundDrawable(viewHolder.defaultBg);
        }
        //单位
        viewHolder.tv_money_unit.setText(data.getUnit());
        //描述
        viewHolder.tv_detial.setText(data.getContent().substring(0, data.getContent().length() / 2) + "\n" + data.getContent().substring(data.getContent().length() / 2));
        //时间
        viewHolder.tv_time.setText("有效期:" + data.getStarttime().split(" ")[0] + "-" + data.getEndtime().split(" ")[0]);
    }

    /**
     * 判断是否相同费率的卡券
     */
    private boolean canSelectt(String servicerate) {
        // The loop finds the coupon whose id is first in ticketList and compares its service rate,
        // parsed as a double, with the given one. It returns false when no coupon in mData has
        // that id.
        for (int i = 0; i < mData.size(); i++) {
            if (ticketList.get(0).equals(mData.get(i).getId())) {
                double center = Double.parseDouble(mData.get(i).getServicerate());
                double side = Double.parseDouble(servicerate);
                return center == side;
            }
        }
        return false;
    }

    class AddViewHolder extends BaseViewHolder {

        private TextView tv_name, tv_money, tv_money_unit, tv_detial, tv_time, tv_rule, tv_to_employ, tv_ticket;
        private RelativeLayout rl_bg;
        private Drawable defaultBg;
        private CheckBox checkbox;

        public AddViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Going through toString makes BigDecimal add the decimal forms of the values. So 0.1 plus 0.2
     * gives exactly 0.3 instead of the double sum 0.30000000000000004.
     */
    public Double add(Double v1, Double v2) {
        BigDecimal b1 = new BigDecimal(v1.toString());
        BigDecimal b2 = new BigDecimal(v2.toString());
        Double result = b1.add(b2).doubleValue();
        return result;
    }

    public double subtract(String v1, String v2) {
        // The subtraction keeps 20 significant digits with HALF_UP rounding. Both sides are
        // strings because currentMoney arrives through String.valueOf and the amount is already
        // text.
        MathContext mc = new MathContext(20, RoundingMode.HALF_UP);
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        Double result = b1.subtract(b2, mc).doubleValue();
        return result;


    }

}
