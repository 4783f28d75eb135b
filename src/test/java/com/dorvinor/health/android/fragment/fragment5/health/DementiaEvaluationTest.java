/*
 * Runs the dementia self-evaluation end to end against the test server. A registered user gets a
 * sex and a birth date on the server and logs in. The measure screen then opens the evaluation
 * form, where an evaluation target must be chosen before the questions appear. Nine single-choice
 * answers are given, and the test checks the scored result screen and the first row of the history
 * list.
 */
package com.dorvinor.health.android.fragment.fragment5.health;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvinor.health.android.ServerTestCase;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.activity5.DementiaEvaluationActivity;
import com.dorvinor.health.android.activity.activity5.EvaluationHistoryActivity;
import com.dorvinor.health.android.activity.activity5.EvaluationResultActivity;
import com.dorvinor.health.android.activity.activity5.HealthMeasureActivity;
import com.dorvinor.health.android.view.SuperRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J10: the dementia self-evaluation: who is evaluated, the questions, the scored result and the history. */
public class DementiaEvaluationTest extends ServerTestCase {

    /** Taps an option of the single-choice row at the given place of the list (from the end when negative). */
    private static void choose(RecyclerView list, int row, int option) {
        // The row's view holder exists only once the row is laid out, so the list is scrolled to
        // it and the main looper is run for 100 ms before the lookup.
        list.scrollToPosition(row);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ListView options = (ListView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.lv_one_choice);
        // A negative option counts from the end: with 4 options, -1 gives index 3, the last one.
        int index = option < 0 ? options.getAdapter().getCount() + option : option;
        // getView builds a fresh row view from the adapter, and its choice view is clicked, rather
        // than a child already shown in the list.
        options.getAdapter().getView(index, null, options).findViewById(R.id.tv_choice).performClick();
    }

    @Test
    public void answersAreScoredShownAndKeptInTheHistory() throws Exception {
        server.registerForTest("13900030003", "secret9");
        // The sex and birth date are set on the server record before login, so the app loads them
        // with the member data.
        server.members.get("13900030003").addProperty("sexcls", "2");
        server.members.get("13900030003").addProperty("birthdate", "1948-05-01");
        FitnessSelfTestTest.loggedIn("13900030003");
        HealthMeasureActivity measure = Robolectric.buildActivity(HealthMeasureActivity.class,
                new Intent().putExtra("type", "智力测评")).setup().get();
        settle();
        View form = FitnessSelfTestTest.page(measure, 2, 0).getView();
        RecyclerView base = (RecyclerView) form.findViewById(R.id.recycler_view);
        waitFor(() -> base.getAdapter().getItemCount() == 4);
        // Submitting before a target is chosen must fail with a toast naming the missing field.
        form.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入：测评对象", ShadowToast.getTextOfLatestToast());
        choose(base, 0, 0);
        form.findViewById(R.id.tv_submit).performClick();
        DementiaEvaluationActivity questions = next(measure, DementiaEvaluationActivity.class);
        // Submitting the questions before any answer is given must prompt for the first question.
        questions.findViewById(R.id.tv_submit).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("请输入：您今年多少岁"));
        RecyclerView list = (RecyclerView) questions.findViewById(R.id.recycler_view);
        assertEquals(9, list.getAdapter().getItemCount());
        // Rows 0 to 5 take their first option and rows 6 to 8 their last; this mix must add up to
        // the 14 points checked on the result screen.
        for (int row = 0; row < 9; row++) {
            choose(list, row, row < 6 ? 0 : -1);
        }
        questions.findViewById(R.id.tv_submit).performClick();
        // The result screen opens only after an asynchronous submit, so the test waits for the
        // started intent before taking it.
        waitFor(() -> shadowOf(questions).peekNextStartedActivity() != null);

        EvaluationResultActivity result = next(questions, EvaluationResultActivity.class);
        assertEquals("您的结果为：14分\n中度智力下降(建议尽早就医)", ((TextView) result.findViewById(R.id.tv_result)).getText().toString());
        assertEquals(3, ((RecyclerView) result.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        result.findViewById(R.id.tv_history).performClick();
        EvaluationHistoryActivity history = next(result, EvaluationHistoryActivity.class);
        RecyclerView rows = ((SuperRefreshLayout) history.findViewById(R.id.mSuperRefreshLayout)).getmRecyclerView();
        // The history loads asynchronously, so the test waits until row 0 has a laid-out view
        // holder.
        waitFor(() -> rows.getChildCount() > 0 && rows.findViewHolderForAdapterPosition(0) != null);
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("用户0003", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("14分 中度智力下降", ((TextView) row.findViewById(R.id.tv_result)).getText().toString());
    }
}
