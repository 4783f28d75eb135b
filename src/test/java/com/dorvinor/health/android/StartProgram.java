/*
 * start waits for the splash screen to hand off. It takes the advert branch only when
 * AdvertisementActivity was the screen started, then steps the main ViewPager through each page.
 * show prints a line of the visible texts, collected by the recursive texts walk. In native
 * graphics mode it also lays out and draws the decor view into a PNG.
 */
package com.dorvinor.health.android;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.SchemeActivity;
import com.dorvinor.health.android.activity.SplashActivity;
import com.dorvinor.health.android.activity.activity4.AdvertisementActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start (README): the server stand-in, then the app from its launcher to the main screen and its four
 * tabs, printing what each screen shows and, with -Drobolectric.graphicsMode=NATIVE, saving a picture of it in
 * target/screens. Run on its own: mvn -B test -Dtest=StartProgram
 */
public class StartProgram extends ServerTestCase {

    @Test
    public void start() throws Exception {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show(splash, "splash");
        // The splash screen starts its successor only after its own work, so the test settles
        // until an intent appears instead of checking at once.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Activity from = splash;
        // Whether the advert screen appears is decided by the app at launch, so the test follows
        // whichever activity was actually started.
        if (shadowOf(splash).peekNextStartedActivity().getComponent().getClassName().equals(AdvertisementActivity.class.getName())) {
            AdvertisementActivity advert = next(splash, AdvertisementActivity.class);
            show(advert, "advert");
            // After the skip click, the main screen is expected to be started by the advert
            // screen, so next is called on it rather than on the splash.
            advert.findViewById(R.id.ll_skip).performClick();
            from = advert;
        }
        SchemeActivity main = next(from, SchemeActivity.class);
        ViewPager tabs = (ViewPager) main.findViewById(R.id.mViewPager);
        for (int tab = 0; tab < tabs.getAdapter().getCount(); tab++) {
            // false means no smooth scroll, so the page is current at once. settle then lets its
            // fragment build its view and finish its requests before it is printed.
            tabs.setCurrentItem(tab, false);
            settle();
            // The result of getItem is used only for its class name in the label.
            show(main, "tab " + tab + " " + ((FragmentPagerAdapter) tabs.getAdapter()).getItem(tab).getClass().getSimpleName());
        }
    }

    private static void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        StringBuilder text = new StringBuilder();
        texts(root, text);
        System.out.println("== " + activity.getClass().getSimpleName() + " (" + name + "):" + text);
        // Real pixels need native graphics. In any other mode only the text line is printed.
        if ("NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
            // The decor view is measured and laid out at a fixed 480×800 before drawing, so every
            // picture has the same size and the views have bounds to draw into.
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
            Bitmap picture = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(picture));
            File file = new File("target/screens/" + name + ".png");
            // Creates target/screens on the first picture. Its result is not checked, so a
            // directory that cannot be made surfaces as the FileOutputStream exception.
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   picture: " + file);
        }
    }

    /** The texts of the shown views, in order; of a ViewPager of fragments, only the current page. */
    private static void texts(View view, StringBuilder into) {
        // isShown is false when this view or any ancestor is not visible, so hidden subtrees are
        // cut off whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            into.append(" [").append(((TextView) view).getText()).append(']');
        }
        // ViewPager keeps the neighbouring pages attached too, so walking its children would also
        // print off-screen tabs. Only the current fragment's view is walked.
        if (view instanceof ViewPager && ((ViewPager) view).getAdapter() instanceof FragmentPagerAdapter) {
            ViewPager pager = (ViewPager) view;
            View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
            // getView is null while the fragment has not created its view, and then nothing is
            // printed for that page.
            if (page != null) {
                texts(page, into);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }
}
