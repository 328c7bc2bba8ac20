package com.brinevia;

import android.view.View;
import android.widget.Button;
import android.view.ViewGroup;

import com.brinevia.kkams.DragonActivity;
import com.brinevia.test.MainActivity;
import com.brinevia.util.other.SharedPrefUtil;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Not a test: how a person runs the program here (see the README), with the game server stand-in
 * running. It prints what the app logs and toasts, and each UnitySendMessage.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends SdkTestBase {
	@Before
	public void printLogs() {
		ShadowLog.stream = System.out;
	}

	/** Starts the test app and presses login, pay and user center in turn. */
	@Test
	public void mainActivity() throws Exception {
		final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewGroup buttons = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		press(buttons.getChildAt(0));
		waitFor("login", () -> SharedPrefUtil.getUserToken(activity) != null);
		press(buttons.getChildAt(2));
		waitFor("pay result", () -> ShadowToast.shownToastCount() > 0);
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		press(buttons.getChildAt(1));
	}

	private static void press(View button) {
		ShadowLooper.idleMainLooper();
		System.out.println("== press " + ((Button) button).getText());
		button.performClick();
	}

	/** Does Unity's part: calls the bridge's static methods as a Unity script would. */
	@Test
	public void unityBridge() throws Exception {
		Robolectric.buildActivity(DragonActivity.class).setup();
		DragonActivity.SDKInit("GameObj", "OnInit", "OnInitFail");
		waitForMessages(1);
		DragonActivity.SDKLogin("OnLogin", "OnLoginFail", "OnLoginSysFail");
		waitForMessages(2);
		DragonActivity.SDKPayment("OnPay", "OnPayFail", "OnPaySysFail", "6", "60 gems", "cp1", "s1", "p1");
		waitForMessages(3);
		DragonActivity.SDKCreateRole("s1", "r1", "hero", "server one");
		System.out.println("create_role event on the server: " + waitForEvent("create_role"));
		Thread.sleep(3000); // the login window of DragonActivity
		DragonActivity.SDKEnterMemberCenter("OnCenter", "OnCenterSysFail", "OnLogout");
		waitForMessages(5);
		DragonActivity.SDKLogout("OnLogoutDone", "OnLogoutFail", "OnLogoutSysFail");
		waitForMessages(6);
	}

	private static void waitForMessages(final int count) throws Exception {
		waitFor(count + " messages to Unity", () -> UnityPlayer.messages.size() >= count);
	}
}
