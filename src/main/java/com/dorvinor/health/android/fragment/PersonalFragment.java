/*
 * Builds the personal centre screen: a header with avatar and user name, and a seven-cell grid
 * whose icons and labels come from two parallel arrays through an inner adapter. initView wires
 * the grid and header clicks, and delayLoad fills the header from HApplication.member. Most clicks
 * check HApplication.isLogin, then either open the target screen or start LoginActivity for a
 * result through the host activity. Login results therefore reach that activity's onActivityResult
 * rather than this fragment. onResume and onPause report page start and end to two analytics
 * libraries.
 */
package com.dorvinor.health.android.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.BindDeviceActivity;
import com.dorvinor.health.android.activity.LoginActivity;
import com.dorvinor.health.android.activity.MyCollectionActivity;
import com.dorvinor.health.android.activity.MyMessageActivity;
import com.dorvinor.health.android.activity.MySettingActivity;
import com.dorvinor.health.android.activity.MyTopicActivity;
import com.dorvinor.health.android.activity.PersonInfoSettingActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.activity4.MyFocusActivity;
import com.dorvinor.health.android.utils.ConstantUtil;
import com.dorvinor.health.android.utils.ImageLoader;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.view.RoundCornerImageView;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

public class PersonalFragment extends BaseFragment implements View.OnClickListener {
    public LinearLayout ll_my_message;
    public LinearLayout ll_my_topic;
    public LinearLayout ll_my_collection;
    public LinearLayout ll_my_focus;
    public LinearLayout ll_my_setting;
    public LinearLayout ll_my_health_plan_manager;
    private RoundCornerImageView iv_icon;
    private TextView tv_username;
    public GridViewAdapter adapter;
    public LinearLayout ll_personal;
    public GridView ll_gridview;
    /**
     * Parallel to gridText: index i of each array gives the icon and label of grid cell i, and the
     * click switch relies on the same order. getCount uses gridText's length while getView also
     * indexes this array, so both must hold the same number of entries (7 each).
     */
    int[] imagePicture = new int[]{R.mipmap.message, R.mipmap.topic, R.mipmap.collections
            , R.mipmap.mfocus, R.mipmap.settings, R.mipmap.icon_device_bind,R.mipmap.knows};
    String[] gridText = new String[]{"消息", "我的话题", "我的收藏", "我的关注", "设置","设备绑定","知识问答"};

    @Override
    public void onResume() {
        super.onResume();
        // Uses the same page name as onPause, so start and end events are reported under one page.
        MobclickAgent.onPageStart("个人页面");
        MobclickAgent.onResume(getContext());
        TCAgent.onPageStart(getContext(), "个人页面");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("个人页面");
        MobclickAgent.onPause(getContext());
        TCAgent.onPageEnd(getContext(), "个人页面");
    }
    @Override
    public View onCreateView_(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_personal, null);
    }

    @Override
    public void initView() {
        iv_icon = (RoundCornerImageView) getView().findViewById(R.id.iv_icon);
        tv_username = (TextView) getView().findViewById(R.id.tv_username);
        ll_personal = (LinearLayout) getView().findViewById(R.id.ll_personal);
        ll_personal.setOnClickListener(this);
        ll_gridview = (GridView) getView().findViewById(R.id.personal_gridView);
        adapter = new GridViewAdapter(getContext(), imagePicture, gridText);
        ll_gridview.setAdapter(adapter);
        ll_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Positions follow the array order: 0 messages, 1 topics, 2 collections, 3 focus,
                // 4 settings, 5 device binding, 6 Q&A. Logged-in users go straight to the screen
                // with startActivity. Others are sent to LoginActivity with a request code that
                // tells the host which entry asked.
                switch (position) {
                    case 0:
                        if (HApplication.isLogin) {
                            startActivity(new Intent(getActivity(), MyMessageActivity.class));
                        } else {
                            getActivity().startActivityForResult(new Intent(getActivity(), LoginActivity.class), ConstantUtil.REQUEST_PERSONAL_MESSAGE);
                        }
                        break;
                    case 1:
                        if (HApplication.isLogin) {
                            startActivity(new Intent(getActivity(), MyTopicActivity.class));
                        } else {
                            getActivity().startActivityForResult(new Intent(getActivity(), LoginActivity.class), ConstantUtil.REQUEST_PERSONAL_TOPIC);
                        }
                        break;
                    case 2:
                        if (HApplication.isLogin) {
                            startActivity(new Intent(getActivity(), MyCollectionActivity.class));
                        } else {
                            getActivity().startActivityForResult(new Intent(getActivity(), LoginActivity.class), ConstantUtil.REQUEST_PERSONAL_COLLECTION);
                        }
                        break;
                    case 3:
                        if (HApplication.isLogin) {
                            startActivity(new Intent(getActivity(), MyFocusActivity.class));
                        } else {
                            getActivity().startActivityForResult(new Intent(getActivity(), LoginActivity.class), ConstantUtil.REQUEST_PERSONAL_ATTENTION);
                        }
                        break;
                    // Settings is the one entry opened whether or not the user is logged in.
                    case 4:
                        startActivity(new Intent(getActivity(), MySettingActivity.class));
                        break;
                    // Device binding and the Q&A entry pass REQUEST_PERSONAL_ATTENTION, the same
                    // request code as the focus entry.
                    case 5:
                        if (HApplication.isLogin) {
                            startActivity(new Intent(getActivity(), BindDeviceActivity.class));
                        } else {
                            getActivity().startActivityForResult(new Intent(getActivity(), LoginActivity.class), ConstantUtil.REQUEST_PERSONAL_ATTENTION);
                        }
                        break;
                    case 6:
                        // Only the logged-out case starts anything for this entry.
                        if (!HApplication.isLogin) {
                            getActivity().startActivityForResult(new Intent(getActivity(), LoginActivity.class), ConstantUtil.REQUEST_PERSONAL_ATTENTION);
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void delayLoad() {
        initData();
    }

    public void initData() {
        // Starts empty, so with no member the avatar request is BASE_PICTURE_URL alone. A member
        // whose getPicture returns null would give a URL ending in "null".
        String picture = "";
        // The header tests member, while the grid and header clicks test isLogin; these are two
        // separate pieces of HApplication state.
        if (HApplication.member != null) {
            picture = HApplication.member.getPicture();
            System.out.println("picture=" + picture);
            tv_username.setText(HApplication.member.getUsername());
        } else {
            tv_username.setText("点击登录");
        }
        // The same login_undo resource is passed for both drawable arguments.
        ImageLoader.display(HApplication.BASE_PICTURE_URL + picture, iv_icon,
                R.mipmap.login_undo, R.mipmap.login_undo, 0, 0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_personal:
                // Both branches use REQUEST_PERSONAL_LONIG, so the host receives one request code
                // whether the user was logged in (profile settings) or not (login).
                if (HApplication.isLogin) {
                    getActivity().startActivityForResult(new Intent(getActivity(), PersonInfoSettingActivity.class), ConstantUtil.REQUEST_PERSONAL_LONIG);
                } else {
                    getActivity().startActivityForResult(new Intent(getActivity(), LoginActivity.class), ConstantUtil.REQUEST_PERSONAL_LONIG);
                }
                break;
        }
    }

    /**
     * Feeds the grid from the two arrays. The item is the label and the item id is the position.
     */
    private class GridViewAdapter extends BaseAdapter {
        Context context;
        int[] imagePicture;
        String[] gridText;

        public GridViewAdapter(Context context, int[] imagePicture, String[] gridText) {
            this.context = context;
            this.imagePicture = imagePicture;
            this.gridText = gridText;
        }

        @Override
        public int getCount() {
            // Logs the length on every call; the count comes from gridText alone.
            MsgUtil.LogTag("length=" + gridText.length);
            return gridText.length;
        }

        @Override
        public Object getItem(int position) {
            return gridText[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses a recycled cell when the GridView passes one, taking its ViewHolder from the tag
         * instead of searching the children again. Every call then rebinds icon and label, so a
         * recycled cell never shows the previous position's content.
         */
        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = View.inflate(getContext(), R.layout.item_personal_gridview, null);
                holder.iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
                holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.iv_pic.setImageResource(imagePicture[position]);
            holder.tv_name.setText(gridText[position]);
            return view;
        }
    }

    /**
     * Caches the two child views of a cell and is stored as the cell's tag when the cell is first
     * inflated.
     */
    private class ViewHolder {
        ImageView iv_pic;
        TextView tv_name;
    }

}
