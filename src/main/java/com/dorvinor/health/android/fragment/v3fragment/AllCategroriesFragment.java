/*
 * Shows the children of the JsonAllCategroriesData1 passed under "arg" as a ListView. Each row
 * holds a child's name and a MyGridView of that child's own children, each with a name and a logo
 * image. MyAdapter builds each row and gives it a fresh GridAdapter for that row's third-level
 * list.
 */
package com.dorvinor.health.android.fragment.v3fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.entity.electricity.JsonAllCategroriesData1;
import com.dorvinor.health.android.entity.electricity.JsonAllCategroriesData2;
import com.dorvinor.health.android.entity.electricity.JsonAllCategroriesData3;
import com.dorvinor.health.android.fragment.BaseFragment;
import com.dorvinor.health.android.utils.ImageLoader;
import com.dorvinor.health.android.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class AllCategroriesFragment extends BaseFragment {


    private ListView listView;
    private JsonAllCategroriesData1 mData;
    private List<JsonAllCategroriesData2> mData2 = new ArrayList<>();
    private List<JsonAllCategroriesData3> mData3 = new ArrayList<>();

    public AllCategroriesFragment() {

    }


    @Override
    public void delayLoad() {


    }

    @Override
    public View onCreateView_(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_all_categrories, null);
        return view;
    }

    @Override
    public void initView() {
        // The "arg" argument must hold a JsonAllCategroriesData1 with a non-null children list, or
        // the next line fails.
        mData = (JsonAllCategroriesData1) getArguments().getSerializable("arg");
        // mData2 is filled once with the same children that MyAdapter counts, so a position valid
        // for getCount is also valid in mData2.
        mData2.addAll(mData.getChildren());
        listView = (ListView) findViewById(R.id.lt);

        listView.setAdapter(new MyAdapter());
    }


    /**
     * One row per second-level child. Rows are reused through a ViewHolder in the view tag, so a
     * row is inflated only when convertView is null.
     */
    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mData.getChildren().size();
        }

        @Override
        public Object getItem(int position) {
            return mData.getChildren().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(getContext(), R.layout.item_my_view, null);

                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.myGridView = (MyGridView) convertView.findViewById(R.id.mRecyclerView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.tv_name.setText(mData.getChildren().get(position).getName());
            // GridAdapter keeps the list held by the shared mData3 field when it is created. The
            // field is assigned just before the adapter is created.
            mData3 = mData2.get(position).getChildren();
            // A new GridAdapter is made on every bind, so a reused row always shows the grid of
            // the position now bound.
            viewHolder.myGridView.setAdapter(new GridAdapter());
            return convertView;
        }


    }

    /**
     * Grid cells for one second-level category, reading the list it captured when it was created.
     */
    class GridAdapter extends BaseAdapter {
        private final List<JsonAllCategroriesData3> mData3 = AllCategroriesFragment.this.mData3;

        @Override
        public int getCount() {
            return mData3.size();
        }

        @Override
        public Object getItem(int position) {
            return mData3.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GridViewHolder holder;
            if (convertView == null) {
                holder = new GridViewHolder();
                convertView = View.inflate(getContext(), R.layout.item_my_griview, null);
                holder.tv_shuju = (TextView) convertView.findViewById(R.id.tv_shuju);
                holder.iamg_view = (ImageView) convertView.findViewById(R.id.iamg_view);
                convertView.setTag(holder);
            } else {
                holder = (GridViewHolder) convertView.getTag();
            }

            holder.tv_shuju.setText(mData3.get(position).getName());
            // The logo URL is the app's base picture URL followed by the item's logo path, with
            // one placeholder image while loading and another on failure.
            ImageLoader.display(HApplication.BASE_PICTUREN_URL + mData3.get(position).getLogo(),holder.iamg_view, R.mipmap.default_image1, R.mipmap.failed_image1, 0, 0);

            return convertView;
        }
    }

    /**
     * Cached views of one grid cell, stored in the cell's tag.
     */
    private class GridViewHolder {
        TextView tv_shuju;
        ImageView iamg_view;
    }

    /**
     * Cached views of one list row, stored in the row's tag.
     */
    private class ViewHolder {
        TextView tv_name;
        MyGridView myGridView;
    }

}
