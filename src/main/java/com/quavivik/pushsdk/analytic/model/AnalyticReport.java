/*
 * Immutable snapshot of one analytics event plus device details, filled through its nested
 * Builder. The Builder constructor takes the event fields. populate then fetches device details
 * from DeviceIdGenerator and AndroidUtils and sets reportMode to 6000, detail to empty and status
 * to 0. build copies every builder field into the final fields, and ReportEncoder reads them back
 * through the getters. Several fields hold values whose source differs from the field's name.
 */
package com.quavivik.pushsdk.analytic.model;

import android.content.Context;

import com.quavivik.common.util.DeviceIdGenerator;
import com.quavivik.pushsdk.utils.AndroidUtils;

/**
 * report model
 * 
 */
public class AnalyticReport {

	private final String deviceId;

	private final String osVersion;

	private final String deviceModel;

	/**
	 * populate fills this with the string from AndroidUtils.getScreenSize.
	 */
	private final String appKey;

	private final String manufacturer;

	/**
	 * populate fills this with AndroidUtils.getVersionNameCode.
	 */
	private final String channel;

	/**
	 * populate fills this with the network type from AndroidUtils.getNetworkType.
	 */
	private final String operator;

	private final String messageId;

	private final String uuid;

	private final String pushTags;

	/**
	 * populate fills this with AndroidUtils.getChannel.
	 */
	private final String pushAlias;

	private final long timestamp;

	/**
	 * 6000 after populate, unless setReportMode is called afterwards.
	 */
	private final int reportMode;

	/**
	 * In the shown caller this is AnalyticType.getId, for example 600004 for ARRIVED.
	 */
	private final int reportType;

	/**
	 * In the shown caller this is the JSON text from AnalyticReporter.buildPayload.
	 */
	private final String extraInfo;

	private final String detail;

	private final String sdkType;

	private final int status;

	/**
	 * Private, so reports come only from Builder.build; each value is copied once, so later
	 * builder changes leave a built report untouched.
	 */
	private AnalyticReport(Builder builder) {
		this.deviceId = builder.deviceId;
		this.osVersion = builder.osVersion;
		this.deviceModel = builder.deviceModel;
		this.appKey = builder.appKey;
		this.manufacturer = builder.manufacturer;
		this.channel = builder.channel;
		this.operator = builder.operator;
		this.messageId = builder.messageId;
		this.uuid = builder.uuid;
		this.pushTags = builder.pushTags;
		this.pushAlias = builder.pushAlias;
		this.timestamp = builder.timestamp;
		this.reportMode = builder.reportMode;
		this.reportType = builder.reportType;
		this.extraInfo = builder.extraInfo;

		this.detail = builder.detail;
		this.sdkType = builder.sdkType;
		this.status = builder.status;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public String getDeviceModel() {
		return deviceModel;
	}

	public String getAppKey() {
		return appKey;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public String getChannel() {
		return channel;
	}

	public String getOperator() {
		return operator;
	}

	public String getMessageId() {
		return messageId;
	}

	public String getUuid() {
		return uuid;
	}

	public String getPushTags() {
		return pushTags;
	}

	public String getPushAlias() {
		return pushAlias;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public int getReportMode() {
		return reportMode;
	}

	public int getReportType() {
		return reportType;
	}

	public String getExtraInfo() {
		return extraInfo;
	}

	public String getDetail() {
		return detail;
	}

	public String getSdkType() {
		return sdkType;
	}

	public int getStatus() {
		return status;
	}

	public static class Builder {

		private Context context;

		private String deviceId;

		private String osVersion;

		private String deviceModel;

		private String appKey;

		private String manufacturer;

		private String channel;

		private String operator;

		private String messageId;

		private String uuid;

		private String pushTags;

		private String pushAlias;

		private long timestamp;

		private int reportMode;

		private int reportType;

		private String extraInfo;

		/**
		 * Starts as empty so a report built without populate still encodes detail as "".
		 */
		private String detail = "";

		/**
		 * The constructor replaces this default with its sdkType argument, which may be null.
		 */
		private String sdkType = "";

		private int status;

		/**
		 * Sets only the event fields; messageId, uuid, timestamp, reportType and extraInfo have no
		 * setters, so they are fixed here. Device fields stay null until populate or the setters
		 * run.
		 */
		public Builder(Context context, int reportType, String messageId,
				String sdkType, String extraInfo, String uuid, long timestamp) {
			super();
			this.context = context;
			this.messageId = messageId;
			this.reportType = reportType;
			this.extraInfo = extraInfo;
			this.uuid = uuid;
			this.timestamp = timestamp;
			this.sdkType = sdkType;
		}

		/**
		 * Overwrites any device fields set earlier, so setters meant to change them must be called
		 * after this.
		 */
		public void populate() {
			String deviceId = DeviceIdGenerator.getDeviceId(context);
			setDeviceId(deviceId);
			setPushAlias(AndroidUtils.getChannel(context));
			setOsVersion(DeviceIdGenerator.getOsVersion());
			setDeviceModel(DeviceIdGenerator.getDeviceModel(context));
			setAppKey(AndroidUtils.getScreenSize(context));
			setManufacturer(DeviceIdGenerator.getManufacturer());
			setChannel(AndroidUtils.getVersionNameCode(context));
			setOperator(AndroidUtils.getNetworkType(context));
			setPushTags(DeviceIdGenerator.getPushTags(context));
			setReportMode(6000);
			setDetail("");
			setStatus(0);
		}

		public Builder setDeviceId(String deviceId) {
			this.deviceId = deviceId;
			return this;
		}

		public Builder setPushAlias(String pushAlias) {
			this.pushAlias = pushAlias;
			return this;
		}

		public Builder setOsVersion(String osVersion) {
			this.osVersion = osVersion;
			return this;
		}

		public Builder setDeviceModel(String deviceModel) {
			this.deviceModel = deviceModel;
			return this;
		}

		public Builder setAppKey(String appKey) {
			this.appKey = appKey;
			return this;
		}

		public Builder setManufacturer(String manufacturer) {
			this.manufacturer = manufacturer;
			return this;
		}

		public Builder setChannel(String channel) {
			this.channel = channel;
			return this;
		}

		public Builder setOperator(String operator) {
			this.operator = operator;
			return this;
		}

		public Builder setPushTags(String pushTags) {
			this.pushTags = pushTags;
			return this;
		}

		public Builder setReportMode(int reportMode) {
			this.reportMode = reportMode;
			return this;
		}

		public Builder setDetail(String detail) {
			this.detail = detail;
			return this;
		}

		public Builder setSdkType(String sdkType) {
			this.sdkType = sdkType;
			return this;
		}

		public Builder setStatus(int status) {
			this.status = status;
			return this;
		}

		/**
		 * May be called more than once; each call gives a new report with the builder's current
		 * values.
		 */
		public AnalyticReport build() {
			return new AnalyticReport(this);
		}
	}

}
