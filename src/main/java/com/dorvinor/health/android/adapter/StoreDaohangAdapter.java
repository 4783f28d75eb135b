/*
 * Binds the store's navigation entries to a grid, one cell each, with a logo loaded from the
 * picture base URL and the entry's name. The list is held by reference, so it must not be null,
 * and a caller's changes show only after notifyDataSetChanged.
 */
package com.dorvinor.health.android.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.entity.StoreTopLogoResult;
import com.dorvinor.health.android.utils.ImageLoader;

import java.util.List;

/**
 * The store's navigation grid: each recommended entry's logo with its name.
 */
public class StoreDaohangAdapter extends BaseAdapter {

    private List<StoreTopLogoResult.Data> mData;
    private Activity activity;

    public StoreDaohangAdapter(List<StoreTopLogoResult.Data> mData, Activity activity) {
        this.mData = mData;
        this.activity = activity;
    }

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
        // Item ids are just positions, so they change whenever the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_store_daohang, parent, false);
        }
        ImageView iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        // The logo field is a path relative to HApplication.BASE_PICTUREN_URL and is joined to it
        // by plain concatenation.
        ImageLoader.display(HApplication.BASE_PICTUREN_URL + mData.get(position).getLogo(), iv_logo,
                R.mipmap.default_image1, R.mipmap.failed_image1, 0, 0);
        tv_name.setText(mData.get(position).getName());
        return convertView;
    }
}
