/*
 * Shows five text attributes of one Food (alias, feature, benefit, cooking steps and apply) in the
 * performance layout. Any of them that is null or empty gets the placeholder "无" instead. The Food
 * comes from the constructor, and delayLoad calls initView only when it is non-null. initView both
 * binds and fills each TextView. onResume and onPause report page start and end to two analytics
 * libraries.
 */
package com.dorvinor.health.android.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.entity.baseLibrary.Food;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

/**
 * Suppresses the lint warning for the non-default constructor. An instance built with the
 * no-argument constructor has a null food and shows nothing.
 */
@SuppressLint("ValidFragment")
public class PerformanceFragment extends BaseFragment {
    private Food food;
    private TextView tv_aliasname;
    private TextView tv_taste;
    private TextView tv_benefit;
    private TextView tv_usage;
    private TextView tv_apply;
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PerformanceFragment");
        MobclickAgent.onResume(getContext());
        TCAgent.onPageStart(getContext(), "PerformanceFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PerformanceFragment");
        MobclickAgent.onPause(getContext());
        TCAgent.onPageEnd(getContext(), "PerformanceFragment");
    }
    public PerformanceFragment(){
    }
    public PerformanceFragment(Food food){
      this.food=food;
    }
    @Override
    public View onCreateView_(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_performance,null);
    }

    @Override
    public void delayLoad() {
       // initView reads food without its own null check, so this guard is what keeps it from
       // failing when no Food was supplied.
       if(food!=null){
           initView();
       }
    }

    @Override
    public void initView() {
        tv_aliasname=(TextView)getView().findViewById(R. id.tv_aliasname);
        // Only null and the exact empty string fall back to "无", while a value made of spaces is
        // shown as it is. The same test repeats for each of the five fields.
        if(food.getAliasName()!=null&&!"".equals(food.getAliasName())){
        tv_aliasname.setText(food.getAliasName());}else{
            tv_aliasname.setText("无");
        }
        tv_taste=(TextView)getView().findViewById(R. id.tv_taste);
        if(food.getFeature()!=null&&!"".equals(food.getFeature())){
            tv_taste.setText(food.getFeature());}else{
            tv_taste.setText("无");
        }
        tv_benefit=(TextView)getView().findViewById(R. id.tv_benefit);
        if(food.getBenefit()!=null&&!"".equals(food.getBenefit())){
            tv_benefit.setText(food.getBenefit());}else{
            tv_benefit.setText("无");
        }
        tv_usage=(TextView)getView().findViewById(R. id.tv_usage);
        if(food.getCookingsteps()!=null&&!"".equals(food.getCookingsteps())){
            tv_usage.setText(food.getCookingsteps());}else{
            tv_usage.setText("无");
        }
        tv_apply=(TextView)getView().findViewById(R. id.tv_apply);
        if(food.getApply()!=null&&!"".equals(food.getApply())){
            tv_apply.setText(food.getApply());}else{
            tv_apply.setText("无");
        }
    }
}
