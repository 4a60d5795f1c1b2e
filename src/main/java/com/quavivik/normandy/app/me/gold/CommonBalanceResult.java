package com.quavivik.normandy.app.me.gold;

import com.quavivik.hsbase.api.apimodel.BaseRequestSingleData;

/**
 * BalanceManager casts every balance callback's AbsRequestData to this type.
 */
public class CommonBalanceResult extends BaseRequestSingleData<CommonBalance>{
}
