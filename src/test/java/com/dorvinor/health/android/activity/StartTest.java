/*
 * Drives the app from a cold start to the main screen against the test server, using auto-login
 * credentials kept in the "health" preferences. A first splash launch is used only to store the
 * launch advert's picture in the external cache. The second launch, with the login flag cleared,
 * has to log in from the stored phone and password. It then goes through splash, advert, product
 * page and main screen, each screen taken as the next one started by the screen before it.
 */
package com.dorvinor.health.android.activity;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.ServerTestCase;
import com.dorvinor.health.android.activity.activity4.AdvertisementActivity;
import com.dorvinor.health.android.activity.activityv3.ShoppingDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends ServerTestCase {

    @Test
    public void splashLogsInShowsTheAdvertThenTheMainScreen() throws Exception {
        registered("13800000001", "secret1");
        // commit() writes synchronously, so the credentials are in the preferences before the
        // splash screen starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("health", Context.MODE_PRIVATE).edit()
                .putBoolean("AutoLogin", true).putString("autoPhone", "13800000001").putString("autoPwd", "secret1").commit();
        // The first launch caches the launch advert's picture; a launch that finds it cached shows the advert.
        final SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Waiting for a cached file as well as the next activity ensures the advert picture is
        // stored before the second launch looks for it.
        waitFor(() -> shadowOf(first).peekNextStartedActivity() != null && first.getExternalCacheDir().list().length > 0);
        shadowOf(first).getNextStartedActivity();
        // With the flag cleared, the assertion below can only pass if the second launch logs in
        // again.
        HApplication.isLogin = false;
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertTrue(HApplication.isLogin);
        assertEquals("13800000001", HApplication.member.getMobilenum());

        // A tap on the advert opens its product; back from there goes on to the main screen.
        AdvertisementActivity advert = next(splash, AdvertisementActivity.class);
        // The advert's data arrives asynchronously; a tap on the picture before it arrives would
        // have no product to open.
        waitFor(() -> ReflectionHelpers.getField(advert, "mData") != null);
        advert.findViewById(R.id.img).performClick();
        ShoppingDetailsActivity product = next(advert, ShoppingDetailsActivity.class);
        waitFor(() -> ((TextView) product.findViewById(R.id.tv_goodsname)).getText().length() > 0);
        assertEquals("乳清蛋白粉", ((TextView) product.findViewById(R.id.tv_goodsname)).getText().toString());
        product.onBackPressed();
        SchemeActivity main = next(product, SchemeActivity.class);
        // The main screen's pager holds four tabs.
        assertEquals(4, ((ViewPager) main.findViewById(R.id.mViewPager)).getAdapter().getCount());
        waitFor(() -> main.findViewById(R.id.ll_red_dot).getVisibility() == View.VISIBLE);
    }
}
