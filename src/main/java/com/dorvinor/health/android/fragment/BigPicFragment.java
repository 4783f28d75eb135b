/*
 * Shows one image from a path passed at construction and kept in the arguments, so a recreated
 * fragment still has it. initView looks up a PhotoView and two text views and registers this
 * fragment as their click listener. delayLoad then shows the image with ImageLoader, using
 * placeholder and failure drawables. Tapping the image finishes the host activity, and tapping
 * save passes the same path to ImageLoader.saveImg.
 */
package com.dorvinor.health.android.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.utils.ImageLoader;
import com.dorvinor.health.android.view.PhotoView;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

@SuppressLint("ValidFragment")
public class BigPicFragment extends BaseFragment implements View.OnClickListener {

    private PhotoView mImageView;
    /**
     * The same value is used for display and for saving; it is set by the constructor and read
     * again from the arguments in onCreateView_.
     */
    private String imgPath;
    private TextView tv_save;
    private TextView tv_share;


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("BigPicFragment"); //统计页面
        MobclickAgent.onResume(getContext());          //统计时长
        TCAgent.onPageStart(getContext(), "BigPicFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("BigPicFragment"); // 保证 onPageEnd 在onPause 之前调用
        MobclickAgent.onPause(getContext());
        TCAgent.onPageEnd(getContext(), "BigPicFragment");
    }

    /**
     * With this constructor imgPath can only come from the arguments; if there are none, it stays
     * null and is passed to ImageLoader unchanged.
     */
    public BigPicFragment() {
        super();
    }

    /**
     * 构造方法
     */
    public BigPicFragment(String imgPath) {
        super();
        this.imgPath = imgPath;
        Bundle args = new Bundle();
        args.putString("imgPath", imgPath);
        setArguments(args);
    }

    @Override
    public View onCreateView_(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        if (getArguments() != null) {
            imgPath = getArguments().getString("imgPath");
        }
        return View.inflate(getContext(), R.layout.fragment_big_pic, null);
    }

    @Override
    public void initView() {
        // Uses getView(), so initView must run after onCreateView_ has returned the inflated
        // layout.
        mImageView = (PhotoView) getView().findViewById(R.id.mImageView);
        mImageView.setOnClickListener(this);
        tv_save = (TextView) getView().findViewById(R.id.tv_save);
        tv_save.setOnClickListener(this);
        tv_share = (TextView) getView().findViewById(R.id.tv_share);
        tv_share.setOnClickListener(this);
        mImageView.enable();/**启动响应缩放功能*/
    }

    @Override
    public void delayLoad() {
        // Relies on mImageView already being set by initView.
        ImageLoader.display(imgPath, mImageView, R.mipmap.default_image2,
                R.mipmap.failed_image2, 0, 0);
        Log.e("tag2", "BigPicFragment,图片地址=" + imgPath);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.mImageView:
                // Tapping the picture closes the whole host activity, not just this fragment.
                getActivity().finish();
                break;
            case R.id.tv_save:
                // 保存图片到手机
                ImageLoader.saveImg(imgPath);
                break;
            default:
                break;
        }
    }

}
