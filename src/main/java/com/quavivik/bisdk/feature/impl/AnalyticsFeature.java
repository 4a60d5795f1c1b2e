/*
 * Records one analytics action when `execute` runs. The builder collects an activity name, an
 * optional fragment name, an action code, a key-value map and positional parameters. Code 1 puts a
 * scene-begin event into `ReportQueue`. Code 2 takes the matching event back out and stores a
 * track message. Code 3 stores a feature message, and code 4 stores an error message. Every row is
 * written through `AnalyticsTable.insert` against `AnalyticsDatabaseHelper.getDatabase()`, so the
 * helper's `getInstance` must have run first.
 */
package com.quavivik.bisdk.feature.impl;

import android.content.ContentValues;
import android.text.TextUtils;
import android.util.Log;

import com.quavivik.bisdk.analytics.ReportQueue;
import com.quavivik.bisdk.analytics.tracking.ModelFactory;
import com.quavivik.bisdk.analytics.tracking.SessionManager;
import com.quavivik.bisdk.channel.Feature;
import com.quavivik.bisdk.channel.FeatureConditions;
import com.quavivik.bisdk.channel.constant.FeatureType;
import com.quavivik.bisdk.database.sqlite.analytics.AnalyticsDatabaseHelper;
import com.quavivik.bisdk.database.sqlite.analytics.AnalyticsTable;
import com.quavivik.bisdk.model.SceneEvent;

import java.util.HashMap;

/**
 * Feature of analytics.
 */
public class AnalyticsFeature implements Feature {

    private final String activityName;
    private final String fragmentName;
    private final int action;
    private HashMap<String, String> kvs;
    private final String[] params;

    private AnalyticsFeature(Builder builder) {
        this.action = builder.action;
        this.kvs = builder.kvs;
        this.params = builder.params;
        this.activityName = builder.activityName;
        this.fragmentName = builder.fragmentName;
    }

    public static Builder newBuilder(String activityName, int action) {
        return new Builder(activityName).setAction(action);
    }

    public static class Builder {

        private String activityName;
        private String fragmentName;
        private int action;
        private HashMap<String, String> kvs;
        private String[] params;

        public Builder() {
        }

        public Builder(String activityName) {
            this.activityName = activityName;
        }

        public Builder setFragmentName(String fragmentName) {
            this.fragmentName = fragmentName;
            return this;
        }

        public Builder setAction(int action) {
            this.action = action;
            return this;
        }

        public Builder setKvs(HashMap<String, String> kvs) {
            // The map is cloned, so later changes by the caller do not reach the built feature.
            this.kvs = kvs != null ? (HashMap<String, String>) kvs.clone() : kvs;
            return this;
        }

        public Builder setParam0(String param0) {
            // The `setParamN` methods share a lazily created five-slot array. After `setParams`
            // they write into the supplied array instead, whose length may be shorter.
            if (this.params == null) {
                params = new String[5];
            }
            this.params[0] = param0;

            return this;
        }

        public Builder setParam1(String param1) {
            if (this.params == null) {
                params = new String[5];
            }
            this.params[1] = param1;

            return this;
        }

        public Builder setParam2(String param2) {
            if (this.params == null) {
                params = new String[5];
            }
            this.params[2] = param2;

            return this;
        }

        public Builder setParam3(String param3) {
            if (this.params == null) {
                params = new String[5];
            }
            this.params[3] = param3;

            return this;
        }

        public Builder setParam4(String param4) {
            if (this.params == null) {
                params = new String[5];
            }
            this.params[4] = param4;

            return this;
        }

        public Builder setParams(String... params) {
            // A null or empty argument leaves any existing array in place; otherwise the given
            // array itself is kept.
            if (params != null && params.length > 0) {
                this.params = params;
            }

            return this;
        }

        public AnalyticsFeature build() {
            return new AnalyticsFeature(this);
        }
    }

    @Override
    public FeatureType getType() {
        return FeatureType.ANALYTICS;
    }

    @Override
    public FeatureConditions getConditions() {
        return null;
    }

    @Override
    public boolean execute() {
        Log.i("AnalyticsFeature", "Feature:" + getClass().getName() + "--" + toString());
        Log.d("AnalyticsFeature", SessionManager.getInstance().getSessionId() + "");
        
        // An empty map is created so that the scene-end branch can add a "parent" entry.
        if (kvs == null) {
            kvs = new HashMap<String, String>();
        }

        switch (this.action) {
            case 1: {
                // The scene key is the fragment name when one is set, else the activity name. For
                // example, activity "Main" with an empty fragment gives "Main".
                String key = TextUtils.isEmpty(fragmentName) ? activityName : this.fragmentName;
                SceneEvent data = SceneEvent.ofScene(key);
                ReportQueue.getInstance().add(data);
                return true;
            }
            case 2: {
                // This uses the same key rule as the scene-begin branch, so an end only finds the
                // event whose begin used the same activity and fragment names.
                String value = TextUtils.isEmpty(fragmentName) ? activityName : this.fragmentName;
                if (!TextUtils.isEmpty(fragmentName)) {
                    kvs.put("parent", this.activityName);
                }
                
                SceneEvent data = ReportQueue.getInstance().findByKey(value);
                if(data == null) {
                    Log.d("AnalyticsFeature","hasn't a SceneData in same name -- " +
                            this.activityName + "|" + fragmentName);    
                    return false;
                }
                // The event leaves the queue before the insert, so a failed insert does not leave
                // it there to be matched again.
                ReportQueue.getInstance().remove(data);
                ContentValues values = new ContentValues();
                // The stored action type is the code of the branch that wrote the row, here 2.
                values.put(AnalyticsTable.COLUMN_ACTION_TYPE, action);
                values.put(AnalyticsTable.COLUMN_CONTENT,
                        ModelFactory.getInstance().buildTrackMessage(data, kvs).toString());
                long insertId = AnalyticsTable.getInstance().insert(values,
                        AnalyticsDatabaseHelper.getDatabase());
                if (insertId != -1) {
                    Log.d("AnalyticsFeature", "insert row " + insertId);
                    return true;
                }
            }
                // a failed insert falls through to the event case
            case 3: {
                ContentValues values = new ContentValues();
                values.put(AnalyticsTable.COLUMN_ACTION_TYPE, action);
                values.put(AnalyticsTable.COLUMN_CONTENT, ModelFactory.getInstance().buildFeatureMessage
                        (activityName, kvs, this.params).toString());
                long insertId = AnalyticsTable.getInstance().insert(values,
                        AnalyticsDatabaseHelper.getDatabase());
                if (insertId != -1) {
                    Log.d("AnalyticsFeature", "insert row " + insertId);
                    return true;
                }
            }
                break;
            case 4: {
                ContentValues values = new ContentValues();
                values.put(AnalyticsTable.COLUMN_ACTION_TYPE, action);
                int intParam = 0;
                // `params[1]` must parse as an int and `params[0]` is the message. For example,
                // {"timeout", "408"} gives code 408. A non-numeric `params[1]` returns false with
                // no row written.
                if (this.params != null && this.params.length >= 2) {
                    try {
                        intParam = Integer.valueOf(this.params[1]);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        return false;
                    }
                    values.put(AnalyticsTable.COLUMN_CONTENT, ModelFactory.getInstance().buildErrorMessage
                            (activityName,
                                    intParam, this.params[0], kvs).toString());
                }
                // Returns true only when a row id other than -1 comes back.
                long insertId = AnalyticsTable.getInstance().insert(values,
                        AnalyticsDatabaseHelper.getDatabase());
                if (insertId != -1) {
                    Log.d("AnalyticsFeature", "insert row " + insertId);
                    return true;
                }
            }
                
                break;

            default:
                break;
        }
        return false;
    }

    @Override
    public String toString() {
        // Only the first parameter is shown, and the action code appears by name.
        StringBuilder sb = new StringBuilder();
        sb.append("action:").append(toActionName(action)).append(", kvs:")
                .append(kvs == null ? "null" : kvs.toString()).append(", params:")
                .append(params == null ? "null" : params[0]);

        return sb.toString();
    }

    /**
     * Maps action codes 0 to 12 to readable names; any other code gives "Unknown".
     */
    private String toActionName(int action) {
        String name = "Unknown";
        switch (action) {
            case 0:
                name = "ACTION_START_UP";
                break;
            case 1:
                name = "ACTION_SCENE_BEGIN";
                break;
            case 2:
                name = "ACTION_SCENE_END";
                break;
            case 3:
                name = "ACTION_EVENT";
                break;
            case 4:
                name = "ACTION_ERROR";
                break;
            case 5:
                name = "ACTION_CRASH";
                break;
            case 6:
                name = "ACTION_ONLINE_CONFIG";
                break;
            case 7:
                name = "ACTION_CLIENT_DATA";
                break;
            case 8:
                name = "ACTION_BATCH_UPLOAD";
                break;
            case 9:
                name = "ACTION_TAG";
                break;
            case 10:
                name = "ACTION_APPUPDATE";
                break;
            case 11:
                name = "ACTION_LOG_CONFIG";
                break;
            case 12:
                name = "ACTION_OLDDATA_UPLOAD";
                break;
            default:
                break;
        }

        return name;
    }
}
