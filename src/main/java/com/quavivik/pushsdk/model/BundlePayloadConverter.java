/*
 * Builds a PushPayload from a Bundle delivered by the JPush library, copying six of its string
 * extras into the payload in the Builder's parameter order.
 */
package com.quavivik.pushsdk.model;

import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

public class BundlePayloadConverter implements Converter<PushPayload, Bundle> {

    @Override
    public PushPayload convert(Bundle src) {
        // Bundle.getString yields null for any extra that is absent, so the payload holds null
        // there.
        PushPayload.Builder builder = new PushPayload.Builder(
                src.getString(JPushInterface.EXTRA_TITLE), // title
                src.getString(JPushInterface.EXTRA_MESSAGE), // message
                src.getString(JPushInterface.EXTRA_EXTRA), // extra
                src.getString(JPushInterface.EXTRA_CONTENT_TYPE), // contentType
                src.getString(JPushInterface.EXTRA_RICHPUSH_FILE_PATH), // richpushFilePath
                src.getString(JPushInterface.EXTRA_MSG_ID) // msgId
        );
        
        return builder.build();
    }

}
