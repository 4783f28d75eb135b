/*
 * Shows a grid of service entries and opens a screen for the tapped one. Each entry pairs an icon
 * from resources with a label from names at the same index. onCreateView_ supplies the layout and
 * initView fills names before attaching the adapter. Positions 0 to 3 start activities for a
 * result through the host activity, each with its own request code, so the results arrive at the
 * activity rather than this fragment; positions 4 to 6 only show a coming-soon toast. Entry 0 also
 * requires HApplication.isLogin.
 */
package com.dorvinor.health.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.ExercisePrescriptionActivity;
import com.dorvinor.health.android.activity.ExpertFindActivity;
import com.dorvinor.health.android.activity.MealPrecriptionActivity;
import com.dorvinor.health.android.activity.MedicalMealActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.utils.ConstantUtil;
import com.dorvinor.health.android.utils.MsgUtil;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ServiceFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private GridView mGridView;
    /**
     * The initial capacity of 6 is only a sizing hint; setList adds seven labels and the list
     * grows as needed.
     */
    private List<String> names = new ArrayList<String>(6);
    /**
     * Seven icons, index-aligned with names. getView indexes this array by position, so an added
     * label needs a matching icon at the same index.
     */
    private int[] resources = new int[]{R.mipmap.icon_health_radar_2, R.mipmap.iocn_expert_online, R.mipmap.icon_medicine_food, R.mipmap.icon_medicinal_dishes, R.mipmap.icon_heart_prescription, R.mipmap.icon_shch_service, R.mipmap.icon_shch_mall};

    @Override
    public void onResume() {
        super.onResume();

        // Page start and resume are paired with the end and pause calls in onPause for both
        // analytics agents.
        MobclickAgent.onPageStart("服务页面"); //统计页面
        MobclickAgent.onResume(getContext());

        TCAgent.onPageStart(getContext(), "服务页面"); // 页面名称
    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd("服务页面");
        MobclickAgent.onPause(getContext());

        TCAgent.onPageEnd(getContext(), "服务页面");
    }

    @Override
    public View onCreateView_(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_service, null);
    }

    @Override
    public void initView() {
        mGridView = (GridView) findViewById(R.id.mGridView);

        // Filled before the adapter is set so the first getCount already sees all seven entries.
        setList();

        ServiceAdapter adapter = new ServiceAdapter();
        mGridView.setAdapter(adapter);

        mGridView.setOnItemClickListener(this);
    }

    /**
     * The order of these labels fixes both where each entry appears in the grid and which case of
     * onItemClick handles it.
     */
    private void setList() {
        names.add("健康雷达");
        names.add("专家在线");
        names.add("药食同源");
        names.add("药膳养生");
        names.add("心灵处方");
        names.add("事亲服务");
        names.add("事亲商城");
    }

    /**
     * No lazy work here; everything is built in initView.
     */
    @Override
    public void delayLoad() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is the index into names, so case 0 is the first label added in setList, and
        // so on.
        switch (position) {
            case 0:
                MsgUtil.LogTag("连接健康雷达");
                if (HApplication.isLogin) {
                    // Started through the activity, so the result is delivered to the activity's
                    // onActivityResult with this request code.
                    getActivity().startActivityForResult(new Intent(getActivity(), ExercisePrescriptionActivity.class), ConstantUtil.REQUEST_FIND_OPEN_SPORT_PRESCRIPTION);
                } else {
                    // When not logged in, only a toast is shown and nothing is opened.
                    MsgUtil.ToastShort("您还未登录，请先登录！");
                }
                break;
            case 1:
                // The analytics event is recorded before the screen opens, so taps are counted
                // even if the screen is left at once.
                TCAgent.onEvent(getContext(), "用户点击专家在线");
                getActivity().startActivityForResult(new Intent(getActivity(), ExpertFindActivity.class), ConstantUtil.REQUEST_FIND_EXPERT);
                break;
            case 2:
                TCAgent.onEvent(getContext(), "用户点击药食同源");
                getActivity().startActivityForResult(new Intent(getActivity(), MedicalMealActivity.class), ConstantUtil.REQUEST_FIND_RECIPES);
                break;
            case 3:
                TCAgent.onEvent(getContext(), "用户点击药膳养生");
                getActivity().startActivityForResult(new Intent(getActivity(), MealPrecriptionActivity.class), ConstantUtil.REQUEST_FIND_FOOD);
                break;
            // Positions 4 to 6 have no screen yet; each shows the same toast.
            case 4:
                MsgUtil.ToastShort("即将上线，敬请期待！");
                break;
            case 5:
                MsgUtil.ToastShort("即将上线，敬请期待！");
                break;
            case 6:
                MsgUtil.ToastShort("即将上线，敬请期待！");
                break;
        }
    }

    private class ServiceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return names.size();
        }

        @Override
        public Object getItem(int position) {
            return names.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The constant id is unused here, since onItemClick switches on position.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(getContext(), R.layout.item_m_gridview, null);
                holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The icon and label for a cell both come from the same position, so a mismatch
            // between the two arrays would pair the wrong icon with a label.
            holder.iv_pic.setImageResource(resources[position]);
            holder.tv_name.setText(names.get(position));

            return convertView;
        }
    }

    private class ViewHolder {
        ImageView iv_pic;
        TextView tv_name;
    }

}
