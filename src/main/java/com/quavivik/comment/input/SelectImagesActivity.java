/*
 * Runs the image picker screen. onCreate hands its body to PermissionManager's around advice,
 * which runs onCreateBody to lay out the screen, read any preselected images and add a
 * SelectImagesFragment. The selection lives in a static list that the fragment reads and that the
 * check callback replaces. Both back and the fragment's OK button return that list as the result
 * under searchCircleHistoryKey, and startForResult is the entry point that seeds it.
 */
package com.quavivik.comment.input;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.quavivik.aop.permission.PermissionManager;
import com.quavivik.comment.BundleKeys;
import com.quavivik.comment.R;
import com.quavivik.comment.input.model.ImageItem;
import com.quavivik.hsbase.activity.HSBaseActivity;

import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class SelectImagesActivity extends HSBaseActivity implements SelectPhotoAdapter.OnPictureCheckedListener {

    /**
     * Static, so it outlives the activity and is shared by every instance; getIntentData replaces
     * it on each creation, with null when no list was passed.
     */
    public static ArrayList<ImageItem> sSelectedImageList = null;

    // The real work runs in onCreateBody, reached through the permission aspect
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // The closure carries the activity, the bundle and a join point built from
            // onCreateStaticPart, and the aspect decides when to run it.
            PermissionManager.aspectOf().aroundOnCreate(new SelectImagesClosure(new Object[]{this, savedInstanceState, Factory.makeJP(onCreateStaticPart, this, this, savedInstanceState)}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            // rethrow lets any Throwable from the aspect escape unwrapped.
            throw rethrow(thrown);
        }
    }

    static final void onCreateBody(SelectImagesActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        // Reaches the superclass onCreate through superOnCreate, because this static body cannot
        // call super directly.
        activity.superOnCreate(savedInstanceState);

        activity.setContentView(R.layout.activity_select_images);
        activity.setTitle(activity.getString(R.string.my_picture));
        // Read before the fragment is added, so the fragment finds the passed list, or null, which
        // loadImages then replaces with an empty list.
        activity.getIntentData();
        activity.getSupportFragmentManager().beginTransaction().add(R.id.container, SelectImagesFragment.newInstance()).commitAllowingStateLoss();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        sSelectedImageList = (ArrayList<ImageItem>) intent.getSerializableExtra(BundleKeys.photoPickedListKey);
    }

    @Override
    protected void onActionClicked() {
        super.onActionClicked();
    }

    /**
     * Back also returns RESULT_OK with the current selection, so the picks are kept when leaving
     * this way.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra(BundleKeys.searchCircleHistoryKey, sSelectedImageList);
        setResult(RESULT_OK, intent);
        finish();
    }

    public static void startForResult(Activity context, int requestCode, ArrayList<ImageItem> offline) {
        Intent intent = new Intent(context, SelectImagesActivity.class);
        intent.putExtra(BundleKeys.photoPickedListKey, offline);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Passes only a folder key, which this class never reads, and expects no result.
     */
    public static void start(Activity context, String folderKey) {
        Intent intent = new Intent(context, SelectImagesActivity.class);
        intent.putExtra(BundleKeys.imagesFolderNameKey, folderKey);
        context.startActivity(intent);
    }

    @Override
    public void onPictureChecked(ArrayList<ImageItem> selectedImages) {
        sSelectedImageList = selectedImages;
        Fragment contentContainer = getSupportFragmentManager().findFragmentById(R.id.container);
        if (contentContainer != null && contentContainer instanceof SelectImagesFragment) {
            sSelectedImageList = selectedImages;
            ((SelectImagesFragment) contentContainer).updateOkButton();
        }
    }

    public ArrayList<ImageItem> getSelectedImageList() {
        return sSelectedImageList;
    }

    public void setSelectedImageList(ArrayList<ImageItem> sSelectedImageList) {
        this.sSelectedImageList = sSelectedImageList;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    // Rethrows a checked throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Because of erasure the cast is unchecked, so the original throwable is thrown as it is;
        // the return type only lets callers write throw.
        throw (T) thrown;
    }

    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private static JoinPoint.StaticPart onCreateStaticPart = null;

    static {
        initJoinPoints();
    }

    /**
     * Builds the static join point part once when the class loads, before any onCreate needs it.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("SelectImagesActivity.java", SelectImagesActivity.class);
        onCreateStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.quavivik.comment.input.SelectImagesActivity", "android.os.Bundle",
                        "savedInstanceState", "", "void"), 26);
    }
}
