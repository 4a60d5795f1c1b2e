/*
 * Holds the account module's settings as one eagerly built singleton. The static constants carry
 * request codes, broadcast actions, result codes and metadata key names. The login key, login
 * secret and register source are read lazily from the app's metadata under the matching *_NAME
 * keys, unless a setter has already stored a non-empty value. Those reads use getContext from
 * BaseModule, so the module needs a context before any getter first runs.
 */
package com.quavivik.account;

import android.app.Application;
import android.text.TextUtils;

import com.quavivik.common.util.MetaDataUtils;
import com.quavivik.framework.app.AppEnvironment;
import com.quavivik.framework.app.BaseModule;

public class AccountConfig extends BaseModule
{

	/** 登录KeyName */
	public static final String LOGIN_KEY_NAME = "HJ_LOGIN_KEY";
	/** 登录Secret */
	public static final String LOGIN_SECRET_NAME = "HJ_LOGIN_SECRET";
	/** 注册 Source */
	public static final String REGISTER_SOURCE_NAME = "HJ_REGISTER_SOURCE";
	/** 请求默认 登录 requestCode */
	public static final int REQUEST_CODE_LOGIN = 1000;
	/** 请求默认 退出 requestCode */
	public static final int REQUEST_CODE_LOGOUT = 1001;
	/** 请求默认 绑定 requestCode */
	public static final int REQUEST_CODE_BIND = 1002;
	/** 账号信息 requestCode */
	public static final int REQUEST_CODE_PROFILE = 1004;
	/** 注册 requestCode */
	public static final int REQUEST_CODE_SIGNUP = 1005;
	/** 登录成功 广播 */
	public static final String ACTION_LOGIN_SUCCESS = "com.quavivik.account.ACTION_LOGIN_SUCCESS";
	/** 退出成功 广播 */
	public static final String ACTION_LOGOUT_SUCCESS = "com.quavivik.account.ACTION_LOGOUT_SUCCESS";
	/** 保持试用 广播 */
	public static final String ACTION_KEEP_TRIAL = "com.quavivik.account.ACTION_KEEP_TRIAL";
	/** 跳入注册页*/
	public static final int RESULT_CODE_100 = 100;
	/** 跳入绑定页*/
	public static final int RESULT_CODE_101 = 101;
	/** 主动 退出 */
	public static final int RESULT_CODE_102 = 102;
	/** 跳入 找回密码 */
	public static final int RESULT_CODE_103 = 103;

	/**
	 * Created when the class loads, so getInstance needs no locking. The private constructor keeps
	 * this the only instance.
	 */
	private static AccountConfig instance = new AccountConfig();
	private String loginKey;
	private String loginSecret;
	private String registerSource;

	private AccountConfig()
	{
	}

	public static AccountConfig getInstance()
	{
		return instance;
	}

	@Override
	protected void onAttach(Application application)
	{

	}

	@Override
	protected void onDetach()
	{

	}

	/**
	 * 设置皮肤样式
	 * 
	 * @param mode
	 */
	public void initMode(int mode)
	{
		ThemeColors.applyTheme(mode);
	}

	public String getLoginKey()
	{
		// A null or empty cached value causes a new metadata read on each call. If the metadata
		// entry is missing, the lookup is repeated every time instead of being cached.
		if (TextUtils.isEmpty(loginKey))
		{
			loginKey = MetaDataUtils.getMetaData(getContext(), LOGIN_KEY_NAME);
		}
		return loginKey;
	}

	public void setLoginKey(String key)
	{
		// Null or empty arguments are ignored, so a setter cannot clear the value. The getter
		// keeps whatever was last set or read; the other two setters follow the same rule.
		if (!TextUtils.isEmpty(key))
		{
			loginKey = key;
		}
	}

	public String getLoginSecret()
	{
		if (TextUtils.isEmpty(loginSecret))
		{
			loginSecret = MetaDataUtils.getMetaData(getContext(), LOGIN_SECRET_NAME);
		}
		return loginSecret;
	}

	public void setLoginSecret(String secret)
	{
		if (!TextUtils.isEmpty(secret))
		{
			loginSecret = secret;
		}
	}

	public String getRegisterSource()
	{
		if (TextUtils.isEmpty(registerSource))
		{
			registerSource = MetaDataUtils.getMetaData(getContext(), REGISTER_SOURCE_NAME);
		}
		return registerSource;
	}

	public void setRegisterSource(String source)
	{
		if (!TextUtils.isEmpty(source))
		{
			registerSource = source;
		}
	}

	public String getSourceKey()
	{
		// Joins the two parts with an underscore. For example, source "abc" and product "xyz" give
		// "abc_xyz".
		return getRegisterSource() + "_" + AppEnvironment.getInstance().getProductName();
	}
}
