/*
 * Sends form POSTs to the server address from the settings. Callers build maps whose values are
 * already URL-encoded, and post queues each request on one background thread, so requests run one
 * at a time in call order. The answer body goes to the callback on the main looper. init must be
 * called first, because every request reads the server address from its InitParam and the failure
 * toast needs its Context. A failed request is logged and toasted instead of reaching its
 * callback.
 */
package com.brinevia.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.brinevia.sdk.pojo.InitParam;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Talks to the game's server: form POSTs to the address in the settings, sent off the main thread,
 * each answer handed back on the main thread.
 */
public class NetTool {
	private static NetTool netTool = null;
	/**
	 * One worker thread, so requests never overlap and finish in the order they were posted.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	/**
	 * Bound to the main looper, so callbacks and toasts run on the UI thread whichever thread
	 * posts them.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private Context mContext;
	private InitParam mInitParam;

	public interface Callback {
		void doBack(String res);
	}

	public static NetTool getInstance() {
		if (netTool == null) {
			netTool = new NetTool();
		}
		return netTool;
	}

	public void init(Context context, InitParam initParam) {
		this.mContext = context;
		this.mInitParam = initParam;
	}

	/**
	 * Form encoding: a space becomes + and "a&b" becomes a%26b, so a value cannot break the & and
	 * = structure that send builds.
	 */
	public static String passportEncodeUtf8(String value) throws UnsupportedEncodingException {
		return URLEncoder.encode(value, "UTF-8");
	}

	/** A new map of the fields every request carries, their values already encoded. */
	public Map<String, String> productParams() {
		Map<String, String> params = new HashMap<String, String>();
		try {
			params.put("project", passportEncodeUtf8(mInitParam.getDwProject()));
			params.put("source", passportEncodeUtf8(mInitParam.getDwSource()));
			params.put("channel_id", passportEncodeUtf8(mInitParam.getDwChannelId()));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return params;
	}

	/** Exchanges the channel's login (params "id" and "t") for the game server's token. */
	public void bridging(String pbChannel, Map<String, String> params, Callback callback) {
		// params go out as given, so their values must already be encoded; unlike recharge, this
		// does not add the project fields of productParams.
		post("/passport/" + pbChannel, params, callback);
	}

	/** Asks the game server for a recharge order. */
	public void recharge(String token, String channel, String userId, String amount, String quantity,
						 String payKind, String productId, String productName, String serverId,
						 String extra, String remark, String currency, String debug, String version,
						 Callback callback) {
		// Name and value pairs that the loop reads two at a time, so a new field needs both
		// entries.
		String[] fields = {"token", token, "channel", channel, "user_id", userId, "amount", amount,
				"quantity", quantity, "pay_kind", payKind, "product_id", productId,
				"product_name", productName, "server_id", serverId, "extra", extra, "remark", remark,
				"currency", currency, "debug", debug, "version", version};
		// Starts from the shared project fields; none of the names below overlaps them.
		Map<String, String> params = productParams();
		try {
			for (int i = 0; i < fields.length; i += 2) {
				params.put(fields[i], passportEncodeUtf8(fields[i + 1]));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		post("/recharge", params, callback);
	}

	/** POSTs the already encoded params to path on the server; callback, if any, gets the body. */
	public void post(final String path, final Map<String, String> params, final Callback callback) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// The address is read when the request runs, not when it is queued.
					final String res = send(mInitParam.getServerUrl() + path, params);
					if (callback != null) {
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								callback.doBack(res);
							}
						});
					}
				} catch (IOException e) {
					// An HTTP error status also lands here, because getInputStream throws for it;
					// in that case the callback is not called.
					Util.log("request " + path + " failed: " + e);
					showToast("网络连接失败，请稍后再试");
				}
			}
		});
	}

	private static String send(String url, Map<String, String> params) throws IOException {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			// Neither keys nor values are encoded here. The first pair gets no leading &, so {a=1,
			// b=2} gives a=1&b=2, in the map's own iteration order.
			body.append(body.length() == 0 ? "" : "&").append(entry.getKey()).append('=').append(entry.getValue());
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			// Connect and read may each wait up to 10 seconds before an IOException.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
			out.close();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream res = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0; ) {
				res.write(buf, 0, n);
			}
			in.close();
			// The body is decoded as UTF-8, whatever charset the server declares.
			return res.toString("UTF-8");
		} finally {
			// Runs on success and on any exception, so the connection is always released.
			conn.disconnect();
		}
	}

	/** Shows msg as a toast on the main thread. */
	public void showToast(final String msg) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
