package com.brinevia.sdk.pojo;

/**
 * The game server's login token; expiry is epoch milliseconds as a string.
 */
public class Token {
	private String token;
	private String userId;
	private String expiry;

	public String getToken() {
		return token;
	}

	public String getUserId() {
		return userId;
	}

	public String getExpiry() {
		return expiry;
	}
}
