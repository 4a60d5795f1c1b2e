/*
 * Callback for reply clicks; the reply argument defaults to null.
 */
package com.quavivik.hsrating.page

import com.quavivik.hsrating.model.Rating

interface OnRatingItemListener {

    fun onReplyItemClick(position: Int, reply: Rating.RatingReply? = null)
}
