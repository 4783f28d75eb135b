/*
 * Shows one food item passed in the intent extra "food": its name, picture, alias, nutrition,
 * benefit and eating method, plus a favourite checkbox. A checkbox click asks CollectionUtil to
 * add or remove the item, and the add and cancel callbacks undo the box when the request fails.
 * Users not logged in are sent to the login screen, and a successful login is reported back to the
 * caller through setResult. Tapping the picture opens a full-screen viewer.
 */
package com.dorvinor.health.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.R;
import com.dorvinor.health.android.entity.baseLibrary.Food;
import com.dorvinor.health.android.utils.CollectionUtil;
import com.dorvinor.health.android.utils.ConstantUtil;
import com.dorvinor.health.android.utils.ImageLoader;
import com.dorvinor.health.android.utils.MsgUtil;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

/**
 * 药膳信息
 */

public class MedicalDetailActivity extends BaseActivity implements CollectionUtil.OnAddCollectionListener,
        CollectionUtil.OnCancelCollectionListener, View.OnClickListener {

    private LinearLayout  layout_back;
    private CheckBox cb_collection;
    private TextView tv_medical;
    private ImageView iv_pic;
    private TextView tv_taste;
    private TextView tv_aliasname;
    private TextView tv_usage;
    private TextView tv_benefit;
    private CollectionUtil collectionUtil;
    private String title;
    private Food food;

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MedicalDetail");
        MobclickAgent.onResume(this);
        TCAgent.onPageStart(MedicalDetailActivity.this, "MedicalDetail");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MedicalDetail");
        MobclickAgent.onPause(this);
        TCAgent.onPageEnd(MedicalDetailActivity.this, "MedicalDetail");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medical_detail);
        // Null when the extra is absent; initData then shows an error and leaves every field
        // blank.
        food = (Food) getIntent().getSerializableExtra("food");
        initView();
        initData();
    }

    private void initView() {
        layout_back = (LinearLayout) findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);
        cb_collection = (CheckBox) findViewById(R.id.cb_collection);
        cb_collection.setOnClickListener(this);
        tv_medical = (TextView) findViewById(R.id.tv_medical);
        iv_pic = (ImageView) findViewById(R.id.iv_pic);
        iv_pic.setOnClickListener(this);
        tv_aliasname = (TextView) findViewById(R.id.tv_aliasname);
        tv_taste = (TextView) findViewById(R.id.tv_taste);
        tv_benefit = (TextView) findViewById(R.id.tv_benefit);
        tv_usage = (TextView) findViewById(R.id.tv_usage);
    }

    private void initData() {
        if (food == null) {
            MsgUtil.ToastError();
            return;
        }
        // Only the string "1" marks the item as already collected; null or any other value leaves
        // the box unchecked.
        if ("1".equals(food.getHasCollection())) {
            cb_collection.setChecked(true);
        } else {
            cb_collection.setChecked(false);
        }
        title = food.getFoodname();
        tv_medical.setText(food.getFoodname());
        ImageLoader.display(HApplication.BASE_PICTURE_URL + food.getFoodPic(), iv_pic, R.mipmap.default_image2, R.mipmap.failed_image2, 0, 0);
        // 别名
        if (food.getAliasName() == null || "".equals(food.getAliasName())) {
            tv_aliasname.setText("无");
        } else {
            tv_aliasname.setText(food.getAliasName());
        }
        // Each text field falls back to 无 when null or empty; tv_taste shows the nutrition text.
        if (food.getNutrition() == null || "".equals(food.getNutrition())) {
            tv_taste.setText("无");
        } else {
            tv_taste.setText(food.getNutrition());
        }
        if (food.getBenefit() == null || "".equals(food.getBenefit())) {
            tv_benefit.setText("无");
        } else {
            tv_benefit.setText(food.getBenefit());
        }
        if (food.getEatingway() == null || "".equals(food.getEatingway())) {
            tv_usage.setText("无");
        } else {
            tv_usage.setText(food.getEatingway());
        }
    }

    @Override
    public void onCancelSuccess() {

    }

    /**
     * The click already toggled the box to unchecked, so a failed cancel restores it.
     */
    @Override
    public void onCancelFailed() {
        cb_collection.setChecked(true);
    }

    @Override
    public void onAddSuccess() {

    }

    /**
     * Likewise, a failed add clears the box again.
     */
    @Override
    public void onAddFailed() {
        cb_collection.setChecked(false);
    }

    /**
     * Runs from onClick after the CheckBox has toggled itself, so isChecked() is the state the
     * user asked for: checked means add, unchecked means remove.
     */
    private void collection() {
        if (!HApplication.isLogin) {
            startActivityForResult(new Intent(MedicalDetailActivity.this, LoginActivity.class), ConstantUtil.REQUEST_FIND_OPEN_LOGIN);
            // The toggle is undone; the user must tap again after logging in.
            cb_collection.setChecked(false);
        } else {
            // Created once and reused; this activity receives both add and cancel results.
            if (collectionUtil == null) {
                collectionUtil = new CollectionUtil();
                collectionUtil.setOnCancelCollectionListener(this);
                collectionUtil.setOnAddCollectionListener(this);
            }
            if (food == null) {
                // With no food there is nothing to send, so the click's toggle is reverted.
                cb_collection.setChecked(!cb_collection.isChecked());
            } else if (cb_collection.isChecked()) {//收藏
                collectionUtil.addCollection(food.getFoodid(), "1", this);
            } else {//取消收藏
                collectionUtil.delCollection(food.getFoodid(), this);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only records the login for the caller; the collection request is not retried here.
        if (requestCode == ConstantUtil.REQUEST_FIND_OPEN_LOGIN && resultCode == ConstantUtil.RESULT_LOGIN_SUCCESS) {
            setResult(ConstantUtil.RESULT_LOGIN_SUCCESS);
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
            case R.id.iv_pic:
                // The viewer gets the single picture path under picUrls, with position 0.
                if (food != null) {
                    ImageBrower(0, food.getFoodPic());
                }
                break;
        }
    }

    private void ImageBrower(int position, String picture) {
        Intent intent = new Intent(MedicalDetailActivity.this, LookBigPictureActivity.class);
        intent.putExtra("picUrls", picture);
        intent.putExtra("position", position);
        startActivity(intent);
    }

}
