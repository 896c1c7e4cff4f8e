package com.bririvan.thelastwar;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

public class GameDownloaderService extends DownloaderService {
    // You should also modify this salt
    private static final byte[] SALT = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20 };

    // You must use the public key belonging to your publisher account
    @Override
    public String getPublicKey()  {return "YOUR_BASE64_PUBLIC_KEY";}

    /**
     * Returns the shared static array itself, not a copy.
     */
    @Override
    public byte[] getSALT() {return SALT;}

    /**
     * Must name the receiver that restarts this service when its alarm fires.
     */
    @Override
    public String getAlarmReceiverClassName() {
        return GameAlarmReceiver.class.getName();
    }
}
