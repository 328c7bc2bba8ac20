package com.brinevia.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/** A UUID made on first use and kept in SharedPreferences, the same on every later call. */
public class DeviceUuidFactory {
	private static final String PREFS = "device_id";
	private static final String KEY_UUID = "device_uuid";
	private final SharedPreferences prefs;

	public DeviceUuidFactory(Context context) {
		prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public UUID getDeviceUuid() {
		String uuid = prefs.getString(KEY_UUID, null);
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			prefs.edit().putString(KEY_UUID, uuid).commit();
		}
		return UUID.fromString(uuid);
	}
}
