/*
 * Response whose "data" array becomes a list of Property objects; the list starts empty, and
 * getCircleBoardProperties returns it directly rather than a copy.
 */
package com.quavivik.league.api.model.circle;

import com.google.gson.annotations.SerializedName;
import com.quavivik.hsbase.api.apimodel.BaseRequestData;
import com.quavivik.league.api.model.Property;

import java.util.ArrayList;
import java.util.List;

public class CircleBoardListResult extends BaseRequestData {

    @SerializedName("data")
    private List<Property> mCircleBoardProperties = new ArrayList<Property>();

    public List<Property> getCircleBoardProperties() {
        return mCircleBoardProperties;
    }

}
