/*
 * Covers the map's clock labels, the rating prompt and the launch counters that decide when
 * prompts fall due. The map test pins the default zone to UTC, so each label's x position follows
 * only from its zone's offset, and restoreZone puts the JVM default back after every test. The
 * rating tests call the button handlers with a null view, then count launches through AppRater to
 * see which prompts come due.
 */
package com.callanix.night.wallpapers.live.analog.digital.screensaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The "apprater" preferences (mode 0 is private) hold the rated and dontshowagain flags
     * checked below.
     */
    private final SharedPreferences rater = app.getSharedPreferences("apprater", 0);
    private final TimeZone defaultZone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        // TimeZone.setDefault changes the default for the whole JVM, so without this the UTC
        // setting would leak into later tests.
        TimeZone.setDefault(defaultZone);
    }

    @Test
    public void mapPlacesEachClockByItsUtcOffsetWithItsTime() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("NumberOfDial", 2)
                .putInt("TimeZone2", Arrays.asList(TimeZone.getAvailableIDs()).indexOf("Asia/Kolkata"))
                .putString("countryName2", "India").commit();
        MapsActivity maps = Robolectric.setupActivity(MapsActivity.class);
        int width = app.getResources().getDisplayMetrics().widthPixels;

        // Child 0 is the local clock's label and child 1 is the label of the stored second dial.
        TextView local = (TextView) ((android.view.ViewGroup) maps.findViewById(R.id.map)).getChildAt(0);
        TextView india = (TextView) ((android.view.ViewGroup) maps.findViewById(R.id.map)).getChildAt(1);
        assertTrue(local.getText().toString().startsWith(TimeZone.getDefault().getDisplayName()));
        // At UTC+0 the label sits at 12/24, halfway across the width; positions are checked to
        // within one pixel.
        assertEquals(width / 2f, local.getX(), 1);
        assertTrue(india.getText().toString().startsWith("India\n"));
        // Kolkata is UTC+5:30, so 12 + 5.5 = 17.5 hours out of 24; with a 320-pixel width that is
        // about 233.3.
        assertEquals(17.5f / 24 * width, india.getX(), 1);
    }

    @Test
    public void rateUsInSettingOpensThePrompt() {
        Setting setting = Robolectric.setupActivity(Setting.class);
        // Handlers take a View and are called here with null.
        setting.rate_us(null);
        assertEquals(rate_us_dialog.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rateNowMarksRatedAndOpensTheStorePage() {
        rate_us_dialog prompt = Robolectric.setupActivity(rate_us_dialog.class);
        prompt.rate_now(null);
        assertTrue(rater.getBoolean("rated", false));
        Intent store = shadowOf(prompt).getNextStartedActivity();
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        assertTrue(prompt.isFinishing());

        // After rating, five more launches still bring no rate prompt.
        for (int launch = 0; launch < 5; launch++)
            AppRater.app_launched(app);
        assertFalse(AppRater.getLaunchCount(app));
    }

    @Test
    public void neverStopsThePromptForGoodAndLaterOnlyCloses() {
        rate_us_dialog prompt = Robolectric.setupActivity(rate_us_dialog.class);
        prompt.later(null);
        assertTrue(prompt.isFinishing());
        assertNull(shadowOf(prompt).getNextStartedActivity());
        // Later writes neither flag, so the prompt can come back.
        assertTrue(rater.getAll().keySet().stream().noneMatch(key -> key.equals("rated") || key.equals("dontshowagain")));

        prompt = Robolectric.setupActivity(rate_us_dialog.class);
        prompt.never(null);
        for (int launch = 0; launch < 10; launch++)
            AppRater.app_launched(app);
        // After Never, even ten launches bring no rate prompt.
        assertFalse(AppRater.getLaunchCount(app));
        // the ad prompt still counts those launches
        assertTrue(AppRater.getLaunchCount_ad(app));
    }

    @Test
    public void adPromptIsDueEverySixLaunches() {
        // App_main counted the first launch
        for (int launch = 2; launch <= 5; launch++)
            AppRater.app_launched(app);
        // Launches 2 to 5 leave the ad prompt not yet due.
        assertFalse(AppRater.getLaunchCount_ad(app));
        AppRater.app_launched(app);
        assertTrue(AppRater.getLaunchCount_ad(app));
        // Asking again right after a true answer gives false, so each due ad prompt is reported
        // only once.
        assertFalse(AppRater.getLaunchCount_ad(app));
    }
}
