package com.dorvinor.health.android.activity.activityv3;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvinor.health.android.ServerTestCase;
import com.dorvinor.health.android.activity.PersonInfoSettingActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.entity.JsonAdressData;
import com.dorvinor.health.android.fragment.fragment4.StoreFrontTest;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J27: my shipping addresses: the form's checks, add, set default, edit, delete, pick one. */
public class AddressBookTest extends ServerTestCase {

    /** Fills the address form the book opened (the region typed where the region dialog puts it), saves it and hands the result back. */
    private static AdressActivity save(MyAdressActivity book, String name, String phone, String details) throws Exception {
        Intent started = shadowOf(book).getNextStartedActivity();
        AdressActivity form = Robolectric.buildActivity(AdressActivity.class, started).setup().get();
        ((EditText) form.findViewById(R.id.et_name)).setText(name);
        ((EditText) form.findViewById(R.id.et_phoneNum)).setText(phone);
        ((TextView) form.findViewById(R.id.tv_city)).setText("广东 广州市 天河区");
        ((EditText) form.findViewById(R.id.et_details)).setText(details);
        form.findViewById(R.id.tv_center).performClick();
        settle();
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
        assertTrue(!save(book, "", "13900060004", "健康路1号").isFinishing());
        assertEquals("名字不能为空", ShadowToast.getTextOfLatestToast());
        book.findViewById(R.id.bt_add).performClick();
        assertTrue(!save(book, "张三", "12345", "健康路1号").isFinishing());
        assertEquals("手机号输入有误，请重新输入", ShadowToast.getTextOfLatestToast());
        book.findViewById(R.id.bt_add).performClick();
        save(book, "张三", "13900060004", "健康路1号");
        book.findViewById(R.id.bt_add).performClick();
        save(book, "李四", "13900060005", "长寿街2号");
        waitFor(() -> StoreFrontTest.rows(list).contains("李四"));
        assertTrue(StoreFrontTest.rows(list).indexOf("张三") < StoreFrontTest.rows(list).indexOf("李四"));

        StoreFrontTest.row(list, 1).findViewById(R.id.ll_moren).performClick();
        waitFor(() -> StoreFrontTest.rows(list).indexOf("李四") < StoreFrontTest.rows(list).indexOf("张三"));

        StoreFrontTest.row(list, 0).findViewById(R.id.ln_check).performClick();
        save(book, "李四", "13900060005", "长寿街8号");
        waitFor(() -> StoreFrontTest.rows(list).contains("长寿街8号"));
        JsonArray addresses = server.members.get("13900060004").getAsJsonArray("addresses");
        assertEquals(2, addresses.size());

        StoreFrontTest.row(list, 1).findViewById(R.id.ln_del).performClick();
        waitFor(() -> addresses.size() == 1 && !StoreFrontTest.rows(list).contains("张三"));

        StoreFrontTest.row(list, 0).performClick();
        assertEquals(118, shadowOf(book).getResultCode());
        assertEquals("李四", ((JsonAdressData) shadowOf(book).getResultIntent().getSerializableExtra("mdata")).getName());
    }
}
