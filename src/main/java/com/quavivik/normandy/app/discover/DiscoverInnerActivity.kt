/*
 * Hosts one CShelfFragment for the channel ID carried in the launching intent. start puts the ID
 * into the intent, and onCreate reads it back. onCreate adds the fragment only when there is no
 * saved state, because after recreation the fragment manager restores the existing one.
 * onNewIntent starts a fresh copy of this activity when the incoming ID differs from the current
 * one.
 */
package com.quavivik.normandy.app.discover

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.quavivik.cshelf.CShelfConstants
import com.quavivik.cshelf.CShelfFragment
import com.quavivik.hsbase.activity.HSBaseActivity
import com.quavivik.normandy.R

/**
 * Description:二级频道的主页，其实是CShelf的封装
 */
class DiscoverInnerActivity : HSBaseActivity() {

    /**
     * Channel ID read in onCreate; it is null if the extra is absent, and onNewIntent compares
     * against it.
     */
    private var mCShelfID: String? = null

    override fun isWithUpNotBottomBar(): Boolean {
        return false
    }

    override fun swipeRight() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_discover_inner)
        mCShelfID = intent.getStringExtra(CShelfConstants.actionCShelfId)
        if (savedInstanceState == null) {
            val cShelf = CShelfFragment.newInstance(mCShelfID)
            supportFragmentManager.beginTransaction()
                    .add(R.id.activity_discover_inner_container, cShelf)
                    .commit()
        }
    }

    /**
     * 频道ID不同时重新启动页面
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        // Any difference counts, including null against a set ID, and an equal ID leaves this page
        // as it is.
        if (intent?.getStringExtra(CShelfConstants.actionCShelfId) != mCShelfID) {
            // Clearing the flags first means the relaunch does not reuse the flags the intent
            // arrived with.
            intent?.flags = 0
            startActivity(intent)
        }
    }

    companion object {
        /**
         * Puts the ID under the same extra key that onCreate reads.
         */
        fun start(context: Context, id: String) {
            val intent = Intent(context, DiscoverInnerActivity::class.java)
            intent.putExtra(CShelfConstants.actionCShelfId, id)
            context.startActivity(intent)
        }
    }
}
