/*
 * Shows an organization's credential images as a vertical list. The images come from the "picture"
 * extra, a comma-separated list of paths, and the title from the "title" extra. onCreate splits
 * the string and builds an inline adapter with one row per entry. Each row loads its image through
 * Glide into a target that resizes the ImageView to full screen width, keeping the aspect ratio.
 * Tapping a row opens OneBigPicActivity with that image's full URL. When the extra is missing or
 * empty, the no-data state is shown instead.
 */
package com.dorvinor.health.android.activity.activity5.service;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.activity5.OneBigPicActivity;
import com.dorvinor.health.android.view.LoadView;

/**
 * 机构资质页
 */
public class OrganizationPapersActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organization_papers);

        setThisTitle(getIntent().getStringExtra("title"));

        ListView list_view = (ListView) findViewById(R.id.list_view);
        LoadView load_view = (LoadView) findViewById(R.id.load_view);

        String picture = getIntent().getStringExtra("picture");
        // TextUtils.isEmpty covers both a missing extra (null) and an empty string, and both lead
        // to noData.
        if (!TextUtils.isEmpty(picture)) {
            load_view.loadComplete();
            // String.split drops trailing empty strings but keeps inner ones, so "a.jpg,,b.jpg,"
            // yields three entries, the middle one empty. The array is final so that the adapter
            // and the click listener can capture it.
            final String[] split = picture.split(",");
            list_view.setAdapter(new BaseAdapter() {
                @Override
                public int getCount() {
                    // One row per split entry, blanks included; blank rows are hidden in getView
                    // rather than removed here.
                    return split.length;
                }

                @Override
                public Object getItem(int position) {
                    return position;
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // A new row is inflated on every call and convertView is not reused, so each
                    // row has its own ImageView for the Glide target to resize.
                    View v = LayoutInflater.from(OrganizationPapersActivity.this).inflate(R.layout.item_organization_papers, parent, false);
                    final ImageView img = (ImageView) v.findViewById(R.id.img);
                    LinearLayout ll_context = (LinearLayout) v.findViewById(R.id.ll_context);

                    //加载图片
                    if (TextUtils.isEmpty(split[position]) || TextUtils.isEmpty(split[position].trim())) {
                        ll_context.setVisibility(View.GONE);
                    } else {
                        ll_context.setVisibility(View.VISIBLE);

                        // Each path is appended to BASE_PICTURE_URL. asBitmap hands the decoded
                        // Bitmap to the SimpleTarget so its real size can be used.
                        Glide.with(OrganizationPapersActivity.this).load(HApplication.BASE_PICTURE_URL + split[position]).asBitmap()
                                .placeholder(R.mipmap.login_undo).error(R.mipmap.login_undo).into(new SimpleTarget<Bitmap>() {
                            // The height scales by screen width over bitmap width. A 540x300
                            // bitmap on a 1080 px wide screen gives a factor of 2.0 and a height
                            // of 600.
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                //获取imageView当前的布局参数
                                ViewGroup.LayoutParams params = img.getLayoutParams();
                                //设置图片width为当前屏幕宽度
                                params.width = getResources().getDisplayMetrics().widthPixels;
                                //对应伸缩imageView的height
                                params.height = (int) (((double) params.width / (double) resource.getWidth()) * resource.getHeight());
                                //重新设置图片参数
                                img.setLayoutParams(params);
                                img.setImageBitmap(resource);
                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                // On failure the placeholder is shown as a full-width square, for
                                // example 1080x1080 on a 1080 px wide screen.
                                super.onLoadFailed(e, errorDrawable);
                                //获取imageView当前的布局参数
                                ViewGroup.LayoutParams params = img.getLayoutParams();
                                //设置图片width为当前屏幕宽度
                                params.width = getResources().getDisplayMetrics().widthPixels;
                                //对应伸缩imageView的height
                                params.height = params.width;
                                //重新设置图片参数
                                img.setLayoutParams(params);
                                img.setImageResource(R.mipmap.login_undo);
                            }
                        });
                    }
                    return v;
                }
            });

            list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The URL is built the same way as in getView, and the position indexes the
                    // same split array as the adapter.
                    startActivity(new Intent(OrganizationPapersActivity.this, OneBigPicActivity.class)
                            .putExtra("picture", HApplication.BASE_PICTURE_URL + split[position]));
                }
            });
        } else {
            // Reached when the extra is null or empty; the list view is left without an adapter.
            load_view.noData();
        }
    }
}
