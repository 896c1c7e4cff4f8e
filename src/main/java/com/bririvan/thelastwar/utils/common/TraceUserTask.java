/*
 * Posted by CommonUtils.traceUserID to GameActivity.handler. It records the user id with
 * mobileAppTracker and measures a session, then runs GameActivity's two init methods and tracks an
 * Adjust event carrying the id.
 */
package com.bririvan.thelastwar.utils.common;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.bririvan.thelastwar.GameActivity;

final class TraceUserTask implements Runnable {

	TraceUserTask(String userId) {
		this.userId = userId;
	}

	final String userId;

	@Override
	public void run() {
		// set user id
		GameActivity.instance.mobileAppTracker.setUserId(userId);
		// measure session
		GameActivity.instance.mobileAppTracker.measureSession();
		// initAdjust runs before the event below is tracked.
		GameActivity.instance.initChartboost();
		GameActivity.instance.initAdjust();
		AdjustEvent playerId = new AdjustEvent("YOUR_ADJUST_EVENT_TOKEN");
		playerId.addCallbackParameter("user_id", userId);
		Adjust.trackEvent(playerId);
	}
}
