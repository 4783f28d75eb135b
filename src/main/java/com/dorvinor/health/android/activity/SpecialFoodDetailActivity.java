/*
 * Shows one Food passed in through the intent extra "food": name, picture, nutrition, benefit,
 * feature text, cooking steps and an optional benefit image. It also lets the user share the food
 * name and add or remove the food as a favourite. Favouriting needs a logged-in user; otherwise
 * LoginActivity is started for a result. A login success is then passed back to this activity's
 * caller. CollectionUtil reports add and remove results through the listener methods, and only
 * failures change the UI, by undoing the checkbox toggle.
 */
package com.dorvinor.health.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.R;
import com.dorvinor.health.android.entity.baseLibrary.Food;
import com.dorvinor.health.android.utils.CacheUtil;
import com.dorvinor.health.android.utils.CollectionUtil;
import com.dorvinor.health.android.utils.ConstantUtil;
import com.dorvinor.health.android.utils.MsgUtil;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

/**
 * 饮食建议详细页
 */
public class SpecialFoodDetailActivity extends BaseActivity implements View.OnClickListener, CollectionUtil.OnCancelCollectionListener, CollectionUtil.OnAddCollectionListener {
    private LinearLayout layout_back;
    private TextView tv_food,contorl_bp_active_ingredient,tv_contorl_bp_active_ingredient,contorl_bp_reason,tv_contorl_bp_reason,tv_explain,tv_suggestion,tv_function;
    private NetworkImageView iv_pic,iv_benefit;
    private LinearLayout ll_benefit,ll_suggestion;
    //分享标题
    private String title;
    private Food food;
    private ImageView iv_share;
    private CheckBox cb_collection;
    //收藏工具
    private CollectionUtil collectionUtil;

    @Override
    protected void onResume() {
        super.onResume();
        //友盟统计页面
        MobclickAgent.onPageStart("SpecialFoodDetail");
        MobclickAgent.onResume(this);
        //talking data统计
        TCAgent.onPageStart(this, "SpecialFoodDetail");
    }

    @Override
    protected void onPause() {
        super.onPause();
        //友盟统计页面
        MobclickAgent.onPageEnd("SpecialFoodDetail");
        MobclickAgent.onPause(this);
        //talking data统计
        TCAgent.onPageEnd(this, "SpecialFoodDetail");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_food);
        // The extra may be missing, and then food is null. initData and collection each check for
        // that case.
        food = (Food)getIntent().getSerializableExtra("food");
        initView();
        initData();
    }

    private void initView(){
        layout_back = (LinearLayout)findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);

        iv_share = (ImageView)findViewById(R.id.iv_share);
        iv_share.setOnClickListener(this);
        cb_collection = (CheckBox) findViewById(R.id.cb_collection);
        cb_collection.setOnClickListener(this);

        tv_food = (TextView)findViewById(R.id.tv_food);
        iv_pic = (NetworkImageView)findViewById(R.id.iv_pic);
        tv_function = (TextView)findViewById(R.id.tv_function);
        contorl_bp_active_ingredient = (TextView)findViewById(R.id.contorl_bp_active_ingredient);
        tv_contorl_bp_active_ingredient = (TextView)findViewById(R.id.tv_contorl_bp_active_ingredient);
        contorl_bp_reason = (TextView)findViewById(R.id.contorl_bp_reason);
        tv_contorl_bp_reason = (TextView)findViewById(R.id.tv_contorl_bp_reason);
        tv_explain = (TextView)findViewById(R.id.tv_explain);
        tv_suggestion = (TextView)findViewById(R.id.tv_suggestion);
        iv_benefit = (NetworkImageView)findViewById(R.id.iv_benefit);
        ll_benefit = (LinearLayout)findViewById(R.id.ll_benefit);
        ll_suggestion = (LinearLayout)findViewById(R.id.ll_suggestion);
    }

    private void initData(){
        if (food == null){
            // With no food, every view keeps its layout default and the favourite box stays
            // unchecked.
            MsgUtil.ToastError();
        }else{
            // A collection flag of "1" starts the box checked; any other value, including null,
            // starts it unchecked.
            if ("1".equals(food.getHasCollection())) {
                cb_collection.setChecked(true);
            } else {
                cb_collection.setChecked(false);
            }

            title = food.getFoodname();
            tv_food.setText(food.getFoodname());
            iv_pic.setDefaultImageResId(R.mipmap.default_image2);
            iv_pic.setErrorImageResId(R.mipmap.failed_image2);
            iv_pic.setImageUrl(HApplication.BASE_PICTURE_URL + food.getFoodPic(), CacheUtil.getImageLoader());
            tv_function.setText(food.getApply());
            // Category "33" relabels the two headings for sugar control and "32" for fat control.
            // Any other category keeps the layout's heading text.
            if ("33".equals(food.getFood2())){
                contorl_bp_active_ingredient.setText("控糖有效成份");
                contorl_bp_reason.setText("控糖原因");
            }else if ("32".equals(food.getFood2())){
                contorl_bp_active_ingredient.setText("控脂有效成份");
                contorl_bp_reason.setText("控脂原因");
            }
            tv_contorl_bp_active_ingredient.setText(food.getNutrition());
            tv_contorl_bp_reason.setText(food.getBenefit());
            tv_explain.setText(food.getFeature());
            // An empty or null cooking-steps value hides the whole suggestion section instead of
            // showing a blank box. The "".equals test is false for null, so the order of the two
            // tests causes no exception.
            if (!"".equals(food.getCookingsteps())&&food.getCookingsteps()!=null){
                tv_suggestion.setText(food.getCookingsteps());
            }else{
                ll_suggestion.setVisibility(View.GONE);
            }

            // The benefit image uses the default image for both loading and error. Without a
            // picture path the benefit section is hidden.
            if (!"".equals(food.getFunctionPic())&&food.getFunctionPic()!=null){
                iv_benefit.setDefaultImageResId(R.mipmap.default_image2);
                iv_benefit.setErrorImageResId(R.mipmap.default_image2);
                iv_benefit.setImageUrl(HApplication.BASE_PICTURE_URL + food.getFunctionPic(), CacheUtil.getImageLoader());
            }else{
                ll_benefit.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_back:
                finish();
                break;
            case R.id.cb_collection:
                collection();
                break;
            case R.id.iv_share:
                // Shares only the food name and a fixed sentence after it; no image is passed.
                HApplication.shareMsg(this, "分享", title, title + "真是新鲜的食材", null);
                break;
        }
    }

    /**
     * 取消、添加收藏接口回调
     */
    @Override
    public void onCancelSuccess() {

    }

    /**
     * The box had already been toggled to unchecked when the user clicked. A failed removal sets
     * it back to checked so it matches the server's state.
     */
    @Override
    public void onCancelFailed() {
        cb_collection.setChecked(true);
    }

    @Override
    public void onAddSuccess() {

    }

    /**
     * A failed add puts the box back to unchecked for the same reason.
     */
    @Override
    public void onAddFailed() {
        cb_collection.setChecked(false);
    }
    /**
     * By the time this runs, the CheckBox has already toggled itself. A checked box therefore
     * means the user wants to add the food, and an unchecked box means remove it.
     */
    private void collection() {
        // Without a login the click has no effect on favourites. The box is unchecked again and
        // LoginActivity is opened for a result.
        if (!HApplication.isLogin) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, ConstantUtil.REQUEST_FIND_OPEN_LOGIN);
            cb_collection.setChecked(false);
        } else {
            if (collectionUtil == null) {
                collectionUtil = new CollectionUtil();
                collectionUtil.setOnCancelCollectionListener(this);
                collectionUtil.setOnAddCollectionListener(this);
            }
            if (food == null) {
                // With no food there is nothing to add or remove, so the user's toggle is simply
                // undone.
                cb_collection.setChecked(!cb_collection.isChecked());
            } else if (cb_collection.isChecked()) {
                // Passes "1" along with the food id when adding; removal sends only the id.
                this.collectionUtil.addCollection(food.getFoodid(), "1", this);
            } else {
                this.collectionUtil.delCollection(food.getFoodid(), this);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reports a login success to this activity's caller so that it can refresh. This activity
        // does not retry the favourite action by itself.
        if (requestCode == ConstantUtil.REQUEST_FIND_OPEN_LOGIN && resultCode == ConstantUtil.RESULT_LOGIN_SUCCESS) {
            setResult(ConstantUtil.RESULT_LOGIN_SUCCESS);
        }
    }
}
