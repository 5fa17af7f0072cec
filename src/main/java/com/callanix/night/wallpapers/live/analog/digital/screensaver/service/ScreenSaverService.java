/*
 * The service listens for the screen going off from onCreate to onDestroy and shows a clock window
 * each time. The clock field is the only state shared by the receiver path, the touch listener and
 * removeClock. showClock always clears the old window first, so at most one window is attached.
 * onDestroy clears any window before it unregisters.
 */
package com.callanix.night.wallpapers.live.analog.digital.screensaver.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.WindowManager;

import com.callanix.night.wallpapers.live.analog.digital.screensaver.clocks.AnalogClockScreenSaver;

/**
 * The screensaver: while the service runs, each time the screen goes off it shows the clock of
 * the SS settings, which "Set ScreenSaver" writes, in a full-screen window over the lock screen.
 * A tap removes the window; stopping the service removes it too.
 */
public class ScreenSaverService extends Service {

    private AnalogClockScreenSaver clock;

    private final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showClock();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // ACTION_SCREEN_OFF reaches only receivers registered at runtime, so it is registered here
        // and not in the manifest.
        registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // After the system kills the service, it restarts it with a null intent; the intent is not
        // read here, so the restart is harmless.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void showClock() {
        // This clears a window left from an earlier screen-off that no tap has dismissed.
        removeClock();
        clock = new AnalogClockScreenSaver(this, true);
        // Returning true consumes the tap, so it does not pass to what lies beneath.
        clock.setOnTouchListener((view, event) -> {
            removeClock();
            return true;
        });
        // TYPE_APPLICATION_OVERLAY needs Android 8 and the draw-over-other-apps permission;
        // without them addView throws.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_FULLSCREEN,
                PixelFormat.OPAQUE);
        ((WindowManager) getSystemService(WINDOW_SERVICE)).addView(clock, params);
    }

    private void removeClock() {
        if (clock != null) {
            ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(clock);
            // Nulling the field keeps a later call, after a tap or in onDestroy, from removing a
            // view that is already gone.
            clock = null;
        }
    }

    @Override
    public void onDestroy() {
        removeClock();
        unregisterReceiver(screenOffReceiver);
        super.onDestroy();
    }
}
