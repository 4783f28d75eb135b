/*
 * Opens the paid sport of the lipid report's sport prescription and checks its detail screen. The
 * tabs of that screen are fragments, found by type in the fragment manager. One test steps through
 * the key points and reviews, then fires the player's completion event, so the app records the
 * finished sport and shows a share dialog. Another places the player at the end of the free minute
 * and tries to buy. A failed payment must leave an unpaid order and the video still locked. A
 * third selects the reviews tab and leaves paging checks to a shared helper.
 */
package com.dorvinor.health.android.activity.activity4.sports;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvinor.health.android.ServerTestCase;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.activity5.ReportActivity;
import com.dorvinor.health.android.activity.activity5.recipe.AloneSportRecipeActivity;
import com.dorvinor.health.android.activity.activityv3.ProductDetailsTest;
import com.dorvinor.health.android.fragment.fragment4.StoreFrontTest;
import com.dorvinor.health.android.fragment.fragment4.sportChufang.EvaluateFragment;
import com.dorvinor.health.android.fragment.fragment4.sportChufang.VideoFragment;
import com.dorvinor.health.android.fragment.fragment4.sportChufang.YaolingFragment;
import com.dorvinor.health.android.view.custom.MyVideoPlayView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import fm.jiecao.jcvideoplayer_lib.JCMediaManager;
import fm.jiecao.jcvideoplayer_lib.JCUserAction;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerManager;

import static com.dorvinor.health.android.fragment.v3fragment.MeTabTest.meTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J35: a sport prescription's video opened from its list: watch, key points, played to the end, buy when paid. */
public class SportVideoTest extends ServerTestCase {

    /** Logs in, opens the lipid report's sport prescription and taps its paid sport (太极拳). */
    private static DetailActivity detail(String mobile) throws Exception {
        // Opening the Me tab for the number logs the member in before the report opens.
        meTab(mobile);
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ReportActivity.class).putExtra("type", "血脂")).setup().get();
        report.findViewById(R.id.tv_sport).performClick();
        AloneSportRecipeActivity recipe = next(report, AloneSportRecipeActivity.class);
        // The recipe screen receives the report type with a suffix added.
        assertEquals("血脂处方", recipe.getIntent().getStringExtra("type"));
        ListView sports = (ListView) recipe.findViewById(R.id.listview);
        // The adapter is set only once the prescription list arrives, so the item click has to
        // wait for it.
        waitFor(() -> sports.getAdapter() != null);
        // The row view is built from the adapter, not taken from the list, so it exists even when
        // the list has not laid it out; position 1 is the paid sport.
        sports.performItemClick(sports.getAdapter().getView(1, null, sports), 1, 1);
        return next(recipe, DetailActivity.class);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T fragment(DetailActivity detail, Class<T> type) {
        // Returns the first attached fragment of the type; the unchecked cast holds because
        // isInstance checked it.
        for (Fragment fragment : detail.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return (T) fragment;
            }
        }
        // A missing fragment fails the test with the type in the message.
        throw new AssertionError("no " + type);
    }

    private static String text(Fragment fragment, int id) {
        // Reads through the fragment's view, so the fragment has to have one.
        return text(fragment.getView(), id);
    }

    @Test
    public void videoKeyPointsAndPlayedToTheEnd() throws Exception {
        DetailActivity detail = detail("13900070031");
        VideoFragment video = fragment(detail, VideoFragment.class);
        assertEquals("试看1分钟", text(video, R.id.tv_free_time));
        YaolingFragment points = fragment(detail, YaolingFragment.class);
        // The key points load asynchronously; the counter reading 1/2 shows they arrived and that
        // there are two.
        waitFor(() -> "1/2".equals(text(points, R.id.tv_page)));
        assertEquals("起势", text(points, R.id.tv_title));
        points.getView().findViewById(R.id.iv_right).performClick();
        assertEquals("云手", text(points, R.id.tv_title));
        points.getView().findViewById(R.id.iv_right).performClick();
        // The right arrow on the last page only toasts and stays on that page.
        assertEquals("已是最后一页！", ShadowToast.getTextOfLatestToast());
        EvaluateFragment reviews = fragment(detail, EvaluateFragment.class);
        waitFor(() -> StoreFrontTest.rows(reviews.getView().findViewById(R.id.mSuperRefreshLayout)).contains("动作讲解清楚"));

        // The player stand-in reaching the end of the video.
        java.lang.reflect.Field event = JCVideoPlayer.class.getDeclaredField("JC_USER_EVENT");
        // The field is private and static, so it is made accessible and read with a null target.
        event.setAccessible(true);
        ((JCUserAction) event.get(null)).onEvent(JCUserAction.ON_AUTO_COMPLETE, "", JCVideoPlayer.SCREEN_LAYOUT_NORMAL);
        // The app reports the finished sport to the server, which stores it under sportsDone.
        waitFor(() -> server.members.get("13900070031").has("sportsDone"));
        assertEquals("SP02", server.members.get("13900070031").getAsJsonArray("sportsDone").get(0).getAsJsonObject().get("sportid").getAsString());
        Dialog share = ShadowDialog.getLatestDialog();
        assertEquals("太极拳", ((TextView) share.findViewById(R.id.tv_sport_name)).getText().toString());
    }

    @Test
    public void buyingThePaidVideoLeavesItLockedWhenUnpaid() throws Exception {
        DetailActivity detail = detail("13900070032");
        VideoFragment video = fragment(detail, VideoFragment.class);
        assertTrue(video.needBuy);
        settle();
        // The player at the end of the free minute: its progress timer reports the position.
        MyVideoPlayView player = (MyVideoPlayView) video.getView().findViewById(R.id.videoplayer);
        // The shadow media player takes its duration from media info registered for the data
        // source; here 1,200,000 ms, which is 20 minutes.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("taichi"), new ShadowMediaPlayer.MediaInfo(1200000, 0));
        MediaPlayer media = new MediaPlayer();
        media.setDataSource("taichi");
        shadowOf(media).setState(ShadowMediaPlayer.State.STARTED);
        // 60,000 ms is one minute, the length of the free preview.
        shadowOf(media).setCurrentPosition(60000);
        // Installing this player in the shared media manager and the view as first floor lets the
        // view read this position as its own.
        JCMediaManager.instance().mediaPlayer = media;
        JCVideoPlayerManager.setFirstFloor(player);
        player.currentState = JCVideoPlayer.CURRENT_STATE_PLAYING;
        // Reading the position at the free limit while playing an unpaid video shows the buy
        // overlay.
        player.setProgressAndText();
        assertEquals(View.VISIBLE, video.getView().findViewById(R.id.ll_small_window_needbuy).getVisibility());
        video.getView().findViewById(R.id.tv_small_buy).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        pay.findViewById(R.id.ln_alipay).performClick();
        // The payment stand-in answers unpaid: the order stays to pay and the video stays locked.
        waitFor(() -> ShadowToast.showedToast("支付失败"));
        JsonArray orders = server.members.get("13900070032").getAsJsonArray("orders");
        assertEquals(1, orders.size());
        JsonObject order = orders.get(0).getAsJsonObject();
        // Status "0" is the unpaid order; there is exactly one, for 9.90, with the sport as its
        // single detail line.
        assertEquals("0", order.get("status").getAsString());
        assertEquals("9.90", order.get("amount").getAsString());
        assertEquals("太极拳", order.getAsJsonArray("orderdetail").get(0).getAsJsonObject().get("productName").getAsString());
        assertTrue(video.needBuy);
    }

    /** A sport with more than a page of good reviews: scrolling to the end of its reviews tab loads the next page below the rows read. */
    @Test
    public void theNextPageOfReviewsKeepsTheListInItsPlace() throws Exception {
        registered("13900070033", "secret7");
        ProductDetailsTest.goodReviews("13900070033", "201", 25);
        DetailActivity detail = detail("13900070033");
        ((TabLayout) detail.findViewById(R.id.tabLayout)).getTabAt(2).select();
        ProductDetailsTest.nextPageKeepsItsPlace(fragment(detail, EvaluateFragment.class).getView().findViewById(R.id.mSuperRefreshLayout));
    }
}
