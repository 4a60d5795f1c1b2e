/*
 * Robolectric tests of the QR scan flow through the event bus. setUp puts a new event bus and the
 * zxing engine into the hammer singletons and registers a listener on qr_type that records every
 * message. One test starts scanning from a plain activity, shows a generated QR picture to the
 * camera frame source, and expects a success message and a finishing screen; the other presses
 * back and expects a cancel. tearDown clears the shown picture.
 */
package com.quavivik.zxing.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.quavivik.hseventbus.HSEventBusImpl;
import com.quavivik.hsinterface.eventbus.HSEventBusHammer;
import com.quavivik.hsinterface.eventbus.HSEventBusListener;
import com.quavivik.hsinterface.qr.QREngineHammer;
import com.quavivik.zxing.bridge.camera.CameraFrameSource;

import org.jetbrains.annotations.NotNull;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QRScanTest {

    /**
     * JUnit makes a new test instance for each test, so this list starts empty in each one.
     */
    private final List<String> received = new ArrayList<>();

    private final HSEventBusListener listener = new HSEventBusListener() {
        @Override
        public void onReceiveMsg(@NotNull String name, @NotNull String action, @NotNull Map<String, String> params) {
            // Each message is recorded as action:result, and the cancel test expects null after
            // the colon, meaning no qr_par_result value.
            received.add(action + ":" + params.get("qr_par_result"));
        }
    };

    @Before
    public void setUp() {
        HSEventBusHammer.INSTANCE.inject(new HSEventBusImpl());
        HSEventBusHammer.INSTANCE.register("qr_type", listener);
        QREngineHammer.INSTANCE.inject(new ZxingEngineImpl());
    }

    @After
    public void tearDown() {
        // showPicture is static, so without this call a picture from one test would still be shown
        // in the next.
        CameraFrameSource.showPicture(null);
    }

    /**
     * Each bitmap pixel stands for one matrix cell: set cells are black and the rest white, on a
     * 200 by 200 image.
     */
    public static Bitmap qrPicture(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return bitmap;
    }

    @Test
    public void scannedCodeGoesToTheEventBusAndClosesTheScreen() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        QREngineHammer.INSTANCE.startQRView(caller, null);
        // Robolectric records the started intent instead of opening the screen, so the test takes
        // that intent and builds QRScanActivity from it by hand below.
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(QRScanActivity.class.getName(), started.getComponent().getClassName());

        ActivityController<QRScanActivity> scan = Robolectric.buildActivity(QRScanActivity.class, started).setup();
        CameraFrameSource.showPicture(qrPicture("https://learn.example/task-outline/42?a=1&b=2"));
        // Idling the main looper runs the work the scan posted there, so the message and the
        // finish are checked only afterwards.
        shadowOf(Looper.getMainLooper()).idle();

        // The ? and & characters in the URL must come through the decode and the bus unchanged.
        assertEquals("[qr_action_success:https://learn.example/task-outline/42?a=1&b=2]", received.toString());
        assertTrue(scan.get().isFinishing());
    }

    @Test
    public void backOnTheScanScreenPostsCancel() {
        QRScanActivity scan = Robolectric.buildActivity(QRScanActivity.class).setup().get();
        // This screen is built without the intent that startQRView would give, and pressing back
        // alone must post the cancel.
        scan.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[qr_action_cancel:null]", received.toString());
    }
}
