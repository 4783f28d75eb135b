/*
 * Shows the image paths that the hosting SelectPictureActivity keeps in selectData as a grid of
 * square thumbnails with check boxes, and gathers the checked paths in select_images up to a
 * limit. The host has to call initData after the view exists; initData sets the title and attaches
 * or refreshes the adapter, while onActivityCreated only binds the header buttons. Back clears the
 * host's selectData and returns its pager to page 0. Preview opens LookSelectImageActivity with
 * the selection. Done hands the selection back to the activity's caller under "select_images" with
 * RESULT_OK and closes it.
 */
package com.dorvinor.health.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvinor.health.android.activity.LookSelectImageActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.SelectPictureActivity;
import com.dorvinor.health.android.utils.BitmapUtil;
import com.dorvinor.health.android.utils.DensityUtil;
import com.dorvinor.health.android.utils.MsgUtil;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择图片
 */
public class SelectImageFragment extends Fragment implements View.OnClickListener {

    private LinearLayout ll_back;
    private TextView tv_cancel;
    private TextView tv_ok;//完成
    private TextView tv_title;//标题
    private TextView tv_yulan;
    private GridView gv_content;//内容
    private SelectPictureActivity mActivity;
    /**
     * The default of 9 is overwritten from the host's limit in initView. The check box listener
     * reads this copy, while the done label reads mActivity.limit directly.
     */
    private int limit = 9;//限制可选图片张数
    public PictureAdapter mAdapter;
    /**
     * Paths in the order they were ticked. Back clears only selectData and never this list, so
     * picks made in several directories add up.
     */
    private List<String> select_images = new ArrayList<>();//选取的图片
    /**
     * Thumbnail edge in pixels. It is computed in onCreateView, before any grid cell is built.
     */
    private int width;

    @Override
    public void onResume() {
        super.onResume();

        // Paired with the page-end calls in onPause so both analytics agents see matching start
        // and end events.
        MobclickAgent.onPageStart("SelectImageFragment"); //手动统计页面("SelectImageFragment"为页面名称，可自定义)
        MobclickAgent.onResume(getContext());

        TCAgent.onPageStart(getContext(), "SelectImageFragment"); // 页面名称
    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd("SelectImageFragment");
        MobclickAgent.onPause(getContext());

        TCAgent.onPageEnd(getContext(), "SelectImageFragment");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast ties this fragment to SelectPictureActivity; any other host throws
        // ClassCastException here.
        mActivity = (SelectPictureActivity) getActivity();
        WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        int windowWidth = wm.getDefaultDisplay().getWidth();
        // Example: on a 1080 px wide screen with density 3, 20 dp is 60 px, giving (1080 - 60) / 3
        // = 340 px per square thumbnail.
        width = (windowWidth - DensityUtil.dip2px(mActivity, 20)) / 3;
        return View.inflate(getActivity(), R.layout.layout_select_image, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    private void initView() {
        // Read again here because the activity's limit is only available once the activity exists.
        limit = ((SelectPictureActivity) getActivity()).limit;
        //返回
        ll_back = (LinearLayout) getView().findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);

        //取消
        tv_cancel = (TextView) getView().findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);

        //预览
        tv_yulan = (TextView) getView().findViewById(R.id.tv_yulan);
        tv_yulan.setOnClickListener(this);

        //完成
        tv_ok = (TextView) getView().findViewById(R.id.tv_ok);
        tv_ok.setOnClickListener(this);
        // Starts as, for example, "完成(0/9)"; the same format is rebuilt after every check box tap.
        tv_ok.setText("完成" + "(" + select_images.size() + "/" + mActivity.limit + ")");

        //标题
        tv_title = (TextView) getView().findViewById(R.id.tv_title);

        //内容
        gv_content = (GridView) getView().findViewById(R.id.gv_content);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                // Emptying the shared list empties the grid, because the adapter reads selectData
                // live. The notify call is guarded because the adapter only exists after initData
                // has run once.
                mActivity.selectData.clear();
                if (mAdapter != null)
                    mAdapter.notifyDataSetChanged();
                mActivity.mViewPager.setCurrentItem(0);
                break;
            case R.id.tv_cancel:
                mActivity.finish();
                break;
            case R.id.tv_ok:
                for (String path : select_images) {
                    MsgUtil.LogTag("path = " + path);
                }
                Intent data = new Intent();
                // The cast holds because select_images is an ArrayList, which is Serializable;
                // receivers get an ArrayList of String.
                data.putExtra("select_images", (Serializable) select_images);
                mActivity.setResult(Activity.RESULT_OK, data);
                mActivity.finish();
                break;
            case R.id.tv_yulan:
                Intent intent = new Intent(getActivity(), LookSelectImageActivity.class);//只是看而已
                intent.putExtra("select_images", (Serializable) select_images);
                startActivity(intent);
                break;
        }
    }

    /**
     * tv_title and gv_content are null until initView has run, so calling this earlier throws
     * NullPointerException. The adapter is created once, and later calls only refresh it after the
     * host swaps in another directory's paths.
     */
    public void initData() {
        tv_title.setText(mActivity.selectDir);
        if (mAdapter == null) {
            mAdapter = new PictureAdapter();
            gv_content.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Holds no data of its own; count, items and click targets all come from the host's selectData
     * at the moment they are asked for.
     */
    public class PictureAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mActivity.selectData.size();
        }

        @Override
        public Object getItem(int position) {
            return mActivity.selectData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids are not stable if selectData changes.
            return position;
        }

        /**
         * 准备选择的图片，缩略图
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(getActivity(), R.layout.item_picture_select, null);
                holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
                holder.cb_select = (CheckBox) convertView.findViewById(R.id.cb_select);
                // Width is used for both sides, which keeps each thumbnail square at one third of
                // the computed row width.
                holder.iv_pic.setLayoutParams(new RelativeLayout.LayoutParams(width, width));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Passes the thumbnail edge so BitmapUtil can load the image at display size rather
            // than full size.
            BitmapUtil.getBitmap(mActivity.selectData.get(position), holder.iv_pic, width, getActivity());
            //设置选择状态
            if (select_images.contains(mActivity.selectData.get(position))) {
                holder.cb_select.setChecked(true);
            } else {
                holder.cb_select.setChecked(false);
            }
            //选择监听器
            holder.cb_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The box has already toggled when the click arrives, so isChecked() being
                    // true means the user has just ticked it. With a limit of 9 and nine paths
                    // already picked, 9 > 8 holds, so the tick is undone and a toast is shown;
                    // unticking is never blocked.
                    if (select_images.size() > limit - 1 && ((CheckBox) v).isChecked()) {
                        ((CheckBox) v).setChecked(false);
                        MsgUtil.ToastShort("最多可选" + limit + "张图片");
                        return;
                    }

                    if (((CheckBox) v).isChecked()) {
                        select_images.add(mActivity.selectData.get(position));
                    } else {
                        // remove(Object) drops the first equal path, matching the single entry add
                        // made for this path.
                        select_images.remove(mActivity.selectData.get(position));
                    }

                    // Preview and done are enabled only while at least one path is picked. This
                    // runs only after a check box tap.
                    if (select_images.size() == 0) {
                        tv_yulan.setEnabled(false);
                        tv_ok.setEnabled(false);
                    } else {
                        tv_yulan.setEnabled(true);
                        tv_ok.setEnabled(true);
                    }
                    tv_ok.setText("完成" + "(" + select_images.size() + "/" + mActivity.limit + ")");
                }
            });

            holder.iv_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The path is checked on disk first so the viewer is not opened for a file
                    // that has since been deleted.
                    File file = new File(mActivity.selectData.get(position));
                    if (!file.exists()) {
                        MsgUtil.ToastShort("图片不存在");
                        return;
                    }
                    Intent intent = new Intent(getActivity(), LookSelectImageActivity.class);
                    // A single tapped path goes under "picPath", unlike the preview button, which
                    // sends the whole list under "select_images".
                    intent.putExtra("picPath", mActivity.selectData.get(position));
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }

    /**
     * Cached in each row's tag so findViewById runs only when a row is first inflated.
     */
    private static class ViewHolder {
        ImageView iv_pic;
        CheckBox cb_select;
    }
}
