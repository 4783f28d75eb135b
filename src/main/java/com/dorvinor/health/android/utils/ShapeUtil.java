/*
 * Gives a view a rounded background filled with colorp1 and outlined by a 1 dp stroke of colorp2;
 * radius is in dp, and both colors must be strings that Color.parseColor accepts.
 */
package com.dorvinor.health.android.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * 圆角边框
 * 
 */
public class ShapeUtil {
     public static void roundedCorner(Context context, String colorp1, String colorp2, float radius, View view){
    	 GradientDrawable gd = new GradientDrawable();
    	 gd.setColor(Color.parseColor(colorp1)); 
    	 gd.setCornerRadius(UnitConversionUtils.dip2px(context, radius));
    	 gd.setStroke(UnitConversionUtils.dip2px(context, 1.0f), Color.parseColor(colorp2));
    	 view.setBackgroundDrawable(gd);
     }
}
