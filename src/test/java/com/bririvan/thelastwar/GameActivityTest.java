/*
 * Drives GameActivity under Robolectric through its start-up paths and checks what reaches the
 * player and the engine. It covers side-loaded, broken and missing expansion files, the retry
 * alarm, which data gets unpacked, the download progress dialog and the lifecycle calls once the
 * game runs. Each test starts from the shared GameTest reset and sets up files and preferences
 * before building the activity. It then waits with await, because the work finishes on other
 * threads. Expansion files are built in memory with zip and placed with sideLoad, and dialogs are
 * fetched by id through awaitDialog.
 */
package com.bririvan.thelastwar;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class GameActivityTest extends GameTest {
    /**
     * A fresh folder per test, removed afterwards, holds the expansion file that LaunchGame.launch
     * then copies into place.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds a zip with a single entry in memory. The try block closes the stream before
     * toByteArray, so the central directory is written and the bytes form a complete archive.
     */
    static byte[] zip(String name, byte[] data) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(data);
        }
        return bytes.toByteArray();
    }

    /**
     * Polls until the activity has a dialog under id, then returns it. It fails with the await
     * time-out if none appears.
     */
    static AlertDialog awaitDialog(GameActivity game, int id) throws Exception {
        await(() -> shadowOf(game).getDialogById(id) != null);
        return (AlertDialog) shadowOf(game).getDialogById(id);
    }

    @Test
    public void sideLoadedExpansionFileIsUnpackedThenTheGameStarts() throws Exception {
        File obb = folder.newFile();
        Files.write(obb.toPath(), zip("one.txt", "level 1".getBytes()));
        String printed = LaunchGame.launch(obb);
        // The failure message is the whole printed launch, so a miss shows what the player saw.
        assertTrue(printed, printed.contains("Unpacking the downloaded data") && printed.contains("Unpacking the game data")
                && printed.contains("engine: init(320, 470)\nengine: step()"));
        // Unpacked data lands under this external storage folder, next to a version.txt.
        File appData = new File(Environment.getExternalStorageDirectory(), "bririvan/thelastwar/AppData");
        assertTrue(new File(appData, "Data/one.txt").isFile() && new File(appData, "version.txt").isFile());
    }

    @Test
    public void brokenExpansionFileShowsDialog13WhoseQuitCloses() throws Exception {
        // A fixed seed keeps the data the same on every run. Random bytes hardly compress, so
        // halving the archive cuts into the entry and drops the central directory at the end.
        byte[] data = new byte[4000];
        new Random(1).nextBytes(data);
        byte[] obb = zip("one.bin", data);
        sideLoad(Arrays.copyOf(obb, obb.length / 2));
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        awaitDialog(game, 13).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> game.isFinishing());
    }

    @Test
    public void refusedDownloadShowsDialog12OfferingGooglePlay() throws Exception {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // No file is side-loaded, so running the services the activity started, as the system
        // would, ends in dialog 12.
        LaunchGame.runServices();
        awaitDialog(game, 12).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("market://details?id=com.bririvan.thelastwar", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void alarmRestartsTheDownloadOnlyWhileTheFileIsMissing() throws Exception {
        // With no expansion file, the alarm broadcast starts GameDownloaderService. Once a
        // one-byte file is in place, the same broadcast starts nothing.
        app.sendBroadcast(new Intent(app, GameAlarmReceiver.class));
        await(() -> shadowOf(app).peekNextStartedService() != null);
        assertEquals(GameDownloaderService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        sideLoad(new byte[1]);
        app.sendBroadcast(new Intent(app, GameAlarmReceiver.class));
        // The looper is idled once rather than awaited, since the check is that no service
        // appears.
        shadowOf(getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void preparationUnpacksOnlyWhatIsMissingOrOld() throws Exception {
        sideLoad(zip("one.txt", new byte[1]));
        // Marks the download data as unpacked at version code 1, so only the game data is
        // unzipped. The comma after unzipGameData keeps it from matching unzipGameDownloadData.
        app.getSharedPreferences("thelastwar_config", Context.MODE_PRIVATE).edit()
                .putInt("KEY_LAST_UNZIP_DOWNLOAD_VERSION_CODE", 1).putBoolean("KEY_HAS_UNZIP_DOWNLOADDATA", true).commit();
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        await(() -> game.glRenderer != null);
        assertTrue(log("Flurry").contains("unzipGameData,") && !log("Flurry").contains("unzipGameDownloadData"));
        // Version code 0 counts as old, so the next launch unzips the download data again. The log
        // still holds the first launch, which was shown to lack that name.
        app.getSharedPreferences("thelastwar_config", Context.MODE_PRIVATE).edit()
                .putInt("KEY_LAST_UNZIP_DOWNLOAD_VERSION_CODE", 0).commit();
        GameActivity again = Robolectric.buildActivity(GameActivity.class).setup().get();
        await(() -> again.glRenderer != null);
        assertTrue(log("Flurry").contains("unzipGameDownloadData"));
    }

    @Test
    public void downloadStatesDriveTheProgressDialog() throws Exception {
        // Marking the game data as unpacked leaves the download as the only step in view.
        app.getSharedPreferences("thelastwar_config", Context.MODE_PRIVATE).edit()
                .putInt("KEY_LAST_UNZIP_GAME_VERSION_CODE", 1).putBoolean("KEY_HAS_UNZIP_DATA", true).commit();
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Drops the services started during setup, so the peek after state 9 only sees one started
        // by that state.
        shadowOf(app).clearStartedServices();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // The test expects progress 25, which is 50 of 200 as a percentage.
        game.onDownloadProgress(new DownloadProgressInfo(200, 50));
        await(() -> progress.getProgress() == 25);
        game.onDownloadStateChanged(3);
        await(() -> progress.isIndeterminate());
        assertEquals("Downloading the game data…", shadowOf(progress).getMessage().toString());
        game.onDownloadStateChanged(4);
        await(() -> !progress.isIndeterminate());
        game.onDownloadStateChanged(6);
        await(() -> progress.isIndeterminate());
        assertEquals("Download paused: no network", shadowOf(progress).getMessage().toString());
        game.onDownloadStateChanged(9);
        await(() -> shadowOf(app).peekNextStartedService() != null);
        assertEquals("Download paused: mobile data needs your permission", shadowOf(progress).getMessage().toString());
        // A side-loaded file lets state 5 go on to start the game and dismiss the progress dialog.
        sideLoad(zip("one.txt", new byte[1]));
        game.onDownloadStateChanged(5);
        await(() -> game.glRenderer != null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void pauseResumeBackAndReleaseReachTheEngineOnceTheGameRuns() throws Exception {
        // After pause, the log ends with the resume calls from start-up followed by the pause
        // calls. After resume, it ends with the resume calls again.
        ActivityController<GameActivity> game = startGame();
        game.pause();
        await(() -> log("engine").endsWith("callLuaOnResume()\nresumeAll()\ncallLuaOnPause()\npauseAll()\n"));
        game.resume();
        await(() -> log("engine").endsWith("callLuaOnResume()\nresumeAll()\n"));
        game.get().onBackPressed();
        await(() -> game.get().isFinishing());
        assertTrue(log("engine").endsWith("callLuaOnBackPressed()\n"));
        // Called directly, so the view stays in its window and its GL thread runs what is queued.
        game.get().onDestroy();
        await(() -> log("engine").endsWith("CommonUtils.releaseJNI()\nStoreUtils.releaseJNI()\n"));
    }
}
