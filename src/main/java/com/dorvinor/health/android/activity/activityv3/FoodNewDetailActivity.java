/*
 * Shows a food detail screen for a Food record passed under "food": its name, network image,
 * suitable and avoid texts, and two swipeable pages built as fragments from the same record. Radio
 * buttons and the ViewPager are kept in step in both directions: onClick moves the pager, and
 * onPageSelected checks the matching button. The collection checkbox uses a CollectionUtil created
 * on first use to add or delete, and its failure callbacks revert the box. A user who is not
 * logged in is sent to the login screen instead, and a successful login is passed back as this
 * activity's result.
 */
package com.dorvinor.health.android.activity.activityv3;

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

import com.android.volley.toolbox.NetworkImageView;
import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.LoginActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.entity.baseLibrary.Food;
import com.dorvinor.health.android.fragment.BaseFragment;
import com.dorvinor.health.android.fragment.NutritionFragment;
import com.dorvinor.health.android.fragment.PerformanceFragment;
import com.dorvinor.health.android.utils.CacheUtil;
import com.dorvinor.health.android.utils.CollectionUtil;
import com.dorvinor.health.android.utils.ConstantUtil;
import com.dorvinor.health.android.utils.MsgUtil;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * FunctionDescription： 食物详情界面--系统食谱详细界面
 */
public class FoodNewDetailActivity extends BaseActivity implements View.OnClickListener,
		ViewPager.OnPageChangeListener, CollectionUtil.OnCancelCollectionListener,
		CollectionUtil.OnAddCollectionListener {

	private TextView tv_food;

	private LinearLayout layout_back;

	private CheckBox cb_collection;

	private ImageView iv_share;

	private TextView tv_yi, tv_ji;

	private RadioButton rb_nutrition, rb_performance;

	private ViewPager vp_list;

	private NetworkImageView iv_pic;

	/**
	 * Page order is fixed by initData: index 0 is the performance fragment and index 1 the
	 * nutrition fragment, and onClick and onPageSelected rely on that order.
	 */
	private List<BaseFragment> pages = new ArrayList<BaseFragment>();

	private Food food;

	private CollectionUtil collectionUtil;

	private String title;

	@Override
    protected void onResume ()
    {
	    super.onResume();
	    MobclickAgent.onPageStart("FoodDetail");
	    MobclickAgent.onResume(this);
	    TCAgent.onPageStart(this, "FoodDetail");

    }

    @Override
    protected void onPause ()
    {
	    super.onPause();
	    MobclickAgent.onPageEnd("FoodDetail");
	    MobclickAgent.onPause(this);
	    TCAgent.onPageEnd(this, "FoodDetail");

    }

    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_food_detail);
	
	    // Null when the extra is missing; initData then disables the checkbox, so collection() is
	    // not reached without a record.
	    food = (Food)getIntent().getSerializableExtra("food");
	
	    initView();
	    initData();
	
    }

    private void initView ()
    {
	
	    layout_back = (LinearLayout)findViewById(R.id.layout_back);
	    layout_back.setOnClickListener(this);
	    iv_share = (ImageView)findViewById(R.id.iv_share);
	    iv_share.setOnClickListener(this);
	    cb_collection = (CheckBox)findViewById(R.id.cb_collection);
	    cb_collection.setOnClickListener(this);
	    rb_nutrition = (RadioButton)findViewById(R.id.rb_nutrition);
	    rb_nutrition.setOnClickListener(this);
	    rb_performance = (RadioButton)findViewById(R.id.rb_performance);
	    rb_performance.setOnClickListener(this);
	
	    tv_food = (TextView)findViewById(R.id.tv_food);
	    iv_pic = (NetworkImageView)findViewById(R.id.iv_pic);
	    tv_yi = (TextView)findViewById(R.id.tv_yi);
	    tv_ji = (TextView)findViewById(R.id.tv_ji);
	
	    vp_list = (ViewPager)findViewById(R.id.vp_list);
	    // Needed so that swiping the pager updates the radio buttons through onPageSelected.
	    vp_list.setOnPageChangeListener(this);
	
    }

    private void initData ()
    {
	
	    if (food == null)
        {
            MsgUtil.ToastError();
            // Without a record the checkbox is disabled and no adapter is set, so the pager stays
            // empty.
            cb_collection.setEnabled(false);

        }
        else
        {
            if ("1".equals(food.getHasCollection()))
            {
                cb_collection.setChecked(true);

            }
            else
            {
                cb_collection.setChecked(false);
            }

            title = food.getFoodname();

            tv_food.setText(food.getFoodname());
            // The NetworkImageView shows default_image1 until the URL loads and failed_image1 if
            // the load fails, fetching through the shared loader from CacheUtil.
            iv_pic.setDefaultImageResId(R.mipmap.default_image1);
            iv_pic.setErrorImageResId(R.mipmap.failed_image1);
            iv_pic.setImageUrl(HApplication.BASE_PICTURE_URL + food.getPicture(), CacheUtil
			    .getImageLoader());

            // A null or blank suitable or avoid text is replaced by a fixed placeholder string
            // rather than keeping the layout default.
            if (food.getSuitable() != null && !"".equals(food.getSuitable()))
            {
                tv_yi.setText(food.getSuitable());
            }
            else
            {
                tv_yi.setText("无");
            }
            if (food.getAvoid() != null && !"".equals(food.getAvoid()))
            {
                tv_ji.setText(food.getAvoid());
            }
            else
            {
                tv_ji.setText("无");
            }

            // Both fragments get the same record, and they are added in this order so that
            // position 0 is performance and position 1 is nutrition.
            pages.add(new PerformanceFragment(food));
            pages.add(new NutritionFragment(food));

		    // Set only after pages is filled, because the adapter reads its count and items from
		    // that list.
		    vp_list.setAdapter(new MyAdapter(getSupportFragmentManager()));

	    }

    }

    @Override
    public void onClick (View v)
    {
	    switch (v.getId())
        {

            case R.id.layout_back:
                finish();
                break;
            case R.id.cb_collection:
                collection();
                break;
            case R.id.iv_share:
                HApplication.shareMsg(this, "分享", title, title + "真是新鲜的食材", null);
                break;
            // Each radio button selects a page by index, matching the order of pages.
            case R.id.rb_performance:
                vp_list.setCurrentItem(0);
                break;
            case R.id.rb_nutrition:
                vp_list.setCurrentItem(1);
                break;
        }

    }

    @Override
    public void onCancelSuccess ()
    {

    }

    @Override
    public void onCancelFailed ()
    {
	    cb_collection.setChecked(true);

    }

    @Override
    public void onAddSuccess ()
    {

    }

    @Override
    public void onAddFailed ()
    {
	    cb_collection.setChecked(false);

    }

    private void collection ()
    {
	    if (!HApplication.isLogin)
        {
		    startActivityForResult(new Intent(this, LoginActivity.class), ConstantUtil.REQUEST_FIND_OPEN_LOGIN);
		    cb_collection.setChecked(false);

	    }
	    else
        {
            if (collectionUtil == null)
            {
                collectionUtil = new CollectionUtil();
                collectionUtil.setOnCancelCollectionListener(this);
                collectionUtil.setOnAddCollectionListener(this);
            }

            // The checkbox has already toggled, so checked means add with type "1" and unchecked
            // means delete.
            if (cb_collection.isChecked())
            {
                collectionUtil.addCollection(food.getFoodid(), "1", this);
            }
            else
            {
                collectionUtil.delCollection(food.getFoodid(), this);
            }
        }
    }

    /**
     * Serves fragments straight from pages; FragmentPagerAdapter calls getItem only when the
     * fragment manager does not already hold a fragment for that position.
     */
    private class MyAdapter extends FragmentPagerAdapter {
        public MyAdapter (FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public Fragment getItem(int position)
        {
            return pages.get(position);
        }

        @Override
        public int getItemPosition(Object object)
        {
            // Delegates to the default, which reports every item as unchanged, so
            // notifyDataSetChanged would not replace fragments already created.
            return super.getItemPosition(object);
        }

        @Override
        public int getCount()
        {
            return pages.size();
        }
    }

    @Override
    public void onPageScrolled (int position, float positionOffset, int positionOffsetPixels)
    {

    }

    @Override
    public void onPageSelected (int position)
    {
        // Keeps the radio group in step after a swipe; any position other than 0 or 1 is ignored.
        switch (position)
        {
            case 0:
                rb_performance.setChecked(true);
                break;
            case 1:
                rb_nutrition.setChecked(true);
                break;
        }

    }

    @Override
    public void onPageScrollStateChanged (int state)
    {

    }

    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data)
    {
	    super.onActivityResult(requestCode, resultCode, data);
	
	    // Only a successful login is passed on to the caller; the collection action itself is not
	    // repeated.
	    if (requestCode == ConstantUtil.REQUEST_FIND_OPEN_LOGIN && resultCode == ConstantUtil.RESULT_LOGIN_SUCCESS)
        {
		
		    setResult(ConstantUtil.RESULT_LOGIN_SUCCESS);
		
	    }
    }
}
