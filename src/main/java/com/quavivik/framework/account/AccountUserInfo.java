/*
 * Base type for stored users, exposing the id and name that AccountManager reads.
 */
package com.quavivik.framework.account;

/**
 * 用户信息基类
 */
public abstract class AccountUserInfo {
	public abstract long getUserId();

	public abstract String getUserName();
}
