/*
 * Holds a name, a label and a JSON object whose string values are read by key.
 */
package com.quavivik.doraemon.model;

import org.json.JSONObject;

public class JsonModel extends BaseModel{
    private String name;
    private String label;
    private JSONObject json;

    /**
     * optString yields an empty string for a missing key, but a json that was never set throws
     * NullPointerException.
     */
    public String getJsonString(String key){
        return json.optString(key);
    }

    public void setJson(JSONObject json) {
        this.json = json;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
