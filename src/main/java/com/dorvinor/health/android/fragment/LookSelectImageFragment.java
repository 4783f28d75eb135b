/*
 * Loads a downscaled bitmap from the picture path through CompressUtil.getSmallBitmap and shows it
 * in an AdaptiveImageView sized to the bitmap's aspect ratio, or shows a failure image when
 * decoding gives null. The inflated view is kept in a field, reused by later onCreateView calls
 * and detached from its parent in onDestroyView. onResume and onPause report page start and end to
 * two analytics agents.
 */
package com.dorvinor.health.android.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.utils.CompressUtil;
import com.dorvinor.health.android.view.AdaptiveImageView;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

/**
 * Shows one picture; tapping it finishes the host activity. The constructor that takes the picture
 * also keeps it in the arguments, so that the system can rebuild this fragment through the
 * no-argument one. The lint check for the other constructor is suppressed.
 */
@SuppressLint("ValidFragment")
public class LookSelectImageFragment extends Fragment implements View.OnClickListener {

    private String picture;
    private AdaptiveImageView mImageView;
    private View convertView;

    @Override
    public void onResume() {
        super.onResume();
        // The start calls here and the end calls in onPause are paired, so both agents time only
        // the span this page is resumed.
        MobclickAgent.onPageStart("LookSelectImageFragment"); //统计页面
        MobclickAgent.onResume(getContext());
        TCAgent.onPageStart(getContext(), "LookSelectImageFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("LookSelectImageFragment"); //统计页面
        MobclickAgent.onPause(getContext());
        TCAgent.onPageEnd(getContext(), "LookSelectImageFragment");
    }

    public LookSelectImageFragment() {
    }

    public LookSelectImageFragment(String mPicture) {
        this.picture = mPicture;
        Bundle args = new Bundle();
        args.putString("picture", mPicture);
        setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments take priority over the constructor field, so a fragment rebuilt through the
        // empty constructor still gets its picture.
        if (getArguments() != null) {
            picture = getArguments().getString("picture");
        }
        // The view is built once per instance; a later call returns the same view, which
        // onDestroyView has already removed from its old container.
        if (convertView == null) {
            convertView = View.inflate(getActivity(), R.layout.layout_look_select_image, null);
            mImageView = ((AdaptiveImageView) convertView.findViewById(R.id.mImageView));
            Bitmap map = CompressUtil.getSmallBitmap(picture);
            if (map != null) {
                // Multiplying by 1.0f forces float division: a 400x300 bitmap gives 1.333 rather
                // than the integer 1.
                float ratio = map.getWidth() / (map.getHeight() * 1.0f);
                mImageView.setRatio(ratio);
                mImageView.setImageBitmap(map);
            } else {
                mImageView.setImageResource(R.mipmap.failed_image2);
            }
            mImageView.setOnClickListener(this);
        }
        return convertView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching the kept view lets the next onCreateView hand it to a new container.
        if (convertView != null) {
            ((ViewGroup) convertView.getParent()).removeView(convertView);
        }
    }

    @Override
    public void onClick(View v) {
        getActivity().finish();
    }
}
