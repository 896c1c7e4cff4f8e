/*
 * Turns the numbered messages posted to GameActivity.handler during download and unpacking into
 * calls on GameActivity.instance, which must be set before any message arrives. Unpacking opens
 * its dialog with 1000, reports progress with 1002 and ends with 1003, which starts the game. A
 * downloaded file is unpacked through 1012 and 1011. The download itself uses 1007, 1006 and 1008
 * for state changes. 1001, 1009 and 1013 close the dialog and show dialogs 4, 12 and 13, while
 * 1004 and 1005 take and release the wake lock.
 */
package com.bririvan.thelastwar;

import android.os.Handler;
import android.os.Message;

import com.bririvan.thelastwar.utils.system.LogUtils;
import com.google.android.vending.expansion.downloader.IDownloaderClient;

/**
 * Handles download and unpack progress messages for GameActivity.
 */
final class DownloadMessageHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
        // These two flags are used only by message 1008; by default the bar stays indeterminate
        // and no state text is shown.
        boolean indeterminate = true;
        boolean showStateMessage = false;
        switch (msg.what) {
            case 1000:
                GameActivity.instance.showProgressDialog(R.string.dialog_title_unzipping_file, R.string.dialog_msg_unzipping_file);
                break;
            case 1001:
                GameActivity.instance.dismissProgressDialog();
                GameActivity.instance.showDialog(4);
                break;
            case 1002:
                // arg1 carries the progress value that the progress dialog displays.
                GameActivity.instance.updateProgressMessage(R.string.dialog_msg_unzipping_file, msg.arg1);
                break;
            case 1003:
                GameActivity.instance.dismissProgressDialog();
                GameActivity.instance.startGame();
                break;
            case 1004:
                GameActivity.instance.acquireWakeLock();
                break;
            case 1005:
                GameActivity.instance.releaseWakeLock();
                break;
            case 1006:
                GameActivity.instance.updateProgressMessage(R.string.dialog_msg_download_file, msg.arg1);
                break;
            case 1007:
                GameActivity.instance.showProgressDialog(R.string.dialog_title_download_file, R.string.dialog_msg_download_file);
                break;
            case 1008: {
                int downloadState = msg.arg1;
                // Idle, fetching the URL and connecting keep an indeterminate bar and show no text;
                // downloading switches to a determinate bar without a message.
                switch (downloadState) {
                    case IDownloaderClient.STATE_IDLE:
                    case IDownloaderClient.STATE_FETCHING_URL:
                    case IDownloaderClient.STATE_CONNECTING:
                        break;
                    case IDownloaderClient.STATE_DOWNLOADING:
                        indeterminate = false;
                        break;
                    case IDownloaderClient.STATE_COMPLETED:
                        // Download finished: continue as if all files were available
                        GameActivity.handler.sendMessage(GameActivity.handler.obtainMessage(1010));
                        // Returning here skips setProgressIndeterminate, so the bar stays as it
                        // was until message 1010 closes the dialog.
                        return;
                    // All paused and failed states show a determinate bar plus the state text; the
                    // groups are listed apart but behave the same.
                    case IDownloaderClient.STATE_PAUSED_BY_REQUEST:
                        showStateMessage = true;
                        indeterminate = false;
                        break;
                    case IDownloaderClient.STATE_PAUSED_WIFI_DISABLED_NEED_CELLULAR_PERMISSION:
                    case IDownloaderClient.STATE_PAUSED_NEED_CELLULAR_PERMISSION:
                        showStateMessage = true;
                        indeterminate = false;
                        break;
                    case IDownloaderClient.STATE_PAUSED_WIFI_DISABLED:
                    case IDownloaderClient.STATE_PAUSED_ROAMING:
                        showStateMessage = true;
                        indeterminate = false;
                        break;
                    case IDownloaderClient.STATE_PAUSED_NETWORK_SETUP_FAILURE:
                    case IDownloaderClient.STATE_PAUSED_SDCARD_UNAVAILABLE:
                    case IDownloaderClient.STATE_FAILED_FETCHING_URL:
                    case IDownloaderClient.STATE_FAILED_SDCARD_FULL:
                        showStateMessage = true;
                        indeterminate = false;
                        break;
                    // Any other state, such as an unlisted value, keeps the indeterminate bar but
                    // still shows its text.
                    default:
                        showStateMessage = true;
                        break;
                }
                GameActivity.instance.setProgressIndeterminate(indeterminate);
                if (showStateMessage) {
                    GameActivity.instance.showDownloadStateMessage(downloadState);
                }
                break;
            }
            case 1009:
                GameActivity.instance.dismissProgressDialog();
                GameActivity.instance.showDialog(12);
                break;
            case 1010:
                // 1010 first releases the downloader stub and then runs the same steps as 1014.
                GameActivity.instance.releaseDownloaderStub();
                // falls through
            case 1014:
                GameActivity.instance.dismissProgressDialog();
                // The game starts only when prepareGameData returns true; on false the dialog is
                // closed and nothing else happens here.
                if (GameActivity.instance.prepareGameData()) {
                    LogUtils.logWarning("GameActivity", "canStartGame");
                    GameActivity.instance.startGame();
                }
                break;
            case 1011:
                GameActivity.instance.updateProgressMessage(R.string.dialog_msg_unzipping_download_file, msg.arg1);
                break;
            case 1012:
                GameActivity.instance.showProgressDialog(R.string.dialog_title_unzip_download_file,
                        R.string.dialog_msg_unzipping_download_file);
                break;
            case 1013:
                GameActivity.instance.dismissProgressDialog();
                GameActivity.instance.showDialog(13);
                break;
            default:
                // Unknown codes go to Handler's default handleMessage, which is empty.
                super.handleMessage(msg);
                break;
        }
    }
}
