/*
 * Gson-mapped, serializable group of definitions under one type label and a numeric type. ListItem
 * shows the label in brackets above the definitions.
 */
package com.quavivik.hsview.textview.wordselect.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Explanation implements Serializable {
    @SerializedName("typeString")
    public String mTypeOfString = "";
    @SerializedName("type")
    public int mType;
    @SerializedName("definitions")
    public List<Definition> mDefinitions = new ArrayList<>();
}
