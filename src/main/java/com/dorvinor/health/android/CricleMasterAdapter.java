package com.dorvinor.health.android;

import com.dorvinor.health.android.adapter.GalleryHotMasterAdapter;
import com.dorvinor.health.android.entity.member.Member;

import java.util.List;

/**
 * Horizontal list of a circle's owners and members that ends with a "更多" tile: the members' list of
 * GalleryHotMasterAdapter, under the name the circle screens use.
 */
public class CricleMasterAdapter extends GalleryHotMasterAdapter {

    public CricleMasterAdapter(List<Member> mData) {
        super(mData);
    }

    public List<Member> getmData() {
        return getData();
    }
}
