/*
 * Singleton table "table_analytics" that stores one analytics record per row as an integer action
 * type and a text content. `onCreate` registers these two columns and then lets the base class
 * create the table. Query results are turned into `Metric` objects by `readMetric`. The row id
 * becomes the count, the action becomes the size, and the content becomes the label.
 */
package com.quavivik.bisdk.database.sqlite.analytics;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quavivik.bisdk.database.sqlite.BaseTable;
import com.quavivik.bisdk.database.sqlite.Column;
import com.quavivik.bisdk.model.Metric;

public class AnalyticsTable extends BaseTable {

    
    private static AnalyticsTable INSTANCE = new AnalyticsTable();

    private AnalyticsTable(){
        
    }

    public static AnalyticsTable getInstance() {
        return INSTANCE;
    }

    


    public static final String COLUMN_ACTION_TYPE = "action_type";
    public static final String COLUMN_CONTENT = "content";

    @Override
    protected void onCreate(SQLiteDatabase database) {
        // The columns are added here rather than in the constructor; `addColumn` ignores repeats,
        // so running this again adds nothing.
        addColumn(new Column.Builder(COLUMN_ACTION_TYPE, Column.DataType.INTEGER).build());
        addColumn(new Column.Builder(COLUMN_CONTENT, Column.DataType.TEXT).build());
        super.onCreate(database);
    }

    @Override
    protected BaseTable<Metric> addColumns(Column... columns) {
        return null;
    }

    @Override
    protected String[] getColumnNames() {
        // `_lastModified` is left out of the projection, so query cursors hold exactly the three
        // columns that `readMetric` reads.
        return new String[] { "_id", COLUMN_ACTION_TYPE, COLUMN_CONTENT };
    }

    @Override
    protected Object parse(Cursor cursor) {
        return readMetric(cursor);
    }

    /**
     * Each `getColumnIndex` lookup relies on the column being in the projection above. The action
     * is read as a short.
     */
    protected Metric readMetric(Cursor cursor) {
        int id = cursor.getInt(cursor.getColumnIndex("_id"));
        short action = cursor.getShort(cursor.getColumnIndex(COLUMN_ACTION_TYPE));
        String content = cursor.getString(cursor.getColumnIndex(COLUMN_CONTENT));
        Metric item = new Metric();
        item.setCount(id);
        item.setSize(action);
        item.setLabel(content);
        return item;
    }

    @Override
    protected String getTableName() {
        return "table_analytics";
    }
}
