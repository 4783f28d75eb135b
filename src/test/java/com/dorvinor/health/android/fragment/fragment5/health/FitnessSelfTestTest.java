/*
 * Runs the fitness self-tests end to end. A user is registered if needed and logged in through the
 * login screen. The health screen is then built for a test type, and the test's page is found
 * inside that screen's tab fragments. Timed tests run by idling the main looper for fixed spans;
 * count tests take a typed number. The result report, the score on the server and the first
 * training of the sport prescription are checked, the last through private fields read by
 * reflection.
 */
package com.dorvinor.health.android.fragment.fragment5.health;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvinor.health.android.ServerTestCase;
import com.dorvinor.health.android.activity.CountTimeExamnationActivity;
import com.dorvinor.health.android.activity.LoginActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.ResultReportActivity;
import com.dorvinor.health.android.activity.activity5.HealthMeasureActivity;
import com.dorvinor.health.android.activity.activity5.recipe.AloneSportRecipeActivity;
import com.dorvinor.health.android.entity.prescription.ExamnationListEntity;
import com.dorvinor.health.android.entity.prescription.TrainExerciseEntity;
import com.dorvinor.health.android.view.ClockView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J09: the fitness self-tests: demo, timing or counting, the score and its prescription. */
public class FitnessSelfTestTest extends ServerTestCase {

    /** Logs in through the login screen, as a user does (registered first, unless the test did). */
    static void loggedIn(String mobile) throws Exception {
        // Registers with the shared password only when the server has no member for this number,
        // so a test may first register a member and edit them itself.
        if (!server.members.containsKey(mobile)) {
            registered(mobile, "secret9");
        }
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_input_phoneNum)).setText(mobile);
        ((EditText) login.findViewById(R.id.et_input_password)).setText("secret9");
        login.findViewById(R.id.btn_login).performClick();
        settle();
        // getNextStartedActivity removes each intent it returns, so the loop empties the queue of
        // everything the login started. Later next calls then see only the screens each test
        // opens.
        while (shadowOf(login).getNextStartedActivity() != null) {
            // the main screen the login opens: the tests go to their screens from here
        }
    }

    /** The page of the health screen's tab that shows the given item, as the health tab opens it. */
    static Fragment page(HealthMeasureActivity measure, int tab, int index) {
        // The screen's fragments are searched for the tab fragment whose position argument matches
        // the tab; the last match wins. That tab must already be attached, otherwise excessive
        // stays null and the lookup fails. The item index then selects from that tab's fragment
        // list.
        ExcessiveFragment excessive = null;
        for (Fragment fragment : measure.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ExcessiveFragment && fragment.getArguments().getInt("position") == tab) {
                excessive = (ExcessiveFragment) fragment;
            }
        }
        return excessive.fragmentList.get(index);
    }

    /** The first training of the sport prescription that the report opens. */
    static String firstTraining(ResultReportActivity report) throws Exception {
        report.findViewById(R.id.tv_sport).performClick();
        AloneSportRecipeActivity recipe = next(report, AloneSportRecipeActivity.class);
        // The recipe screen keeps the prescription in private fields, so the fragment and its
        // adapter are reached by name through reflection.
        Object adapter = ReflectionHelpers.getField(ReflectionHelpers.getField(recipe, "sportFragment"), "balanceAdapter");
        waitFor(() -> !ReflectionHelpers.<List<?>>getField(adapter, "strongList").isEmpty());
        // Returns the sport name of the first entry in the first group of strongList, once that
        // list is no longer empty.
        return ReflectionHelpers.<List<List<TrainExerciseEntity>>>getField(adapter, "strongList").get(0).get(0).getSportname();
    }

    @Test
    public void balanceIsTimedOnTheClockThenScoredWithAPrescription() throws Exception {
        loggedIn("13900030001");
        HealthMeasureActivity measure = Robolectric.buildActivity(HealthMeasureActivity.class,
                new Intent().putExtra("type", "平衡性")).setup().get();
        settle();
        View balance = page(measure, 3, 1).getView();
        waitFor(() -> ((TextView) balance.findViewById(R.id.tv_content_time)).getText().toString().contains("闭眼单脚站立"));

        TextView test = (TextView) balance.findViewById(R.id.tv_test);
        test.performClick();
        // Idling the main looper for 20 seconds plays out the timer, so the seconds label must
        // read 20.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals("20", ((TextView) balance.findViewById(R.id.tv_second)).getText().toString());
        Field progress = ClockView.class.getDeclaredField("currentProgress");
        progress.setAccessible(true);
        // The clock's private progress must be 20/60, about 0.333, which means a full turn stands
        // for 60 seconds; the tolerance allows only rounding.
        assertEquals(20 / 60d, progress.getDouble(balance.findViewById(R.id.mClockView)), 1e-9);

        // A second tap on the same view stops the timer; the report opens asynchronously, so the
        // test waits for it.
        test.performClick();
        waitFor(() -> shadowOf(measure).peekNextStartedActivity() != null);
        ResultReportActivity report = next(measure, ResultReportActivity.class);
        assertEquals("平衡性测试报告", ((TextView) report.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("平衡能力一般", ((TextView) report.findViewById(R.id.tv_content1)).getText().toString());
        // The score is also checked in the member's server record, under fitnessScores, so scoring
        // must reach the server.
        assertEquals("3", server.members.get("13900030001").getAsJsonObject("fitnessScores").getAsJsonObject("5").get("result").getAsString());
        assertEquals("扶墙单脚站", firstTraining(report));

        // the prescription's 去测试 row opens the balance test
        report.findViewById(R.id.tv_sport).performClick();
        AloneSportRecipeActivity recipe = next(report, AloneSportRecipeActivity.class);
        waitFor(() -> ReflectionHelpers.getField(ReflectionHelpers.getField(recipe, "sportFragment"), "results") != null);
        recipe.findViewById(R.id.rl_test).performClick();
        assertEquals("平衡性", next(recipe, CountTimeExamnationActivity.class).getIntent().getStringExtra("title"));
    }

    @Test
    public void cardioAsksHowTheHeartRateIsEnteredAndTakesItByHand() throws Exception {
        loggedIn("13900030006");
        HealthMeasureActivity measure = Robolectric.buildActivity(HealthMeasureActivity.class,
                new Intent().putExtra("type", "心肺适能")).setup().get();
        settle();
        View cardio = page(measure, 4, 0).getView();
        waitFor(() -> ((TextView) cardio.findViewById(R.id.tv_content_time)).getText().toString().contains("台阶"));
        cardio.findViewById(R.id.tv_test).performClick();
        // Three minutes of looper time pass between the start tap and the stop tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        cardio.findViewById(R.id.tv_test).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertEquals(View.VISIBLE, cardio.findViewById(R.id.layout_countnum).getVisibility());
        ((EditText) cardio.findViewById(R.id.et_num_examnation)).setText("88");
        cardio.findViewById(R.id.btn_admitt_num).performClick();
        waitFor(() -> shadowOf(measure).peekNextStartedActivity() != null);
        ResultReportActivity report = next(measure, ResultReportActivity.class);
        assertEquals("心肺功能优秀", ((TextView) report.findViewById(R.id.tv_content1)).getText().toString());
        // The report for this score must show the food entry as well.
        assertEquals(View.VISIBLE, report.findViewById(R.id.tv_food).getVisibility());
    }

    @Test
    public void aFlexibilityReachWithADecimalIsScored() throws Exception {
        loggedIn("13900030007");
        HealthMeasureActivity measure = Robolectric.buildActivity(HealthMeasureActivity.class,
                new Intent().putExtra("type", "柔韧性")).setup().get();
        settle();
        View flex = page(measure, 3, 3).getView();
        waitFor(() -> ((TextView) flex.findViewById(R.id.tv_content_time)).getText().length() > 0);
        ((EditText) flex.findViewById(R.id.et_num_examnation)).setText("12.5");
        flex.findViewById(R.id.btn_admitt_num).performClick();
        waitFor(() -> shadowOf(measure).peekNextStartedActivity() != null);
        ResultReportActivity report = next(measure, ResultReportActivity.class);
        assertEquals("柔韧性一般", ((TextView) report.findViewById(R.id.tv_content1)).getText().toString());
    }

    @Test
    public void aCountMustBeANumberAndIsScoredByTheMuscleRules() throws Exception {
        loggedIn("13900030002");
        // The count screen is built directly with one test entry and its extras, without going
        // through the health screen.
        ExamnationListEntity demo = new ExamnationListEntity();
        demo.setPicture("img/fit_muscle_situp.png");
        demo.setTypecls("0");
        ArrayList<ExamnationListEntity> tests = new ArrayList<>();
        tests.add(demo);
        CountTimeExamnationActivity count = Robolectric.buildActivity(CountTimeExamnationActivity.class, new Intent()
                .putExtra("title", "肌肉适能").putExtra("test", tests).putExtra("text", "1分钟仰卧起坐")).setup().get();
        EditText number = (EditText) count.findViewById(R.id.et_num_examnation);
        // A value with a letter must be rejected with a toast, and no screen may start.
        number.setText("3x");
        count.findViewById(R.id.btn_admitt_num).performClick();
        assertEquals("录入格式出错，请输入正确格式数据", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(count).peekNextStartedActivity() == null);

        // The same field is then given a valid count, which must open the report with the sport
        // prescription visible.
        number.setText("35");
        count.findViewById(R.id.btn_admitt_num).performClick();
        waitFor(() -> shadowOf(count).peekNextStartedActivity() != null);
        ResultReportActivity report = next(count, ResultReportActivity.class);
        assertEquals("肌肉力量良好", ((TextView) report.findViewById(R.id.tv_content1)).getText().toString());
        assertEquals(View.VISIBLE, report.findViewById(R.id.tv_sport).getVisibility());
        assertEquals("靠墙静蹲", firstTraining(report));
    }
}
