package com.baidu.gamesdk;

import android.app.Activity;

import com.baidu.platformsdk.PayOrderInfo;

/**
 * Stand-in for the Baidu game SDK (a sign-in and billing service that can't be had here). It keeps
 * what it is given and answers at once: init and login with 0, pay with -31 (unpaid) unless a
 * test sets payResultCode. The uid and access token that login gives, and the listeners, are
 * open so that a test can try two users and fire the listeners itself.
 */
public class BDGameSDK {
	public static BDGameSDKSetting setting;
	public static String loginUid = "10001";
	public static String loginAccessToken = "bd-access-token";
	public static int loginResultCode = 0;
	public static int payResultCode = -31;
	public static String payNotifyUrl;
	public static IResponse<Void> sessionInvalidListener;
	public static IResponse<Void> changeAccountListener;

	public static void init(Activity activity, BDGameSDKSetting gameSetting, IResponse<Void> response) {
		setting = gameSetting;
		response.onResponse(0, "init", null);
	}

	public static void oldDKSdkSetting(String merchantId, String rsaPrivate) {
	}

	public static void login(IResponse<Void> response) {
		response.onResponse(loginResultCode, loginResultCode == 0 ? "login" : "login failed", null);
	}

	public static String getLoginUid() {
		return loginUid;
	}

	public static String getLoginAccessToken() {
		return loginAccessToken;
	}

	public static void logout() {
	}

	public static void destroy() {
	}

	public static void pay(PayOrderInfo order, String notifyUrl, IResponse<PayOrderInfo> response) {
		payNotifyUrl = notifyUrl;
		response.onResponse(payResultCode, payResultCode == 0 ? "paid" : "unpaid", order);
	}

	public static void setSessionInvalidListener(IResponse<Void> listener) {
		sessionInvalidListener = listener;
	}

	public static void setSuspendWindowChangeAccountListener(IResponse<Void> listener) {
		changeAccountListener = listener;
	}
}
