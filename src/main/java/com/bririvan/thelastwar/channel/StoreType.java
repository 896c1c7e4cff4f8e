/*
 * Distribution stores a build can target; PlatformConfig fixes its store to GooglePlay.
 */
package com.bririvan.thelastwar.channel;

public enum StoreType {
    GooglePlay,
    Other
};
