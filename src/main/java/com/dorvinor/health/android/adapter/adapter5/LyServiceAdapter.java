/*
 * Renders SocietyServiceBean.ItemList entries as service rows with name, organization, formatted
 * price, distance and a star rating, and opens a detail screen when a row is tapped.
 * onCreateViewHolder looks up every view once and stores it on the holder's fields, so
 * onBindViewHolder only assigns values. getData exposes the same list the rows read from.
 */
package com.dorvinor.health.android.adapter.adapter5;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.activity5.service.ServiceDetailActivity;
import com.dorvinor.health.android.adapter.BaseViewHolder;
import com.dorvinor.health.android.entity.bean.SocietyServiceBean;
import com.dorvinor.health.android.utils.ShapeUtil;
import com.dorvinor.health.android.view.SuperRefreshLayout;

import java.util.List;

public class LyServiceAdapter extends SuperRefreshLayout.DataAdapter {
    private List<SocietyServiceBean.ItemList> mData;
    private Context context;

    public LyServiceAdapter(List<SocietyServiceBean.ItemList> mData, Context context) {
        this.mData = mData;
        this.context = context;
    }


    @Override
    public List getData() {
        return mData;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.item_society_service_right,parent,false);
       AddViewHolder holder=new AddViewHolder(view);
        holder.tv_name= (TextView) view.findViewById(R.id.tv_name);
        holder.tv_org= (TextView) view.findViewById(R.id.tv_org);
        holder.tv_price= (TextView) view.findViewById(R.id.tv_price);
        holder.tv_detail= (TextView) view.findViewById(R.id.tv_detail);
        holder.tv_distance= (TextView) view.findViewById(R.id.tv_distance);
        holder.rating_bar=(SimpleRatingBar)view.findViewById(R.id.rating_bar);
        // The rounded-corner style does not depend on the item, so it is applied once per created
        // holder rather than on every bind.
        ShapeUtil.roundedCorner(context,"#ffffffff","#ff28d5bc",5.0f,holder.tv_detail);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AddViewHolder viewHolder= (AddViewHolder) holder;
        final SocietyServiceBean.ItemList itemList = mData.get(position);
        viewHolder.tv_name.setText(itemList.getName());
        viewHolder.tv_org.setText(itemList.getOrganizationname());
        // The price string is parsed as a double and formatted to two decimals after the yuan
        // sign, e.g. "12.5" gives "¥12.50"; a null or non-numeric price throws.
        viewHolder.tv_price.setText("¥"+String.format("%.2f",Double.valueOf(itemList.getPrice())));
        viewHolder.tv_distance.setText(itemList.getDistance());
        // The grade string must parse as a float and becomes the bar's rating directly.
        viewHolder.rating_bar.setRating(Float.parseFloat(itemList.getGrade()));
        // The listener captures this row's item, so the detail screen receives the bound entry
        // under the "data" extra.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, ServiceDetailActivity.class).putExtra("data",itemList));
            }
        });
    }

    /**
     * The fields stay null after construction and are filled by onCreateViewHolder right after the
     * holder is created.
     */
    class AddViewHolder extends BaseViewHolder{
        private  TextView tv_name,tv_org,tv_price,tv_detail,tv_distance;
        private SimpleRatingBar rating_bar;
        public AddViewHolder(View itemView) {
            super(itemView);


        }
    }
}
