package com.brinevia.sdk;

import android.content.Context;

import com.brinevia.sdk.pojo.InitParam;
import com.brinevia.sdk.pojo.PayParams;

/**
 * What a channel layer offers the game: init, login, logout, user center, pay and the role and
 * game events.
 */
public interface ImpSdkCallback {
	ImpSdkCallback init(Context context, InitParam initParam);

	void login(SDKCallbackListener.ImpLoginCallback cb);

	void logout(SDKCallbackListener.ImpLogoutCallback cb);

	void usercenter();

	void pay(PayParams payParams);

	void setLogoInitLocation(int location);

	void showIconAfterLogined(boolean show);

	void createRole(String server, String uid, String roleId, String roleName, String serverName);

	void enterGame(String serverId, String serverName);
}
