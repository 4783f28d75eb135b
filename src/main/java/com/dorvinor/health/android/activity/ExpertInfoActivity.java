/*
 * Shows one expert's profile, taken as a serialized Expert from the intent extra "Expert".
 * onCreate reads that object, then initView binds the views and click listeners, then initData
 * fills the picture, name and info text from it. Tapping the back layout closes the screen, and
 * tapping the head icon or the name opens an ExpertIntroductionIDialog for the same expert.
 * onResume and onPause report page start and end to two analytics agents under the page name
 * "ExpertInfo".
 */
package com.dorvinor.health.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvinor.health.android.R;
import com.dorvinor.health.android.dialog.ExpertIntroductionIDialog;
import com.dorvinor.health.android.test.Expert;
import com.dorvinor.health.android.utils.CacheUtil;
import com.dorvinor.health.android.view.CircleImageView;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

public class ExpertInfoActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout layout_back;
    /**
     * 专家头像
     */
    private CircleImageView iv_userhand;
    /**
     * 专家姓名
     */
    private TextView tv_expert_name;
    /**
     * 专家信息
     */
    private TextView tv_expert_info;
    /**
     * 专家关注数目
     */
    private TextView tv_expert_focus;
    /**
     * 专家粉丝数目
     */
    private TextView tv_expert_fans;
    /**
     * 专家发布的文章
     */
    private ListView lsv_expert_article;

    private Expert expert;

    /**
     * The page name must match the one passed in onPause so that each start is paired with an end.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ExpertInfo");
        MobclickAgent.onResume(this);
        TCAgent.onPageStart(this, "ExpertInfo");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ExpertInfo");
        MobclickAgent.onPause(this);
        TCAgent.onPageEnd(this, "ExpertInfo");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expert_info);
        // This has to run before initData, which calls getters on expert without a null check, so
        // the extra must be present.
        expert = (Expert) getIntent().getSerializableExtra("Expert");
        initView();
        initData();
    }

    private void initView() {
        layout_back = (LinearLayout) findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);

        iv_userhand = (CircleImageView) findViewById(R.id.iv_expert_headicon);
        tv_expert_name = (TextView) findViewById(R.id.tv_dot_name);
        tv_expert_info = (TextView) findViewById(R.id.tv_dot_expert);
        tv_expert_focus = (TextView) findViewById(R.id.tv_focus);
        tv_expert_fans = (TextView) findViewById(R.id.tv_fans);
        lsv_expert_article = (ListView) findViewById(R.id.lsv_article);

        // Both listeners lead to the same case in onClick, so the picture and the name behave
        // alike.
        iv_userhand.setOnClickListener(this);
        tv_expert_name.setOnClickListener(this);
    }

    private void initData() {
        // The same local resource is set as both the default and the error image, so either
        // fallback shows one picture.
        iv_userhand.setDefaultImageResId(expert.getIv_headicon_local());
        iv_userhand.setErrorImageResId(expert.getIv_headicon_local());
        iv_userhand.setImageUrl(null, CacheUtil.getImageLoader());
        tv_expert_name.setText(expert.getTv_expert_name());
        tv_expert_info.setText(expert.getTv_expert_keshi());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back layout finishes the activity; the head icon and name ids fall through to
            // the shared dialog case.
            case R.id.layout_back:
                finish();
                break;
            case R.id.iv_expert_headicon:
            case R.id.tv_dot_name:
                //当用户点击专家头像或姓名的时候，显示专家简介页面
                ExpertIntroductionIDialog dialog = new ExpertIntroductionIDialog(this, expert);
                dialog.show();
                break;
            default:
                break;
        }
    }
}
