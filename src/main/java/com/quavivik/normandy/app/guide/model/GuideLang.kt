package com.quavivik.normandy.app.guide.model

/**
 * One language on the guide's first page: its id (GuideThemeHelper.LANG_*), its name, its icon
 * and the colour of its circle.
 */
data class GuideLang(val langId: Int, val langName: String, val langImageResId: Int, val circleColor: Int)
