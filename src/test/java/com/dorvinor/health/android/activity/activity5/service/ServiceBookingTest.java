/*
 * Exercises the service list, city choice, item detail, organisation, staff, comments, canteens
 * and the order form against the test server, and supplies static helpers that the other tests
 * import. mainScreen logs a member in through the real login screen before building the main
 * screen. texts and screen flatten visible text into bracketed strings for contains checks. tap
 * finds a visible text and clicks its nearest clickable ancestor or list row. The baidu.location
 * system property holds the position the app's location checks see; it is set before and cleared
 * after each test so one test's position cannot reach another.
 */
package com.dorvinor.health.android.activity.activity5.service;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvinor.health.android.ServerTestCase;
import com.dorvinor.health.android.activity.LoginActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.SchemeActivity;
import com.dorvinor.health.android.activity.activity5.service.order.OrderActivityMenu;
import com.dorvinor.health.android.entity.bean.SocietyServiceBean;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J14: book an elderly-care service near me, from the health tab. */
public class ServiceBookingTest extends ServerTestCase {

    @Before
    public void located() {
        // One comma-separated string packs latitude, longitude, city and street.
        System.setProperty("baidu.location", "30.2810,120.1310,杭州市,文三路");
    }

    @After
    public void unlocated() {
        // It is cleared after every test, including the one that clears or overwrites it itself.
        System.clearProperty("baidu.location");
    }

    /** Registers the number, logs in through the login screen and opens the given tab of the main screen. */
    public static SchemeActivity mainScreen(String mobile, int tab) throws Exception {
        // Registration is skipped for a number the server already holds, so tests sharing a number
        // can each call this, and every member gets the same password.
        if (!server.members.containsKey(mobile)) {
            registered(mobile, "secret4");
        }
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_input_phoneNum)).setText(mobile);
        ((EditText) login.findViewById(R.id.et_input_password)).setText("secret4");
        login.findViewById(R.id.btn_login).performClick();
        // The main screen is built only after the login has settled, so it starts with the member
        // logged in.
        settle();
        SchemeActivity main = Robolectric.buildActivity(SchemeActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.mViewPager)).setCurrentItem(tab);
        settle();
        return main;
    }

    /** The texts of the shown views under the given one. */
    public static String texts(View view) {
        StringBuilder into = new StringBuilder();
        // A view that is invisible or gone adds nothing, and neither do its children, so hidden
        // panels never match a contains check.
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                // Buttons and edit texts are TextViews too, so their text is bracketed like any
                // label and neighbours read as [a][b].
                into.append('[').append(((TextView) view).getText()).append(']');
            }
            // Children are walked depth first in index order, which fixes the order of strings
            // such as [取消订单][付款].
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    into.append(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return into.toString();
    }

    /** Taps the nearest clickable view around the shown text. */
    public static void tap(View root, String text) {
        View view = find(root, text);
        // On failure the message lists the visible texts, showing what the screen held instead.
        assertTrue("no " + text + " in " + texts(root), view != null);
        // Climbs to the first ancestor with a click listener, or stops at a row whose parent is a
        // RecyclerView or AdapterView, since those rows are clicked differently.
        while (!view.hasOnClickListeners() && !(view.getParent() instanceof RecyclerView) && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        // An AdapterView row goes through performItemClick with its position and id 0, as a real
        // list tap would; a listener view or RecyclerView row gets performClick.
        if (view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            list.performItemClick(view, list.getPositionForView(view), 0);
        } else {
            view.performClick();
        }
    }

    /**
     * Depth-first search for the first visible TextView whose whole text equals the given one, so
     * a text such as "价格实惠(1)" must include its count. A hidden view hides its whole subtree, and
     * null means no match.
     */
    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // The instanceof test in the loop condition ends the loop at once for views that are not
        // groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static String screen(Activity activity) {
        // Dialogs have windows of their own, so their texts are not part of an activity's screen
        // string.
        return texts(activity.getWindow().getDecorView());
    }

    @Test
    public void chooseCityAndServiceThenOrderStaysUnpaid() throws Exception {
        SchemeActivity main = mainScreen("13900040011", 0);
        main.findViewById(R.id.tv_service).performClick();
        LyServiceActivity services = next(main, LyServiceActivity.class);
        // The list fills once the catalogue has loaded, so the category titles are checked only
        // after an item shows.
        waitFor(() -> screen(services).contains("中心堂食"));
        assertTrue(screen(services).contains("[居家养老][医疗护理]"));

        services.findViewById(R.id.tv_city).performClick();
        LyCitySelectedActivity cities = next(services, LyCitySelectedActivity.class);
        // Choosing a city starts a second service list, while the first one, services, stays alive
        // and is used again below.
        tap(cities.getWindow().getDecorView(), "宁波市");
        LyServiceActivity ningbo = next(cities, LyServiceActivity.class);
        waitFor(() -> screen(ningbo).contains("上门换药"));
        assertEquals(View.GONE, ningbo.findViewById(R.id.tl_title).getVisibility());

        // The item is tapped on the first list, which is still on the default city.
        tap(services.getWindow().getDecorView(), "中心堂食");
        ServiceDetailActivity detail = next(services, ServiceDetailActivity.class);
        assertTrue(screen(detail).contains("定点服务"));
        detail.findViewById(R.id.ll_service_organization).performClick();
        ServiceOrganizationActivity organization = next(detail, ServiceOrganizationActivity.class);
        assertTrue(screen(organization).contains("联系电话：057188880001"));
        assertTrue(screen(organization).contains("王护理    护理员"));

        // This item is served at the provider, so placing the order first checks the location,
        // which here is near; settling lets that check finish before the order form is taken.
        detail.findViewById(R.id.tv_place_order).performClick();
        settle();
        ConfirmOrderActivity confirm = next(detail, ConfirmOrderActivity.class);
        // The form fills an address by itself, so the test waits for it before typing the name and
        // phone.
        waitFor(() -> screen(confirm).contains("浙江省杭州市西湖区文三路100号"));
        ((EditText) confirm.findViewById(R.id.et_name)).setText("陈奶奶");
        ((EditText) confirm.findViewById(R.id.et_phone_number)).setText("13900040011");
        confirm.findViewById(R.id.tv_place_order).performClick();
        // With no time chosen, placing the order is refused by a toast shown at once.
        assertEquals("请输入预约时间", ShadowToast.getTextOfLatestToast());
        confirm.findViewById(R.id.tv_time).performClick();
        // Accepting the time picker with its preset value is enough to fill the time.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        confirm.findViewById(R.id.tv_place_order).performClick();
        BottomSheetDialog payTypes = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        payTypes.findViewById(R.id.tv_zfb).performClick();
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // After the failed payment the app moves on to the order list, where the new order keeps
        // its cancel and pay actions.
        MyServiceListActivity orders = next(confirm, MyServiceListActivity.class);
        waitFor(() -> screen(orders).contains("中心堂食"));
        assertTrue(screen(orders).contains("[取消订单][付款]"));
        // An orderStatus of 0 is what the unpaid order carries on the server.
        assertEquals("0", server.members.get("13900040011").getAsJsonArray("serviceOrders").get(0).getAsJsonObject().get("orderStatus").getAsString());
    }

    @Test
    public void aSubcategoryLeftWithoutServicesShowsNoneOfThePreviousOnes() throws Exception {
        LyServiceActivity services = Robolectric.buildActivity(LyServiceActivity.class).setup().get();
        waitFor(() -> screen(services).contains("中心堂食"));
        // The cleaning item moves out of its subcategory after the left list has shown it.
        JsonObject cleaning = server.catalogue("serviceItems").get(2).getAsJsonObject();
        assertEquals("居家保洁", cleaning.get("name").getAsString());
        // After the move the cleaning subcategory has nothing to list, and tapping it must clear
        // the previous subcategory's items instead of leaving them shown.
        cleaning.addProperty("catalogSubId", "109");
        try {
            tap(services.getWindow().getDecorView(), "助洁服务");
            settle();
            assertFalse(screen(services), screen(services).contains("中心堂食"));
            assertFalse(screen(services).contains("老年午餐配送"));
        } finally {
            // server is static, so without this restore the change would reach later tests.
            cleaning.addProperty("catalogSubId", "102");
        }
    }

    /** The detail screen as the list opens it for a catalogue item. */
    static ServiceDetailActivity detail(String itemId) throws Exception {
        // The matching catalogue entry is turned by Gson into the bean passed under the "data"
        // extra. If no id matches, the screen gets a null extra; if several match, the last one
        // wins.
        SocietyServiceBean.ItemList data = null;
        for (int i = 0; i < server.catalogue("serviceItems").size(); i++) {
            if (server.catalogue("serviceItems").get(i).getAsJsonObject().get("id").getAsString().equals(itemId)) {
                data = new Gson().fromJson(server.catalogue("serviceItems").get(i), SocietyServiceBean.ItemList.class);
            }
        }
        return Robolectric.buildActivity(ServiceDetailActivity.class, new Intent().putExtra("data", data)).setup().get();
    }

    @Test
    public void anUnservedCityFallsBackToTheDefaultOne() throws Exception {
        LyServiceActivity services = Robolectric.buildActivity(LyServiceActivity.class,
                new Intent().putExtra("cityName", "北京市")).setup().get();
        waitFor(() -> screen(services).contains("中心堂食"));
        // The unserved city's list shows the default city's items and names that city in tv_city.
        assertEquals("杭州市", services.tv_city.getText().toString());
    }

    /** A tall screen shows every comment. */
    @Test
    @Config(qualifiers = "h2000dp")
    public void staffPapersAddressAndCommentsByTag() throws Exception {
        ServiceDetailActivity detail = detail("5001");
        assertTrue(screen(detail).contains("上门服务"));
        detail.findViewById(R.id.ll_service_organization).performClick();
        ServiceOrganizationActivity organization = next(detail, ServiceOrganizationActivity.class);
        // A staff row joins name and title with four spaces, so tap must be given that exact
        // string.
        waitFor(() -> screen(organization).contains("李师傅    理疗师"));
        tap(organization.getWindow().getDecorView(), "李师傅    理疗师");
        EmployeeActivity employee = next(organization, EmployeeActivity.class);
        assertTrue(screen(employee).contains("个人简介：无"));
        organization.findViewById(R.id.tv_more).performClick();
        OrganizationPapersActivity papers = next(organization, OrganizationPapersActivity.class);
        // The organisation papers list has two entries in the server data.
        assertEquals(2, ((ListView) papers.findViewById(R.id.list_view)).getAdapter().getCount());
        organization.findViewById(R.id.ll_address).performClick();
        next(organization, OrganizationAddressActivity.class);

        detail.findViewById(R.id.ll_comment).performClick();
        ServiceCommentActivity comments = next(detail, ServiceCommentActivity.class);
        waitFor(() -> screen(comments).contains("饭菜可口，送得准时"));
        // Each tag shows its comment count in parentheses.
        assertTrue(screen(comments).contains("[服务周到(1)][准时到达(1)][价格实惠(1)]"));
        assertTrue(screen(comments).contains("菜有点咸"));
        tap(comments.getWindow().getDecorView(), "价格实惠(1)");
        // Filtering by the price tag drops the comment without that tag and keeps the one with it.
        waitFor(() -> !screen(comments).contains("饭菜可口，送得准时"));
        assertTrue(screen(comments).contains("菜有点咸"));
    }

    @Test
    public void theOrderFormChecksItsFieldsThenBooksAHomeVisit() throws Exception {
        // Only the login is wanted here; the returned main screen is not used.
        mainScreen("13900040012", 0);
        ServiceDetailActivity detail = detail("5001");
        detail.findViewById(R.id.tv_place_order).performClick();
        ConfirmOrderActivity confirm = next(detail, ConfirmOrderActivity.class);
        // The form checks name, phone format, region and street detail in that order, each refusal
        // being an immediate toast.
        confirm.findViewById(R.id.tv_place_order).performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) confirm.findViewById(R.id.et_name)).setText("陈奶奶");
        ((EditText) confirm.findViewById(R.id.et_phone_number)).setText("1390004");
        confirm.findViewById(R.id.tv_place_order).performClick();
        assertEquals("手机号格式有误", ShadowToast.getTextOfLatestToast());
        ((EditText) confirm.findViewById(R.id.et_phone_number)).setText("13900040012");
        confirm.findViewById(R.id.tv_place_order).performClick();
        assertEquals("请输入地址", ShadowToast.getTextOfLatestToast());
        confirm.findViewById(R.id.tv_address).performClick();
        // Accepting the region picker unchanged fills its default province, city and district.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("浙江省杭州市西湖区", ((TextView) confirm.findViewById(R.id.tv_address)).getText().toString());
        confirm.findViewById(R.id.tv_place_order).performClick();
        assertEquals("请输入详细地址", ShadowToast.getTextOfLatestToast());

        // A home visit: the address is geocoded (the location setting's point), then ordered and left unpaid.
        ((EditText) confirm.findViewById(R.id.et_address_detail)).setText("文三路100号");
        confirm.findViewById(R.id.tv_time).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        confirm.findViewById(R.id.tv_place_order).performClick();
        // Settling lets the address geocoding and order finish before the payment sheet is read.
        settle();
        ((BottomSheetDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.tv_zfb).performClick();
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject order = server.members.get("13900040012").getAsJsonArray("serviceOrders").get(0).getAsJsonObject();
        assertEquals("5001", order.get("serviceitemid").getAsString());
        assertEquals("0", order.get("orderStatus").getAsString());
    }

    @Test
    public void canteensTheirDetailsAndAMealBookedByPhone() throws Exception {
        LyServiceActivity services = Robolectric.buildActivity(LyServiceActivity.class).setup().get();
        services.findViewById(R.id.tv_order).performClick();
        OrderActivity canteens = next(services, OrderActivity.class);
        waitFor(() -> screen(canteens).contains("文三社区老年食堂"));
        RecyclerView rows = (RecyclerView) canteens.findViewById(R.id.mRecyclerView);
        // The first canteen row has two targets: its detail button opens the introduction and its
        // body opens the menu.
        rows.getChildAt(0).findViewById(R.id.tv_detail).performClick();
        OrderIntroduce introduce = next(canteens, OrderIntroduce.class);
        assertTrue(screen(introduce).contains("联系方式 :057188881001"));
        assertTrue(screen(introduce).contains("浙江省杭州市西湖区文三路120号"));
        rows.getChildAt(0).findViewById(R.id.ll_item_order).performClick();
        OrderActivityMenu menu = next(canteens, OrderActivityMenu.class);
        menu.findViewById(R.id.tv_submit).performClick();
        assertEquals("请先选择", ShadowToast.getTextOfLatestToast());
        ListView meals = (ListView) menu.findViewById(R.id.lv_menu);
        // Two taps on the second meal's add button make a total of 2 portions.
        meals.getChildAt(1).findViewById(R.id.iv_add).performClick();
        meals.getChildAt(1).findViewById(R.id.iv_add).performClick();
        assertEquals("共2份", ((TextView) menu.findViewById(R.id.tv_total)).getText().toString());
        menu.findViewById(R.id.tv_submit).performClick();
        // Submitting a selection dials the canteen rather than sending an order, so the started
        // intent carries a tel: URI.
        assertEquals("tel:057188881002", shadowOf(menu).getNextStartedActivity().getDataString());
    }

    @Test
    public void aServiceAtTheProviderNeedsALocationAndWarnsWhenFar() throws Exception {
        // With no location property, the provider-service check fails with a toast.
        System.clearProperty("baidu.location");
        ServiceDetailActivity detail = detail("5002");
        detail.findViewById(R.id.tv_place_order).performClick();
        settle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("服务端定位失败"));
        // A position in another city counts as far from the provider and raises a warning, and
        // confirming it still opens the order form.
        System.setProperty("baidu.location", "29.8700,121.5400,宁波市,中山西路");
        detail.findViewById(R.id.tv_place_order).performClick();
        settle();
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        next(detail, ConfirmOrderActivity.class);
    }
}
