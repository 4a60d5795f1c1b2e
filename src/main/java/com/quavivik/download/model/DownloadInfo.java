/*
 * Carries the state of one download record and moves it between four forms: ContentValues, a
 * Cursor row, a Parcel, and plain setters or the nested Builder. Each conversion handles the same
 * nineteen fields, keyed by the DownloadColumns names. Adding a field therefore means changing the
 * ContentValues and Cursor constructors, toContentValues, writeToParcel and the Parcel constructor
 * together. The Parcel pair must write and read in one identical order, because a Parcel holds
 * values by position, not by name.
 */
package com.quavivik.download.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

public class DownloadInfo implements Parcelable {

    /**
     * Is the starting value of the numeric fields below. A record made by the no-arg or String
     * constructors therefore reports zero bytes, zero times, row id 0 and error code 0 until they
     * are set.
     */
    public static final int DEFAULT_VALUE = 0;

    private long rowId = DEFAULT_VALUE;

    private String taskId;

    private String taskUrl;

    private String filePath;

    /**
     * Starts at 10 only for records built by the no-arg or String constructors. The ContentValues,
     * Cursor and Parcel constructors overwrite it.
     */
    private int priority = 10;

    /**
     * Starts at 190 under the same rule as priority. The other constructors replace it with the
     * stored value.
     */
    private int status = 190;

    private long totalBytes = DEFAULT_VALUE;

    private long downloadedBytes = DEFAULT_VALUE;

    private int errorCode = DEFAULT_VALUE;

    private long timestamp = DEFAULT_VALUE;

    private long modifyTime = DEFAULT_VALUE;

    private String targetName;

    private String fileName;

    private String plusInfo1;

    private String plusInfo2;

    private String plusInfo3;

    private String mimeType;

    /**
     * Has no initializer, so it starts at Java's int default of 0, like the DEFAULT_VALUE fields.
     */
    private int httpStatus;

    private String md5;

    /**
     * Leaves every String field null and each number at its initializer. Builder starts from this
     * state.
     */
    public DownloadInfo() {
    }

    /**
     * Every numeric key must be present. getAsLong and getAsInteger return null for a missing or
     * unconvertible value, and unboxing that null into a primitive field throws
     * NullPointerException. String keys may be absent, in which case the field becomes null. A map
     * produced by toContentValues holds all keys, so that round trip works.
     */
    public DownloadInfo(ContentValues values) {
        this.rowId = values.getAsLong(DownloadColumns.ROW_ID);
        this.taskId = values.getAsString(DownloadColumns.TASK_ID);
        this.taskUrl = values.getAsString(DownloadColumns.TASK_URL);
        this.filePath = values.getAsString(DownloadColumns.FILE_PATH);
        this.priority = values.getAsInteger(DownloadColumns.TASK_PRIORITY);
        this.status = values.getAsInteger(DownloadColumns.TASK_STATUS);
        this.totalBytes = values.getAsLong(DownloadColumns.TOTAL_BYTES);
        this.downloadedBytes = values.getAsLong(DownloadColumns.DOWNLOADED_BYTES);
        this.errorCode = values.getAsInteger(DownloadColumns.ERROR_CODE);
        this.timestamp = values.getAsLong(DownloadColumns.TASK_TIMESTAMP);
        this.modifyTime = values.getAsLong(DownloadColumns.TASK_MODIFY_TIME);
        this.targetName = values.getAsString(DownloadColumns.TARGET_NAME);
        this.fileName = values.getAsString(DownloadColumns.TASK_FILENAME);
        this.plusInfo1 = values.getAsString(DownloadColumns.PLUS_INFO_1);
        this.plusInfo2 = values.getAsString(DownloadColumns.PLUS_INFO_2);
        this.plusInfo3 = values.getAsString(DownloadColumns.PLUS_INFO_3);
        this.mimeType = values.getAsString(DownloadColumns.MIME_TYPE);
        this.httpStatus = values.getAsInteger(DownloadColumns.HTTP_STATUS);
        this.md5 = values.getAsString(DownloadColumns.MD5);
    }

    /**
     * Reads the row the cursor currently points at, so the caller must move the cursor onto a row
     * first. Each column is found by name with getColumnIndexOrThrow, which throws
     * IllegalArgumentException when the query did not project that column. Projecting
     * DownloadColumns.ALL_COLUMNS supplies all of them.
     */
    public DownloadInfo(Cursor cursor) {
        this.rowId = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadColumns.ROW_ID));
        this.taskId = cursor.getString(cursor.getColumnIndexOrThrow(DownloadColumns.TASK_ID));
        this.taskUrl = cursor.getString(cursor.getColumnIndexOrThrow(DownloadColumns.TASK_URL));
        this.filePath = cursor.getString(cursor.getColumnIndexOrThrow(DownloadColumns.FILE_PATH));
        this.priority = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadColumns.TASK_PRIORITY));
        this.status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadColumns.TASK_STATUS));
        this.totalBytes = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadColumns.TOTAL_BYTES));
        this.downloadedBytes = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadColumns.DOWNLOADED_BYTES));
        this.errorCode = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadColumns.ERROR_CODE));
        this.timestamp = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadColumns.TASK_TIMESTAMP));
        this.modifyTime = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadColumns.TASK_MODIFY_TIME));
        this.targetName = cursor.getString(cursor.getColumnIndexOrThrow(DownloadColumns.TARGET_NAME));
        this.fileName = cursor.getString(cursor.getColumnIndexOrThrow(DownloadColumns.TASK_FILENAME));
        this.plusInfo1 = cursor.getString(cursor.getColumnIndexOrThrow(DownloadColumns.PLUS_INFO_1));
        this.plusInfo2 = cursor.getString(cursor.getColumnIndexOrThrow(DownloadColumns.PLUS_INFO_2));
        this.plusInfo3 = cursor.getString(cursor.getColumnIndexOrThrow(DownloadColumns.PLUS_INFO_3));
        this.mimeType = cursor.getString(cursor.getColumnIndexOrThrow(DownloadColumns.MIME_TYPE));
        this.httpStatus = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadColumns.HTTP_STATUS));
        this.md5 = cursor.getString(cursor.getColumnIndexOrThrow(DownloadColumns.MD5));
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A skipped field, or a long
     * read where an int was written, would shift every later value. CREATOR calls this constructor
     * to rebuild a record sent across processes or stored in a Bundle.
     */
    public DownloadInfo(Parcel parcel) {
        this.rowId = parcel.readLong();
        this.taskId = parcel.readString();
        this.taskUrl = parcel.readString();
        this.filePath = parcel.readString();
        this.priority = parcel.readInt();
        this.status = parcel.readInt();
        this.totalBytes = parcel.readLong();
        this.downloadedBytes = parcel.readLong();
        this.errorCode = parcel.readInt();
        this.timestamp = parcel.readLong();
        this.modifyTime = parcel.readLong();
        this.targetName = parcel.readString();
        this.fileName = parcel.readString();
        this.plusInfo1 = parcel.readString();
        this.plusInfo2 = parcel.readString();
        this.plusInfo3 = parcel.readString();
        this.mimeType = parcel.readString();
        this.httpStatus = parcel.readInt();
        this.md5 = parcel.readString();
    }

    /**
     * Sets only the URL and storage path. The task id stays null, and priority and status keep
     * their defaults of 10 and 190.
     */
    public DownloadInfo(String url, String path) {
        this.taskUrl = url;
        this.filePath = path;
    }

    /**
     * Stores the fileName argument in targetName, not in the fileName field, which stays null. md5
     * also stays null.
     */
    public DownloadInfo(String taskId, String url, String path, String fileName, String mimeType) {
        this.taskId = taskId;
        this.taskUrl = url;
        this.filePath = path;
        this.targetName = fileName;
        this.mimeType = mimeType;
    }

    /**
     * Does the same as the five-argument constructor and also records the md5 string.
     */
    public DownloadInfo(String taskId, String url, String path, String fileName, String mimeType, String md5) {
        this.taskId = taskId;
        this.taskUrl = url;
        this.filePath = path;
        this.targetName = fileName;
        this.mimeType = mimeType;
        this.md5 = md5;
    }


    /**
     * The getters and setters below read and assign fields directly with no checks. Any value,
     * including null or a negative byte count, is stored exactly as given.
     */
    public long getRowId() {
        return rowId;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getTaskUrl() {
        return taskUrl;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getPriority() {
        return priority;
    }

    public int getStatus() {
        return status;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public String getTargetName() {
        return targetName;
    }

    public String getFileName() {
        return fileName;
    }

    public String getPlusInfo1() {
        return plusInfo1;
    }

    public String getPlusInfo2() {
        return plusInfo2;
    }

    public String getPlusInfo3() {
        return plusInfo3;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setRowId(long rowId) {
        this.rowId = rowId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setTaskUrl(String taskUrl) {
        this.taskUrl = taskUrl;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public void setDownloadedBytes(long downloadedBytes) {
        this.downloadedBytes = downloadedBytes;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setPlusInfo1(String plusInfo1) {
        this.plusInfo1 = plusInfo1;
    }

    public void setPlusInfo2(String plusInfo2) {
        this.plusInfo2 = plusInfo2;
    }

    public void setPlusInfo3(String plusInfo3) {
        this.plusInfo3 = plusInfo3;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public int getHttpStatus() {
        return httpStatus;
    }

    public void setHttpStatus(int httpStatus) {
        this.httpStatus = httpStatus;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    /**
     * Returns 0 because no field is a file descriptor or any other object that needs special
     * marshalling.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the nineteen fields in the fixed order that the Parcel constructor reads them.
     * writeString accepts null, and readString restores it as null. The flags argument is not
     * consulted.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(rowId);
        dest.writeString(taskId);
        dest.writeString(taskUrl);
        dest.writeString(filePath);
        dest.writeInt(priority);
        dest.writeInt(status);
        dest.writeLong(totalBytes);
        dest.writeLong(downloadedBytes);
        dest.writeInt(errorCode);
        dest.writeLong(timestamp);
        dest.writeLong(modifyTime);
        dest.writeString(targetName);
        dest.writeString(fileName);
        dest.writeString(plusInfo1);
        dest.writeString(plusInfo2);
        dest.writeString(plusInfo3);
        dest.writeString(mimeType);
        dest.writeInt(httpStatus);
        dest.writeString(md5);
    }

    /**
     * Android locates this field by the name CREATOR when unparcelling, so it must stay public,
     * static and named this way. createFromParcel delegates to the Parcel constructor; newArray
     * only allocates an array of nulls.
     */
    public static final Parcelable.Creator<DownloadInfo> CREATOR = new Creator<DownloadInfo>
            () {
        @Override
        public DownloadInfo createFromParcel(Parcel source) {
            return new DownloadInfo(source);
        }

        @Override
        public DownloadInfo[] newArray(int size) {
            return new DownloadInfo[size];
        }
    };

    /**
     * Puts every field, including a row id of 0 and any null strings, so the map always holds all
     * nineteen keys. It can therefore be fed back into the ContentValues constructor without
     * missing numeric keys. Note that the _id key is present even when rowId is still 0.
     */
    public ContentValues toContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put(DownloadColumns.ROW_ID, rowId);
        contentValues.put(DownloadColumns.TASK_ID, taskId);
        contentValues.put(DownloadColumns.TASK_URL, taskUrl);
        contentValues.put(DownloadColumns.FILE_PATH, filePath);
        contentValues.put(DownloadColumns.TASK_PRIORITY, priority);
        contentValues.put(DownloadColumns.TASK_STATUS, status);
        contentValues.put(DownloadColumns.TOTAL_BYTES, totalBytes);
        contentValues.put(DownloadColumns.DOWNLOADED_BYTES, downloadedBytes);
        contentValues.put(DownloadColumns.ERROR_CODE, errorCode);
        contentValues.put(DownloadColumns.TASK_TIMESTAMP, timestamp);
        contentValues.put(DownloadColumns.TASK_MODIFY_TIME, modifyTime);
        contentValues.put(DownloadColumns.TARGET_NAME, targetName);
        contentValues.put(DownloadColumns.TASK_FILENAME, fileName);
        contentValues.put(DownloadColumns.PLUS_INFO_1, plusInfo1);
        contentValues.put(DownloadColumns.PLUS_INFO_2, plusInfo2);
        contentValues.put(DownloadColumns.PLUS_INFO_3, plusInfo3);
        contentValues.put(DownloadColumns.MIME_TYPE, mimeType);
        contentValues.put(DownloadColumns.HTTP_STATUS, httpStatus);
        contentValues.put(DownloadColumns.MD5, md5);
        return contentValues;
    }

    /**
     * Is a static form of the ContentValues constructor and has the same requirement that every
     * numeric key be present.
     */
    public static DownloadInfo fromContentValues(ContentValues contentValues) {
        return new DownloadInfo(contentValues);
    }

    /**
     * Returns null for a null array and an empty array for an empty one. Otherwise it converts
     * each element into the same slot, so two records yield a two-slot array. A null element
     * throws NullPointerException at its toContentValues call.
     */
    public static ContentValues[] toContentValuesArray(DownloadInfo[] downloadInfoArray) {
        ContentValues[] contentValuesArray = null;
        if (downloadInfoArray != null) {
            int arraySize = downloadInfoArray.length;
            contentValuesArray = new ContentValues[arraySize];
            for (int i = 0; i < arraySize; i++) {
                DownloadInfo downloadInfo = downloadInfoArray[i];
                contentValuesArray[i] = downloadInfo.toContentValues();
            }
        }
        return contentValuesArray;
    }

    /**
     * Fills one DownloadInfo through chained setters. Each setter forwards to the matching
     * DownloadInfo setter and returns this builder.
     */
    public static class Builder {

        /**
         * Is created once per Builder with the no-arg constructor, so any field that is never set
         * keeps that constructor's default.
         */
        private DownloadInfo info = new DownloadInfo();

        public Builder setRowId(long rowId) {
            info.setRowId(rowId);
            return this;
        }

        public Builder setTaskId(String taskId) {
            info.setTaskId(taskId);
            return this;
        }

        public Builder setTaskUrl(String taskUrl) {
            info.setTaskUrl(taskUrl);
            return this;
        }

        public Builder setFilePath(String filePath) {
            info.setFilePath(filePath);
            return this;
        }

        public Builder setPriority(int priority) {
            info.setPriority(priority);
            return this;
        }

        public Builder setStatus(int status) {
            info.setStatus(status);
            return this;
        }

        public Builder setTotalBytes(long totalBytes) {
            info.setTotalBytes(totalBytes);
            return this;
        }

        public Builder setDownloadedBytes(long downloadedBytes) {
            info.setDownloadedBytes(downloadedBytes);
            return this;
        }

        public Builder setErrorCode(int errorCode) {
            info.setErrorCode(errorCode);
            return this;
        }

        public Builder setTimestamp(long timestamp) {
            info.setTimestamp(timestamp);
            return this;
        }

        public Builder setModifyTime(long modifyTime) {
            info.setModifyTime(modifyTime);
            return this;
        }

        public Builder setTargetName(String targetName) {
            info.setTargetName(targetName);
            return this;
        }

        public Builder setFileName(String fileName) {
            info.setFileName(fileName);
            return this;
        }

        public Builder setPlusInfo1(String plusInfo1) {
            info.setPlusInfo1(plusInfo1);
            return this;
        }

        public Builder setPlusInfo2(String plusInfo2) {
            info.setPlusInfo2(plusInfo2);
            return this;
        }

        public Builder setPlusInfo3(String plusInfo3) {
            info.setPlusInfo3(plusInfo3);
            return this;
        }

        public Builder setMimeType(String mimeType) {
            info.setMimeType(mimeType);
            return this;
        }

        public Builder setHttpStatus(int httpStatus) {
            info.setHttpStatus(httpStatus);
            return this;
        }

        public Builder setMd5(String md5) {
            info.setMd5(md5);
            return this;
        }

        /**
         * Returns the builder's own instance, not a copy. Setter calls made on the builder after
         * build change the record already returned, and calling build twice returns the same
         * object.
         */
        public DownloadInfo build() {
            return info;
        }
    }
}
