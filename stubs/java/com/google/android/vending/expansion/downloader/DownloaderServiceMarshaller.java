package com.google.android.vending.expansion.downloader;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

/**
 * Stand-in for the expansion downloader library's service proxy: each call becomes a message to
 * the service's Messenger.
 */
public class DownloaderServiceMarshaller {
    public static IDownloaderService CreateProxy(final Messenger service) {
        return new IDownloaderService() {
            public void requestContinueDownload() {
                send(DownloaderService.MSG_CONTINUE, 0, null);
            }

            public void setDownloadFlags(int flags) {
                send(DownloaderService.MSG_SET_FLAGS, flags, null);
            }

            public void onClientUpdated(Messenger clientMessenger) {
                send(DownloaderService.MSG_CLIENT_UPDATED, 0, clientMessenger);
            }

            // Arguments travel in arg1 and replyTo, not in the Bundle that the library's messages
            // carry.
            private void send(int what, int arg, Messenger replyTo) {
                Message msg = Message.obtain(null, what, arg, 0);
                msg.replyTo = replyTo;
                try {
                    service.send(msg);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
    }
}
