/*
 * Receives the result of a JPush tag or alias request. Callers register the requested values with
 * setTags or setAlias before the request. On success, gotResult persists those values in
 * KeyValueStore and reports the type and value to the service under SET_SUCCESS with arg2 "true".
 * On failure it reports "set_alias_tags" with arg2 "false".
 */
package com.quavivik.pushsdk.receiver;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.TagAliasCallback;

import com.quavivik.common.util.Logger;
import com.quavivik.pushsdk.utils.AndroidUtils;

import java.lang.ref.WeakReference;
import java.util.Set;

public class PushTagAliasCallback implements TagAliasCallback {

    private WeakReference<String> aliasRef;
    private WeakReference<Set<String>> tagsRef;
    // Hold the values strongly until the result arrives, so the weak references above live on.
    private String heldAlias;
    private Set<String> heldTags;
    private Context context;

    public PushTagAliasCallback(Context context) {
        this.context = context;
    }

    @Override
    public void gotResult(int code, String alias, Set<String> tags) {
        Log.d("JPushTagAliasCallBack", "alias[" + (alias == null ? "" : alias) + "] tags" + (tags == null ? "" : tags.toString()));

        switch (code) {
            case 0:
                Logger.info("ApplicationParticipant", "Union Push JPush Result: 0");

                // Persists the values stored by setTags/setAlias, not the callback's arguments.
                // Tags win when both were set, and nothing is stored if neither was. Tags are
                // saved comma-joined in set iteration order, e.g. {a, b} as "a,b".
                if (getTags() != null) {
                    int index = 0;
                    StringBuilder builder = new StringBuilder();
                    for (String item : getTags()) {
                        if (index != 0) {
                            builder.append(",");
                        }
                        builder.append(item);
                        index++;
                    }
                    com.quavivik.database.KeyValueStore.getInstance().putString("tags", builder.toString());
                } else if (getAlias() != null) {
                    com.quavivik.database.KeyValueStore.getInstance().putString("alias", getAlias());
                }

                Bundle result = new Bundle();
                // The reported type follows the callback's alias argument: a null alias means a
                // tag result, and the joined tags become arg1.
                result.putString("type", alias == null ? "set_tags" : "set_alias");
                result.putString("arg1", alias == null ? joinTags(tags) : alias);
                result.putString("arg2", "true");
                AndroidUtils.sendBundleToService(context,
                        "com.quavivik.pushsdk.server.SET_SUCCESS", result, false);
                break;
            default:
                // Reuses the result variable declared in case 0, since both cases share the switch
                // block's scope.
                result = new Bundle();
                result.putString("type", "set_alias_tags");
                result.putString("arg1", alias);
                result.putString("arg2", "false");
                AndroidUtils.sendBundleToService(context,
                        "com.quavivik.pushsdk.server.SET_SUCCESS", result, false);
                break;
        }
    }

    public void setTags(Set<String> tags) {
        heldTags = tags;
        // Sets both the strong field and the weak reference; getTags reads only the weak
        // reference, which stays valid while heldTags holds the same set.
        tagsRef = new WeakReference<Set<String>>(tags);
    }

    public void setAlias(String alias) {
        heldAlias = alias;
        aliasRef = new WeakReference<String>(alias);
    }

    public Set<String> getTags() {
        if (tagsRef == null || tagsRef.get() == null) {
            return null;
        }
        return tagsRef.get();
    }

    public void setTagsRef(WeakReference<Set<String>> tagsRef) {
        // Replaces only the weak reference while heldTags keeps the earlier set, so the new
        // referent can be collected unless something else holds it.
        this.tagsRef = tagsRef;
    }

    public String getAlias() {
        if (aliasRef == null || aliasRef.get() == null) {
            return null;
        }
        return aliasRef.get();
    }

    public void setAliasRef(WeakReference<String> aliasRef) {
        this.aliasRef = aliasRef;
    }

    private String joinTags(Set<String> tags) {
        StringBuilder builder = new StringBuilder();
        for (String tag : tags) {
            // Each tag is followed by a comma, and the last comma is cut off below: {a, b} builds
            // "a,b," and returns "a,b".
            builder.append(tag).append(",");
        }
        // 空集合时没有末尾的逗号可去掉
        if (builder.length() == 0) {
            return "";
        }
        return builder.toString().substring(0, builder.toString().length() - 1);
    }
}
