/*
 * Sends share errors to StatsManager as module errors under MODULE_NAME, each keyed by one of the
 * BI_KEY codes. The three-argument record builds a JSON payload holding the channel name and the
 * share data; the two-argument one passes a plain message. Both drop the record when the action is
 * null or empty.
 */
package com.quavivik.share;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.quavivik.framework.stats.StatsManager;
import com.quavivik.share.model.AudioShareMedia;
import com.quavivik.share.model.ShareModel;

/**
 * 分享模块日志记录工具
 */
public class Journal {

   /**
    * 日志记录模块名字
    */
   public static final String MODULE_NAME = "com.quavivik.sharesdk";

   /**
    * 分享处理过程中发生异常的默认key
    */
   public static final String BI_KEY_SHARE_FAIL = "10003";

   /**
    * 未安装对应的分享客户端的key
    */
   public static final String BI_KEY_NO_CLIENT = "10000";

   /**
    * 因分享内容原因导致的分享内容不被支持的key
    */
   public static final String BI_KEY_CONTENT_NOT_SUPPORT = "10001";

   /**
    * 分享渠道拒绝分享的key
    */
   public static final String BI_KEY_SHARE_REFUSED = "10002";

   /**
    * 请求图片发生异常的错误key
    */
   public static final String BI_KEY_REQUEST_IMAGE_ERROR = "10004";

   /**
    * 发生了错误的分享日志记录
    * @param action BI_KEY
    * @param shareModel 分享的数据模型
    * @param channel 分享渠道
    */
   public static void record(String action, ShareModel shareModel, ShareChannel channel) {

      // A null or empty action means nothing is logged.
      if (!TextUtils.isEmpty(action)) {

         JsonObject shareMediaJson = new JsonObject();

         // The media type is inferred from the class: any media that is not an AudioShareMedia is
         // labelled video.
         if (null != shareModel && null != shareModel.shareMedia) {
            shareMediaJson.addProperty("type", (shareModel.shareMedia instanceof AudioShareMedia ? "audio" : "video"));
            shareMediaJson.addProperty("url", shareModel.shareMedia.url);
            shareMediaJson.addProperty("duration", shareModel.shareMedia.duration);
         }

         JsonObject shareDataJson = new JsonObject();

         // A null model leaves data as an empty object, so the payload still carries the channel.
         if (null != shareModel) {
            shareDataJson.addProperty("title", shareModel.shareTitle);
            shareDataJson.addProperty("des", shareModel.description);
            shareDataJson.addProperty("action_url", shareModel.link);
            shareDataJson.addProperty("image", shareModel.imageUrl);
            shareDataJson.add("media", shareMediaJson);
         }

         JsonObject parentJson = new JsonObject();
         // Uses the enum constant name, for example CHANNEL_QQ_FRIEND; a null channel is stored as
         // a null value.
         parentJson.addProperty("channel", (null == channel ? null : channel.name()));
         parentJson.add("data", shareDataJson);

         StatsManager.getInstance().logModuleError(null, MODULE_NAME, action, parentJson.toString());
      }
   }

   /**
    * 记录日志
    * @param action BI_KEY
    * @param msg 日志信息
    */
   public static void record(String action, String msg) {
      // Uses the same empty-action check, then passes msg through unchanged.
      if (!TextUtils.isEmpty(action)) {
         StatsManager.getInstance().logModuleError(null, MODULE_NAME, action, msg);
      }
   }
}
