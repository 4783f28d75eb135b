/*
 * Checks the weather row when the device location comes from a system property naming a city that
 * the weather service does not answer. The stored location takes the property's latitude, no
 * temperature is shown, and tapping the row shows a toast and starts nothing.
 */
package com.dorvinor.health.android.fragment.fragment5;

import android.widget.TextView;

import com.dorvinor.health.android.HealthTestCase;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.SchemeActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class WeatherTest extends HealthTestCase {

    /**
     * System properties last for the whole JVM, so location() runs after each test and the city
     * set below does not carry over into later tests.
     */
    @After
    public void backToBeijing() {
        location();
    }

    @Test
    public void aCityTheWeatherServiceDoesNotKnowLeavesTheWeatherClosed() throws Exception {
        System.setProperty("baidu.location", "30.66,104.06,成都市,锦江区");
        SchemeActivity main = loggedIn("13900020016", null);
        HealthFragment health = healthTab(main);
        settle();
        // The tolerance of 0 demands the exact latitude given in the property, which shows that
        // the fragment took its location from there.
        assertEquals(30.66, com.dorvinor.health.android.HApplication.health_fragment_location.getLatitude(), 0);
        assertFalse(((TextView) health.findViewById(R.id.tv_weather)).getText().toString().contains("℃"));
        health.findViewById(R.id.ll_weather).performClick();
        assertEquals("暂无天气信息", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
