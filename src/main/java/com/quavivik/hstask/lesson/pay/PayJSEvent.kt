package com.quavivik.hstask.lesson.pay

import com.quavivik.browser.BrowserJsBridge

/**
 * The bridge the lesson pay page (PayHelper.jumpToPayPage) talks to the app through: the
 * browser's own actions (sign-in, closing the window, ...).
 */
open class PayJSEvent : BrowserJsBridge()
