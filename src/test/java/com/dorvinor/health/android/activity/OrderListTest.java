/*
 * Drives the Me tab's order lists against the test server, whose member records hold the orders as
 * live JSON. order() appends an order to a member's record. tile() opens a fresh main screen and
 * taps one of the Me tab's order tiles, and row() fetches a bound list row so a footer button can
 * be tapped. Each step waits until the server-side order's status field changes, so the assertions
 * follow what the app sent rather than only what it displays.
 */
package com.dorvinor.health.android.activity;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dorvinor.health.android.ServerTestCase;
import com.dorvinor.health.android.activity.activityv3.GoodsEivaluationActivity;
import com.dorvinor.health.android.activity.activityv3.LooklogisticsActivity;
import com.dorvinor.health.android.fragment.fragment4.StoreFrontTest;
import com.dorvinor.health.android.view.SuperRefreshLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J26: my orders by status: pay (stays unpaid), cancel, remind delivery, track, confirm receipt, review, delete. */
public class OrderListTest extends ServerTestCase {

    /** An order of one product 101 (500g) in the member's state, with the given status, as checkout leaves it. */
    static JsonObject order(String mobile, String status) {
        // The literal uses single quotes for readability and the parse accepts them; every order
        // built here holds one product 101 at 158.00, which the tests find by its name and total.
        JsonObject order = JsonParser.parseString("{'status':'" + status + "','amount':'158.00','paymethod189':'0','coupons':[],"
                + "'orderdetail':[{'productID':101,'picture':'img/store_p101.png','productName':'乳清蛋白粉','productNumber':'1',"
                + "'unit':'元','price':'158.00','specInfo':'500g','createdate':'2026-12-01 10:00:00'}],"
                + "'address':{'name':'张三','mobile':'13900060099','addrass':'健康路1号','pcadetail':'广东 广州市 天河区'}}").getAsJsonObject();
        // A fresh server id per order, which callers may overwrite, as the id-containment test
        // does.
        order.addProperty("id", server.newId());
        JsonObject member = server.members.get(mobile);
        // A member starts without an orders array; the first order creates it and later ones
        // append to it.
        if (!member.has("orders")) {
            member.add("orders", new JsonArray());
        }
        member.getAsJsonArray("orders").add(order);
        // The same object stays in the server's data, so tests can read status changes the server
        // makes on it.
        return order;
    }

    /** The Me tab's order tile with the given id, tapped, and the order list it opens. */
    static MyOrderActivity tile(int id) throws Exception {
        SchemeActivity main = Robolectric.buildActivity(SchemeActivity.class).setup().get();
        ViewPager tabs = (ViewPager) main.findViewById(R.id.mViewPager);
        tabs.setCurrentItem(3);
        // Item 3 of the pager is the Me tab; settling lets its fragment build its view before the
        // tile is looked up.
        settle();
        ((FragmentPagerAdapter) tabs.getAdapter()).getItem(3).getView().findViewById(id).performClick();
        return next(main, MyOrderActivity.class);
    }

    /** The bound row of the list at the given position (an order is a header, its goods, then its footer of buttons). */
    static View row(MyOrderActivity orders, int position) {
        // Positions count header, goods and footer rows, so for a one-product order the footer
        // with the action buttons is at position 2.
        return StoreFrontTest.row(orders.findViewById(R.id.mSuperRefreshLayout), position);
    }

    @Test
    public void ordersMoveThroughTheirStatuses() throws Exception {
        StoreFrontTest.loggedIn("13900060003");
        JsonObject unpaid = order("13900060003", "0");
        JsonObject paid = order("13900060003", "1");

        SchemeActivity main = Robolectric.buildActivity(SchemeActivity.class).setup().get();
        ViewPager tabs = (ViewPager) main.findViewById(R.id.mViewPager);
        tabs.setCurrentItem(3);
        View me = ((FragmentPagerAdapter) tabs.getAdapter()).getItem(3).getView();
        // The badges fill in after loading; one to-pay and one to-ship order give a 1 on each
        // count.
        waitFor(() -> "1".equals(((TextView) me.findViewById(R.id.tv_pay_num)).getText().toString()));
        assertEquals("1", ((TextView) me.findViewById(R.id.tv_send_num)).getText().toString());

        // To pay: paying through Alipay leaves it unpaid; cancelling closes it.
        me.findViewById(R.id.rl_wait_pay).performClick();
        MyOrderActivity toPay = next(main, MyOrderActivity.class);
        assertEquals("待付款", ((TextView) toPay.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(StoreFrontTest.rows(toPay.findViewById(R.id.mSuperRefreshLayout)).contains("乳清蛋白粉"));
        row(toPay, 2).findViewById(R.id.tv_fukuan).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ln_alipay).performClick();
        // Paying through Alipay fails here and the app starts the order list again, which is why a
        // second MyOrderActivity is taken from toPay and the status stays 0.
        waitFor(() -> shadowOf(toPay).peekNextStartedActivity() != null);
        assertTrue(ShadowToast.showedToast("支付失败"));
        MyOrderActivity stillToPay = next(toPay, MyOrderActivity.class);
        assertEquals("0", unpaid.get("status").getAsString());
        row(stillToPay, 2).findViewById(R.id.tv_cancelorder).performClick();
        waitFor(() -> "4".equals(unpaid.get("status").getAsString()));
        settle();
        // Settling lets the list reload after the cancel before its item count is read.
        assertEquals(0, ((SuperRefreshLayout) stillToPay.findViewById(R.id.mSuperRefreshLayout)).mRecyclerView.getAdapter().getItemCount());

        // To ship: a reminder has the seller ship it; then it can be tracked and received.
        MyOrderActivity toShip = tile(R.id.rl_wait_send);
        row(toShip, 2).findViewById(R.id.tv_tixing).performClick();
        waitFor(() -> "2".equals(paid.get("status").getAsString()));
        MyOrderActivity toReceive = tile(R.id.rl_wait_receive);
        row(toReceive, 2).findViewById(R.id.tv_lookorder).performClick();
        LooklogisticsActivity track = next(toReceive, LooklogisticsActivity.class);
        String url = shadowOf((WebView) track.findViewById(R.id.wv_content)).getLastLoadedUrl();
        // The tracking page is fetched from the URL the web view loaded and read whole with the \A
        // delimiter, showing that the reminder's shipping status reached the page.
        try (Scanner page = new Scanner(new URL(url).openStream(), StandardCharsets.UTF_8.name())) {
            assertTrue(page.useDelimiter("\\A").next().contains("卖家已发货"));
        }
        row(toReceive, 2).findViewById(R.id.tv_entergoods).performClick();
        waitFor(() -> "3".equals(paid.get("status").getAsString()));

        // To review: submitting with no review is refused; the review lands among the product's comments; then the order can be deleted.
        waitFor(() -> StoreFrontTest.rows(toReceive.findViewById(R.id.mSuperRefreshLayout)).contains("乳清蛋白粉"));
        // The received order must be reloaded into the same list before its review button can be
        // tapped.
        row(toReceive, 2).findViewById(R.id.tv_pinjia).performClick();
        GoodsEivaluationActivity review = next(toReceive, GoodsEivaluationActivity.class);
        review.findViewById(R.id.tv_enter).performClick();
        settle();
        assertEquals("请对商品作出评价", ShadowToast.getTextOfLatestToast());
        assertEquals("3", paid.get("status").getAsString());
        // The review text goes straight into the activity's contents map under 101, the productID
        // the order's single product carries.
        review.contents.put(101, "很好喝");
        review.findViewById(R.id.tv_enter).performClick();
        waitFor(() -> "4".equals(paid.get("status").getAsString()));
        MyOrderActivity all = tile(R.id.rl_all_order);
        assertTrue(StoreFrontTest.rows(all.findViewById(R.id.mSuperRefreshLayout)).contains("乳清蛋白粉"));
        row(all, 2).findViewById(R.id.tv_deleorder1).performClick();
        // Deletion is checked on the server: of the two orders, only the earlier cancelled one
        // remains.
        waitFor(() -> server.members.get("13900060003").getAsJsonArray("orders").size() == 1);
    }

    /** Deleting order "17" from my orders leaves order "7" on the screen, though one id contains the other. */
    @Test
    public void deletingAnOrderKeepsTheOrderWhoseIdItsIdContains() throws Exception {
        StoreFrontTest.loggedIn("13900060004");
        // Ids 17 and 7 make one a substring of the other; the amounts differ so the totals on
        // screen tell the two orders apart.
        order("13900060004", "3").addProperty("id", "17");
        JsonObject kept = order("13900060004", "3");
        kept.addProperty("id", "7");
        kept.addProperty("amount", "99.00");

        MyOrderActivity all = tile(R.id.rl_all_order);
        waitFor(() -> StoreFrontTest.rows(all.findViewById(R.id.mSuperRefreshLayout)).contains("合计：¥158.00"));
        // With two one-product orders the rows run 0 to 5, so position 5 is the footer of the
        // second order shown, the one whose removal the assertions expect to take the 158.00 total
        // with it.
        row(all, 5).findViewById(R.id.tv_deleorder1).performClick();
        waitFor(() -> server.members.get("13900060004").getAsJsonArray("orders").size() == 1);
        settle();
        String shown = StoreFrontTest.rows(all.findViewById(R.id.mSuperRefreshLayout));
        assertTrue(shown, shown.contains("合计：¥99.00"));
        assertTrue(shown, !shown.contains("合计：¥158.00"));
    }
}
