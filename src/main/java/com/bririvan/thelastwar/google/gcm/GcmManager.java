/*
 * Registers the device for push through GCMRegistrar. An id the registrar already stores is copied
 * into deviceToken at once. Otherwise registration is requested, and GCMIntentService.onRegistered
 * fills deviceToken later.
 */
package com.bririvan.thelastwar.google.gcm;

import android.content.Context;

import com.google.android.gcm.GCMRegistrar;

/**
 * Holds the device's push registration id; GCMIntentService sets it when GCM answers.
 */
public class GcmManager {
	// You must use the sender id of your push project
	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

	public static String deviceToken = "";

	public static void register(Context context) {
		String registrationId = GCMRegistrar.getRegistrationId(context);
		if (registrationId.equals("")) {
			GCMRegistrar.register(context, SENDER_ID);
		} else {
			deviceToken = registrationId;
		}
	}
}
