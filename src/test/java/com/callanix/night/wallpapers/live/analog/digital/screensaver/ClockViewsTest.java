package com.callanix.night.wallpapers.live.analog.digital.screensaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.callanix.night.wallpapers.live.analog.digital.screensaver.clocks.AnalogClock;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class ClockViewsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(app);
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
        sp.edit().putInt("NumberOfDial", 3)
                .putInt("TimeZone2", ids.indexOf("Asia/Tokyo")).putString("countryName2", "Japan").putInt("clockNumber2", 4)
                .putInt("TimeZone3", ids.indexOf("Asia/Kolkata")).putString("countryName3", "India").putInt("clockNumber3", 7)
                .commit();
        AnalogClock clock = new AnalogClock(app, false);
        TracingCanvas.drawn(clock);

        // the close icon of dial 2, at the top right, as onDraw laid out three dials
        DisplayMetrics metrics = app.getResources().getDisplayMetrics();
        int size = (int) (metrics.widthPixels * 0.4f), radius = size / 2;
        int rightX = metrics.widthPixels / 2 + metrics.widthPixels / 4 - radius;
        int y = (int) (metrics.heightPixels * 0.45f) / 2;
        clock.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, rightX + 1.5f * radius + size / 8f, y - radius, 0));

        assertEquals(2, sp.getInt("NumberOfDial", 0));
        assertEquals("Asia/Kolkata", ids.get(sp.getInt("TimeZone2", 0)));
        assertEquals("India", sp.getString("countryName2", ""));
        assertEquals(7, sp.getInt("clockNumber2", 0));
        assertTrue(TracingCanvas.drawn(clock).showsHourOf("Asia/Kolkata"));
    }
}
