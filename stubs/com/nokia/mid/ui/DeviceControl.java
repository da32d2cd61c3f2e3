package com.nokia.mid.ui;

/**
 * Stand-in for the Nokia UI device API (a phone's backlight control), which no registry serves.
 * The emulator has no backlight, so setting the lights does nothing.
 */
public final class DeviceControl {

    public static void setLights(int num, int level) {
    }
}
