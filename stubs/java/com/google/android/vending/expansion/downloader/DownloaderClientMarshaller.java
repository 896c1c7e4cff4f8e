package com.google.android.vending.expansion.downloader;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

import java.io.File;

/**
 * Stand-in for the expansion downloader library's client side. A download is required while the
 * main expansion file for the app's versionCode is missing from
 * {external storage}/Android/obb/{package}/; then the service is started. The client stub
 * reaches the service's Messenger in this process and hands the states it is sent to the client.
 */
public class DownloaderClientMarshaller {
    public static final int NO_DOWNLOAD_REQUIRED = 0;
    public static final int DOWNLOAD_REQUIRED = 2;

    public static int startDownloadServiceIfRequired(Context context, PendingIntent notificationClient,
            Class<?> serviceClass) throws NameNotFoundException {
        return startIfRequired(context, serviceClass);
    }

    public static int startDownloadServiceIfRequired(Context context, Intent notificationClient,
            Class<?> serviceClass) throws NameNotFoundException {
        return startIfRequired(context, serviceClass);
    }

    /**
     * Only the presence of the main file is checked, and the notification intent is dropped; the
     * library can also answer LVL_CHECK_REQUIRED.
     */
    private static int startIfRequired(Context context, Class<?> serviceClass)
            throws NameNotFoundException {
        int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        File obb = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + context.getPackageName()
                + "/" + Helpers.getExpansionAPKFileName(context, true, versionCode));
        if (obb.isFile()) {
            return NO_DOWNLOAD_REQUIRED;
        }
        context.startService(new Intent(context, serviceClass));
        return DOWNLOAD_REQUIRED;
    }

    public static IStub CreateStub(final IDownloaderClient client, final Class<?> serviceClass) {
        return new IStub() {
            boolean connected = false;
            final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // Progress messages are never forwarded, so onDownloadProgress is never
                    // called, unlike the library.
                    if (connected && msg.what == DownloaderService.MSG_STATE_CHANGED) {
                        client.onDownloadStateChanged(msg.arg1);
                    }
                }
            });

            public Messenger getMessenger() {
                return messenger;
            }

            public void connect(final Context c) {
                connected = true;
                // Instead of binding the service, the service's Messenger is made in this process.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        if (connected) {
                            client.onServiceConnected(DownloaderService.connect(c, serviceClass));
                        }
                    }
                });
            }

            public void disconnect(Context c) {
                connected = false;
            }
        };
    }
}
