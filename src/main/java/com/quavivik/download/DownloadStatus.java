package com.quavivik.download;

/**
 * 类描述：下载状态
 */
public class DownloadStatus {
    /**
     * 无效状态
     */
    public static final int STATUS_NONE = -1;
    /**
     * 初始状态
     */
    public static final int STATUS_INITIAL = 188;
    /**
     * 准备状态，进入队列
     */
    public static final int STATUS_PENDING = 190;
    /**
     * 正在准备
     */
    public static final int STATUS_PREPARING = 191;
    /**
     * 运行状态
     */
    public static final int STATUS_RUNNING = 192;
    /**
     * 等待状态
     */
    public static final int STATUS_WAITING = 193;
    /**
     * 失败
     */
    public static final int STATUS_FAILED = 196;
    /**
     * 完成
     */
    public static final int STATUS_COMPLETED = 197;
    /**
     * 取消下载
     */
    public static final int STATUS_CANCELED = 204;
}
