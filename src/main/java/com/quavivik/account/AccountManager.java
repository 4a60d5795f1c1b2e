/*
 * Keeps the signed-in user for the whole app as a lazily created singleton. The constructor
 * restores the user saved as JSON under "userinfo". The login methods differ only in the login
 * type they record before setCurrentUser saves the user, pushes id and token into AppEnvironment
 * and calls each listener's onLogin. Logout resets storage, static dialog fields, a Weibo token
 * and auth cookies before onLogout. Server calls go through AccountAPI callbacks, and a 50000 code
 * can lead to a token refresh. It also keeps recent user names, an encrypted password and
 * preference flags.
 */
package com.quavivik.account;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.CookieManager;

import com.google.gson.reflect.TypeToken;
import com.quavivik.account.api.AccountAPI;
import com.quavivik.account.api.model.RefreshTokenResult;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.account.api.model.UserInfoResult;
import com.quavivik.account.api.model.VisibleUserInfoResult;
import com.quavivik.account.app.LoginLauncher;
import com.quavivik.account.app.register.SecureManager;
import com.quavivik.account.utils.WeiboAuthHelper;
import com.quavivik.account.view.CommonAlertDialog;
import com.quavivik.account.view.RegisterPhoneDialog;
import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.common.util.CryptoUtils;
import com.quavivik.common.util.JsonParser;
import com.quavivik.common.util.Logger;
import com.quavivik.common.util.TimeUtils;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.framework.app.AppEnvironment;
import com.quavivik.framework.stats.StatsManager;
import com.quavivik.hsinterface.http.HJAPICallback;
import com.quavivik.interfaces.http.HttpHammer;
import com.quavivik.social.sdk.SocialPlatform;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * 账号管理中心
 */
public class AccountManager
{

	/**
	 * Login type codes, stored under "last_login_type" and passed to StatsManager.logInfo.
	 * LOGIN_TYPE_NONE is the empty string; it is used for non-Quavivik logins and unrecognised
	 * social platforms.
	 */
	public static final String LOGIN_TYPE_QUAVIVIK = "1";

	public static final String LOGIN_TYPE_QQ = "2";

	public static final String LOGIN_TYPE_WECHAT = "3";

	public static final String LOGIN_TYPE_WEIBO = "4";

	public static final String LOGIN_TYPE_NONE = "";

	/**
	 * 最多保存账号数
	 */
	private static final int MAX_USER_NAMES = 5;

	private final String TAG = "AccountManager";
	/**
	 * 账号监听器
	 */
	private List<AccountListener> listeners;
	/**
	 * 默认的退出方法
	 */
	private ExitHandler exitHandler;
	/**
	 * 当前用户信息
	 */
	private UserInfo currentUser = UserInfo.NULL;
	/**
	 * 本地保存的用户信息
	 */
	private PreferenceHelper preferences;
	/**
	 * 单例
	 */
	private static volatile AccountManager instance;

	private ActionCallback actionCallback;

	/**
	 * Set and read only through its accessors, and reset to null by clearAccountOption.
	 */
	private AccountOption accountOption = null;

	/* 私有构造函数 */
	private AccountManager()
	{
		// Notifications walk this list with for-each loops. Listeners must not add or remove
		// listeners from inside onLogin, onLogout or onModifyAccount, or the iterator throws
		// ConcurrentModificationException.
		listeners = new ArrayList<AccountListener>();
		preferences = PreferenceHelper.getInstance(AppEnvironment.getInstance().getContext());
		// Falls back to LoginStateHelper.DEFAULT_USER_INFO when nothing is saved. A null parse
		// result or a user id of 0 or below leaves the manager signed out with UserInfo.NULL.
		UserInfo userInfo = JsonParser.fromJson(preferences.getString("userinfo",
				LoginStateHelper.DEFAULT_USER_INFO), UserInfo.class);
		if (userInfo != null && userInfo.getUserId() > 0)
		{
			currentUser = userInfo;
			// Pushes the restored id and token into AppEnvironment the same way setCurrentUser
			// does after a fresh login.
			AppEnvironment.getInstance().setUpdateTime(currentUser.getUserId());
			AppEnvironment.getInstance().setChannel(currentUser.getAccessToken());
		}
		else
		{
			currentUser = UserInfo.NULL;
		}
	}

	/**
	 * 获取单例
	 * 
	 * @return
	 */
	public static AccountManager getInstance()
	{
		// Double-checked locking. The volatile field makes the fully built instance visible to
		// threads that skip the synchronized block.
		if (instance == null)
		{
			synchronized (AccountManager.class)
			{
				if (instance == null)
				{
					instance = new AccountManager();
				}
			}
		}
		return instance;
	}

	/**
	 * 获取当前用户信息
	 * 
	 * @return
	 */
	public UserInfo getUserInfo()
	{
		return currentUser;
	}

	/**
	 * 获取用户名
	 * 
	 * @return
	 */
	public String getUserName()
	{
		return currentUser.getUserName();
	}

	/**
	 * 获取access token
	 * 
	 * @return
	 */
	public String getAccessToken()
	{
		return currentUser.getAccessToken();
	}

	public void setAccessToken(String token)
	{
		// Changes only the in-memory user and AppEnvironment. The "userinfo" preference keeps the
		// old token until something calls saveUserInfo, for example notifyAccountModified.
		currentUser.setAccessToken(token);
		AppEnvironment.getInstance().setChannel(currentUser.getAccessToken());
	}

	public long getUserId()
	{
		return currentUser.getUserId();
	}

	/**
	 * 获取refresh token
	 * 
	 * @return
	 */
	public String getRefreshToken()
	{
		return currentUser.getRefreshToken();
	}

	public void setRefreshToken(String token)
	{
		// Like setAccessToken, this is not written to preferences by itself.
		currentUser.setRefreshToken(token);
	}

	/**
	 * 更新用户信息
	 * 
	 * @param info
	 */
	public void updateUserInfo(UserInfo info)
	{
		// Merges only when the ids match, so info for another user is dropped without notice. Null
		// strings, empty tokens and a non-positive expireIn are skipped, so a partial update
		// cannot erase values. For example, info with avatar null and nickname "a" changes only
		// the nickname.
		if (currentUser.getUserId() == info.getUserId())
		{
			if (info.getAvatar() != null && !info.getAvatar().equals(currentUser.getAvatar()))
			{
				currentUser.setAvatar(info.getAvatar());
			}
			if (info.getUserName() != null && !info.getUserName().equals(currentUser.getUserName()))
			{
				currentUser.setUserName(info.getUserName());
			}
			if (info.getEmail() != null && !info.getEmail().equals(currentUser.getEmail()))
			{
				currentUser.setEmail(info.getEmail());
			}
			if (info.getMobile() != null && !info.getMobile().equals(currentUser.getMobile()))
			{
				currentUser.setMobile(info.getMobile());
			}
			if (!TextUtils.isEmpty(info.getAccessToken())
					&& !info.getAccessToken().equals(currentUser.getAccessToken()))
			{
				currentUser.setAccessToken(info.getAccessToken());
			}
			if (!TextUtils.isEmpty(info.getRefreshToken())
					&& !info.getRefreshToken().equals(currentUser.getRefreshToken()))
			{
				currentUser.setRefreshToken(info.getRefreshToken());
			}
			if (info.getNickName() != null && !info.getNickName().equals(currentUser.getNickName()))
			{
				currentUser.setNickName(info.getNickName());
			}
			if (info.getSignature() != null && !info.getSignature().equals(currentUser.getSignature()))
			{
				currentUser.setSignature(info.getSignature());
			}
			if (info.getExpireIn() > 0 && info.getExpireIn() != currentUser.getExpireIn())
			{
				currentUser.setExpireIn(info.getExpireIn());
			}

			// Runs whenever the ids match, even if no field changed. Listeners therefore get
			// onModifyAccount, and the user is saved, on every matching call.
			notifyAccountModified();
		}
	}

	/**
	 * 登录用户
	 * 
	 * @param context
	 * @param userInfo
	 */
	private void loginWithType(Context context, UserInfo userInfo, String type)
	{
		// The callers have already written is_quavivik_account_login before this check, so that
		// flag changes even when a null user is rejected here.
		if (userInfo == null)
		{
			Logger.log(TAG, "userInfo param is invalid.");
			return;
		}
		// Written before setCurrentUser, so the new type is already stored when listeners run in
		// onLogin.
		preferences.putString("last_login_type", type);

		setCurrentUser(userInfo);
	}

	private void setCurrentUser(UserInfo userInfo)
	{
		if (userInfo != null)
		{
			this.currentUser = userInfo;
			// The user is saved and pushed to AppEnvironment before the listener loop. As a
			// result, onLogin handlers see the persisted user and the new id and token.
			StatsManager.getInstance().logContextDebug(
					AccountConfig.getInstance().getContext(),
					String.valueOf(this.currentUser.getUserId()));
			saveUserInfo();
			AppEnvironment.getInstance().setUpdateTime(this.currentUser.getUserId());
			AppEnvironment.getInstance().setChannel(this.currentUser.getAccessToken());

			for (AccountListener listener : listeners)
			{
				listener.onLogin(this.currentUser);
			}
		}
	}

	public void loginQuavivik(Context context, UserInfo userInfo)
	{
		preferences.putBoolean("is_quavivik_account_login", true);
		loginWithType(context, userInfo, LOGIN_TYPE_QUAVIVIK);
		StatsManager.getInstance().logInfo(LOGIN_TYPE_QUAVIVIK);
	}

	public void loginOtherAccount(Context context, UserInfo userInfo)
	{
		preferences.putBoolean("is_quavivik_account_login", false);
		loginWithType(context, userInfo, LOGIN_TYPE_NONE);
		StatsManager.getInstance().logInfo(LOGIN_TYPE_NONE);
	}

	public void loginWithSocial(Context context, UserInfo userInfo, int platform)
	{
		preferences.putBoolean("is_quavivik_account_login", false);
		String loginType = LOGIN_TYPE_NONE;
		// SocialPlatform.valueOf maps the int code. Any platform other than WeChat, Sina or QQ
		// keeps LOGIN_TYPE_NONE and logs nothing to StatsManager, whereas loginOtherAccount logs
		// the empty type.
		switch (SocialPlatform.valueOf(platform))
		{
		case PLATFORM_WEIXIN:
			loginType = LOGIN_TYPE_WECHAT;
			StatsManager.getInstance().logInfo(LOGIN_TYPE_WECHAT);
			break;
		case PLATFORM_SINA:
			loginType = LOGIN_TYPE_WEIBO;
			StatsManager.getInstance().logInfo(LOGIN_TYPE_WEIBO);
			break;
		case PLATFORM_QQ:
			loginType = LOGIN_TYPE_QQ;
			StatsManager.getInstance().logInfo(LOGIN_TYPE_QQ);
			break;
		default:
			break;
		}
		loginWithType(context, userInfo, loginType);
	}

	/**
	 * 退出用户
	 * 
	 * @param context
	 */
	public void logout(Context context)
	{
		clearSession();
	}

	/* 清除本地的会话 */
	private void clearSession()
	{
		// Clears the account data first and only then notifies listeners, so onLogout handlers
		// find the manager already signed out.
		clearAccountData();
		for (AccountListener listener : listeners)
		{
			listener.onLogout();
		}
	}

	/* 清除账号信息 */
	private void clearAccountData()
	{
		// 清除账户信息
		SecureManager.INSTANCE.clear();
		// The NULL user replaces the real one before saveUserInfo, so the stored "userinfo" entry
		// is overwritten with UserInfo.NULL.
		currentUser = UserInfo.NULL;
		StatsManager.getInstance()
				.logContextDebug(AccountConfig.getInstance().getContext(), null);
		StatsManager.getInstance().logInfo("");
		saveUserInfo();

		AppEnvironment.getInstance().getContext();

		preferences.remove("is_quavivik_account_login");
		preferences.remove("last_show_key");
		preferences.remove("last_audio_key");
		// These static fields on RegisterPhoneDialog outlive any dialog instance. They are reset
		// here so the next session starts without them.
		RegisterPhoneDialog.maskImageCode = null;
		RegisterPhoneDialog.maskCode = null;
		RegisterPhoneDialog.phoneNumber = null;
		RegisterPhoneDialog.audioTipShown = false;
		WeiboAuthHelper.clearToken(AccountConfig.getInstance().getContext());

		// 退出后重新设置渠道
		AppEnvironment.getInstance().setUpdateTime(0);
		AppEnvironment.getInstance().setChannel(null);

		// 清除Cookies
		clearCookies();
	}

	private void clearCookies()
	{
		// 清除WebView持有的Cookies
		CookieManager cookieManager = CookieManager.getInstance();
		// Removes every WebView cookie, not only auth ones. In the HTTP cookie store below, only
		// the named cookies are removed.
		cookieManager.removeAllCookie();
		// 清除应用缓存的Cookies
		java.net.CookieManager httpCookieManager = HttpHammer.INSTANCE
				.getCookieManager();
		if (httpCookieManager != null)
		{
			CookieStore cookieStore = httpCookieManager.getCookieStore();
			if (cookieStore != null)
			{
				// Each level (manager, store, URI list, URI, cookie list, cookie) may be null or
				// empty, so each is checked before going deeper.
				List<URI> uris = cookieStore.getURIs();
				if (uris != null && !uris.isEmpty())
				{
					for (URI uri : uris)
					{
						if (uri != null)
						{
							List<HttpCookie> httpCookies = cookieStore.get(uri);
							if (httpCookies != null && !httpCookies.isEmpty())
							{
								for (HttpCookie httpCookie : httpCookies)
								{
									// Only cookies named hj_token, ClubAuth_DEV or ClubAuth,
									// compared without regard to case, are removed. All other
									// cookies in the HttpHammer store stay.
									if (httpCookie != null
											&& ("hj_token".equalsIgnoreCase(httpCookie.getName())
													|| "ClubAuth_DEV".equalsIgnoreCase(httpCookie
															.getName()) || "ClubAuth"
														.equalsIgnoreCase(httpCookie.getName())))
									{
										cookieStore.remove(uri, httpCookie);
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Wraps the caller's callback. Start, finish and failure are forwarded as they are, while a
	 * successful response also logs the fetched user in before the caller's onRequestSuccess runs.
	 */
	public void fetchUserInfo(final Context context, final HJAPICallback<UserInfoResult> callback)
	{
		AccountAPI.getUserInfo(new HJAPICallback<UserInfoResult>()
		{

			@Override
			public void onRequestSuccess(UserInfoResult result, int statusCode)
			{
				handleSuccess(result, statusCode);
			}

			@Override
			public boolean onRequestFail(UserInfoResult result, int statusCode)
			{
				return handleFail(result, statusCode);
			}

			@Override
			public void onRequestStart()
			{
				super.onRequestStart();
				if (callback != null)
				{
					callback.onRequestStart();
				}
			}

			public void handleSuccess(UserInfoResult result, int statusCode)
			{
				// The fetched user is logged in only inside this null check, so a call without a
				// callback leaves the current user as it is. The login is recorded as non-Quavivik
				// with an empty login type.
				if (callback != null)
				{
					AccountManager.getInstance().loginOtherAccount(context, result.getUserInfo());
					callback.onRequestSuccess(result, statusCode);
				}
			}

			public boolean handleFail(UserInfoResult result, int statusCode)
			{
				if (callback != null)
				{
					callback.onRequestFail(result, statusCode);
				}
				return true;
			}

			@Override
			public void onRequestFinish()
			{
				super.onRequestFinish();
				if (callback != null)
				{
					callback.onRequestFinish();
				}
			}
		});
	}

	/**
	 * 是否已登录
	 * 
	 * @return
	 */
	public boolean isLoggedIn()
	{
		// Three checks apply: not null, not the UserInfo.NULL sentinel (compared by identity) and
		// a positive id. A user with id 0 therefore counts as signed out.
		return currentUser != null && currentUser != UserInfo.NULL && currentUser.getUserId() > 0;
	}

	/**
	 * 是否是当前登录用户
	 * 
	 * @return
	 */
	public boolean isCurrentUser(long userId)
	{
		return isLoggedIn() && currentUser.getUserId() == userId;
	}

	/**
	 * 已登录返回true，未登录返回false
	 * 
	 * @param context
	 * @return
	 */
	public boolean checkLogin(final Context context)
	{
		// Returns at once; the dialog is only a side effect. Callers should stop their action on
		// false rather than wait for the login to finish.
		boolean isLoggedIn = isLoggedIn();
		if (!isLoggedIn)
		{
			final CommonAlertDialog dialog = new CommonAlertDialog(context);
			dialog.setFirstDescription(context.getString(R.string.dialog_login_message));
			dialog.setRightButton(R.string.login, new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					LoginLauncher.start(context);
					dialog.dismiss();
				}
			});
			// The MAIN_LOGIN event is sent every time the prompt is shown, whether or not the user
			// then taps the login button.
			BIUtils.getInstance().start(context, AccountConstants.MAIN_LOGIN).send();
			dialog.show();
		}
		return isLoggedIn;
	}

	/* 保存用户信息，并回调相关接口 */
	public void notifyAccountModified()
	{
		// Listeners run before the save, which is the reverse of setCurrentUser. A listener that
		// reads the "userinfo" preference here still sees the previous data.
		for (AccountListener listener : listeners)
		{
			listener.onModifyAccount(currentUser);
		}
		saveUserInfo();
	}

	/* 保存用户信息 */
	private void saveUserInfo()
	{
		preferences.putString("userinfo", JsonParser.toJson(currentUser));
	}

	/**
	 * 调用默认的退出操作
	 */
	public void invokeExitHandler()
	{
		if (exitHandler != null)
		{
			exitHandler.onExit();
		}
	}

	/**
	 * 增加账号状态监听器
	 * 
	 * @param listener
	 */
	public void addListener(AccountListener listener)
	{
		if (listener != null && !listeners.contains(listener))
		{
			listeners.add(listener);
		}
	}

	/**
	 * 移除账号状态监听器
	 * 
	 * @param listener
	 */
	public void removeListener(AccountListener listener)
	{
		listeners.remove(listener);
	}

	/**
	 * 清除所有监听器
	 */
	public void clearListeners()
	{
		listeners.clear();
	}

	/**
	 * 设置默认的退出方法
	 * 
	 * @param exitHandler
	 */
	public void setExitHandler(ExitHandler exitHandler)
	{
		this.exitHandler = exitHandler;
	}

	/**
	 * 添加用户名到登录名列表中
	 * 
	 * @param userName
	 */
	public void addUserName(String userName)
	{
		// Keeps a list ordered from oldest to most recent, capped at MAX_USER_NAMES (5). An
		// existing name moves to the end, and a sixth entry drops index 0. For example,
		// [a,b,c,d,e] plus c gives [a,b,d,e,c], and plus f gives [b,c,d,e,f].
		List<String> dataList = getUserNameList();
		if (dataList == null)
		{
			dataList = new ArrayList<String>();
		}
		if (dataList.contains(userName))
		{
			dataList.remove(userName);
		}
		dataList.add(userName);
		if (dataList.size() > MAX_USER_NAMES)
		{
			dataList.remove(0);
		}
		String jsonData = JsonParser.toJson(dataList);
		preferences.putString("user_name_list", jsonData);
	}

	/**
	 * 获取用户名列表
	 * 
	 * @return
	 */
	public List<String> getUserNameList()
	{
		String jsonData = preferences
				.getString("user_name_list", "");
		// Returns null rather than an empty list when nothing is stored, which is why addUserName
		// checks for null.
		return TextUtils.isEmpty(jsonData) ? null : (List<String>) JsonParser.fromJson(jsonData,
				new TypeToken<ArrayList<String>>()
				{
				}.getType());
	}

	/**
	 * 保存密码
	 * 
	 * @param password
	 */
	public void savePassword(String password)
	{
		try
		{
			// Only the CryptoUtils.Codec output is stored. If encryption throws, the error is
			// printed and the earlier stored value stays.
			preferences
					.putString("previous_user_password", CryptoUtils.Codec.encrypt(password));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 获取密码
	 * 
	 * @return
	 */
	public String getPassword()
	{
		String password = "";
		try
		{
			String storedPassword = preferences.getString("previous_user_password",
					"");
			// Both an empty stored value and a failed decrypt leave the result as "". A caller
			// therefore cannot tell a missing password from an unreadable one.
			if (!TextUtils.isEmpty(storedPassword))
			{
				password = CryptoUtils.Codec.decrypt(storedPassword);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return password;
	}

	/**
	 * 保存上一个登录用户的用户名
	 * 
	 * @param userName
	 */
	public void setPreviousUserName(String userName)
	{
		preferences.putString("previous_user_name", userName);
	}

	/**
	 * 获取上一个登录用户的用户名
	 * 
	 * @return
	 */
	public String getPreviousUserName()
	{
		return preferences.getString("previous_user_name", "");
	}

	/**
	 * 保存上一个登录用户ID
	 * 
	 * @param userId
	 */
	public void setPreviousUserId(String userId)
	{
		preferences.putString("previous_user_id", userId);
	}

	/**
	 * 获取上一个登录用户的Id
	 * 
	 * @return
	 */
	public String getPreviousUserId()
	{
		return preferences.getString("previous_user_id", "");
	}

	/**
	 * 注册登出监听器
	 */
	public interface AccountListener
	{
		/**
		 * 用户登录
		 */
		void onLogin(UserInfo info);

		/**
		 * 用户登出
		 */
		void onLogout();

		/**
		 * 修改用户信息时调用
		 * 
		 * @param info
		 */
		void onModifyAccount(UserInfo info);
	}

	/**
	 * 退出方法回调接口
	 */
	public interface ExitHandler
	{
		/**
		 * 退出后调用
		 */
		void onExit();
	}

	public interface ActionCallback
	{
		void onComplete();
	}

	/**
	 * 用户信息回调接口
	 */
	public interface UserInfoCallback
	{
		void onUserInfoLoaded(UserInfo info);
	}

	/**
	 * 验证回调接口
	 */
	public interface ValidationCallback
	{
		void onResult(boolean valid);
	}

	/**
	 * 刷新access token回调接口
	 */
	public interface RefreshCallback
	{
		void onSuccess();

		void onFailure();
	}

	/**
	 * 刷新用户信息
	 * 
	 * @param callback
	 */
	public void refreshVisibleUserInfo(final UserInfoCallback callback)
	{
		// Does nothing when signed out. The callback is not called in that case, on failure, or
		// when the response carries no user.
		if (isLoggedIn())
		{
			AccountAPI.getVisibleUserInfo(getAccessToken(),
					new HJAPICallback<VisibleUserInfoResult>()
					{
						@Override
						public void onRequestSuccess(VisibleUserInfoResult result, int statusCode)
						{
							handleSuccess(result, statusCode);
						}

						public void handleSuccess(VisibleUserInfoResult result, int statusCode)
						{
							if (result.getUserInfo() != null)
							{
								String mobile = result.getUserInfo().getMobile();
								if (mobile != null)
								{
									// The mobile field is Base64-decoded in place (flag 0 is
									// Base64.DEFAULT) before merging, so currentUser ends up
									// holding the decoded text.
									result.getUserInfo().setMobile(new String(Base64.decode(
											mobile.getBytes(), 0)));
								}
								// The merge happens only when the returned id matches. Either way
								// the callback then receives currentUser.
								updateUserInfo(result.getUserInfo());
								if (callback != null)
								{
									callback.onUserInfoLoaded(currentUser);
								}
							}
						}

						@Override
						public boolean onRequestFail(VisibleUserInfoResult result, int statusCode)
						{
							return handleFail(result, statusCode);
						}

						public boolean handleFail(VisibleUserInfoResult result, int statusCode)
						{
							Logger.print(result.getMessage());
							return true;
						}

						@Override
						protected boolean isUnauthorized(VisibleUserInfoResult result,
								int statusCode)
						{
							// A body code of 50000 is what marks the response as unauthorized for
							// the base callback.
							return result.getCode() == 50000;
						}
					});
		}
	}

	/**
	 * A successful check needs no action, and only a 50000 failure starts a token refresh. The
	 * callback only ever receives onResult(false), after a failed refresh; without a callback, a
	 * toast is shown and login is opened instead.
	 */
	public void validateUser(final Context context, final ValidationCallback callback)
	{
		if (isLoggedIn())
		{
			AccountAPI.getVisibleUserInfo(currentUser.getAccessToken(),
					new HJAPICallback<VisibleUserInfoResult>()
					{
						@Override
						public void onRequestSuccess(VisibleUserInfoResult result, int statusCode)
						{
							handleSuccess(result, statusCode);
						}

						public void handleSuccess(VisibleUserInfoResult result, int statusCode)
						{
						}

						@Override
						public boolean onRequestFail(VisibleUserInfoResult result, int statusCode)
						{
							return handleFail(result, statusCode);
						}

						public boolean handleFail(VisibleUserInfoResult result, int statusCode)
						{
							if (result.getCode() == 50000)
							{
								// 返回 50000 时刷新 access token
								AccountManager.getInstance().refreshAccessTokenWithCallback(
										AccountManager.getInstance().getRefreshToken(),
										new RefreshCallback()
										{
											@Override
											public void onSuccess()
											{
											}

											@Override
											public void onFailure()
											{
												if (callback != null)
												{
													callback.onResult(false);
												}
												else
												{
													ToastUtils.show(context, R.string.invalid_login);
													LoginLauncher.start(context);
												}
											}
										});
							}
							return true;
						}
					});
		}
	}

	/**
	 * 刷新access token
	 */
	public void refreshDefaultToken()
	{
		// Passes the current refresh token with no callback. The outcome is then visible only
		// through onModifyAccount when the refresh succeeds while signed in.
		refreshAccessToken(currentUser.getRefreshToken());
	}

	/**
	 * 刷新access token
	 * 
	 * @param token
	 *            refresh token
	 */
	public void refreshAccessToken(String token)
	{
		refreshAccessTokenWithCallback(token, null);
	}

	/**
	 * 刷新access token
	 * 
	 * @param token
	 *            refresh token
	 */
	public void refreshAccessTokenWithCallback(String token, final RefreshCallback callback)
	{
		AccountAPI.refreshToken(token, new HJAPICallback<RefreshTokenResult>()
		{
			@Override
			public void onRequestSuccess(RefreshTokenResult result, int statusCode)
			{
				handleSuccess(result, statusCode);
			}

			public void handleSuccess(RefreshTokenResult result, int statusCode)
			{
				// If the user signed out while the request was in flight, the new tokens are
				// dropped, but the callback still receives onSuccess.
				if (!isLoggedIn())
				{
					if (callback != null)
					{
						callback.onSuccess();
					}
					return;
				}
				String access = result.getAccessToken();
				String refresh = result.getRefreshToken();
				long expire = result.getExpireIn();
				// 更新currentUser中token信息
				currentUser.setAccessToken(access);
				currentUser.setRefreshToken(refresh);
				currentUser.setExpireIn(expire);
				// currentUser is passed to itself, so every field comparison is equal. The call's
				// effect is to notify listeners with onModifyAccount and save the tokens set just
				// above.
				AccountManager.getInstance().updateUserInfo(currentUser);
				if (callback != null)
				{
					callback.onSuccess();
				}
			}

			public boolean handleFail(RefreshTokenResult result, int statusCode)
			{
				if (callback != null)
				{
					callback.onFailure();
				}
				return true;
			}

			@Override
			public boolean onRequestFail(RefreshTokenResult result, int statusCode)
			{
				return handleFail(result, statusCode);
			}
		});
	}

	public void enableTrial()
	{
		preferences.putBoolean("is_support_trial", true);
	}

	public void disableTrial()
	{
		preferences.putBoolean("is_support_trial", false);
	}

	public void disableSkipInterest()
	{
		preferences.putBoolean("is_skip_interest", false);
	}

	public void enableSkipInterest()
	{
		preferences.putBoolean("is_skip_interest", true);
	}

	public void enableCloseButton()
	{
		preferences.putBoolean("is_support_close_button", true);
	}

	public void disableCloseButton()
	{
		preferences.putBoolean("is_support_close_button", false);
	}

	public void enableSavePassword()
	{
		preferences.putBoolean("is_support_save_password", true);
	}

	public void disableSavePassword()
	{
		preferences.putBoolean("is_support_save_password", false);
	}

	/**
	 * The stored flag is inverted compared with the others: enabling mail register writes false to
	 * is_mail_register_disabled.
	 */
	public void enableMailRegister()
	{
		preferences.putBoolean("is_mail_register_disabled", false);
	}

	public void disableMailRegister()
	{
		preferences.putBoolean("is_mail_register_disabled", true);
	}

	public ActionCallback getActionCallback()
	{
		return actionCallback;
	}

	public void setActionCallback(ActionCallback actionCallback)
	{
		this.actionCallback = actionCallback;
	}

	/**
	 * 清除最后一个登录账号
	 */
	public void clearPreviousUser()
	{
		// Writes empty strings instead of removing the keys. getPassword treats an empty stored
		// password as none and returns "".
		preferences.putString("previous_user_name", "");
		preferences.putString("previous_user_id", "");
		preferences.putString("previous_user_password", "");
	}

	public void setAccountOption(AccountOption accountOption)
	{
		this.accountOption = accountOption;
	}

	public AccountOption getAccountOption()
	{
		return accountOption;
	}

	/**
	 * clear all data in AccountOption
	 */
	public void clearAccountOption()
	{
		this.accountOption = null;
	}
}
