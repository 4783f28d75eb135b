/*
 * Drives the health tab after a login. It waits for the plan and weather texts to load, then
 * checks two routes out of the tab: the weather row opens the weather screen, and the third grid
 * tile opens the measure screen. Each screen is taken from the intents started by the main
 * activity.
 */
package com.dorvinor.health.android.fragment.fragment5;

import android.widget.AdapterView;
import android.widget.TextView;

import com.dorvinor.health.android.HealthTestCase;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.SchemeActivity;
import com.dorvinor.health.android.activity.activity5.HealthMeasureActivity;
import com.dorvinor.health.android.activity.activity5.WeatherActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class HealthFragmentTest extends HealthTestCase {

    @Test
    public void showsThePlanAndWeatherAndOpensTheMeasureScreens() throws Exception {
        SchemeActivity main = loggedIn("13900020001", "0102");
        HealthFragment health = healthTab(main);
        TextView plan = (TextView) health.findViewById(R.id.tv_plan);
        waitFor(() -> plan.getText().toString().equals("血压控制期  第1天"));
        // This is read only after the plan text has appeared, so the static breakfast list is
        // checked once loading has filled it; this account's plan gives it two items.
        assertEquals(2, HealthFragment.breakfastItems.size());
        TextView weather = (TextView) health.findViewById(R.id.tv_weather);
        waitFor(() -> weather.getText().toString().equals("北京市  晴  -6-4℃"));

        health.findViewById(R.id.ll_weather).performClick();
        WeatherActivity weatherScreen = next(main, WeatherActivity.class);
        assertEquals("晴     北风     3级", ((TextView) weatherScreen.findViewById(R.id.tv_weather)).getText().toString());
        assertEquals(8, ((AdapterView<?>) weatherScreen.findViewById(R.id.listView)).getAdapter().getCount());

        AdapterView<?> tiles = (AdapterView<?>) health.findViewById(R.id.gridView_wojiankang);
        // Position and id are both 2, which is the third tile; the measure screen it opens must
        // carry that title.
        tiles.performItemClick(tiles.getChildAt(2), 2, 2);
        HealthMeasureActivity measure = next(main, HealthMeasureActivity.class);
        assertEquals("血脂", measure.currentTitle);
    }
}
