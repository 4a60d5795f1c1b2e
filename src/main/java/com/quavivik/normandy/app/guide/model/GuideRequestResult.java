/*
 * Typed single-payload response whose payload is a GuideResult.
 */
package com.quavivik.normandy.app.guide.model;

import com.quavivik.hsbase.api.apimodel.BaseRequestSingleData;

public class GuideRequestResult extends BaseRequestSingleData<GuideResult> {

}
