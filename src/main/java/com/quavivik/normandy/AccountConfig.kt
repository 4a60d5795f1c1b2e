package com.quavivik.normandy

import com.quavivik.hsibusiness.account.AccountConfig.Builder
import com.quavivik.hsibusiness.account.AccountConfig.LoginModes
import com.quavivik.hsibusiness.account.AccountConfig.ThirdPartyTypes
import com.quavivik.hsibusiness.account.AccountConfig.ContactTypes

/**
 * The app's account settings, given to AccountManager when the application starts: the trial
 * (guest) login that the welcome screen's "try" button and the silent start-up login use, phone
 * and mail sign-in and registration, and the three third-party bindings.
 */
object AccountConfig {

    val config: com.quavivik.hsibusiness.account.AccountConfig by lazy {
        Builder()
                .setEnableTrial(true)
                .setEnablePhone(true)
                .setEnableMail(true)
                .setAllowedLoginTypes(hashSetOf(LoginModes.USERNAME, LoginModes.PHONE, LoginModes.MAIL, LoginModes.TRIAL))
                .setAllowedRegisterTypes(hashSetOf(ContactTypes.PHONE, ContactTypes.MAIL))
                .setAllowedBindTypes(hashSetOf(ThirdPartyTypes.WECHAT, ThirdPartyTypes.WEIBO, ThirdPartyTypes.QQ))
                .setAppKey(AppBuildConfig.APPLICATION_ID)
                .setDebugMode(AppBuildConfig.DEBUG)
                .setExtras(HashMap())
                .build()
    }
}
