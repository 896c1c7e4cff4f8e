/*
 * Robolectric tests of the Java calls the native engine makes through CommonUtils, DeviceInfo and
 * DataUtils, and of the activity's receivers, sensor and text-input handling. Most tests start the
 * game with GameTest's startGame and then check shadowed Android state or the call log that log
 * returns for a name. Work posted to the main looper runs when idle is called. await waits for
 * results that travel through the GL thread.
 */
package com.bririvan.thelastwar;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.IWifiManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.bririvan.thelastwar.utils.common.CommonUtils;
import com.bririvan.thelastwar.utils.common.LanguageUtils;
import com.bririvan.thelastwar.utils.data.DataUtils;
import com.bririvan.thelastwar.utils.keyboard.TextObject;
import com.bririvan.thelastwar.utils.system.DeviceInfo;
import com.bririvan.thelastwar.utils.view.MyRelativeLayout;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class EngineBridgeTest extends GameTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    final Application app = RuntimeEnvironment.getApplication();

    /**
     * Many CommonUtils calls post their work to the main looper, so tests call this before
     * checking results.
     */
    static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void networkStateIsMobileOrWifi() throws Exception {
        startGame();
        ConnectivityManager network = DeviceInfo.getConnectivityManager();
        // Row i holds isNetConnected then isReachableWifi: nothing connected gives 0,0, mobile
        // only gives 1,0 and wifi only gives 1,1. Any connection counts as net; only wifi counts
        // as wifi.
        int[][] expected = { { 0, 0 }, { 1, 0 }, { 1, 1 } };
        for (int i = 0; i < 3; i++) {
            shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(null,
                    ConnectivityManager.TYPE_MOBILE, 0, true, i == 1 ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
            shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(null,
                    ConnectivityManager.TYPE_WIFI, 0, true, i == 2 ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
            assertArrayEquals(expected[i], new int[] { CommonUtils.isNetConnected(), CommonUtils.isReachableWifi() });
        }
    }

    @Test
    public void deviceIdIsMadeWithoutWifiConnectionInfo() throws Exception {
        GameActivity game = startGame().get();
        // The id is read once, then DeviceInfo is set up again with a WifiManager whose connection
        // info is null. An equal id shows it is not built from wifi data.
        String udid = DeviceInfo.getUdid();
        ((ShadowContextImpl) Shadow.extract(game.getBaseContext())).setSystemService(Context.WIFI_SERVICE,
                new WifiManager(game, new IWifiManager.Default(), null) {
                    @Override
                    public WifiInfo getConnectionInfo() {
                        return null;
                    }
                });
        DeviceInfo.init();
        assertEquals(udid, DeviceInfo.getUdid());
    }

    @Test
    public void safeAreaTopIsNoInsetWithoutADisplayCutout() throws Exception {
        startGame();
        // The shadowed window has no display cutout, so the top inset is 0.
        assertEquals(0, CommonUtils.getSafeAreaTop());
    }

    @Test
    public void idleTimerHoldsAWakeLockUntilReleased() throws Exception {
        startGame();
        // disableIdleTimer posts its work, hence idle; true holds a wake lock and false releases
        // it.
        CommonUtils.disableIdleTimer(true);
        idle();
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        CommonUtils.disableIdleTimer(false);
        idle();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void urlsAndMailOpenTheirApps() throws Exception {
        startGame();
        CommonUtils.openURL("example.com/news");
        CommonUtils.openURL("market://details?id=x");
        CommonUtils.sendMail("help@example.com", "Subject", "Body");
        idle();
        assertEquals("market://details?id=x", shadowOf(app).getNextStartedActivity().getDataString());
        assertEquals("http://example.com/news", shadowOf(app).getNextStartedActivity().getDataString());
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals("Send mail with", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("help@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void clipboardKeepsUtf8Bytes() throws Exception {
        startGame();
        // The text mixes one-, two- and three-byte UTF-8 characters, so a round trip must decode
        // and encode each correctly.
        byte[] text = "héllo 漢字".getBytes(StandardCharsets.UTF_8);
        CommonUtils.pbcopy(text);
        idle();
        assertArrayEquals(text, CommonUtils.pbpaste());
    }

    @Test
    public void localeIsStoredAsItsLanguage() throws Exception {
        startGame();
        // Only the language is stored: pt_BR passes through toUsedLanguage and becomes pt.
        CommonUtils.setLocale("pt_BR");
        assertEquals("pt", DataUtils.getUserLanguage());
    }

    @Test
    public void dismissedAlertViewReachesTheEngineWithItsTag() throws Exception {
        startGame();
        // Tag 7 must come back unchanged; the dismissal reaches the engine through the GL thread,
        // so the test awaits the engine log instead of calling idle.
        CommonUtils.showAlertView("Base under attack", 7);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Base under attack", shadowOf(alert).getMessage());
        alert.dismiss();
        await(() -> log("engine").endsWith("callLuaOnAlertViewCanceled(7)\n"));
    }

    @Test
    public void webViewIsPlacedScaledMovedHiddenAndRemoved() throws Exception {
        GameActivity game = startGame().get();
        CommonUtils.createWebview("<p>news</p>", 10, 20, 100, 50);
        // Index 1 because the GL view is the layout's first child.
        WebView web = (WebView) game.getGameLayout().getChildAt(1);
        RelativeLayout.LayoutParams place = (RelativeLayout.LayoutParams) web.getLayoutParams();
        // Game coordinates become pixels by multiplying by DeviceInfo's width or height scale and
        // truncating to int.
        assertEquals((int) (100 * DeviceInfo.getWidthScale()), place.width);
        assertEquals((int) (20 * DeviceInfo.getHeightScale()), place.topMargin);
        CommonUtils.moveWebview(30, 40);
        assertEquals((int) (30 * DeviceInfo.getWidthScale()), place.leftMargin);
        CommonUtils.hideWebview(true);
        assertEquals(View.INVISIBLE, web.getVisibility());
        CommonUtils.destroyWebview();
        // Destroying removes the web view and leaves only the GL view.
        assertEquals(1, game.getGameLayout().getChildCount());
    }

    @Test
    public void tracedUserReachesTrackerAdsAndAttribution() throws Exception {
        startGame();
        // One traced id reaches the tracker, which then measures a session, and an Adjust event as
        // user_id. Chartboost and Adjust are also started with the app's ids.
        CommonUtils.traceUserID("u1");
        idle();
        assertTrue(log("MobileAppTracker").contains("setUserId(u1)\nmeasureSession()\n"));
        assertEquals("startWithAppId(YOUR_CHARTBOOST_APP_ID, YOUR_CHARTBOOST_APP_SIGNATURE)\n", log("Chartboost"));
        assertEquals("onCreate(YOUR_ADJUST_APP_TOKEN, production)\ntrackEvent(YOUR_ADJUST_EVENT_TOKEN, {user_id=u1})\n",
                log("Adjust"));
    }

    @Test
    public void helpshiftOpensTheFaqOrAConversationTaggedByVip() throws Exception {
        startGame();
        // vip 1 with FAQ id faq7 opens that FAQ, tagged Paid User and then p9. vip 0 with no FAQ
        // id opens a conversation tagged only p9. The section call comes first, and calls[2] is
        // not checked.
        CommonUtils.showHelpshift("section", "12", "s1", "p9", 1, "faq7");
        CommonUtils.showHelpshift("section", "12", "s1", "p9", 0, "");
        idle();
        String[] calls = log("Helpshift").split("\n");
        assertEquals("a(section)", calls[0]);
        assertTrue(calls[1], calls[1].startsWith("a(GameActivity, faq7, {") && calls[1].contains("hs-tags=[Paid User, p9]")
                && calls[1].contains("level=12") && calls[1].contains("serverid=s1"));
        assertTrue(calls[3], calls[3].startsWith("a(GameActivity, {") && calls[3].contains("hs-tags=[p9]"));
    }

    @Test
    public void flurryEventsReachAnalyticsUntilTracingIsTurnedOff() throws Exception {
        startGame();
        // The pair string won,yes becomes won=yes. Once KEY_CAN_NOT_TRACE_FLURRY_EVENT is saved as
        // true, later events no longer reach Flurry.
        CommonUtils.AddFlurryEvent("Battle", "won,yes");
        idle();
        assertTrue(log("Flurry").startsWith("logEvent(Battle, {") && log("Flurry").contains("won=yes"));
        assertTrue(log("Localytics").contains("a(Battle)\na()\n"));
        CommonUtils.SaveBooleanValue("KEY_CAN_NOT_TRACE_FLURRY_EVENT", true);
        CommonUtils.AddFlurryEvent("Lost", "");
        idle();
        assertFalse(log("Flurry").contains("Lost"));
    }

    @Test
    public void flurryPairsDropALoneKeyAndKeepALastValue() throws Exception {
        SplashScreen screen = new SplashScreen() {
            @Override
            public String getCommonEventParams() {
                // A lone key in the common params has no value, so it is dropped.
                return "lone";
            }
        };
        // Pairs are read two at a time, so a,1 followed by a,2 leaves a=2: the last value for a
        // key wins.
        new FlurryEventTask(screen, "a,1,a,2", "Battle").run();
        assertEquals("logEvent(Battle, {a=2})\n", log("Flurry"));
    }

    @Test
    public void crashIsLoggedTrackedKillsTheProcessAndGoesOnToTheEarlierHandler() throws Exception {
        startGame();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        RuntimeException crash = new IllegalStateException("boom");
        // The earlier handler throws, so the run stops before System.exit.
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> {
            throw (RuntimeException) ex;
        });
        try {
            // app.onCreate installs the game's handler over the throwing one; the crash passes
            // through it to the earlier handler, which rethrows the same exception object.
            app.onCreate();
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            fail();
        } catch (RuntimeException handedOn) {
            assertSame(crash, handedOn);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // By the time the crash was handed on, the game's handler had logged it, posted an
        // uncaughtException event and killed the process.
        idle();
        assertTrue(log("thelastwar GameApplication").contains("with uncaught exception: java.lang.IllegalStateException: boom"));
        assertTrue(log("Flurry").contains("logEvent(uncaughtException, {"));
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void accelerometerReachesTheEngineInGWithInvertedAxes() throws Exception {
        ActivityController<GameActivity> game = startGame();
        SensorManager sensors = (SensorManager) game.get().getSystemService(Context.SENSOR_SERVICE);
        // An x of 9.81 is 1 g and a z of -4.905 is -0.5 g. The engine gets each axis in g with its
        // sign flipped: -1.000, -0.000 (negated zero) and 0.500.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] { 9.81f, 0, -4.905f }).build());
        assertTrue(log("engine").contains("accelerometerEvent(-1.000, -0.000, 0.500)\n"));
        // Pausing the activity unregisters the sensor listener.
        game.pause();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    public void homeAndRecentAppsPressesBecomeEvents() throws Exception {
        startGame();
        // The reason extra picks the event: homekey becomes PressHome, and recentapps becomes
        // LongPressHome.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
        idle();
        assertTrue(log("Flurry").contains("logEvent(PressHome, {") && log("Flurry").contains("logEvent(LongPressHome, {"));
    }

    @Test
    public void openTextInputCapsTheLayoutAndBackClosesIt() throws Exception {
        GameActivity game = startGame().get();
        MyRelativeLayout layout = game.getGameLayout();
        // With text input open, measuring at a 10000-pixel height must still give no more than the
        // screen height.
        TextObject.e = true;
        layout.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        assertTrue(layout.getMeasuredHeight() <= DeviceInfo.getScreenHeight());
        // The back-key press is consumed but leaves input open; the release closes it through
        // onImeBack.
        assertTrue(layout.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(TextObject.e);
        assertTrue(layout.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertFalse(TextObject.e);
    }

    @Test
    public void trackerGetsTheAdvertisingIdElseTheAndroidId() throws Exception {
        GameActivity game = startGame().get();
        // With no advertising id, the startup task falls back to the Android id. Once an id is
        // set, a rerun reports it along with the flag it was set with.
        await(() -> log("MobileAppTracker").contains("setAndroidId("));
        AdvertisingIdClient.setAdvertisingId("ad-1", true);
        new AdvertisingIdTask(game).run();
        assertTrue(log("MobileAppTracker").endsWith("setGoogleAdvertisingId(ad-1, true)\n"));
    }

    @Test
    public void languagesMapToTheGamesCodes() {
        // iw, in and ji map to he, id and yi; case is ignored, and other codes pass through.
        assertEquals("he id yi fr", LanguageUtils.fromSystemLanguage("iw") + " " + LanguageUtils.fromSystemLanguage("IN")
                + " " + LanguageUtils.fromSystemLanguage("ji") + " " + LanguageUtils.fromSystemLanguage("fr"));
        assertEquals("pt pt pt", LanguageUtils.toUsedLanguage("pt_BR") + " " + LanguageUtils.toUsedLanguage("pt-BR") + " "
                + LanguageUtils.toUsedLanguage("PT"));
    }

    @Test
    public void fileSizesMoveUpAUnitPast900() {
        // Units step up once a value passes 900. 500 B stays in bytes. 1536 B is 1.5 KB, shown
        // with two decimals by default and trimmed when the flag is true. 1,000,000 B is 976.6 KB,
        // past 900, so it shows as 0.95 MB (1,000,000 / 1,048,576).
        assertEquals("500B", DataUtils.formatFileSize(500));
        assertEquals("1.50KB", DataUtils.formatFileSize(1536));
        assertEquals("1.5KB", DataUtils.formatFileSize(1536, true));
        assertEquals("0.95MB", DataUtils.formatFileSize(1000000));
    }

    @Test
    public void unzipKeepsOrOverwritesFilesAndRefusesEntriesOutsideTheFolder() throws Exception {
        File out = folder.newFolder();
        Files.write(new File(out, "one.txt").toPath(), "old".getBytes());
        byte[] zip = GameActivityTest.zip("one.txt", "new".getBytes());
        // The same archive is unpacked with overwrite false, which keeps old, and then with true,
        // which writes new.
        DataUtils.unzip(new ByteArrayInputStream(zip), out.getPath(), false, 1002, 1000000);
        assertEquals("old", new String(Files.readAllBytes(new File(out, "one.txt").toPath())));
        DataUtils.unzip(new ByteArrayInputStream(zip), out.getPath(), true, 1002, 1000000);
        assertEquals("new", new String(Files.readAllBytes(new File(out, "one.txt").toPath())));
        try {
            // An entry named ../escape.txt would land beside the folder; unzip must throw
            // IOException and write nothing there.
            DataUtils.unzip(new ByteArrayInputStream(GameActivityTest.zip("../escape.txt", new byte[1])), out.getPath(), true, 1002, 1);
            fail();
        } catch (IOException e) {
            assertFalse(new File(out.getParentFile(), "escape.txt").exists());
        }
    }
}
