/*
 * Serializable holder for one definition string, which Gson maps from the JSON field value.
 */
package com.quavivik.hsview.textview.wordselect.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Definition implements Serializable {
    @SerializedName("value")
    public String mValue = "";
}
