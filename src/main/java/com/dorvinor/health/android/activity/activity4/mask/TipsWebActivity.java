package com.dorvinor.health.android.activity.activity4.mask;

import com.dorvinor.health.android.activity.activity5.BaseWebActivity;

/**
 * One skin-care tip, shown as the web page of the "url" extra.
 */
public class TipsWebActivity extends BaseWebActivity {
}
