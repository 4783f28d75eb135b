/*
 * Drives the family-care screens against the test server. A carer binds relatives by phone number
 * through the add screen, each relative answers the request from their own family-care list, and
 * the carer then opens or removes the bound relative. Both tests register members first, then open
 * FamilyCareActivity as different members in turn, so each step reads the state that earlier steps
 * left in server.members. familyCare reaches the screen from the main screen's family tab, and ask
 * repeats the add flow with the grid's first relation.
 */
package com.dorvinor.health.android.activity.activity5;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorvinor.health.android.ServerTestCase;
import com.dorvinor.health.android.activity.FamilyBpReportActivity;
import com.dorvinor.health.android.activity.QRCodeActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.SchemeActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RuntimeEnvironment;

import static com.dorvinor.health.android.activity.activity5.service.ServiceBookingTest.mainScreen;
import static com.dorvinor.health.android.activity.activity5.service.ServiceBookingTest.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J13: family care from the health tab: bind a relative by phone, they accept, see their plan report, remove them. */
public class FamilyCareTest extends ServerTestCase {

    /**
     * Opens the main screen for the number through ServiceBookingTest.mainScreen, taps the family
     * tab and returns the FamilyCareActivity that tap starts. Each call makes a new screen, so a
     * later call for the same member sees whatever the server holds by then.
     */
    private static FamilyCareActivity familyCare(String mobile) throws Exception {
        SchemeActivity main = mainScreen(mobile, 0);
        main.findViewById(R.id.tv_family).performClick();
        return next(main, FamilyCareActivity.class);
    }

    @Test
    public void bindAcceptSeeTheReportThenRemove() throws Exception {
        // Only the numbers that will be asked are registered here; the carer is reached solely
        // through familyCare.
        registered("13900040052", "secret4");
        registered("13900040053", "secret4");
        // The relative follows the blood-pressure service (chosen in the update-info wizard, J04).
        JsonArray services = new JsonArray();
        JsonObject service = new JsonObject();
        service.addProperty("serviceId", "0102");
        services.add(service);
        // Without this array, the report tap at the end gives the no-services toast instead, as
        // the second test shows for a relative left without it.
        server.members.get("13900040052").add("attentservices", services);

        FamilyCareActivity family = familyCare("13900040051");
        family.findViewById(R.id.tv_add).performClick();
        AddFriendNewActivity add = next(family, AddFriendNewActivity.class);
        GridView relations = (GridView) add.findViewById(R.id.myGridView);
        // The relation grid fills asynchronously, so nothing is sent until its adapter is set and
        // at least one cell is laid out.
        waitFor(() -> relations.getAdapter() != null && relations.getChildCount() > 0);
        // With no relation picked, the send is refused with the choose-relation toast even though
        // no number is typed yet.
        add.findViewById(R.id.tv_send).performClick();
        assertEquals("请选择亲友关系!", ShadowToast.getTextOfLatestToast());
        // Picks the first relation cell; position 0 and id 0 match the child passed.
        relations.performItemClick(relations.getChildAt(0), 0, 0);
        ((EditText) add.findViewById(R.id.et_phone)).setText("13900040052");
        add.findViewById(R.id.tv_send).performClick();
        // A request that is sent is answered by a dialog whose content holds tv_ensure and tv_add,
        // so waiting for it lets the server reply arrive first.
        waitFor(() -> add.findViewById(R.id.tv_ensure) != null || ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_ensure) != null);
        // 继续添加 clears the relation, so a second number sent without choosing one is refused.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_add).performClick();
        ((EditText) add.findViewById(R.id.et_phone)).setText("13900040053");
        // Cleared so the toast checked below can only come from this second send, not from the
        // earlier refusal.
        ShadowToast.reset();
        add.findViewById(R.id.tv_send).performClick();
        settle();
        assertEquals("请选择亲友关系!", ShadowToast.getTextOfLatestToast());
        // Only the first request reached the server, so the carer's relatives array holds one
        // entry.
        assertEquals(1, server.members.get("13900040051").getAsJsonArray("relatives").size());

        FamilyCareActivity relative = familyCare("13900040052");
        ListView asked = (ListView) relative.findViewById(R.id.lv_unbinds);
        // The relative sees exactly one pending request in lv_unbinds, and it shows the carer's
        // number.
        waitFor(() -> asked.getChildCount() == 1);
        assertTrue(screen(relative).contains("13900040051"));
        // Requests are held so the list can be laid out after the answer and before the reload it asks for.
        List<Runnable> held = new ArrayList<>();
        // From here on, AsyncTask work is queued in held instead of running, so each request runs
        // only when the test pulls it out.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        asked.getChildAt(0).findViewById(R.id.tv_agree).performClick();
        // Runs just the first queued task, the agree request, then drains the main looper so its
        // result reaches the list.
        held.remove(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        // Laying the list out again at its current size makes it rebuild its rows from the
        // adapter, so the child count shows the answered row gone before the reload has run.
        asked.layout(0, 0, asked.getWidth(), asked.getHeight());
        assertEquals(0, asked.getChildCount());
        countRequests();
        // Releases the remaining queued tasks, including the reload, after which the row must
        // still be gone.
        held.forEach(Runnable::run);
        waitFor(() -> asked.getChildCount() == 0);

        FamilyCareActivity carer = familyCare("13900040051");
        ListView bound = (ListView) carer.findViewById(R.id.lv_binds);
        waitFor(() -> bound.getChildCount() == 1);
        // The accepted relative now appears in the carer's bound list, identified by phone.
        assertEquals("13900040052", ((TextView) bound.getChildAt(0).findViewById(R.id.tv_phone)).getText().toString());
        bound.getChildAt(0).findViewById(R.id.tv_findport).performClick();
        // The report tap opens a popup of choices; tv_ok in it confirms and starts the report
        // screen.
        PopupWindow choices = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        choices.getContentView().findViewById(R.id.tv_ok).performClick();
        settle();
        FamilyBpReportActivity report = next(carer, FamilyBpReportActivity.class);
        // The report fills asynchronously, and a non-empty high value shows that the relative's
        // data arrived.
        waitFor(() -> ((TextView) report.findViewById(R.id.tv_high_value)).getText().length() > 0);

        // Removing asks for confirmation, and the bound list empties only after btn_ensure.
        bound.getChildAt(0).findViewById(R.id.tv_remove).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.findViewById(R.id.btn_ensure).performClick();
        waitFor(() -> bound.getChildCount() == 0);
    }

    /** Asks the number to be bound as the first relation of the grid; the reply's toast or dialog follows. */
    private static AddFriendNewActivity ask(FamilyCareActivity family, String mobile) throws Exception {
        // Each call starts a new add screen from the same family screen, so requests sent earlier
        // stay recorded.
        family.findViewById(R.id.tv_add).performClick();
        AddFriendNewActivity add = next(family, AddFriendNewActivity.class);
        GridView relations = (GridView) add.findViewById(R.id.myGridView);
        waitFor(() -> relations.getAdapter() != null && relations.getChildCount() > 0);
        relations.performItemClick(relations.getChildAt(0), 0, 0);
        ((EditText) add.findViewById(R.id.et_phone)).setText(mobile);
        add.findViewById(R.id.tv_send).performClick();
        // Only settles and does not wait on an outcome, because callers check the toast or dialog
        // themselves.
        settle();
        return add;
    }

    @Test
    public void unknownNumberRefusedRequestAndARelativeWithoutServices() throws Exception {
        // Two registered numbers are asked later; the number tried first is never registered.
        registered("13900040062", "secret4");
        registered("13900040063", "secret4");
        FamilyCareActivity family = familyCare("13900040061");
        // A number of a single space counts as no number and is refused with the enter-phone
        // toast; the same add screen is then reused for the unknown number.
        AddFriendNewActivity add = ask(family, " ");
        assertEquals("请输入手机号!", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_phone)).setText("13900040069");
        add.findViewById(R.id.tv_send).performClick();
        // An unregistered number gets a dialog offering tv_download, which leads to QRCodeActivity
        // instead of a request.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_download) != null);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_download).performClick();
        next(add, QRCodeActivity.class);
        // Two real requests, each sent from a fresh add screen.
        ask(family, "13900040062");
        ask(family, "13900040063");

        FamilyCareActivity refusing = familyCare("13900040062");
        ListView asked = (ListView) refusing.findViewById(R.id.lv_unbinds);
        waitFor(() -> asked.getChildCount() == 1);
        // Disagreeing clears the request row just as agreeing does; only the carer's bound list
        // tells the two apart.
        asked.getChildAt(0).findViewById(R.id.tv_disagree).performClick();
        waitFor(() -> asked.getChildCount() == 0);
        FamilyCareActivity accepting = familyCare("13900040063");
        ListView askedToo = (ListView) accepting.findViewById(R.id.lv_unbinds);
        waitFor(() -> askedToo.getChildCount() == 1);
        askedToo.getChildAt(0).findViewById(R.id.tv_agree).performClick();
        waitFor(() -> askedToo.getChildCount() == 0);

        FamilyCareActivity carer = familyCare("13900040061");
        ListView bound = (ListView) carer.findViewById(R.id.lv_binds);
        // Only the accepting relative is bound, and the refused one never appears.
        waitFor(() -> bound.getChildCount() == 1);
        assertEquals("13900040063", ((TextView) bound.getChildAt(0).findViewById(R.id.tv_phone)).getText().toString());
        bound.getChildAt(0).findViewById(R.id.tv_findport).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_ok).performClick();
        // This relative was given no attentservices, so the report choice ends in the no-services
        // toast rather than a report screen.
        waitFor(() -> "对方没有绑定任何服务".equals(ShadowToast.getTextOfLatestToast()));
    }
}
