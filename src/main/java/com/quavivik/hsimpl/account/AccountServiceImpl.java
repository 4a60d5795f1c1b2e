/*
 * Implements the account service on top of the AccountManager and AccountSecurityHelper
 * singletons. AccountManager's login, logout and account-change callbacks are rebroadcast to this
 * class's own listeners as business-layer UserInfo. Construction registers the instance with
 * AccountManager, injects the HTTP stack, sets the login UI options and routes login-page events
 * to EventTracker, so events are relayed only once an instance exists. Login checks,
 * initialisation, login and registration screens, user-info fetches and token refreshes are thin
 * calls into the two singletons. Config objects are translated by toAccountOption and
 * toLoginOption, and account models are copied by toUserInfo.
 */
package com.quavivik.hsimpl.account;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.quavivik.account.AccountManager;
import com.quavivik.account.AccountOption;
import com.quavivik.account.AccountSecurityHelper;
import com.quavivik.account.BIUtils;
import com.quavivik.account.api.model.UserInfoResult;
import com.quavivik.account.app.BindPhoneActivity;
import com.quavivik.framework.app.AppEnvironment;
import com.quavivik.framework.app.BaseApplication;
import com.quavivik.hsibusiness.account.AccountCallback;
import com.quavivik.hsibusiness.account.AccountConfig;
import com.quavivik.hsibusiness.account.AccountListener;
import com.quavivik.hsibusiness.account.AccountService;
import com.quavivik.hsibusiness.account.ActionCallback;
import com.quavivik.hsibusiness.account.RegisterOption;
import com.quavivik.hsibusiness.account.UserInfo;
import com.quavivik.hsibusiness.account.UserInfoCallback;
import com.quavivik.hsinterface.base.AbsListenerManager;
import com.quavivik.hsinterface.http.HJAPICallback;
import com.quavivik.hsinterface.tracking.EventTracker;
import com.quavivik.hsview.dialog.CommonAlertDialog;
import com.quavivik.http.commonimpl.ApiUrlImpl;
import com.quavivik.http.commonimpl.HJHttpRequestImpl;
import com.quavivik.http.commonimpl.LifeProcessorImpl;
import com.quavivik.http.restvolley.RestVolleyImpl;
import com.quavivik.hsinterface.http.AbsRequestData;
import com.quavivik.interfaces.http.hj.HJHttpHammer;

/**
 * 系统框架监听实现类
 */
public class AccountServiceImpl extends AbsListenerManager<AccountListener, UserInfo, Object>
		implements AccountManager.AccountListener, AccountService {

	/** 登录 **/
	private final static int ACTION_LOGIN = 1;
	/** 登出 **/
	private final static int ACTION_LOGOUT = 2;
	/** 修改帐号信息 **/
	private final static int ACTION_MODIFY_ACCOUNT = 3;

	/**
	 * Registering first lets AccountManager's callbacks reach onLogin, onLogout and
	 * onModifyAccount of this instance.
	 */
	public AccountServiceImpl() {
		AccountManager.getInstance().addListener(this);

		// These are fixed options for this init: trial and QQ off, Weibo and WeChat on, mail
		// registration disabled, password not saved and the close button shown.
		AccountOption accountOption = new AccountOption.Builder()
				.setTrial(false)
				.setWeiboVisible(true)
				.setWeChatVisible(true)
				.setQQVisible(false)
				.setMailRegisterDisabled(true)
				.setRegisterSkipInterest(true)
				.setSavePassword(false)
				.setShowCloseButton(true)
				.setDisableLoginBackButton(true)
				.setSupportFullScreen(false)
				.build();

		// Runs on every construction, injecting the Volley-based transport, request and lifecycle
		// implementations into the shared dispatcher instance, with the app's own hosts.
		HJHttpHammer.INSTANCE.inject(new RestVolleyImpl(), new HJHttpRequestImpl(), new LifeProcessorImpl(), null, new ApiUrlImpl());
		AccountSecurityHelper.init(AppEnvironment.getInstance().getApplication(), accountOption);
		// The login page's events (event_emit) are tracked under their names.
		AccountSecurityHelper.getInstance().setEventListener(new AccountSecurityHelper.EventListener() {
			@Override
			public void onEvent(String eventName) {
				EventTracker.getInstance().start(AppEnvironment.getInstance().getContext(), eventName).commitEvent();
			}
		});
	}

	@Override
	public Boolean isLoggedIn(boolean includeGuest) {
		// With includeGuest true, a guest session counts as logged in; with false, only a
		// logged-in non-guest user does.
		if (includeGuest) {
			return AccountManager.getInstance().isLoggedIn();
		}

		// The && short-circuits, so getUserInfo() is read only when someone is logged in.
		return AccountManager.getInstance().isLoggedIn() && !AccountManager.getInstance().getUserInfo().isGuest();
	}

	@Override
	public Boolean isLogin() {
		return isLoggedIn(true);
	}

	@Override
	public Boolean isTrial() {
		// This is true only for a logged-in guest, so for a logged-in user it is the exact
		// opposite of isLoggedIn(false).
		return AccountManager.getInstance().isLoggedIn() && AccountManager.getInstance().getUserInfo().isGuest();
	}

	@Override
	public Boolean isPhoneBound() {
		return !AccountManager.getInstance().isLoggedIn();
	}

	@Override
	public void logout() {
		AccountManager.getInstance().logout(AppEnvironment.getInstance().getContext());
	}

	@Override
	public boolean checkLogin(Context context, boolean finish) {
		return checkLoginWithRedirect(context, finish, false);
	}

	@Override
	public boolean checkLoginWithRedirect(final Context context, boolean finish, boolean goToHome) {
		// Only a logged-in non-guest passes; guests and logged-out users are sent to login.
		boolean checkResult = isLoggedIn(false);

		// The explanation string is loaded before the check, so context must be non-null even when
		// the user is already logged in.
		String str = context.getString(R.string.trial_explain);
		if (!checkResult) {
			// With finish true, a dialog offers login or cancel, each tracked as its own event.
			// With false, the login screen opens directly.
			if (finish) {
				final CommonAlertDialog dialog = new CommonAlertDialog(context);
				if (!TextUtils.isEmpty(str)) {
					dialog.setFirstDescription(str);
				}
				dialog.setRightButton(R.string.login, new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						EventTracker.getInstance().start(context, "login_login").commitEvent();
						AccountSecurityHelper.startLogin(context);
						dialog.dismiss();
					}
				});
				dialog.setLeftButton(R.string.cancel, new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						EventTracker.getInstance().start(context, "login_giveup").commitEvent();
						dialog.dismiss();
					}
				});
				dialog.show();
			} else {
				AccountSecurityHelper.startLogin(context);
			}

			// This is sent on every failed check, whichever route was taken, and before the user
			// answers the dialog.
			BIUtils.getInstance().start(context, "main_login").send();
		}

		return checkResult;
	}

	@Override
	public void initAccount(Context context) {
		// With a null callback, the user-info fetch runs without the caller being told of the
		// result. AccountSecurityHelper is then initialised with the given context.
		AccountManager.getInstance().fetchUserInfo(BaseApplication.getAppContext(), null);
        AccountSecurityHelper.init(context);
	}

	@Override
	public void initWithConfig(Context context, AccountConfig accountConfig) {
		AccountManager.getInstance().fetchUserInfo(BaseApplication.getAppContext(), null);
        // A null config is turned into builder-default options by toAccountOption.
        AccountSecurityHelper.init(context, toAccountOption(accountConfig));
	}

    @Override
    public void showUserCenter(Context context) {
        AccountSecurityHelper.startMyAccount(context);
    }

    @Override
    public void initAndLogin(Context context, AccountConfig accountConfig) {
        AccountSecurityHelper.initAndLogin(context, toAccountOption(accountConfig));
    }

    @Override
	public void startBind(Context context) {
		AccountSecurityHelper.startBind(context);
	}

    @Override
    public void startRegister(Context context, RegisterOption registerOption) {
        AccountSecurityHelper.startRegister(context, toLoginOption(registerOption));
    }

    @Override
	public void loginFrom(Activity activity, String from) {
		BindPhoneActivity.start(activity);
	}

	@Override
	public void loginWithCallback(Context context, final AccountCallback callback) {
		AccountManager.getInstance().fetchUserInfo(context, new HJAPICallback() {
			@Override
			public boolean onRequestFail(AbsRequestData data, int id) {
				// Both results are cast to UserInfoResult, so this request must deliver that type
				// or a ClassCastException follows.
				return handleFailure((UserInfoResult) data, id);
			}

			@Override
			public void onRequestSuccess(AbsRequestData data, int id) {
				handleSuccess((UserInfoResult) data, id);
			}

			public void handleSuccess(UserInfoResult result, int id) {
				if (callback != null) {
					callback.onSuccess(toUserInfo(result.getUserInfo()));
				}
			}

			public boolean handleFailure(UserInfoResult result, int id) {
				if (callback != null) {
					callback.onFailure(result.getMessage());
				}

				// The callback gets the message first; HJAPICallback's default failure handling
				// then decides the return value.
				return super.onRequestFail(result, id);
			}
		});
	}

    @Override
    public void setUserInfoListener(final UserInfoCallback callback) {
        AccountManager.getInstance().refreshVisibleUserInfo(new AccountManager.UserInfoCallback() {
            @Override
            public void onUserInfoLoaded(com.quavivik.account.api.model.UserInfo userInfo) {
                // callback is used without a check, so a null callback fails only when the user
                // info arrives.
                callback.onUserInfoReceived(toUserInfo(userInfo));
            }
        });
    }

    @Override
	public void refreshUserInfo() {
		AccountManager.getInstance().refreshDefaultToken();
	}

	@Override
	public void setActionListener(final ActionCallback callback) {
		// The refresh uses the stored refresh token. Success calls the callback's onStart and
		// failure calls its onFinish.
		AccountManager.getInstance().refreshAccessTokenWithCallback(AccountManager.getInstance().getRefreshToken(),
				new AccountManager.RefreshCallback() {
					@Override
					public void onSuccess() {
						callback.onStart();
					}

					@Override
					public void onFailure() {
						callback.onFinish();
					}
				});
	}

    private AccountOption toAccountOption(AccountConfig accountConfig) {
        // Each type list must be non-null, since contains is called on it. For example, bind types
        // ["wechat","weibo"] make WeChat and Weibo visible and hide QQ, and register types lacking
        // "mail" disable mail registration.
        return accountConfig == null ? new AccountOption.Builder().build()
                : new AccountOption.Builder()
                .setRegisterSkipInterest(accountConfig.isEnableTrial())
                .setTrial(accountConfig.getAllowedLoginTypes().contains("trial"))
                .setShowCloseButton(accountConfig.isEnablePhone())
                .setSavePassword(accountConfig.isDebugMode())
                .setMailRegisterDisabled(!accountConfig.getAllowedRegisterTypes().contains("mail"))
                .setSupportFullScreen(accountConfig.isEnableMail())
                .setWeChatVisible(accountConfig.getAllowedBindTypes().contains("wechat"))
                .setQQVisible(accountConfig.getAllowedBindTypes().contains("qq"))
                .setWeiboVisible(accountConfig.getAllowedBindTypes().contains("weibo"))
                .setSource(accountConfig.getAppKey())
                .build();
    }

    /**
     * Only the source, the two domains and the three third-party buttons are set. isShowThird
     * turns WeChat, QQ and Weibo on or off together.
     */
    private AccountOption toLoginOption(RegisterOption registerOption) {
        // A null option yields an AccountOption with builder defaults. The app code and app id
        // are fixed in AccountOption.Builder.
        return registerOption == null ? new AccountOption.Builder().build()
                : new AccountOption.Builder()
                .setSource(registerOption.getSource())
                .setBusinessDomain(registerOption.getBusinessDomain())
                .setUserDomain(registerOption.getUserDomain())
                .setWeChatVisible(registerOption.isShowThird())
                .setQQVisible(registerOption.isShowThird())
                .setWeiboVisible(registerOption.isShowThird())
                .build();
    }

    /**
     * This is the same copy as in AccountInfoProviderImpl; a null account gives an empty UserInfo,
     * so listeners never receive null.
     */
    private UserInfo toUserInfo(com.quavivik.account.api.model.UserInfo userInfo) {
        UserInfo info = new UserInfo();

        if (userInfo != null) {
            info.setAccessToken(userInfo.getAccessToken());
            info.setAvatar(userInfo.getAvatar());
            info.setEmail(userInfo.getEmail());
            info.setExpireIn(userInfo.getExpireIn());
            info.setGroupId(userInfo.getGroupId());
            info.setMobile(userInfo.getMobile());
            info.setNickName(userInfo.getNickName());
            info.setSignature(userInfo.getSignature());
            info.setRefreshToken(userInfo.getRefreshToken());
            info.setStatus(userInfo.getStatus());
            info.setUionId(userInfo.getUionId());
            info.setUserId(userInfo.getUserId());
            info.setUserName(userInfo.getUserName());
        }

        return info;
    }

	/**
	 * 当有动作需要通知时回调该方法
	 *
	 * @param l
	 *            监听
	 * @param action
	 *            动作
	 * @param t
	 *            用户信息
	 * @param d
	 *            附加数据
	 * @param args
	 *            可变参数
	 */
	@Override
	protected void onActionNotified(AccountListener l, int action, UserInfo t, Object d, Object... args) {
		// Action codes other than the three constants are ignored. Logout carries no user info, so
		// t is not used for it.
		switch (action) {
			case ACTION_LOGIN:
				l.onLogin(t);
				break;
			case ACTION_LOGOUT:
				l.onLogout();
				break;
			case ACTION_MODIFY_ACCOUNT:
				l.onModifyAccount(t);
				break;
		}
	}

	/**
	 * 用户成功登陆时回调该方法
	 */
	@Override
	public void onLogin(com.quavivik.account.api.model.UserInfo userInfo) {
		// The account model is converted before notifying, so listeners only ever see the
		// business-layer UserInfo.
		notifyAllListener(ACTION_LOGIN, toUserInfo(userInfo));
	}

	/**
	 * 用户退出登录时回调该方法
	 */
	@Override
	public void onLogout() {
		// Only the action code is passed, as a logout has no account to report.
		notifyAllListener(ACTION_LOGOUT);
	}

	/**
	 * 修改帐号信息成功时回调该方法
	 */
	@Override
	public void onModifyAccount(com.quavivik.account.api.model.UserInfo userInfo) {
		// This uses the same conversion as onLogin, so listeners get a fresh copy of the changed
		// account.
		notifyAllListener(ACTION_MODIFY_ACCOUNT, toUserInfo(userInfo));
	}
}
