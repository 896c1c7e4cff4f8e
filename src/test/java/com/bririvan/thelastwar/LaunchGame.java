/*
 * Runs the app's start as a device would, with Robolectric standing in for the system. It installs
 * a billing service, optionally places an expansion file and builds GameActivity. It then
 * alternates between printing dialogs and running started services until nothing happens for a
 * while. If the game got that far, its GL view is sized and drawn once, and log lines under the
 * engine and SDK tags are appended. The tests assert on the returned text and also call
 * runServices and expansionFile directly.
 */
package com.bririvan.thelastwar;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.Button;

import com.android.vending.billing.InAppBillingService;
import com.bririvan.thelastwar.utils.system.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The start: does the host's part in launching the game under Robolectric and prints what the
 * player sees, then what reached the engine and the SDKs. With -Dobb=FILE, FILE is first
 * side-loaded as the main expansion file.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchGame {
    /**
     * Only log lines under these tags are printed, in the order they were logged.
     */
    static final List<String> TAGS = Arrays.asList("engine", "Flurry", "Localytics", "Helpshift", "Adjust",
            "MobileAppTracker", "Chartboost");

    @Test
    public void launch() throws Exception {
        // Without the obb property no file is in place, so the launch is expected to end in the
        // could-not-be-downloaded dialog.
        String obb = System.getProperty("obb");
        String printed = launch(obb == null ? null : new File(obb));
        assertTrue(printed, printed.contains(obb == null ? "could not be downloaded" : "engine: init("));
    }

    static String launch(File obb) throws Exception {
        // Registered before the activity is built, so the bind the app makes at start-up finds
        // this service.
        installPlayStore(new InAppBillingService());
        if (obb != null) {
            // The file is copied rather than moved, so the given file stays where it was.
            Files.copy(obb.toPath(), expansionFile().toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        StringBuilder out = new StringBuilder();
        // Maps each dialog to the text last printed for it, so show prints only changes.
        Map<Dialog, String> screens = new HashMap<Dialog, String>();
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        // quiet counts rounds in a row where no dialog changed and no service ran. Any activity
        // resets it to 0, so the loop ends once about 25 rounds, each with a 20 ms sleep, bring
        // nothing new.
        for (int quiet = 0; quiet < 25; quiet++) {
            quiet = show(out, screens) ? 0 : quiet;
            quiet = runServices() ? 0 : quiet;
            quiet = show(out, screens) ? 0 : quiet;
            Thread.sleep(20);
        }
        // One more pass catches dialogs changed during the last round.
        show(out, screens);
        if (activity.glRenderer != null) {
            out.append("screen: the game's GL view\n");
            // Sizing the surface to the device's screen and drawing one frame is what gives the
            // engine its init and step calls.
            activity.glRenderer.onSurfaceChanged(null, DeviceInfo.getScreenWidth(), DeviceInfo.getScreenHeight());
            activity.glRenderer.onDrawFrame(null);
        }
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (TAGS.contains(item.tag)) {
                out.append(item.tag).append(": ").append(item.msg).append('\n');
            }
        }
        System.out.print(out);
        return out.toString();
    }

    /**
     * The device's Google Play billing service, which the app binds to.
     */
    public static void installPlayStore(InAppBillingService service) {
        // Matches the explicit bind intent, package included, and hands back service in place of
        // the Play Store's own.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "InAppBillingService"), service);
    }

    /**
     * Where a side-loaded main expansion file goes: the app's obb folder.
     */
    public static File expansionFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The name follows the main expansion file pattern: main, the version code, the package
        // name, then .obb. mkdirs makes sure the folder exists before anything is written there.
        int versionCode = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        File file = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + app.getPackageName()
                + "/main." + versionCode + "." + app.getPackageName() + ".obb");
        file.getParentFile().mkdirs();
        return file;
    }

    /**
     * Runs each service the app has started, as the system would. Returns whether there was one.
     */
    public static boolean runServices() throws Exception {
        boolean ran = false;
        // getNextStartedService removes each intent it returns, so the loop drains the queue,
        // including services started by the ones it runs.
        for (Intent service; (service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
            if (service.getComponent() != null) { // a bind, such as the billing one, has none
                Class<?> type = Class.forName(service.getComponent().getClassName());
                // Each service is created fresh and given a single start command.
                Robolectric.buildService(type.asSubclass(Service.class), service).create().startCommand(0, 1);
                ran = true;
            }
        }
        return ran;
    }

    /**
     * Lets the main looper run, then prints each dialog that is new or has changed since.
     */
    static boolean show(StringBuilder out, Map<Dialog, String> screens) {
        shadowOf(getMainLooper()).idle();
        boolean changed = false;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            AlertDialog alert = (AlertDialog) dialog;
            // A dialog is printed as its title and message, then a progress part (dots while
            // indeterminate, otherwise the percent), then the labels of its visible buttons.
            String screen = shadowOf(alert).getTitle() + " | " + shadowOf(alert).getMessage();
            if (alert instanceof ProgressDialog) {
                ProgressDialog progress = (ProgressDialog) alert;
                screen += progress.isIndeterminate() ? " | ..." : " | " + progress.getProgress() + "%";
            }
            for (int which : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE }) {
                Button button = alert.getButton(which);
                if (button != null && button.getVisibility() == View.VISIBLE) {
                    screen += " [" + button.getText() + "]";
                }
            }
            // put returns the text stored before, or null for a new dialog, so a dialog is printed
            // only when it is new or its text changed.
            if (!screen.equals(screens.put(dialog, screen))) {
                out.append("dialog: ").append(screen).append('\n');
                changed = true;
            }
        }
        return changed;
    }
}
