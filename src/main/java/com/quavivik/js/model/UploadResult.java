/*
 * Models the JSON reply to an upload: a status code, a message and a list of uploaded files, each
 * with a file ID, a publish URL and nested metadata. It extends AbsRequestData and maps that
 * type's code accessors onto the status field, so code and status are one value. Gson fills the
 * nested UploadedFile and FileMetadata classes from the data array, and the toString methods chain
 * down through them for logging.
 */
package com.quavivik.js.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.hsinterface.http.AbsRequestData;

import java.util.ArrayList;
import java.util.List;

/**
 * <b>类描述</b>
 * <p>
 * 上传请求返回的结果
 * </p>
 */

public class UploadResult extends AbsRequestData
{

    @SerializedName("status")
    private int mStatus;
    @SerializedName("message")
    private String mMessage;
    /**
     * Starts as an empty list, so a reply without a data key yields an empty list rather than
     * null.
     */
    @SerializedName("data")
    private List<UploadedFile> mData = new ArrayList<>();

    public int getStatus()
    {
        return mStatus;
    }

    public void setStatus(int mStatus)
    {
        this.mStatus = mStatus;
    }

    @Override
    public String getMessage()
    {
        return mMessage;
    }

    @Override
    public void setMessage(String mMessage)
    {
        this.mMessage = mMessage;
    }

    public List<UploadedFile> getData()
    {
        return mData;
    }

    public void setData(List<UploadedFile> mData)
    {
        this.mData = mData;
    }

    /**
     * Returns the status field, so a reply with status 200 reports code 200 without any separate
     * code key.
     */
    @Override
    public int getCode()
    {
        return getStatus();
    }

    /**
     * Writes through to status, so setCode(404) followed by getStatus() returns 404.
     */
    @Override
    public void setCode(int code)
    {
        setStatus(code);
    }

    /**
     * Embeds each entry's own toString through the list's toString, e.g. UploadResult{mStatus=0,
     * mMessage='ok', mData=[DataBean{...}]}.
     */
    @Override
    public String toString()
    {
        return "UploadResult{" +
                "mStatus=" + mStatus +
                ", mMessage='" + mMessage + '\'' +
                ", mData=" + mData +
                '}';
    }

    /**
     * One entry of the data array. It is static so Gson can build it without an enclosing
     * UploadResult instance.
     */
    public static class UploadedFile
    {
        @SerializedName("fileId")
        private String fileId;
        /**
         * Null when the entry has no metadata object, so code reading its fields has to check
         * first.
         */
        @SerializedName("metadata")
        private FileMetadata metadata;
        @SerializedName("publishUrl")
        private String publishUrl;

        public String getFileId()
        {
            return fileId;
        }

        public void setFileId(String fileId)
        {
            this.fileId = fileId;
        }

        public String getPublishUrl()
        {
            return publishUrl;
        }

        public void setPublishUrl(String publishUrl)
        {
            this.publishUrl = publishUrl;
        }

        public FileMetadata getMetadata()
        {
            return metadata;
        }

        public void setMetadata(FileMetadata metadata)
        {
            this.metadata = metadata;
        }

        /**
         * Labels itself DataBean and its fields mFileId, mPublishUrl and mMetadata, which differ
         * from the class and field names, so log searches should use these labels.
         */
        @Override
        public String toString()
        {
            return "DataBean{" +
                    "mFileId='" + fileId + '\'' +
                    ", mPublishUrl='" + publishUrl + '\'' +
                    ", mMetadata=" + metadata +
                    '}';
        }

        /**
         * Nested metadata for one uploaded file; each field keeps its zero, false or null default
         * when the reply omits it.
         */
        public static class FileMetadata
        {
            @SerializedName("duration")
            private int duration;
            @SerializedName("isPrivate")
            private boolean isPrivate;
            @SerializedName("rawFileName")
            private String rawFileName;
            /**
             * Read as an int, so a size above 2147483647 makes Gson's parse fail rather than wrap.
             */
            @SerializedName("size")
            private int size;
            @SerializedName("hash")
            private String hash;
            @SerializedName("contentType")
            private String contentType;
            /**
             * Kept as the raw string from the reply; no date parsing happens here.
             */
            @SerializedName("uploadTime")
            private String uploadTime;

            public int getDuration()
            {
                return duration;
            }

            public void setDuration(int duration)
            {
                this.duration = duration;
            }

            /**
             * Boolean getter named isPrivate and paired with setPrivate, matching the isPrivate
             * JSON key.
             */
            public boolean isPrivate()
            {
                return isPrivate;
            }

            public void setPrivate(boolean isPrivate)
            {
                this.isPrivate = isPrivate;
            }

            public String getRawFileName()
            {
                return rawFileName;
            }

            public void setRawFileName(String rawFileName)
            {
                this.rawFileName = rawFileName;
            }

            public int getSize()
            {
                return size;
            }

            public void setSize(int size)
            {
                this.size = size;
            }

            public String getHash()
            {
                return hash;
            }

            public void setHash(String hash)
            {
                this.hash = hash;
            }

            public String getContentType()
            {
                return contentType;
            }

            public void setContentType(String contentType)
            {
                this.contentType = contentType;
            }

            public String getUploadTime()
            {
                return uploadTime;
            }

            public void setUploadTime(String uploadTime)
            {
                this.uploadTime = uploadTime;
            }

            /**
             * Labels itself MetadataBean with m-prefixed field names, e.g.
             * MetadataBean{mDuration=0, mIsPrivate=false, mRawFileName='a.mp3', mSize=1024, ...}.
             */
            @Override
            public String toString()
            {
                return "MetadataBean{" +
                        "mDuration=" + duration +
                        ", mIsPrivate=" + isPrivate +
                        ", mRawFileName='" + rawFileName + '\'' +
                        ", mSize=" + size +
                        ", mHash='" + hash + '\'' +
                        ", mContentType='" + contentType + '\'' +
                        ", mUploadTime='" + uploadTime + '\'' +
                        '}';
            }
        }
    }
}
