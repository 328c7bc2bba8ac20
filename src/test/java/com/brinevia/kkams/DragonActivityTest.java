/*
 * Tests the Unity bridge of DragonActivity through its static methods, with the test server and
 * BDGameSDK from SdkTestBase. Each UnitySendMessage is recorded in UnityPlayer.messages as game
 * object, method and text. The tests wait on that list because answers arrive on the main looper
 * after background requests. The bridge drops a repeat call made within a window of the last one,
 * tracked in static time fields, so tests reset or shift those fields to let a second call
 * through.
 */
package com.brinevia.kkams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.baidu.gamesdk.BDGameSDK;
import com.brinevia.SdkTestBase;
import com.brinevia.dragonsdk.DragonSDK;
import com.brinevia.sdk.DeviceUuidFactory;
import com.brinevia.util.other.SharedPrefUtil;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DragonActivityTest extends SdkTestBase {
	private DragonActivity activity;

	@Before
	public void startBridge() throws Exception {
		// Static fields survive between tests; zeroing the last-call times keeps an earlier test's
		// call from dropping this test's first one.
		DragonActivity.methodUserLoginTimeL = 0;
		DragonActivity.methodUserCenterTimeL = 0;
		DragonActivity.methodUserPayTimeL = 0;
		DragonSDK.ISDEBUG = false;
		UnityPlayer.messages.clear();
		activity = Robolectric.buildActivity(DragonActivity.class).setup().get();
		// Every test starts with the bridge bound to GameObj.
		DragonActivity.SDKInit("GameObj", "initSuc", "initFail");
	}

	/** What each UnitySendMessage to GameObj's method received so far. */
	private static List<String> sent(String method) {
		List<String> got = new ArrayList<String>();
		for (String[] message : UnityPlayer.messages) {
			if (message[0].equals("GameObj") && message[1].equals(method)) {
				got.add(message[2]);
			}
		}
		return got;
	}

	/**
	 * count is 1-based: this waits until count messages have reached method, then returns the
	 * count-th one.
	 */
	private static String waitForMessage(final String method, final int count) throws Exception {
		waitFor(method, () -> sent(method).size() >= count);
		return sent(method).get(count - 1);
	}

	private String login() throws Exception {
		DragonActivity.SDKLogin("loginSuc", "loginFail", "loginSys");
		return waitForMessage("loginSuc", 1);
	}

	@Test
	public void initSendsChannelIdAndEmptyNameDoesNothing() throws Exception {
		// The first init reports 1009; an empty or null object name sends nothing and keeps
		// GameObj.
		assertEquals("1009", waitForMessage("initSuc", 1));
		DragonActivity.SDKInit("", "initSuc", "initFail");
		DragonActivity.SDKInit(null, "initSuc", "initFail");
		assertEquals(1, UnityPlayer.messages.size());
		assertEquals("GameObj", DragonActivity.gameObject);
	}

	@Test
	public void loginSendsUidUuidAndTokenAndDropsRepeatWithinWindow() throws Exception {
		String uuid = new DeviceUuidFactory(activity).getDeviceUuid().toString();
		String sentOnLogin = login();
		// The login text joins the uid, 0, the device UUID and the kept token with underscores.
		assertEquals("10001_0_" + uuid + "_" + SharedPrefUtil.getUserToken(activity).getToken(), sentOnLogin);

		BDGameSDK.loginUid = "20002";
		// Made within the window, so this call is dropped. Moving the last-call time back by the
		// timeout lets the next call through, so only two loginSuc messages arrive.
		DragonActivity.SDKLogin("loginSuc", "loginFail", "loginSys");
		DragonActivity.methodUserLoginTimeL -= DragonActivity.METHOD_USE_TIME_OUT;
		DragonActivity.SDKLogin("loginSuc", "loginFail", "loginSys");
		assertTrue(waitForMessage("loginSuc", 2).startsWith("20002_0_" + uuid + "_"));
		assertEquals(2, sent("loginSuc").size());
	}

	@Test
	public void loginFailureAndCancelReachFailMethod() throws Exception {
		// Both -21 and -20 reach loginFail with the text BDGameSDK gives; the time reset keeps the
		// second attempt from being dropped.
		BDGameSDK.loginResultCode = -21;
		DragonActivity.SDKLogin("loginSuc", "loginFail", "loginSys");
		assertEquals("login failed", waitForMessage("loginFail", 1));
		BDGameSDK.loginResultCode = -20;
		DragonActivity.methodUserLoginTimeL = 0;
		DragonActivity.SDKLogin("loginSuc", "loginFail", "loginSys");
		assertEquals("login failed", waitForMessage("loginFail", 2));
	}

	@Test
	public void logoutSendsDidLogoutAndDropsToken() throws Exception {
		login();
		DragonActivity.SDKLogout("logoutSuc", "logoutFail", "logoutSys");
		assertEquals("DidLogout", waitForMessage("logoutSuc", 1));
		assertNull(SharedPrefUtil.getUserToken(activity));
	}

	@Test
	public void memberCenterLogsOutThenLogsInAgain() throws Exception {
		login();
		DragonActivity.methodUserLoginTimeL = 0;
		DragonActivity.SDKEnterMemberCenter("centerSuc", "centerSys", "onLogout");
		assertEquals("", waitForMessage("onLogout", 1));
		// After onLogout, the new login is reported on u9_login_succ, not on a method given to
		// SDKLogin.
		assertTrue(waitForMessage("u9_login_succ", 1).startsWith("10001_0_"));
	}

	@Test
	public void paymentMakesOrderAndAnswersUnpaidThenPaidWithDebugFlag() throws Exception {
		login();
		DragonActivity.SDKPayment("paySuc", "payFail", "paySys", "6", "gem", "cp7", "s1", "p1");
		waitFor("order", () -> server.orders.size() == 1);
		Map<String, String> order = server.orders.get(0);
		// extra joins the third and fourth payment arguments with an underscore; result -31 sends
		// unpaid plus the order number to payFail.
		assertEquals("cp7_s1", order.get("extra"));
		assertEquals("rmb", order.get("currency"));
		assertEquals("1", order.get("quantity"));
		assertEquals("0", order.get("debug"));
		assertEquals("unpaid|" + order.get("order_sn"), waitForMessage("payFail", 1));
		assertEquals("http://127.0.0.1:18089/pay_notify/baidu_1009", BDGameSDK.payNotifyUrl);

		// With debug on, the order is flagged 1, and result 0 sends only the order number to
		// paySuc.
		DragonActivity.openDebug();
		BDGameSDK.payResultCode = 0;
		DragonActivity.methodUserPayTimeL = 0;
		DragonActivity.SDKPayment("paySuc", "payFail", "paySys", "6", "gem", "cp7", "s1", "p1");
		waitFor("second order", () -> server.orders.size() == 2);
		assertEquals("1", server.orders.get(1).get("debug"));
		assertEquals(server.orders.get(1).get("order_sn"), waitForMessage("paySuc", 1));
	}

	@Test
	public void createRoleSendsEventWithLoggedInUser() throws Exception {
		login();
		DragonActivity.SDKCreateRole("s1", "r1", "hero", "server one");
		Map<String, String> role = waitForEvent("create_role");
		assertEquals("10001", role.get("user_id"));
		assertEquals("r1", role.get("role_id"));
	}
}
