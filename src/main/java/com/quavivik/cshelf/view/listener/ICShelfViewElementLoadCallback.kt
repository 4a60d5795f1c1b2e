package com.quavivik.cshelf.view.listener

import com.quavivik.cshelf.image.CShelfData

/**
 * Hears how a gallery's loading goes, and may choose the model class of a node.
 */
interface ICShelfViewElementLoadCallback {

    /** The gallery could not be loaded. */
    fun onElementLoadFail(failMessage: String?, httpStatus: Int)

    /** The gallery was parsed (runs on the parsing thread). */
    fun onElementParserFinish(data: CShelfData)

    /**
     * The model class for a node with template [currentNodeTemplate] under a node with template
     * [parentNodeTemplate]; null leaves the choice to the default mapping.
     */
    fun onElementParser(parentNodeTemplate: String?, currentNodeTemplate: String?): Class<*>?

    /** A refresh started (CShelfConstants.refreshTypePullDown or refreshTypeSendRequest). */
    fun onElementRefresh(refreshType: Int)
}
