package com.quavivik.sknow.wxapi;

import com.quavivik.social.sdk.wx.BaseWXEntryActivity;

/**
 * The screen the WeChat SDK answers to: <application package>.wxapi.WXEntryActivity.
 */
public class WXEntryActivity extends BaseWXEntryActivity {
}
