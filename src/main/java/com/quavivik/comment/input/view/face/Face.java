/*
 * Holds one emoticon: its numeric id, which picks the asset file, and its text name.
 */
package com.quavivik.comment.input.view.face;

import java.io.Serializable;

public class Face implements Serializable {
    long mID;
    String mName;
}
