/*
 * Shows one training exercise passed in through the intent: a title, an HTML summary, and a
 * swipeable pager with one page per picture entry. The train entity's comma-separated picture and
 * type strings are split into two parallel lists, and the pager adapter reads both at the same
 * position to build each page's fragment. Both lists are rebuilt on every resume, and the complete
 * button closes the screen after a toast.
 */
package com.dorvinor.health.android.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvinor.health.android.R;
import com.dorvinor.health.android.entity.prescription.TrainExerciseEntity;
import com.dorvinor.health.android.fragment.PicVideoFragment;
import com.dorvinor.health.android.utils.MsgUtil;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe:训练方法
 */
public class ExerciseTarinActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout layout_back;
    private TextView tv_title;
    private String title;
    /**
     * Read from the intent and required, since initData uses it without a null check.
     */
    private TrainExerciseEntity train;
    private ViewPager vp_tarin;
    private TextView tv_content_time;
    private TextView btn_complete;
    private String text;
    private List<String> picLists = new ArrayList<String>();
    private List<Integer> typeLists = new ArrayList<Integer>();
    private PicTextAdapter adapter;

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ExerciseTarin"); //统计页面
        MobclickAgent.onResume(this);
        TCAgent.onPageStart(this, "ExerciseTarin");
        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ExerciseTarin");
        MobclickAgent.onPause(this);
        TCAgent.onPageEnd(this, "ExerciseTarin");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercisetrain);
        getIntentData();
        initView();
        initData();
    }

    private void getIntentData() {
        title = getIntent().getStringExtra("title");
        train = (TrainExerciseEntity) getIntent().getSerializableExtra("train");
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        btn_complete = (TextView) findViewById(R.id.btn_complete);
        btn_complete.setOnClickListener(this);
        layout_back = (LinearLayout) findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);
        vp_tarin = (ViewPager) findViewById(R.id.vp_train);
        tv_content_time = (TextView) findViewById(R.id.tv_content_time);
    }

    private void initData() {
        tv_title.setText(title);
        // initData runs again on every resume, so rebuild the lists instead of appending
        picLists.clear();
        typeLists.clear();
        // Example: picture "a.jpg,b.jpg" with typecls "1,2" gives two pages, and page 0 is built
        // with pic a.jpg and type 1.
        String[] lists = train.getPicture().split(",");
        for (String str : lists) {
            picLists.add(str);
        }
        // Every type entry must parse as an int, or Integer.parseInt throws NumberFormatException.
        // There must also be at least as many type entries as pictures, because getItem indexes
        // both lists by the same position.
        String[] typeList = train.getTypecls().split(",");
        for (String str : typeList) {
            typeLists.add(Integer.parseInt(str));
        }
        text = train.getSummary();
        // The summary is parsed as HTML, so tags in it render as formatting.
        tv_content_time.setText(Html.fromHtml(text));
        // The adapter is created once. Later resumes only notify it that the lists were rebuilt.
        if (adapter == null) {
            adapter = new PicTextAdapter(getSupportFragmentManager());
            vp_tarin.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_back:
                finish();
                break;
            case R.id.btn_complete:
                MsgUtil.ToastShort("我完成了");
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * The page count follows picLists alone. typeLists is read at the same index, and its length
     * is never checked.
     */
    private class PicTextAdapter extends FragmentPagerAdapter {

        public PicTextAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each call builds a new fragment that carries its type and picture as arguments.
            PicVideoFragment fragment = new PicVideoFragment();
            Bundle args = new Bundle();
            args.putInt("type", typeLists.get(position));
            args.putString("pic", picLists.get(position));
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            return picLists.size();
        }
    }

}
