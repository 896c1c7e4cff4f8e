/*
 * Checks the Google push path: the account and registration-error dialogs, a delivered
 * registration id becoming the device token, and a message turning into a notification that opens
 * the game. deliver sends messages as the GCM server would, by starting GCMIntentService and then
 * running it. nextSettings reads back the settings screens that the dialogs open.
 */
package com.bririvan.thelastwar;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.provider.Settings;

import com.bririvan.thelastwar.google.gcm.GcmManager;
import com.bririvan.thelastwar.utils.common.CommonUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PushTest extends GameTest {
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * What GCM's server would send to the app.
     */
    void deliver(String action, String extra, String value) throws Exception {
        // Every delivery carries param level=3, which the notification test later expects back
        // from CommonUtils.
        app.startService(new Intent(action).setClassName(app, GCMIntentService.class.getName()).putExtra(extra, value)
                .putExtra("param", "level=3"));
        LaunchGame.runServices();
    }

    String nextSettings() throws Exception {
        // Idles first so the activity start from the click has happened. getNextStartedActivity
        // takes it off the queue, so each call sees the next one.
        shadowOf(getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity().getAction();
    }

    @Test
    public void launchWithoutGoogleAccountAsksToAddOne() throws Exception {
        GameActivity game = startGame().get();
        // With no Google account, the started services lead to dialog 9, whose positive button
        // opens the add-account settings.
        LaunchGame.runServices();
        GameActivityTest.awaitDialog(game, 9).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(Settings.ACTION_ADD_ACCOUNT, nextSettings());
    }

    @Test
    public void registrationErrorsShowTheirDialogUntilNotNow() throws Exception {
        GameActivity game = startGame().get();
        GCMIntentService service = new GCMIntentService();
        service.onError(app, "SERVICE_NOT_AVAILABLE");
        // SERVICE_NOT_AVAILABLE shows no dialog at all.
        assertNull(shadowOf(game).getLastShownDialogId());
        service.onError(app, "AUTHENTICATION_FAILED");
        AlertDialog sync = (AlertDialog) shadowOf(game).getDialogById(10);
        sync.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(Settings.ACTION_SYNC_SETTINGS, nextSettings());
        // After the negative button, the last shown id is still 10 once ACCOUNT_MISSING arrives.
        sync.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        service.onError(app, "ACCOUNT_MISSING");
        assertEquals(10, (int) shadowOf(game).getLastShownDialogId());
    }

    @Test
    public void deliveredRegistrationIdBecomesTheDeviceToken() throws Exception {
        startGame();
        deliver("com.google.android.c2dm.intent.REGISTRATION", "registration_id", "reg-1");
        await(() -> GcmManager.deviceToken.equals("reg-1"));
        assertEquals("reg-1", CommonUtils.getDeviceToken());
        // The token also reaches Helpshift, logged together with the activity.
        await(() -> log("Helpshift").equals("a(GameActivity, reg-1)\n"));
    }

    @Test
    public void messageNotificationOpensTheGameWithItsParamOnce() throws Exception {
        deliver("com.google.android.c2dm.intent.RECEIVE", "message", "Your troops are ready");
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        await(() -> shadowOf(notifications).getAllNotifications().size() == 1);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Your troops are ready", shadowOf(notification).getContentText());
        // The notification's saved intent opens the game, which then hands out level=3 once and an
        // empty string after that.
        Robolectric.buildActivity(GameActivity.class, shadowOf(notification.contentIntent).getSavedIntent()).setup();
        assertEquals("level=3", CommonUtils.GetInitPushParam());
        assertEquals("", CommonUtils.GetInitPushParam());
        // Unlocking the device clears the notification.
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        await(() -> shadowOf(notifications).getAllNotifications().isEmpty());
    }
}
