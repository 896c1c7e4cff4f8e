/*
 * Passes the activity, and the device token as read at run time, to dz.a;
 * CommonUtils.getDeviceToken posts it.
 */
package com.bririvan.thelastwar.utils.common;

import com.bririvan.thelastwar.GameActivity;
import com.bririvan.thelastwar.google.gcm.GcmManager;
import com.helpshift.dz;

final class HelpshiftInitTask implements Runnable {

	@Override
	public void run() {
		dz.a(GameActivity.instance, GcmManager.deviceToken);
	}
}
