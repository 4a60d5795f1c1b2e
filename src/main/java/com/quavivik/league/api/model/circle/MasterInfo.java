package com.quavivik.league.api.model.circle;

/**
 * 圈子管理员, one entry of the circle's "masterList". ID, name and the other user fields come
 * from BaseCircleUserInfo.
 */
public class MasterInfo extends BaseCircleUserInfo {
}
