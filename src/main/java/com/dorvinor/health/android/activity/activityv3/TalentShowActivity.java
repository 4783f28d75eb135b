/*
 * Inflates the activity_talent_show layout and adds no behaviour beyond what BaseActivity and the
 * layout provide.
 */
package com.dorvinor.health.android.activity.activityv3;

import android.os.Bundle;

import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.R;

public class TalentShowActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_talent_show);

    }
}
