package com.baidu.platformsdk;

/** Stand-in for the Baidu game SDK's pay order (see com.baidu.gamesdk.BDGameSDK): nothing reads it here. */
public class PayOrderInfo {
	public void setCooperatorOrderSerial(String cooperatorOrderSerial) {
	}

	public void setProductName(String productName) {
	}

	public void setTotalPriceCent(long totalPriceCent) {
	}

	public void setRatio(int ratio) {
	}

	public void setExtInfo(String extInfo) {
	}
}
