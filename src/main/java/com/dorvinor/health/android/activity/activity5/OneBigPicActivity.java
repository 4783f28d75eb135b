/*
 * Shows one picture, given by the "picture" intent extra, in a PhotoView loaded through Glide, and
 * closes the activity when the picture is tapped.
 */
package com.dorvinor.health.android.activity.activity5;

import android.os.Bundle;
import android.view.View;

import com.bumptech.glide.Glide;
import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.view.PhotoView;

/**
 * 显示一张大图
 */
public class OneBigPicActivity extends BaseActivity {

    private String picture;
    private PhotoView mImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_one_big_pic);

        picture = getIntent().getStringExtra("picture");
        mImageView = (PhotoView) findViewById(R.id.mImageView);
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The same drawable serves as the placeholder while loading and as the fallback when the
        // load fails.
        Glide.with(this).load(picture).placeholder(R.mipmap.login_undo).error(R.mipmap.login_undo).into(mImageView);
        mImageView.enable();
    }

}
