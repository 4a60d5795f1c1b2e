/*
 * Batches stored analytics rows into one JSON upload and removes them from the database once the
 * server accepts them. add ignores the content of the metric it is given and reads up to the
 * configured limit of rows from AnalyticsTable. It remembers their ids in the ids field and
 * replaces the metric's label with JSON built by BatchPayload. writeBody sends that label, and
 * writeBytes deletes exactly the remembered ids on HTTP 200 with flag 1. Because ids is instance
 * state, add and writeBytes must run in that order for one batch.
 */
package com.quavivik.bisdk.analytics.report;

import android.util.Log;

import com.quavivik.bisdk.analytics.AbstractHttpReporter;
import com.quavivik.bisdk.analytics.AnalyticsAgent;
import com.quavivik.bisdk.analytics.tracking.DeviceInfo2;
import com.quavivik.bisdk.analytics.exception.AnalyticsArgumentException;
import com.quavivik.bisdk.database.sqlite.Selection2;
import com.quavivik.bisdk.database.sqlite.analytics.AnalyticsDatabaseHelper;
import com.quavivik.bisdk.database.sqlite.analytics.AnalyticsTable;
import com.quavivik.bisdk.model.BatchConfig;
import com.quavivik.bisdk.model.Metric;
import com.quavivik.bisdk.model.keys.BKey;
import com.quavivik.bisdk.utils.UserAgent;
import com.quavivik.bisdk.utils.crypto.AnalyticsCryptoException;
import com.quavivik.bisdk.utils.crypto.CryptoKeys;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.zip.GZIPOutputStream;

import org.apache.http.client.methods.HttpHead;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上报类，处理具体上报内容
 */
public class OldBatchReport extends AbstractHttpReporter<Metric> {

    /**
     * Holds the row ids of the batch built by the last non-empty add, taken from Metric.getCount.
     * writeBytes deletes these rows and formatIds logs them.
     */
    private int[] ids;
    /**
     * Only the enabled flag and the row limit of this config are read, and it stays
     * BatchConfig.DEFAULT.
     */
    private BatchConfig queryConfig = BatchConfig.DEFAULT;
    /**
     * Keeps the last URL from buildKey; a later failure returns that earlier value, or null if
     * there was none.
     */
    private String url;

    @Override
    protected String getUrl() {
        try {
            url = CryptoKeys.buildKey(12);
        } catch (AnalyticsCryptoException e) {
            e.printStackTrace();
        } catch (AnalyticsArgumentException e) {
            e.printStackTrace();
        }
        return url;
    }

    @Override
    protected HttpHead getHeaders() {
        HttpHead head = new HttpHead();
        head.setHeader("Content-Type", "application/json");
        head.setHeader("Content-Encoding", "gzip, deflate");
        head.setHeader("UserAgent", UserAgent.getUserAgent());
        return head;
    }

    @Override
    protected void writeBody(OutputStream os, Metric content) throws IOException {
        // 注明一下，这里直接写原始数据
        os.write("content=".getBytes("UTF-8"));
        // With label {"a":1} the bytes sent are content={"a":1}; the JSON follows the key as it
        // is.
        os.write(content.getLabel().getBytes("UTF-8"));

        // finish runs only when os is a GZIPOutputStream. It writes the gzip trailer without
        // closing the underlying stream.
        if (os instanceof GZIPOutputStream) {
            ((GZIPOutputStream) os).finish();
        }
    }

    @Override
    public boolean add(Metric metric) {
        // A disabled config stops the upload before any database read.
        if (!queryConfig.isEnabled()) {
            return false;
        }

        // The limit is passed as a string: with a limit of 50, at most 50 rows are read, in
        // whatever order the query returns them.
        Selection2 qs = new Selection2.Builder().setLimit(queryConfig.getLimit() + "").build();
        ArrayList<Metric> sets = AnalyticsTable.getInstance().query(qs, AnalyticsDatabaseHelper.getDatabase());

        int mCount = sets.size();
        // An empty table returns false and leaves any earlier ids untouched.
        if (mCount <= 0) {
            Log.d("OldBatchReport", "database is empty");
            return false;
        } else {
            ids = new int[mCount];
            BatchPayload payload = new BatchPayload();
            // ids日志
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < mCount; i++) {
                // For each row, getCount supplies the id to delete later, and getSize selects the
                // JSON array that BatchPayload files the label under.
                ids[i] = sets.get(i).getCount();
                payload.addData(sets.get(i).getSize(), sets.get(i).getLabel());
                sb.append(ids[i]).append(",");
            }

            // The caller's metric now carries the batch JSON in its label, and writeBody sends
            // that label.
            metric.setLabel(payload.toJson());
            Log.e("OldBatchReport", ids.length + "[" + sb.toString() + "]" + metric.getLabel());
            // 清空一下
            sb.delete(0, sb.length());
            return true;
        }
    }

    @Override
    public boolean writeBytes(int statusCode, byte[] rawByte, Metric info) {
        boolean ret = false;

        AnalyticsAgent.sendLog(0, "OldBatchReport -- code:" + statusCode + "  " + formatIds(ids) + info.getLabel());

        // A null reply skips all parsing and returns false, so the rows stay in the table.
        if (rawByte != null) {
            try {
                JSONObject returnMessage = new JSONObject(new String(rawByte));
                int flag = returnMessage.getInt("flag");
                if (statusCode == 200 && flag == 1) {
                    // Ids become strings because the selection arguments are bound as strings.
                    String[] idArray = new String[ids.length];
                    int i = 0;
                    for (int id : ids) {
                        idArray[i] = String.valueOf(id);
                        i++;
                    }

                    // 数据已经转储成功，清理掉已存数据吧
                    StringBuilder whereArgs = new StringBuilder();
                    whereArgs.append("_id").append(" IN(");
                    // One placeholder is written per id, with commas between them. Three ids give
                    // _id IN(?,?,?), bound to the three id strings.
                    for (int k = ids.length; k > 0; k--) {
                        if (k != 1) {
                            whereArgs.append("?,");
                        } else {
                            whereArgs.append("?");
                        }
                    }
                    whereArgs.append(")");

                    Selection2 qs = new Selection2.Builder().setSelection(whereArgs.toString()).setSelectionArgs(idArray).build();
                    // Only rows that were sent are deleted; rows stored after add ran stay in the
                    // table.
                    int count = AnalyticsTable.getInstance().delete(qs, AnalyticsDatabaseHelper.getDatabase());
                    Log.e("OldBatchReport", count + " deleted");
                    // 汇报日志
                    AnalyticsAgent.sendLog(0, returnMessage.toString());
                    AnalyticsAgent.sendLog(-1, "OldBatchReport -- " + count + " deleted");
                    ret = true;
                } else {
                    Log.e("OldBatchReport", returnMessage.toString() + "");
                    AnalyticsAgent.sendLog(-1, returnMessage.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // false covers a null reply, a rejected reply and an unparsable reply; in each case no
        // rows are deleted.
        return ret;
    }

    @Override
    public void onResult(int key, String status, Metric info) {
        super.onResult(key, status, info);
    }

    @Override
    public boolean isReady() {
        // Unlike the other reporters in this package, this one reports ready.
        return true;
    }

    /**
     * Formats ids for the log as a count followed by the list, so {5,8} gives 2[5,8]. A null
     * array, the value before any non-empty add, gives an empty string.
     */
    private String formatIds(int[] ids) {
        if (ids == null) {
            return "";
        }

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < ids.length; i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append(ids[i]);
        }
        return ids.length + "[" + sb.toString() + "]";
    }

    /**
     * 数据整合对象
     */
    static class BatchPayload {
        /**
         * Each array is created on first use, so a type that never appears leaves its field null
         * and toJson skips it.
         */
        private JSONArray activityInfos;
        private JSONArray eventInfos;
        private JSONArray clientDatas;
        private JSONArray errorInfos;
        private JSONObject root = new JSONObject();

        public BatchPayload() {
        }

        public void addData(int type, String data) {
            // Types 2, 3, 4 and 7 go to the activity, event, error and client-data arrays; any
            // other type is dropped without a log.
            switch (type) {
                case 2:
                    if (this.activityInfos == null) {
                        this.activityInfos = new JSONArray();
                    }
                    try {
                        // A row whose data is not a JSON object is skipped with a stack trace. Its
                        // id is still in ids, so that row is deleted with the rest on success.
                        this.activityInfos.put(new JSONObject(data));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    if (this.eventInfos == null) {
                        this.eventInfos = new JSONArray();
                    }
                    try {
                        this.eventInfos.put(new JSONObject(data));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 4:
                    if (this.errorInfos == null) {
                        this.errorInfos = new JSONArray();
                    }
                    try {
                        this.errorInfos.put(new JSONObject(data));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 7:
                    if (this.clientDatas == null) {
                        this.clientDatas = new JSONArray();
                    }
                    try {
                        this.clientDatas.put(new JSONObject(data));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

        public String toJson() {

            try {
                // The APP_KEY field is filled with the manifest's ANS_APPKEY.
                root.put(BKey.APP_KEY.getName(), DeviceInfo2.getInstance().getAppKey());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Null or empty arrays are left out, so a batch of only type-3 rows yields just the
            // app key and the EVENT_INFOS entry.
            if (clientDatas != null && clientDatas.length() > 0) {
                try {
                    root.put(BKey.CLIENT_DATAS.getName(), this.clientDatas);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (activityInfos != null && activityInfos.length() > 0) {
                try {
                    root.put(BKey.ACTIVITY_INFOS.getName(), this.activityInfos);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (eventInfos != null && eventInfos.length() > 0) {
                try {
                    root.put(BKey.EVENT_INFOS.getName(), this.eventInfos);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (errorInfos != null && errorInfos.length() > 0) {
                try {
                    root.put(BKey.ERROR_INFOS.getName(), this.errorInfos);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return root.toString();
        }
    }
}
