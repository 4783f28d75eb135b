/*
 * Lists the picture directories collected by the host SelectPictureActivity; a tap filters the
 * host's picture paths down to that directory and moves the host's pager to the image page. It
 * keeps no picture data of its own: it reads packages and picData from the host, writes selectDir
 * and selectData back to it, and then calls imageFragment.initData. The host must be a
 * SelectPictureActivity and must have filled packages before onActivityCreated, because the
 * directory list is copied only once, there.
 */
package com.dorvinor.health.android.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.SelectPictureActivity;
import com.dorvinor.health.android.utils.BitmapUtil;
import com.dorvinor.health.android.utils.MsgUtil;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SelectDirectoryFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {
    private ListView lv_content;
    private TextView tv_cancel;
    /**
     * Directory names copied from the keys of the host's packages map, in that map's iteration
     * order, so the adapter can address them by position.
     */
    private List<String> packages = new ArrayList<>();
    private SelectPictureActivity mActivity;

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SelectDirectoryFragment"); //统计页面
        MobclickAgent.onResume(getContext());
        TCAgent.onPageStart(getContext(), "SelectDirectoryFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SelectDirectoryFragment");
        MobclickAgent.onPause(getContext());
        TCAgent.onPageEnd(getContext(), "SelectDirectoryFragment");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast fails for any other host activity; every later step reads the host's fields
        // through mActivity.
        mActivity = (SelectPictureActivity) getActivity();
        View view = View.inflate(getActivity(), R.layout.layout_select_picture_one, null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    private void initView() {
        lv_content = (ListView) getView().findViewById(R.id.lv_content);
        lv_content.setOnItemClickListener(this);
        tv_cancel = (TextView) getView().findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);

        // Copied once, so directories the host adds later do not appear in this list.
        Iterator<Map.Entry<String, String>> iter = mActivity.packages.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = iter.next();
            packages.add(entry.getKey().toString());
        }

        lv_content.setAdapter(new DirectoryAdapter());
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.tv_cancel) { // 取消
            // Cancel closes the whole host activity, not just this page.
            getActivity().finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mActivity.selectDir = packages.get(position);
        mActivity.selectData.clear();
        // A path matches when it contains the directory name between slashes; with selectDir
        // "Camera", ".../DCIM/Camera/a.jpg" matches but ".../CameraRoll/b.jpg" does not.
        for (String picUrl : mActivity.picData) {
            if (picUrl.contains("/" + mActivity.selectDir + "/")) {
                mActivity.selectData.add(picUrl);
            }
        }
        // With no match, the pager stays on this list and a toast asks for another choice;
        // otherwise the pager moves to page 1 before the image fragment reloads from selectData.
        if (mActivity.selectData.size() == 0) {
            MsgUtil.ToastShort("读取图片失败，重新选择");
        } else {
            mActivity.mViewPager.setCurrentItem(1);
            mActivity.imageFragment.initData();
        }
    }

    private class DirectoryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return packages.size();
        }

        @Override
        public Object getItem(int position) {
            return packages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if(convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(getActivity(), R.layout.item_select_picture, null);
                holder.iv_directory = (ImageView) convertView.findViewById(R.id.iv_directory);
                holder.tv_directory = (TextView) convertView.findViewById(R.id.tv_directory);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Rows reuse their ViewHolder when convertView is recycled; the thumbnail is loaded
            // from the packages value stored for this row's directory name.
            BitmapUtil.getBitmap(mActivity.packages.get(packages.get(position)),
                    holder.iv_directory, 110, getActivity());
            holder.tv_directory.setText(packages.get(position));
            return convertView;
        }
    }

    private static class ViewHolder {
        ImageView iv_directory;
        TextView tv_directory;
    }
}
