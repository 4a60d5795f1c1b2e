/*
 * Reacts to push SDK broadcasts by their action. On registration it clears the push alias when no
 * user is logged in. On a received or opened message it records a tracking event with the message
 * content and action.
 */
package com.quavivik.normandy;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.quavivik.hsibusiness.account.AccountManager;
import com.quavivik.hsinterface.tracking.EventTracker;
import com.quavivik.pushsdk.PushHelper;
import com.quavivik.pushsdk.model.QuavivikPushMessage;
import com.quavivik.pushsdk.receiver.PushSdkReceiver;

public class HJPushReceiver extends PushSdkReceiver {
	@Override
	public void handleIntent(Context context, Intent intent) {
		if("com.quavivik.pushsdk.receive.REGISTER_ID".equals(intent.getAction())){
			// The alias is left untouched when the isMi extra is true, whatever the login state.
			if (!intent.getBooleanExtra("isMi",false) && !AccountManager.INSTANCE.isLogin()){
				//未登录时清空推送别名
				PushHelper.clearAlias(context);
			}
		}else if("com.quavivik.pushsdk.receive.MESSAGE_RECEIVE".equals(intent.getAction())){
			QuavivikPushMessage message = (QuavivikPushMessage) intent.getParcelableExtra("extra");
			if(message != null){
				EventTracker.INSTANCE.start(context, "push_recieved")
						.addParam("content",message.getContent())
						.addParam("action",message.getAction())
						.commitEvent();
			}
		}else if("com.quavivik.pushsdk.receive.SET_SUCCESS".equals(intent.getAction())){
		}else if("com.quavivik.pushsdk.receive.OPENED".equals(intent.getAction())){
			QuavivikPushMessage message = (QuavivikPushMessage) intent.getParcelableExtra("extra");
			if(message != null){
				String action = message.getAction();
				String bipushtype = "";
				try{
					// An action whose query has _bipushtype=2 yields "2". A null action or a parse
					// failure is swallowed and leaves "", while a missing parameter gives null.
					bipushtype = Uri.parse(action).getQueryParameter("_bipushtype");
				}catch (Exception e){}
				EventTracker.INSTANCE.start(context, "push").addParam("content",message.getContent())
						.addParam("action",message.getAction())
						.addParam("_bipushtype",bipushtype)
						.commitEvent();
			}
		}
	}
}
