/*
 * Checks the health archive. Readings entered on the measuring screen appear in the archive next
 * to records the test server already holds, and each detail icon opens its own screen. The record
 * helper types into one page of the measuring screen and waits for the screen a submit starts. At
 * the end, a lapsed session with a changed password makes the exam lists fail and offer a reload.
 * The reload works once the password is back.
 */
package com.dorvinor.health.android.activity.activity5;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorvinor.health.android.HealthTestCase;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.SchemeActivity;
import com.dorvinor.health.android.entity.bean.EvaluateListBean;
import com.dorvinor.health.android.view.LoadView;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ArchiveReportTest extends HealthTestCase {

    /** Types a reading into the given page of the measuring screen's first tab and submits it. */
    static void record(SchemeActivity main, String type, int page, int[] fields, String... values) throws Exception {
        // fields and values pair by index; values must be at least as long as fields, or the loop
        // throws.
        HealthMeasureActivity measure = HealthMeasureActivityTest.measure(main, type);
        View form = HealthMeasureActivityTest.page(measure, 0, page).getView();
        for (int i = 0; i < fields.length; i++) {
            ((TextView) form.findViewById(fields[i])).setText(values[i]);
        }
        form.findViewById(R.id.tv_submit).performClick();
        // Waiting for the screen started after submit marks the reading as handled; taking its
        // intent off the queue leaves the queue empty for the next record.
        waitFor(() -> shadowOf(measure).peekNextStartedActivity() != null);
        shadowOf(measure).getNextStartedActivity();
    }

    @Test
    public void theArchiveShowsRecordsHistoryExamsAndAssessments() throws Exception {
        SchemeActivity main = loggedIn("13900020012", null);
        // Page 1 of the first tab takes weight and blood sugar.
        record(main, "血糖", 1, new int[]{R.id.tv_weight, R.id.tv_bs}, "65", "5.3");
        // Page 2 takes weight and four lipid values, in the order of the field ids.
        record(main, "血脂", 2, new int[]{R.id.tv_weight, R.id.tv_dgc, R.id.tv_gysz, R.id.tv_dmdzdb, R.id.tv_gmdzdb}, "65", "6.5", "1.2", "3.1", "1.3");
        healthTab(main).findViewById(R.id.tv_report).performClick();
        MyReportActivity archive = next(main, MyReportActivity.class);
        // The archive shows each entered value with its unit appended, e.g. 5.3 becomes 5.3mmol/L.
        assertEquals("5.3mmol/L", text(archive, R.id.tv_test_xuetang));
        assertEquals("6.5mmol/L", text(archive, R.id.tv_test_danguchun));
        // Disease history, vision and assessment are not entered by this test; they come from the
        // server's data for this member.
        assertEquals("高血压5年", text(archive, R.id.tv_history_of_disease));
        assertEquals("4.8", text(archive, R.id.right_vision));
        assertEquals("轻度失能", text(archive, R.id.tv_evaluate_result));

        archive.findViewById(R.id.iv_history_image).performClick();
        assertEquals("青霉素", text(next(archive, DiseaseActivity.class), R.id.tv_gm));
        archive.findViewById(R.id.ophthalmic_image).performClick();
        EyeActivity eye = next(archive, EyeActivity.class);
        assertEquals(1, ((RecyclerView) eye.findViewById(R.id.ry_foot)).getAdapter().getItemCount());
        archive.findViewById(R.id.iv_foot).performClick();
        FootActivity foot = next(archive, FootActivity.class);
        assertEquals(1, ((RecyclerView) foot.findViewById(R.id.ry_foot)).getAdapter().getItemCount());

        archive.findViewById(R.id.tv_evaluate_result_image).performClick();
        EvaluateListActivity assessments = next(archive, EvaluateListActivity.class);
        // The assessment screen keeps its rows in a private field, read by reflection.
        List<EvaluateListBean.Data> rows = ReflectionHelpers.getField(assessments, "mData");
        assertEquals("阳光养老服务中心", rows.get(0).getOrganizationname());

        // Once the session ends and the password was changed elsewhere, the exam lists offer a reload.
        server.sessions.clear();
        // The server now expects a different password, so the app cannot log in again
        // automatically.
        server.registerForTest("13900020012", "changed1");
        archive.findViewById(R.id.ophthalmic_image).performClick();
        LoadView eyeLoad = next(archive, EyeActivity.class).findViewById(R.id.loadView);
        // Child 1 of the load view holds its message.
        assertEquals("网络不给力，点击重新加载", ((TextView) eyeLoad.getChildAt(1)).getText().toString());
        archive.findViewById(R.id.iv_foot).performClick();
        LoadView footLoad = next(archive, FootActivity.class).findViewById(R.id.loadView);
        assertEquals("网络不给力，点击重新加载", ((TextView) footLoad.getChildAt(1)).getText().toString());
        // Restoring the password lets the reload log in again.
        server.registerForTest("13900020012", "secret1");
        footLoad.performClick();
        // The load view hides once the reload succeeds.
        waitFor(() -> footLoad.getVisibility() == View.GONE);
    }
}
