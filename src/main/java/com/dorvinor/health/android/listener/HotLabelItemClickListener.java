/*
 * Opens the label list screen for a tapped hot label tile. It sends the label's name and its
 * conversation list as extras. Every position is treated as a label, since there is no add tile
 * here.
 */
package com.dorvinor.health.android.listener;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dorvinor.health.android.activity.LableListActivity;
import com.dorvinor.health.android.adapter.GalleryHotLableAdapter;
import com.dorvinor.health.android.entity.community.Conversation;

import java.io.Serializable;
import java.util.List;

public class HotLabelItemClickListener implements GalleryHotLableAdapter.OnItemClickListener {
    private GalleryHotLableAdapter hotLableAdapter;
    private Activity activity;

    public HotLabelItemClickListener(GalleryHotLableAdapter hotLableAdapter,
                                      Activity activity) {
        this.hotLableAdapter = hotLableAdapter;
        this.activity = activity;
    }

    public void onItemClick(View view, int position) {

        //标签列表
        List<Conversation> list = hotLableAdapter.getData().get(position).
                getConverationList();
        // The item at position is read twice, once for its conversations and once for its name.
        String labelname = hotLableAdapter.getData().get(position).getName();
        Intent intent = new Intent(activity, LableListActivity.class);
        intent.putExtra("name", labelname);
        // The list is passed whole under "list"; the cast needs the list's class to be
        // Serializable.
        intent.putExtra("list", (Serializable) list);
        activity.startActivity(intent);

    }

}
