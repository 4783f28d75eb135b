/*
 * Shows the details of one food passed as the serializable "food" extra: its picture, its name, a
 * favourite checkbox and a two-page pager. The pager is kept in step with two radio buttons:
 * performance is page 0 and nutrition is page 1. The favourite checkbox toggles at once when
 * tapped. CollectionUtil then adds or removes the favourite on the server, and its failure
 * callbacks put the checkbox back. Tapping favourite while logged out opens the login screen, and
 * a successful login is passed back to this activity's caller.
 */
package com.dorvinor.health.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.entity.baseLibrary.Food;
import com.dorvinor.health.android.fragment.BaseFragment;
import com.dorvinor.health.android.fragment.NutritionFragment;
import com.dorvinor.health.android.fragment.PerformanceFragment;
import com.dorvinor.health.android.utils.CollectionUtil;
import com.dorvinor.health.android.utils.ConstantUtil;
import com.dorvinor.health.android.utils.ImageLoader;
import com.dorvinor.health.android.utils.MsgUtil;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class FoodDetailActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener,
        CollectionUtil.OnCancelCollectionListener, CollectionUtil.OnAddCollectionListener {

    private LinearLayout layout_back;
    private ImageView iv_pic, iv_share;
    private CheckBox cb_collection;
    private ViewPager vp_list;

    private RadioButton rb_nutrition, rb_performance;
    /**
     * Order matters: index 0 must be the performance page and index 1 the nutrition page to match
     * the radio buttons and onPageSelected.
     */
    private List<BaseFragment> pages = new ArrayList<>();

    private Food food;
    private TextView tv_food;
    private String title;

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("FoodDetail");//统计页面
        MobclickAgent.onResume(this);
        TCAgent.onPageStart(this, "FoodDetail");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FoodDetail");
        MobclickAgent.onPause(this);
        TCAgent.onPageEnd(this, "FoodDetail");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food_detail);
        food = (Food) getIntent().getSerializableExtra("food");
        initView();
        initData();
    }

    private void initView() {
        layout_back = (LinearLayout) findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);
        iv_pic = (ImageView) findViewById(R.id.iv_pic);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        iv_share.setOnClickListener(this);
        cb_collection = (CheckBox) findViewById(R.id.cb_collection);
        cb_collection.setOnClickListener(this);
        rb_nutrition = (RadioButton) findViewById(R.id.rb_nutrition);
        rb_nutrition.setOnClickListener(this);
        rb_performance = (RadioButton) findViewById(R.id.rb_performance);
        rb_performance.setOnClickListener(this);
        tv_food = (TextView) findViewById(R.id.tv_food);
        vp_list = (ViewPager) findViewById(R.id.vp_list);
        vp_list.setOnPageChangeListener(this);
    }

    private void initData() {
        // Without a food only an error toast appears. No adapter is set, so the pager stays empty.
        if (food == null) {
            MsgUtil.ToastError();
        } else {
            // Only "1" counts as already favourited; null or any other value leaves the box
            // unchecked.
            if ("1".equals(food.getHasCollection())) {
                cb_collection.setChecked(true);
            } else {
                cb_collection.setChecked(false);
            }
            title = food.getFoodname();
            tv_food.setText(food.getFoodname());
            ImageLoader.display(HApplication.BASE_PICTURE_URL + food.getFoodPic(),
                    iv_pic, R.mipmap.default_image2, R.mipmap.failed_image2, 0, 0);

            // The fragments are built once here and held in pages. The adapter hands out these
            // same instances.
            pages.add(new PerformanceFragment(food));
            pages.add(new NutritionFragment(food));
            vp_list.setAdapter(new MyAdapter(getSupportFragmentManager()));
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_back:
                finish();
                break;
            case R.id.cb_collection:
                collection();
                break;
            case R.id.iv_share:
                HApplication.shareMsg(this, "分享", title, title + "真是新鲜的食材", null);
                break;
            case R.id.rb_performance:
                vp_list.setCurrentItem(0);
                break;
            case R.id.rb_nutrition:
                vp_list.setCurrentItem(1);
                break;
        }
    }

    /**
     * Both success callbacks are empty because the checkbox already shows the new state.
     */
    @Override
    public void onCancelSuccess() {

    }

    @Override
    public void onCancelFailed() {
        // A failed removal re-checks the box so that it shows the favourite still exists.
        cb_collection.setChecked(true);
    }

    @Override
    public void onAddSuccess() {

    }

    @Override
    public void onAddFailed() {
        // A failed add unchecks the box to undo the optimistic change.
        cb_collection.setChecked(false);
    }

    //点击收藏按钮
    private void collection() {
        // By the time this runs, the click has already toggled the checkbox, so isChecked is the
        // state the user wants. When logged out, the box is forced back to unchecked and the login
        // screen opens.
        if (!HApplication.isLogin) {
            startActivityForResult(new Intent(this, LoginActivity.class), ConstantUtil.REQUEST_FIND_OPEN_LOGIN);
            cb_collection.setChecked(false);
        } else {
            // Created lazily on the first logged-in tap and reused afterwards, with this activity
            // registered for both kinds of result.
            if (collectionUtil == null) {
                collectionUtil = new CollectionUtil();
                collectionUtil.setOnCancelCollectionListener(this);
                collectionUtil.setOnAddCollectionListener(this);
            }
            if (food == null) {
                // With no food there is nothing to send, so the toggle is undone.
                cb_collection.setChecked(!cb_collection.isChecked());
            } else if (cb_collection.isChecked()) {
                collectionUtil.addCollection(food.getFoodid(), "1", this);
            } else {
                collectionUtil.delCollection(food.getFoodid(), this);
            }
        }
    }

    /**
     * Serves the prebuilt fragments from pages. The count is 0 when no food was passed, though the
     * adapter is only set when one was.
     */
    private class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return pages.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Keeps the radio buttons in step when the user swipes between pages.
     */
    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                rb_performance.setChecked(true);
                break;
            case 1:
                rb_nutrition.setChecked(true);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private CollectionUtil collectionUtil;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes a successful login from the favourite flow back to whoever opened this screen.
        if (requestCode == ConstantUtil.REQUEST_FIND_OPEN_LOGIN && resultCode == ConstantUtil.RESULT_LOGIN_SUCCESS) {
            setResult(ConstantUtil.RESULT_LOGIN_SUCCESS);
        }
    }
}
