/*
 * These Robolectric tests drive the real activity through its spinners and dial list. They check
 * what it stores in the default preferences and in HomeActivity's static add-button state. Native
 * graphics mode makes the preview actually draw, so TracingCanvas can inspect what it drew.
 * Preferences start empty in each test but persist within one. The second test relies on that when
 * it jumps the count to 3.
 */
package com.callanix.night.wallpapers.live.analog.digital.screensaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddCountryActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(app);
    private final List<String> ids = Arrays.asList(TimeZone.getAvailableIDs());

    @After
    public void addClockBack() {
        // The add-button state is static and outlives a test, so a test that reaches four dials
        // would otherwise leave Add Clock off for later tests.
        HomeActivity.showAddBtn();
    }

    /**
     * The country names assume an English default locale. If several countries match, the last one
     * is selected; if none matches, the spinner keeps its first entry.
     */
    private AddCountryActivity chooseCountry(String name) {
        AddCountryActivity add = Robolectric.buildActivity(AddCountryActivity.class).setup().visible().get();
        Spinner countries = add.findViewById(R.id.country_spinner);
        for (int i = 0; i < countries.getCount(); i++)
            if (add.countries.get(i).getCountryName().equals(name))
                countries.setSelection(i);
        // The spinner reports a selection through the main looper, so the zone list fills only
        // after idling.
        shadowOf(Looper.getMainLooper()).idle();
        return add;
    }

    @Test
    public void countryListsItsZonesAndZoneAndDialShowInThePreview() {
        Spinner zones = chooseCountry("Australia").findViewById(R.id.timezone_spinner);
        boolean perth = false;
        for (int i = 0; i < zones.getCount(); i++)
            perth |= ((TextView) zones.getAdapter().getView(i, null, zones)).getText().equals("Australia/Perth");
        assertTrue(perth);

        AddCountryActivity add = chooseCountry("Japan");
        RecyclerView dials = add.findViewById(R.id.rv_dial);
        // A RecyclerView lays out only visible rows, so position 5 is scrolled in first; otherwise
        // findViewHolderForAdapterPosition would give null.
        dials.scrollToPosition(5);
        shadowOf(Looper.getMainLooper()).idle();
        dials.findViewHolderForAdapterPosition(5).itemView.performClick();

        TracingCanvas preview = TracingCanvas.drawn(((ViewGroup) add.findViewById(R.id.preview)).getChildAt(0));
        assertTrue(preview.showsHourOf("Asia/Tokyo"));
        assertTrue(preview.drew(app, R.drawable.dial_5, .5f, .5f));
        // NumberOfDial is unset, so it defaults to 1 and the pick is stored for dial 1 + 1 = 2.
        assertEquals(5, sp.getInt("clockNumber2", 0));
    }

    @Test
    public void doneAddsTheClockAsTheNextDialAndTheFourthTurnsAddClockOff() {
        AddCountryActivity add = chooseCountry("Japan");
        add.done(null);
        assertEquals(2, sp.getInt("NumberOfDial", 0));
        // The stored number is an index, read back through the same java.util ID array that done
        // used.
        assertEquals("Asia/Tokyo", ids.get(sp.getInt("TimeZone2", -1)));
        assertEquals("Japan", sp.getString("countryName2", null));
        assertTrue(add.isFinishing());
        // Two dials leave Add Clock on; only the fourth turns it off.
        assertTrue(HomeActivity.add_clock);

        // The count goes straight to 3 with commit, so the next activity reads it at once and
        // India becomes dial 4.
        sp.edit().putInt("NumberOfDial", 3).commit();
        chooseCountry("India").done(null);
        assertEquals(4, sp.getInt("NumberOfDial", 0));
        assertEquals("India", sp.getString("countryName4", null));
        assertFalse(HomeActivity.add_clock);
    }
}
