/*
 * Drives the main picker screen under Robolectric with native graphics, checking each choice in
 * two ways: through the shared default preferences and through the bitmaps drawn on the preview.
 * Each test launches the activity with start(), picks list rows with tap() and takes the preview
 * from preview(). It then draws that view on a TracingCanvas, which compares centre pixels against
 * a bundled drawable. The picture test also registers Gallery as the media store and copies a
 * temporary file, so a picked content URI resolves to a real path on disk.
 */
package com.callanix.night.wallpapers.live.analog.digital.screensaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.callanix.night.wallpapers.live.analog.digital.screensaver.clocks.AnalogClock;
import com.callanix.night.wallpapers.live.analog.digital.screensaver.clocks.AnalogClockWallpaper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    /**
     * The tests read and write the application's default preferences directly, and the taps below
     * are expected to change them, so values written here before start() are what the screen sees.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(app);

    /**
     * setup() runs create, start and resume. Idling the main looper then runs whatever those steps
     * posted, so views and adapters are filled before a test touches them.
     */
    private MainActivity start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * Scrolls and idles first so the adapter binds the row. findViewHolderForAdapterPosition
     * returns null for a row that is not laid out, and the click would then throw a
     * NullPointerException.
     */
    private void tap(MainActivity main, int list, int position) {
        RecyclerView items = main.findViewById(list);
        items.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        items.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * The preview is the first child of viewLayout; an empty layout would give null here.
     */
    private View preview(MainActivity main) {
        return ((ViewGroup) main.findViewById(R.id.viewLayout)).getChildAt(0);
    }

    @Test
    public void bundledBackgroundAndDialShowInThePreviewAtOnce() {
        // Three dials are stored before launch, so the preview also has the extra clocks to draw
        // next to the picked background and dial.
        sp.edit().putInt("NumberOfDial", 3).putString("countryName2", "Japan").putString("countryName3", "India").commit();
        MainActivity main = start();
        // Position 3 is expected to store bgId 3 but draw background_2, so list positions and
        // drawable numbers differ here. Position 0 is the picture picker tested below.
        tap(main, R.id.rv_background, 3);
        assertEquals(3, sp.getInt("bgId", 0));
        // drew() compares the centre pixel, at shares 0.5 and 0.5, of every bitmap drawn on the
        // preview with the centre pixel of the drawable.
        assertTrue(TracingCanvas.drawn(preview(main)).drew(app, R.drawable.background_2, .5f, .5f));

        // In the dial list, position 5 maps straight to clockNumber 5 and dial_5.
        tap(main, R.id.rv_background2clock, 5);
        assertEquals(5, sp.getInt("clockNumber", 0));
        assertTrue(TracingCanvas.drawn(preview(main)).drew(app, R.drawable.dial_5, .5f, .5f));

        // a new face for the third dial, as Add Clock's dial list sets it
        new AnalogClock(main, false).setClock3(9);
        // The preview itself is not touched after setClock3, so the new face has to come from
        // state the preview reads when it draws.
        assertTrue(TracingCanvas.drawn(preview(main)).drew(app, R.drawable.dial_9, .5f, .5f));
    }

    @Test
    public void firstItemPicksAPictureAfterStoragePermission() throws Exception {
        // The temporary PNG is a copy of background_7, so whatever draws it can be matched against
        // that drawable's pixels later.
        File picture = File.createTempFile("picked", ".png");
        Files.copy(Paths.get("src/main/res/drawable/background_7.png"), picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // Registering Gallery under the media store authority makes the activity's queries for
        // picked images answer with this file's path.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new Gallery(picture.getPath()));
        MainActivity main = start();

        tap(main, R.id.rv_background, 0);
        // Tapping position 0 asks for READ_EXTERNAL_STORAGE before anything can be picked.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // The grant is delivered by calling the result callback directly, with request code 100.
        main.onRequestPermissionsResult(100, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // The started intent carries the pick intent in EXTRA_INTENT, so the action is read from
        // that inner intent.
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, ((Intent) picker.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        // Image id 7 is the one row Gallery answers with the file's path. The activity is expected
        // to toast, store that path as bgPath and redraw the preview with the picture.
        main.onActivityResult(MainActivity.PICK_IMAGE, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
        assertEquals("Background Changed", ShadowToast.getTextOfLatestToast());
        assertEquals(picture.getPath(), sp.getString("bgPath", null));
        assertTrue(TracingCanvas.drawn(preview(main)).drew(app, R.drawable.background_7, .5f, .5f));

        // a picture with no file path changes nothing
        int toasts = ShadowToast.shownToastCount();
        // Id 8 makes Gallery return a null path; the toast count and bgPath must both stay as they
        // were.
        main.onActivityResult(MainActivity.PICK_IMAGE, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "8")));
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals(picture.getPath(), sp.getString("bgPath", null));

        // once the picture is deleted, the next launch shows the bundled background of its index
        assertTrue(picture.delete());
        // Clears the scaled background cached in a static field of AnalogClockWallpaper. Without
        // this, the new HomeActivity would reuse the bitmap drawn earlier instead of loading its
        // background again.
        ReflectionHelpers.setStaticField(AnalogClockWallpaper.class, "backgroundScaled", null);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        View clock = ((ViewGroup) home.findViewById(R.id.viewLayout)).getChildAt(0);
        // With the file gone, the clock is expected to draw background_1 instead.
        assertTrue(TracingCanvas.drawn(clock).drew(app, R.drawable.background_1, .5f, .5f));

        // Denying the permission is expected to close the screen.
        main.onRequestPermissionsResult(100, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(main.isFinishing());
    }

    @Test
    public void tabsLeaveForTheirScreensAndBackCloses() {
        // Called once before the loop, ahead of any launch.
        HomeActivity.showAddBtn();
        // Tabs 0, 2 and 3 pair by index with HomeActivity, AddCountryActivity and MapsActivity.
        // After the loop, a fresh start with no tab picked must start nothing.
        int[] tabs = {0, 2, 3};
        Class<?>[] screens = {HomeActivity.class, AddCountryActivity.class, MapsActivity.class};
        for (int i = 0; i < tabs.length; i++) {
            // A new activity for each tab, since every selection is expected to finish the
            // activity it happened on.
            MainActivity main = start();
            ((TabLayout) main.findViewById(R.id.sliding_tabs)).getTabAt(tabs[i]).select();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            assertTrue(main.isFinishing());
        }
        MainActivity main = start();
        assertNull(shadowOf(main).getNextStartedActivity());
        // Back is expected to close the screen without starting another.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /** The media store, holding picture 7 at the given path and others with no path. */
    private static class Gallery extends ContentProvider {
        /**
         * File path that Gallery returns for image id 7.
         */
        private final String path;

        Gallery(String path) {
            this.path = path;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The requested projection becomes the cursor's columns, and it holds a single row.
            // Its value is path when the URI's last segment is "7" and null for any other id.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{uri.getLastPathSegment().equals("7") ? path : null});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            // Reports image/png for every URI.
            return "image/png";
        }

        /**
         * insert, delete and update change nothing; these tests only query.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
