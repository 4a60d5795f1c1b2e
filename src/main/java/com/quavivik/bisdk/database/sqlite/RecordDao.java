package com.quavivik.bisdk.database.sqlite;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * Data access contract for one table. T is the row entity that query returns. Every call takes the
 * database from the caller, so implementations hold no connection of their own.
 */
interface RecordDao<T> {
    /**
     * 插入数据
     * 
     * @param values 插入数据的值
     * @param database SQLiteDatabase
     * @return 返回插入成功后数据表中数据库ID
     */
    public long insert(ContentValues values, SQLiteDatabase database);

    /**
     * 根据Selection删除数据
     * 
     * @param selection 根据SQL命令选定删除数据
     * @param database SQLiteDatabase
     * @return 返回删除的数据项数
     */
    public int delete(Selection2 selection, SQLiteDatabase database);

    /**
     * 更新数据，若没有匹配的数据则插入
     * 
     * @param selection 根据SQL命令选定更新数据
     * @param values 需要更新的数据值
     * @param database SQLiteDatabase
     * @return 更新的数据项数，若执行了插入则为插入数据的ID
     */
    public int update(Selection2 selection, ContentValues values, SQLiteDatabase database);

    /**
     * 根据Selection查询数据
     * 
     * @param selection 根据SQL命令选定查询数据
     * @param database SQLiteDatabase
     * @return 返回包含查询数据的列表
     */
    public ArrayList<T> query(Selection2 selection, SQLiteDatabase database);
}
