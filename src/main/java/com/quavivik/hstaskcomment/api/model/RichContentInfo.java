/*
 * Pairs a comment's text with its attachment wrapper, read by Gson from the JSON keys content and
 * contentExt.
 */
package com.quavivik.hstaskcomment.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RichContentInfo implements Serializable {

    private static final long serialVersionUID = -1770241347415886646L;

    @SerializedName("content")
    private String mContent;
    @SerializedName("contentExt")
    private ContentExtWrapper mContentExt;

    public String getContent() {
        return mContent;
    }

    /**
     * Never returns null: with no contentExt set, a fresh empty wrapper is built on every call and
     * not stored, so additions to its lists are lost.
     */
    public ContentExtWrapper getContentExt() {
        return mContentExt == null ? new ContentExtWrapper() : mContentExt;
    }

    public void setContent(final String content) {
        this.mContent = content;
    }

    public void setContentExt(final ContentExtWrapper contentExtWrapper) {
        this.mContentExt = contentExtWrapper;
    }
}
