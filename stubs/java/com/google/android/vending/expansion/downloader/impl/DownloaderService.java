package com.google.android.vending.expansion.downloader.impl;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.google.android.vending.expansion.downloader.IDownloaderClient;

/**
 * Stand-in for the expansion downloader library's download service. Started, it reports
 * STATE_FETCHING_URL, then asks the licence server for the file's address; no licence server is
 * reachable here and the stand-in for it always refuses, so the service reports
 * STATE_FAILED_UNLICENSED and stops. Nothing is downloaded, so the download flags change nothing.
 * States go to the Messenger of the client that connected last.
 */
public abstract class DownloaderService extends Service {
    public static final int MSG_CLIENT_UPDATED = 1;
    public static final int MSG_CONTINUE = 2;
    public static final int MSG_SET_FLAGS = 3;
    public static final int MSG_STATE_CHANGED = 10;

    static Messenger client = null;

    public abstract String getPublicKey();

    public abstract byte[] getSALT();

    public abstract String getAlarmReceiverClassName();

    /**
     * The service's Messenger as a client of serviceClass reaches it in this process.
     */
    public static Messenger connect(final Context context, final Class<?> serviceClass) {
        return new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_CLIENT_UPDATED) {
                    client = msg.replyTo;
                } else if (msg.what == MSG_CONTINUE) {
                    context.startService(new Intent(context, serviceClass));
                }
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so a bind gets no service, unlike the library's Messenger binder.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        report(IDownloaderClient.STATE_FETCHING_URL);
        if (!licenseServerAllows()) {
            report(IDownloaderClient.STATE_FAILED_UNLICENSED);
        }
        stopSelf();
        return START_NOT_STICKY;
    }

    /**
     * The licence server's answer for this app: always a refusal.
     */
    private boolean licenseServerAllows() {
        return false;
    }

    private void report(int state) {
        try {
            if (client != null) {
                client.send(Message.obtain(null, MSG_STATE_CHANGED, state, 0));
            }
        } catch (RemoteException e) {
            client = null;
        }
    }
}
