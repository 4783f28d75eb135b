/*
 * Opens one exercise prescription screen chosen by the "type" extra, with the same shape as the
 * diet screen. Five known values map to named fragments with fixed titles. Any other value falls
 * through to ReportFragment, which receives the raw type string under the "键" argument key, and
 * that string also becomes the screen title. The chosen fragment is added into ll_context and then
 * told to delayLoad.
 */
package com.dorvinor.health.android.activity.activity5.recipe;

import android.os.Bundle;

import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.fragment.BaseFragment;
import com.dorvinor.health.android.fragment.fragment4.bloodpressure.BPSportsFragment;
import com.dorvinor.health.android.fragment.fragment4.more.BalanceFragment;
import com.dorvinor.health.android.fragment.fragment4.more.JirouFragment;
import com.dorvinor.health.android.fragment.fragment4.more.RourenFragment;
import com.dorvinor.health.android.fragment.fragment4.more.XinfeiFragment;
import com.dorvinor.health.android.fragment.fragment5.ReportFragment;

public class AloneSportRecipeActivity extends BaseActivity {

    private BaseFragment sportFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alone_report);
        String type = getIntent().getStringExtra("type");
        // A default branch exists here, so an unrecognised type still yields a fragment. The
        // default reads the type from the intent again, which gives the same value as the local
        // variable.
        switch (type){
            case "心肺适能处方":
                sportFragment = new XinfeiFragment();
                setThisTitle("心肺适能处方");
                break;
            case "平衡性处方":
                sportFragment = new BalanceFragment();
                setThisTitle("平衡性处方");
                break;
            case "肌肉适能处方":
                sportFragment = new JirouFragment();
                setThisTitle("肌肉适能处方");
                break;
            case "柔韧性处方":
                sportFragment = new RourenFragment();
                setThisTitle("柔韧性处方");
                break;
            case "血脂处方":
                sportFragment = new BPSportsFragment();
                setThisTitle("血脂处方");
                break;
            default:
                sportFragment = new ReportFragment();
                Bundle bundle= new Bundle();
                bundle.putString("键",getIntent().getStringExtra("type"));
                sportFragment.setArguments(bundle);
                setThisTitle(getIntent().getStringExtra("type"));
        }
        // The fragment is always non-null at this point because every branch, the default
        // included, assigns sportFragment.
        getSupportFragmentManager().beginTransaction().add(R.id.ll_context,sportFragment).commit();
        sportFragment.delayLoad();
    }
}
