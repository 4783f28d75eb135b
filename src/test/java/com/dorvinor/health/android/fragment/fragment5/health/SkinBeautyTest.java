/*
 * Drives the skin-beauty feature end to end in Robolectric against the test server: the skin page
 * of the health screen, a face test fed a generated photo, sessions with a Bluetooth mask, and the
 * tips list. Mask sits between the app's GATT callback and the shadow GATT, so each write the app
 * makes gets an answer posted to the main looper, and the tests advance that looper with idleFor
 * to let frames flow. skinPageWithBluetooth must run before maskSession, since the mask screens
 * bind the service it registers; the @After hook drops that binding between tests. The tests
 * follow each click to the screen it opens and check what it shows and what the server stored for
 * the member.
 */
package com.dorvinor.health.android.fragment.fragment5.health;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvinor.health.android.ServerTestCase;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.activity4.NeifuSearchActivity;
import com.dorvinor.health.android.activity.activity4.PaihangbangActivity;
import com.dorvinor.health.android.activity.activity4.YanzhiReportActivity;
import com.dorvinor.health.android.activity.activity4.YanzhiTestActivity;
import com.dorvinor.health.android.activity.activity4.mask.BluetoothServiceHelper;
import com.dorvinor.health.android.activity.activity4.mask.MaskActivity;
import com.dorvinor.health.android.activity.activity4.mask.SkinCareActivity;
import com.dorvinor.health.android.activity.activity4.mask.TipsActivity;
import com.dorvinor.health.android.activity.activity4.mask.TipsWebActivity;
import com.dorvinor.health.android.activity.activity5.HealthMeasureActivity;
import com.dorvinor.health.android.view.SuperRefreshLayout;
import com.eldarix.bluetooth.BluetoothService;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.UUID;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J11: skin beauty: score and ranking, the face test, a session with the BLE mask, the skin report; and the skin-care tips. */
public class SkinBeautyTest extends ServerTestCase {

    /**
     * The mask's service and its one characteristic; frames go both ways through that
     * characteristic, written by the app and answered as notifications on it, as Mask does.
     */
    private static final UUID MASK_SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    private static final UUID MASK_PORT = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");

    /** The app keeps the bound mask service in static fields for its whole life; let it go so the next test binds its own. */
    @After
    public void unbindMaskService() {
        BluetoothServiceHelper.unbind();
    }

    /** The skin page of the health screen, as the health tab opens it. */
    private static HealthMeasureActivity skinPage() throws Exception {
        HealthMeasureActivity measure = Robolectric.buildActivity(HealthMeasureActivity.class,
                new Intent().putExtra("type", "美颜")).setup().get();
        settle();
        return measure;
    }

    /**
     * The mask, played through Robolectric's Bluetooth shadows: it answers each frame the app writes, a status
     * query (0x09) with whether it runs, for how long and how strong, every other frame with the frame itself.
     */
    private static class Mask extends BluetoothGattCallback {
        /**
         * Write and notify properties with no permissions; this one instance serves every frame,
         * so its value is overwritten by each write and by each answer.
         */
        final BluetoothGattCharacteristic port = new BluetoothGattCharacteristic(MASK_PORT,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        /**
         * The app's own callback, taken from the shadow GATT in connect; every event is passed on
         * to it.
         */
        BluetoothGattCallback app;
        BluetoothGatt gatt;
        /**
         * Mask state as the frames set it: running follows the last 0x06 frame, strength the raw
         * third byte of the last 0x01 frame, and both go into the answer to a status query.
         */
        boolean running;
        int strength;

        void connect(BluetoothGatt gatt) {
            // Must be called after the app has opened its GATT. The service is offered for
            // discovery, then the app's callback is read before this one replaces it, so the mask
            // sees each event first and passes it on; swapping those two steps would leave app
            // pointing at the mask itself. The connection is announced last, once all is in place.
            this.gatt = gatt;
            BluetoothGattService service = new BluetoothGattService(MASK_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            service.addCharacteristic(port);
            shadowOf(gatt).addDiscoverableService(service);
            app = shadowOf(gatt).getGattCallback();
            shadowOf(gatt).setGattCallback(this);
            shadowOf(gatt).notifyConnection(gatt.getDevice().getAddress());
        }

        /**
         * Connection and discovery events reach the app unchanged; only writes get an answer.
         */
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            app.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            app.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onCharacteristicWrite(final BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // The app hears its write completed before any answer, and the frame is copied because
            // the answer below overwrites the shared port value.
            app.onCharacteristicWrite(gatt, characteristic, status);
            final byte[] frame = characteristic.getValue().clone();
            // Second byte 0x06 turns running on only when the third byte is 0xff and off for any
            // other value; 0x01 keeps the third byte as strength, a signed byte, so a value above
            // 127 reads as negative.
            if (frame[1] == 0x06) {
                running = frame[2] == (byte) 0xff;
            } else if (frame[1] == 0x01) {
                strength = frame[2];
            }
            // A status query (second byte 0x09) gets a 12-byte answer with running as 1 or 0 at
            // index 2 and strength at index 5; any other frame comes back as written. Example:
            // running with strength 24 answers 3a 09 01 00 00 18 00 00 00 00 00 0a.
            final byte[] answer = frame[1] == 0x09 ? new byte[]{0x3a, 0x09, (byte) (running ? 1 : 0), 0, 0, (byte) strength, 0, 0, 0, 0, 0, 0x0a} : frame;
            // Posted rather than called directly, so the answer arrives as a later notification on
            // the main thread, only when the test runs the looper.
            new Handler(Looper.getMainLooper()).post(() -> {
                port.setValue(answer);
                app.onCharacteristicChanged(gatt, port);
            });
        }
    }

    /** A logged-in member on the skin page of a phone with Bluetooth LE, the mask service bound as the system would. */
    private static HealthMeasureActivity skinPageWithBluetooth(String mobile) throws Exception {
        // Bluetooth LE is declared and both runtime permissions granted before the page opens, so
        // the shadows report feature and permissions as present.
        FitnessSelfTestTest.loggedIn(mobile);
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(application).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        // The system creates the service a screen binds to; Robolectric leaves that to the test.
        shadowOf(application).setComponentNameAndServiceForBindService(new ComponentName(application, BluetoothService.class),
                Robolectric.setupService(BluetoothService.class).onBind(new Intent(application, BluetoothService.class)));
        return skinPage();
    }

    /** Finds the mask from the skin page, connects to it and starts a session: the session screen, as the system runs it. */
    private static ActivityController<SkinCareActivity> maskSession(HealthMeasureActivity measure, View skin, Mask mask) throws Exception {
        // The Bluetooth button on the skin page opens the scan screen.
        skin.findViewById(R.id.iv_ble).performClick();
        MaskActivity scan = next(measure, MaskActivity.class);
        BluetoothAdapter adapter = ((BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // A fixed device with a name set; it is delivered as a scan result only once the app has
        // registered an LE scan callback, since before that there is none to call.
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:AA:BB:CC");
        shadowOf(device).setName("ETKMV2-A1B2C3D4");
        waitFor(() -> !shadowOf(adapter).getLeScanCallbacks().isEmpty());
        // -50 is the signal strength; the scan record is empty.
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(device, -50, new byte[0]);
        ListView found = (ListView) scan.findViewById(R.id.mListView);
        // Waits until the found device is the list's one row, then picks it, which must start the
        // session screen.
        waitFor(() -> found.getAdapter().getCount() == 1);
        shadowOf(found).performItemClick(0);

        Intent opened = shadowOf(scan).getNextStartedActivity();
        assertEquals(SkinCareActivity.class.getName(), opened.getComponent().getClassName());
        // The session screen is built from the very intent the scan screen started, so it gets the
        // extras the app put there.
        ActivityController<SkinCareActivity> care = Robolectric.buildActivity(SkinCareActivity.class, opened).setup();
        settle();
        // 600 ms pass first, since mask.connect takes the first GATT the app opened on the device
        // and get(0) fails on an empty list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        mask.connect(shadowOf(device).getBluetoothGatts().get(0));
        // A second of looper time carries connection, discovery and the first frames, after which
        // the start dialog is showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TextView start = (TextView) ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.tv_start);
        assertEquals("开启护肤之旅", start.getText().toString());
        // Starting the session writes frames to the mask; the last second lets their answers come
        // back before the caller reads mask.running.
        start.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return care;
    }

    @Test
    public void aMaskSessionRaisesTheScoreShownInTheReportAndTheRanking() throws Exception {
        HealthMeasureActivity measure = skinPageWithBluetooth("13900030004");
        View skin = FitnessSelfTestTest.page(measure, 1, 0).getView();
        // Before any session the member has no rank and a score of 60; the report later shows 62.
        waitFor(() -> "暂无排名".equals(text(skin, R.id.tv_paiming)));
        assertEquals("60", text(skin, R.id.tv_yanzhi));

        Mask mask = new Mask();
        SkinCareActivity care = maskSession(measure, skin, mask).get();
        assertTrue(mask.running);
        // Three taps on the plus button: the mask then holds the raw value 24 from the last 0x01
        // frame, while the screen shows level 3.
        for (int level = 0; level < 3; level++) {
            care.findViewById(R.id.iv_add).performClick();
        }
        settle();
        assertEquals(24, mask.strength);
        assertEquals("3", text(care, R.id.tv_current_strength));
        // Advances time in 10-second steps, at most 72 of them for 12 minutes, and stops as soon
        // as the session screen starts another screen, which the lines below expect to be the
        // report.
        for (int second = 0; second < 12 * 60 && shadowOf(care).peekNextStartedActivity() == null; second += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            settle();
        }
        settle();
        // The server stored the session with the level shown, 3, not the raw 24.
        JsonObject record = server.members.get("13900030004").getAsJsonArray("skincareRecords").get(0).getAsJsonObject();
        assertEquals(3, record.get("intension").getAsInt());

        YanzhiReportActivity report = next(care, YanzhiReportActivity.class);
        waitFor(() -> "1".equals(text(report, R.id.tv_hufu_count)));
        assertEquals("62", text(report, R.id.tv_current_yanzhi));
        assertEquals("第1名", text(report, R.id.tv_current_paiming));
        assertEquals("1天/28天", text(report, R.id.tv_progress_count));
        // The skin diet: the inner-skin tab's categories, then a search of its foods.
        report.findViewById(R.id.tv_neifu).performClick();
        // The category list is created when the tab opens and filled later, so both its presence
        // and its adapter are awaited.
        waitFor(() -> report.findViewById(R.id.listview_title) != null
                && ((ListView) report.findViewById(R.id.listview_title)).getAdapter() != null);
        assertEquals(3, ((ListView) report.findViewById(R.id.listview_title)).getAdapter().getCount());
        report.findViewById(R.id.iv_share_search).performClick();
        NeifuSearchActivity search = next(report, NeifuSearchActivity.class);
        ((android.widget.EditText) search.findViewById(R.id.et_search)).setText("银耳");
        search.findViewById(R.id.iv_search).performClick();
        // The result is read from the screen's searchData field by reflection; one food matches
        // the query.
        waitFor(() -> ((java.util.List<?>) ReflectionHelpers.getField(search, "searchData")).size() == 1);

        skin.findViewById(R.id.tv_look).performClick();
        // The ranking opened from the skin page: the member's rank is the header text, and the
        // score is read from adapter position 1, the row after position 0.
        PaihangbangActivity ranking = next(measure, PaihangbangActivity.class);
        RecyclerView rows = ((SuperRefreshLayout) ranking.findViewById(R.id.mSuperRefreshLayout)).getmRecyclerView();
        waitFor(() -> rows.getAdapter().getItemCount() > 1);
        assertEquals("第1名", text(ranking, R.id.tv_paiming));
        assertEquals("62", text(rows.findViewHolderForAdapterPosition(1).itemView, R.id.tv_yanzhi));
    }

    @Test
    public void endingASessionWithBackDisconnectsTheMask() throws Exception {
        // Ending a session must close the GATT link; that is checked only after the full destroy.
        HealthMeasureActivity measure = skinPageWithBluetooth("13900030008");
        Mask mask = new Mask();
        ActivityController<SkinCareActivity> care = maskSession(measure, FitnessSelfTestTest.page(measure, 1, 0).getView(), mask);
        assertTrue(mask.running);
        assertTrue(shadowOf(mask.gatt).isConnected());

        // Back asks for confirmation first; confirming finishes the screen.
        care.get().onBackPressed();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确认", confirm.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(care.get().isFinishing());
        // ActivityController does not run pause, stop and destroy by itself after finish(), so the
        // test drives them and only then checks that the mask is disconnected.
        care.pause().stop().destroy();
        settle();
        assertFalse(shadowOf(mask.gatt).isConnected());
    }

    /** A double tap on the mask button opens two mask screens before the service connects: one binding, the latest screen scans, and unbinding leaves none. */
    @Test
    public void twoMaskScreensOpenedBeforeTheServiceConnectsShareOneBindingThatUnbinds() throws Exception {
        HealthMeasureActivity measure = skinPageWithBluetooth("13900030009");
        View mask = FitnessSelfTestTest.page(measure, 1, 0).getView().findViewById(R.id.iv_ble);
        // Two clicks before the looper runs start two intents; each screen is only created, not
        // started or resumed, and the looper runs once both exist, so the service connects while
        // both wait.
        mask.performClick();
        mask.performClick();
        MaskActivity first = Robolectric.buildActivity(MaskActivity.class, shadowOf(measure).getNextStartedActivity()).create().get();
        MaskActivity second = Robolectric.buildActivity(MaskActivity.class, shadowOf(measure).getNextStartedActivity()).create().get();
        settle();
        // Only the later screen shows the connecting text.
        assertEquals("努力连接中. . .", text(second, R.id.textview));
        assertFalse("努力连接中. . .".equals(text(first, R.id.textview)));

        // The same unbind the @After hook calls leaves the application no bound connections, so
        // the two screens did not leave two bindings.
        BluetoothServiceHelper.unbind();
        assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());
    }

    @Test
    public void theFaceTestSendsThePhotoTakenAndShowsItsScore() throws Exception {
        FitnessSelfTestTest.loggedIn("13900030005");
        // health.face points face detection at the test server, and external storage is mounted so
        // the photo file has somewhere to go.
        System.setProperty("health.face", server.address() + "facepp/v3/detect");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        HealthMeasureActivity measure = skinPage();
        FitnessSelfTestTest.page(measure, 1, 0).getView().findViewById(R.id.tv_jiance).performClick();
        YanzhiTestActivity face = next(measure, YanzhiTestActivity.class);

        Intent camera = shadowOf(face).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera answers OK with no data, after which the app asks for a crop.
        shadowOf(face).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(face).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // A 40×40 picture of one grey, 0x808080, written as PNG to the file the crop intent names
        // as output; the crop answer that follows makes the app use it.
        BufferedImage photo = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 40; y++) {
                photo.setRGB(x, y, 0x808080);
            }
        }
        ImageIO.write(photo, "png", new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(face).receiveResult(crop, Activity.RESULT_OK, null);
        // Waits for the result area to show before reading the age and the resource the score
        // image was made from.
        waitFor(() -> face.findViewById(R.id.ll_context).getVisibility() == View.VISIBLE);
        assertEquals("0", text(face, R.id.tv_age));
        ImageView score = (ImageView) face.findViewById(R.id.iv_score_result);
        assertEquals(R.drawable.icon_score_91_100, shadowOf(score.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void skinCareTipsListAndOpenAsPages() throws Exception {
        // No member is logged in here; the list must reach five tips before the first is read by
        // its text.
        TipsActivity tips = Robolectric.buildActivity(TipsActivity.class).setup().get();
        RecyclerView rows = ((SuperRefreshLayout) tips.findViewById(R.id.mSuperRefreshLayout)).getmRecyclerView();
        waitFor(() -> rows.getAdapter().getItemCount() == 5);
        assertEquals("洁面水温以30℃左右为宜", text(rows.findViewHolderForAdapterPosition(0).itemView, R.id.tv_itemtip_content));
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        TipsWebActivity page = next(tips, TipsWebActivity.class);
        // The page URL is built on the server address, and the served file holds the same text as
        // the row.
        assertEquals(server.address() + "skincare/tips/1.html", page.getIntent().getStringExtra("url"));
        assertTrue(new String(server.files.get("skincare/tips/1.html"), "UTF-8").contains("洁面水温"));
    }
}
