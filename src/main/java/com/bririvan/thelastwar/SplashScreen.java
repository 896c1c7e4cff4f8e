/*
 * Supplies getCommonEventParams, the device summary from DeviceInfo, to GameActivity and to
 * anything else given a SplashScreen.
 */
package com.bririvan.thelastwar;

import android.app.Activity;

import com.bririvan.thelastwar.utils.system.DeviceInfo;

/**
 * The game's base activity: the device parameters sent with every analytics event.
 */
public class SplashScreen extends Activity {
	/**
	 * Comma-separated key,value pairs, as FlurryEventTask parses them.
	 */
	public String getCommonEventParams() {
		return DeviceInfo.getSummary();
	}
}
