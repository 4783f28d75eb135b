/*
 * Feeds a list widget with Conversation rows. Each row shows the first picture from the picture
 * field, a relative send time, the information text and the browse count. Each getView call
 * inflates a new row from the application context.
 */
package com.dorvinor.health.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.entity.community.Conversation;
import com.dorvinor.health.android.utils.ImageLoader;
import com.dorvinor.health.android.utils.TimeUtils;
import com.dorvinor.health.android.view.SquareImageView;

import java.util.List;

public class LabelListAdapter extends BaseAdapter {

    private List<Conversation> mData;

    public LabelListAdapter(List<Conversation> mData) {
        this.mData = mData;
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
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = View.inflate(HApplication.getInstance(), R.layout.item_label_list, null);
        //显示第一张图片
        SquareImageView iv_item = (SquareImageView) view.findViewById(R.id.iv_label);
        // getPicture holds comma-separated names and split(",")[0] takes the first one, so
        // "a.jpg,b.jpg" gives "a.jpg". A value with no comma is used whole. The name is then
        // appended to BASE_PICTURE_URL.
        String picUrl = mData.get(position).getPicture().split(",")[0];
        // The image is requested at half the width reported by HApplication for both sides, so it
        // fills a square. Default and failure drawables cover loading and errors.
        ImageLoader.display(HApplication.BASE_PICTURE_URL+picUrl,iv_item, R.mipmap.default_image2,R.mipmap.failed_image2,HApplication.getWidth()/2,HApplication.getWidth()/2);
        //设置时间
        TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
        tv_time.setText(TimeUtils.getDistanceTime(mData.get(position).getSendtime()));
        //显示标题
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setText(mData.get(position).getInformation());
        //显示浏览量
        TextView tv_look_num = (TextView) view.findViewById(R.id.tv_look_num);
        // Concatenating with "" makes a String, so the CharSequence overload of setText is used.
        tv_look_num.setText(mData.get(position).getBrowsetotal()+"");
        return view;
    }
}
