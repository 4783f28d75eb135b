package com.dorvinor.health.android.activity.activity5.service;

import com.dorvinor.health.android.activity.BaseActivity;

/**
 *  社区服务
 */
public class SocietyServiceActivity extends BaseActivity {
}
