package com.google.android.vending.expansion.downloader;

/**
 * Stand-in for the expansion downloader library's progress report: bytes done of the total.
 */
public class DownloadProgressInfo {
    /**
     * The library's mTimeRemaining and mCurrentSpeed fields are absent.
     */
    public long mOverallTotal;
    public long mOverallProgress;

    public DownloadProgressInfo(long overallTotal, long overallProgress) {
        mOverallTotal = overallTotal;
        mOverallProgress = overallProgress;
    }
}
