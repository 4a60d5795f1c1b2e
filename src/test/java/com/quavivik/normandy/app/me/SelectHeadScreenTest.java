package com.quavivik.normandy.app.me;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.quavivik.framework.app.AppEnvironment;
import com.quavivik.normandy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Choosing a new avatar: a picture picked from the gallery goes to a square crop into a file of
 * the app's own; a cancelled step closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SelectHeadScreenTest {

    private SelectHeadActivity activity;
    private ShadowActivity screen;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppEnvironment.getInstance().init(app, "1.0", "test");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        activity = Robolectric.buildActivity(SelectHeadActivity.class).setup().get();
        screen = shadowOf(activity);
    }

    @Test
    public void aPictureFromTheGalleryGoesToASquareCrop() {
        activity.findViewById(R.id.choose_from_gallery).performClick();

        ShadowActivity.IntentForResult pick = screen.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(SelectHeadActivity.REQUEST_CODE_PHOTO_PICKED_WITH_DATA, pick.requestCode);

        Uri picked = Uri.parse("content://media/external/images/media/7");
        screen.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));

        ShadowActivity.IntentForResult crop = screen.getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(SelectHeadActivity.REQUEST_CROP_PHOTO, crop.requestCode);
        assertEquals(picked, crop.intent.getData());
        assertEquals(200, crop.intent.getIntExtra("outputX", 0));
        assertEquals(200, crop.intent.getIntExtra("outputY", 0));
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertNotNull(output);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aCancelledCropClosesTheScreen() {
        activity.findViewById(R.id.choose_from_gallery).performClick();
        ShadowActivity.IntentForResult pick = screen.getNextStartedActivityForResult();
        screen.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        ShadowActivity.IntentForResult crop = screen.getNextStartedActivityForResult();

        screen.receiveResult(crop.intent, Activity.RESULT_CANCELED, null);

        assertTrue(activity.isFinishing());
        assertNull(screen.getNextStartedActivityForResult());
    }
}
