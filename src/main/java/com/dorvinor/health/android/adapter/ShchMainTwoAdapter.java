/*
 * Flattens one first-level store category into a single grid of its third-level categories. The
 * constructor walks each second-level entry and appends that entry's children in order, so the
 * grid shows them grouped by second-level entry, without headers. getView then loads each logo
 * from the picture base URL and shows the category's name.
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
import com.dorvinor.health.android.entity.firstGoodsClassify.ChildrenThree;
import com.dorvinor.health.android.entity.firstGoodsClassify.ChildrenTwo;
import com.dorvinor.health.android.entity.firstGoodsClassify.FirstGoodsClassifyData;
import com.dorvinor.health.android.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The grid of one store category: every third-level category under it, logo and name; items
 * are ChildrenThree.
 */
public class ShchMainTwoAdapter extends BaseAdapter {

    /**
     * Filled once in the constructor; later changes to the source data do not reach it.
     */
    private List<ChildrenThree> mData = new ArrayList<>();
    private Activity activity;

    public ShchMainTwoAdapter(FirstGoodsClassifyData data, Activity activity) {
        this.activity = activity;
        // data.getChildren() must not be null, while a second-level entry without children is
        // skipped. For example, entries with 3, null and 2 children give 5 items, and positions 3
        // and 4 come from the last entry.
        for (ChildrenTwo childrenTwo : data.getChildren()) {
            if (childrenTwo.getChildren() != null) {
                mData.addAll(childrenTwo.getChildren());
            }
        }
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_shch_main_two, parent, false);
        }
        ImageView iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        // The logo is a relative path, so it is appended to HApplication.BASE_PICTUREN_URL.
        ImageLoader.display(HApplication.BASE_PICTUREN_URL + mData.get(position).getLogo(), iv_logo,
                R.mipmap.default_image1, R.mipmap.failed_image1, 0, 0);
        tv_name.setText(mData.get(position).getName());
        return convertView;
    }
}
