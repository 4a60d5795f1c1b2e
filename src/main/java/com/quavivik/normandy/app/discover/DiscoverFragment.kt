package com.quavivik.normandy.app.discover

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.quavivik.cshelf.CShelfFragment
import com.quavivik.hsbase.fragment.HSBaseFragment
import com.quavivik.hsibusiness.appconfig.AppConfigHarmmer
import com.quavivik.hsibusiness.appconfig.AppConfigKey
import com.quavivik.hsinterface.qr.Interceptor
import com.quavivik.hsinterface.qr.QREngineHammer
import com.quavivik.hsinterface.tracking.EventTracker
import com.quavivik.hstask.search.SearchActivity
import com.quavivik.normandy.R
import com.quavivik.normandy.app.me.QRResultHelper

/**
 * The discover tab of the main screen: the discover gallery (CShelf, the server's "index"
 * gallery) under a bar with the search button (when the discovery-search switch is open) and the
 * QR scan button, whose code opens its screen.
 */
class DiscoverFragment : HSBaseFragment(), View.OnClickListener {

    private var mCShelfFragment: CShelfFragment? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_discover, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val search = view.findViewById<View>(R.id.discover_search)!!
        search.visibility = if (AppConfigHarmmer.isSwitchOpen(AppConfigKey.KEY_TAB_DISCOVERY_SEARCH)) View.VISIBLE else View.GONE
        search.setOnClickListener(this)
        view.findViewById<View>(R.id.discover_scan)!!.setOnClickListener(this)

        // Added once; after a re-creation the child fragment manager restores the existing one.
        mCShelfFragment = childFragmentManager.findFragmentById(R.id.discover_cshelf_container) as CShelfFragment?
        if (mCShelfFragment == null) {
            mCShelfFragment = CShelfFragment.newInstance(null)
            childFragmentManager.beginTransaction()
                    .add(R.id.discover_cshelf_container, mCShelfFragment)
                    .commit()
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.discover_search -> {
                EventTracker.INSTANCE.start(activity, DiscoverBIKey.DISCOVER_SEARCH).commitEvent()
                SearchActivity.start(activity)
            }
            R.id.discover_scan -> {
                EventTracker.INSTANCE.start(activity, DiscoverBIKey.DISCOVER_SCAN).commitEvent()
                // A scanned code opens its screen, as from Settings (where the event bus hands it on).
                QREngineHammer.startQRView(activity, object : Interceptor {
                    override fun intercept(chain: Interceptor.Chain) =
                            QRResultHelper.handleCaptureResult(activity, chain.result().text ?: "")
                })
            }
        }
    }

    /**
     * Results for this tab (request code 1001) go on to the gallery.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mCShelfFragment?.onActivityResult(requestCode, resultCode, data)
    }
}
