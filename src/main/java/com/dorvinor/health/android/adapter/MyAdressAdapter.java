/*
 * Binds JsonAdressData records to RecyclerView rows and sends row actions back out to the caller.
 * Each row shows name, mobile, the region detail joined to the street address, and a checkbox that
 * is ticked when isdefault is "y". Delete and set-default taps go to an OnDelClickListener, and
 * the edit area starts AdressActivity for a result on the host activity. A whole-row tap goes to
 * an OnItemClickListener. The delete listener is checked at tap time, but the row listener is only
 * attached at bind time, so setOnItemClickListener must come before rows are bound.
 */
package com.dorvinor.health.android.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.activityv3.AdressActivity;
import com.dorvinor.health.android.entity.JsonAdressData;
import com.dorvinor.health.android.utils.ConstantUtil;
import com.dorvinor.health.android.utils.MsgUtil;

import java.util.ArrayList;
import java.util.List;

public class MyAdressAdapter extends RecyclerView.Adapter<MyAdressAdapter.ViewHolder> {
    /**
     * Public, and also returned by getmData, so callers read and change this same list rather than
     * a copy.
     */
    public List<JsonAdressData> mData;
    private OnDelClickListener onDelClickListener;
    private OnItemClickListener mOnItemClickListener;

    public List<JsonAdressData> getmData() {
        return mData;
    }

    public Activity activity;

    public MyAdressAdapter(List<JsonAdressData> mData, Activity activity) {
        // A null list is replaced with an empty ArrayList, so getItemCount and binding never
        // dereference null.
        this.mData = mData == null ? new ArrayList<JsonAdressData>() : mData;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public MyAdressAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated with attachToRoot false, so the row gets layout params from the RecyclerView
        // without being added to it here.
        View view = LayoutInflater.from(HApplication.context).inflate(R.layout.item_my_adress, parent, false);
        final MyAdressAdapter.ViewHolder holder = new ViewHolder(view);
        holder.cb_adress = (CheckBox) view.findViewById(R.id.cb_adress);
        holder.ll_moren = (LinearLayout) view.findViewById(R.id.ll_moren);

        holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
        holder.tv_phonenum = (TextView) view.findViewById(R.id.tv_phonenum);
        holder.tv_adress = (TextView) view.findViewById(R.id.tv_adress);
        holder.tv_del = (LinearLayout) view.findViewById(R.id.ln_del);

        holder.tv_check = (LinearLayout) view.findViewById(R.id.ln_check);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyAdressAdapter.ViewHolder holder, final int position) {
        MsgUtil.LogTag("mdata="+mData.get(position).getName());
        holder.tv_name.setText(mData.get(position).getName());

        // Region detail, when non-empty, is joined directly before the street address with no
        // separator. When it is empty or null, only addrass is shown.
        if(!TextUtils.isEmpty(mData.get(position).getPcadetail())){
            holder.tv_adress.setText(mData.get(position).getPcadetail()+mData.get(position).getAddrass());
        }else{
            holder.tv_adress.setText(mData.get(position).getAddrass());
        }

        holder.tv_phonenum.setText(mData.get(position).getMobile());
        // Putting the literal first keeps a null isdefault from throwing. Any value other than "y"
        // unticks the box, which also resets a recycled row.
        if ("y".equals(mData.get(position).getIsdefault())) {
            holder.cb_adress.setChecked(true);
        } else {
            holder.cb_adress.setChecked(false);
        }
        // Click listeners are reattached on every bind, so each closure captures the position of
        // the record now in this holder.
        setDelandChanger(holder, position);

        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemClick(holder.itemView, position);
                }
            });
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }

        CheckBox cb_adress;
        TextView tv_name;
        TextView tv_phonenum;
        TextView tv_adress;
        LinearLayout tv_check;
        LinearLayout tv_del;
        LinearLayout ll_moren;
    }

    /**
     * Wires three tap targets for one row: delete, edit and make-default. All three use the
     * position captured when the row was bound.
     */
    private void setDelandChanger(final ViewHolder mHolder, final int position) {
        mHolder.tv_del.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (onDelClickListener != null) {
                    onDelClickListener.onDelClick(position);
                }
            }
        });
        mHolder.tv_check.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The record is passed as the "adress" extra. The reply returns to the host
                // activity's onActivityResult under REQUEST_BUY_DINGDAN.
                Intent intent = new Intent(activity, AdressActivity.class);
                intent.putExtra("adress", mData.get(position));
                // Only the first row adds "position" = 1. Other rows send no "position" extra at
                // all.
                if (position == 0) {
                    intent.putExtra("position", 1);
                }
                activity.startActivityForResult(intent, ConstantUtil.REQUEST_BUY_DINGDAN);
            }
        });

        mHolder.ll_moren.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only a row that is not already ticked reports onCbSelectClick, so tapping the
                // current default does nothing. The checkbox state is not changed in this method.
                if (!mHolder.cb_adress.isChecked()) {
                    mHolder.cb_adress.isChecked();
                    if (onDelClickListener != null) {
                        onDelClickListener.onCbSelectClick(position);
                    }

                }
            }
        });

    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    public void setOnDelClickListener(OnDelClickListener onDelClickListener) {
        this.onDelClickListener = onDelClickListener;
    }

    /**
     * Both callbacks receive the position captured at bind time. onDelClick comes from the delete
     * area, and onCbSelectClick comes from the default area.
     */
    public interface OnDelClickListener {
        void onDelClick(int postion);

        void onCbSelectClick(int postion);
    }
}
