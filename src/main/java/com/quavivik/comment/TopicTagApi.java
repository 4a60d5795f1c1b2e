/*
 * Fetches a circle's topic tags by POSTing circleId to the tag path on the default API host with
 * the user's token attached, then hands the parsed TagInfoListResult to the caller's callback.
 */
package com.quavivik.comment;

import com.quavivik.comment.input.model.TagInfoListResult;
import com.quavivik.hsinterface.common.http.PostRequest;
import com.quavivik.hsinterface.http.HSAPICallback;
import com.quavivik.hsinterface.http.HSHttpHammer;

public class TopicTagApi {
    private static final String tagPath = "/Circle/Topic/Tag";
    private static final String circleIdParam = "circleId";

    public static void getTagList(long circleId, HSAPICallback<TagInfoListResult> callback) {
        PostRequest request = new PostRequest(ApiEndpoints.getDefaultUrl(), tagPath, ApiEndpoints.getCurrentUserId());
        HSHttpHammer.instance.execute(request.addParam(circleIdParam, circleId), TagInfoListResult.class, callback);
    }
}
