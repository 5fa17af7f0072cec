/*
 * These Robolectric tests cover the Home screen and everything it starts: the clock preview and
 * tabs, the Set-as dialog, the back dialog, the rate prompt and the timed purchase in the "ads"
 * preferences. They also check that the map interstitial depends on DataProvider's Ads map.
 * Preferences start fresh in each test, but statics such as the add button, the purchase flag and
 * the DataProvider instance do not. freshStatics resets those before every test.
 */
package com.callanix.night.wallpapers.live.analog.digital.screensaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.AlarmClock;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callanix.night.wallpapers.live.analog.digital.screensaver.Provider.DataProvider;
import com.callanix.night.wallpapers.live.analog.digital.screensaver.clocks.AnalogClock;
import com.callanix.night.wallpapers.live.analog.digital.screensaver.service.ClockWallpaperService;
import com.callanix.night.wallpapers.live.analog.digital.screensaver.service.ScreenSaverService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(app);

    @Before
    public void freshStatics() {
        // Paused AsyncTasks then run their work inline on the calling thread, so their results
        // exist as soon as they are started.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        HomeActivity.showAddBtn();
        DataProvider.getInstance();
        // Work that creating the provider queued on the main looper runs now, before the Ads field
        // is replaced, so it cannot come after the replacement.
        shadowOf(Looper.getMainLooper()).idle();
        ReflectionHelpers.setField(DataProvider.getInstance(), "Ads", new HashMap<String, Object>());
    }

    @Test
    public void launchShowsClockTabsAndButtonsAndIsCounted() {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        ViewGroup viewLayout = home.findViewById(R.id.viewLayout);
        assertTrue(viewLayout.getChildAt(0) instanceof AnalogClock);
        TabLayout tabs = home.findViewById(R.id.sliding_tabs);
        assertEquals(4, tabs.getTabCount());
        assertEquals("Map View", ((TextView) tabs.getTabAt(3).getCustomView().findViewById(R.id.tab_text)).getText());
        assertEquals(View.VISIBLE, home.findViewById(R.id.set_as_btn).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.stop_screen_saver_btn).getVisibility());
        // The one launch counted is the application's own startup for this test.
        assertEquals(1, app.getSharedPreferences("apprater", 0).getLong("launch_count", 0));
    }

    @Test
    public void alarmOpensAlarmsAndStopwatchSaysWhenNoTimerApp() {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        home.findViewById(R.id.img_alarm).performClick();
        assertEquals(AlarmClock.ACTION_SHOW_ALARMS, shadowOf(home).getNextStartedActivity().getAction());

        home.findViewById(R.id.stop_watch).performClick();
        assertEquals(AlarmClock.ACTION_SET_TIMER, shadowOf(home).getNextStartedActivity().getAction());
        // After this call, starting an activity that nothing resolves throws
        // ActivityNotFoundException, so the second stopwatch tap reaches the not-found toast.
        shadowOf(app).checkActivities(true);
        home.findViewById(R.id.stop_watch).performClick();
        assertEquals("Stopwatch App not found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void setWallpaperCopiesSettingsAndOpensTheChooser() throws Exception {
        File picture = File.createTempFile("picked", ".png");
        // The path is relative to the module directory, which is the working directory in unit
        // tests; copying gives bgPath an existing picture file.
        Files.copy(Paths.get("src/main/res/drawable/background_3.png"), picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // commit writes synchronously, so the activity created next reads these values.
        sp.edit().putInt("NumberOfDial", 2).putInt("clockNumber2", 6).putString("countryName2", "India")
                .putString("bgPath", picture.getPath()).commit();
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);

        home.findViewById(R.id.set_as_btn).performClick();
        // The positive button is the wallpaper choice and the negative one is the screensaver, as
        // the assertions on each show.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, sp.getInt("WPNumberOfDial", 0));
        assertEquals(6, sp.getInt("WPclockNumber2", 0));
        assertEquals("India", sp.getString("WPcountryName2", null));
        // The unprefixed settings reappear under the WP prefix that the live wallpaper reads.
        assertEquals(picture.getPath(), sp.getString("WPbgPath", null));
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        // The chooser is preset to this app's wallpaper service.
        assertEquals(new ComponentName(home, ClockWallpaperService.class),
                chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
    }

    @Test
    public void setScreenSaverCopiesSettingsStartsServiceAndStopButtonStopsIt() {
        sp.edit().putInt("NumberOfDial", 3).putInt("bgId", 4).commit();
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);

        home.findViewById(R.id.set_as_btn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, sp.getInt("SSNumberOfDial", 0));
        assertEquals(4, sp.getInt("SSbgId", 0));
        // bgPath was never set, so the copy must not create an SS path either.
        assertNull(sp.getString("SSbgPath", null));
        assertEquals(ScreenSaverService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        View stop = home.findViewById(R.id.stop_screen_saver_btn);
        assertEquals(View.VISIBLE, stop.getVisibility());

        stop.performClick();
        assertEquals(ScreenSaverService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(View.GONE, stop.getVisibility());
    }

    @Test
    public void backAsksBeforeLeaving() {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        home.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        exit.findViewById(R.id.btn_no).performClick();
        assertFalse(exit.isShowing());
        assertFalse(home.isFinishing());

        home.onBackPressed();
        // The same dialog object is clicked again, so this step passes only if back reuses one
        // dialog instance.
        exit.findViewById(R.id.btn_yes).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void tabsOpenTheirScreensAndAddClockNoneAtFourDials() {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        TabLayout tabs = home.findViewById(R.id.sliding_tabs);
        tabs.getTabAt(1).select();
        // Tab 1 opens MainActivity, tab 2 Add Clock and tab 3 the map; tab 0 is the clock itself.
        assertEquals(MainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        tabs.getTabAt(2).select();
        assertEquals(AddCountryActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        tabs.getTabAt(3).select();
        assertEquals(MapsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.setting_icon).performClick();
        assertEquals(Setting.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        sp.edit().putInt("NumberOfDial", 4).commit();
        home = Robolectric.setupActivity(HomeActivity.class);
        ((TabLayout) home.findViewById(R.id.sliding_tabs)).getTabAt(2).select();
        // A new activity reads the count of four, and its Add Clock tab starts nothing.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void ratePromptOpensOnceAfterFiveLaunches() {
        // Four calls plus the application's own startup make five launches, which is when Home
        // opens the prompt; a sixth launch opens nothing.
        for (int launch = 2; launch <= 5; launch++)
            AppRater.app_launched(app);
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        assertEquals(rate_us_dialog.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        AppRater.app_launched(app);
        home = Robolectric.setupActivity(HomeActivity.class);
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void timedPurchaseExpiresAfterItsDaysAndForeverNever() {
        long day = 24 * 60 * 60 * 1000L;
        SharedPreferences ads = app.getSharedPreferences("ads", 0);
        // With duration 6, a purchase 179 days old is still active, and one 180 days old has
        // expired.
        ads.edit().putBoolean("buy", true).putInt("duration", 6).putLong("Ad_time", System.currentTimeMillis() - 179 * day).commit();
        Robolectric.setupActivity(HomeActivity.class);
        assertTrue(HomeActivity.buy);

        ads.edit().putLong("Ad_time", System.currentTimeMillis() - 180 * day).commit();
        Robolectric.setupActivity(HomeActivity.class);
        assertFalse(HomeActivity.buy);
        // Expiry also clears the stored flag, not only the static one.
        assertFalse(ads.getBoolean("buy", true));

        // With duration 30, the purchase has already expired at 30 days.
        ads.edit().putBoolean("buy", true).putInt("duration", 30).putLong("Ad_time", System.currentTimeMillis() - 30 * day).commit();
        Robolectric.setupActivity(HomeActivity.class);
        assertFalse(HomeActivity.buy);

        // Ad_time and duration are left expired from the step before, so "forever" alone keeps the
        // purchase active.
        ads.edit().putBoolean("buy", true).putBoolean("forever", true).commit();
        Robolectric.setupActivity(HomeActivity.class);
        assertTrue(HomeActivity.buy);
    }

    @Test
    public void mapViewShowsTheInterstitialFirstOnlyWithAdSettingsAndNoPurchase() {
        Map<String, Object> settings = new HashMap<>();
        settings.put("admob_inter_mapview", app.getString(R.string.admobe_interstitial_mapview));
        ReflectionHelpers.setField(DataProvider.getInstance(), "Ads", settings);
        // The interstitial path needs both the setting and this flag.
        DataProvider.getInstance().group2 = true;
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        shadowOf(Looper.getMainLooper()).idle();

        ((TabLayout) home.findViewById(R.id.sliding_tabs)).getTabAt(3).select();
        // With ad settings and no purchase, the tab first shows the loading layout and waits; the
        // map starts only after a second of main-looper time.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(View.VISIBLE, home.findViewById(R.id.loading_adlayout).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, home.findViewById(R.id.loading_adlayout).getVisibility());
        assertEquals(MapsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // an active purchase, then no ad settings at all (a missing document): the map opens at once
        app.getSharedPreferences("ads", 0).edit().putBoolean("buy", true).putBoolean("forever", true).commit();
        assertMapOpensAtOnce();
        // The stored purchase is cleared, so only the null Ads map, as a missing document gives,
        // decides the second check.
        app.getSharedPreferences("ads", 0).edit().clear().commit();
        ReflectionHelpers.setField(DataProvider.getInstance(), "Ads", null);
        assertMapOpensAtOnce();
    }

    private void assertMapOpensAtOnce() {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        ((TabLayout) home.findViewById(R.id.sliding_tabs)).getTabAt(3).select();
        assertEquals(MapsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
