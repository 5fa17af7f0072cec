package com.callanix.night.wallpapers.live.analog.digital.screensaver;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Map View: a world map with a label for each clock of the Home screen, placed across the map by
 * its UTC offset (-12 h at the left edge, +12 h at the right) and showing its current time.
 */
public class MapsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        FrameLayout map = findViewById(R.id.map);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        String[] ids = TimeZone.getAvailableIDs();

        // The first clock is the local one; the others come from the Add Clock settings.
        TimeZone local = TimeZone.getDefault();
        addLabel(map, 0, local, local.getDisplayName());
        for (int dial = 2; dial <= sp.getInt("NumberOfDial", 1); dial++)
            addLabel(map, dial - 1, TimeZone.getTimeZone(ids[sp.getInt("TimeZone" + dial, 0)]),
                    sp.getString("countryName" + dial, ""));
    }

    private void addLabel(FrameLayout map, int row, TimeZone zone, String name) {
        SimpleDateFormat format = new SimpleDateFormat("hh:mm a");
        format.setTimeZone(zone);
        TextView label = new TextView(this);
        label.setText(name + "\n" + format.format(new Date()));
        label.setTextColor(getResources().getColor(R.color.white));
        label.measure(0, 0);
        int width = getResources().getDisplayMetrics().widthPixels;
        float hours = zone.getOffset(System.currentTimeMillis()) / 3600000f;
        label.setX(Math.min((hours + 12) / 24 * width, width - label.getMeasuredWidth()));
        label.setY((row + 1) * getResources().getDisplayMetrics().heightPixels / 6f);
        map.addView(label);
    }
}
