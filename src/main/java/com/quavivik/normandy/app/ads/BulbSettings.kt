package com.quavivik.normandy.app.ads

import com.quavivik.ads.module.bulb.SmallBulbView
import java.lang.ref.WeakReference

/**
 * The click callback of the bell ad on the main action bar and the home header: once the user has
 * opened the bell's ad, the bound bell's red point goes away. Holds the last bound bell weakly.
 */
object BulbSettings : SmallBulbView.OnBulbClickListener {

    private var bulbView: WeakReference<SmallBulbView>? = null

    fun bind(view: SmallBulbView?) {
        bulbView = if (view == null) null else WeakReference(view)
    }

    override fun onClick() {
        bulbView?.get()?.setRedPointVisible(false)
    }
}
