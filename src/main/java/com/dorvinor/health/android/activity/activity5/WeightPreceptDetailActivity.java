package com.dorvinor.health.android.activity.activity5;

/**
 * One article of the weight prescription, shown as the web page of the "url" extra under the
 * "title" extra.
 */
public class WeightPreceptDetailActivity extends BaseWebActivity {
}
