/*
 * Builds a Sina Weibo multi-part message from a ShareModel in a background task, then hands it to
 * a WbShareHandler in the foreground callback. shareToSinaWeibo only delegates to
 * sendWeiboMultiMessage. The background step first normalises the image URI, then asks
 * buildWeiboMediaObject for a webpage card, and adds a text part and an image part when the model
 * has enough data for each. The model handed to the task is changed along the way, because
 * imageUrl is rewritten and may be set to the default image. If the handler throws, the share is
 * reported as failed, a toast is shown, a journal entry is recorded and the activity is finished.
 */
package com.quavivik.share.weibo;

import android.app.Activity;
import android.text.TextUtils;

import com.quavivik.common.concurrent.TaskExecutor;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.share.Journal;
import com.quavivik.share.ShareChannel;
import com.quavivik.share.ShareManager;
import com.quavivik.share.ShareUtils;
import com.quavivik.share.model.ShareModel;
import com.sina.weibo.sdk.api.BaseMediaObject;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sina.weibo.sdk.utils.Utility;

public class WeiboShare
{
	/**
	 * 分享到新浪微博
	 * 
	 * @param activity
	 * @param handler
	 * @param shareModel
	 */
	public static void shareToSinaWeibo(Activity activity, WbShareHandler handler,
			ShareModel shareModel)
	{
		sendWeiboMultiMessage(activity, handler, shareModel);
	}

	/**
	 * Passed as both the width and the height to loadThumbBitmap for the webpage card thumbnail;
	 * the full image further down uses 1024 instead.
	 */
	private static final int THUMB_DEFAULT_SIZE = 240;

	/**
	 * 构建微博多媒体分享内容
	 * 
	 * @param activity
	 * @param shareModel
	 * @return 网页对象；没有链接和多媒体时为 null
	 */
	private static BaseMediaObject buildWeiboMediaObject(Activity activity,
			ShareModel shareModel)
	{
		// Never reassigned, so the method returns either the new WebpageObject or null.
		BaseMediaObject mediaObject = null;
		// A card needs either a link or a shareMedia; with an empty link and a null shareMedia the
		// result is null and the message carries no mediaObject.
		if (!TextUtils.isEmpty(shareModel.link)
				|| shareModel.shareMedia != null)
		{
			WebpageObject webObj = new WebpageObject();
			String objectId = Utility.generateGUID();
			webObj.identify = objectId;
			webObj.title = shareModel.shareTitle;
			webObj.description = shareModel.description;
			// Built by string concatenation, so a null title or description appears as the text
			// "null".
			webObj.defaultText = shareModel.shareTitle + " " + shareModel.description;

			// Writes the default into the model before sendWeiboMultiMessage runs its image check,
			// and that check excludes the default image, so a defaulted URL gives the card a
			// thumbnail but adds no separate ImageObject.
			if (TextUtils.isEmpty(shareModel.imageUrl))
			{
				shareModel.imageUrl = ShareManager.sDefaultImageLocal;
			}

			webObj.thumbData = ShareUtils.loadThumbBitmap(activity, shareModel,
					THUMB_DEFAULT_SIZE, THUMB_DEFAULT_SIZE);

			// When both are set, shareMedia.url takes precedence over link.
			webObj.actionUrl = shareModel.shareMedia == null ? shareModel.link
					: shareModel.shareMedia.url;
			return webObj;
		}
		return mediaObject;
	}

	/**
	 * 在后台构建微博多媒体消息，然后交给分享处理器发送
	 * 
	 * @param activity
	 * @param wbShareHandler
	 * @param shareModel
	 */
	private static void sendWeiboMultiMessage(final Activity activity,
			final WbShareHandler wbShareHandler, final ShareModel shareModel)
	{
		TaskExecutor.execute(new TaskExecutor.Task<ShareModel, WeiboMultiMessage>(
				shareModel)
		{
			@Override
			protected WeiboMultiMessage onDoInBackground(ShareModel param)
			{
				// Normalised first, so the thumbnail and the full-size image both load from the
				// same processed value.
				param.imageUrl = ShareUtils.processImageUri(activity,
						param.imageUrl);

				WeiboMultiMessage weiboMsg = new WeiboMultiMessage();
				// Built before the image check, which matters because this call may replace an
				// empty imageUrl with the default local image.
				weiboMsg.mediaObject = buildWeiboMediaObject(activity, param);
				// Both title and description must be non-empty; if either is empty, the message
				// has no textObject.
				if (!TextUtils.isEmpty(param.shareTitle)
						&& !TextUtils.isEmpty(param.description))
				{
					TextObject mTextObject = new TextObject();
					mTextObject.identify = Utility.generateGUID();
					mTextObject.title = param.shareTitle;
					mTextObject.description = param.description;
					if (!TextUtils.isEmpty(param.link))
					{
						mTextObject.actionUrl = param.link;
					}
					StringBuilder builder = new StringBuilder();
					// For example, title "A" and description "B" give the text "A B ", with a
					// trailing space.
					builder.append(param.shareTitle).append(" ")
							.append(param.description).append(" ");
					mTextObject.text = builder.toString();
					weiboMsg.textObject = mTextObject;
				}

				// Adds an image only for a real image, so neither an empty URL nor the substituted
				// default produces an ImageObject.
				if (!TextUtils.isEmpty(param.imageUrl)
						&& !param.imageUrl.equals(ShareManager.sDefaultImageLocal))
				{
					ImageObject imageObject = new ImageObject();
					imageObject.identify = Utility.generateGUID();
					imageObject.title = TextUtils.isEmpty(param.shareTitle) ? ""
							: param.shareTitle;
					imageObject.description = TextUtils.isEmpty(param.description) ? ""
							: param.description;
					imageObject.actionUrl = param.link;
					imageObject.setImageObject(ShareUtils.loadBitmap(activity, param.imageUrl,
							1024, 1024));
					weiboMsg.imageObject = imageObject;
				}
				return weiboMsg;
			}

			@Override
			protected void onPostExecuteForeground(WeiboMultiMessage result)
			{
				try
				{
					wbShareHandler.shareMessage(result, false);
				}
				catch (Throwable e)
				{
					// Catching Throwable means any failure, errors included, ends the flow: the
					// share is reported as failed, a toast is shown, the exception text is
					// recorded under code "10003", and the activity closes.
					ShareManager.instance(activity).onShareFail(shareModel,
							ShareChannel.CHANNEL_SINA_WEIBO);
					ToastUtils.show(activity, ShareManager.instance(activity)
							.getToastShareFail(activity));
					Journal.record("10003", e.toString());
					activity.finish();
				}
			}
		});
	}

}
