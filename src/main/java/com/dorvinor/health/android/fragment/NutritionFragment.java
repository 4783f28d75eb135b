/*
 * Displays the component values of one Food in the nutrition layout. The Food comes from the
 * one-argument constructor and is kept only in a field. initView looks up 26 TextViews by id, and
 * delayLoad, which relies on those fields already being set, writes each getComponentN value into
 * the view with the same number. With no Food, delayLoad writes nothing and the layout's own text
 * stays. onResume and onPause report page start and end to two analytics libraries under one fixed
 * page name.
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
 * Suppresses the lint check that flags fragments with a non-default constructor. The Food given to
 * that constructor is not put into the arguments Bundle, so an instance made through the
 * no-argument constructor holds no Food.
 */
@SuppressLint("ValidFragment")
public class NutritionFragment extends BaseFragment{

    /**
     * Source of every value shown. It is null when the no-argument constructor was used, and
     * delayLoad checks that before touching any view.
     */
    private Food food;
    private TextView tv_component2;
    private TextView tv_component3;
    private TextView tv_component4;
    private TextView tv_component5;
    private TextView tv_component6;
    private TextView tv_component7;
    private TextView tv_component8;
    private TextView tv_component9;
    private TextView tv_component10;
    private TextView tv_component11;
    private TextView tv_component12;
    private TextView tv_component13;
    private TextView tv_component14;
    private TextView tv_component15;
    private TextView tv_component16;
    private TextView tv_component17;
    private TextView tv_component18;
    private TextView tv_component19;
    private TextView tv_component20;
    private TextView tv_component21;
    private TextView tv_component22;
    private TextView tv_component23;
    private TextView tv_component24;
    private TextView tv_component25;
    private TextView tv_component26;
    private TextView tv_component27;
    @Override
    public void onResume() {
        super.onResume();
        // Uses the same page name as onPause, so both libraries get matching start and end events
        // for each visit.
        MobclickAgent.onPageStart("NutritionFragment");
        MobclickAgent.onResume(getContext());
        TCAgent.onPageStart(getContext(), "NutritionFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("NutritionFragment");
        MobclickAgent.onPause(getContext());
        TCAgent.onPageEnd(getContext(), "NutritionFragment");
    }
    public NutritionFragment(){
    }
    public NutritionFragment(Food food){
        this.food=food;
    }
    @Override
    public View onCreateView_(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout attributes on the root of fragment_nutrition are
        // not resolved against a container.
        return View.inflate(getActivity(), R.layout.fragment_nutrition,null);
    }
    @Override
    public void initView() {
        // Each id tv_componentN is bound to the field with the same number. getView() returns the
        // root built by onCreateView_, so this must run after that view exists.
        tv_component2=(TextView)getView().findViewById(R.id.tv_component2);
        tv_component3=(TextView)getView().findViewById(R.id.tv_component3);
        tv_component4=(TextView)getView().findViewById(R. id.tv_component4);
        tv_component5=(TextView)getView().findViewById(R. id.tv_component5);
        tv_component6=(TextView)getView().findViewById(R. id.tv_component6);
        tv_component7=(TextView)getView().findViewById(R. id.tv_component7);
        tv_component8=(TextView)getView().findViewById(R. id.tv_component8);
        tv_component9=(TextView)getView().findViewById(R. id.tv_component9);
        tv_component10=(TextView)getView().findViewById(R. id.tv_component10);
        tv_component11=(TextView)getView().findViewById(R. id.tv_component11);
        tv_component12=(TextView)getView().findViewById(R. id.tv_component12);
        tv_component13=(TextView)getView().findViewById(R. id.tv_component13);
        tv_component14=(TextView)getView().findViewById(R. id.tv_component14);
        tv_component15=(TextView)getView().findViewById(R. id.tv_component15);
        tv_component16=(TextView)getView().findViewById(R. id.tv_component16);
        tv_component17=(TextView)getView().findViewById(R. id.tv_component17);
        tv_component18=(TextView)getView().findViewById(R. id.tv_component18);
        tv_component19=(TextView)getView().findViewById(R. id.tv_component19);
        tv_component20=(TextView)getView().findViewById(R. id.tv_component20);
        tv_component21=(TextView)getView().findViewById(R. id.tv_component21);
        tv_component22=(TextView)getView().findViewById(R. id.tv_component22);
        tv_component23=(TextView)getView().findViewById(R. id.tv_component23);
        tv_component24=(TextView)getView().findViewById(R. id.tv_component24);
        tv_component25=(TextView)getView().findViewById(R. id.tv_component25);
        tv_component26=(TextView)getView().findViewById(R. id.tv_component26);
        tv_component27=(TextView)getView().findViewById(R. id.tv_component27);
       }

    @Override
    public void delayLoad() {
    if(food!=null){
        // Appending "" turns each getter result into a String whatever its type. For example, a
        // value of 12.5 shows as "12.5", and a getter returning a null object would show the text
        // "null".
        tv_component2.setText(food.getComponent2()+"");
        tv_component3.setText(food.getComponent3() + "");
        tv_component4.setText(food.getComponent4() + "");
        tv_component5.setText(food.getComponent5() + "");
        tv_component6.setText(food.getComponent6() + "");
        tv_component7.setText(food.getComponent7() + "");
        tv_component8.setText(food.getComponent8() + "");
        tv_component9.setText(food.getComponent9() + "");
        tv_component10.setText(food.getComponent10() + "");
        tv_component11.setText(food.getComponent11()+"");
        tv_component12.setText(food.getComponent12() + "");
        tv_component13.setText(food.getComponent13() + "");
        tv_component14.setText(food.getComponent14() + "");
        tv_component15.setText(food.getComponent15()+"");
        tv_component16.setText(food.getComponent16() + "");
        tv_component17.setText(food.getComponent17() + "");
        tv_component18.setText(food.getComponent18() + "");
        tv_component19.setText(food.getComponent19() + "");
        tv_component20.setText(food.getComponent20() + "");
        tv_component21.setText(food.getComponent21() + "");
        tv_component22.setText(food.getComponent22() + "");
        tv_component23.setText(food.getComponent23() + "");
        tv_component24.setText(food.getComponent24() + "");
        tv_component25.setText(food.getComponent25() + "");
        tv_component26.setText(food.getComponent26() + "");
        // Component 27 is the last one bound. A new component needs a field, a lookup in initView
        // and a line here.
        tv_component27.setText(food.getComponent27() + "");
    }
    }
}
