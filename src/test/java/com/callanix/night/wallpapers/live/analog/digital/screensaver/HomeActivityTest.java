package com.callanix.night.wallpapers.live.analog.digital.screensaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callanix.night.wallpapers.live.analog.digital.screensaver.clocks.AnalogClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void launchShowsClockTabsAndButtons() {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        ViewGroup viewLayout = home.findViewById(R.id.viewLayout);
        assertTrue(viewLayout.getChildAt(0) instanceof AnalogClock);
        TabLayout tabs = home.findViewById(R.id.sliding_tabs);
        assertEquals(4, tabs.getTabCount());
        assertEquals("Map View", ((TextView) tabs.getTabAt(3).getCustomView().findViewById(R.id.tab_text)).getText());
        assertEquals(View.VISIBLE, home.findViewById(R.id.set_as_btn).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.stop_screen_saver_btn).getVisibility());
        assertEquals(1, home.getSharedPreferences("apprater", 0).getLong("launch_count", 0));
    }
}
