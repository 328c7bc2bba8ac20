/*
 * Tests the sample MainActivity through its buttons, and through DragonSDK directly, against the
 * test server and BDGameSDK. Results are read from toasts, the log, the token kept in preferences
 * and what the server received. Toasts are posted to the main looper, so tests idle it or wait
 * before reading one.
 */
package com.brinevia.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.baidu.gamesdk.BDGameSDK;
import com.brinevia.SdkTestBase;
import com.brinevia.dragonsdk.DragonSDK;
import com.brinevia.sdk.SDKCallbackListener;
import com.brinevia.sdk.pojo.PayParams;
import com.brinevia.sdk.pojo.Token;
import com.brinevia.util.json.JsonUtil;
import com.brinevia.util.other.SharedPrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends SdkTestBase {
	private static final String RELOGIN = "登录已失效，请您重新登录后支付!";
	private MainActivity activity;
	private ViewGroup buttons;

	@Before
	public void startApp() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The content view's first child holds the buttons: index 0 logs in and index 2 pays.
		buttons = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	private Token login() throws Exception {
		buttons.getChildAt(0).performClick();
		waitFor("login", () -> SharedPrefUtil.getUserToken(activity) != null);
		return SharedPrefUtil.getUserToken(activity);
	}

	private void pay() {
		buttons.getChildAt(2).performClick();
	}

	/**
	 * Token has no setters, so it is built from JSON; expiry is in epoch milliseconds.
	 */
	private void keepToken(String token, long expiry) {
		SharedPrefUtil.setUserToken(activity, new JsonUtil().parserJson(
				"{\"token\":\"" + token + "\",\"userId\":\"10001\",\"expiry\":\"" + expiry + "\"}", Token.class));
	}

	@Test
	public void startInitsBaiduAndSendsLaunchEvent() throws Exception {
		assertEquals(1009, BDGameSDK.setting.appId);
		assertEquals("dragon-app-key", BDGameSDK.setting.appKey);
		Map<String, String> launch = waitForEvent("launch");
		assertEquals("baidu_1009v1", launch.get("channel_id"));
		assertEquals("dragon", launch.get("project"));
	}

	@Test
	public void loginLogsTokenAndUidAndKeepsToken() throws Exception {
		Token token = login();
		assertEquals("10001", token.getUserId());
		assertTrue(logged(token.getToken() + " | 10001"));
		assertEquals("10001", waitForEvent("login").get("user_id"));
	}

	@Test
	public void payNeedsLoginThenMakesOrderAndLogsOrderNo() throws Exception {
		// With no token kept, pay is refused with a toast.
		pay();
		ShadowLooper.idleMainLooper();
		assertEquals(RELOGIN, ShadowToast.getTextOfLatestToast());

		login();
		// With result 0 BDGameSDK reports the payment as paid, and the order number is then
		// logged.
		BDGameSDK.payResultCode = 0;
		pay();
		waitFor("order", () -> server.orders.size() == 1);
		Map<String, String> order = server.orders.get(0);
		assertEquals("0.1", order.get("amount"));
		assertEquals("1", order.get("debug"));
		waitFor("order number in the log", () -> logged(order.get("order_sn")));
	}

	@Test
	public void payWithEmptyAmountShowsParametersToast() throws Exception {
		login();
		PayParams params = new PayParams();
		// Every other field is filled, so only the empty amount fails paramsCheck and no order is
		// made.
		params.setAmount("");
		params.setProductId("1");
		params.setProductName("gem");
		params.setServerId("1");
		params.setExtra("x");
		params.setCurrency("rmb");
		params.setRealQuantity("1");
		DragonSDK.getInstance().pay(params);
		ShadowLooper.idleMainLooper();
		assertEquals("支付参数有误!无法支付!", ShadowToast.getTextOfLatestToast());
		assertTrue(server.orders.isEmpty());
	}

	@Test
	public void logoutAndSessionInvalidClearToken() throws Exception {
		login();
		DragonSDK.getInstance().logout(new SDKCallbackListener.ImpLogoutCallback() {
			@Override
			public void onLogout() {
			}

			@Override
			public void onError(Throwable throwable) {
			}
		});
		// Checked right after logout returns, with no waiting, so the token must be cleared
		// synchronously.
		assertNull(SharedPrefUtil.getUserToken(activity));

		login();
		// Fires the session-invalid listener as the Baidu SDK would; this clears the token and
		// logs has logout.
		BDGameSDK.sessionInvalidListener.onResponse(0, "session invalid", null);
		assertNull(SharedPrefUtil.getUserToken(activity));
		assertTrue(logged("has logout"));
	}

	@Test
	public void createRoleSendsEvent() throws Exception {
		login();
		// An empty uid still yields user_id 10001, the logged-in user.
		DragonSDK.getInstance().createRole("s1", "", "r1", "hero", "server one");
		Map<String, String> role = waitForEvent("create_role");
		assertEquals("10001", role.get("user_id"));
		assertEquals("hero", role.get("role_name"));
		assertEquals("s1", role.get("server"));
	}

	@Test
	public void expiredTokenIsRefusedBeforeAnyOrder() throws Exception {
		// Expired one second ago, so pay is refused with the relogin toast and no order reaches
		// the server.
		keepToken("old", System.currentTimeMillis() - 1000);
		pay();
		ShadowLooper.idleMainLooper();
		assertEquals(RELOGIN, ShadowToast.getTextOfLatestToast());
		assertTrue(server.orders.isEmpty());
	}

	@Test
	public void serverRefusalAndUnreachableServerBecomeToasts() throws Exception {
		// An expiry a minute ahead passes the expiry check, so the toast follows the server's
		// refusal of a token it never issued.
		keepToken("never-issued", System.currentTimeMillis() + 60_000);
		pay();
		waitFor("refusal toast", () -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(server.orders.isEmpty());

		// With the server stopped, the login request fails inside NetTool.post and shows the
		// network toast; the kept token is left unchanged.
		server.stop();
		buttons.getChildAt(0).performClick();
		waitFor("network toast", () -> "网络连接失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("never-issued", SharedPrefUtil.getUserToken(activity).getToken());
	}
}
