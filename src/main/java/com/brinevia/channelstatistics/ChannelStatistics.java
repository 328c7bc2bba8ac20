/*
 * Reports launch, login and create-role events to the server. Each public method hands send an
 * event name and key/value pairs, and send adds the fields set by init and the current time, then
 * signs and encodes them and queues the POST on NetTool's single background thread. The project
 * fields come from init, so init must run before the first event. NetTool must be initialised too,
 * since its post reads the server address.
 */
package com.brinevia.channelstatistics;

import android.content.Context;

import com.brinevia.sdk.NetTool;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * Sends launch, login and create-role events to the game server's statistics endpoint, each signed
 * with the MD5 of its values (in key order) and the secret.
 */
public class ChannelStatistics {
	private static ChannelStatistics channelStatistics = null;
	private String secret;
	private String project;
	private String source;
	private String channelId;

	public static ChannelStatistics getInstance() {
		if (channelStatistics == null) {
			channelStatistics = new ChannelStatistics();
		}
		return channelStatistics;
	}

	public void init(Context context, String secret, String project, String source, String channelId) {
		this.secret = secret;
		this.project = project;
		this.source = source;
		this.channelId = channelId;
	}

	public void launch() {
		send("launch");
	}

	public void login(String userId, String isNewUser, String platform, String extra) {
		send("login", "user_id", userId, "is_new_user", isNewUser, "platform", platform, "extra", extra);
	}

	public void createRole(String userId, String server, String roleId, String roleName) {
		send("create_role", "user_id", userId, "server", server, "role_id", roleId, "role_name", roleName);
	}

	/**
	 * fields alternates key and value, so it must have an even length; a null value becomes an
	 * empty string.
	 */
	private void send(String event, String... fields) {
		// TreeMap sorts by key, and that order fixes how the values join in the signature. For
		// launch the keys are channel_id, event, project, source and time, so the signed text is
		// channelId + "launch" + project + source + millis + secret.
		Map<String, String> values = new TreeMap<String, String>();
		values.put("event", event);
		values.put("project", project);
		values.put("source", source);
		values.put("channel_id", channelId);
		values.put("time", String.valueOf(System.currentTimeMillis()));
		for (int i = 0; i < fields.length; i += 2) {
			values.put(fields[i], fields[i + 1] == null ? "" : fields[i + 1]);
		}
		StringBuilder signed = new StringBuilder();
		Map<String, String> params = new TreeMap<String, String>();
		try {
			for (Map.Entry<String, String> entry : values.entrySet()) {
				signed.append(entry.getValue());
				params.put(entry.getKey(), NetTool.passportEncodeUtf8(entry.getValue()));
			}
			// The secret goes last and is never sent itself; sign is added after the loop, so it
			// is not part of its own input.
			signed.append(secret);
			byte[] digest = MessageDigest.getInstance("MD5").digest(signed.toString().getBytes(StandardCharsets.UTF_8));
			// BigInteger drops leading zero bytes, so %032x pads the result back to 32 hex digits;
			// a digest starting with 0x0a would otherwise print as 31 digits.
			params.put("sign", String.format("%032x", new BigInteger(1, digest)));
		} catch (UnsupportedEncodingException | NoSuchAlgorithmException e) {
			// Nothing is sent when the encoding or MD5 is unavailable.
			e.printStackTrace();
			return;
		}
		NetTool.getInstance().post("/statistics", params, null);
	}
}
