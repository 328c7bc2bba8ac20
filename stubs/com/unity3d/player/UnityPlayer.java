package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Unity engine's player, which can't be had here. UnitySendMessage keeps and logs
 * each message (game object, method, message) instead of handing it to a script.
 */
public class UnityPlayer {
	public static Activity currentActivity;
	public static final List<String[]> messages = new ArrayList<String[]>();

	public static void UnitySendMessage(String gameObject, String method, String message) {
		messages.add(new String[] {gameObject, method, message});
		Log.i("Unity", gameObject + "." + method + "(" + message + ")");
	}
}
