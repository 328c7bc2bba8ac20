package com.brinevia;

import static org.junit.Assert.assertTrue;

import com.baidu.gamesdk.BDGameSDK;
import com.brinevia.sdk.NetTool;
import com.brinevia.sdk.Util;
import com.brinevia.sdk.pojo.InitParam;
import com.brinevia.server.GameServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

/** Runs the game server stand-in on the settings' address and resets the Baidu stand-in. */
public abstract class SdkTestBase {
	protected GameServer server;

	@Before
	public void startServer() throws Exception {
		BDGameSDK.loginUid = "10001";
		BDGameSDK.loginResultCode = 0;
		BDGameSDK.payResultCode = -31;
		InitParam initParam = new InitParam();
		Util.loadInitParams(RuntimeEnvironment.getApplication(), initParam);
		server = GameServer.start(initParam.getServerUrl());
	}

	/** Lets the queued requests, and those their answers make, finish first, so that none of their answers or toasts reach the next test. */
	@After
	public void stopServer() throws Exception {
		Field executor = NetTool.class.getDeclaredField("executor");
		executor.setAccessible(true);
		for (int round = 0; round < 2; round++) {
			((ExecutorService) executor.get(NetTool.getInstance())).submit(() -> { }).get();
			ShadowLooper.idleMainLooper();
		}
		server.stop();
	}

	/** Idles the main looper until the condition holds, for the answers of requests made off it. */
	protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		for (long end = System.nanoTime() + 10_000_000_000L; !condition.call(); Thread.sleep(10)) {
			assertTrue("timed out waiting for " + what, System.nanoTime() < end);
			ShadowLooper.idleMainLooper();
		}
	}

	protected Map<String, String> waitForEvent(final String event) throws Exception {
		waitFor(event + " event", () -> findEvent(event) != null);
		return findEvent(event);
	}

	private Map<String, String> findEvent(String event) {
		synchronized (server.events) {
			for (Map<String, String> e : server.events) {
				if (event.equals(e.get("event"))) {
					return e;
				}
			}
		}
		return null;
	}

	protected static boolean logged(String msg) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Util.TAG)) {
			if (item.msg.equals(msg)) {
				return true;
			}
		}
		return false;
	}
}
