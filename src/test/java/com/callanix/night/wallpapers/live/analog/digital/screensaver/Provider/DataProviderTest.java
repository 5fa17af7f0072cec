/*
 * Checks where DataProvider gets its ad settings from. It fetches the published Ads/all_ads
 * document when the local DataBaseAdapter cache is empty or at least seven days old, and reads the
 * cache otherwise. It sets the group flags from the install time kept in the "first_time"
 * preferences. Each provider is built through reflection, and the main looper is idled so its
 * loading finishes before any assertion. The ads_load_time stamp in the "ads" preferences decides
 * whether the cache counts as fresh.
 */
package com.callanix.night.wallpapers.live.analog.digital.screensaver.Provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.callanix.night.wallpapers.live.analog.digital.screensaver.Database.DataBaseAdapter;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DataProviderTest {

    /**
     * One day in milliseconds, 86,400,000; the L keeps the product a long.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void emptyStore() {
        // Runs AsyncTask work on the calling thread, so background loading is done by the time the
        // test looks.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Empties the store's documents map through reflection, so no published document carries
        // over from one test to the next.
        ReflectionHelpers.<Map<?, ?>>getField(FirebaseFirestore.getInstance(), "documents").clear();
    }

    /** A provider as the app's first use of it builds one, with its loading done. */
    private DataProvider loaded() {
        // Calls the constructor through ReflectionHelpers, passing the application as its Context.
        DataProvider provider = ReflectionHelpers.callConstructor(DataProvider.class,
                ReflectionHelpers.ClassParameter.from(Context.class, app));
        shadowOf(Looper.getMainLooper()).idle();
        return provider;
    }

    private Map<String, Object> cached() {
        DataBaseAdapter db = new DataBaseAdapter(app);
        db.open();
        Map<String, Object> ads = db.get_Ads();
        db.close();
        return ads;
    }

    @Test
    public void publishedDocumentIsFetchedCachedAndStampedAndAMissingOneIsNot() {
        DataProvider first = loaded();
        // With nothing published and nothing cached, the provider has no ads, writes no cache and
        // sets no load stamp.
        assertNull(first.get_Ads());
        assertTrue(cached().isEmpty());
        assertEquals(0, app.getSharedPreferences("ads", 0).getLong("ads_load_time", 0));

        // Ad_data publishes the document; the success toast appears only once the write's callback
        // has run on the main looper.
        first.Ad_data();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("successfully written", ShadowToast.getTextOfLatestToast());

        // Install time set 15 days back, between the group1 value 10 and the group2 value 20. The
        // new provider is expected to set group1 and clear group2.
        app.getSharedPreferences("first_time", 0).edit().putLong("time", System.currentTimeMillis() - 15 * DAY).commit();
        DataProvider next = loaded();
        assertEquals("20", next.get_Ads().get("group2"));
        assertTrue(next.group1);
        assertFalse(next.group2);
        // The fetched map is exactly what got cached, and the load stamp is now set.
        assertEquals(next.get_Ads(), cached());
        assertTrue(app.getSharedPreferences("ads", 0).getLong("ads_load_time", 0) > 0);
    }

    @Test
    public void cacheYoungerThanSevenDaysIsReadAndGroupsFollowInstallTime() {
        Map<String, Object> ads = new HashMap<>();
        ads.put("group1", "10");
        ads.put("group2", "20");
        ads.put("admob_inter_mapview", "interstitial/mapview");
        DataBaseAdapter db = new DataBaseAdapter(app);
        db.open();
        assertTrue(db.insert_Ads(ads));
        // insert_Ads returns false for a null map.
        assertFalse(db.insert_Ads(null));
        db.close();
        // The published copy differs from the cache only in group1, so get_Ads reveals which
        // source was read.
        Map<String, Object> published = new HashMap<>(ads);
        published.put("group1", "1");
        FirebaseFirestore.getInstance().collection("Ads").document("all_ads").set(published);
        app.getSharedPreferences("first_time", 0).edit()
                .putLong("time", System.currentTimeMillis() - 15 * DAY).putBoolean("time_saved", true).commit();

        // A six-day-old stamp keeps the cache in use, so the provider returns the cached map with
        // group1 "10".
        app.getSharedPreferences("ads", 0).edit().putLong("ads_load_time", System.currentTimeMillis() - 6 * DAY).commit();
        DataProvider provider = loaded();
        assertEquals(ads, provider.get_Ads());
        assertTrue(provider.group1);
        assertFalse(provider.group2);

        // At seven days the provider fetches again, returns the published group1 "1" and writes it
        // over the cache.
        app.getSharedPreferences("ads", 0).edit().putLong("ads_load_time", System.currentTimeMillis() - 7 * DAY).commit();
        assertEquals("1", loaded().get_Ads().get("group1"));
        assertEquals("1", cached().get("group1"));
    }
}
