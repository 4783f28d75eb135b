/*
 * Gives the health-screen tests a logged-in main screen on top of ServerTestCase's shared server.
 * loggedIn edits the member's record on the server before logging in through the real
 * LoginActivity. healthTab then looks for the health fragment among the fragments that the
 * resulting SchemeActivity holds.
 */
package com.dorvinor.health.android;

import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.dorvinor.health.android.activity.LoginActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.SchemeActivity;
import com.dorvinor.health.android.fragment.fragment5.HealthFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/** The health screens' tests: a member with a sex and height, logged in through LoginActivity. */
public abstract class HealthTestCase extends ServerTestCase {

    @BeforeClass
    public static void location() {
        // Set once for each test class, before any activity is built, so every screen of the class
        // gets the same fixed location value.
        System.setProperty("baidu.location", "39.91,116.40,北京市,东城区");
    }

    /** Registers the member unless the test did (following the service, if given) and logs in; the main screen the login opens. */
    protected static SchemeActivity loggedIn(String mobile, String service) throws Exception {
        // A member the test registered itself must use password secret1, since the login below
        // always types that password.
        if (!server.members.containsKey(mobile)) {
            registered(mobile, "secret1");
        }
        JsonObject member = server.members.get(mobile);
        // These profile fields are written into the server record on every call, overwriting
        // values a test may have set earlier.
        member.addProperty("sexcls", "1");
        member.addProperty("height", 170);
        member.addProperty("idealweight", 63.6);
        // With a null service, any attentservices entry already on the record is left as it was.
        if (service != null) {
            JsonObject attent = new JsonObject();
            attent.addProperty("serviceId", service);
            JsonArray services = new JsonArray();
            services.add(attent);
            member.add("attentservices", services);
        }
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_input_phoneNum)).setText(mobile);
        ((EditText) login.findViewById(R.id.et_input_password)).setText("secret1");
        login.findViewById(R.id.btn_login).performClick();
        // Peeking leaves the started intent in place, so next can take it and check that it is
        // SchemeActivity.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return next(login, SchemeActivity.class);
    }

    protected static HealthFragment healthTab(SchemeActivity main) {
        // Only fragments already added to the manager are searched, so the health tab must have
        // been created by now; otherwise the AssertionError below is thrown.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HealthFragment) {
                return (HealthFragment) fragment;
            }
        }
        throw new AssertionError("no health tab");
    }
}
