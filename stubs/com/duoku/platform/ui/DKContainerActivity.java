package com.duoku.platform.ui;

import android.app.Activity;

/** Stand-in for the Duoku SDK's container screen, which can't be had here: an empty Activity. */
public class DKContainerActivity extends Activity {
}
