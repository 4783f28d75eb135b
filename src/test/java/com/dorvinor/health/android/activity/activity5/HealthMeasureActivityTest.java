/*
 * Exercises the measurement screen for each reading type. A reading, typed or received from a
 * Bluetooth meter, is submitted, stored on the member and on the server, and shown on a report
 * with its meaning page and history charts. measure builds HealthMeasureActivity with the type
 * extra, and page digs a form out of its private fragmentList by tab and page index, since the
 * forms sit inside ExcessiveFragment pages. Results are checked through server.members and
 * HApplication.member, and the report is taken from the activity that the submit starts. The
 * Bluetooth tests drive Robolectric's shadow adapter and GATT, where pick feeds in a scan result,
 * chooses it and completes the connection so the test can push characteristic values.
 */
package com.dorvinor.health.android.activity.activity5;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.HealthTestCase;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.SchemeActivity;
import com.dorvinor.health.android.activity.activity5.zhibiaoYiyi.BpYiyiActivity;
import com.dorvinor.health.android.dialog.BpHistoryZheDialog;
import com.dorvinor.health.android.dialog.BpHistoryZhuDialog;
import com.dorvinor.health.android.dialog.BsHistoryZhuDialog;
import com.dorvinor.health.android.fragment.fragment4.StoreFrontTest;
import com.dorvinor.health.android.fragment.fragment4.bloodpressure.BPReportFragment;
import com.dorvinor.health.android.fragment.fragment5.health.BpMonitorFragment;
import com.dorvinor.health.android.fragment.fragment5.health.ExcessiveFragment;

import com.dorvinor.health.android.fragment.BaseFragment;
import com.dorvinor.health.android.utils.PrefUtils;
import com.dorvinor.health.android.view.LineChart;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HealthMeasureActivityTest extends HealthTestCase {

    /**
     * Built with Robolectric's setup, so the activity is created, started and resumed, and settle
     * runs before the screen is returned so its start-up work can proceed.
     */
    static HealthMeasureActivity measure(SchemeActivity main, String type) throws Exception {
        HealthMeasureActivity measure = Robolectric.buildActivity(HealthMeasureActivity.class,
                new Intent(main, HealthMeasureActivity.class).putExtra("type", type)).setup().get();
        settle();
        return measure;
    }

    @Test
    public void typedBloodPressureGivesTheReportWithAdviceAndHistory() throws Exception {
        SchemeActivity main = loggedIn("13900020002", null);
        HealthMeasureActivity measure = measure(main, "血压");
        // This is the same lookup as page(measure, 0, 0): the first ExcessiveFragment in the
        // private fragmentList holds the blood-pressure form as its first page.
        BpMonitorFragment bp = (BpMonitorFragment) ((ExcessiveFragment) ReflectionHelpers.<List<?>>getField(measure, "fragmentList").get(0)).fragmentList.get(0);
        bp.tv_weight.setText("70");
        bp.tv_shousuo.setText("150");
        bp.tv_shuzhang.setText("95");
        // Submitting starts the report screen; the stored values are checked only after that
        // started intent appears.
        bp.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> shadowOf(measure).peekNextStartedActivity() != null);
        assertEquals(150.0, HApplication.member.getSystolicpressure(), 0);
        // The server record gains a bmi of 24.22, derived from the 70 typed into the weight field.
        assertEquals(24.22, server.members.get("13900020002").get("bmi").getAsDouble(), 0);

        ReportActivity report = next(measure, ReportActivity.class);
        BPReportFragment fragment = (BPReportFragment) report.getSupportFragmentManager().getFragments().get(0);
        // 150 over 95 is classed at the mild level, and the high value is shown with one decimal
        // as 150.0.
        assertEquals("您的血压为轻度高血压", fragment.tv_bpresult.getText().toString());
        assertEquals("150.0", ((TextView) fragment.findViewById(R.id.tv_high_value)).getText().toString());

        // The meaning block opens BpYiyiActivity, which holds the threshold text for high blood
        // pressure.
        fragment.findViewById(R.id.include_zhibiaoyiyi).performClick();
        BpYiyiActivity meaning = next(report, BpYiyiActivity.class);
        assertEquals("收缩压≥140mmHg或舒张压≥90mmHg即为高血压。", ((TextView) meaning.findViewById(R.id.tv_describtion)).getText().toString().trim());

        fragment.findViewById(R.id.iv_history).performClick();
        // The history icon opens a popup of ranges, and btn_recent_day picks the day view, shown
        // in a BpHistoryZhuDialog.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_recent_day).performClick();
        settle();
        Dialog history = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof BpHistoryZhuDialog).findFirst().get();
        // The chart's private data list fills asynchronously; one entry is the single reading just
        // submitted.
        waitFor(() -> ReflectionHelpers.<List<?>>getField(history.findViewById(R.id.columnChart1), "data").size() == 1);
    }

    @Test
    public void anIsolatedSystolicReadingHasItsOwnColourInTheMonthHistory() throws Exception {
        SchemeActivity main = loggedIn("13900020017", null);
        HealthMeasureActivity measure = measure(main, "血压");
        BpMonitorFragment bp = (BpMonitorFragment) page(measure, 0, 0);
        bp.tv_weight.setText("70");
        bp.tv_shousuo.setText("150");
        // Systolic 150 is at or above 140 while diastolic 85 is below 90, which is the
        // isolated-systolic case.
        bp.tv_shuzhang.setText("85");
        bp.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> shadowOf(measure).peekNextStartedActivity() != null);
        ReportActivity report = next(measure, ReportActivity.class);
        BPReportFragment fragment = (BPReportFragment) report.getSupportFragmentManager().getFragments().get(0);

        fragment.findViewById(R.id.iv_history).performClick();
        // btn_recent_month shows the history as a line chart in a BpHistoryZheDialog rather than
        // as columns.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_recent_month).performClick();
        settle();
        Dialog history = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof BpHistoryZheDialog).findFirst().get();
        LineChart chart = (LineChart) history.findViewById(R.id.lineChart1);
        waitFor(() -> ReflectionHelpers.<List<?>>getField(chart, "data").size() == 1);
        // Laid out and drawn onto an offscreen 480 by 400 bitmap, so paintShou carries a colour
        // set by a real draw before it is read.
        chart.layout(0, 0, 480, 400);
        chart.draw(new Canvas(Bitmap.createBitmap(480, 400, Bitmap.Config.ARGB_8888)));
        // The systolic point of 150 over 85 is drawn in the isolated systolic colour.
        assertEquals(Color.parseColor("#E7D69C"), ReflectionHelpers.<Paint>getField(chart, "paintShou").getColor());
    }

    /**
     * tab picks the ExcessiveFragment from the activity's private fragmentList, and page picks the
     * fragment inside it; an index out of range throws IndexOutOfBoundsException rather than
     * returning null.
     */
    static Fragment page(HealthMeasureActivity measure, int tab, int page) {
        return ((ExcessiveFragment) ReflectionHelpers.<List<?>>getField(measure, "fragmentList").get(tab)).fragmentList.get(page);
    }

    @Test
    public void incompleteReadingsAreRefusedAndLipidsGoInFourSteps() throws Exception {
        SchemeActivity main = loggedIn("13900020003", null);
        BpMonitorFragment bp = (BpMonitorFragment) page(measure(main, "血压"), 0, 0);
        // Only systolic is filled, so the submit is refused with the fill-all toast.
        bp.tv_shousuo.setText("120");
        bp.findViewById(R.id.tv_submit).performClick();
        assertEquals("请将数据填写完整", ShadowToast.getTextOfLatestToast());

        HealthMeasureActivity measure = measure(main, "血脂");

        // The lipid form is the third page of the first tab.
        BaseFragment bf = (BaseFragment) page(measure, 0, 2);
        String[] values = {"70", "6.5", "1.2", "3.1", "1.3"};
        // values and fields are parallel, with value i going into field i, so 6.5 lands in tv_dgc
        // and 1.3 in tv_gmdzdb.
        int[] fields = {R.id.tv_weight, R.id.tv_dgc, R.id.tv_gysz, R.id.tv_dmdzdb, R.id.tv_gmdzdb};
        for (int i = 0; i < fields.length; i++) {
            ((TextView) bf.findViewById(fields[i])).setText(values[i]);
        }
        bf.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> shadowOf(measure).peekNextStartedActivity() != null);
        JsonObject member = server.members.get("13900020003");
        // The server stores tv_dgc as cholesterol and tv_gmdzdb as highDensityLipoprotein.
        assertEquals(6.5, member.get("cholesterol").getAsDouble(), 0);
        assertEquals(1.3, member.get("highDensityLipoprotein").getAsDouble(), 0);
        // getNextStartedActivity consumes the intent that peekNextStartedActivity only looked at,
        // and the report is opened with type 血脂.
        assertEquals("血脂", shadowOf(measure).getNextStartedActivity().getStringExtra("type"));

        // The weight form is the first page of the fourth tab; with its weight cleared, btn_next
        // gives the complete-data toast.
        BaseFragment weight = (BaseFragment) page(measure(main, "体重"), 3, 0);
        ((TextView) weight.findViewById(R.id.tv_weight)).setText("");
        weight.findViewById(R.id.btn_next).performClick();
        settle();
        assertEquals("请录入完整的数据", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aBloodPressureMeterFoundByTheScanIsListedAndRemembered() throws Exception {
        SchemeActivity main = loggedIn("13900020006", null);
        BpMonitorFragment bp = (BpMonitorFragment) page(measure(main, "血压"), 0, 0);
        // tv_connect opens the scan dialog and registers LE scan callbacks, which the shadow
        // adapter keeps.
        bp.findViewById(R.id.tv_connect).performClick();
        settle();
        Dialog scan = ShadowDialog.getLatestDialog();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Every registered scan callback is handed the same device, with RSSI -50 and an empty
        // scan record.
        for (BluetoothAdapter.LeScanCallback callback : shadowOf(adapter).getLeScanCallbacks()) {
            callback.onLeScan(adapter.getRemoteDevice("00:11:22:33:44:55"), -50, new byte[0]);
        }
        settle();
        ListView meters = (ListView) scan.findViewById(R.id.lv_bluetooth);
        // The one device found gives one row.
        assertEquals(1, meters.getAdapter().getCount());
        // A null view is enough for the item click; picking row 0 stores the device address under
        // bpDevice.
        meters.performItemClick(null, 0, 0);
        assertEquals("00:11:22:33:44:55", HApplication.getSharedPreferences().getString("bpDevice", null));
    }

    @Test
    public void fastingGlucoseGivesItsReportAndHistory() throws Exception {
        SchemeActivity main = loggedIn("13900020007", null);
        HealthMeasureActivity measure = measure(main, "血糖");
        BaseFragment bs = (BaseFragment) page(measure, 0, 1);
        // The plan wheel opens on 餐前, which as its current item is shown larger than 餐后2小时.
        View plan = bs.findViewById(R.id.wv_bs_plan);
        assertTrue("餐前 is not shown larger than 餐后2小时", textSize(plan, "餐前") > textSize(plan, "餐后2小时"));
        ((TextView) bs.findViewById(R.id.tv_weight)).setText("65");
        ((TextView) bs.findViewById(R.id.tv_bs)).setText("9.2");
        bs.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> shadowOf(measure).peekNextStartedActivity() != null);
        assertEquals(9.2, server.members.get("13900020007").get("glucose").getAsDouble(), 0);

        ReportActivity report = next(measure, ReportActivity.class);
        BaseFragment fragment = (BaseFragment) report.getSupportFragmentManager().getFragments().get(0);
        // 9.2 is classed as clearly high.
        assertEquals("您的血糖明显偏高", ((TextView) fragment.findViewById(R.id.tv_bpresult)).getText().toString());
        fragment.findViewById(R.id.iv_history).performClick();
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_recent_week).performClick();
        settle();
        // btn_recent_week opens a BsHistoryZhuDialog whose chart mData can still be null while it
        // loads, which is why the wait checks for null first.
        Dialog history = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof BsHistoryZhuDialog).findFirst().get();
        waitFor(() -> {
            List<?> points = ReflectionHelpers.getField(history.findViewById(R.id.columnChart1), "mData");
            return points != null && points.size() == 1;
        });

        // The next visit opens on 餐前 with that reading, and a new one is recorded as fasting too.
        BaseFragment again = (BaseFragment) page(measure(main, "血糖"), 0, 1);
        ((TextView) again.findViewById(R.id.tv_bs)).setText("6.1");
        // Only the glucose is typed on this second visit, and the other fields are left as the
        // screen opens them.
        again.findViewById(R.id.tv_submit).performClick();
        // The wait ends once the server holds the new glucose, replacing the 9.2.
        waitFor(() -> server.members.get("13900020007").get("glucose").getAsDouble() == 6.1);
    }

    /** The text size of the text view within the view that shows the given text. */
    private static float textSize(View view, String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the given string, ignoring case.
        view.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // The first match is taken as a TextView; if nothing matched, get(0) throws
        // IndexOutOfBoundsException.
        return ((TextView) found.get(0)).getTextSize();
    }

    @Test
    public void anAfterMealGlucoseOf11Point1IsSlightlyHigh() throws Exception {
        // the member's last reading was 9.0 after a meal, so the wheel opens on 餐后2小时
        registered("13900020009", "secret1");
        // Both readings are put on the server record before login, so the member loaded by
        // loggedIn carries them.
        server.members.get("13900020009").addProperty("glucosefull", 9.0);
        server.members.get("13900020009").addProperty("glucose", 9.2);
        SchemeActivity main = loggedIn("13900020009", null);
        // Stored before the measure screen is built, so the screen sees it when it starts.
        PrefUtils.setString(main, "valueType1", "2");
        BaseFragment bs = (BaseFragment) page(measure(main, "血糖"), 0, 1);
        ((TextView) bs.findViewById(R.id.tv_weight)).setText("65");
        ((TextView) bs.findViewById(R.id.tv_bs)).setText("11.1");
        bs.findViewById(R.id.tv_submit).performClick();
        // The activity is reached through the fragment because the screen measure returned was not
        // kept.
        waitFor(() -> shadowOf(bs.getActivity()).peekNextStartedActivity() != null);
        ReportActivity report = next(bs.getActivity(), ReportActivity.class);
        BaseFragment fragment = (BaseFragment) report.getSupportFragmentManager().getFragments().get(0);
        // 11.1 after a meal is classed as slightly high.
        assertEquals("您的血糖轻微偏高", ((TextView) fragment.findViewById(R.id.tv_bpresult)).getText().toString());

        // A normal after-meal reading is normal, though the last fasting one was high.
        BaseFragment again = (BaseFragment) page(measure(main, "血糖"), 0, 1);
        ((TextView) again.findViewById(R.id.tv_bs)).setText("7.0");
        again.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> shadowOf(again.getActivity()).peekNextStartedActivity() != null);
        BaseFragment normal = (BaseFragment) next(again.getActivity(), ReportActivity.class).getSupportFragmentManager().getFragments().get(0);
        // 7.0 after a meal is reported as normal.
        assertEquals("恭喜您血糖正常", ((TextView) normal.findViewById(R.id.tv_bpresult)).getText().toString());
    }

    @Test
    public void aNewMemberWithNoHeightRecordsGlucoseWithWeight() throws Exception {
        StoreFrontTest.loggedIn("13900020008");
        // The main screen is built bare, only to serve as the context for measure's intent.
        HealthMeasureActivity measure = measure(Robolectric.buildActivity(SchemeActivity.class).setup().get(), "血糖");
        BaseFragment bs = (BaseFragment) page(measure, 0, 1);
        ((TextView) bs.findViewById(R.id.tv_weight)).setText("65");
        ((TextView) bs.findViewById(R.id.tv_bs)).setText("5.6");
        bs.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> shadowOf(measure).peekNextStartedActivity() != null);
        // The submit succeeds and shows the submitted toast even with no height on record.
        assertEquals("已提交", ShadowToast.getTextOfLatestToast());
        assertEquals(5.6, server.members.get("13900020008").get("glucose").getAsDouble(), 0);
        // a height of 0 gives no BMI
        assertEquals(0.0, HApplication.member.getBmi(), 0);
    }

    @Test
    public void aGlucoseMeterPickedAfterAnotherDeviceGivesItsReading() throws Exception {
        SchemeActivity main = loggedIn("13900020009", null);
        BaseFragment bs = (BaseFragment) page(measure(main, "血糖"), 0, 1);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice other = adapter.getRemoteDevice("00:11:22:33:44:66");
        // A primary service with no characteristics, unlike the service the meter offers below.
        BluetoothGattService battery = new BluetoothGattService(UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        // A device without the meter's service is dropped, and the picker comes back for the meter.
        pick(bs, other, battery);
        // A device offering only that service leaves nothing stored under bsDevice.
        assertNull(HApplication.getSharedPreferences().getString("bsDevice", null));
        BluetoothGattService glucose = new BluetoothGattService(UUID.fromString("0000fc00-0000-1000-8000-00805f9b34fb"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        // The reading characteristic supports notifications and is added to the meter's service
        // before the connection is reported.
        BluetoothGattCharacteristic reading = new BluetoothGattCharacteristic(UUID.fromString("0000fca1-0000-1000-8000-00805f9b34fb"), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        glucose.addCharacteristic(reading);
        BluetoothDevice meter = adapter.getRemoteDevice("00:11:22:33:44:77");
        // pick returns the GATT the app opened to the meter, which is used to push values.
        BluetoothGatt link = pick(bs, meter, glucose);
        // Bytes 4 and 5 carry 0x0078 = 120 mg/dL, shown as 6.7 mmol/L.
        reading.setValue(new byte[]{0x02, 0x00, 0x00, 0x5A, 0x00, 0x78, (byte) 0x88});
        // Calls the app's own GATT callback as if the meter had sent a notification carrying the
        // bytes just set.
        shadowOf(link).getGattCallback().onCharacteristicChanged(link, reading);
        assertEquals("6.7", ((TextView) bs.findViewById(R.id.tv_bs)).getText().toString());

        // Once the meter is off, the other device picked again is still told apart from it.
        shadowOf(link).notifyDisconnection(meter.getAddress());
        pick(bs, other, battery);
        // The other device is still not remembered under bsDevice.
        assertNull(HApplication.getSharedPreferences().getString("bsDevice", null));
    }

    /** Taps connect, lets the scan find the device, picks it, and lets it connect offering the service. */
    private static BluetoothGatt pick(BaseFragment bs, BluetoothDevice device, BluetoothGattService service) throws Exception {
        // Each call taps connect again, so a fresh scan dialog and scan callbacks are in place.
        bs.findViewById(R.id.tv_connect).performClick();
        settle();
        Dialog scan = ShadowDialog.getLatestDialog();
        for (BluetoothAdapter.LeScanCallback callback : shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks()) {
            callback.onLeScan(device, -50, new byte[0]);
        }
        settle();
        ((ListView) scan.findViewById(R.id.lv_bluetooth)).performItemClick(null, 0, 0);
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        // A device can be picked more than once and each pick adds a GATT, so the newest one is
        // the link this pick opened.
        BluetoothGatt gatt = gatts.get(gatts.size() - 1);
        // The service is added before the connection is reported, so the app's service discovery
        // finds it.
        shadowOf(gatt).addDiscoverableService(service);
        // Reports the link as connected, triggering the app's connection callback.
        shadowOf(gatt).notifyConnection(device.getAddress());
        settle();
        return gatt;
    }
}
