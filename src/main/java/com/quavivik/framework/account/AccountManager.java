/*
 * Keeps the signed-in user in memory and in preferences as JSON, notifies registered listeners on
 * login, update and logout, and also stores a short most-recent list of user names. The
 * constructor restores the saved user from preferences. saveUserInfo and logout write or remove
 * that user and push its id and name into AppEnvironment. Subclasses supply the token checks and
 * the onUserInfoChanged hook, which updateUserInfo calls before notifying listeners and
 * persisting.
 */
package com.quavivik.framework.account;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.common.util.JsonParser;
import com.quavivik.framework.app.AppEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * 基础用户体系类，包括了各种非net部分的管理操作，可通过派生和实现少量的抽象方法，实现client项目的基本需求。
 */
public abstract class AccountManager<USERINFO extends AccountUserInfo> {
	private final static String TAG = "AccountManager";

	private static final String USER_INFO_KEY = "accountmanager_userinfo";
	private static final String USER_NAME_LIST_KEY = "accountmanager_user_name_list";
	private static final String DEFAULT_USER_INFO = null;

	public static interface UserInfoListener<DATA extends AccountUserInfo> {
		public void onUserInfo(DATA userInfo);
	}

	public static interface AccountListener<DATA extends AccountUserInfo> {
		/**
		 * 更新用户信息事件，在登录方法后不会调用此方法。
		 * 
		 * @param updatedUserInfo
		 */
		public void onUserInfoUpdated(DATA updatedUserInfo);

		public void onLogin(DATA newUserInfo);

		public void onLogout();

	}

	private USERINFO userInfo;

	private Context context;

	private List<AccountListener<USERINFO>> listeners = new ArrayList<AccountListener<USERINFO>>();

	private static final int DEFAULT_MAX_USER_NAMES = 5;
	/**
	 * Upper bound on the remembered names list; setMaxUserNames ignores values below one.
	 */
	private int maxUserNames = DEFAULT_MAX_USER_NAMES;

	/**
	 * AppEnvironment must already hold a context before any subclass is constructed, since the
	 * preferences are read here.
	 */
	protected AccountManager(Class<USERINFO> clazz) {
		context = AppEnvironment.getInstance().getContext();
		userInfo = JsonParser.fromJson(
				PreferenceHelper.getInstance(context).getString(USER_INFO_KEY, DEFAULT_USER_INFO),
				clazz);
	}

	/**
	 * 如果已经登录，则返回当前的登录用户，否则为null
	 * 
	 * @return
	 */
	public USERINFO getUserInfo() {
		return userInfo;
	}

	/**
	 * 获取token，以供服务器的API调用
	 * 
	 * @return
	 */
	public abstract String getAccessToken();

	/**
	 * 获取当前登录的用户名
	 * 
	 * @return
	 */
	public abstract String getCurrentUserName();

	/**
	 * 检查token是否过期
	 * 
	 * @param id
	 * @return
	 */
	public abstract boolean isExpired(long id);

	/**
	 * 转台是否可用
	 * 
	 * @param context
	 * @return
	 */
	public abstract boolean isAvailable(Context context);

	/**
	 * token 时间
	 * 
	 * @return
	 */
	public abstract long getExpiryTime();

	/**
	 * 所有与帐户相关的信息是否已齐备
	 * 
	 * @return
	 */
	public abstract boolean isLoggedIn();

	/**
	 * 当UserInfo发生变化时调用此方法，需要子类来实现各种派生信息的处理
	 * 
	 * @param oldUserInfo 当前保存的用户信息
	 * @param newUserInfo 新的用户信息
	 */
	protected abstract void onUserInfoChanged(USERINFO oldUserInfo,
			USERINFO newUserInfo);

	/**
	 * 从服务器端拉取userinfo信息
	 */
	public abstract void fetchUserInfo(UserInfoListener<USERINFO> listener);

	/**
	 * 最大的用户数
	 * 
	 * @param max
	 */
	public void setMaxUserNames(int max) {
		if (max > 0) {
			maxUserNames = max;
		}
	}

	/**
	 * 登陆保存帐号信息
	 */
	public void saveUserInfo(USERINFO newUserInfo) {
		// newUserInfo must not be null: listeners receive it first, then it is persisted and its
		// id and name are read for AppEnvironment.
		userInfo = newUserInfo;

		for (AccountListener<USERINFO> listener : listeners) {
			listener.onLogin(userInfo);
		}

		persistUserInfo();

		AppEnvironment.getInstance().setUpdateTime(userInfo.getUserId());
		AppEnvironment.getInstance().setChannel(userInfo.getUserName());
	}

	/**
	 * 登出
	 */
	public void logout() {
		// The field is cleared before listeners run, so getUserInfo returns null inside onLogout.
		userInfo = null;
		for (AccountListener<USERINFO> listener : listeners) {
			listener.onLogout();
		}

		PreferenceHelper.getInstance(context).remove(USER_INFO_KEY);
		AppEnvironment.getInstance().setUpdateTime(0);
		AppEnvironment.getInstance().setChannel((String) null);
	}

	/**
	 * 更新mUserInfo内部对象
	 * 
	 * @param newUserInfo
	 */
	public void updateUserInfo(USERINFO newUserInfo) {
		// The subclass hook sees both the stored and the incoming object before any listener is
		// called or anything is written.
		onUserInfoChanged(userInfo, newUserInfo);
		for (AccountListener<USERINFO> listener : listeners) {
			listener.onUserInfoUpdated(userInfo);
		}
		persistUserInfo();
	}

	private void persistUserInfo() {
		PreferenceHelper.getInstance(context).putString(USER_INFO_KEY,
				JsonParser.toJson(userInfo));
	}

	public void addListener(AccountListener<USERINFO> listener) {
		// Null and already-registered listeners are ignored, so each listener is notified at most
		// once per event.
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(AccountListener<USERINFO> listener) {
		listeners.remove(listener);
	}

	public void clearListeners() {
		listeners.clear();
	}

	/**
	 * 保存用户名信息
	 * 
	 * @param userName
	 */
	public void saveUserName(String userName) {
		// Moves an existing name to the end instead of duplicating it, then drops the oldest entry
		// when the list exceeds maxUserNames. With a limit of 5 and [a,b,c,d,e], saving c gives
		// [a,b,d,e,c], and saving f then gives [b,d,e,c,f]. Only one entry is dropped per call.
		List<String> nameList = getUserNameList();

		if (null == nameList) {
			nameList = new ArrayList<String>();
		}

		if (nameList.contains(userName)) {
			nameList.remove(userName);
		}

		nameList.add(userName);

		if (nameList.size() > maxUserNames) {
			nameList.remove(0);
		}

		PreferenceHelper.getInstance(context).putString(USER_NAME_LIST_KEY,
				JsonParser.toJson(nameList));

	}

	/**
	 * 返回所有保存的用户名信息，从老到新排列
	 * 
	 * @return
	 */
	public List<String> getUserNameList() {
		String nameListJson = PreferenceHelper.getInstance(context).getString(
				USER_NAME_LIST_KEY, "");
		// Returns null, not an empty list, when nothing has been saved yet.
		if (TextUtils.isEmpty(nameListJson)) {
			return null;
		}
		List<String> nameList = JsonParser.fromJson(
				nameListJson, new TypeToken<ArrayList<String>>() {
				}.getType());
		return nameList;
	}
}
