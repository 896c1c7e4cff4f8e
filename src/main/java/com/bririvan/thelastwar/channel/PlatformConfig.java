/*
 * Static configuration in which the store is fixed at GooglePlay, while the enabled flag starts
 * false and only setEnabled changes it.
 */
package com.bririvan.thelastwar.channel;

public class PlatformConfig {
    private static final StoreType store = StoreType.GooglePlay;

    private static boolean enabled = false;

    public static StoreType getStore() {
        return store;
    }

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
