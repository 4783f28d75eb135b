/*
 * Handles taps in a circle member gallery. The adapter's additemmerber sentinel opens
 * CriclePersonActivity with the circle's groupId. Any other tile opens CriclePersonDetailActivity
 * with that member object.
 */
package com.dorvinor.health.android.listener;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dorvinor.health.android.CricleMasterAdapter;
import com.dorvinor.health.android.activity.activityv3.CriclePersonActivity;
import com.dorvinor.health.android.activity.activityv3.CriclePersonDetailActivity;

import java.io.Serializable;

public class CricleMasterItemClickListener implements CricleMasterAdapter.OnItemClickListener {
    private CricleMasterAdapter cricleMasterAdapter;
    private Activity activity;
    private String groupId;

    public CricleMasterItemClickListener(CricleMasterAdapter cricleMasterAdapter, String groupId, Activity activity) {
        this.cricleMasterAdapter = cricleMasterAdapter;
        this.activity = activity;
        this.groupId = groupId;
    }

    /**
     * Identity (==) comparison with additemmerber, so only that exact sentinel object counts as
     * the add tile.
     */
    @Override
    public void onItemClick(View view, int position) {

        // 如果是添加项 进入添加页面
        if (cricleMasterAdapter.getmData().get(position) ==
                cricleMasterAdapter.additemmerber) {
            //添加圈子成员
            Intent intent = new Intent(activity, CriclePersonActivity.class);
            // The groupId given to the constructor is the only data the add screen receives.
            intent.putExtra("groupId", groupId);
            activity.startActivity(intent);
        } else {
            //圈子成员详情
            Intent intent = new Intent(activity, CriclePersonDetailActivity.class);
            // The whole member object is passed under "CricleMember"; the cast throws
            // ClassCastException if the item's class is not Serializable.
            intent.putExtra("CricleMember", (Serializable) cricleMasterAdapter.getmData().get(position));
            activity.startActivity(intent);
        }
    }
}
