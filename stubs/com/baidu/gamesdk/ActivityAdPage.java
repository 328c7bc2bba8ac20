package com.baidu.gamesdk;

import android.app.Activity;

/** Stand-in for the Baidu game SDK's ad page (see BDGameSDK): it shows nothing. */
public class ActivityAdPage {
	public interface Listener {
		void onClose();
	}

	public ActivityAdPage(Activity activity, Listener listener) {
	}

	public void onResume() {
	}

	public void onStop() {
	}
}
