package com.callanix.night.wallpapers.live.analog.digital.screensaver.clocks;

import android.content.Context;

/**
 * The clock preview of the Home and Setting screens: AnalogClockWallpaper reading the unprefixed
 * keys that its setters and touch handler write. passToWallpaper and passToScreenSaver hand those
 * settings on to the live wallpaper and the screensaver.
 */
public class AnalogClock extends AnalogClockWallpaper {

    public AnalogClock(Context context, Boolean fromService) {
        super(context, fromService, "");
    }

    /**
     * Copies the unprefixed settings into the WP-prefixed keys that the live wallpaper reads.
     */
    public void passToWallpaper() {
        passTo("WP");
    }
}
