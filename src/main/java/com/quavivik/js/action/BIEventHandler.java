/*
 * Forwards a statistics event from page script to StatsManager, taking the data, type ID and event
 * ID from the BIEvent model. A null or empty type ID falls back to "1100". Any failure, including
 * a model of another type, is printed and swallowed.
 */
package com.quavivik.js.action;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.framework.stats.StatsManager;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallbackContext;
import com.quavivik.js.model.BIEvent;

public class BIEventHandler implements JSModelHandler{
    public static final String DEFAULT_TYPE_ID = "1100";
    @Override
    public void process(Context context, BaseJSModelData model,String action, JSCallbackContext jsCallbackContext) {
        try{
            BIEvent biData = (BIEvent)model;
            String typeID = TextUtils.isEmpty(biData.getTypeID())?DEFAULT_TYPE_ID:biData.getTypeID();
            StatsManager.getInstance().onContextVarargs(context, biData.getData(), typeID, biData.getEventID());
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }
}
