/*
 * A blank pass-through activity. Its start methods put the open type into the Intent, and
 * optionally the current picks and a limit; onCreate reads them and starts either a camera capture
 * or SelectImagesActivity for a result. onActivityResult turns the returned photo path or picked
 * items into a list of path strings, hands it to the callback held by the ImageSelector singleton,
 * and then finishes. Failures before launch go to the same callback's onError.
 */
package com.quavivik.imageselector;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.quavivik.common.util.Logger;
import com.quavivik.hsutils.TextHelper;

import java.util.ArrayList;

/**
 * 描述：根据类型打开相机或相册，并把选中的图片交给图片选择器回调
 */
public class SelectCameraOrAlbumBlankActivity extends Activity {

    public static final int REQUEST_CODE_TAKE_PHOTO = 1101;
    public static final int REQUEST_CODE_PHOTO_PICKED_WITH_DATA = 1102;

    /**
     * 选择相机或者是相册
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 编译时由权限切面包裹执行
        super.onCreate(savedInstanceState);

        setContentView(R.layout.image_selector_activity_dialog_choose_photo);

        handleIntentData(getIntent());
    }


    private void handleIntentData(Intent intent) {
        if (intent != null) {
            ArrayList<ImageItem> originSelectedImages =
                    (ArrayList<ImageItem>) intent.getSerializableExtra(ImageSelectorKeys.EXTRA_PHOTO_PICKED_LIST);

            // Defaults to 10 picks when the caller used the start overload that omits a max count.
            int maxCount = intent.getIntExtra(ImageSelectorKeys.EXTRA_SELECT_IMAGE_MAX_COUNT, 10);

            // A missing type falls back to OPTION_FIRST, the album. Any value other than
            // OPTION_NONE, OPTION_SECOND included, opens the album.
            int openType = intent.getIntExtra(ImageSelectorKeys.EXTRA_SELECT_IMAGE_TYPE, ImageSelectorConfig.OPTION_FIRST);
            if (openType == ImageSelectorConfig.OPTION_NONE) {// 直接打开相机
                // Gets the URI the camera will write to. A null result means there is no target,
                // so the error is reported and the activity finishes instead of waiting for a
                // result.
                Uri outputUri = TextHelper.createImageUri(this);
                if (outputUri != null) {
                    Intent takePictureIntent = TextHelper.createTakePhotoIntent(outputUri);
                    // resolveActivity is null when no installed app handles the capture intent,
                    // and starting it anyway would throw ActivityNotFoundException, so the
                    // no-camera error is sent instead.
                    if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                        startActivityForResult(takePictureIntent, REQUEST_CODE_TAKE_PHOTO);
                    } else {
                        ImageSelector.getInstance().getCallback().onError(getString(R.string.image_selector_pic_no_camera));
                        finish();
                    }
                } else {
                    ImageSelector.getInstance().getCallback().onError(getString(R.string.image_selector_take_photo_fail));
                    finish();
                }
            } else { // 进入相册
                // Passes the current picks and limit through so SelectImagesActivity starts from
                // them. Its result arrives with REQUEST_CODE_PHOTO_PICKED_WITH_DATA.
                SelectImagesActivity.startForResult(SelectCameraOrAlbumBlankActivity.this, REQUEST_CODE_PHOTO_PICKED_WITH_DATA, originSelectedImages, maxCount);
            }
        }
    }

    /**
     * This overload sends no picked list and no max count, so handleIntentData sees a null list
     * and the default of 10. The no-animation flag and overridePendingTransition(0, 0) keep the
     * blank screen from animating in.
     */
    public static void start(Activity activity, int openType) {
        Intent intent = new Intent(activity, SelectCameraOrAlbumBlankActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra(ImageSelectorKeys.EXTRA_SELECT_IMAGE_TYPE, openType);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    public static void start(Activity activity, ArrayList<ImageItem> selectedList, int maxCount, int openType) {
        Intent intent = new Intent(activity, SelectCameraOrAlbumBlankActivity.class);
        intent.putExtra(ImageSelectorKeys.EXTRA_PHOTO_PICKED_LIST, selectedList);
        intent.putExtra(ImageSelectorKeys.EXTRA_SELECT_IMAGE_MAX_COUNT, maxCount);
        intent.putExtra(ImageSelectorKeys.EXTRA_SELECT_IMAGE_TYPE, openType);
        activity.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also suppresses the exit transition, matching the no-animation start.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            // A cancelled camera or album just closes this activity without calling the callback.
            if (resultCode != RESULT_OK) {
                finish();
            } else {
                ArrayList<String> selectedImages = new ArrayList<>();
                switch (requestCode) {
                    case REQUEST_CODE_TAKE_PHOTO:
                        // The path comes from TextHelper, not from the result Intent, which this
                        // branch never reads.
                        String photoPath = TextHelper.getPhotoPath();
                        if (TextUtils.isEmpty(photoPath)) {
                            if (ImageSelector.getInstance().getCallback() != null) {
                                ImageSelector.getInstance().getCallback().onError(getString(R.string.image_selector_take_photo_fail));
                            } else {
                                Logger.log("image selector is null");
                            }
                            break;
                        }
                        selectedImages.add(photoPath);
                        if (ImageSelector.getInstance().getCallback() != null) {
                            ImageSelector.getInstance().getCallback().onImagesSelected(selectedImages);
                        } else {
                            Logger.log("image selector is null");
                        }
                        break;
                    // A null or empty item list still calls onImagesSelected, with an empty list.
                    // Only a null result Intent skips the callback.
                    case REQUEST_CODE_PHOTO_PICKED_WITH_DATA:
                        if (null != data) {
                            ArrayList<ImageItem> images =
                                    (ArrayList<ImageItem>) data.getExtras().getSerializable(ImageSelectorKeys.EXTRA_SEARCH_HISTORY);
                            if (null != images && images.size() > 0) {
                                for (ImageItem it : images) {
                                    selectedImages.add(it.originPath);
                                }
                            }
                            if (ImageSelector.getInstance().getCallback() != null) {
                                ImageSelector.getInstance().getCallback().onImagesSelected(selectedImages);
                            } else {
                                Logger.log("image selector is null");
                            }
                        }
                        break;
                    default:
                        break;
                }

                // Reached after every RESULT_OK branch, the photo-error break included, so a
                // handled result always closes the activity.
                finish();
            }
        } catch (Exception e) {
            // An exception while handling the result, such as a failed cast of the extra, is
            // printed here and skips the finish call above.
            e.printStackTrace();
        }
    }

}
