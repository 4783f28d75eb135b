/*
 * Shows user evaluations, each row with the username, the evaluation text, a star score and a grid
 * of labels. For each bound row the comma-separated title is split into keys, and each key is
 * looked up in the content map to build a label list in dataid. An EvalueGvAdapter made during
 * that bind captures the list current at that moment, so the grid keeps showing its own row's
 * labels after later binds replace dataid. Rows register for clicks, but the click handler does
 * nothing.
 */
package com.dorvinor.health.android.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.entity.evalue.EvalueData;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.view.StarXianView;
import com.dorvinor.health.android.view.SuperRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EvalueLvAdapter extends SuperRefreshLayout.DataAdapter implements BaseViewHolder.OnItemClickListener{
    private List<EvalueData> mData;
    /**
     * Maps each key found in an evaluation's title to the label text shown in its grid.
     */
    private Map<String,String> content;
    private Activity activity;
    /**
     * Label list of the row most recently bound. Each grid adapter keeps the list that was current
     * when it was created.
     */
    private List<String> dataid;

    public EvalueLvAdapter(List<EvalueData> mData, Activity activity, Map<String, String> content) {
        this.mData = mData;
        this.activity = activity;
        this.content = content;
        dataid = new ArrayList<String>();
    }
    @Override
    public List getData() {
        return mData;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(HApplication.getInstance()).inflate(R.layout.item_lv_user_evaluation,parent,false);
        ViewHolder holder = new ViewHolder(view);
        holder.tv_user = (TextView) view.findViewById(R.id.tv_user);
        holder.tv_evalue = (TextView) view.findViewById(R.id.tv_evalue);
        // The grid view's id comes from the R class of the cn.sharesdk.onekeyshare package rather
        // than the app's own R.
        holder.gridView = (GridView) view.findViewById(cn.sharesdk.onekeyshare.R.id.gridView);
        holder.starView = (StarXianView)view.findViewById(R.id.img_advice);
        holder.setOnItemClickListener(this);
        return holder;
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each bind starts a new label list and fills it for the row being bound.
        dataid = new ArrayList<String>();
        ((ViewHolder) holder).tv_user.setText(mData.get(position).getMember().getUsername());
        ((ViewHolder) holder).tv_evalue.setText(mData.get(position).getInformation());
        // The attention total is what drives the star score here.
        float fscore = mData.get(position).getAttentiontotal();
        ((ViewHolder) holder).starView.setStar(fscore);
        // Titles are comma-separated keys, for example "3,7" gives the keys "3" and "7", and so
        // two grid cells.
        final String[] s1 = mData.get(position).getTitle().split(",");
        for (int i = 0; i < s1.length; i++) {
            // A key missing from the content map yields null, which is still added and takes a
            // grid cell.
            String title = content.get(s1[i]);
            dataid.add(title);
            ((ViewHolder) holder).gridView.setAdapter(new EvalueGvAdapter());
        }
        // Logs the finished label list for the row just bound.
        MsgUtil.LogTag("dataid="+dataid);
    }




    @Override
    public void onItemClick(View v, int position) {

    }

    /**
     * Grid adapter that reads the label list of the row it was created for.
     */
    class EvalueGvAdapter extends BaseAdapter{
        /**
         * Captured at construction, so the adapter keeps this list even after onBindViewHolder
         * assigns a new one to dataid.
         */
        private final List<String> labels = dataid;

        @Override
        public int getCount() {
            return labels.size();
        }

        @Override
        public Object getItem(int position) {
            return labels.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh cell view is inflated on every call; convertView is not reused.
            View view = LayoutInflater.from(HApplication.getInstance()).inflate(R.layout.item_gv_selection,parent,false);
            TextView tv = (TextView) view.findViewById(R.id.tv_evalue);
            tv.setText(labels.get(position));
            return view;
        }
    }

    private  class ViewHolder extends BaseViewHolder{
        TextView tv_user,tv_evalue;
        GridView gridView;
        StarXianView starView;
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

}
