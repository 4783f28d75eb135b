/*
 * A Glide module that moves Glide's disk cache into a dot-named folder under external storage,
 * capped by size; it registers no extra components.
 */
package com.dorvinor.health.android.utils;

import android.content.Context;
import android.os.Environment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.module.GlideModule;

import java.io.File;

public class GlideCache implements GlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        File dest = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/shch/cache/.pic/");
        // 100 * 1024 * 1024 = 104,857,600 bytes, the size limit handed to the factory along with
        // the folder path.
        builder.setDiskCache(new DiskLruCacheFactory(dest.toString(), 100 * 1024 * 1024));
    }

    @Override
    public void registerComponents(Context context, Glide glide) {

    }
}
