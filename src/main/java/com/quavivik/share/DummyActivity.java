/*
 * Runs a single share to QQ, QZone, Weibo or WX from a window that has no content view and takes
 * no touches, then closes itself once a result arrives. start or startForResult put a ShareChannel
 * and a ShareModel into the intent. onCreate goes through PermissionManager.aroundOnCreate, and
 * its closure runs onCreate_aroundBody0, which sets up the window and the Weibo handler and then
 * passes the launch intent to onNewIntent. onNewIntent either starts share with the intent's
 * channel and model or, when they are missing, hands the intent to the Weibo handler as a share
 * result. The channel listeners report outcomes to ShareManager, show a toast, log failures
 * through Journal and finish; onResume treats a return without any callback as success.
 */
package com.quavivik.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;

import com.quavivik.common.util.ToastUtils;
import com.quavivik.share.model.ShareModel;
import com.quavivik.share.qq.QQShare;
import com.quavivik.share.weibo.WeiboShare;
import com.quavivik.share.wx.WXShare;
import com.quavivik.social.sdk.SocialSdk;
import com.quavivik.social.sdk.wx.BaseWXEntryActivity;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import com.quavivik.aop.permission.PermissionManager;

public class DummyActivity extends FragmentActivity {

   /**
    * Extra keys written by start and startForResult and read back in onNewIntent; both extras must
    * be present for a new share to begin.
    */
   public static final String EXTRA_KEY_SHARE_CHANNEL = "bundle_key_share_channel";
   public static final String EXTRA_KEY_SHARE_MODEL = "bundle_key_share_model";

   /**
    * Filled once by ajc$preClinit from the static initializer and used by every onCreate to build
    * its join point.
    */
   private static JoinPoint.StaticPart ajc$tjp_0 = null;

   /**
    * Set only in onNewIntent, and only when the intent carries both extras; every callback below
    * reads these fields when it reports the outcome.
    */
   private ShareModel mShareModel;
   private ShareChannel mShareChannel;
   /**
    * pauseTime stays 0 until the first onPause, so the first onResume after launch skips the
    * success-on-return check.
    */
   private long resumeTime = 0, pauseTime = 0;
   /**
    * Created in onCreate_aroundBody0 before onNewIntent runs, because both the Weibo share path
    * and the result-intent fallback use it.
    */
   private WbShareHandler mWbShareHandler;

   /**
    * Shared by the QQ friend and QZone shares; each outcome reports to ShareManager, shows the
    * matching toast and closes the activity.
    */
   private IUiListener mQQShareListener = new IUiListener() {

      @Override
      public void onCancel() {
         ShareManager.instance(DummyActivity.this).onShareCanceled(mShareModel, mShareChannel);
         ToastUtils.show(DummyActivity.this, ShareManager.instance(DummyActivity.this).getToastShareCancel(DummyActivity.this));
         finish();
      }

      @Override
      public void onComplete(Object response) {
         ShareManager.instance(DummyActivity.this).onShareSuccess(mShareModel, mShareChannel);
         ToastUtils.show(DummyActivity.this, ShareManager.instance(DummyActivity.this).getToastShareSuccess(DummyActivity.this));
         finish();
      }

      @Override
      public void onError(UiError e) {
         ShareManager.instance(DummyActivity.this).onShareFail(mShareModel, mShareChannel);
         ToastUtils.show(DummyActivity.this, ShareManager.instance(DummyActivity.this).getToastShareFail(DummyActivity.this));
         // Only the error path writes a Journal entry; cancel and success are reported to
         // ShareManager only.
         Journal.record(Journal.BI_KEY_SHARE_FAIL, mShareModel, mShareChannel);
         finish();
      }

   };

   /**
    * Registered on BaseWXEntryActivity by share just before a WX send, because WX results come
    * back through that entry activity rather than through this one.
    */
   private BaseWXEntryActivity.OnSendMessageToWXCallback mOnSendMessageToWXCallback = new BaseWXEntryActivity.OnSendMessageToWXCallback() {

      @Override
      public void onWXReq(Context context, SendMessageToWX.Req req) {
         // A request, as opposed to a response, just closes the activity without reporting
         // anything to ShareManager.
         finish();
      }

      @Override
      public void onWXResp(Context context, SendMessageToWX.Resp resp) {
         CharSequence resultTip;

         // Maps the WX error code to a toast and a ShareManager outcome; for example
         // ERR_USER_CANCEL gives the cancel toast and onShareCanceled with no Journal entry, while
         // ERR_AUTH_DENIED gives the refuse toast, onShareFail and a BI_KEY_SHARE_REFUSED record.
         // Any other code shows the failure toast and logs BI_KEY_SHARE_FAIL without calling
         // ShareManager.
         switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
               // Toast text is built from the context handed in by the WX entry activity, while
               // the outcome is reported through this activity's ShareManager instance.
               resultTip = ShareManager.instance(context).getToastShareSuccess(context);
               ShareManager.instance(DummyActivity.this).onShareSuccess(mShareModel, mShareChannel);
               break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
               resultTip = ShareManager.instance(context).getToastShareCancel(context);
               ShareManager.instance(DummyActivity.this).onShareCanceled(mShareModel, mShareChannel);
               break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
               resultTip = ShareManager.instance(context).getToastShareRefuse(context);
               ShareManager.instance(DummyActivity.this).onShareFail(mShareModel, mShareChannel);
               Journal.record(Journal.BI_KEY_SHARE_REFUSED, mShareModel, mShareChannel);
               break;
            case BaseResp.ErrCode.ERR_SENT_FAILED:
               resultTip = ShareManager.instance(context).getToastShareFail(context);
               ShareManager.instance(DummyActivity.this).onShareFail(mShareModel, mShareChannel);
               Journal.record(Journal.BI_KEY_SHARE_FAIL, mShareModel, mShareChannel);
               break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
               resultTip = ShareManager.instance(context).getToastContentNotSupport(context);
               ShareManager.instance(DummyActivity.this).onShareFail(mShareModel, mShareChannel);
               Journal.record(Journal.BI_KEY_CONTENT_NOT_SUPPORT, mShareModel, mShareChannel);
               break;
            default:
               resultTip = ShareManager.instance(context).getToastShareFail(context);
               Journal.record(Journal.BI_KEY_SHARE_FAIL, mShareModel, mShareChannel);
               break;
         }
         // Clears the static registration so it no longer points at this activity once it
         // finishes.
         BaseWXEntryActivity.setOnSendMessageToWXCallback(null);
         ToastUtils.show(context, resultTip);
         finish();
      }
   };

   /**
    * Fired when onNewIntent passes a Weibo result intent to mWbShareHandler.doResultIntent; the
    * Weibo channel is named explicitly in the ShareManager reports.
    */
   private WbShareCallback mWbShareCallback = new WbShareCallback() {
      @Override
      public void onWbShareSuccess() {
         ShareManager.instance(DummyActivity.this).onShareSuccess(mShareModel, ShareChannel.CHANNEL_SINA_WEIBO);
         ToastUtils.show(DummyActivity.this, ShareManager.instance(DummyActivity.this).getToastShareSuccess(DummyActivity.this));
         finish();
      }

      @Override
      public void onWbShareCancel() {
         ShareManager.instance(DummyActivity.this).onShareCanceled(mShareModel, ShareChannel.CHANNEL_SINA_WEIBO);
         ToastUtils.show(DummyActivity.this, ShareManager.instance(DummyActivity.this).getToastShareCancel(DummyActivity.this));
         finish();
      }

      @Override
      public void onWbShareFail() {
         ShareManager.instance(DummyActivity.this).onShareFail(mShareModel, ShareChannel.CHANNEL_SINA_WEIBO);
         ToastUtils.show(DummyActivity.this, ShareManager.instance(DummyActivity.this).getToastShareFail(DummyActivity.this));
         Journal.record(Journal.BI_KEY_SHARE_FAIL, mShareModel, mShareChannel);
         finish();
      }
   };

   static {
      // Runs at class load, so ajc$tjp_0 exists before any onCreate builds a join point from it.
      ajc$preClinit();
   }

   @Override
   protected void onCreate(@Nullable Bundle savedInstanceState) {
      try {
         // The real setup sits in onCreate_aroundBody0; it is packed with its arguments into a
         // closure and runs only when PermissionManager's around advice runs that closure.
         JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, savedInstanceState);
         PermissionManager permissionManager = PermissionManager.aspectOf();
         Object[] state = {this, savedInstanceState, joinPoint};
         permissionManager.aroundOnCreate(new DummyActivity$AjcClosure1(state).linkClosureAndJoinPoint(69648));
      } catch (Throwable throwable) {
         // rethrow lets any Throwable from the advice, checked ones included, leave onCreate
         // unwrapped.
         throw rethrow(throwable);
      }
   }

   @Override
   protected void onResume() {
      super.onResume();
      // Example: paused at 1000 ms and resumed at 5000 ms gives 1000 - 5000 < 0, so the share
      // counts as a success and the activity closes; any resume after a pause passes unless the
      // clock moves backwards.
      resumeTime = System.currentTimeMillis();
      if(pauseTime > 0 && pauseTime - resumeTime < 0) {
         // 从分享页面返回但没有收到回调时，按分享成功处理并关闭自己
         ShareManager.instance(DummyActivity.this).onShareSuccess(mShareModel, mShareChannel);
         finish();
      }
   }

   @Override
   protected void onPause() {
      super.onPause();
      // Recorded when another app, usually the share client, comes to the front.
      pauseTime = System.currentTimeMillis();
   }

   @Override
   protected void onNewIntent(Intent intent) {
      super.onNewIntent(intent);
      // A null intent leaves both values null, which sends it to the Weibo result branch.
      ShareChannel shareChannel = null;
      ShareModel shareModel = null;
      if (intent != null) {
         shareChannel = (ShareChannel) intent.getSerializableExtra(EXTRA_KEY_SHARE_CHANNEL);
         shareModel = (ShareModel) intent.getSerializableExtra(EXTRA_KEY_SHARE_MODEL);
      }
      if (shareModel != null && shareChannel != null) {// Intent传来了分享渠道和分享数据
         mShareModel = shareModel;
         mShareChannel = shareChannel;
         share(mShareChannel, mShareModel);
      } else {
         // Without share extras the intent is treated as a Weibo share result and routed to
         // mWbShareCallback.
         mWbShareHandler.doResultIntent(intent, mWbShareCallback);
      }
   }

   /**
    * Shows the preparing toast, reports onShareStart, then sends the model to the channel's SDK
    * helper. onShareStart reads the mShareModel field rather than the parameter, so callers set
    * the field first, as onNewIntent does.
    */
   private void share(ShareChannel channel, ShareModel shareModel) {
      if (channel == null || shareModel == null) {
         finish();
      }
      ToastUtils.show(DummyActivity.this, ShareManager.instance(DummyActivity.this).getToastPrepare(DummyActivity.this));
      ShareManager.instance(DummyActivity.this).onShareStart(mShareModel, channel);
      switch (channel) {
         // QQ好友
         case CHANNEL_QQ_FRIEND:
            QQShare.shareToQQ(DummyActivity.this, shareModel, mQQShareListener);
            break;
         // QQ空间
         case CHANNEL_QQ_ZONE:
            QQShare.shareToQZone(DummyActivity.this, shareModel, mQQShareListener);
            break;
         // 微博
         case CHANNEL_SINA_WEIBO:
            WeiboShare.shareToSinaWeibo(DummyActivity.this, mWbShareHandler, shareModel);
            break;
         // 微信好友
         case CHANNEL_WX_FRIEND:
            // The WX callback is set before sending so the response delivered through
            // BaseWXEntryActivity reaches this activity.
            BaseWXEntryActivity.setOnSendMessageToWXCallback(mOnSendMessageToWXCallback);
            WXShare.shareToWXFriends(DummyActivity.this, shareModel);
            break;
         // 微信朋友圈
         case CHANNEL_WX_CIRCLE:
            BaseWXEntryActivity.setOnSendMessageToWXCallback(mOnSendMessageToWXCallback);
            WXShare.shareToWXCircle(DummyActivity.this, shareModel);
            break;
         // A channel with no case here closes the activity with nothing sent.
         default:
            finish();
            break;
      }
   }

   /**
    * 启动DummyActivity
    * @param context Context
    * @param shareModel ShareModel
    * @param channel ShareChannel
    */
   public static void start(Context context, ShareModel shareModel, ShareChannel channel) {

      Intent intent = new Intent(context, DummyActivity.class);
      intent.putExtra(EXTRA_KEY_SHARE_CHANNEL, channel);
      intent.putExtra(EXTRA_KEY_SHARE_MODEL, shareModel);
      // FLAG_ACTIVITY_NEW_TASK allows start to be called with a non-activity context.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
   }

   /**
    * 启动DummyActivity
    * @param activity Activity
    * @param shareModel ShareModel
    * @param channel ShareChannel
    * @param requestCode 请求码
    */
   public static void startForResult(Activity activity, ShareModel shareModel, ShareChannel channel, int requestCode) {
      // Same extras and flag as start, but the result goes back to the calling activity under
      // requestCode.
      Intent intent = new Intent(activity, DummyActivity.class);
      intent.putExtra(EXTRA_KEY_SHARE_CHANNEL, channel);
      intent.putExtra(EXTRA_KEY_SHARE_MODEL, shareModel);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      activity.startActivityForResult(intent, requestCode);
   }

   @Override
   public void finish() {
      // overridePendingTransition(0, 0) removes the close animation for every finish in this
      // class, callbacks included.
      super.finish();
      overridePendingTransition(0, 0);
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
   }

   /**
    * super.onCreate runs first. The untouchable window flag lets touches pass to whatever lies
    * underneath. The Weibo handler is registered before the launch intent goes through
    * onNewIntent, so the first launch and later re-deliveries take the same path.
    */
   static final void onCreate_aroundBody0(DummyActivity pojo, Bundle savedInstanceState, JoinPoint thisJoinPoint) {
      pojo.superOnCreate(savedInstanceState);
      pojo.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
      pojo.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
      SocialSdk.init();
      pojo.mWbShareHandler = new WbShareHandler(pojo);
      pojo.mWbShareHandler.registerApp();
      pojo.onNewIntent(pojo.getIntent());
   }

   /**
    * Builds the static join-point part that describes onCreate, which onCreate combines with each
    * call's arguments.
    */
   private static void ajc$preClinit() {
      Factory factory = new Factory("DummyActivity.java", DummyActivity.class);
      ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.quavivik.share.DummyActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 49);
   }

   /**
    * The unchecked cast to the type variable T lets a checked Throwable be thrown without a throws
    * clause; declaring a RuntimeException return lets callers write throw rethrow(t).
    */
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   /**
    * Gives the static onCreate_aroundBody0 a way to call Activity.onCreate on the instance, since
    * super cannot be used from a static method.
    */
   private void superOnCreate(Bundle bundle) {
      super.onCreate(bundle);
   }
}
