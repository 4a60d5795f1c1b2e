package com.quavivik.league.api.model.circle;

/**
 * 社长, the circle's "proprieter" object. ID, name and the other user fields come from
 * BaseCircleUserInfo.
 */
public class ProprieterInfo extends BaseCircleUserInfo {
}
