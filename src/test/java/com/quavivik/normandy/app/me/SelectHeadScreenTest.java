/*
 * Robolectric tests for SelectHeadActivity that drive its start-for-result chain by hand. A click
 * starts a pick or camera intent; the test takes that intent from the shadow activity's queue,
 * feeds a result back with receiveResult, and then checks the crop intent that follows. setUp
 * grants the storage and camera permissions before the activity is built. The After method empties
 * FileProvider's static cache so that file mappings from one test do not carry into the next.
 */
package com.quavivik.normandy.app.me;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v4.content.FileProvider;

import com.quavivik.framework.app.AppEnvironment;
import com.quavivik.hsutils.TextHelper;
import com.quavivik.normandy.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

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

    /**
     * The activity under test, built and set up anew for each test.
     */
    private SelectHeadActivity activity;
    /**
     * Shadow of the activity: it queues the intents started for result and delivers results back
     * to the activity.
     */
    private ShadowActivity screen;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // AppEnvironment is initialised with the application before the activity is built.
        AppEnvironment.getInstance().init(app, "1.0", "test");
        // Both permissions are granted before the activity exists, so the clicks below find them
        // already held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        activity = Robolectric.buildActivity(SelectHeadActivity.class).setup().get();
        screen = shadowOf(activity);
    }

    @After
    public void forgetPhotoFolders() throws Exception {
        // FileProvider keeps its folders for the process, and each test has folders of its own.
        Field folders = FileProvider.class.getDeclaredField("sCache");
        // sCache is private and static, so only reflection can reach it; get(null) reads a static
        // field.
        folders.setAccessible(true);
        ((Map<?, ?>) folders.get(null)).clear();
    }

    @Test
    public void aPictureFromTheGalleryGoesToASquareCrop() {
        activity.findViewById(R.id.choose_from_gallery).performClick();

        ShadowActivity.IntentForResult pick = screen.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(SelectHeadActivity.REQUEST_CODE_PHOTO_PICKED_WITH_DATA, pick.requestCode);

        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Delivers the pick result as a gallery would, with the chosen image's URI as the data.
        screen.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));

        ShadowActivity.IntentForResult crop = screen.getNextStartedActivityForResult();
        // The crop runs on the picked URI itself and asks for a 200 by 200 output, which makes the
        // result square.
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(SelectHeadActivity.REQUEST_CROP_PHOTO, crop.requestCode);
        assertEquals(picked, crop.intent.getData());
        assertEquals(200, crop.intent.getIntExtra("outputX", 0));
        assertEquals(200, crop.intent.getIntExtra("outputY", 0));
        // The crop writes its result to a URI the app supplies through EXTRA_OUTPUT.
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertNotNull(output);
        // With the pick done and the crop started, the screen stays open.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theCameraAndTheCropGetPhotoFilesTheyMayWrite() throws Exception {
        // Robolectric's package manager resolves no activity for an intent unless told to, so a
        // fake camera is registered for ACTION_IMAGE_CAPTURE.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        activity.findViewById(R.id.take_photo).performClick();

        ShadowActivity.IntentForResult shot = screen.getNextStartedActivityForResult();
        Uri photo = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo target is handed out as a content URI rather than a file path.
        assertEquals(ContentResolver.SCHEME_CONTENT, photo.getScheme());
        // The URI is also placed in the ClipData, and together with the write-grant flag this
        // gives the camera write access to it.
        assertEquals(photo, shot.intent.getClipData().getItemAt(0).getUri());
        assertTrue((shot.intent.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
        // Querying the content URI yields a row whose display name matches the file at
        // TextHelper.getPhotoPath(), which shows the URI maps to that file.
        try (Cursor file = activity.getContentResolver().query(photo, null, null, null, null)) {
            assertTrue(file.moveToFirst());
            assertEquals(new File(TextHelper.getPhotoPath()).getName(), file.getString(file.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        }

        // A null data intent is what a camera returns when it wrote to EXTRA_OUTPUT; the activity
        // then crops the photo URI it already holds.
        screen.receiveResult(shot.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = screen.getNextStartedActivityForResult();
        assertEquals(photo, crop.intent.getData());
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The crop's output is likewise a content URI carried in ClipData, so the crop activity
        // gets the same write access.
        assertEquals(ContentResolver.SCHEME_CONTENT, output.getScheme());
        assertEquals(output, crop.intent.getClipData().getItemAt(0).getUri());
    }

    @Test
    public void aCancelledCropClosesTheScreen() {
        activity.findViewById(R.id.choose_from_gallery).performClick();
        ShadowActivity.IntentForResult pick = screen.getNextStartedActivityForResult();
        screen.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        ShadowActivity.IntentForResult crop = screen.getNextStartedActivityForResult();

        // Cancelling the crop must finish the activity and start nothing further.
        screen.receiveResult(crop.intent, Activity.RESULT_CANCELED, null);

        assertTrue(activity.isFinishing());
        // Null here means the queue is empty: the pick and the crop were already taken off it
        // above.
        assertNull(screen.getNextStartedActivityForResult());
    }
}
