/*
 * Stores the token as Gson JSON under one key of a private preferences file and reads it back into
 * a Token, so a kept token survives restarts until it is cleared.
 */
package com.brinevia.util.other;

import android.content.Context;
import android.content.SharedPreferences;

import com.brinevia.sdk.pojo.Token;
import com.brinevia.util.json.JsonUtil;
import com.google.gson.Gson;

/** Keeps the logged-in user's token in SharedPreferences. */
public class SharedPrefUtil {
	private static final String PREFS = "dragon_sdk";
	private static final String KEY_TOKEN = "user_token";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static void setUserToken(Context context, Token token) {
		// commit writes synchronously, so a getUserToken call right after sees the new value.
		prefs(context).edit().putString(KEY_TOKEN, new Gson().toJson(token)).commit();
	}

	/** The kept token, or null when none is kept. */
	public static Token getUserToken(Context context) {
		String json = prefs(context).getString(KEY_TOKEN, null);
		return json == null ? null : new JsonUtil().parserJson(json, Token.class);
	}

	public static void clearUserToken(Context context) {
		prefs(context).edit().remove(KEY_TOKEN).commit();
	}
}
