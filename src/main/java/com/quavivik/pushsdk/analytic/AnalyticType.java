package com.quavivik.pushsdk.analytic;

/**
 * 统计类型
 * 
 */
public enum AnalyticType {

	/**
	 * 到达
	 */
	ARRIVED(600004),

	/**
	 * 显示通知
	 */
	SHOWED(600001),

	/**
	 * 用户打开通知
	 */
	OPENED(600003),
	
	/**
	 * 检查通知是否显示
	 */
	CHECK_NOTIFICATION(600009),
	
	/**
	 * 极光 SDK 收到消息
	 */
	MESSAGE_JPUSH(600008),
	
	/**
	 * 个推 SDK 收到消息
	 */
	MESSAGE_GETUI(600007),
	
	/**
	 * 小米 SDK 收到消息
	 */
	MESSAGE_XIAOMI(600006);
	
	/**
	 * This id becomes the report's reportType and is sent as field a2, so each id must stay unique
	 * and unchanged.
	 */
	private int id;
	
	private AnalyticType(int id){
		this.id = id;
	}

	public int getId(){
		return id;
	}
}
