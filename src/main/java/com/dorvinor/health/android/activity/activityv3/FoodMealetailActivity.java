/*
 * Shows the details of a Food object passed serialized in the "food" extra and lets the user
 * collect or uncollect it. initData fills the views from the object's fields and splits the
 * nutrition text on full-width commas. A tap on the checkbox has already toggled it, so
 * collection() sends an add or a delete through CollectionUtil according to the new state. The
 * failure callbacks flip the box back, and a logged-out user is sent to login with the box
 * unchecked.
 */
package com.dorvinor.health.android.activity.activityv3;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.LoginActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.entity.baseLibrary.Food;
import com.dorvinor.health.android.utils.CollectionUtil;
import com.dorvinor.health.android.utils.ConstantUtil;
import com.dorvinor.health.android.utils.ImageLoader;
import com.dorvinor.health.android.utils.MsgUtil;

/**
 * 食物详情
 */
public class FoodMealetailActivity extends BaseActivity implements View.OnClickListener,
        CollectionUtil.OnCancelCollectionListener, CollectionUtil.OnAddCollectionListener {
    /**
     * Read once in onCreate; initData and collection dereference it without a null check, so the
     * "food" extra must be present.
     */
    private Food meal;
    private TextView tv_foodtitle;//实物名称
    private ImageView imageView;//实物图片
    private TextView tv_heat;//热量

    private TextView tv_df;
    private TextView tv_cholesterol;
    private TextView tv_na;

    private TextView tv_material;//食材特点
    private TextView tv_condiments;//食用方式
    private TextView tv_practice;//制作步骤
    private TextView tv_efficacy;
    private ImageView iv_back;
    private CheckBox cb_collection;//收藏按钮
    /**
     * Created lazily on the first tap while logged in, with this activity registered for both the
     * add and the cancel outcomes.
     */
    private CollectionUtil collectionUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activty_meal_food);
        meal = (Food) getIntent().getSerializableExtra("food");
        initView();
        initData();

    }

    private void initView() {

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        tv_foodtitle = (TextView) findViewById(R.id.tv_foodtitle);

        imageView = (ImageView) findViewById(R.id.imag_food);
        tv_heat = (TextView) findViewById(R.id.tv_reliang);
        tv_df = (TextView) findViewById(R.id.tv_shanshixw);
        tv_cholesterol = (TextView) findViewById(R.id.tv_dangucun);
        tv_na = (TextView) findViewById(R.id.tv_na);

        tv_material = (TextView) findViewById(R.id.tv_material);
        tv_condiments = (TextView) findViewById(R.id.tv_condiments);
        tv_practice = (TextView) findViewById(R.id.tv_practice);
        tv_efficacy = (TextView) findViewById(R.id.tv_efficacy);
        cb_collection = (CheckBox) findViewById(R.id.cb_collection);
        cb_collection.setOnClickListener(this);

    }

    private void initData() {

        // 食物图片
        ImageLoader.display(HApplication.BASE_PICTURE_URL + meal.getFoodPic(), imageView, R.mipmap.default_image2, R.mipmap.failed_image2, HApplication.getWidth(), 180);
        //食物名称
        if (meal.getFoodname() != null) {
            tv_foodtitle.setText(meal.getFoodname());

        }
        //收藏
        if ("1".equals(meal.getHasCollection())) {
            // Only the string "1" counts as collected, and any other value, including null, leaves
            // the box unchecked.
            cb_collection.setChecked(true);
        } else {
            cb_collection.setChecked(false);
        }

        //营养成分
        if (meal.getNutrition() != null){

            String info = meal.getNutrition();
            MsgUtil.LogTag("foodmeal=" + info);
            // Splits on the full-width comma. For example, "热量100千卡，膳食纤维2克，胆固醇0毫克，钠50毫克。" gives
            // four parts, and the fourth cut at "。" shows "钠50毫克".
            String[] Nutrition = info.split("，");

            // With fewer than four parts, only the parts present are shown; the third, if any, is cut
            // at "。" and shown as cholesterol, and sodium is left unset. With four or more, the
            // fourth part is cut at "。" and shown as sodium.
            if (Nutrition.length < 4) {
                // The serving count is cast to int and so truncated: 2.5 servings shows as
                // "(2人份)".
                tv_heat.setText(Nutrition[0] + "(" + (int) meal.getFortion() + "人份)");
                if (Nutrition.length > 1) {
                    tv_df.setText(Nutrition[1]);
                }
                if (Nutrition.length > 2) {
                    String[] na = Nutrition[2].split("。");
                    tv_cholesterol.setText(na[0]);
                }

            } else {
                tv_heat.setText(Nutrition[0] + "(" + (int) meal.getFortion() + "人份)");
                tv_df.setText(Nutrition[1]);
                // With four or more parts the third part is shown whole, without cutting at "。".
                tv_cholesterol.setText(Nutrition[2]);
                String[] na = Nutrition[3].split("。");
                tv_na.setText(na[0]);
            }


        }


        //食材特点
        if (meal.getFeature() != null) {
            tv_material.setText(meal.getFeature());
        }
        //食用方式
        if (meal.getEatingway() != null && !meal.getEatingway().equals("")) {
            // An empty eating-way string is skipped as well as null, while the other text fields
            // are checked for null only.
            tv_condiments.setText(meal.getEatingway());
        }

        //食物做法
        if (meal.getCookingsteps() != null) {
            tv_practice.setText(meal.getCookingsteps());
        }
        //适用功效
        if (meal.getBenefit() != null) {
            tv_efficacy.setText(meal.getBenefit());
        }


    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                // The back icon simply closes the screen.
                finish();
                break;
            //收藏
            case R.id.cb_collection:
                collection();
                break;
            default:
                break;
        }

    }

    @Override
    public void onCancelSuccess() {
    }

    @Override
    public void onCancelFailed() {
        // A failed cancel re-checks the box, since the user's tap had unchecked it.
        cb_collection.setChecked(true);

    }

    @Override
    public void onAddSuccess() {

    }

    @Override
    public void onAddFailed() {
        // A failed add unchecks the box, undoing the user's tap.
        cb_collection.setChecked(false);

    }


    /**
     * 添加或取消收藏
     */
    private void collection() {
        if (!HApplication.isLogin) {

            startActivityForResult(new Intent(this, LoginActivity.class), ConstantUtil.REQUEST_FIND_OPEN_LOGIN);
            // No collection request is made while logged out, so the box is put back to unchecked.
            cb_collection.setChecked(false);
        } else {

            if (collectionUtil == null) {
                collectionUtil = new CollectionUtil();
                collectionUtil.setOnAddCollectionListener(this);
                collectionUtil.setOnCancelCollectionListener(this);
            }
            // The click has already toggled the box, so isChecked is the new state: checked sends
            // an add with type "1", and unchecked sends a delete for the same food id.
            if (cb_collection.isChecked()) {
                collectionUtil.addCollection(meal.getFoodid(), "1", this);
            } else {
                collectionUtil.delCollection(meal.getFoodid(), this);
            }
        }
    }


}
