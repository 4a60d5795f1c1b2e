/*
 * Lets the user pick an avatar image from the gallery or take one with the camera, then hands the
 * image file path and the user id to CropImageActivity. The intent's to_where extra decides
 * whether onCreate opens the gallery, opens the camera, or just shows a two-choice layout whose
 * buttons lead to the same actions. onCreate itself is routed through the permission aspect, which
 * receives a closure wrapping onCreate_aroundBody0. Results arrive in onActivityResult, which
 * records a cancel stat on failure. The temporary camera Uri is kept across recreation through the
 * saved instance state.
 */
package com.quavivik.account;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore.Images.ImageColumns;
import android.view.View;
import android.widget.TextView;

import com.quavivik.account.app.CropImageActivity;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.framework.stats.StatsManager;
import com.quavivik.hsutils.TextHelper;
import com.quavivik.imageselector.util.ImageUtils;
import com.quavivik.permissiondispatcher.PermissionItem;
import com.quavivik.permissiondispatcher.PermissionListener;
import com.quavivik.permissiondispatcher.PermissionManager;

import java.util.HashMap;

public class SelectAvatarActivity extends Activity {
    /**
     * Extra keys read in onCreate: TO_KEY carries GALLERY or TAKE_PHOTO, and USER_ID_KEY carries
     * the uid passed on to the crop screen.
     */
    public static final String        TO_KEY                          = "to_where";
    public static final String        USER_ID_KEY                     = "user_id_key";
    private String                    uid                             = null;
    private Uri                       mTempAvatarUri;                                                          //用于图片存取的Uri
    /**
     * Request codes that onActivityResult uses to tell camera results from gallery results.
     */
    public static final int           REQUEST_CODE_TAKE_PHOTO         = 1101;
    public static final int           REQUEST_CODE_PHOTO_PICKED_WITH_DATA = 1102;

    /**
     * Values for the to_where extra. Any other value, or no extra at all (read as -1), shows only
     * the chooser layout.
     */
    public static final int           GALLERY                         = 101;
    public static final int           TAKE_PHOTO                      = 102;

    /**
     * Starts without extras, so onCreate takes the default case and only shows the chooser.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, SelectAvatarActivity.class);
        context.startActivity(starter);
    }

    public static void startTo(Context context, int to, String uid) {
        Intent starter = new Intent(context, SelectAvatarActivity.class);
        starter.putExtra(TO_KEY, to);
        starter.putExtra(USER_ID_KEY, uid);
        context.startActivity(starter);
    }

    /**
     * Static join-point description for onCreate, built once in the static initializer and used by
     * every onCreate call.
     */
    private static org.aspectj.lang.JoinPoint.StaticPart ajc$tjp_0 = null;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("SelectAvatarActivity.java", SelectAvatarActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.quavivik.account.SelectAvatarActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 0);
    }

    /**
     * Body of onCreate, run by the permission aspect through SelectAvatarOnCreateClosure.
     */
    static final void onCreate_aroundBody0(SelectAvatarActivity pojo, Bundle savedInstanceState, org.aspectj.lang.JoinPoint joinPoint) {
        // Reaches Activity.onCreate through superOnCreate, because this static method cannot call
        // super on pojo.
        pojo.superOnCreate(savedInstanceState);
        pojo.setContentView(R.layout.hj_account_widget_dialog_choose_photo);
        // Both text views share one listener, which branches on the clicked view's id rather than
        // on these variable names.
        TextView choose_from_gallery = (TextView) pojo.findViewById(R.id.take_photo);
        TextView take_photo = (TextView) pojo.findViewById(R.id.choose_from_gallery);
        take_photo.setOnClickListener(pojo.myOnClickListener);
        choose_from_gallery.setOnClickListener(pojo.myOnClickListener);
        Intent intent = pojo.getIntent();
        pojo.uid = intent.getStringExtra(USER_ID_KEY);
        // Opens the chosen source at once; the default case leaves only the chooser visible.
        switch (intent.getIntExtra(TO_KEY, -1)) {
        case GALLERY:
            try {
                // Any exception while starting the pick intent, such as no app to handle it, shows
                // a toast and closes the screen.
                pojo.startActivityForResult(TextHelper.createPickPhotoIntent(ImageUtils.MAX_SIDE), REQUEST_CODE_PHOTO_PICKED_WITH_DATA);
            } catch (Exception e) {
                ToastUtils.show(pojo, pojo.getString(R.string.pic_no_gallery_app));
                pojo.finish();
            }
            break;
        case TAKE_PHOTO:
            pojo.takePhoto();
            break;
        default:
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Packs this activity, the bundle and the join point into the closure arguments, so the
        // aspect's aroundOnCreate can run the real body. The layout and listeners are set only
        // when that body runs.
        org.aspectj.lang.JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(ajc$tjp_0, this, this, savedInstanceState);
        Object[] args = {this, savedInstanceState, joinPoint};
        com.quavivik.aop.permission.PermissionManager.aspectOf().aroundOnCreate(new SelectAvatarOnCreateClosure(args).linkClosureAndJoinPoint(69648));
    }

    /**
     * Gives the static onCreate body a way to call Activity.onCreate, which Android requires every
     * activity to call.
     */
    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the camera output Uri, because the activity may be destroyed while the camera app
        // is in front, and onActivityResult still needs the Uri.
        outState.putParcelable("temp_avatar_uri", mTempAvatarUri);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The Uri comes back exactly as it was saved, which may be null.
        mTempAvatarUri = savedInstanceState.getParcelable("temp_avatar_uri");
    }

    /**
     * 调用相机
     * */
    private void takePhoto() {
        // Asks for storage and camera permission together. Only when both are granted does
        // takePhotoAfterPermission create the output Uri and launch the camera.
        PermissionManager.getInstance(this).requestPermission(new PermissionItem("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"), new PermissionListener() {
            @Override
            public void permissionGranted() {
                takePhotoAfterPermission();
            }

            @Override
            public void permissionDenied() {
                //权限申请被拒绝
                ToastUtils.show(SelectAvatarActivity.this, R.string.no_permission);
            }
        });
    }

    private void takePhotoAfterPermission() {
        // If no Uri can be created, nothing happens and the chooser stays open.
        mTempAvatarUri = TextHelper.createImageUri();
        if (null != mTempAvatarUri) {
            Intent intent = TextHelper.createTakePhotoIntent(mTempAvatarUri);
            // Starts the capture only if some app can handle the intent; otherwise it shows a
            // toast and finishes.
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
            } else {
                ToastUtils.show(SelectAvatarActivity.this, getString(R.string.pic_no_camera));
                finish();
            }
        }
    }

    View.OnClickListener myOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            //相册选图
            if (id == R.id.choose_from_gallery) {
                try {
                    startActivityForResult(TextHelper.createPickPhotoIntent(ImageUtils.MAX_SIDE), REQUEST_CODE_PHOTO_PICKED_WITH_DATA);
                } catch (Exception e) {
                    ToastUtils.show(SelectAvatarActivity.this, getString(R.string.pic_no_gallery_app));
                    finish();
                }
            //拍照
            } else if (id == R.id.take_photo) {
                takePhoto();
            }
        }

    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A failed camera or gallery result records a cancel stat with channel camera or album,
        // then closes. An unknown request code just closes.
        if (resultCode != RESULT_OK) {
            if (requestCode == REQUEST_CODE_TAKE_PHOTO) {
                biUpload("signup_upload_avatar_cancel", "camera");
            } else if (requestCode == REQUEST_CODE_PHOTO_PICKED_WITH_DATA) {
                biUpload("signup_upload_avatar_cancel", "album");
            }
            finish();
            return;
        }

        if (requestCode == REQUEST_CODE_TAKE_PHOTO) {
            // Finishes before starting the crop screen; this still works because finish only marks
            // the activity to close.
            finish();
            if (null != mTempAvatarUri) {
                // The crop screen gets the path of the Uri the camera wrote to, not the Uri
                // itself.
                CropImageActivity.start(this, mTempAvatarUri.getPath(), uid);
            } else {
                ToastUtils.show(SelectAvatarActivity.this, getResources().getString(R.string.can_not_find_crop_image_app));
            }
        }

        if (requestCode == REQUEST_CODE_PHOTO_PICKED_WITH_DATA) {
            finish();
            // The gallery returns the chosen image as a Uri in the result data. A missing Uri
            // shows a toast instead of opening the crop screen.
            if (intent != null && intent.getData() != null) {
                CropImageActivity.start(this, getRealFilePath(this, intent.getData()), uid);
            } else {
                ToastUtils.show(SelectAvatarActivity.this, getResources().getString(R.string.can_not_find_crop_image_app));
            }

        }

    }

    public String getRealFilePath(final Context context, final Uri uri) {
        if (null == uri)
            return null;
        final String scheme = uri.getScheme();
        String data = null;
        if (scheme == null)
            data = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri, new String[] {
                ImageColumns.DATA
            }, null, null, null);
            // The result stays null when the query returns no cursor, no row, or no DATA column.
            // The cursor is closed whenever one was returned.
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return data;
    }

    /**
     * BI统计
     *
     * @param key
     * @param channel
     */
    public void biUpload(String key, String channel) {
        // Logs under this class's full name with the key and a single channel parameter, for
        // example key signup_upload_avatar_cancel with channel album.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("channel", channel);
        StatsManager.getInstance().logMapInfo(this.getClass().getName(), key, params);
    }
}
