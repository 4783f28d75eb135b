/*
 * Shows the topic screen by inflating its layout; it loads no data and registers no listeners.
 */
package com.dorvinor.health.android.activity.activityv3;

import android.os.Bundle;

import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.R;

public class PersonTopicActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic);
    }
}
