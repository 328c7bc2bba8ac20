/*
 * Lazily creates one shared DragonSDK, narrows init's return type, and holds the static ISDEBUG
 * flag that BDGameCallback reads to choose the notify URL and recharge flag.
 */
package com.brinevia.dragonsdk;

import android.content.Context;

import com.brinevia.sdk.pojo.InitParam;

public class DragonSDK extends BDGameCallback{
	private static DragonSDK dragonGameSDK = null;
	public static boolean ISDEBUG = false;
	private DragonSDK(){}

	public static DragonSDK getInstance(){
				if (dragonGameSDK == null) {
					dragonGameSDK = new DragonSDK();
				}
				return dragonGameSDK;
	}

	@Override
	public DragonSDK init(Context context, InitParam initParam) {
		return (DragonSDK) super.init(context, initParam);
	}

	public void openDebug() {
		ISDEBUG = true;
	}


}
