/*
 * Checks the wallet reached from the Me tab. It covers the coupon list, giving a coupon to another
 * member through a dialog, and the list of coupons no longer usable. It also covers the points
 * page and the page of point rules. The wallet helper waits until the coupon list has loaded. The
 * give helper fills the dialog and settles, so the server's answer is shown before the test checks
 * it.
 */
package com.dorvinor.health.android.activity.activity4;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvinor.health.android.ServerTestCase;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.SchemeActivity;
import com.dorvinor.health.android.activity.activityv3.WalletShuomingActivity;
import com.dorvinor.health.android.view.SuperRefreshLayout;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.dorvinor.health.android.fragment.v3fragment.MeTabTest.meTab;
import static com.dorvinor.health.android.fragment.v3fragment.MeTabTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J31: my wallet from the Me tab: coupons, giving one away, expired coupons, points and their rules. */
@Config(qualifiers = "h2000dp")
public class WalletTest extends ServerTestCase {

    /**
     * Opens the Me tab for the member, taps the first entry of its list and waits until the wallet
     * shows a coupon heading.
     */
    private static MyWalletActivity wallet(String mobile) throws Exception {
        SchemeActivity main = meTab(mobile);
        ListView rows = (ListView) main.findViewById(R.id.noScrollListView);
        // getChildAt only reaches rows that are laid out; the class's 2000dp-tall screen
        // configuration gives the lists room to lay out their rows.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        MyWalletActivity wallet = next(main, MyWalletActivity.class);
        waitFor(() -> texts(wallet.getWindow().getDecorView()).contains("健康服务券"));
        return wallet;
    }

    /**
     * The same dialog is reused across attempts; a failed attempt leaves it open with its message.
     */
    private static void give(Dialog dialog, String account) throws Exception {
        ((EditText) dialog.findViewById(R.id.et_phone)).setText(account);
        dialog.findViewById(R.id.tv_ok).performClick();
        settle();
    }

    @Test
    public void couponsGivenAwayThenListedAsInvalid() throws Exception {
        // The recipient has to be a registered member for the gift to succeed.
        registered("13900070022", "secret7");
        MyWalletActivity wallet = wallet("13900070021");
        String shown = texts(wallet.getWindow().getDecorView());
        // The assertion message is the screen text, so a failure shows what was actually
        // displayed.
        assertTrue(shown, shown.contains("新人满减券") && shown.contains("0/50") && shown.contains("再消费50元可获得一张优惠券"));
        // This coupon is missing from the usable list; it turns up later among the invalid
        // coupons.
        assertFalse(shown.contains("限时体验券"));

        RecyclerView rows = ((SuperRefreshLayout) wallet.findViewById(R.id.mSuperRefreshLayout)).getmRecyclerView();
        // Child 1 is the second laid-out row; its name is kept to follow the coupon after it is
        // given.
        View row = rows.getChildAt(1);
        String name = ((TextView) row.findViewById(R.id.tv_name)).getText().toString();
        row.findViewById(R.id.tv_give).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A single space counts as no number, and the toast asks for one.
        give(dialog, " ");
        assertEquals("请输入手机号！", ShadowToast.getTextOfLatestToast());
        give(dialog, "13900079999");
        // Server-side refusals appear in the dialog's message text, not as a toast.
        assertEquals("该手机号未注册", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        give(dialog, "13900070021");
        assertEquals("不能赠送给自己", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        give(dialog, "13900070022");
        assertEquals("赠送成功", ShadowToast.getTextOfLatestToast());
        // Only a successful gift closes the dialog and removes the coupon from the giver's list.
        assertFalse(dialog.isShowing());
        assertFalse(texts(wallet.getWindow().getDecorView()).contains(name));
        JsonObject friend = server.members.get("13900070022");
        // The recipient's record holds the coupon name and two messages.
        assertTrue(friend.toString().contains(name) && friend.getAsJsonArray("messages").size() == 2);

        wallet.findViewById(R.id.tv_invalid).performClick();
        OverdueTicketActivity invalid = next(wallet, OverdueTicketActivity.class);
        waitFor(() -> texts(invalid.getWindow().getDecorView()).contains(name));
        // The given coupon and the one absent from the usable list both appear among invalid
        // coupons.
        assertTrue(texts(invalid.getWindow().getDecorView()).contains("限时体验券"));
    }

    @Test
    public void pointsAndTheirRules() throws Exception {
        MyWalletActivity wallet = wallet("13900070023");
        wallet.findViewById(R.id.tv_shch).performClick();
        waitFor(() -> texts(wallet.getWindow().getDecorView()).contains("注册赠送"));
        // Switching to points replaces the fragment in fl_content; its view is looked up only
        // after the points text appears.
        View points = wallet.getSupportFragmentManager().findFragmentById(R.id.fl_content).getView();
        assertEquals("100", ((TextView) points.findViewById(R.id.tv_money)).getText().toString());

        wallet.findViewById(R.id.tv_shuoming).performClick();
        WalletShuomingActivity rules = next(wallet, WalletShuomingActivity.class);
        waitFor(() -> shadowOf((WebView) rules.findViewById(R.id.webView)).getLastLoadedUrl() != null);
        // The rules page loads from the server's own address plus a fixed path.
        assertEquals(server.address() + "page/pointDesc.html", shadowOf((WebView) rules.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
