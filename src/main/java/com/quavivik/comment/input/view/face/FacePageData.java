/*
 * Describes one pager page: its tab index, its page index within that tab, and the faces it shows.
 */
package com.quavivik.comment.input.view.face;

import java.io.Serializable;
import java.util.ArrayList;

public class FacePageData implements Serializable {
    int mTabIndex;
    int mPageIndex;
    ArrayList<Face> mFaces = new ArrayList<>();
}
