/*
 * Binds each service order in the list owned by MyServiceListActivity to one item_service_list
 * row. The row shows the service, its type, the customer's name and phone, the price, the booking
 * and order times and the address. The order status string sets the captions, visibility and
 * clickability of the two action buttons. Clicks on those buttons go back to the activity's
 * onClickLeft and onClickRight with the status and row position. Tapping the address opens
 * OrganizationAddressActivity, and getData returns the same list object the constructor received.
 */
package com.dorvinor.health.android.adapter.adapter5;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.activity5.service.MyServiceListActivity;
import com.dorvinor.health.android.activity.activity5.service.OrganizationAddressActivity;
import com.dorvinor.health.android.adapter.BaseViewHolder;
import com.dorvinor.health.android.entity.bean.MyServiceListBean;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.ShapeUtil;
import com.dorvinor.health.android.view.SuperRefreshLayout;

import java.util.List;

public class ServiceListAdapter extends SuperRefreshLayout.DataAdapter {
    /**
     * Kept as MyServiceListActivity, not a plain Context, because it inflates rows, starts the
     * address screen and receives the two button callbacks.
     */
    private MyServiceListActivity context;
    /**
     * The constructor takes a raw List and stores it unchecked. Every element must be a
     * MyServiceListBean.Data, or reading a row in onBindViewHolder fails with ClassCastException.
     */
    private List<MyServiceListBean.Data> data;

    public ServiceListAdapter(MyServiceListActivity context, List data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public List getData() {
        return data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false applies the parent's layout params and
        // leaves attaching the view to RecyclerView.
        return new ServiceViewHolder(LayoutInflater.from(context).inflate(R.layout.item_service_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only ever builds ServiceViewHolder instances.
        ServiceViewHolder mHolder = (ServiceViewHolder) holder;
        final MyServiceListBean.Data serviceData = data.get(position);
        mHolder.tv_time_name.setText(serviceData.getServiceTimeName());
        mHolder.tv_service_name.setText(serviceData.getServiceitemname());
        // Calling equals on the literal keeps a null placecls from throwing. "0" shows fixed-site
        // service, "1" shows home service, and null or any other value shows unknown.
        if ("0".equals(serviceData.getPlacecls()))
            mHolder.tv_service_type.setText("定点服务");
        else if ("1".equals(serviceData.getPlacecls()))
            mHolder.tv_service_type.setText("上门服务");
        else
            mHolder.tv_service_type.setText("未知");
        mHolder.tv_name_phone.setText(serviceData.getUsername() + " " + serviceData.getMobilenum());
        // String.format rounds to two decimals after the currency sign, so an amount of 12.5 shows
        // as ¥12.50 and 3.456 as ¥3.46.
        mHolder.tv_price.setText("\u00a5" + String.format("%.2f", Double.valueOf(serviceData.getAmount())));
        mHolder.tv_make_time.setText(serviceData.getPreservictime());
        // Only province is tested here. A missing city, region or address is left out.
        if (!TextUtils.isEmpty(serviceData.getProvince()))
            mHolder.tv_address.setText(serviceData.getProvince() + orEmpty(serviceData.getCity()) + orEmpty(serviceData.getRegion()) + orEmpty(serviceData.getAddress()));
        else
            mHolder.tv_address.setText("无地址信息");
        mHolder.tv_time.setText(serviceData.getOrdertime());
        // The listener is set again on every bind, so a recycled holder always acts on the row it
        // now shows. Only a null city blocks navigation; an empty city still opens the screen.
        mHolder.tv_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (serviceData.getCity() != null) {
                    // Region and address are sent joined as one extra, with no orEmpty guard
                    // unlike the displayed text.
                    context.startActivity(new Intent(context, OrganizationAddressActivity.class)
                            .putExtra("organizationCity", serviceData.getCity())
                            .putExtra("organizationAddress", serviceData.getRegion() + serviceData.getAddress()));
                } else
                    MsgUtil.ToastLong("该服务无城市信息");
            }
        });
        // Both button listeners read the order status from the list at click time and pass the row
        // position, so the activity decides what the caption means.
        mHolder.tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.onClickLeft(data.get(position).getOrderStatus(), position);
            }
        });
        mHolder.tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.onClickRight(data.get(position).getOrderStatus(), position);
            }
        });
        // Each case sets visibility, caption and clickability again, so a recycled row does not
        // keep an earlier row's buttons. "0" offers cancel and pay; "1" and "2" offer unsubscribe
        // and remind to accept. "3" to "7" hide the left button and turn the right one into a
        // status label, clickable only for "4" (rate) and "5" (rated). A status outside "0" to "7"
        // leaves the holder as it was, and a null status throws NullPointerException in the string
        // switch.
        switch (serviceData.getOrderStatus()) {
            case "0":
                mHolder.tv_left.setVisibility(View.VISIBLE);
                mHolder.tv_left.setText("取消订单");
                mHolder.tv_right.setText("付款");
                mHolder.tv_left.setClickable(true);
                mHolder.tv_right.setClickable(true);
                break;
            case "1":
                mHolder.tv_left.setVisibility(View.VISIBLE);
                mHolder.tv_left.setText("退订");
                mHolder.tv_right.setText("提醒受理");
                mHolder.tv_left.setClickable(true);
                mHolder.tv_right.setClickable(true);
                break;
            case "2":
                mHolder.tv_left.setVisibility(View.VISIBLE);
                mHolder.tv_left.setText("退订");
                mHolder.tv_right.setText("提醒受理");
                mHolder.tv_left.setClickable(true);
                mHolder.tv_right.setClickable(true);
                break;
            case "3":
                mHolder.tv_left.setVisibility(View.GONE);
                mHolder.tv_right.setText("已派单");
                mHolder.tv_right.setClickable(false);
                break;
            case "4":
                mHolder.tv_left.setVisibility(View.GONE);
                mHolder.tv_right.setText("评价");
                mHolder.tv_right.setClickable(true);
                break;
            case "5":
                mHolder.tv_left.setVisibility(View.GONE);
                mHolder.tv_right.setText("已评价");
                mHolder.tv_right.setClickable(true);
                break;
            case "6":
                mHolder.tv_left.setVisibility(View.GONE);
                mHolder.tv_right.setText("退款中");
                mHolder.tv_right.setClickable(false);
                break;
            case "7":
                mHolder.tv_left.setVisibility(View.GONE);
                mHolder.tv_right.setText("已退款");
                mHolder.tv_right.setClickable(false);
                break;
        }
    }

    /**
     * Turns null into "" and anything else into its string form, so 12 becomes "12". This keeps a
     * missing part from printing as "null" in the address.
     */
    private static String orEmpty(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * Not static, so it can pass the adapter's context to ShapeUtil. The button shapes are applied
     * once per created holder, not on every bind.
     */
    private class ServiceViewHolder extends BaseViewHolder {
        TextView tv_service_name;
        TextView tv_service_type;
        TextView tv_name_phone;
        TextView tv_price;
        TextView tv_make_time;
        TextView tv_address;
        TextView tv_time;
        TextView tv_left;
        TextView tv_right;
        TextView tv_time_name;

        public ServiceViewHolder(View itemView) {
            super(itemView);
            tv_service_name = (TextView) itemView.findViewById(R.id.tv_service_name);
            tv_service_type = (TextView) itemView.findViewById(R.id.tv_service_type);
            // The name-and-phone field reads the view whose id is tv_name.
            tv_name_phone = (TextView) itemView.findViewById(R.id.tv_name);
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);
            tv_make_time = (TextView) itemView.findViewById(R.id.tv_make_time);
            tv_address = (TextView) itemView.findViewById(R.id.tv_address);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_left = (TextView) itemView.findViewById(R.id.tv_left);
            tv_right = (TextView) itemView.findViewById(R.id.tv_right);
            tv_time_name = (TextView) itemView.findViewById(R.id.tv_time_name);
            ShapeUtil.roundedCorner(context, "#ffffffff", "#ff999999", 5, tv_left);
            ShapeUtil.roundedCorner(context, "#ffffffff", "#aae84e40", 5, tv_right);
        }
    }
}
