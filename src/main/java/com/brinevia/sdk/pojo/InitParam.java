/*
 * Holds the channel settings as strings that are read-only once loaded. Util.loadInitParams sets
 * the private fields by reflection, so each field's name is its settings key, and renaming a field
 * changes which key it reads. Any key missing from the file leaves its field null.
 */
package com.brinevia.sdk.pojo;

/**
 * The channel's settings, filled by Util.loadInitParams from the key of each field's name.
 */
public class InitParam {
	private String dwSecret;
	private String dwProject;
	private String dwSource;
	private String dwChannelId;
	private String pbChannel;
	private String prChannel;
	private String prPayKind;
	private String channelAppId;
	private String channelAppKey;
	private String channelUserId;
	private String channelMerchantId;
	private String channelRsaPrivate;
	/**
	 * NetTool.post appends paths that start with "/" to this value, so a trailing slash here would
	 * double the slash.
	 */
	private String serverUrl;
	private String payNotifyUrl;

	public String getDwSecret() {
		return dwSecret;
	}

	public String getDwProject() {
		return dwProject;
	}

	public String getDwSource() {
		return dwSource;
	}

	public String getDwChannelId() {
		return dwChannelId;
	}

	public String getPbChannel() {
		return pbChannel;
	}

	public String getPrChannel() {
		return prChannel;
	}

	public String getPrPayKind() {
		return prPayKind;
	}

	public String getChannelAppId() {
		return channelAppId;
	}

	public String getChannelAppKey() {
		return channelAppKey;
	}

	public String getChannelUserId() {
		return channelUserId;
	}

	public String getChannelMerchantId() {
		return channelMerchantId;
	}

	public String getChannelRsaPrivate() {
		return channelRsaPrivate;
	}

	public String getServerUrl() {
		return serverUrl;
	}

	public String getPayNotifyUrl() {
		return payNotifyUrl;
	}
}
