package com.baidu.gamesdk;

/** Stand-in for the Baidu game SDK's settings (see BDGameSDK): it keeps the app's id and key. */
public class BDGameSDKSetting {
	public enum Orientation { LANDSCAPE }

	public enum Domain { RELEASE }

	public int appId;
	public String appKey;

	public void setAppID(int appId) {
		this.appId = appId;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public void setOrientation(Orientation orientation) {
	}

	public void setDomain(Domain domain) {
	}
}
