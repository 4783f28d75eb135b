/*
 * Handles taps on the hot member gallery. The adapter's additemmerber sentinel opens the full
 * HotPersonListActivity. Any other tile opens HotPersonActivity for that member, started for a
 * result so the host can react when it returns.
 */
package com.dorvinor.health.android.listener;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dorvinor.health.android.activity.activityv3.HotPersonActivity;
import com.dorvinor.health.android.activity.activityv3.HotPersonListActivity;
import com.dorvinor.health.android.adapter.GalleryHotMasterAdapter;
import com.dorvinor.health.android.entity.member.Member;
import com.dorvinor.health.android.utils.ConstantUtil;

public class HotMasterItemClickListener implements GalleryHotMasterAdapter.OnItemClickListener {
    private GalleryHotMasterAdapter hotMasterAdapter;
    private Activity activity;

    public HotMasterItemClickListener(GalleryHotMasterAdapter hotMasterAdapter, Activity activity) {
        this.hotMasterAdapter = hotMasterAdapter;
        this.activity = activity;
    }

    @Override
    public void onItemClick(View view, int position) {

        // Reference comparison: only the adapter's sentinel object opens the full list.
        if (hotMasterAdapter.getData().get(position) == hotMasterAdapter.additemmerber) {
            //查看全部列表
            activity.startActivity(new Intent(activity, HotPersonListActivity.class));
        } else {

            Member member = hotMasterAdapter.getData().get(position);
            Intent intent = new Intent(activity, HotPersonActivity.class);
            // The key "Member" carries only the user id, not the Member object; the username
            // travels separately.
            intent.putExtra("Member", member.getUserId());
            intent.putExtra("username", member.getUsername());
            // REQUEST_CARDTEXT_HOTMASTER_COMMENTLIST lets the host's onActivityResult recognise
            // the return from this screen.
            activity.startActivityForResult(intent, ConstantUtil.REQUEST_CARDTEXT_HOTMASTER_COMMENTLIST);
        }
    }

}
