/*
 * Collects a food name for a search and returns it to the screen that started this one. The search
 * button sends back a trimmed, non-empty name as the "food_search" extra with RESULT_OK. The back
 * button hides the keyboard and closes without a result, and the keyboard is raised shortly after
 * the screen opens.
 */
package com.dorvinor.health.android.activity.activity5;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.utils.MsgUtil;

/**
 * 测量食疗方案查询食物时的搜索
 */
public class FoodSearchActivity extends BaseActivity {

    private EditText et_search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food_search);
        et_search = (EditText) findViewById(R.id.et_search);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭软键盘
                InputMethodManager imm = (InputMethodManager) FoodSearchActivity.this
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hidden before finish so the keyboard does not stay over the previous screen.
                imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
                FoodSearchActivity.this.finish();
            }
        });

        findViewById(R.id.tv_sousuo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = et_search.getText().toString().trim();
                // Input of only spaces trims to empty and is refused with a toast, and the screen
                // stays open.
                if ("".equals(name)) {
                    MsgUtil.ToastShort("输入的内容不能为空，谢谢！");
                } else {

                    // Reuses the launching intent, so its original extras come back along with the
                    // search text.
                    Intent intent = getIntent();
                    intent.putExtra("food_search", name);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        //弹出软键盘
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 500 ms after onCreate so the field is attached and can take focus;
                // showSoftInput called before that may have no effect.
                InputMethodManager inputManager = (InputMethodManager) et_search
                        .getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(et_search, 0);
            }

        }, 500);

    }
}
