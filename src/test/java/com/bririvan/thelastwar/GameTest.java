/*
 * Base of the game tests: it runs them under Robolectric and sets the game's static fields back
 * before each one. It also gives helpers to start the game with its data already unpacked, to
 * place an expansion file, and to wait for work done on other threads. Tests call sideLoad and set
 * preferences before building GameActivity, then poll with await and read ShadowLog through log.
 */
package com.bririvan.thelastwar;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.bririvan.thelastwar.channel.PlatformConfig;
import com.bririvan.thelastwar.google.gcm.GcmManager;
import com.bririvan.thelastwar.utils.keyboard.TextObject;
import com.bririvan.thelastwar.utils.store.StoreUtils;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: the game's static state reset, a game launched with its data in place,
 * and waiting for what other threads log.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    @Before
    public void resetGame() {
        // These statics outlive a single test, so each is set back here. takeInitPushParam is
        // called only for its effect, and its result is dropped.
        GameActivity.pushReady = true;
        GameActivity.takeInitPushParam();
        GcmManager.deviceToken = "";
        GCMIntentService.dialogAcknowledged = false;
        TextObject.e = false;
        StoreUtils.inventory = null;
        PlatformConfig.setEnabled(false);
        AdvertisingIdClient.setAdvertisingId(null, false);
    }

    /**
     * Launches the game with its expansion file side-loaded and all data unpacked, so it starts
     * at once.
     */
    public static ActivityController<GameActivity> startGame() throws Exception {
        // An empty file puts the expansion file in place. The preferences mark both the download
        // data and the game data as unpacked at version code 1, so no unpacking runs.
        sideLoad(new byte[0]);
        RuntimeEnvironment.getApplication().getSharedPreferences("thelastwar_config", Context.MODE_PRIVATE).edit()
                .putInt("KEY_LAST_UNZIP_DOWNLOAD_VERSION_CODE", 1).putBoolean("KEY_HAS_UNZIP_DOWNLOADDATA", true)
                .putInt("KEY_LAST_UNZIP_GAME_VERSION_CODE", 1).putBoolean("KEY_HAS_UNZIP_DATA", true).commit();
        return Robolectric.buildActivity(GameActivity.class).setup();
    }

    public static void sideLoad(byte[] obb) throws Exception {
        // Overwrites any file left by an earlier sideLoad in the same test.
        try (FileOutputStream out = new FileOutputStream(LaunchGame.expansionFile())) {
            out.write(obb);
        }
    }

    /**
     * The messages logged under tag, one a line.
     */
    public static String log(String tag) {
        StringBuilder text = new StringBuilder();
        // ShadowLog keeps every entry logged during the test, so the returned text only grows from
        // call to call.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            text.append(item.msg).append('\n');
        }
        return text.toString();
    }

    /**
     * Lets the main looper run until done, for up to five seconds.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // Each round checks first, then idles the main looper and sleeps 10 ms. The 500-round cap
        // gives about five seconds before the "timed out" failure.
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("timed out", i < 500);
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
