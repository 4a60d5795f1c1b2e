/*
 * Serializable value holding an id, an icon resource id and a display name, set once in the
 * constructor and read through getters.
 */
package com.quavivik.comment.input.model;

import java.io.Serializable;

public class CollectionData implements Serializable {
    String mName;
    int mIconID;
    int ID;
    public CollectionData(int id, int icon,String name) {
        this.ID =id;
        mIconID =icon;
        mName =name;
    }

    public String getName() {
        return mName;
    }

    public int getID() {
        return ID;
    }

    public int getIconID() {
        return mIconID;
    }
}
