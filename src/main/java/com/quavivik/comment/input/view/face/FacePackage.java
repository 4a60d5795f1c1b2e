/*
 * Holds one tab of emoticons taken from a face element: its name, title, extension and version
 * attributes, plus its items in XML order.
 */
package com.quavivik.comment.input.view.face;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <P>
 *     Face Packing
 * </P>
 */
public class FacePackage implements Serializable {
    String mName;
    long mID;
    String mTitle;
    String mVersion;
    String mExtension;
    List<Face> mFaceList = new ArrayList<>();
}
