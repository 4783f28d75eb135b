/*
 * Drives the product details screen the way a user does, against the test server, and checks both
 * the screen and the data the server then holds. firstDiscounted opens the screen from the store
 * front and waits for the product name, and every test here starts from it. chooseSpec works on
 * the popup the screen opened last, so it must follow a tap that opens the spec window.
 * goodReviews writes an order straight into the member's server data and posts its review over
 * HTTP, so the reviews exist before the screen is built. nextPageKeepsItsPlace then checks how a
 * review list loads its second page.
 */
package com.dorvinor.health.android.activity.activityv3;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.dorvinor.health.android.ServerTestCase;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.fragment.fragment4.StoreFrontTest;
import com.dorvinor.health.android.view.SuperRefreshLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J23: a product's pictures, specs, parameters, description and reviews; favourite; add to cart. */
public class ProductDetailsTest extends ServerTestCase {

    /** The store front's first discounted product, opened as a user taps it, with its details loaded. */
    public static ShoppingDetailsActivity firstDiscounted() throws Exception {
        View store = StoreFrontTest.storeTab();
        ((GridView) store.findViewById(R.id.youhui_gridview)).performItemClick(null, 0, 0);
        // The grid's context is the main screen activity that started the details screen, so the
        // started screen is looked up from it.
        ShoppingDetailsActivity details = next((Activity) store.getContext(), ShoppingDetailsActivity.class);
        // An empty name means the details have not been shown yet; waiting for it lets callers
        // read the other fields straight away.
        waitFor(() -> ((TextView) details.findViewById(R.id.tv_goodsname)).getText().length() > 0);
        return details;
    }

    /** Taps the spec with the given label in the open spec window, then the window's view with the given id. */
    public static void chooseSpec(String label, int button) throws Exception {
        // Only the latest popup is read, so the tap that opens the spec window must come just
        // before; any popup opened after it would be read instead.
        View window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The tags fill in after the window shows, so this waits for at least one; each tag child
        // is then cast to TextView.
        waitFor(() -> ((ViewGroup) window.findViewById(R.id.anl_tags)).getChildCount() > 0);
        ViewGroup tags = (ViewGroup) window.findViewById(R.id.anl_tags);
        for (int i = 0; i < tags.getChildCount(); i++) {
            // Every tag whose text equals the label is clicked, not only the first; with no match
            // no spec is chosen, but the button is still tapped.
            if (label.equals(((TextView) tags.getChildAt(i)).getText().toString())) {
                tags.getChildAt(i).performClick();
            }
        }
        // The button id is looked up inside the popup, not the screen: R.id.tv_joincart exists in
        // both, and callers mean the popup's.
        window.findViewById(button).performClick();
        settle();
    }

    /** The member's received order of the given number of the product, reviewed with five stars for each, as the review screen sends it. */
    public static void goodReviews(String mobile, String productId, int count) throws Exception {
        // The order gets a fresh server id and status "3", and one detail line per review, so
        // count lines yield count reviews of the product, e.g. 25 in the paging test.
        JsonObject order = new JsonObject();
        order.addProperty("id", server.newId());
        order.addProperty("status", "3");
        JsonArray goods = new JsonArray();
        for (int i = 0; i < count; i++) {
            JsonObject line = new JsonObject();
            line.addProperty("productID", productId);
            goods.add(line);
        }
        order.add("orderdetail", goods);
        // The order goes straight into the member's stored orders without the app, so this must
        // run before the screen that lists the reviews is opened.
        stubserver.HealthServer.array(server.members.get(mobile), "orders").add(order);
        // A session key made from the mobile is mapped to that member and sent as the cookie
        // below, so the request runs as that member without a login.
        server.sessions.put("reviews" + mobile, mobile);
        HttpURLConnection review = (HttpURLConnection) new URL(server.address() + "shch/order/commentOrder?orderID="
                + order.get("id").getAsString()).openConnection();
        review.setRequestProperty("Cookie", "JSESSIONID=reviews" + mobile);
        // The \A delimiter matches only at the start of input, so next() returns the whole body as
        // one token; an empty body makes next() throw, and an HTTP error status makes
        // getInputStream throw, either failing the test.
        try (Scanner reply = new Scanner(review.getInputStream(), StandardCharsets.UTF_8.name())) {
            assertTrue(reply.useDelimiter("\\A").next().contains("评价成功"));
        }
    }

    /** Scrolls a review list of more than one page to its footer; the next page lands in the list shown, which keeps its place. */
    public static void nextPageKeepsItsPlace(View reviews) throws Exception {
        // mRecyclerView is read directly, so the given view must be a SuperRefreshLayout.
        RecyclerView list = ((SuperRefreshLayout) reviews).mRecyclerView;
        // 21 items is the first page with its footer at index 20; the adapter must be set and hold
        // exactly that many before the scroll.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 21);
        // Kept to prove by identity that the next page joins this adapter, rather than a new
        // adapter replacing it.
        RecyclerView.Adapter firstPage = list.getAdapter();
        list.scrollToPosition(20);
        waitFor(() -> list.getAdapter().getItemCount() > 21);
        // After the load, a first visible position above 0 shows the list was not sent back to row
        // 0.
        assertTrue("the list went back to its top", ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition() > 0);
        assertSame("the next page replaced the list shown", firstPage, list.getAdapter());
    }

    @Test
    public void detailsFavouriteAndAddToCart() throws Exception {
        StoreFrontTest.loggedIn("13900060001");
        ShoppingDetailsActivity details = firstDiscounted();
        // The first discounted product in the server data has this name, 320 monthly sales and two
        // banner pictures.
        assertEquals("乳清蛋白粉", ((TextView) details.findViewById(R.id.tv_goodsname)).getText().toString());
        assertEquals("月销量320笔", ((TextView) details.findViewById(R.id.tv_xiaoliang)).getText().toString());
        assertEquals(2, ((android.support.v4.view.ViewPager) details.findViewById(R.id.vp_banner)).getAdapter().getCount());

        details.findViewById(R.id.rl_prodparameters).performClick();
        View parameters = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        waitFor(() -> StoreFrontTest.texts(parameters).contains("500g/1000g"));

        // Favouriting is checked on both sides: the label on screen changes, and the member's
        // favourites on the server hold product id 101.
        details.cb_cl.performClick();
        waitFor(() -> "已收藏".equals(details.tv_cl.getText().toString()));
        assertTrue(server.members.get("13900060001").getAsJsonArray("favorites").toString().contains("101"));

        // Adding to the cart opens the spec popup; choosing 1000g and confirming stores a cart row
        // with that spec's id, 1012, and the cart count on screen becomes 1.
        details.tv_joincart.performClick();
        chooseSpec("1000g", R.id.tv_joincart);
        JsonObject row = server.members.get("13900060001").getAsJsonArray("cart").get(0).getAsJsonObject();
        assertEquals("1012", row.get("specId").getAsString());
        waitFor(() -> "1".equals(details.tv_shuliang.getText().toString()));

        // The reviews tab shows its per-rating counts and the rows; the expected review is found
        // by binding every row of the list.
        details.findViewById(R.id.rb_evaluation).performClick();
        waitFor(() -> StoreFrontTest.texts(details.vp_commuity).contains("中评（1）"));
        assertTrue(StoreFrontTest.rows(details.findViewById(R.id.mSuperRefreshLayout)).contains("口感很好"));
    }

    @Test
    public void aProductWithNoOldPriceShowsItsPriceAlone() throws Exception {
        // The first catalogue product is the one the details screen opens here; without its old
        // price the screen shows the current price alone.
        JsonObject product = server.catalogue("storeProducts").get(0).getAsJsonObject();
        JsonElement oldPrice = product.remove("price");
        try {
            ShoppingDetailsActivity details = firstDiscounted();
            assertEquals("￥158.00", text(details, R.id.tv_goodsmonney));
            assertEquals(View.GONE, details.findViewById(R.id.tv_price_old).getVisibility());
        } finally {
            // The catalogue is shared server data, so the old price is put back even when an
            // assertion fails; had there been none, Gson stores it as JSON null.
            product.add("price", oldPrice);
        }
    }

    @Test
    public void aCountOverTheSpecStockOrAnEmptyCountIsRefused() throws Exception {
        StoreFrontTest.loggedIn("13900060006");
        ShoppingDetailsActivity details = firstDiscounted();
        details.tv_joincart.performClick();
        View window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Confirming before any spec is picked is refused with a toast asking for a category.
        window.findViewById(R.id.tv_joincart).performClick();
        assertEquals("请选择分类", ShadowToast.getTextOfLatestToast());
        ((android.widget.EditText) window.findViewById(R.id.tv_numbers)).setText("21");
        // 21 is more than the 1000g spec's stock, so this count is refused; an empty count is
        // tried next.
        chooseSpec("1000g", R.id.tv_joincart);
        assertEquals("库存量不足,请重新选择！", ShadowToast.getTextOfLatestToast());
        ((android.widget.EditText) window.findViewById(R.id.tv_numbers)).setText("");
        chooseSpec("1000g", R.id.tv_joincart);
        assertEquals("请输入数量", ShadowToast.getTextOfLatestToast());
        // None of the three refusals may reach the server: the member's cart is either absent or
        // empty.
        assertTrue(!server.members.get("13900060006").has("cart") || server.members.get("13900060006").getAsJsonArray("cart").size() == 0);
    }

    /** A product with more than a page of good reviews: scrolling to the end of its reviews loads the next page below the rows read. */
    @Test
    public void theNextPageOfReviewsKeepsTheListInItsPlace() throws Exception {
        StoreFrontTest.loggedIn("13900060009");
        // 25 reviews fill the first page and leave more for a second.
        goodReviews("13900060009", "101", 25);
        ShoppingDetailsActivity details = firstDiscounted();
        details.findViewById(R.id.rb_evaluation).performClick();
        nextPageKeepsItsPlace(details.findViewById(R.id.mSuperRefreshLayout));
    }
}
