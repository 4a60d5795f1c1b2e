/*
 * Declares one call to fetch user gold, which returns nothing.
 */
package com.quavivik.hsibusiness.gold

/**
 * @Desc：学习币接口
 */
interface IHSGold {
    fun fetchUserGold()
}
