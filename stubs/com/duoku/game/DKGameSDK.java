package com.duoku.game;

import android.content.Context;

/** Stand-in for the Duoku game SDK, which can't be had here: its lifecycle calls do nothing. */
public class DKGameSDK {
	public static void onPause(Context context, String appKey) {
	}

	public static void onResume(Context context, String appKey) {
	}
}
