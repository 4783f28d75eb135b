/*
 * Opens one diet prescription screen chosen by the "type" string extra. It sets the matching title
 * and adds that fragment into the ll_context container of a shared report layout. Three of the
 * cases reuse BpRecipeFragment and differ only in the "type" code placed in its argument bundle.
 * The "normal" extra is read into a public field and is false when the intent lacks it. After the
 * add transaction is committed, delayLoad is called on the chosen fragment.
 */
package com.dorvinor.health.android.activity.activity5.recipe;

import android.os.Bundle;

import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.fragment.BaseFragment;
import com.dorvinor.health.android.fragment.fragment4.more.XinfeiFragment;
import com.dorvinor.health.android.fragment.fragment4.yanzhiReport.NeifuFragment;
import com.dorvinor.health.android.fragment.fragment5.food.BpRecipeFragment;
import com.dorvinor.health.android.fragment.fragment5.food.WeightRecipeFragment;

public class AloneFoodRecipeActivity extends BaseActivity {

    /**
     * Public and filled from the "normal" intent extra in onCreate, defaulting to false when that
     * extra is absent.
     */
    public boolean normal = false;
    private BaseFragment foodFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alone_report);
        normal = getIntent().getBooleanExtra("normal", false);
        String type = getIntent().getStringExtra("type");
        // Each case assigns both the fragment and the title, and only the six labels below assign
        // foodFragment.
        switch (type){
            case "心肺适能膳食":
                foodFragment = new XinfeiFragment();
                setThisTitle("心肺适能处方");
                break;

            case "体重膳食":
                foodFragment = new WeightRecipeFragment();
                setThisTitle("体重处方");
                break;
            case "血压膳食":
                foodFragment = new BpRecipeFragment();
                // Arguments are attached before the transaction below adds the fragment, because
                // Android only accepts setArguments before the fragment is attached.
                Bundle bundle = new Bundle();
                bundle.putString("type", "0102");
                foodFragment.setArguments(bundle);
                setThisTitle("血压处方");
                break;
            case "血糖膳食":
                foodFragment = new BpRecipeFragment();
                Bundle bundle1 = new Bundle();
                bundle1.putString("type", "0202");
                foodFragment.setArguments(bundle1);
                setThisTitle("血糖处方");
                break;
            case "血脂膳食":
                foodFragment = new BpRecipeFragment();
                Bundle bundle2 = new Bundle();
                bundle2.putString("type", "0302");
                foodFragment.setArguments(bundle2);
                setThisTitle("血脂处方");
                break;
            case "颜值膳食":
                foodFragment = new NeifuFragment();
                setThisTitle("美颜处方");
                break;
        }
        // Uses add rather than replace, so the fragment is placed into ll_context alongside
        // anything already there, and delayLoad is called right after commit is scheduled.
        getSupportFragmentManager().beginTransaction().add(R.id.ll_context,foodFragment).commit();
        foodFragment.delayLoad();
    }
}
