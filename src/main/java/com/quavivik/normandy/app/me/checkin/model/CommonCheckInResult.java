package com.quavivik.normandy.app.me.checkin.model;

import com.quavivik.hsbase.api.apimodel.BaseRequestSingleData;
import com.quavivik.hsibusiness.checkIn.CommonCheckIn;

/**
 * Binds the single-data response wrapper to CommonCheckIn, so a check-in's data arrives typed.
 */
public class CommonCheckInResult extends BaseRequestSingleData<CommonCheckIn>{

}
