/*
 * Groups the callback interfaces through which a channel layer reports init, login, pay, logout
 * and user-center outcomes to the game.
 */
package com.brinevia.sdk;

/**
 * The callbacks through which a channel layer answers the game.
 */
public class SDKCallbackListener {
	/**
	 * Declares no methods.
	 */
	public interface ImpInitCallback {
	}

	public interface ImpLoginCallback {
		void onSuccess(String token, String uid);

		void onFailure(String msg);

		void onError(Throwable throwable);
	}

	public interface ImpPayCallback {
		void onSuccess(String orderNo);

		void onFailure(String msg, String orderNo);
	}

	public interface ImpLogoutCallback {
		void onLogout();

		void onError(Throwable throwable);
	}

	public interface ImpUserCenterCallback {
		void onLogout();

		void onFailed();

		void onBindUser();
	}
}
