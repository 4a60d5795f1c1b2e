/*
 * Holds a server reply whose "data" array Gson maps into a list of resource update entries. The
 * message comes from the base model.
 */
package com.quavivik.doraemon.model;

import java.util.ArrayList;
import java.util.List;


public class CheckUpdatesModelResult extends BaseModel{

    public List<ResourceUpdateModel> getHJResourceUpdateModels() {
        return mHJResourceUpdateModels;
    }

    public void setHJResourceUpdateModels(List<ResourceUpdateModel> mHJResourceUpdateModels) {
        this.mHJResourceUpdateModels = mHJResourceUpdateModels;
    }

    /**
     * Starts as an empty list, so the getter returns an empty list rather than null until
     * something sets it.
     */
    @com.google.gson.annotations.SerializedName("data")
    private List<ResourceUpdateModel> mHJResourceUpdateModels = new ArrayList<>();


}
