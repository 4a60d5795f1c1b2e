/*
 * Maps the current language and a guide theme attribute to the drawable or color resource that the
 * guide screens show for that language. The object holds one mutable language setting and a lookup
 * table filled once in its init block, with keys built by genKey. Callers set mCurrentLang first,
 * then call getResourceId with an R.attr id. The result follows whatever language is current at
 * the moment of the call.
 */
package com.quavivik.normandy.app.guide.helper

import com.quavivik.normandy.R

import java.util.LinkedHashMap

object GuideThemeHelper {
    /**
     * These six codes (6 to 11) are used here only as key prefixes in genKey, so any new language
     * needs its own code and a full set of entries in init.
     */
    val LANG_ENG = 6
    val LANG_JP = 7
    val LANG_KO = 8
    val LANG_FR = 9
    val LANG_GE = 10
    val LANG_SP = 11

    /**
     * Starts as English and is read on every getResourceId call, so changing it switches all later
     * lookups at once.
     */
    var mCurrentLang = LANG_ENG

    /**
     * Holds 42 entries after init: 6 languages times 7 attributes.
     */
    val mMap: MutableMap<String, Int> = LinkedHashMap()

    /**
     * Builds the key from mCurrentLang and the attribute, then reads the table. The !! throws a
     * NullPointerException when the pair was never registered, for example when mCurrentLang holds
     * a value outside 6 to 11.
     */
    fun getResourceId(resourceId: Int): Int {
        return mMap[genKey(mCurrentLang, resourceId)]!!
    }

    /**
     * For example, langId 7 and resourceId 123 give "7#123". The "#" keeps pairs such as (1, 23)
     * and (12, 3) from producing the same key.
     */
    fun genKey(langId: Int, resourceId: Int): String {
        return langId.toString() + "#" + resourceId.toString()
    }

    /**
     * Property initializers run before this block in declaration order, so mMap already exists
     * when these puts run.
     */
    init {
        mMap.put(genKey(LANG_ENG, R.attr.guide_person), R.drawable.guide_en_person)
        mMap.put(genKey(LANG_ENG, R.attr.guide_bg_top), R.drawable.guide_en_bg_top)
        mMap.put(genKey(LANG_ENG, R.attr.guide_bg_bottom), R.drawable.guide_en_bg_bottom)
        mMap.put(genKey(LANG_ENG, R.attr.guide_bottom_button), R.drawable.guide_en_bottom_button)
        mMap.put(genKey(LANG_ENG, R.attr.guide_category_bg), R.drawable.guide_en_category_bg)
        mMap.put(genKey(LANG_ENG, R.attr.guide_checkbox_bg), R.drawable.guide_en_checkbox_bg)
        // This attribute maps to a color resource rather than a drawable, so callers must load it
        // as a color.
        mMap.put(genKey(LANG_ENG, R.attr.guide_footer_color), R.color.guide_en_footer)

        mMap.put(genKey(LANG_JP, R.attr.guide_person), R.drawable.guide_japan_person)
        mMap.put(genKey(LANG_JP, R.attr.guide_bg_top), R.drawable.guide_japan_bg_top)
        mMap.put(genKey(LANG_JP, R.attr.guide_bg_bottom), R.drawable.guide_japan_bg_bottom)
        mMap.put(genKey(LANG_JP, R.attr.guide_bottom_button), R.drawable.guide_japan_bottom_button)
        mMap.put(genKey(LANG_JP, R.attr.guide_category_bg), R.drawable.guide_japan_category_bg)
        mMap.put(genKey(LANG_JP, R.attr.guide_checkbox_bg), R.drawable.guide_japan_checkbox_bg)
        mMap.put(genKey(LANG_JP, R.attr.guide_footer_color), R.color.guide_japan_footer)

        mMap.put(genKey(LANG_KO, R.attr.guide_person), R.drawable.guide_korea_person)
        mMap.put(genKey(LANG_KO, R.attr.guide_bg_top), R.drawable.guide_korea_bg_top)
        mMap.put(genKey(LANG_KO, R.attr.guide_bg_bottom), R.drawable.guide_korea_bg_bottom)
        mMap.put(genKey(LANG_KO, R.attr.guide_bottom_button), R.drawable.guide_korea_bottom_button)
        mMap.put(genKey(LANG_KO, R.attr.guide_category_bg), R.drawable.guide_korea_category_bg)
        mMap.put(genKey(LANG_KO, R.attr.guide_checkbox_bg), R.drawable.guide_korea_checkbox_bg)
        mMap.put(genKey(LANG_KO, R.attr.guide_footer_color), R.color.guide_korea_footer)

        mMap.put(genKey(LANG_FR, R.attr.guide_person), R.drawable.guide_france_person)
        mMap.put(genKey(LANG_FR, R.attr.guide_bg_top), R.drawable.guide_france_bg_top)
        mMap.put(genKey(LANG_FR, R.attr.guide_bg_bottom), R.drawable.guide_france_bg_bottom)
        mMap.put(genKey(LANG_FR, R.attr.guide_bottom_button), R.drawable.guide_france_bottom_button)
        mMap.put(genKey(LANG_FR, R.attr.guide_category_bg), R.drawable.guide_france_category_bg)
        mMap.put(genKey(LANG_FR, R.attr.guide_checkbox_bg), R.drawable.guide_france_checkbox_bg)
        mMap.put(genKey(LANG_FR, R.attr.guide_footer_color), R.color.guide_france_footer)

        mMap.put(genKey(LANG_GE, R.attr.guide_person), R.drawable.guide_germany_person)
        mMap.put(genKey(LANG_GE, R.attr.guide_bg_top), R.drawable.guide_germany_bg_top)
        mMap.put(genKey(LANG_GE, R.attr.guide_bg_bottom), R.drawable.guide_germany_bg_bottom)
        mMap.put(genKey(LANG_GE, R.attr.guide_bottom_button), R.drawable.guide_germany_bottom_button)
        mMap.put(genKey(LANG_GE, R.attr.guide_category_bg), R.drawable.guide_germany_category_bg)
        mMap.put(genKey(LANG_GE, R.attr.guide_checkbox_bg), R.drawable.guide_germany_checkbox_bg)
        mMap.put(genKey(LANG_GE, R.attr.guide_footer_color), R.color.guide_germany_footer)

        mMap.put(genKey(LANG_SP, R.attr.guide_person), R.drawable.guide_spain_person)
        mMap.put(genKey(LANG_SP, R.attr.guide_bg_top), R.drawable.guide_spain_bg_top)
        mMap.put(genKey(LANG_SP, R.attr.guide_bg_bottom), R.drawable.guide_spain_bg_bottom)
        mMap.put(genKey(LANG_SP, R.attr.guide_bottom_button), R.drawable.guide_spain_bottom_button)
        mMap.put(genKey(LANG_SP, R.attr.guide_category_bg), R.drawable.guide_spain_category_bg)
        mMap.put(genKey(LANG_SP, R.attr.guide_checkbox_bg), R.drawable.guide_spain_checkbox_bg)
        mMap.put(genKey(LANG_SP, R.attr.guide_footer_color), R.color.guide_spain_footer)

    }

}
