package com.quavivik.bisdk.analytics;

import android.content.Context;

/**
 * Sends one kind of report; Info ties the sender to the ReportInfo subtype it accepts.
 */
public interface ReportSender<Info extends ReportInfo> {
	/**
	 * 上传过程中出现异常时候的结果
	 * @param code
	 * @param errorMessage
	 */
	void onResult(int code, String errorMessage, Info info);

	/**
	 * 持久化需要上传的数据
	 * @param code
	 * @return
	 */
	boolean writeBytes(int code, byte[] bytesData, Info info);
	
	/**
	 * 发送方法
	 * @return
	 */
	boolean send(Context context, String urlString, Info info);

	/**
	 * 添加需要上传的数据
	 * @param info
	 * @return
	 */
	boolean add(Info info);

	/**
	 * Reporter是否准备完毕
	 * @return
	 */
	boolean isReady();
}
