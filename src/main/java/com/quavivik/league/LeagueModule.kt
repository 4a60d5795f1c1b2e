/*
 * Saves one on/off switch in PreferenceStore under a fixed key; initModule writes true unless the
 * caller passes false.
 */
package com.quavivik.league

import com.quavivik.hsinterface.storage.PreferenceStore

object LeagueModule {
    fun toggleClubInCircleHome(isOpen: Boolean) {
        PreferenceStore.putBoolean("key_come_form_normandy", isOpen)
    }

    fun initModule(toggleClubInCircleHome: Boolean = true) {
        toggleClubInCircleHome(toggleClubInCircleHome)
    }
}
