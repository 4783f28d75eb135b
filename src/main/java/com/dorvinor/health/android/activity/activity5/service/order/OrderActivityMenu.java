/*
 * Lets the user set a number of portions for each canteen and then phone one of them. onCreate
 * takes the canteen list from the intent, sizes the counts array to match it, and wires up the
 * list and the buttons. The row buttons call add and remove, the ShopCartImp methods, which change
 * one count, redraw the rows and recompute the total. counts and mData share indexes, so both must
 * keep the same length and order.
 */
package com.dorvinor.health.android.activity.activity5.service.order;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.activity5.service.order.imp.ShopCartImp;
import com.dorvinor.health.android.entity.order.OrderBean;
import com.dorvinor.health.android.utils.MsgUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Meal booking from the canteens of the "mdata" extra: a count per canteen raised or lowered with
 * + and -, the total below, and booking by phone with the first canteen that has a count.
 */
public class OrderActivityMenu extends BaseActivity implements ShopCartImp {
    private List<OrderBean> mData = new ArrayList<OrderBean>();
    /**
     * Portions per canteen, indexed like mData; a count never goes below zero because remove
     * checks before it decrements.
     */
    private int[] counts;
    private MenuAdapter adapter;
    private TextView tv_total;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_menu);
        List<OrderBean> data = (List<OrderBean>) getIntent().getSerializableExtra("mdata");
        if (data != null) {
            mData = data;
        }
        // Sized here, after mData is settled, so a missing extra gives an empty list and a
        // zero-length array rather than a mismatch.
        counts = new int[mData.size()];
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_total = (TextView) findViewById(R.id.tv_total);
        ListView lv_menu = (ListView) findViewById(R.id.lv_menu);
        adapter = new MenuAdapter();
        lv_menu.setAdapter(adapter);
        findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scans in list order and dials only the first canteen with a count. For example,
                // counts {0, 2, 1} dials the canteen at index 1. ACTION_DIAL opens the dialer with
                // the number filled in and leaves placing the call to the user.
                for (int i = 0; i < counts.length; i++) {
                    if (counts[i] > 0) {
                        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mData.get(i).getMobilenum())));
                        return;
                    }
                }
                // Reached only when every count is zero or the list is empty.
                MsgUtil.ToastShort("请先选择");
            }
        });
        updateTotal();
    }

    @Override
    public void add(View view, int position) {
        counts[position]++;
        adapter.notifyDataSetChanged();
        updateTotal();
    }

    @Override
    public void remove(View view, int position) {
        // A count already at zero is left alone, and then nothing is redrawn.
        if (counts[position] > 0) {
            counts[position]--;
            adapter.notifyDataSetChanged();
            updateTotal();
        }
    }

    private void updateTotal() {
        int total = 0;
        // Sums every count; for example, {2, 0, 1} shows 共3份.
        for (int count : counts) {
            total += count;
        }
        tv_total.setText("共" + total + "份");
    }

    private class MenuAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(OrderActivityMenu.this, R.layout.item_order_menu, null);
            }
            ((TextView) convertView.findViewById(R.id.tv_name)).setText(mData.get(position).getOrganizationname());
            ((TextView) convertView.findViewById(R.id.tv_summary)).setText(mData.get(position).getSummary());
            ((TextView) convertView.findViewById(R.id.tv_count)).setText(counts[position] + "");
            convertView.findViewById(R.id.iv_add).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    add(v, position);
                }
            });
            convertView.findViewById(R.id.iv_remove).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    remove(v, position);
                }
            });
            return convertView;
        }
    }
}
