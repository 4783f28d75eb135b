/*
 * Shows the same category tree as the ListView version with RecyclerViews instead. The
 * JsonAllCategroriesData1 passed under "arg" supplies second-level children as vertical rows, and
 * each row holds a three-column grid of that child's children. RecAdapter binds a row's name and
 * gives its inner RecyclerView a new mGridAdapter over that row's list. The grid only sets item
 * names.
 */
package com.dorvinor.health.android.fragment.v3fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.entity.electricity.JsonAllCategroriesData1;
import com.dorvinor.health.android.entity.electricity.JsonAllCategroriesData2;
import com.dorvinor.health.android.entity.electricity.JsonAllCategroriesData3;
import com.dorvinor.health.android.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class AllCategroriesFragment1 extends BaseFragment {


    private RecyclerView mRecyclerView;
    private JsonAllCategroriesData1 mData;
    private List<JsonAllCategroriesData2> mData2 = new ArrayList<>();
    private List<JsonAllCategroriesData3> mData3 = new ArrayList<>();
    private LinearLayoutManager linearLayoutManager;

    public AllCategroriesFragment1() {

    }


    @Override
    public void delayLoad() {


    }

    @Override
    public View onCreateView_(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_all_categrories1, null);
        return view;
    }

    @Override
    public void initView() {
        // The "arg" argument must hold a JsonAllCategroriesData1 with a non-null children list;
        // mData2 is a copy of it made once.
        mData = (JsonAllCategroriesData1) getArguments().getSerializable("arg");
        mData2.addAll(mData.getChildren());

        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        mRecyclerView = (RecyclerView) findViewById(R.id.lt);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(new RecAdapter());
    }


    /**
     * Row count comes from mData.getChildren(), but rows bind from mData2. Both hold the same
     * entries because mData2 was filled from that list in initView.
     */
    class RecAdapter extends RecyclerView.Adapter<RecAdapter.ViewHolder> {

        @Override
        public int getItemCount() {
            return mData.getChildren().size();
        }


        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView tv_name;
            RecyclerView mRecyclerView;
            GridLayoutManager mGridLayoutManager;


            public ViewHolder(View itemView) {
                super(itemView);
            }


        }


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches item views itself; the
            // application context is used for inflation here rather than the parent's context.
            View view = LayoutInflater.from(HApplication.context).inflate(R.layout.item_my_view, parent, false);
            ViewHolder holder = new ViewHolder(view);

            // Each row gets its own three-column GridLayoutManager, created once per holder and
            // kept when the holder is reused for other positions.
            holder.mGridLayoutManager = new GridLayoutManager(getActivity(), 3);

            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            holder.mRecyclerView = (RecyclerView) view.findViewById(R.id.mRecyclerView);
            holder.mRecyclerView.setLayoutManager(holder.mGridLayoutManager);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.tv_name.setText(mData2.get(position).getName());
            // mGridAdapter keeps the mData3 list it finds when it is created. The field is
            // set right before the adapter is created.
            mData3 = mData2.get(position).getChildren();
            // A fresh grid adapter per bind means a recycled row shows the children of the
            // position it is now bound to, not the one it held before.
            holder.mRecyclerView.setAdapter(new mGridAdapter());
        }
    }

    /**
     * Grid cells for one category row. Count and names come from the mData3 list taken at creation.
     */
    class mGridAdapter extends RecyclerView.Adapter<mGridAdapter.ViewHolder> {

        private final List<JsonAllCategroriesData3> mItems = mData3;

        @Override
        public int getItemCount() {
            return mItems.size();
        }


        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView tv_shuju;
            ImageView iamg_view;


            public ViewHolder(View itemView) {
                super(itemView);
            }


        }


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each grid cell is inflated from the same cell layout as the ListView version and
            // caches its text and image views in the holder.
            View view = LayoutInflater.from(HApplication.context).inflate(R.layout.item_my_griview, parent, false);
            ViewHolder holder = new ViewHolder(view);
            holder.tv_shuju = (TextView) view.findViewById(R.id.tv_shuju);
            holder.iamg_view = (ImageView) view.findViewById(R.id.iamg_view);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            holder.tv_shuju.setText(mItems.get(position).getName());
        }
    }



}
