/*
 * Static entry points that store or clear the account option and then open the login web page.
 * Every start method ends in launchWithEntry, which reads the option from AccountManager, so the
 * option must be set or cleared before the launch. launchWithEntry loads the "hjPassport" hybrid
 * resource asynchronously and, in its callback, picks an online URL or a package URL and opens it
 * in a browser window. The page gets a lifecycle listener that, while the page exists, forwards JS
 * events, reports login requests for error statistics and passes activity results on to social
 * login.
 */
package com.quavivik.account.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.quavivik.account.AccountManager;
import com.quavivik.account.AccountOption;
import com.quavivik.account.AccountSecurityHelper;
import com.quavivik.account.bi.AccountBIErrorCodeModel;
import com.quavivik.account.bi.BIErrorCodeReporter;
import com.quavivik.account.bi.ErrorCodeUploader;
import com.quavivik.account.bi.ServerResponse;
import com.quavivik.account.html5.LoginJSEvent;
import com.quavivik.account.html5.SocialBindService;
import com.quavivik.account.social.QQLoginListener;
import com.quavivik.account.social.SocialLoginManager;
import com.quavivik.account.view.LoadingDialog;
import com.quavivik.browser.BrowserConfig;
import com.quavivik.browser.BrowserManager;
import com.quavivik.browser.BrowserWindowController;
import com.quavivik.browser.WebViewLifecycleListener;
import com.quavivik.browser.view.HJWebView;
import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.common.util.Logger;
import com.quavivik.doraemon.ResourceManager;
import com.quavivik.doraemon.logic.HJKitResourceType;
import com.quavivik.doraemon.model.BaseModel;
import com.quavivik.doraemon.model.HJKitHybridPackageConfig;
import com.quavivik.doraemon.model.HJKitResource;
import com.quavivik.doraemon.model.HybridPackageInfo;
import com.quavivik.framework.app.AppEnvironment;
import com.quavivik.interfaces.http.APIResponse;
import com.quavivik.interfaces.http.hj.HJHttpHammer;
import com.quavivik.js.JSCallbackContext;
import com.quavivik.js.JsEventDispatcher;
import com.quavivik.js.device.NetworkRequestDispatcher;
import com.quavivik.js.model.EventEmitResult;
import com.quavivik.js.model.NetworkRequestData;
import com.quavivik.restvolley.JsonConverter;
import com.quavivik.social.sdk.SocialSdk;

import java.util.HashMap;
import java.util.Map;

@Deprecated
public class LoginLauncher {

	/**
	 * 启动登录界面
	 * 
	 * @param aContext
	 *            上下文
	 */
	public static void start(Context aContext) {
		// Clears the stored option first because launchWithEntry reads whatever option
		// AccountManager holds at launch time.
		AccountManager.getInstance().clearAccountOption();
		launch(aContext);
	}

	/**
	 * 启动登录界面
	 * 
	 * @param aContext
	 *            上下文
	 * @param aSource
	 *            登录来源
	 */
	public static void startWithSource(Context aContext, String aSource) {
		AccountManager.getInstance().clearAccountOption();
		// The source is written after the clear, so it applies to this launch.
		AccountSecurityHelper.getInstance().getAccountOption().setSource(aSource);
		launch(aContext);
	}

	/**
	 * 启动登录界面
	 * 
	 */
	@Deprecated
	public static void startLegacy(Context aContext, boolean aIsTrialUserAvailable, boolean aShouldNeedNickName) {
		// The legacy flags are ignored, so this behaves exactly like start; the same holds for the
		// next two legacy methods.
		start(aContext);
	}

	/**
	 * 启动登录界面
	 * 
	 */
	@Deprecated
	public static void startLegacyFlag(Context aContext, boolean aSavePassword) {
		start(aContext);
	}

	/**
	 * 启动登录界面
	 * 
	 */
	@Deprecated
	public static void startLegacyOptions(Context aContext, boolean aIsTrialUserAvailable,boolean aShouldNeedNickName,
			boolean aSavePassword, boolean aShouldInterest) {
		start(aContext);
	}

	/**
	 * 启动登录界面
	 * 
	 */
	@Deprecated
	public static void launchLegacyOptions(Context aContext, boolean aSkipInterestOption, boolean aIsTrialUserAvailable,
			boolean aShouldNeedNickName, boolean aSavePassword) {
		// Maps the legacy flags onto a built option; note that aShouldNeedNickName feeds
		// setShowCloseButton, not a nickname setting.
		AccountOption option = new AccountOption.Builder().setTrial(aIsTrialUserAvailable).setShowCloseButton(aShouldNeedNickName)
						.setSavePassword(aSavePassword).setRegisterSkipInterest(aSkipInterestOption).build();
		AccountManager.getInstance().setAccountOption(option);
		launch(aContext);
	}

	public static void startWithOption(Context aContext, AccountOption aOption) {
		// Replaces the stored option without clearing it first; launchWithEntry then reads this
		// option back.
		AccountManager.getInstance().setAccountOption(aOption);
		launch(aContext);
	}

	protected static void launch(Context aContext) {
		// An empty key normally has no entry in the package's entry map, so the URL falls back to
		// the branch used when entryResult is empty.
		launchWithEntry(aContext, "");
	}

	protected static void launchWithEntry(final Context aContext, final String aEntryKey) {
		// The option may be null here; then the full-screen flag comes from the
		// "is_support_full_screen" preference, which defaults to false.
		AccountOption accountOption = AccountManager.getInstance().getAccountOption();
		boolean savedSupportFullScreen = PreferenceHelper.getInstance(AppEnvironment.getInstance().getContext())
				.getBoolean("is_support_full_screen", false);
		final boolean supportFullScreen = accountOption == null ? savedSupportFullScreen
				: accountOption.isSupportFullScreen();
		HJKitResource resource = new HJKitResource("hjPassport", HJKitResourceType.HYBRID);
		// Loading is asynchronous, so everything below runs later in the callback, using the
		// captured context and full-screen flag.
		ResourceManager.getInstance().loadResourceWithCallback(aContext, resource, new ResourceManager.LoadCallback() {

			@Override
			public void onResourceLoaded(BaseModel aBaseModel) {
				// Each opened page gets its own listener instance, so its stateRestored flag and
				// its registrations belong to that page alone.
				WebViewLifecycleListener webListener = createBrowserListener();
				// The URL is left empty because openUrl passes the real one; the refresh control
				// is shown only in full-screen mode.
				BrowserConfig browserConfig = new BrowserConfig.BrowserConfigBuilder(BrowserManager.getInstance().getWebConfig())
						.setUrl("").setPageHandler(webListener).setSupportZoom(false).setActionBarVisible(false).setShowLoading(false)
						.setShowRefresh(supportFullScreen).setHideStatusBar(true).build();
				// The cast relies on a HYBRID resource arriving as HybridPackageInfo.
				HybridPackageInfo hybridPackageInfo = (HybridPackageInfo) aBaseModel;
				HJKitHybridPackageConfig packageConfig = hybridPackageInfo.getPackageConfig();
				// The callback can run after the caller is gone, so a null context opens nothing.
				if (aContext != null) {
					// Without a package config the online login page is opened, and the package is
					// requested again so that a later launch may find its config.
					if (packageConfig == null) {
						// The online login page, from the app's host settings ("passport_login_url").
						String autoUpdateUrl = HJHttpHammer.INSTANCE.getApiUrl("passport_login");
						BrowserManager.getInstance().openUrl(aContext, autoUpdateUrl, new LoginJSEvent(), browserConfig);
						ResourceManager.getInstance().load(aContext, new HJKitResource("hjPassport", HJKitResourceType.HYBRID));
					} else {
						Map<?, ?> entries = packageConfig.getEntries();
						// Null when the package has no entry for the key, which sends the code to
						// the fallback URL below.
						String entryResult = (String) entries.get(aEntryKey);
						String url;
						// An enabled package with no version closes the current browser window
						// first; the URL is the package name, or getUrl() with the entry appended,
						// e.g. an entry "reg.html" gives getUrl() + "reg.html".
						if(hybridPackageInfo.isEnabled() && TextUtils.isEmpty(hybridPackageInfo.getVersion())){ 
							BrowserWindowController.getInstance().requestClose();
							if (TextUtils.isEmpty(entryResult)) {
								url = hybridPackageInfo.getPackageName();
							} else {
								url = hybridPackageInfo.getUrl() + entryResult;
							}
							BrowserManager.getInstance().openUrl(aContext, url, new LoginJSEvent(), browserConfig);
						}else{
							// In every other case the URL is the version string, or getEntryName()
							// with the entry appended.
							if (TextUtils.isEmpty(entryResult)) {
								url = hybridPackageInfo.getVersion();
							} else {
								url = hybridPackageInfo.getEntryName() + entryResult;
							}
							BrowserManager.getInstance().openUrl(aContext, url, new LoginJSEvent(), browserConfig);
						}
						Logger.log("load web browser path:" + url);
					}
				}
			}
		});
	}

	@NonNull
	private static WebViewLifecycleListener createBrowserListener() {
		return new WebViewLifecycleListener.WebViewLifecycleAdapter() {

			// Set by onRestoreState; onDestroy reads it to decide whether to clear the social bind
			// service.
			private boolean stateRestored;

			JsEventDispatcher.JsEventListener jsEventListener = new JsEventDispatcher.JsEventListener() {

				@Override
				public void onJSEmitEvent(EventEmitResult aResult, String aTag, JSCallbackContext aContext) {
					// Only the event name is passed on, and only when AccountSecurityHelper has an
					// event listener set.
					if (aResult != null) {
						String eventName = aResult.getEventName();
						if (AccountSecurityHelper.getInstance().getEventListener() != null) {
							AccountSecurityHelper.getInstance().getEventListener().onEvent(eventName);
						}
					}
				}
			};

			NetworkRequestDispatcher.NetworkRequestListener networkListener = new NetworkRequestDispatcher.NetworkRequestListener() {

				@Override
				public void onStart(NetworkRequestData aData) {
					super.onStart(aData);

					// Only login requests are reported; the whole request data is serialized as
					// the start node's payload.
					if (isLoginAction(aData)) {
						AccountBIErrorCodeModel errorCodeModel = new AccountBIErrorCodeModel();
						errorCodeModel.setNodeName(AccountBIErrorCodeModel.JS_SDK_START_REQUEST);
						errorCodeModel.setNetworkTransferData(JsonConverter.toJson(aData));
						BIErrorCodeReporter.getInstance().report(errorCodeModel, null);
					}
				}

				private boolean isLoginAction(NetworkRequestData aData) {
					boolean isLoginAction = false;
					if (aData != null && aData.getParams() != null) {
						String action = aData.getParams().get("action");
						// A request counts as login only when its "action" param equals one of
						// these three names exactly; a null action or null params give false.
						isLoginAction = TextUtils.equals("Login", action) || TextUtils.equals("MobileMsgLogin", action)
								|| TextUtils.equals("AppOauthUserToCache", action);
					}
					return isLoginAction;
				}

				@Override
				public void onSuccess(NetworkRequestData aData, String responseBody, int aCode, APIResponse<String> aResponse) {
					if (isLoginAction(aData)) {
						// Success means the parsed body has Code 0; an unparsable body or any
						// other code goes through onFailure, so both failure paths produce the
						// same report.
						ServerResponse response = JsonConverter.fromJson(responseBody, ServerResponse.class);
						if (response != null && response.isSuccess()) {
							AccountBIErrorCodeModel errorCodeModel = new AccountBIErrorCodeModel();
							errorCodeModel.setNodeName(AccountBIErrorCodeModel.JS_SDK_END_REQUEST);
							errorCodeModel.setNetworkTransferData(responseBody);
							errorCodeModel.setURL(aData.getHost() + aData.getPath());
							BIErrorCodeReporter.getInstance().report(errorCodeModel, aResponse);
						} else {
							onFailure(aData, responseBody, aCode, aResponse);
						}

					}
				}

				@Override
				public void onFailure(NetworkRequestData aData, String errorMessage, int httpCode, APIResponse<String> aResponse) {
					// Parsed before the login check and used for the server code and message
					// below; null when the body is not JSON.
					ServerResponse serverResponse = JsonConverter.fromJson(errorMessage, ServerResponse.class);
					if (isLoginAction(aData)) {
						AccountBIErrorCodeModel errorCodeModel = new AccountBIErrorCodeModel();
						errorCodeModel.setNodeName(AccountBIErrorCodeModel.JS_SDK_END_REQUEST);
						errorCodeModel.setNetworkTransferData(errorMessage);
						errorCodeModel.setURL(aData.getHost() + aData.getPath());
						HashMap<String, Object> errorMap = new HashMap<>();
						errorMap.put("httpCode", httpCode);
						errorMap.put("errorMessage", "");
						// For an unparsable body the report holds serverCode -1 and serverMessage
						// "", e.g. an HTTP 502 with an HTML body gives httpCode 502, serverCode
						// -1.
						errorMap.put("serverCode", serverResponse != null ? serverResponse.getCode() : -1);
						errorMap.put("serverMessage", serverResponse != null ? serverResponse.getMessage() : "");
						errorCodeModel.setErrorInfoMap(errorMap);
						BIErrorCodeReporter.getInstance().report(errorCodeModel, aResponse);
						// The same code and message also go out as a separate statistics record
						// through ErrorCodeUploader.
						ErrorCodeUploader.uploadErrorCode(serverResponse != null ? serverResponse.getCode() : -1,
								serverResponse != null ? serverResponse.getMessage() : "");
					}
				}
			};

			@Override
			public void onCreate(Context aContext, HJWebView aHJWebView) {
				super.onCreate(aContext, aHJWebView);
				// These registrations must be removed in onDestroy; otherwise the dispatchers
				// would keep calling the listeners after the page is gone.
				JsEventDispatcher.getInstance().addListener(jsEventListener);
				NetworkRequestDispatcher.getInstance().addListener(networkListener);
			}

			@Override
			public void onResume(Context context, HJWebView view) {
				super.onResume(context, view);
				LoadingDialog.getInstance().hideQuietly();
			}

			@Override
			public void onDestroy(Context aContext, HJWebView aHJWebView) {
				// A page rebuilt from saved state keeps the social bind data; only a page that was
				// never restored clears it.
				if (!stateRestored) {
					SocialBindService.getInstance().clear();
				}

				// The action callback is told the flow has completed every time the page is
				// destroyed, whatever the outcome.
				if (AccountManager.getInstance().getActionCallback() != null) {
					AccountManager.getInstance().getActionCallback().onComplete();
				}
				JsEventDispatcher.getInstance().removeListener(jsEventListener);
				NetworkRequestDispatcher.getInstance().removeListener(networkListener);

				// Both handlers are reset to null so that they do not outlive the login page.
				AccountSecurityHelper.getInstance().setUserInfoProvider((AccountSecurityHelper.SessionListener) null);
				AccountSecurityHelper.getInstance().setLoginWindowHandler((AccountSecurityHelper.SessionCallback) null);
			}

			@Override
			public void onRestoreState(Context context, HJWebView hjWebView, Bundle bundle) {
				super.onRestoreState(context, hjWebView, bundle);
				stateRestored = true;
			}

			@Override
			public void onActivityResult(Context aContext, HJWebView aHJWebView, int aRequestCode, int aCode, Intent aIntent) {
				SocialLoginManager socialLoginManager = SocialBindService.getInstance().getSocialLoginManager();
				// Every activity result goes to the Weibo auth handler when one exists, whatever
				// the request code.
				if (socialLoginManager != null && socialLoginManager.getWeiboAuth() != null) {
					socialLoginManager.getWeiboAuth().authorizeCallBack(aRequestCode, aCode, aIntent);
				}
				// result of the QQ login request
				if (aRequestCode == 11101 && aCode == Activity.RESULT_OK && socialLoginManager != null) {
					// Needs both the matching request code and RESULT_OK; a cancelled QQ login is
					// not passed to the SDK.
					SocialSdk.getTencent(aContext).handleLoginData(aIntent, new QQLoginListener(aContext, socialLoginManager.getLoginCallback()));
				}
			}
		};
	}

}
