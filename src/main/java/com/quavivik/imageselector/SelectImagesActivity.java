/*
 * Hosts SelectImagesFragment under an action bar themed from the ImageSelector singleton, and
 * holds the current picks in the static sSelectedImageList. That list is first filled from the
 * launching Intent, then replaced each time the grid adapter reports a change through
 * onPictureChecked. It is returned as the result when the user presses Back or the fragment
 * confirms. Because the field is static, all instances and the fragment share one list.
 */
package com.quavivik.imageselector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.quavivik.acionbar.ActionBarActivity;

import java.util.ArrayList;

/**
 * 描述:画廊列表Activity
 */
public class SelectImagesActivity extends ActionBarActivity implements ImageGridAdapter.OnPictureCheckedListener {

    public static int DEFAULT_MAX_IMAGE_COUNT = 10;

    public static ArrayList<ImageItem> sSelectedImageList; // 目前选中的图片
    private int mMaxCount = DEFAULT_MAX_IMAGE_COUNT;

    /**
     * 选择多张图片
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 编译时由权限切面包裹执行
        if (ImageSelector.getInstance().getActionBarHeight() > 0) {
            // Only a positive configured height is applied, and it is set before super.onCreate
            // runs.
            setActionBarHeightByDP(ImageSelector.getInstance().getActionBarHeight());
        }

        super.onCreate(savedInstanceState);

        setContentView(R.layout.image_selector_activity_select_images);

        setTitle(getString(R.string.image_selector_my_picture));

        // A back icon resource of 0 means none was configured, so the default icon is tinted with
        // the icon color instead.
        if (ImageSelector.getInstance().getBackIcon() == 0) {
            getHJActionBar().getBackIcon().setColorFilter(ImageSelector.getInstance().getIconColor());
        } else {
            getHJActionBar().getBackIcon().setImageResource(ImageSelector.getInstance().getBackIcon());
        }

        getHJActionBar().getRoot().setBackgroundColor(ImageSelector.getInstance().getActionBarColor());
        getHJActionBar().getTitleText().setTextColor(ImageSelector.getInstance().getTitleTextColor());

        // On recreation the fragment manager restores the existing fragment. The Intent is
        // therefore read, and a fragment added, only on first creation; without this check a
        // second fragment would be stacked on the first.
        if (savedInstanceState == null) {
            getIntentData();

            getSupportFragmentManager().beginTransaction().add(R.id.container,
                    SelectImagesFragment.newInstance(mMaxCount)).commitAllowingStateLoss();
        }
    }

    private void getIntentData() {
        sSelectedImageList = (ArrayList<ImageItem>) getIntent().getSerializableExtra(ImageSelectorKeys.EXTRA_PHOTO_PICKED_LIST);
        mMaxCount = getIntent().getIntExtra(ImageSelectorKeys.EXTRA_SELECT_IMAGE_MAX_COUNT, DEFAULT_MAX_IMAGE_COUNT);
    }

    @Override
    public void onBackPressed() {
        // Back still returns RESULT_OK with the current picks, so the caller handles it the same
        // way as a confirm.
        Intent intent = new Intent();
        intent.putExtra(ImageSelectorKeys.EXTRA_SEARCH_HISTORY_ALIAS, sSelectedImageList);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * The result comes back under EXTRA_SEARCH_HISTORY_ALIAS with the given request code.
     */
    public static void startForResult(Activity activity, int requestCode, ArrayList<ImageItem> selectedList, int maxCount) {
        Intent intent = new Intent(activity, SelectImagesActivity.class);
        intent.putExtra(ImageSelectorKeys.EXTRA_PHOTO_PICKED_LIST, selectedList);
        intent.putExtra(ImageSelectorKeys.EXTRA_SELECT_IMAGE_MAX_COUNT, maxCount);
        activity.startActivityForResult(intent, requestCode);
    }


    /**
     * 画廊示例
     *
     * @param context
     * @param picCircleHomeGalleryImageFolderName
     */
    public static void start(Activity context, String picCircleHomeGalleryImageFolderName) {
        // Starts without requesting a result, so no caller receives the picks.
        Intent intent = new Intent(context, SelectImagesActivity.class);
        intent.putExtra(ImageSelectorKeys.EXTRA_IMAGES_FOLDER_NAME, picCircleHomeGalleryImageFolderName);
        context.startActivity(intent);
    }

    @Override
    public void onPictureChecked(ArrayList<ImageItem> images) {
        // Stores the adapter's list itself rather than a copy, then lets the fragment recount and
        // recolor its confirm button.
        sSelectedImageList = images;

        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);

        if (null != fragment && fragment instanceof SelectImagesFragment) {
            sSelectedImageList = images;
            ((SelectImagesFragment) fragment).refreshConfirmButton();
        }
    }

    public ArrayList<ImageItem> getSelectedImageList() {
        return sSelectedImageList;
    }

    public void setSelectedImageList(ArrayList<ImageItem> selectedImageList) {
        this.sSelectedImageList = selectedImageList;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }
}
