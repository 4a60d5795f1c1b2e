/*
 * Small chooser screen that lets the user take a photo or pick one from the gallery, crops it and
 * uploads it as the account avatar. onCreate does not build the screen itself: it wraps the real
 * body in a join point and closure and passes them to PermissionManager, which runs
 * onCreateAroundBody. Each step is a startActivityForResult call whose result arrives in
 * onActivityResult. Camera and gallery results both lead to a crop, and a crop result leads to the
 * upload. Any cancelled step finishes the activity. After a successful upload, the cached UserInfo
 * is updated, ListenerRegistry listeners are notified and an event is tracked.
 */
package com.quavivik.normandy.app.me;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quavivik.account.api.AccountAPI;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.aop.permission.PermissionManager;
import com.quavivik.common.util.NetworkUtils;
import com.quavivik.common.util.StringUtils;
import com.quavivik.hsbase.activity.HSBaseActivity;
import com.quavivik.hsibusiness.account.AccountManager;
import com.quavivik.hsinterface.tracking.EventTracker;
import com.quavivik.hsutils.ShowToastKt;
import com.quavivik.hsutils.TextHelper;
import com.quavivik.interfaces.http.IAPICallback;
import com.quavivik.normandy.QuavivikApplication;
import com.quavivik.normandy.R;
import com.quavivik.permissiondispatcher.NeedPermissions;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * PermissionManager gets onCreate through aroundOnCreate, and the camera and gallery paths below
 * depend on these permissions.
 */
@NeedPermissions(permissions = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA"})
public class SelectHeadActivity extends HSBaseActivity
{
	// The three request codes tell onActivityResult which step has just returned.
	public static final int REQUEST_CODE_TAKE_PHOTO = 1101;
	public static final int REQUEST_CODE_PHOTO_PICKED_WITH_DATA = 1102;
	public static final int REQUEST_CROP_PHOTO = 1103;
	// Built once by the static initializer; each onCreate call builds a fresh JoinPoint from it.
	private static JoinPoint.StaticPart onCreateStaticPart = null;
	private TextView take_photo;
	private TextView choose_from_gallery;
	
	// tempAvatarUri is where the camera writes its photo and outAvatarUri is where the crop is
	// written; both survive recreation through the saved-state bundle.
	private Uri tempAvatarUri;
	private Uri outAvatarUri;

	static
	{
		initStaticParts();
	}

	private static void initStaticParts()
	{
		Factory factory = new Factory("SelectHeadActivity.java", SelectHeadActivity.class);
		onCreateStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("4", "onCreate", "com.quavivik.normandy.app.me.SelectHeadActivity", "android.os.Bundle",
				"savedInstanceState", "", "void"), 77);
	}

	// body of onCreate, run by the permission aspect
	static final void onCreateAroundBody(SelectHeadActivity activity, Bundle savedInstanceState, JoinPoint joinPoint)
	{
		// Goes through superOnCreate because a static method cannot call super.onCreate directly.
		activity.superOnCreate(savedInstanceState);
		activity.setContentView(R.layout.widget_dialog_choose_photo);

		activity.take_photo = (TextView)activity.findViewById(R.id.take_photo);
		activity.choose_from_gallery = (TextView)activity.findViewById(R.id.choose_from_gallery);
		// Both rows share one listener that branches on the clicked view's id.
		activity.choose_from_gallery.setOnClickListener(activity.myOnClickListener);
		activity.take_photo.setOnClickListener(activity.myOnClickListener);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		try
		{
			// Binds the static description of onCreate to this instance and its argument.
			JoinPoint joinPoint = Factory.makeJP(onCreateStaticPart, this, this, savedInstanceState);
			PermissionManager aspect = PermissionManager.aspectOf();
			Object[] state = {this, savedInstanceState, joinPoint};
			// The aspect decides whether and when to proceed; proceeding runs
			// SelectHeadOnCreateClosure, which calls onCreateAroundBody with the packed state.
			aspect.aroundOnCreate(new SelectHeadOnCreateClosure(state).linkClosureAndJoinPoint(69648));
		}
		catch (Throwable thrown)
		{
			// Lets any Throwable from the aspect, checked ones included, leave onCreate unchanged
			// and unwrapped.
			throw rethrow(thrown);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// The activity can be destroyed while the camera or cropper is in front, so the URIs must
		// be saved here for onActivityResult to use after recreation.
		outState.putParcelable("temp_avatar_uri", tempAvatarUri);
		outState.putParcelable("out_avatar_uri", outAvatarUri);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		tempAvatarUri = savedInstanceState.getParcelable("temp_avatar_uri");
		outAvatarUri = savedInstanceState.getParcelable("out_avatar_uri");
	}

	@Override
	protected boolean isWithActionBar()
	{
		return false;
	}

    View.OnClickListener myOnClickListener  = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.take_photo:
                    tempAvatarUri = TextHelper.createImageUri();
                    // If no URI can be created, nothing is launched and the chooser stays open.
                    if (tempAvatarUri != null)
                    {
                        Intent cameraIntent = TextHelper.createTakePhotoIntent(tempAvatarUri);
                        // A null result means no installed app handles the capture intent, so the
                        // user is told and the screen closes.
                        if (cameraIntent.resolveActivity(getPackageManager()) != null)
                        {
                            startActivityForResult(cameraIntent, REQUEST_CODE_TAKE_PHOTO);
                        }
                        else
                        {
                            ShowToastKt.showToast(getString(R.string.no_camera));
                            finish();
                        }
                    }
                    break;

                case R.id.choose_from_gallery:
                    try
                    {
                        // Failing to start the picker, for example when no app can handle it, is
                        // caught and ends with a toast and finish.
                        Intent albumIntent = TextHelper.createPickPhotoIntent(100);
                        startActivityForResult(albumIntent, REQUEST_CODE_PHOTO_PICKED_WITH_DATA);
                    }
                    catch (Exception e)
                    {
                        ShowToastKt.showToast(getString(R.string.no_gallery_app));
                        finish();
                    }
                    break;

            }
        }
    };
    
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed result at any step closes the chooser without uploading.
		if (resultCode != RESULT_OK)
		{
			finish();
		}
		else
		{
			// The camera writes to tempAvatarUri, so the crop reads from that URI rather than from
			// data.
			if(requestCode == REQUEST_CODE_TAKE_PHOTO){
				//裁剪
				outAvatarUri = TextHelper.createImageUri();
				if (outAvatarUri != null)
				{
					Intent acropIntent = TextHelper.createCropIntent(tempAvatarUri,outAvatarUri,200);
					startActivityForResult(acropIntent, REQUEST_CROP_PHOTO);
				}

			}
			if(requestCode == REQUEST_CODE_PHOTO_PICKED_WITH_DATA){
				 //裁剪
				outAvatarUri = TextHelper.createImageUri();
				if (outAvatarUri != null)
				{
						// For a gallery pick, the chosen image's URI comes from the returned
						// intent.
						Intent acropIntent = TextHelper.createCropIntent(data.getData(),outAvatarUri,200);
						startActivityForResult(acropIntent, REQUEST_CROP_PHOTO);
				}
			}
			// Reaching this branch means the cropped image is now in outAvatarUri.
			if(requestCode == REQUEST_CROP_PHOTO){

				// Checks the network before uploading; without it the user sees a toast and
				// nothing is sent.
				if(!NetworkUtils.isNetworkAvailable(QuavivikApplication.getInstance().getApplicationContext())){
					ShowToastKt.showToast(getResources().getString(R.string.networkIsUnavailable));
					finish();
					return;
				}
				uploadAvatar();
				// Finishes right after starting the upload and does not wait for its callback.
				finish();
			}

		}
	}

	private void uploadAvatar()
	{
		ShowToastKt.showToast(getString(R.string.upload_ing));
		com.quavivik.common.file.FileUtils.makeFileName("image", "jpg");

	        // Sends the logged-in user's id as a string, along with the file path of the cropped
	        // image.
	        AccountAPI.uploadAvatar(StringUtils.valueOf(AccountManager.LoginChecker.getUserId().longValue()), outAvatarUri.getPath(),
	                new IAPICallback()
	                {
	                    @Override
	                    public void onRequestFinish()
	                    {
	                    }

	                    @Override
	                    public void onRequestStart()
	                    {
	                    }

	                    @Override
	                    public void onRequestSuccess(int statusCode, String result)
	                    {
	                        // Stores the server's result string as the new avatar and stamps it
	                        // with the current time before saving the cached user info.
	                        UserInfo info = com.quavivik.account.AccountManager.getInstance().getUserInfo();
	                        info.setAvatar(result);
	                        info.setAvatarTimeStamp(String.valueOf(System.currentTimeMillis()));
	                        com.quavivik.account.AccountManager.getInstance().updateUserInfo(info);
	                        
	                        // Runs after updateUserInfo, so listeners that reread the account see
	                        // the new avatar.
	                        ListenerRegistry.getInstance().notifyUserAvatarUpdate();
	                        
	                        EventTracker.INSTANCE.start(SelectHeadActivity.this, "account_img")
	                        			.addParam("result", "success").commitEvent();
	                        ShowToastKt.showToast(getString(R.string.upload_avatar_success));
	                    }

	                    @Override
	                    public void onRequestFail(int statusCode, String message, Throwable t)
	                    {
	                        // On failure only a toast is shown; the cached user info is left
	                        // unchanged.
	                        ShowToastKt.showToast(getString(R.string.upload_fail));
	                    }
	                });
        
	}

	// rethrows checked exceptions from the aspect unchanged
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		// At the call site T is inferred as an unchecked type, so the compiler asks for no throws
		// clause; the method always throws and never returns.
		throw (T) thrown;
	}

	private void superOnCreate(Bundle savedInstanceState)
	{
		// Gives the static body a way to reach the superclass onCreate.
		super.onCreate(savedInstanceState);
	}

}
