/*
 * Abstract base for one SQLite table whose subclasses supply the table name and a row parser,
 * while this class owns the column list and the insert, delete, update and query operations. The
 * constructor registers `_id` and `_lastModified` first. A subclass can add more columns before
 * `onCreate` turns the list into a `CREATE TABLE IF NOT EXISTS` statement. Insert and update stamp
 * `_lastModified` with the current time. All four operations hold the instance's write lock, so on
 * one table object they run one at a time.
 */
package com.quavivik.bisdk.database.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.quavivik.bisdk.analytics.exception.AnalyticsArgumentException;

import java.util.ArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 
 * @param <T> 该表格中处理对象的实体类
 */
public abstract class BaseTable<T>  implements RecordDao<T> {

    /**
     * One lock per table instance; the write lock below guards every operation, so callers on
     * different table objects do not block each other.
     */
    protected ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    protected Lock readLock = lock.readLock();
    protected Lock writeLock = lock.writeLock();

    /**
     * 返回表格名
     * @return 返回表格名
     */
    abstract protected String getTableName();
    
    /**
     * 
     * @param cursor 指向当前数据行的游标
     * @return 利于子类封装，返回当前行对应的实体类，为null时忽略该行
     */
    abstract protected T parse(Cursor cursor);
    
    /**
     * 
     * @param columns 需要增加的字段
     * @return 利于子类封装，增加存储表格字段
     */
    abstract protected BaseTable<T> addColumns(Column... columns);
    /**
     * Because the superclass constructor runs first, these two columns always head the list, ahead
     * of any column a subclass adds later.
     */
    public BaseTable() {
       this.addColumn(new Column.Builder("_id", Column.DataType.INTEGER)
       .setConstraints(Column.Constraints.PRIMARY_KEY, Column.Constraints.AUTOINCREMENT).build());
         this.addColumn(new Column.Builder("_lastModified", Column.DataType.TEXT).setConstraints(Column.Constraints.NOT_NULL).build());
    }
    /**
     * Subclasses override this to register their own columns and then call it, so the statement
     * built below includes them.
     */
    protected void onCreate(SQLiteDatabase database) {
        if (database == null) {
            throw new AnalyticsArgumentException(
                    "database create error that SQLiteDatabase is null.");
        }
        createTable(database);
    }

    /**
     * 以当前字段创建表格（若不存在）
     * @param database 目标数据库
     */
    private void createTable(SQLiteDatabase database) {
        // A table name is required; an empty or null name throws before any SQL runs.
        if (TextUtils.isEmpty(getTableName())) {
            throw new NullPointerException("Can't create table name.");
        }
        String sql = "CREATE TABLE IF NOT EXISTS " + getTableName() + buildColumnDefinitions();
        Log.i("create table:", sql);
        database.execSQL(sql);
    }
    
    /**
     * Build the column part of create table statement.</br>
     * Example: "(col1 column_type constraint,col2 column_type constraint)"
     * 
     * @return the column definitions in parentheses
     */
    protected String buildColumnDefinitions() {
        // Columns appear in registration order. `size` counts down so that only the last column
        // has no trailing comma: with two columns, the count goes 2→1 (comma added) and then 1→0
        // (none), giving "(a TYPE ...,b TYPE ...)".
        StringBuilder SB = new StringBuilder();
        SB.append("(");
        int size = columns.size();
        for (Column column : columns) {
            SB.append(column.getName()).append(String.format(" %s", column.getDataType().name()));
            if (column.getConstraints() != null) {
                int length = column.getConstraints().length;
                for (int i = 0; i < length; i++) {
                    SB.append(String.format(" %s", column.getConstraints()[i].getValue()));
                }
            }
            size -= 1;
            if (size > 0) {
                SB.append(",");
            }
        }
        SB.append(")");
        return SB.toString();
    }
    /**
     * Registration order is kept and decides both the table's column order and the projection
     * returned by `getColumnNames`.
     */
    private ArrayList<Column> columns = new ArrayList<Column>();
    /**
     * A column whose name is already registered is silently ignored, so the first definition wins
     * and repeated `onCreate` calls do not add duplicates.
     */
    protected final BaseTable<T> addColumn(Column column) {
        synchronized(columns){
            for(Column tc:columns){
                if(tc.getName().equals(column.getName())){
                    return this;
                }
            }
            columns.add(column);
        }
        return this;
    }
   
    
    /**
     * The caller's `ContentValues` is modified by adding the timestamp. The result is the new row
     * id, or -1 when `SQLiteDatabase.insert` fails.
     */
    @Override
    public long insert(ContentValues values, SQLiteDatabase database) {
        if (TextUtils.isEmpty(getTableName())) {
            throw new NullPointerException("db name is null.");
        }
        try {
            writeLock.lock();
            long id = -1;
           
                values.put("_lastModified", System.currentTimeMillis());
                id = database.insert(getTableName(), null, values);
            
            return id;
        }
        finally{
            writeLock.unlock();
        }
    }

    /**
     * A null selection deletes every row. The result is the number of rows removed.
     */
    @Override
    public int delete(Selection2 selection, SQLiteDatabase database) {
        if (TextUtils.isEmpty(getTableName())) {
            throw new NullPointerException("db name is null.");
        }
        try {
            writeLock.lock();
            int id = -1;
            
            if (null == selection) {
                id = database.delete(getTableName(), null, null);
            }
            else {
                id = database.delete(getTableName(), selection.getSelection(), selection.getSelectionArgs());
            }
            return id;
        }
        finally{
            writeLock.unlock();
        }
    }

    /**
     * Works as an upsert and needs a non-null selection. If no row matches, the values, already
     * carrying the timestamp, are inserted, and the new row id, cast to int, is returned instead
     * of a count.
     */
    @Override
    public int update(Selection2 selection, ContentValues values, SQLiteDatabase database) {
        if (TextUtils.isEmpty(getTableName())) {
            throw new NullPointerException("db name is null.");
        }
        try {
            writeLock.lock();
            int id = -1;
            values.put("_lastModified", System.currentTimeMillis());    
            if (database.update(getTableName(), values, selection.getSelection(), selection.getSelectionArgs()) == 0) {
                id = (int)database.insert(getTableName(), null, values);
            } else {
                id = database.update(getTableName(), values, selection.getSelection(), selection.getSelectionArgs());
            }
            
            return id;
        }
        finally{
            writeLock.unlock();
        }
    }

    /**
     * Returns a new list, empty rather than null when nothing matches. Rows for which `parse`
     * returns null are skipped. The exclusive write lock means queries also wait for each other
     * and for writes.
     */
    @Override
    public ArrayList<T> query(Selection2 selection, SQLiteDatabase database) {
        ArrayList<T>  list=new ArrayList<T>();
        Cursor cursor = null;
        try{
            writeLock.lock();    
            // The projection comes from `getColumnNames`, which a subclass may narrow, so `parse`
            // must read only the columns named here.
            String[] columns = getColumnNames();
            if(database==null){
                Log.e("Talbe", "db is null");
            }
            if (null == selection) {
                cursor = database.query(getTableName(), columns, null, null, null, null, null);
            }
            else {
                cursor = database.query(getTableName(), columns, selection.getSelection(), selection.getSelectionArgs(),
                        selection.getGroupBy(), selection.getHaving(), selection.getOrderBy(), selection.getLimit());
            }
            while (cursor.moveToNext()) {
                T item = parse(cursor);
                if (item != null) {
                    list.add(item);
                }
            }
          
        } finally {
            // The cursor is closed before the lock is released, so no cursor outlives the locked
            // section.
            if(cursor != null) {
                cursor.close();
            }
            writeLock.unlock();
        }
         
        return list;
    }

    /**
     * Builds the projection from the registered columns in order, including `_id` and
     * `_lastModified`.
     */
    protected String[] getColumnNames() {
          int size=columns.size();
          String[] columnNames=new String[size];
          for(int i=0;i<size;i++){
              columnNames[i]=columns.get(i).getName();
          }
          return columnNames;
    }

}
