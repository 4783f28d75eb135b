/*
 * Tests the shipping address book opened from the profile screen, together with the address form
 * it starts. Each form is built by hand from the intent the book started, then filled and saved,
 * and on success its result is passed back to the book with receiveResult. pickRegion reaches the
 * form's private region dialog by reflection and turns the province wheel until the middle row
 * shows the wanted text. StoreFrontTest supplies the login and the helpers that read rows of the
 * book's recycler list.
 */
package com.dorvinor.health.android.activity.activityv3;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvinor.health.android.ServerTestCase;
import com.dorvinor.health.android.activity.PersonInfoSettingActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.entity.JsonAdressData;
import com.dorvinor.health.android.fragment.fragment4.StoreFrontTest;
import com.dorvinor.health.android.view.WheelView.WheelView;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J27: my shipping addresses: the form's checks, add, set default, edit, delete, pick one. */
public class AddressBookTest extends ServerTestCase {

    /** Picks a province on the region dialog of an address form, with its first city and district. */
    public static void pickRegion(AdressActivity form, String province) throws Exception {
        form.findViewById(R.id.rl_adress).performClick();
        // selectDialog is a private field, read after the click that shows the dialog.
        Dialog dialog = ReflectionHelpers.getField(form, "selectDialog");
        WheelView wheel = (WheelView) dialog.findViewById(R.id.wv_province);
        // The wheel gets its rows only after the region data loads, so the test waits for a
        // non-empty middle row.
        waitFor(() -> shown(wheel).length() > 0);
        // The loop starts at 1 since item 0 is already shown, and stops after item 49 whether or
        // not the province was found.
        for (int i = 1; !shown(wheel).equals(province) && i < 50; i++) {
            wheel.setCurrentItem(i);
        }
        dialog.findViewById(R.id.tv_ensure).performClick();
    }

    /** Dragged past its first province and back up by a row and a bit, the wheel turns to the second at once. */
    @Test
    public void aWheelDraggedPastItsFirstRowTurnsBackAtOnce() throws Exception {
        StoreFrontTest.loggedIn("13900060008");
        AdressActivity form = Robolectric.buildActivity(AdressActivity.class).setup().get();
        form.findViewById(R.id.rl_adress).performClick();
        Dialog dialog = ReflectionHelpers.getField(form, "selectDialog");
        WheelView wheel = (WheelView) dialog.findViewById(R.id.wv_province);
        waitFor(() -> shown(wheel).length() > 0);
        // One row is taken as a fifth of the wheel's height.
        int row = wheel.getHeight() / 5;
        long now = SystemClock.uptimeMillis();
        // With a 40px row the finger goes 0 → 120 → 72, a net 1.8 rows down, and the wheel is
        // expected at item 1.
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 0, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 3 * row, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 3 * row - row * 6 / 5, 0));
        assertEquals(1, wheel.getCurrentItem());
    }

    /** The text of a wheel's middle row, the current item, or "" before the wheel has rows. */
    private static String shown(WheelView wheel) {
        // The first child holds the row views, and the middle one is the current item, for example
        // index 5/2 = 2 of five rows.
        ViewGroup rows = (ViewGroup) wheel.getChildAt(0);
        return rows.getChildCount() == 0 ? "" : ((TextView) rows.getChildAt(rows.getChildCount() / 2)).getText().toString();
    }

    /** Fills the address form the book opened (the region picked unless null), saves it and hands the result back. */
    private static AdressActivity save(MyAdressActivity book, String name, String phone, String province, String details) throws Exception {
        // getNextStartedActivity consumes the intent, so each save needs a fresh add or edit click
        // first.
        Intent started = shadowOf(book).getNextStartedActivity();
        AdressActivity form = Robolectric.buildActivity(AdressActivity.class, started).setup().get();
        ((EditText) form.findViewById(R.id.et_name)).setText(name);
        ((EditText) form.findViewById(R.id.et_phoneNum)).setText(phone);
        if (province != null) {
            pickRegion(form, province);
        }
        ((EditText) form.findViewById(R.id.et_details)).setText(details);
        form.findViewById(R.id.tv_center).performClick();
        settle();
        // Only a form that finished returns a result, so a refused form stays open and lets the
        // callers assert !isFinishing.
        if (form.isFinishing()) {
            shadowOf(book).receiveResult(started, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
            settle();
        }
        return form;
    }

    @Test
    public void addDefaultEditDeleteAndPick() throws Exception {
        StoreFrontTest.loggedIn("13900060004");
        PersonInfoSettingActivity profile = Robolectric.buildActivity(PersonInfoSettingActivity.class).setup().get();
        profile.findViewById(R.id.ll_adress).performClick();
        MyAdressActivity book = next(profile, MyAdressActivity.class);
        View list = book.findViewById(R.id.mRecyclerView);

        book.findViewById(R.id.bt_add).performClick();
        assertTrue(!save(book, "", "13900060004", "浙江省", "健康路1号").isFinishing());
        assertEquals("名字不能为空", ShadowToast.getTextOfLatestToast());
        book.findViewById(R.id.bt_add).performClick();
        assertTrue(!save(book, "张三", "12345", "浙江省", "健康路1号").isFinishing());
        assertEquals("手机号输入有误，请重新输入", ShadowToast.getTextOfLatestToast());
        book.findViewById(R.id.bt_add).performClick();
        assertTrue(!save(book, "张三", "13900060004", null, "健康路1号").isFinishing());
        assertEquals("请选择您的所在城市", ShadowToast.getTextOfLatestToast());
        book.findViewById(R.id.bt_add).performClick();
        // Two valid saves follow, and the list shows them in the order they were added.
        save(book, "张三", "13900060004", "浙江省", "健康路1号");
        book.findViewById(R.id.bt_add).performClick();
        save(book, "李四", "13900060005", "四川省", "长寿街2号");
        waitFor(() -> StoreFrontTest.rows(list).contains("李四"));
        assertTrue(StoreFrontTest.rows(list).indexOf("张三") < StoreFrontTest.rows(list).indexOf("李四"));

        // Making the second row the default moves it to the top.
        StoreFrontTest.row(list, 1).findViewById(R.id.ll_moren).performClick();
        waitFor(() -> StoreFrontTest.rows(list).indexOf("李四") < StoreFrontTest.rows(list).indexOf("张三"));

        // The edit form opens prefilled, so passing a null province keeps the region. The stored
        // pcadetail shows that pickRegion chose the province's first city and district.
        StoreFrontTest.row(list, 0).findViewById(R.id.ln_check).performClick();
        save(book, "李四", "13900060005", null, "长寿街8号");
        waitFor(() -> StoreFrontTest.rows(list).contains("长寿街8号"));
        JsonArray addresses = server.members.get("13900060004").getAsJsonArray("addresses");
        assertEquals(2, addresses.size());
        assertTrue(addresses.toString().contains("\"pcadetail\":\"四川省成都市锦江区\""));

        // Row 1 is now the non-default address, and deleting it leaves one address on the server
        // and in the list.
        StoreFrontTest.row(list, 1).findViewById(R.id.ln_del).performClick();
        waitFor(() -> addresses.size() == 1 && !StoreFrontTest.rows(list).contains("张三"));

        // Tapping a row returns that address to the caller under the "mdata" extra.
        StoreFrontTest.row(list, 0).performClick();
        assertEquals(118, shadowOf(book).getResultCode());
        assertEquals("李四", ((JsonAdressData) shadowOf(book).getResultIntent().getSerializableExtra("mdata")).getName());
    }
}
