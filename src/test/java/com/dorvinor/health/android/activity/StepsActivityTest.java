/*
 * Exercises the step counter end to end. Opening the steps screen starts the counting service, and
 * fed accelerometer readings become steps. The service uploads them to the test server when it is
 * destroyed and again after a delay. The first test also sets a target through a dialog and reads
 * the history screen. The second checks that steps from a failed upload go with the next one,
 * using the static count in StepDetector that the service reads.
 */
package com.dorvinor.health.android.activity;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.HealthTestCase;
import com.dorvinor.health.android.service.StepCounterService;
import com.dorvinor.health.android.utils.StepDetector;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class StepsActivityTest extends HealthTestCase {

    @Test
    public void countsStepsFromTheSensorKeepsTheTargetAndShowsTheHistory() throws Exception {
        registered("13900020005", "secret1");
        // The weight is put on the server record before logging in, so the member the app receives
        // carries it.
        server.members.get("13900020005").addProperty("weight", 60);
        SchemeActivity main = loggedIn("13900020005", null);
        healthTab(main).findViewById(R.id.tv_steps).performClick();
        StepsActivity steps = next(main, StepsActivity.class);
        // The steps screen only sends the service intent; the test builds the service itself from
        // that intent below.
        Intent service = shadowOf(steps).getNextStartedService();
        assertEquals(StepCounterService.class.getName(), service.getComponent().getClassName());

        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSensors = shadowOf(sensors);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The sensor is registered before the service is created, so the service finds an
        // accelerometer to listen to.
        shadowSensors.addSensor(accelerometer);
        ServiceController<StepCounterService> counter = Robolectric.buildService(StepCounterService.class, service).create().startCommand(0, 1);
        settle();
        // The phone swings up and down, one swing every 0.6 s: every second reversal is a step.
        for (int i = 0; i < 9; i++) {
            float a = i % 2 == 0 ? 10 : -10;
            shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(new float[]{a, a, a}).build());
            // This is wall-clock time, not the looper's clock, so real time passes between
            // readings.
            Thread.sleep(600);
        }
        counter.destroy();
        settle();
        JsonObject today = server.members.get("13900020005").getAsJsonArray("steps").get(0).getAsJsonObject();
        // Nine readings of alternating sign yield two counted steps.
        assertEquals(2, today.get("stepAmount").getAsInt());
        // Twenty minutes on, the detector sends what was added since, also on a phone whose language writes a decimal comma.
        Locale locale = Locale.getDefault();
        // The German locale writes decimals with a comma, e.g. 0,14; the check below expects the
        // server still to receive 0.14.
        Locale.setDefault(Locale.GERMANY);
        try {
            // Advancing the main looper by twenty minutes runs any delayed work scheduled within
            // that span, including the timed upload.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(20));
            settle();
        } finally {
            // The default locale is restored even on failure, so later tests do not inherit it.
            Locale.setDefault(locale);
        }
        // today is not fetched again; this reads the same record object taken from the server
        // above.
        assertEquals(0.14, today.get("energyAmount").getAsDouble(), 0);

        steps.findViewById(R.id.ll_target_steps).performClick();
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.tv_ensure).performClick();
        // Confirming with an empty field only shows this prompt and saves nothing.
        assertEquals("请输入目标步数", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.et_target_steps)).setText("6000");
        dialog.findViewById(R.id.tv_ensure).performClick();
        settle();
        assertEquals(6000, server.members.get("13900020005").get("targetNum").getAsInt());

        steps.findViewById(R.id.ll_history).performClick();
        StepsHistoryActivity history = next(steps, StepsHistoryActivity.class);
        assertEquals("2", ((TextView) history.findViewById(R.id.tv_total_steps)).getText().toString());
        // The day's row shows its date: year and month above, the day of the month in its own text.
        waitFor(() -> history.findViewById(R.id.tv_day) != null);
        // The "dd" pattern zero-pads the day, so on the fifth of a month the expected text is
        // "05日".
        assertEquals(new java.text.SimpleDateFormat("dd").format(new java.util.Date()) + "日", ((TextView) history.findViewById(R.id.tv_day)).getText().toString());
    }

    @Test
    public void stepsWhoseUploadFailsGoWithTheNextUpload() throws Exception {
        loggedIn("13900020006", null);
        // Setting the detector's static count directly gives the service five steps to upload
        // without any sensor events.
        StepDetector.steps = 5;
        // The session has run out and the phone keeps no password, so the upload at the service's start fails.
        server.sessions.clear();
        // With the session gone and no stored auto-login, the app cannot log in again by itself.
        HApplication.getSharedPreferences().edit().remove("AutoLogin").commit();
        ServiceController<StepCounterService> counter = Robolectric.buildService(StepCounterService.class).create().startCommand(0, 1);
        settle();
        // Logging in again restores a session, so the upload made when the service is destroyed
        // succeeds and carries the five earlier steps.
        loggedIn("13900020006", null);
        counter.destroy();
        settle();
        assertEquals(5, server.members.get("13900020006").getAsJsonArray("steps").get(0).getAsJsonObject().get("stepAmount").getAsInt());
    }
}
