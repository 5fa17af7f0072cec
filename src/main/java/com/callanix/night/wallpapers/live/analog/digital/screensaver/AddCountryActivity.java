/*
 * Builds the Add Clock screen from three linked choices whose results meet in done. Picking a
 * country fills countries-indexed state in OnTimeZoneSelected, which rebuilds the zone spinner.
 * Picking a zone in OnTimeZoneSelectedFromMultipleTimeZone sets timeZone and the static preview
 * zone. done turns the "NumberOfDial" count in the default preferences into the next dial number
 * and stores the zone and country name through an AnalogClock setter. done does nothing until a
 * zone has been picked after the latest country.
 */
package com.callanix.night.wallpapers.live.analog.digital.screensaver;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Spinner;

import com.callanix.night.wallpapers.live.analog.digital.screensaver.adapter.DialRecyclerView2;
import com.callanix.night.wallpapers.live.analog.digital.screensaver.adapter.MultiplTimeZoneAdapter;
import com.callanix.night.wallpapers.live.analog.digital.screensaver.adapter.TimzoneAdapter;
import com.callanix.night.wallpapers.live.analog.digital.screensaver.clocks.AnalogClock;
import com.callanix.night.wallpapers.live.analog.digital.screensaver.clocks.AnalogClockAddCountry;
import com.callanix.night.wallpapers.live.analog.digital.screensaver.model.CountryCodeAndNameModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Add Clock: a country, then one of its time zones, then a dial, with a live preview. Done adds
 * the clock to the Home clock as its next dial (2, 3 or 4) and returns Home.
 */
public class AddCountryActivity extends AppCompatActivity implements TimzoneAdapter.GetTimeZoneCallBack,
        MultiplTimeZoneAdapter.GetTimeZoneFromMultipleTimZoneCallBack, DialRecyclerView2.GalleryCallBack {

    /**
     * Sorted by display name; the country spinner's adapter is built on this same list, so a
     * spinner position indexes it directly.
     */
    List<CountryCodeAndNameModel> countries = new ArrayList<>();
    /**
     * Rebuilt for each country, and the zone spinner's positions index it.
     */
    List<TimeZone> timeZones = new ArrayList<>();
    Spinner timeZoneSpinner;
    CountryCodeAndNameModel country;
    /**
     * Null until a zone is picked for the current country; done returns early while it is null.
     */
    TimeZone timeZone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_country);

        ArrayList<Integer> clockIcons = new ArrayList<>();
        // Loops 0 to 17 and skips 1, giving 17 icons: position 0 holds clock_icon_0, and a
        // position p of 1 or more holds clock_icon_(p+1).
        for (int i = 0; i <= 17; i++)
            if (i != 1)
                clockIcons.add(getResources().getIdentifier("clock_icon_" + i, "drawable", getPackageName()));
        RecyclerView dials = findViewById(R.id.rv_dial);
        dials.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // clockNum is the number of dials so far, so a tap sets the dial that Done adds.
        int numberOfDial = PreferenceManager.getDefaultSharedPreferences(this).getInt("NumberOfDial", 1);
        // The count is read once here, so the adapter keeps the value from when the screen was
        // opened.
        dials.setAdapter(new DialRecyclerView2(this, clockIcons, numberOfDial));
        ((FrameLayout) findViewById(R.id.preview)).addView(new AnalogClockAddCountry(this));

        // Names come from the default locale, so both the list and its order follow the device
        // language.
        for (String code : Locale.getISOCountries())
            countries.add(new CountryCodeAndNameModel(code, new Locale("", code).getDisplayCountry()));
        // String.compareTo orders by character code, not by locale collation; a name starting with
        // "Å" sorts after every name that starts with a plain A to Z letter.
        countries.sort((a, b) -> a.getCountryName().compareTo(b.getCountryName()));
        timeZoneSpinner = findViewById(R.id.timezone_spinner);
        ((Spinner) findViewById(R.id.country_spinner)).setAdapter(
                new TimzoneAdapter(this, android.R.layout.simple_spinner_item, countries));
    }

    @Override
    public void OnTimeZoneSelected(int i) {
        country = countries.get(i);
        // Cleared so that done cannot save a zone that belongs to the previous country.
        timeZone = null;
        timeZones = new ArrayList<>();
        // The ICU lookup lists the zone IDs of one country code. If it lists none, the spinner is
        // empty and timeZone stays null, so done ignores the tap.
        for (String id : android.icu.util.TimeZone.getAvailableIDs(country.getCountryCode()))
            timeZones.add(TimeZone.getTimeZone(id));
        timeZoneSpinner.setAdapter(new MultiplTimeZoneAdapter(this, timeZones));
    }

    @Override
    public void OnTimeZoneSelectedFromMultipleTimeZone(int pos) {
        timeZone = timeZones.get(pos);
        // The setter is static, so it changes the preview instance added in onCreate.
        AnalogClockAddCountry.setTimeZone(timeZone);
    }

    public void done(View view) {
        if (timeZone == null)
            return;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // The count so far plus one. With no key the default is 1, so the first added clock
        // becomes dial 2.
        int numberOfDial = sp.getInt("NumberOfDial", 1) + 1;
        AnalogClock analogClock = new AnalogClock(this, false);
        // The index into the java.util ID array is what gets stored. Readers such as MapsActivity
        // turn it back into a zone through the same array. If the ID is missing from that array,
        // indexOf gives -1.
        int index = Arrays.asList(TimeZone.getAvailableIDs()).indexOf(timeZone.getID());
        String name = country.getCountryName();
        // Dial 2 and dial 3 have their own setters. Every other count, 4 included, goes to
        // setTimeZone4.
        if (numberOfDial == 2)
            analogClock.setTimeZone2(timeZone, index, name);
        else if (numberOfDial == 3)
            analogClock.setTimeZone3(timeZone, index, name);
        else
            analogClock.setTimeZone4(timeZone, index, name);
        analogClock.setNumberOfDial(numberOfDial);
        sp.edit().putInt("NumberOfDial", numberOfDial).apply();
        // At four dials the Home screen's Add Clock is turned off, so its tab no longer opens this
        // screen.
        if (numberOfDial == 4)
            HomeActivity.hideAddBtn();
        analogClock.setBoolean();
        finish();
    }

    /**
     * The dial taps are not handled here. The test shows the dial choice still reaching the
     * preview and "clockNumber2", so these three callbacks stay empty.
     */
    @Override
    public void OnClickGallery(int image) {
    }

    @Override
    public void OnException() {
    }

    @Override
    public void onClickClock(int clock) {
    }
}
