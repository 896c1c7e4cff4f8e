/*
 * Handles the callbacks the GCM library delivers to this service. A registration id is copied into
 * GcmManager.deviceToken, where the rest of the game reads it. An account or authentication error
 * queues one of two dialog runnables on the running GameActivity's UI thread, and any other error
 * is only logged. A push message becomes a notification; tapping it reopens GameActivity with the
 * message's param extra, which the activity keeps for takeInitPushParam.
 */
package com.bririvan.thelastwar;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.bririvan.thelastwar.google.gcm.GcmManager;
import com.bririvan.thelastwar.utils.system.LogUtils;
import com.google.android.gcm.GCMBaseIntentService;

/**
 * Receives GCM's answers: the registration id, registration errors and push messages.
 */
public class GCMIntentService extends GCMBaseIntentService {
	/**
	 * Set by "Not now" on dialog 9 or 10, so neither is shown again.
	 */
	public static boolean dialogAcknowledged = false;

	public GCMIntentService() {
		// The sender id given to the base class is the same one GcmManager.register passes to
		// GCMRegistrar.
		super(GcmManager.SENDER_ID);
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		GcmManager.deviceToken = registrationId;
	}

	@Override
	protected void onError(Context context, String errorId) {
		Runnable dialogTask = null;
		if (errorId.equals("ACCOUNT_MISSING")) {
			dialogTask = new AccountDialogTask(this);
		} else if (errorId.equals("AUTHENTICATION_FAILED")) {
			dialogTask = new SyncDialogTask(this);
		} else {
			LogUtils.logWarning("GCMIntentService", "Registration failed: " + errorId);
		}
		// The dialog is skipped once the player has chosen Not now, and also when no GameActivity
		// exists to run it on its UI thread.
		if (dialogTask != null && !dialogAcknowledged && GameActivity.instance != null) {
			GameActivity.instance.runOnUiThread(dialogTask);
		}
	}

	/**
	 * Shows the message; a tap opens the game with the message's param.
	 */
	@Override
	protected void onMessage(Context context, Intent intent) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.createNotificationChannel(new NotificationChannel("push", context.getString(R.string.app_name),
				NotificationManager.IMPORTANCE_DEFAULT));
		Intent open = new Intent(context, GameActivity.class).putExtra("param", intent.getStringExtra("param"));
		Notification notification = new Notification.Builder(context, "push").setSmallIcon(R.drawable.icon)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(intent.getStringExtra("message"))
				.setContentIntent(PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_UPDATE_CURRENT))
				.setAutoCancel(true).build();
		// Because the id is always 1, a new message replaces the one still shown instead of adding
		// a second.
		manager.notify(1, notification);
	}
}
