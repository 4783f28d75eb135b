/*
 * Lists top-level goods categories, each row showing the category name above a grid of its
 * sub-categories built by ShchMainTwoAdapter. Tapping a row's rl_set area opens
 * ElectricityAllCategoriesActivity for the category code, and tapping a grid cell opens
 * PersonGoodsActivity with that sub-category's code and names plus the parent's child list. The
 * adapter reads the caller's list in place, and getData returns that same list. An optional
 * OnItemClickListener also receives taps on whole rows.
 */
package com.dorvinor.health.android.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.activityv3.ElectricityAllCategoriesActivity;
import com.dorvinor.health.android.activity.activityv3.PersonGoodsActivity;
import com.dorvinor.health.android.entity.firstGoodsClassify.ChildrenThree;
import com.dorvinor.health.android.entity.firstGoodsClassify.FirstGoodsClassifyData;
import com.dorvinor.health.android.utils.DensityUtil;
import com.dorvinor.health.android.view.MyGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShchStoreAdapter extends RecyclerView.Adapter<ShchStoreAdapter.ViewHolder>{

    private List<FirstGoodsClassifyData> mData;
    private Activity activity;
    /**
     * Holds 12 dp converted to pixels with the application context, computed once per adapter
     * instance.
     */
    private int dp10=DensityUtil.dip2px(HApplication.getInstance(),12);
    private ShchStoreAdapter.OnItemClickListener mOnItemClickListener;

    /**
     * Returns the list object the adapter itself reads, not a copy.
     */
    public List<FirstGoodsClassifyData> getData() {
        return mData;
    }

    public ShchStoreAdapter(List<FirstGoodsClassifyData> datas,Activity activity) {
        // A null list becomes an empty one, giving zero rows; otherwise the caller's list is kept
        // as is.
        mData = datas == null ? new ArrayList<FirstGoodsClassifyData>() : datas;
        this.activity=activity;

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_hehe,parent,false);
        ViewHolder holder=new ViewHolder(view);
        holder.rl_set = (RelativeLayout) view.findViewById(R.id.rl_set);
        holder.tv_title= (TextView) view.findViewById(R.id.tv_title);
        holder.wt= (MyGridView) view.findViewById(R.id.wt);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
              holder.tv_title.setText(mData.get(position).getName());

        // These checks only write to the error log; binding carries on either way.
        if (holder.wt == null){
          Log.e("tag2","错误wt="+holder.wt);
        }
        if (mData == null || mData.get(position) == null){
            Log.e("tag2","错误="+mData);
        }
            // With children, the grid gets a fresh adapter and rl_set is shown. Without them, the
            // adapter is cleared and rl_set hidden, so a recycled row never keeps the previous
            // category's cells.
            if (mData.get(position).getChildren() != null && mData.get(position).getChildren().size() >0 ){
                holder.wt.setAdapter(new ShchMainTwoAdapter(mData.get(position),activity));
                holder.rl_set.setVisibility(View.VISIBLE);
            }else{
                holder.wt.setAdapter(null);
                holder.rl_set.setVisibility(View.GONE);
            }


        // Listeners are attached again on each bind and capture this bind's position, so they act
        // on the category now shown in the row.
        holder.rl_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               Intent intent=new Intent(activity,ElectricityAllCategoriesActivity.class);
                intent.putExtra("code",mData.get(position).getCode());
                activity.startActivity(intent);

            }
        });

        holder.wt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position_chid, long l) {
                Intent intent=new Intent(activity,PersonGoodsActivity.class);
                // The cast expects the grid's items, supplied by ShchMainTwoAdapter, to be
                // ChildrenThree objects.
                ChildrenThree data= (ChildrenThree) adapterView.getItemAtPosition(position_chid);
               intent.putExtra("code",data.getCode());
                Log.e("ShchStoreAdapter","code="+data.getCode());
                // "codename" carries the parent category's name and "classifyCodename" the tapped
                // sub-category's name.
                intent.putExtra("codename",mData.get(position).getName());
                intent.putExtra("classifyCodename",data.getName());
                // "twoData" is added only for a non-empty child list. The Serializable cast
                // requires the list's runtime type to be serializable.
                if (mData.get(position).getChildren() !=null && mData.get(position).getChildren().size()>0){
                    intent.putExtra("twoData", (Serializable) mData.get(position).getChildren());
                }
                activity.startActivity(intent);
            }
        });

        // The row listener is attached only if one was set before this row was bound. Setting it
        // later affects only rows bound afterwards.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnItemClickListener.onItemClick(holder.itemView, position);
                }
            });
        }

    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    //define interface
    public static interface OnItemClickListener {
        void onItemClick(View view, int position);
    }



   /**
    * Its fields are filled in onCreateViewHolder from the item_hehe layout.
    */
   public static class ViewHolder extends RecyclerView.ViewHolder {
       TextView tv_title;
       MyGridView wt;
       RelativeLayout rl_set;
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
