/*
 * Receives a committed analytics event key and its parameter map, such as BIExtData.build returns.
 */
package com.quavivik.cshelf.bi

import java.util.HashMap

interface CShelfBIEventListener {
    /**
     * BIEvent提交
     */
    fun onBIEventCommit(eventKey: String?, data: HashMap<String, String?>?)
}
