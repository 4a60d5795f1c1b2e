/*
 * Turns a ShareModel into QQ and QZone share requests for the Tencent SDK. Each public method
 * first checks that the QQ app is installed, then runs a TaskExecutor task. Its onDoInBackground
 * builds a Bundle of SDK keys, filling gaps from ShareManager defaults, and
 * onPostExecuteForeground passes that Bundle and the caller's listener to
 * SocialSdk.getTencent(activity). The background step writes the processed image location back
 * into the model's imageUrl.
 */
package com.quavivik.share.qq;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.quavivik.common.concurrent.TaskExecutor;
import com.quavivik.share.ShareChannel;
import com.quavivik.share.ShareManager;
import com.quavivik.share.ShareUtils;
import com.quavivik.share.model.AudioShareMedia;
import com.quavivik.share.model.ShareModel;
import com.quavivik.share.model.VideoShareMedia;
import com.quavivik.social.sdk.SocialSdk;
import com.tencent.tauth.IUiListener;

import java.util.ArrayList;

public class QQShare {

	/**
	 * 分享到QZone
	 *
	 * @param activity
	 * @param shareModel
	 * @param listener
	 */
	public static void shareToQZone(final Activity activity,final ShareModel shareModel, final IUiListener listener) {
		// When QQ is missing, the helper has already reported it and finished the activity, so no
		// task is started.
		if (!checkQQInstallStatus(activity, shareModel, ShareChannel.CHANNEL_QQ_ZONE)) {
            return;
        }

		TaskExecutor.Task<ShareModel, Bundle> task = new TaskExecutor.Task<ShareModel, Bundle>(shareModel) {

			@Override
			protected Bundle onDoInBackground(ShareModel shareModelin) {

				Bundle params = new Bundle();

				// This runs first because the target-URL fallback and the image list below both
				// read imageUrl.
				shareModelin.imageUrl = ShareUtils.processImageUri(activity, shareModelin.imageUrl);

				params.putInt("req_type", 1);

				params.putString(
						"title",
						TextUtils.isEmpty(shareModelin.shareTitle) ? ShareManager.sDefaultTitle
								: shareModelin.shareTitle);
				// An empty description becomes a single space here, unlike the QQ path, which may
				// send null.
				params.putString("summary",
						TextUtils.isEmpty(shareModelin.description)?" ":shareModelin.description);
				
				// An audio or video media URL takes priority over link.
				String toUrl = shareModelin.link;
				if (shareModelin.shareMedia instanceof AudioShareMedia) {
					toUrl = ((AudioShareMedia) shareModelin.shareMedia).url;
				} else if (shareModelin.shareMedia instanceof VideoShareMedia) {
					toUrl = ((VideoShareMedia) shareModelin.shareMedia).url;
				}

				// When the chosen target is not a network address, the image address is used only
				// if title and description are both empty and imageUrl is a network address;
				// otherwise the default URL is used. For example, with link null, no text and a
				// network imageUrl, that image address becomes targetUrl.
				if (!ShareUtils.isNetworkAddress(toUrl)) {
					if (TextUtils.isEmpty(shareModelin.shareTitle)
							&& TextUtils.isEmpty(shareModelin.description)
							&& ShareUtils.isNetworkAddress(shareModelin.imageUrl)) {
						toUrl = shareModelin.imageUrl;
					}else {
						toUrl = ShareManager.sDefaultUrl;
					}
				}

				params.putString("targetUrl", toUrl);
				// The QZone request takes a list, and it always has exactly one entry: the default
				// local image when imageUrl is empty.
				ArrayList<String> imgUrlList = new ArrayList<String>();
				imgUrlList
						.add(TextUtils.isEmpty(shareModelin.imageUrl) ? ShareManager.sDefaultImageLocal
								: shareModelin.imageUrl);
				params.putStringArrayList("imageUrl",
						imgUrlList);
				
				return params;
			}

			@Override
			protected void onPostExecuteForeground(Bundle param) {
				SocialSdk.getTencent(activity).shareToQzone(activity, param,
						listener);

			}

		};

		TaskExecutor.execute(task);


	}

	/**
	 * 分享到QQ
	 *
	 * @param activity
	 * @param shareModel
	 * @param listener
	 */
	public static void shareToQQ(final Activity activity, final ShareModel shareModel, final IUiListener listener) {
		if (!checkQQInstallStatus(activity, shareModel, ShareChannel.CHANNEL_QQ_FRIEND)) {
            return;
        }

		TaskExecutor.Task<ShareModel, Bundle> task = new TaskExecutor.Task<ShareModel, Bundle>(shareModel) {

			@Override
			protected Bundle onDoInBackground(ShareModel shareModelin) {

				Bundle params = new Bundle();

				shareModelin.imageUrl = ShareUtils.processImageUri(activity, shareModelin.imageUrl);

				String toUrl = shareModelin.link;
				String toTitle;
				// Unlike the QZone path, media URLs do not feed this check; only link is tested.
				if (ShareUtils.isNetworkAddress(shareModelin.link)) {
					toUrl = shareModelin.link;
				}else {
					toUrl = ShareManager.sDefaultUrl;
				}

				if (TextUtils.isEmpty(shareModelin.shareTitle)) {
					toTitle = ShareManager.sDefaultTitle;
				}else {
					toTitle = shareModelin.shareTitle;
				}

				String imgUrl = TextUtils.isEmpty(shareModelin.imageUrl) ? ShareManager.sDefaultImageLocal
						: shareModelin.imageUrl;
				
				// 1: 默认图文, 2: 音频, 5: 纯本地图片
				int shareType = 1;
				// A local image with nothing else is sent as req_type 5 with imageLocalUrl. Its
				// text keys are set here because the shared block below is skipped for type 5.
				if (ShareUtils.isOnlyImageShare(shareModelin) && ShareUtils.isLocalImage(shareModelin.imageUrl)) {
					shareType = 5; 
					params.putInt("req_type", shareType);
					params.putString("title", toTitle);
					params.putString("targetUrl", toUrl);
					params.putString("summary", shareModelin.description);
					params.putString("imageLocalUrl", shareModelin.imageUrl);
				}else if (shareModelin.shareMedia instanceof AudioShareMedia) {
					shareType = 2; 
					params.putInt("req_type", shareType);
					params.putString("audio_url", ((AudioShareMedia) shareModelin.shareMedia).url);
				}else if (shareModelin.shareMedia instanceof VideoShareMedia) {
					// Video keeps req_type 1 and replaces the target with the media URL, without
					// the network-address check applied to link.
					shareType = 1; 
					params.putInt("req_type", shareType);
					toUrl = (((VideoShareMedia) shareModelin.shareMedia).url);
				}
				
				// Plain content matches none of the branches above, so only these four keys are
				// sent and req_type is not put. Here summary may be null.
				if (shareType != 5) {
					params.putString("title", toTitle);
					params.putString("targetUrl", toUrl);
					params.putString("summary", shareModelin.description);
					params.putString("imageUrl", imgUrl);
				}
				
				return params;
			}

			@Override
			protected void onPostExecuteForeground(Bundle param) {
				
				SocialSdk.getTencent(activity).shareToQQ(activity, param, listener);
			}

		};

		TaskExecutor.execute(task);


	}

	/**
	 * When the client is missing, ShareManager is told which model and channel could not be
	 * shared, and the activity is finished before false is returned.
	 */
	private static boolean checkQQInstallStatus(Activity activity , ShareModel item , ShareChannel channel){
		if(!isQQInstalled(activity)){
			ShareManager.instance(activity).noClientInstalled(activity, item, channel);
			activity.finish();

			return false;
		}

		return true;
	}

	/**
	 * Only a non-null package lookup counts as installed. A null context gives false, and the
	 * exception thrown when the package is absent is caught, which leaves pInfo null.
	 */
	private static boolean isQQInstalled(Context context) {
		if (context == null)
		{
			return false;
		}
		PackageManager pManager = context.getPackageManager();
		PackageInfo pInfo = null;
		try
		{
			pInfo = pManager.getPackageInfo("com.tencent.mobileqq", 0);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		if (pInfo != null )
		{
			return true;
		}

		return false;
	}
}
