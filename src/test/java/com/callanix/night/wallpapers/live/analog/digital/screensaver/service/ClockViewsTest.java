/*
 * Tests three clock views: the in-app AnalogClock, the wallpaper engine and the screen saver
 * window. Each reads its own keys in the default preferences: plain, WP-prefixed and SS-prefixed.
 * Every test runs with UTC as the default zone, so an added zone's hour hand can be checked
 * against its offset, and restoreZone sets the old default back afterwards. Drawing goes to a
 * TracingCanvas, and showsHourOf matches its recorded rotations against the zone's current hour
 * and minutes.
 */
package com.callanix.night.wallpapers.live.analog.digital.screensaver.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.callanix.night.wallpapers.live.analog.digital.screensaver.TracingCanvas;
import com.callanix.night.wallpapers.live.analog.digital.screensaver.clocks.AnalogClock;
import com.callanix.night.wallpapers.live.analog.digital.screensaver.clocks.AnalogClockScreenSaver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class ClockViewsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * Zone indices stored in preferences refer to positions in this list.
     */
    private final List<String> ids = Arrays.asList(TimeZone.getAvailableIDs());
    private final TimeZone defaultZone = TimeZone.getDefault();

    @Before
    public void utc() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(defaultZone);
    }

    @Test
    public void closeIconRemovesDialAndMovesLaterDialsDown() {
        // Three dials: the local one, Tokyo as dial 2 and Kolkata as dial 3, each with its own
        // face.
        sp.edit().putInt("NumberOfDial", 3)
                .putInt("TimeZone2", ids.indexOf("Asia/Tokyo")).putString("countryName2", "Japan").putInt("clockNumber2", 4)
                .putInt("TimeZone3", ids.indexOf("Asia/Kolkata")).putString("countryName3", "India").putInt("clockNumber3", 7)
                .commit();
        AnalogClock clock = new AnalogClock(app, false);
        // Drawn once so onDraw lays out the dials and their close icons before the touch arrives.
        TracingCanvas.drawn(clock);

        // the close icon of dial 2, at the top right, as onDraw laid out three dials
        DisplayMetrics metrics = app.getResources().getDisplayMetrics();
        // Worked for a 320 by 470 display: size 128, radius 64, rightX = 160 + 80 - 64 = 176, y =
        // (int) 211.5 / 2 = 105.
        int size = (int) (metrics.widthPixels * 0.4f), radius = size / 2;
        int rightX = metrics.widthPixels / 2 + metrics.widthPixels / 4 - radius;
        int y = (int) (metrics.heightPixels * 0.45f) / 2;
        // In that example the touch lands at x = 176 + 96 + 16 = 288 and y = 105 - 64 = 41.
        clock.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, rightX + 1.5f * radius + size / 8f, y - radius, 0));

        // Removing dial 2 is expected to drop the count to 2 and move dial 3's zone, name and face
        // into the dial 2 keys.
        assertEquals(2, sp.getInt("NumberOfDial", 0));
        assertEquals("Asia/Kolkata", ids.get(sp.getInt("TimeZone2", 0)));
        assertEquals("India", sp.getString("countryName2", ""));
        assertEquals(7, sp.getInt("clockNumber2", 0));
        assertTrue(TracingCanvas.drawn(clock).showsHourOf("Asia/Kolkata"));
    }

    @Test
    public void wallpaperDrawsTheWpClockEvery500msWhileVisible() {
        // The plain NumberOfDial is 1 while WPNumberOfDial is 2, so a Kolkata hand can come only
        // from the WP keys.
        sp.edit().putInt("NumberOfDial", 1)
                .putInt("WPNumberOfDial", 2).putInt("WPTimeZone2", ids.indexOf("Asia/Kolkata")).putString("WPcountryName2", "India")
                .commit();
        TracingCanvas canvas = new TracingCanvas(320, 470);
        int[] frames = {0};
        // A proxy SurfaceHolder. lockCanvas counts a frame and hands out the tracing canvas; every
        // other method returns null.
        SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{SurfaceHolder.class}, (proxy, method, args) -> {
                    if (method.getName().equals("lockCanvas")) {
                        frames[0]++;
                        return canvas;
                    }
                    return null;
                });
        ClockWallpaperService service = Robolectric.setupService(ClockWallpaperService.class);
        // An inner ClockEngine of the service, overriding getSurfaceHolder so every frame goes to
        // the proxy.
        WallpaperService.Engine engine = service.new ClockEngine() {
            @Override
            public SurfaceHolder getSurfaceHolder() {
                return holder;
            }
        };

        // Becoming visible draws one frame straight away.
        engine.onVisibilityChanged(true);
        assertEquals(1, frames[0]);
        // a +5:30 zone's hour hand stands between its hours, by its own minutes
        assertTrue(canvas.showsHourOf("Asia/Kolkata"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // One second of looper time adds two frames, one every 500 ms.
        assertEquals(3, frames[0]);

        // Once hidden, the engine draws no further frames.
        engine.onVisibilityChanged(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(3, frames[0]);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void screenSaverShowsOnEachScreenOffUntilTappedOrStopped() {
        // the picked background was deleted since
        sp.edit().putInt("SSNumberOfDial", 2).putInt("SSTimeZone2", ids.indexOf("Asia/Kolkata")).putString("SScountryName2", "India")
                .putString("SSbgPath", "/missing/picture.png").commit();
        // The SS keys set two dials and a bgPath to a file that does not exist. create() is
        // expected to register the screen-off receiver.
        ServiceController<ScreenSaverService> controller = Robolectric.buildService(ScreenSaverService.class).create();

        // A screen-off broadcast is expected to add exactly one window, holding an
        // AnalogClockScreenSaver.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, windows().size());
        View clock = windows().get(0);
        assertTrue(clock instanceof AnalogClockScreenSaver);
        // Lays the view out at 320 by 470 so it has a size to draw at.
        clock.layout(0, 0, 320, 470);
        assertTrue(TracingCanvas.drawn(clock).showsHourOf("Asia/Kolkata"));

        // A tap on the clock removes its window.
        clock.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(windows().isEmpty());

        // Another screen-off shows the window again. Destroying the service removes it and leaves
        // no receiver for ACTION_SCREEN_OFF.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, windows().size());
        controller.destroy();
        assertTrue(windows().isEmpty());
        assertFalse(shadowOf(app).getRegisteredReceivers().stream()
                .anyMatch(receiver -> receiver.intentFilter.hasAction(Intent.ACTION_SCREEN_OFF)));
    }

    /**
     * Views currently added through the application's window manager, read from its Robolectric
     * shadow.
     */
    private List<View> windows() {
        ShadowWindowManagerImpl windowManager = Shadow.extract(app.getSystemService(Application.WINDOW_SERVICE));
        return windowManager.getViews();
    }
}
