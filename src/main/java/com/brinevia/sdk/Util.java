/*
 * Holds the SDK's logging helper and loads the channel settings from the app's assets into an
 * InitParam by reflection.
 */
package com.brinevia.sdk;

import android.content.Context;
import android.util.Log;

import com.brinevia.sdk.pojo.InitParam;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class Util {
	public static final String TAG = "dragon_sdk";
	public static final String INIT_PARAMS_FILE = "init_params.properties";

	public static void log(String msg) {
		Log.i(TAG, msg);
	}

	/** Fills each field of initParam from the key of the same name in the assets' settings file. */
	public static void loadInitParams(Context context, InitParam initParam) throws IOException {
		Properties props = new Properties();
		InputStream in = context.getAssets().open(INIT_PARAMS_FILE);
		try {
			// Read through a UTF-8 reader, because Properties.load on a raw stream assumes
			// ISO-8859-1.
			props.load(new InputStreamReader(in, StandardCharsets.UTF_8));
		} finally {
			in.close();
		}
		try {
			// Every declared field is set, and a key missing from the file sets null, so field
			// names must match the keys exactly.
			for (Field field : InitParam.class.getDeclaredFields()) {
				field.setAccessible(true);
				field.set(initParam, props.getProperty(field.getName()));
			}
		} catch (IllegalAccessException e) {
			// Rethrown as IOException so callers handle one failure type.
			throw new IOException(e);
		}
	}
}
