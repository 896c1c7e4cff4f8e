/*
 * Background thread that waits three seconds, asks the activity's downloader service to resume the
 * download, then posts message 1007 so the handler opens the download progress dialog.
 */
package com.bririvan.thelastwar;

import com.bririvan.thelastwar.utils.system.LogUtils;

class ContinueDownloadThread extends Thread {
    final GameActivity activity;
    
    ContinueDownloadThread(GameActivity activity) {
        super();
        this.activity = activity;
    }

    // run in background thread.
    @Override
    public void run() {
        try {
            sleep(3000);
            activity.downloaderService.requestContinueDownload();
            GameActivity.handler.sendEmptyMessage(1007);
        } catch (Exception e) {
            LogUtils.logError("GameActivity", e);
        }
    }
}
