/*
 * Base for content that carries raw text plus its parsed attachments, read from the JSON keys
 * content and contentExt.
 */
package com.quavivik.league.api.model.circle;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RichContentInfo implements Serializable {
    /**
     * Fixed id for Java serialization; changing it makes previously serialized objects fail to
     * load.
     */
    private static final long serialVersionUID = -1770241347415886646L;

    /**
     * 内容
     */
    @SerializedName("content")
    private String mContent;

    /**
     * 内容解析（JSON）
     */
    @SerializedName("contentExt")
    private ContentExtWrapper mContentExt;

    public String getContent() {
        return mContent;
    }

    public ContentExtWrapper getContentExt() {
        // Falls back to a new empty wrapper that is not stored, so anything added to its lists is
        // lost; call setContentExt to keep changes.
        return mContentExt == null ? new ContentExtWrapper() : mContentExt;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public void setContentExt(ContentExtWrapper contentExt) {
        mContentExt = contentExt;
    }
}
