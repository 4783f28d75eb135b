/*
 * Shows a single picture full-screen, loaded with Volley's NetworkImageView from the base picture
 * URL plus the stored path, and closes the hosting activity when the picture is tapped. The path
 * is read back from the arguments Bundle in onCreateView, so it is restored either way the
 * fragment is built. onResume and onPause report page start and end to both analytics libraries.
 */
package com.dorvinor.health.android.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.NetworkImageView;
import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.utils.CacheUtil;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

/**
 * The picture path comes through this constructor, which also keeps it in the arguments Bundle so
 * that a fragment the system recreates gets it back. The annotation silences lint's check on
 * fragment constructors.
 */
@SuppressLint("ValidFragment")
public class LookBigPictureFragment extends Fragment implements View.OnClickListener{
    private String  picture;
    private View convertView;


    @Override
    public void onResume() {
        super.onResume();

        MobclickAgent.onPageStart("LookBigPictureFragment");
        MobclickAgent.onResume(getContext());
           TCAgent.onPageStart(getContext(), "LookBigPictureFragment");
    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd("LookBigPictureFragment");
        MobclickAgent.onPause(getContext());
        TCAgent.onPageEnd(getContext(), "LookBigPictureFragment");

    }
    /**
     * Used when the system recreates the fragment; the picture path then comes only from the
     * arguments.
     */
    public LookBigPictureFragment(){
    }
    public LookBigPictureFragment(String picture){
        this.picture = picture;
        Bundle args = new Bundle();
        args.putString("picture", picture);
        setArguments(args);
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            // Reading from the arguments overrides the field set by the constructor, so the
            // restored value is the one used.
            picture = getArguments().getString("picture");
        }
   View convertView = View.inflate(getActivity(), R.layout.layout_bigpicture_pager, null);
        return convertView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so getView() returns the inflated layout.
        NetworkImageView iv_big_pic = (NetworkImageView) getView().findViewById(R.id.iv_big_pic);
        iv_big_pic.setDefaultImageResId(R.mipmap.default_image2);
        iv_big_pic.setErrorImageResId(R.mipmap.failed_image2);
        // A placeholder is shown while loading and an error image on failure, with the image
        // loader that CacheUtil supplies.
        iv_big_pic.setImageUrl(HApplication.BASE_PICTURE_URL+ picture, CacheUtil.getImageLoader());
        iv_big_pic.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A tap finishes the whole hosting activity, not just this fragment.
        getActivity().finish();
    }
}
