package com.dorvinor.health.android.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvinor.health.android.activity.R;

/**
 * The entries of the Me tab: an icon and a name each; the first entry, my coupons, also shows
 * how many coupons there are.
 */
public class PersonalAdapter extends BaseAdapter {

    private String[] name;
    private int[] imgs;
    private Activity activity;
    private int ticketNum;

    public PersonalAdapter(String[] name, int[] imgs, Activity activity, int ticketNum) {
        this.name = name;
        this.imgs = imgs;
        this.activity = activity;
        this.ticketNum = ticketNum;
    }

    @Override
    public int getCount() {
        return name.length;
    }

    @Override
    public Object getItem(int position) {
        return name[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_personal, parent, false);
        }
        ImageView iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        TextView tv_num = (TextView) convertView.findViewById(R.id.tv_num);
        iv_icon.setImageResource(imgs[position]);
        tv_name.setText(name[position]);
        // Only the coupon entry has a count, and only when there are coupons.
        if (position == 0 && ticketNum > 0) {
            tv_num.setVisibility(View.VISIBLE);
            tv_num.setText(String.valueOf(ticketNum));
        } else {
            tv_num.setVisibility(View.GONE);
        }
        return convertView;
    }
}
