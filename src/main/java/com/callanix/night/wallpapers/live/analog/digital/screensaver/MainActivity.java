/*
 * Shows the clock settings screen: an AnalogClock view, two horizontal pickers for backgrounds and
 * clock faces, and a four-tab bar. Choosing another tab starts that screen and finishes this one.
 * Picking background 0 goes through the storage permission check to the system image picker, and
 * the chosen file path becomes the clock background. Any other background index goes straight to
 * AnalogClock.setBackground. On each resume the purchase flag is re-read from the "ads"
 * preferences and cleared once its stored duration has run out.
 */
package com.callanix.night.wallpapers.live.analog.digital.screensaver;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.AlarmClock;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.callanix.night.wallpapers.live.analog.digital.screensaver.adapter.DialRecyclerView;
import com.callanix.night.wallpapers.live.analog.digital.screensaver.adapter.DialRecyclerView2;
import com.callanix.night.wallpapers.live.analog.digital.screensaver.clocks.AnalogClock;
import com.callanix.night.wallpapers.live.analog.digital.screensaver.service.ClockWallpaperService;
import com.callanix.night.wallpapers.live.analog.digital.screensaver.service.ScreenSaverService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, DialRecyclerView.GalleryCallBack, DialRecyclerView2.GalleryCallBack {

    /**
     * Added to viewLayout in onCreate; OnClickGallery assigns a new instance to this field before
     * setting a preset background.
     */
    AnalogClock analogClock;
    /**
     * Ten drawables, index-matched to the ten bgIcon entries.
     */
    ArrayList<Integer> backgroundImages = new ArrayList<>();
    RecyclerView backgroundRv,backgroundRv2;
    Button backgroundBtn,dialBtn;
    /**
     * Thumbnails for backgroundRv; index 0 is the entry that opens the gallery in OnClickGallery.
     */
    ArrayList<Integer> bgIcon= new ArrayList<>();
    /**
     * Seventeen entries shown by backgroundRv2.
     */
    ArrayList<Integer> clockIcons= new ArrayList<Integer>();
    /**
     * Request code for the gallery chooser; onActivityResult also passes it to setBackground as
     * the position for a picked file.
     */
    public static final int PICK_IMAGE = 1;
    RelativeLayout layout,mainlayout;
    /**
     * Copied from HomeActivity.buy when the activity is constructed; check_InApp overwrites it
     * from preferences on each resume.
     */
    public boolean buy = HomeActivity.buy;

    //TabLayout
    private final int[] imageResId = {
            R.drawable.home_unsel,
            R.drawable.setting_sel,
            R.drawable.add_clock,
            R.drawable.mapview
    };
    private final String[] TITLES = {"Home", "Setting", "Add Clock","Map View"};
    Intent startIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_main);

        // Fills the lists handed to the two adapters below.
        initializArrays();
        backgroundRv = findViewById(R.id.rv_background);
        backgroundRv2 = findViewById(R.id.rv_background2clock);
        backgroundBtn = findViewById(R.id.background_btn);
        dialBtn = findViewById(R.id.dial_btn);
        backgroundBtn.setOnClickListener(this);dialBtn.setOnClickListener(this);
        // Each RecyclerView needs its own LayoutManager, because one manager cannot be attached to
        // two lists.
        LinearLayoutManager layoutManager = new LinearLayoutManager(MainActivity.this, LinearLayoutManager.HORIZONTAL, false);
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(MainActivity.this, LinearLayoutManager.HORIZONTAL, false);

        backgroundRv.setLayoutManager(layoutManager);
        backgroundRv.setAdapter(new DialRecyclerView(MainActivity.this, bgIcon, 0));
        backgroundRv2.setLayoutManager(layoutManager2);
        backgroundRv2.setAdapter(new DialRecyclerView2(MainActivity.this, clockIcons, 0));

        startIntent = new Intent(getApplicationContext(), ScreenSaverService.class);
        analogClock = new AnalogClock(MainActivity.this,false);

        layout = findViewById(R.id.viewLayout);
        mainlayout= findViewById(R.id.mainlayout);

        // addView throws if the view already has a parent, so the clock is added only while it is
        // detached.
        if (analogClock.getParent() == null){
            layout.addView(analogClock);
        }

        init_tabLayout();

    }

    /**
     * Adds four tabs, gives each a custom icon and title view, installs the navigation listener,
     * then selects tab 1.
     */
    public void init_tabLayout(){
        TabLayout tabLayout = findViewById(R.id.sliding_tabs);
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());

        // Four tabs were added above and TITLES has four entries; a higher index would make
        // getTabAt return null.
        for (int i = 0; i < TITLES.length; i++) {
            tabLayout.getTabAt(i).setCustomView(getTabView(i));
        }

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // Position 1 is this screen, so it does nothing. Position 2 navigates only while
                // HomeActivity.add_clock is set and otherwise stays here.
                switch (tab.getPosition()){
                    case 0:
                        startActivity(new Intent(MainActivity.this,HomeActivity.class));
                        finish();
                        break;
                    case 1:
                        break;

                    case 2:
                        if (HomeActivity.add_clock)
                        {
                            startActivity(new Intent(MainActivity.this,AddCountryActivity.class));
                            finish();
                        }
                        break;
                    case 3:
                        startActivity(new Intent(MainActivity.this,MapsActivity.class));
                        finish();
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            // Repeats the selection routing, so tapping the current tab again still navigates.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

                switch (tab.getPosition()){
                    case 0:
                        startActivity(new Intent(MainActivity.this,HomeActivity.class));
                        finish();
                        break;
                    case 1:
                        break;

                    case 2:
                        if (HomeActivity.add_clock)
                        {   startActivity(new Intent(MainActivity.this,AddCountryActivity.class));
                            finish();
                        }
                        break;
                    case 3:
                        startActivity(new Intent(MainActivity.this,MapsActivity.class));
                        finish();
                        break;
                }
            }
        });
        // The first tab added was auto-selected before the listener existed; selecting tab 1 now
        // highlights this screen and reaches the empty case 1, so no navigation happens at
        // startup.
        tabLayout.getTabAt(1).select();
    }

    /**
     * Inflated with no parent. position indexes both TITLES and imageResId, so it must be 0 to 3.
     */
    public View getTabView(int position) {
        View v = LayoutInflater.from(this).inflate(R.layout.custom_tab_main, null);
        TextView tv = v.findViewById(R.id.tab_text);
        tv.setText(TITLES[position]);
        ImageView img = v.findViewById(R.id.tab_icon);
        img.setImageResource(imageResId[position]);
        return v;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so a purchase that expired while the app was in the background is
        // caught when the user returns.
        check_InApp();

    }

    private void initializArrays() {
        backgroundImages.add(R.drawable.bg_icon_11);
        backgroundImages.add(R.drawable.background_1);
        backgroundImages.add(R.drawable.background_9);
        backgroundImages.add(R.drawable.background_2);
        backgroundImages.add(R.drawable.background_3);
        backgroundImages.add(R.drawable.background_4);
        backgroundImages.add(R.drawable.background_5);
        backgroundImages.add(R.drawable.background_6);
        backgroundImages.add(R.drawable.background_7);
        backgroundImages.add(R.drawable.background_8);

        bgIcon.add(R.drawable.bg_icon_11);
        bgIcon.add(R.drawable.bg_icon_1);
        bgIcon.add(R.drawable.bg_icon_9);
        bgIcon.add(R.drawable.bg_icon_2);
        bgIcon.add(R.drawable.bg_icon_3);
        bgIcon.add(R.drawable.bg_icon_4);
        bgIcon.add(R.drawable.bg_icon_5);
        bgIcon.add(R.drawable.bg_icon_6);
        bgIcon.add(R.drawable.bg_icon_7);
        bgIcon.add(R.drawable.bg_icon_8);

        clockIcons.add(R.drawable.clock_icon_0);
        clockIcons.add(R.drawable.clock_icon_2);
        clockIcons.add(R.drawable.clock_icon_3);
        clockIcons.add(R.drawable.clock_icon_4);
        clockIcons.add(R.drawable.clock_icon_5);
        clockIcons.add(R.drawable.clock_icon_6);
        clockIcons.add(R.drawable.clock_icon_7);
        clockIcons.add(R.drawable.clock_icon_8);
        clockIcons.add(R.drawable.clock_icon_9);
        clockIcons.add(R.drawable.clock_icon_10);
        clockIcons.add(R.drawable.clock_icon_11);
        clockIcons.add(R.drawable.clock_icon_12);
        clockIcons.add(R.drawable.clock_icon_13);
        clockIcons.add(R.drawable.clock_icon_14);
        clockIcons.add(R.drawable.clock_icon_15);
        clockIcons.add(R.drawable.clock_icon_16);
        clockIcons.add(R.drawable.clock_icon_17);
    }

    public void open_setting(View view) {
        startActivity(new Intent(this, Setting.class));
    }

    @Override
    public void onClick(View v) {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Only these two ids have cases; clicks from any other view fall through with no action.
        switch (v.getId()) {
            case R.id.img_alarm:
                startActivity(new Intent(AlarmClock.ACTION_SHOW_ALARMS));
                break;
            case R.id.stop_watch:
                // The stopwatch action may have no activity to handle it; the catch keeps that
                // failure from ending this screen.
                Intent intent = new Intent("com.google.android.wearable.action.STOPWATCH");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    e.getMessage();
                }
                break;
        }
    }

    @Override
    public void OnException() {
        // Forces both pickers to redraw after the adapter reports a problem.
        backgroundRv.invalidate();
        backgroundRv2.invalidate();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void OnClickGallery(int position) {
        // Index 0 is the gallery entry and needs storage permission first; any other index is
        // passed as a preset background number.
        if (position !=0){
            analogClock= new AnalogClock(MainActivity.this,false);
            analogClock.setBackground(null,position);
        }else {
            if (checkPermission()){
                selectWallpaper();
            }
        }
    }

    @Override
    public void onClickClock(int position) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Handles any request code. A denial, or an empty result from an interrupted request,
        // closes the activity instead of opening the picker.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            selectWallpaper();

        } else {
            finish();
        }
    }

    public Boolean checkPermission() {
        if (ContextCompat.checkSelfPermission(MainActivity.this,
                android.Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(MainActivity.this,
                    new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
                    100);
            // The result arrives in onRequestPermissionsResult
            return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null data intent skips the update, so a return with no image leaves the background
        // unchanged.
        if (requestCode == PICK_IMAGE && data != null) {
            // When an Image is picked
            String filePath = getPath(MainActivity.this, data.getData());
            // A picture with no file path leaves the background as it is.
            if (!filePath.equals("Not found")) {
                analogClock.setBackground(filePath,PICK_IMAGE);
                Toast.makeText(MainActivity.this,"Background Changed",Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Reads the MediaStore DATA column from the first row of the query on uri. If the cursor is
     * null or empty, or the column value is null, it returns the sentinel "Not found".
     * getColumnIndexOrThrow throws if the provider lacks that column.
     */
    public static String getPath(Context context, Uri uri) {
        String result = null;
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndexOrThrow(projection[0]);
                result = cursor.getString(column_index);
            }
            cursor.close();
        }
        if (result == null) {
            result = "Not found";
        }
        return result;
    }

    /**
     * Opens the external image store in a chooser; the picked item comes back to onActivityResult
     * under PICK_IMAGE.
     */
    public void selectWallpaper() {
        Intent i = new Intent(
                Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        startActivityForResult(Intent.createChooser(i, "Select Picture"), PICK_IMAGE);
    }

    /**
     * Opens the system live wallpaper screen preset to ClockWallpaperService.
     */
    public void setWallpaper(){
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                new ComponentName(this, ClockWallpaperService.class));
        startActivity(intent);

    }

    /**
     * Refreshes buy from the "ads" preferences and, for a non-forever purchase, compares the whole
     * days since "Ad_time" with the stored duration. When the time is up it clears buy, Ad_time
     * and duration in preferences and sets the field to false.
     */
    public void check_InApp(){

        SharedPreferences prefs = getApplicationContext().getSharedPreferences("ads",MODE_PRIVATE);
        this.buy = prefs.getBoolean("buy", false);
        Boolean forever_purchase = prefs.getBoolean("forever", false);

        if (this.buy && !forever_purchase){

            long date = Calendar.getInstance().getTimeInMillis();
            long  value = prefs.getLong("Ad_time",0);

            Date Date1 = new Date(date);
            Date Date2 = new Date(value);

            int rating_id = prefs.getInt("duration",0);

            // A zero duration means no limit is stored, so buy keeps its stored value.
            if (rating_id == 0){
                return;
            }

            long difference = Date1.getTime() - Date2.getTime();
            // toDays truncates, so 6 days 23 hours counts as 6.
            long days = TimeUnit.MILLISECONDS.toDays(difference);

            // Any nonzero duration other than 6 is itself a day count. Example: duration 3 with
            // Ad_time 3 days 2 hours ago gives 3 >= 3, which expires the purchase; at 2 days 20
            // hours it stays.
            if (rating_id != 6){
                if (days >= rating_id){

                    SharedPreferences.Editor editor2 = getApplicationContext().getSharedPreferences("ads", MODE_PRIVATE).edit();
                    editor2.putBoolean("buy", false);
                    editor2.putLong("Ad_time", 0);
                    editor2.putString("duration", "0");
                    editor2.apply();
                    this.buy = false;

                }
            }else if (rating_id == 6){
                // Duration 6 is compared against 180 days rather than 6.
                if (days >= 180){

                    SharedPreferences.Editor editor2 = getApplicationContext().getSharedPreferences("ads", MODE_PRIVATE).edit();
                    editor2.putBoolean("buy", false);
                    editor2.putLong("Ad_time", 0);
                    editor2.putString("duration", "0");
                    editor2.apply();
                    this.buy = false;

                }
            }
        }

        boolean buy_latest= this.buy;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
