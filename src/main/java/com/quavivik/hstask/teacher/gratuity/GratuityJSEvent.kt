package com.quavivik.hstask.teacher.gratuity

import com.quavivik.browser.BrowserJsBridge

/**
 * The bridge the gratuity page (GratuityHelper.jumpGratuityPage) talks to the app through: the
 * browser's own actions (sign-in, closing the window, ...).
 */
open class GratuityJSEvent : BrowserJsBridge()
