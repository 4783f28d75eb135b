package com.dorvinor.health.android.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

/**
 * The round image of de.hdodenhof.circleimageview, with the url loading of Volley's
 * NetworkImageView (default image, error image, setImageUrl) that the head icons use.
 */
public class CircleImageView extends de.hdodenhof.circleimageview.CircleImageView {

    private int defaultImageResId;
    private int errorImageResId;
    private ImageLoader.ImageContainer imageContainer;

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDefaultImageResId(int defaultImageResId) {
        this.defaultImageResId = defaultImageResId;
    }

    public void setErrorImageResId(int errorImageResId) {
        this.errorImageResId = errorImageResId;
    }

    /**
     * Shows the default image, then the picture at url once loaded; an empty url keeps the
     * default image.
     */
    public void setImageUrl(String url, ImageLoader imageLoader) {
        if (imageContainer != null) {
            imageContainer.cancelRequest();
            imageContainer = null;
        }
        if (defaultImageResId != 0) {
            setImageResource(defaultImageResId);
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        imageContainer = imageLoader.get(url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                if (response.getBitmap() != null) {
                    setImageBitmap(response.getBitmap());
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (errorImageResId != 0) {
                    setImageResource(errorImageResId);
                }
            }
        });
    }
}
