package com.quavivik.hsibusiness.gold

/**
 * @Desc：学习币锤子
 */
object HSGoldHammer : IHSGold {

    /** The name Java callers reach this object by. */
    @JvmField
    val instance: HSGoldHammer = this


    /**
     * Must be set through inject first, or fetchUserGold throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var goldImpl: IHSGold

    fun inject(ihsGold: IHSGold) {
        this.goldImpl = ihsGold
    }

    override fun fetchUserGold() {
        goldImpl.fetchUserGold()
    }
}
