/*
 * Shows the subcategories of one top-level category. Each second-level entry becomes a title text
 * followed by a three-column grid of its third-level entries, and all of these views are built in
 * code and appended to one vertical linear layout. initView reads the top-level object from the
 * "arg" argument, copies its children into mData2 and then calls setData. Tapping a grid cell
 * rebuilds the whole second- and third-level tree as ChildrenTwo and ChildrenThree objects and
 * opens PersonGoodsActivity with that tree and the chosen code and names.
 */
package com.dorvinor.health.android.fragment.v3fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.activityv3.PersonGoodsActivity;
import com.dorvinor.health.android.entity.electricity.JsonAllCategroriesData1;
import com.dorvinor.health.android.entity.electricity.JsonAllCategroriesData2;
import com.dorvinor.health.android.entity.electricity.JsonAllCategroriesData3;
import com.dorvinor.health.android.entity.firstGoodsClassify.ChildrenThree;
import com.dorvinor.health.android.entity.firstGoodsClassify.ChildrenTwo;
import com.dorvinor.health.android.fragment.BaseFragment;
import com.dorvinor.health.android.utils.DensityUtil;
import com.dorvinor.health.android.utils.ImageLoader;
import com.dorvinor.health.android.view.MyGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AllCategroriesFragment3 extends BaseFragment {
    private JsonAllCategroriesData1 mData;

    private List<JsonAllCategroriesData2> mData2 = new ArrayList<>();
    private List<JsonAllCategroriesData3> mData3 = new ArrayList<>();

    private LinearLayout llayout_main = null;
    private LinearLayout.LayoutParams lp_gd = null;
    private LinearLayout.LayoutParams lp_tv = null;

    private GridAdapter adapter;

    /**
     * Holds 90 dp converted to pixels. It is computed once, when the fragment is constructed, from
     * the application context.
     */
    final int dp10 = DensityUtil.dip2px(HApplication.getInstance(),90);
    @Override
    public View onCreateView_(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return View.inflate(getActivity(), R.layout.fragmengt_name_me, null);
    }

    @Override
    public void initView() {
        // Expects a JsonAllCategroriesData1 under the key "arg". If the fragment was created
        // without arguments, or with nothing under that key, the next line throws.
        mData = (JsonAllCategroriesData1) getArguments().getSerializable("arg");

        // addAll appends to the list rather than replacing it, so calling initView a second time
        // would duplicate every group.
        mData2.addAll(mData.getChildren());
        llayout_main = (LinearLayout)findViewById(R.id.llayout_jd_frg_main);
        setData();

    }
    private void setData(){
        for(int i=0;i<mData2.size();i++){
            // Rebinds the mData3 field to the current group's child list. Because each GridAdapter
            // receives the list reference at construction, every grid keeps its own group's
            // children.
            mData3 = mData2.get(i).getChildren();
            // Height is 68 dp per grid row. With 7 children, 7 % 3 is not 0, so 7/3 + 1 gives 3
            // rows (204 dp). With 6 children it is 6/3 + 2, giving 4 rows (272 dp). With an empty
            // list, 0 % 3 is 0, so it gives 2 rows.
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 68,
                    getResources().getDisplayMetrics());
            if(mData3.size()%3==0){
                height = height * (mData3.size()/3 + 2);

            }else {
                height = height * (mData3.size()/3 + 1);
            }
            // lp_gd is created only on the first pass, so it keeps the height computed from the
            // first group alone.
            if(lp_gd==null)
            lp_gd = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            // One LayoutParams instance is shared by every title view added in this loop.
            if(lp_tv==null)
            lp_tv = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            TextView tv_title = new TextView(getActivity());
            tv_title.setLayoutParams(lp_tv);
            // The 30 px left padding is in raw pixels, while setTextSize(15) uses sp, so the two
            // scale differently across screen densities.
            tv_title.setPadding(30,0,0,0);
            tv_title.setText(mData2.get(i).getName());
            tv_title.setTextSize(15);
            tv_title.setTextColor(getActivity().getResources().getColor(R.color.title_background_color));
            tv_title.setBackgroundColor(getActivity().getResources().getColor(R.color.color_bg_normal));
            llayout_main.addView(tv_title);

            MyGridView gridView = new MyGridView(getActivity());
            gridView.setNumColumns(3);
            gridView.setVerticalSpacing(8);

            gridView.setHorizontalSpacing(8);
            gridView.setBackgroundColor(Color.parseColor("#ffffff"));

            // The adapter field ends up pointing at the last group's adapter, while each grid
            // keeps a reference to its own adapter.
            adapter = new GridAdapter(mData3);
            gridView.setAdapter(adapter);

            llayout_main.addView(gridView);
        }

    }


    @Override
    public void delayLoad() {

    }
    /**
     * This is an inner class, so it can read getActivity(), mData, mData2 and dp10 from the
     * enclosing fragment.
     */
    class GridAdapter extends BaseAdapter {
        private List<JsonAllCategroriesData3> mData3;

        public GridAdapter(List<JsonAllCategroriesData3> mData3) {
            this.mData3 = mData3;
        }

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
        public View getView(final int position, View convertView, ViewGroup parent) {
            final int positions = position;
            GridViewHolder holder;
            // The cell layout is inflated only when there is no recycled view. Its child views are
            // looked up once and cached in the holder stored in the view's tag.
            if (convertView == null) {
                holder = new GridViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_my_griview, parent, false);
                holder.tv_shuju = (TextView) convertView.findViewById(R.id.tv_shuju);
                holder.tv_keduihuan = (TextView) convertView.findViewById(R.id.tv_keduihuan);
                holder.tv_manelifan = (TextView) convertView.findViewById(R.id.tv_manelifan);
                holder.iamg_view = (ImageView) convertView.findViewById(R.id.iamg_view);
                holder.ln_all = (LinearLayout) convertView.findViewById(R.id.ln_all);
                holder.params = new LinearLayout.LayoutParams(dp10,dp10);

                convertView.setTag(holder);
            } else {
                holder = (GridViewHolder) convertView.getTag();
            }
            holder.tv_shuju.setText(mData3.get(position).getName());
            ImageLoader.display(HApplication.BASE_PICTUREN_URL + mData3.get(position).getLogo(), holder.iamg_view, R.mipmap.default_image1, R.mipmap.failed_image1, 0, 0);

            // A new listener is set on every bind and replaces the old one. This makes a recycled
            // cell open the item for its current position, not for the position it was first
            // created for.
            holder.ln_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), PersonGoodsActivity.class);
                        // The "code" extra carries the tapped third-level entry's code. The
                        // "codename" extra carries the top-level category's name.
                        intent.putExtra("code",mData3.get(positions).getCode());
                        intent.putExtra("codename",mData.getName());

                        // The copy covers every second-level group of this category, not only the
                        // group that was tapped. Each third-level entry's own children are passed
                        // along through setChildren.
                        List<ChildrenTwo> childrenTwoList = new ArrayList<>();
                        for (JsonAllCategroriesData2 jsonAllCategroriesData2 : mData2) {
                            ChildrenTwo childrenTwo = new ChildrenTwo();
                            childrenTwo.setName(jsonAllCategroriesData2.getName());
                            childrenTwo.setCode(jsonAllCategroriesData2.getCode());
                            childrenTwo.setId(jsonAllCategroriesData2.getId());
                            childrenTwo.setLogo(jsonAllCategroriesData2.getLogo());
                            childrenTwo.setPid(jsonAllCategroriesData2.getPid());
                            childrenTwo.setShowInNav(jsonAllCategroriesData2.getShowInNav());
                            List<JsonAllCategroriesData3> children3 = jsonAllCategroriesData2.getChildren();
                            List<ChildrenThree> childrenTwoList3 = new ArrayList<>();
                            for (JsonAllCategroriesData3 jsonAllCategroriesData3 : children3) {
                                ChildrenThree childrenThree = new ChildrenThree();
                                childrenThree.setCode(jsonAllCategroriesData3.getCode());
                                childrenThree.setChildren(jsonAllCategroriesData3.getChildren());
                                childrenThree.setShowInNav(jsonAllCategroriesData3.getShowInNav());
                                childrenThree.setPid(jsonAllCategroriesData3.getPid());
                                childrenThree.setLogo(jsonAllCategroriesData3.getLogo());
                                childrenThree.setName(jsonAllCategroriesData3.getName());
                                childrenThree.setId(jsonAllCategroriesData3.getId());
                                childrenTwoList3.add(childrenThree);
                            }
                            childrenTwo.setChildren(childrenTwoList3);
                            childrenTwoList.add(childrenTwo);
                        }

                        // The cast selects the Serializable overload of putExtra, so the receiving
                        // activity must read the extra back as a Serializable list.
                        intent.putExtra("twoData", (Serializable) childrenTwoList);
                        // This uses position, which holds the same value as positions because both
                        // are final captures of the same argument.
                        intent.putExtra("classifyCodename", mData3.get(position).getName());
                        startActivity(intent);

                }
            });
            // optional tags, hidden when empty
            if (!TextUtils.isEmpty(mData3.get(position).getCouponPrint())) {
                holder.tv_keduihuan.setText(mData3.get(position).getCouponPrint());
                holder.tv_keduihuan.setVisibility(View.VISIBLE);
            } else {
                // Setting GONE explicitly is required. Without it, a recycled cell would keep the
                // tag it showed for an earlier item.
                holder.tv_keduihuan.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(mData3.get(position).getActivtystr())) {
                holder.tv_manelifan.setVisibility(View.VISIBLE);
                holder.tv_manelifan.setText(mData3.get(position).getActivtystr());
            } else {
                // The same rule applies here: a recycled view must have this tag hidden again when
                // the current item has no activity text.
                holder.tv_manelifan.setVisibility(View.GONE);
            }
            return convertView;
        }
    }
    /**
     * Caches the child views of one inflated grid cell so getView does not look them up again on
     * reuse.
     */
    private class GridViewHolder {
        ImageView iamg_view;
        TextView tv_shuju;
        TextView tv_keduihuan;
        TextView tv_manelifan;
        LinearLayout ln_all;
        LinearLayout.LayoutParams params;
    }
}
