/*
 * Shows one media item, an image or a video, whose path comes from the fragment arguments and is
 * appended to HApplication.BASE_PICTURE_URL. initView binds both views and reads "type" and "pic"
 * from the arguments. delayLoad then shows the matching view, hides the other and loads it.
 * onResume and onPause report the page to two analytics libraries.
 */
package com.dorvinor.health.android.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.utils.ImageLoader;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

public class PicVideoFragment extends BaseFragment {
    private int type;
    private String pic;
    private ImageView iv_pic;
    private VideoView vv_pic;
    private Uri uri;

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PicVideoFragment");
        MobclickAgent.onResume(getContext());
        TCAgent.onPageStart(getContext(), "PicVideoFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PicVideoFragment");
        MobclickAgent.onPause(getContext());
        TCAgent.onPageEnd(getContext(), "PicVideoFragment");
    }

    @Override
    public View onCreateView_(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated against the container without attaching, so the layout root's size attributes
        // apply while the fragment machinery adds the view itself.
        return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_pic_video, container, false);
    }

    @Override
    public void initView() {
        iv_pic = (ImageView) getView().findViewById(R.id.iv_pic);
        vv_pic = (VideoView) getView().findViewById(R.id.vv_pic);
        // Arguments must be set before the fragment is shown. getInt returns 0 when "type" is
        // absent, which selects the image branch.
        Bundle mBundle = getArguments();
        type = mBundle.getInt("type");
        pic = mBundle.getString("pic");

    }

    @Override
    public void delayLoad() {
        // Any type other than 0 or 1 matches neither branch and leaves both views as the layout
        // defines them.
        if (type == 0) {//0,图片
            iv_pic.setVisibility(View.VISIBLE);
            vv_pic.setVisibility(View.GONE);
            ImageLoader.display(HApplication.BASE_PICTURE_URL + pic, iv_pic, R.mipmap.default_image2, R.mipmap.failed_image2, 0, 0);
            Log.e("tag3", "地址=" + HApplication.BASE_PICTURE_URL + pic);
        } else if (type == 1) {//1,视频
            iv_pic.setVisibility(View.GONE);
            vv_pic.setVisibility(View.VISIBLE);
            uri = Uri.parse(HApplication.BASE_PICTURE_URL + pic);
            // The controller is attached and focus requested before start, so playback begins at
            // once with on-screen controls available.
            vv_pic.setVideoURI(uri);
            vv_pic.setMediaController(new MediaController(getActivity()));
            vv_pic.requestFocus();
            vv_pic.start();
        }
    }
}
