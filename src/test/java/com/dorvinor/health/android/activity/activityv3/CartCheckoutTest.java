/*
 * Drives the shop flows end to end against the fake server: a cart purchase, and a buy-now
 * purchase paid partly by coupons. Each test checks the total on screen and then in the order the
 * server kept. addAddress is the step both tests share whenever a screen has just started the
 * address form. It fills and saves the form, then passes the form's result back by hand, because
 * Robolectric does not route results between activities built one by one. Callers must trigger the
 * add-address control immediately before calling it.
 */
package com.dorvinor.health.android.activity.activityv3;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvinor.health.android.ServerTestCase;
import com.dorvinor.health.android.activity.MyOrderActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.activity4.ConfirmOrderActivity;
import com.dorvinor.health.android.activity.activity4.TicketChooseActivity;
import com.dorvinor.health.android.view.SuperRefreshLayout;
import com.dorvinor.health.android.fragment.fragment4.StoreFrontTest;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J24: the cart, the checkout with an address and its shipping fee, paying (unpaid), landing in my orders. */
public class CartCheckoutTest extends ServerTestCase {

    /** Adds an address in the given province on the address screen the given one starts, and hands its result back. */
    public static void addAddress(Activity from, String province) throws Exception {
        // Takes and removes the intent the starter has just fired, so the caller must have clicked
        // its add-address control first. The same intent goes back to receiveResult below, so the
        // result matches that request.
        Intent started = shadowOf(from).getNextStartedActivity();
        // setup runs the screen through create, start and resume, so its views exist before the
        // fields are filled.
        AdressActivity adress = Robolectric.buildActivity(AdressActivity.class, started).setup().get();
        ((EditText) adress.findViewById(R.id.et_name)).setText("张三");
        ((EditText) adress.findViewById(R.id.et_phoneNum)).setText("13900060099");
        AddressBookTest.pickRegion(adress, province);
        ((EditText) adress.findViewById(R.id.et_details)).setText("健康路1号");
        // Saves the form. The save goes through the server, so the screen finishes only
        // afterwards, which the next line waits for.
        adress.findViewById(R.id.tv_center).performClick();
        waitFor(adress::isFinishing);
        // Hands the form's result code and data to the starter as its activity result; settle then
        // lets the starter react to the new address before the caller reads any total.
        shadowOf(from).receiveResult(started, shadowOf(adress).getResultCode(), shadowOf(adress).getResultIntent());
        settle();
    }

    /**
     * Cart route: member 13900060002 adds the discounted product, raises its count to two and
     * checks out to a remote address. The member is left with an unpaid order and an empty cart.
     */
    @Test
    public void cartThenCheckoutThenUnpaidOrder() throws Exception {
        StoreFrontTest.loggedIn("13900060002");
        ShoppingDetailsActivity details = ProductDetailsTest.firstDiscounted();
        // The join-cart button only opens the spec chooser; chooseSpec picks 500g and confirms
        // with the button of that id.
        details.tv_joincart.performClick();
        ProductDetailsTest.chooseSpec("500g", R.id.tv_joincart);
        details.findViewById(R.id.image_cart).performClick();
        ShoppingCartActivity cart = next(details, ShoppingCartActivity.class);
        assertTrue(StoreFrontTest.rows(cart.findViewById(R.id.mSuperRefreshLayout)).contains("乳清蛋白粉"));
        // With no row checked yet, buying is refused with a toast and checkout is not opened.
        cart.findViewById(R.id.tv_buy).performClick();
        assertEquals("请选择您要购买的商品", ShadowToast.getTextOfLatestToast());
        cart.findViewById(R.id.tv_editor).performClick();
        // In edit mode, the plus button on the first row raises its count. The change is sent to
        // the server, so the wait polls the member's stored cart until buyCount reads 2.
        StoreFrontTest.row(cart.findViewById(R.id.mSuperRefreshLayout), 0).findViewById(R.id.iv_jia).performClick();
        waitFor(() -> server.members.get("13900060002").getAsJsonArray("cart").get(0).getAsJsonObject().get("buyCount").getAsInt() == 2);
        cart.findViewById(R.id.tv_complete).performClick();
        // Checking cb_enter selects the rows for purchase, so the total appears; 316.00 is the
        // price of the row now at count 2.
        cart.findViewById(R.id.cb_enter).performClick();
        assertEquals("316.00", ((TextView) cart.findViewById(R.id.tv_money)).getText().toString());
        cart.findViewById(R.id.tv_buy).performClick();

        ConfirmOrderActivity confirm = next(cart, ConfirmOrderActivity.class);
        // Buying before any address is set is refused with 缺少地址信息 and no order is made.
        confirm.findViewById(R.id.tv_buy).performClick();
        assertEquals("缺少地址信息", ShadowToast.getTextOfLatestToast());
        confirm.findViewById(R.id.rl_tianjia).performClick();
        addAddress(confirm, "新疆维吾尔自治区");
        // Remote region: no free shipping; 8 yuan, 2 for each started kg over the first (2.4 kg) and 10 for the region on top of 316.
        waitFor(() -> "￥338.00".equals(((TextView) confirm.findViewById(R.id.tv_ss3)).getText().toString()));

        confirm.findViewById(R.id.tv_buy).performClick();
        // The pay button opens a dialog of payment choices; the alipay row is the one taken here.
        ShadowDialog.getLatestDialog().findViewById(R.id.ln_alipay).performClick();
        settle();
        // Payment cannot complete in this environment, so the screen shows 支付失败 and then still
        // starts the orders screen. The wait is for that start.
        waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        assertTrue(ShadowToast.showedToast("支付失败"));
        MyOrderActivity orders = next(confirm, MyOrderActivity.class);
        // The orders screen opens on statusType 0, the same status the server stored for the new
        // unpaid order.
        assertEquals("0", orders.getIntent().getStringExtra("statusType"));
        waitFor(() -> StoreFrontTest.rows(orders.findViewById(R.id.mSuperRefreshLayout)).contains("乳清蛋白粉"));
        JsonObject order = server.members.get("13900060002").getAsJsonArray("orders").get(0).getAsJsonObject();
        assertEquals("0", order.get("status").getAsString());
        // The stored amount equals the 338.00 shown at checkout, and the ordered row has left the
        // member's cart.
        assertEquals("338.00", order.get("amount").getAsString());
        assertEquals(0, server.members.get("13900060002").getAsJsonArray("cart").size());
    }

    /** Buying coupon goods now: coupons cover them, and the service rate plus the shipping to the address picked last is due. */
    @Test
    @Config(qualifiers = "h4000dp")
    public void buyNowWithCouponsPaysTheServiceRateAndShipping() throws Exception {
        // The h4000dp qualifier gives a screen 4000dp tall. A RecyclerView creates child views
        // only for rows that fit, so the tall screen lets the getChildAt lookups below find their
        // rows.
        StoreFrontTest.loggedIn("13900060005");
        Intent searched = new Intent(RuntimeEnvironment.getApplication(), PersonSearchGoodsActivity.class).putExtra("searchname", "体检");
        PersonSearchGoodsActivity found = Robolectric.buildActivity(PersonSearchGoodsActivity.class, searched).setup().get();
        RecyclerView list = ((SuperRefreshLayout) found.findViewById(R.id.mSuperRefreshLayout)).mRecyclerView;
        // Results arrive asynchronously, so the wait requires both some children and the text
        // 健康体检套餐 before the first child is clicked.
        waitFor(() -> list.getChildCount() > 0 && StoreFrontTest.texts(list).contains("健康体检套餐"));
        list.getChildAt(0).performClick();
        ShoppingDetailsActivity details = next(found, ShoppingDetailsActivity.class);
        // Waits until the details have loaded, shown by a non-empty goods name, before the buy
        // button is used.
        waitFor(() -> ((TextView) details.findViewById(R.id.tv_goodsname)).getText().length() > 0);
        // Buy now skips the cart: once the spec 基础套餐 is confirmed with tv_buy, the screen opened
        // is BuyDetailsActivity.
        details.tv_buy.performClick();
        ProductDetailsTest.chooseSpec("基础套餐", R.id.tv_buy);
        BuyDetailsActivity buy = next(details, BuyDetailsActivity.class);
        buy.findViewById(R.id.rl_tianjia).performClick();
        addAddress(buy, "浙江省");
        // With the Zhejiang address in place, the screen reports 30 as the amount that coupons can
        // exchange.
        waitFor(() -> "卡券兑换 30".equals(((TextView) buy.findViewById(R.id.tv_kedikou)).getText().toString()));

        // The coupon goods must first be covered by coupons: 20 + 10 for 30, of which 10% is paid.
        buy.findViewById(R.id.tv_buy).performClick();
        // For these goods, the buy button starts the coupon chooser instead of paying; its intent
        // is kept for the result.
        Intent choose = shadowOf(buy).getNextStartedActivity();
        TicketChooseActivity tickets = Robolectric.buildActivity(TicketChooseActivity.class, choose).setup().get();
        RecyclerView coupons = ((SuperRefreshLayout) tickets.findViewById(R.id.mSuperRefreshLayout)).mRecyclerView;
        // The chooser loads its coupons asynchronously; at least two rows must exist before the
        // first two are clicked.
        waitFor(() -> coupons.getChildCount() > 1);
        coupons.getChildAt(0).performClick();
        coupons.getChildAt(1).performClick();
        tickets.findViewById(R.id.tv_ok).performClick();
        shadowOf(buy).receiveResult(choose, shadowOf(tickets).getResultCode(), shadowOf(tickets).getResultIntent());
        // 11.00 is the 3 due on the 30 covered plus 8 shipping to Zhejiang, which adds no regional
        // fee.
        assertEquals("¥11.00", ((TextView) buy.findViewById(R.id.tv_ss3)).getText().toString());

        // A new address in a remote region, picked from the address book, reprices the amount due: 8 + 10 shipping and the 3.
        buy.findViewById(R.id.rl_adress).performClick();
        // Peeked rather than taken, so next can still open the address book from it; it is kept
        // for receiveResult.
        Intent pick = shadowOf(buy).peekNextStartedActivity();
        MyAdressActivity book = next(buy, MyAdressActivity.class);
        book.findViewById(R.id.bt_add).performClick();
        addAddress(book, "新疆维吾尔自治区");
        View addresses = book.findViewById(R.id.mRecyclerView);
        waitFor(() -> StoreFrontTest.rows(addresses).contains("新疆"));
        // Row 1 is the second address listed; the 21.00 checked below shows that it is the
        // Xinjiang one.
        StoreFrontTest.row(addresses, 1).performClick();
        shadowOf(buy).receiveResult(pick, shadowOf(book).getResultCode(), shadowOf(book).getResultIntent());
        settle();
        assertEquals("¥21.00", ((TextView) buy.findViewById(R.id.tv_ss3)).getText().toString());

        buy.findViewById(R.id.tv_buy).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ln_alipay).performClick();
        waitFor(() -> shadowOf(buy).peekNextStartedActivity() != null);
        next(buy, MyOrderActivity.class);
        JsonObject order = server.members.get("13900060005").getAsJsonArray("orders").get(0).getAsJsonObject();
        assertEquals("0", order.get("status").getAsString());
        // The order keeps the 21.00 paid beyond the coupons, and both coupons are recorded on it.
        assertEquals("21.00", order.get("amount").getAsString());
        assertEquals(2, order.getAsJsonArray("coupons").size());
    }
}
