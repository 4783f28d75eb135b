/*
 * Walks the settings screen opened from the Me tab through its entries, checking toasts, opened
 * screens, cache files and the update dialog, then quits through ProfileJobTest.exits. settings()
 * builds a fresh main screen and taps the settings row. click() taps and settles so each check
 * sees the result. A second test checks that feedback and rating refuse to submit without input.
 */
package com.dorvinor.health.android.activity;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.ServerTestCase;
import com.dorvinor.health.android.update.DownloadService;
import com.dorvinor.health.android.utils.MemoryUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J05: the settings reached from the Me tab: version and update, clear cache, feedback, rating, company profile, about us, quit. */
public class SettingsJobTest extends ServerTestCase {

    private static MySettingActivity settings() throws Exception {
        SchemeActivity main = Robolectric.buildActivity(SchemeActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.mViewPager)).setCurrentItem(3);
        // Settling after switching to tab 3 lets the Me tab's views exist before the settings row
        // is looked up.
        settle();
        main.findViewById(R.id.rl_setting).performClick();
        return next(main, MySettingActivity.class);
    }

    private static void click(android.app.Activity activity, int id) throws Exception {
        activity.findViewById(id).performClick();
        settle();
    }

    @Test
    public void usesEverySettingFromTheMeTabThenQuits() throws Exception {
        final MySettingActivity settings = settings();

        click(settings, R.id.ll_version_information);
        VersionInfoActivity version = next(settings, VersionInfoActivity.class);
        assertEquals(HApplication.getVersion(), ((TextView) version.findViewById(R.id.tv_version)).getText().toString());
        click(version, R.id.ll_check_update);
        assertTrue(ShadowToast.showedToast("您当前已是最新版本"));
        // Raising the server's version makes the next check find an update; the finally puts the
        // app's own version back even if the click throws, so later checks and tests see no
        // update.
        server.data.getAsJsonObject("version").addProperty("version", "V9.0.0");
        try {
            click(version, R.id.ll_check_update);
        } finally {
            server.data.getAsJsonObject("version").addProperty("version", HApplication.getVersion());
        }
        // The update dialog appears only after the server answers, so the test waits for a dialog
        // that has the version text view.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_version_content) != null);
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals(server.data.getAsJsonObject("version").get("description").getAsString(),
                ((TextView) update.findViewById(R.id.tv_version_content)).getText().toString());
        update.findViewById(R.id.btn_cancel).performClick();
        assertFalse(update.isShowing());
        // The system restarts a killed download service with no intent; it waits again for the download it queued.
        Robolectric.buildService(DownloadService.class).create().get().onStartCommand(null, 0, 2);
        // The check is that a receiver for ACTION_DOWNLOAD_COMPLETE is registered on the
        // application afterwards.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A file is placed in the picture cache first so clearing can be seen to delete it.
        File cached = new File(MemoryUtil.getPicCacheDir(), "old.png");
        assertTrue(cached.createNewFile());
        click(settings, R.id.ll_clear_cache);
        assertFalse(cached.exists());
        assertEquals("清除完毕", ShadowToast.getTextOfLatestToast());

        click(settings, R.id.ll_feedback);
        OptionBackActivity feedback = next(settings, OptionBackActivity.class);
        ((EditText) feedback.findViewById(R.id.et_option)).setText("希望增加夜间模式");
        ((EditText) feedback.findViewById(R.id.et_phoneNum)).setText("13900010101");
        click(feedback, R.id.btn_submit);
        waitFor(feedback::isFinishing);
        assertEquals("感谢您的宝贵意见，我们将不断改进", ShadowToast.getTextOfLatestToast());

        click(settings, R.id.ll_score);
        SettingScoreActivity score = next(settings, SettingScoreActivity.class);
        // Picking cb4 gives a score so the submit is accepted; the second test shows a submit
        // without one is refused.
        click(score, R.id.cb4);
        click(score, R.id.bt_enter);
        waitFor(score::isFinishing);
        assertEquals("评分成功", ShadowToast.getTextOfLatestToast());

        click(settings, R.id.ll_company_profile);
        CompanyProfileActivity company = next(settings, CompanyProfileActivity.class);
        // The company profile is a page bundled in the app's assets rather than one fetched from
        // the server.
        assertEquals("file:///android_asset/www/company.html", shadowOf((WebView) company.findViewById(R.id.mWebView)).getLastLoadedUrl());

        click(settings, R.id.ll_about_us);
        AboutUsActivity about = next(settings, AboutUsActivity.class);
        assertEquals("版本 " + HApplication.getVersion(), ((TextView) about.findViewById(R.id.tv_version)).getText().toString());

        // Quitting tries to exit the process, which exits() catches; afterwards the settings
        // screen and the last opened screen are both finishing.
        assertTrue(ProfileJobTest.exits(() -> settings.findViewById(R.id.ll_quit).performClick()));
        assertTrue(settings.isFinishing() && about.isFinishing());
    }

    @Test
    public void feedbackNeedsAnOpinionAndRatingNeedsAScore() throws Exception {
        OptionBackActivity feedback = Robolectric.buildActivity(OptionBackActivity.class).setup().get();
        ((EditText) feedback.findViewById(R.id.et_option)).setText("   ");
        // Text made only of spaces counts as no opinion.
        click(feedback, R.id.btn_submit);
        assertEquals("请留下您的宝贵建议", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());

        // The rating screen is built directly, with no score chosen before submit.
        SettingScoreActivity score = Robolectric.buildActivity(SettingScoreActivity.class).setup().get();
        click(score, R.id.bt_enter);
        assertEquals("请选择评分", ShadowToast.getTextOfLatestToast());
        assertFalse(score.isFinishing());
    }
}
