/*
 * Shows a staff member's media as a list: the first row holds the member's video, and later rows
 * hold health and qualification certificate images. The constructor builds pictures, and its order
 * fixes what each position shows. getData returns that list, so the row count equals its size.
 * Binding chooses the layout by position, and loadPicture sizes each image to the screen width.
 */
package com.dorvinor.health.android.adapter.adapter5;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.activity5.OneBigPicActivity;
import com.dorvinor.health.android.adapter.BaseViewHolder;
import com.dorvinor.health.android.entity.bean.ServiceOrganizationBean;
import com.dorvinor.health.android.view.SuperRefreshLayout;
import com.dorvinor.health.android.view.custom.MyVideoPlayView;

import java.util.ArrayList;
import java.util.List;

public class EmployeeAdapter extends SuperRefreshLayout.DataAdapter {

    private ServiceOrganizationBean.EmployeeList data;
    private ArrayList<String> pictures;
    private Context context;

    public EmployeeAdapter(Context context,ServiceOrganizationBean.EmployeeList data) {
        this.context = context;
        this.data = data;
        // Index 0 is the video file when one exists, otherwise the portrait picture; the
        // certificates follow only when non-empty. With a video, a health certificate and only
        // certificate 2, the list is [video, healthcert, cert2], so there are three rows.
        pictures = new ArrayList<>();
        if (!TextUtils.isEmpty(data.getVideoFile())){
            pictures.add(data.getVideoFile());
        } else {
            pictures.add(data.getPicture());
        }


        if (!TextUtils.isEmpty(data.getHealthcertpic())){
            pictures.add(data.getHealthcertpic());
        }

        if (!TextUtils.isEmpty(data.getCertpic1())){
            pictures.add(data.getCertpic1());
        }

        if (!TextUtils.isEmpty(data.getCertpic2())){
            pictures.add(data.getCertpic2());
        }

        if (!TextUtils.isEmpty(data.getCertpic3())){
            pictures.add(data.getCertpic3());
        }

    }

    @Override
    public List getData() {
        return pictures;
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ServiceViewHolder(LayoutInflater.from(context).inflate(R.layout.item_employee_info,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ServiceViewHolder myHolder = (ServiceViewHolder) holder;

        // Both views are reset on every bind because holders are recycled and position 0 toggles
        // them.
        myHolder.videoplayer.setVisibility(View.GONE);
        myHolder.rl_img.setVisibility(View.VISIBLE);

        switch (position){
            case 0:
                // Without a video, row 0 hides both the player and the image, so the portrait
                // picture stored at index 0 is not shown.
                if (!TextUtils.isEmpty(data.getVideoFile())){
                    myHolder.videoplayer.setVisibility(View.VISIBLE);
                    myHolder.rl_img.setVisibility(View.GONE);
                    myHolder.videoplayer.setUp(HApplication.BASE_PICTUREN_URL + pictures.get(0), 0 ,data.getUsername());

                    // The player's thumbnail comes from the portrait picture, loaded under
                    // HApplication.BASE_PICTURE_URL. The video itself uses the entry in pictures.
                    Glide.with(context).load(HApplication.BASE_PICTURE_URL + data.getPicture())
                            .centerCrop().placeholder(R.mipmap.default_image2).error(R.mipmap.default_image2)
                            .into(myHolder.videoplayer.thumbImageView);

                } else {
                    myHolder.rl_img.setVisibility(View.GONE);
                }
                break;
            case 1:
                // Index 1 is the health certificate only when one exists; otherwise it is the
                // first qualification certificate, hence the choice of label.
                myHolder.tv_name.setText(!TextUtils.isEmpty(data.getHealthcertpic()) ? "健康证" : "资质证书");
                loadPicture(position,myHolder.img);

                myHolder.img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping opens this row's picture, as a full URL, in OneBigPicActivity.
                        context.startActivity(new Intent(context,OneBigPicActivity.class).putExtra("picture",HApplication.BASE_PICTUREN_URL+pictures.get(position)));
                    }
                });

                break;
            default:
                // Positions 2 and later can only hold qualification certificates.
                myHolder.tv_name.setText("资质证书");
                loadPicture(position,myHolder.img);
                myHolder.img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.startActivity(new Intent(context,OneBigPicActivity.class).putExtra("picture",HApplication.BASE_PICTUREN_URL+pictures.get(position)));
                    }
                });
                break;
        }
    }



    /**
     * Loads the picture at the given index as a bitmap and resizes the ImageView to the full
     * screen width. On success the height keeps the bitmap's aspect ratio; on failure the view
     * becomes a square.
     */
    private void loadPicture(final int position,final ImageView img) {

        Glide.with(context)
                .load(HApplication.BASE_PICTUREN_URL + pictures.get(position))
                .asBitmap()
                .placeholder(R.mipmap.login_undo)//站位图
                .error(R.mipmap.login_undo)//加载错误图

                .into(new BitmapImageViewTarget(img) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

                        ViewGroup.LayoutParams lp = img.getLayoutParams();
                        int width = context.getResources().getDisplayMetrics().widthPixels;//屏幕宽度
                        // The height is computed in floating point before truncating, so small
                        // bitmaps scale up without integer division losing the ratio. On a
                        // 1080-pixel-wide screen, a 540×720 bitmap gets a height of 1080 / 540 ×
                        // 720 = 1440.
                        lp.width = width;
                        // 高度根据宽度缩放
                        lp.height = (int) (width * 1.0 / resource.getWidth() * resource.getHeight());
                        img.setLayoutParams(lp);
                        img.setImageBitmap(resource);

                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);

                        ViewGroup.LayoutParams lp = img.getLayoutParams();
                        int width = context.getResources().getDisplayMetrics().widthPixels;//屏幕宽度
                        lp.width = width;
                        // With no bitmap to take a ratio from, the view falls back to a
                        // width-by-width square.
                        lp.height = width;
                        img.setLayoutParams(lp);
                        img.setImageResource(R.mipmap.login_undo);
                    }
                });
    }




    private class ServiceViewHolder extends BaseViewHolder {

        private MyVideoPlayView videoplayer;

        private TextView tv_name;
        private ImageView img;
        private RelativeLayout rl_img;

        public ServiceViewHolder(View itemView) {
            super(itemView);
            videoplayer = (MyVideoPlayView) itemView.findViewById(R.id.videoplayer);


            rl_img = (RelativeLayout) itemView.findViewById(R.id.rl_img);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            img = (ImageView) itemView.findViewById(R.id.img);

        }
    }
}
