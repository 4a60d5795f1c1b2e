/*
 * Sends a ShareModel to WeChat, either to a chat or to the timeline, by passing the matching scene
 * constant to shareToWX. When the WeChat app is installed, a background task normalises the image
 * URI and picks exactly one media object in a fixed order: audio, video, link, image only, title
 * with description and image, then text. It then builds a WXMediaMessage with title, description
 * and thumbnail, wraps it in a Req, and the foreground callback sends that Req through the
 * SocialSdk API. When WeChat is missing, the UI thread reports noClientInstalled for the matching
 * channel and finishes the activity.
 */
package com.quavivik.share.wx;

import android.app.Activity;
import android.text.TextUtils;

import com.quavivik.common.concurrent.TaskExecutor;
import com.quavivik.share.ShareChannel;
import com.quavivik.share.ShareManager;
import com.quavivik.share.ShareUtils;
import com.quavivik.share.model.AudioShareMedia;
import com.quavivik.share.model.ShareModel;
import com.quavivik.share.model.VideoShareMedia;
import com.quavivik.social.sdk.SocialSdk;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Req;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage.IMediaObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

public class WXShare
{

	/**
	 * Thumbnail edge used for both width and height in every case except a local pure-image share.
	 */
	private static final int THUMB_SIZE_DEFAULT = 360;

	/**
	 * Larger thumbnail edge, used only when the chosen transaction is "img", meaning a local image
	 * with no title or description.
	 */
	private static final int THUMB_SIZE_PURE_IMG = 480;

	/**
	 * 分享信息到微信好友
	 * 
	 * @param activity
	 * @param shareModel
	 *            分享内容
	 */
	public static void shareToWXFriends(Activity activity, ShareModel shareModel)
	{
		shareToWX(activity, shareModel, SendMessageToWX.Req.WXSceneSession);
	}

	/**
	 * 分享信息到微信朋友圈
	 * 
	 * @param activity
	 * @param shareModel
	 *            分享内容
	 */
	public static void shareToWXCircle(Activity activity, ShareModel shareModel)
	{
		shareToWX(activity, shareModel, SendMessageToWX.Req.WXSceneTimeline);
	}

	/**
	 * 分享信息
	 * 
	 * @param activity
	 * @param shareModel
	 *            分享内容
	 * @param scene
	 *            SendMessageToWX.Req.WXSceneTimeline ||
	 *            SendMessageToWX.Req.WXSceneSession
	 * @return true,调起分享；false，未安装微信
	 */
	private static boolean shareToWX(final Activity activity,
			final ShareModel shareModel, final int scene)
	{
		// Becomes true only once the task has been queued; neither public caller uses the returned
		// value.
		boolean ok = false;
		if (SocialSdk.isWXAppInstalled(activity))
		{
			TaskExecutor.execute(new TaskExecutor.Task<ShareModel, Req>(shareModel)
			{
				@Override
				protected Req onDoInBackground(ShareModel param)
				{
					param.imageUrl = ShareUtils.processImageUri(activity,
							param.imageUrl);

					String transaction = null;
					IMediaObject mediaObject = null;

					// Audio is shared as a webpage that points at the media url; no WXMusicObject
					// is built here.
					if (param.shareMedia instanceof AudioShareMedia)
					{
						transaction = "webpage";
						WXWebpageObject webpageObject = new WXWebpageObject();
						webpageObject.webpageUrl = param.shareMedia.url;
						mediaObject = webpageObject;
					}
					else if (param.shareMedia instanceof VideoShareMedia)
					{
						WXVideoObject videoObject = new WXVideoObject();
						videoObject.videoUrl = ((VideoShareMedia) param.shareMedia).url;
						// The same url serves as both the normal and the low-band video address.
						videoObject.videoLowBandUrl = ((VideoShareMedia) param.shareMedia).url;
						mediaObject = videoObject;
						transaction = "video";
					}
					else if (!TextUtils.isEmpty(param.link))
					{
						// share link
						transaction = "webpage";
						WXWebpageObject webpageObject = new WXWebpageObject();
						webpageObject.webpageUrl = param.link;
						mediaObject = webpageObject;
					}
					else if (TextUtils.isEmpty(param.shareTitle)
							&& TextUtils.isEmpty(param.description)
							&& !TextUtils.isEmpty(param.imageUrl))
					{
						// share img
						if (ShareUtils.isLocalImage(param.imageUrl))
						{
							transaction = "img";
							WXImageObject imageObject = new WXImageObject();
							imageObject.imagePath = param.imageUrl;
							mediaObject = imageObject;
						}
						else
						{
							// share web Image
							transaction = "webpage";
							WXWebpageObject webpageObject = new WXWebpageObject();
							webpageObject.webpageUrl = param.imageUrl;
							mediaObject = webpageObject;
						}
					}
					else if (!TextUtils.isEmpty(param.shareTitle)
							&& !TextUtils.isEmpty(param.description)
							&& !TextUtils.isEmpty(param.imageUrl))
					{
						// share default url
						transaction = "webpage";
						WXWebpageObject webpageObject = new WXWebpageObject();
						webpageObject.webpageUrl = ShareManager.sDefaultUrl;
						mediaObject = webpageObject;
					}
					else
					{
						// The fallback text branch. For example, title "T" with description "D"
						// gives "T D "; with no title, the text starts with sDefaultTitle; with no
						// description, it is the title alone.
						transaction = "text";
						WXTextObject textObject = new WXTextObject();
						textObject.text = "";
						if (!TextUtils.isEmpty(param.shareTitle))
						{
							textObject.text = textObject.text
									+ param.shareTitle;
						}
						else
						{
							// 分享title默认值
							textObject.text = textObject.text + ShareManager.sDefaultTitle;
						}
						if (!TextUtils.isEmpty(param.description))
						{
							textObject.text = textObject.text + " "
									+ param.description + " ";
						}
						mediaObject = textObject;
					}

					// Must be checked before buildTransaction appends the timestamp, because after
					// that the string never equals "img".
					boolean justPureImg = transaction.equals("img");
					transaction = buildTransaction(transaction);

					WXMediaMessage wxMessage = new WXMediaMessage();
					wxMessage.mediaObject = mediaObject;
					wxMessage.title = TextUtils.isEmpty(param.shareTitle) ? ShareManager.sDefaultTitle
							: param.shareTitle;
					wxMessage.description = param.description;
					// Webpage, video and music objects get the default local image when none was
					// given; a text share with no image gets no thumbnail.
					if (TextUtils.isEmpty(param.imageUrl)
							&& (mediaObject instanceof WXWebpageObject
									|| mediaObject instanceof WXVideoObject || mediaObject instanceof WXMusicObject))
					{
						param.imageUrl = ShareManager.sDefaultImageLocal;
					}

					if (!TextUtils.isEmpty(param.imageUrl))
					{
						// Width and height are always equal: 480 for a pure image and 360
						// otherwise.
						int outWidth = justPureImg ? THUMB_SIZE_PURE_IMG
								: THUMB_SIZE_DEFAULT;
						int outHeight = justPureImg ? THUMB_SIZE_PURE_IMG
								: THUMB_SIZE_DEFAULT;
						wxMessage.thumbData = ShareUtils.loadThumbBitmap(
								activity, param, outWidth, outHeight);
					}
					Req req = new Req();
					req.scene = scene;
					req.transaction = transaction;
					req.message = wxMessage;

					return req;
				}

				@Override
				protected void onPostExecuteForeground(Req result)
				{
					SocialSdk.getWXApi(activity).sendReq(result);
				}
			});

			ok = true;
		}
		else
		{
			// Posted to the UI thread, which is where the activity is finished.
			activity.runOnUiThread(new Runnable()
			{

				@Override
				public void run()
				{
					// Any scene other than WXSceneSession maps to the circle channel.
					ShareChannel channel = scene == Req.WXSceneSession ? ShareChannel.CHANNEL_WX_FRIEND
							: ShareChannel.CHANNEL_WX_CIRCLE;
					ShareManager.instance(activity).noClientInstalled(activity,
							shareModel, channel);
					activity.finish();
				}
			});
		}
		return ok;

	}

	/**
	 * Appends the current time in milliseconds to the type, so "webpage" at 1000 ms becomes
	 * "webpage1000"; a null type gives the milliseconds alone, although shareToWX always passes a
	 * non-null type.
	 */
	private static String buildTransaction(String type)
	{
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}
}
