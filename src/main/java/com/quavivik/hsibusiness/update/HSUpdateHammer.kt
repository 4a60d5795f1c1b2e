package com.quavivik.hsibusiness.update

import android.content.Context

/**
 * Delegates version checks to the injected implementation.
 */
object HSUpdateHammer : IHSUpdate {

    /** The name Java callers reach this object by. */
    @JvmField
    val instance: HSUpdateHammer = this


    /**
     * Unset until inject runs, so an earlier checkVersion throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mIHSUpdate: IHSUpdate

    fun inject(iHSUpdate: IHSUpdate): Unit {
        this.mIHSUpdate = iHSUpdate
    }

    override fun checkVersion(context: Context): Unit {
        mIHSUpdate.checkVersion(context);
    }
}
