/*
 * Runs the home screen of a clock app: it shows an AnalogClock in a layout, a four-tab bar, and
 * buttons that open the system alarms and timer, set the clock as live wallpaper or screensaver,
 * and stop the screensaver service. Three interstitial ads gate the set-as, stop-screensaver and
 * map-view actions. For each, a tap shows a loading overlay, waits one second, shows the ad, and
 * runs the real action only when that ad is closed, while failed loads and closed ads schedule
 * reloads on per-ad Handlers. The static buy flag, refreshed from the "ads" preferences by
 * check_InApp, skips these ads. The static add_clock flag decides whether the Add Clock tab opens
 * anything. A gallery pick asks for storage permission, opens an image picker and resolves the
 * chosen Uri to a file path for the clock background.
 */
package com.callanix.night.wallpapers.live.analog.digital.screensaver;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.AlarmClock;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.callanix.night.wallpapers.live.analog.digital.screensaver.Provider.DataProvider;
import com.callanix.night.wallpapers.live.analog.digital.screensaver.adapter.DialRecyclerView;
import com.callanix.night.wallpapers.live.analog.digital.screensaver.adapter.DialRecyclerView2;
import com.callanix.night.wallpapers.live.analog.digital.screensaver.clocks.AnalogClock;
import com.callanix.night.wallpapers.live.analog.digital.screensaver.service.ClockWallpaperService;
import com.callanix.night.wallpapers.live.analog.digital.screensaver.service.ScreenSaverService;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Acts as its own click listener for every button wired in onCreate and as the gallery callback of
 * both DialRecyclerView adapters.
 */
public class HomeActivity extends AppCompatActivity implements View.OnClickListener,DialRecyclerView.GalleryCallBack,DialRecyclerView2.GalleryCallBack {

    private static final int REQUEST_INVITE = 2;
    /**
     * Request code for the image chooser started by selectWallpaper; onActivityResult acts only on
     * this code.
     */
    public static final int PICK_IMAGE = 1;
    /**
     * Static, so they outlive this instance. add_clock gates the Add Clock tab and is changed by
     * hideAddBtn, showAddBtn and onActivityResult. feedback is set from AppRater at creation and
     * consumed once by onResume.
     */
    static boolean add_clock = true, feedback;
    ImageView setAsBtn;
    Dialog dialogView;
    Button yes, no;
    TextView exit;
    /**
     * Interstitials for stopping the screensaver (mInterstitialAd), the Set As button and the map
     * tab (mInterstitialAd_2). initializeAdsIds gives each an empty instance first, so isLoaded
     * can be asked even when a loader returned early.
     */
    private InterstitialAd mInterstitialAd;
    private InterstitialAd setAsBtnInterstitialAd;
    private InterstitialAd mInterstitialAd_2;

    Button stopScreenSaverBtn;
    /**
     * One intent for ScreenSaverService, reused for both startService and stopService so both
     * address the same component.
     */
    Intent startIntent;
    private Trace myTrace;
    private FirebaseAnalytics mFirebaseAnalytics;
    ImageView imgAlarm;
    TextView tvtitle;
    AnalogClock analogClock;
    RelativeLayout mainlayout,layout;
    /**
     * True while a purchase removes ads. It is recomputed by check_InApp on every create and
     * resume and read by each ad path.
     */
    public static boolean buy = false;
    /**
     * Which ad was shown last, set by show_Ad_1/2/3 to 1, 2 or 3. reload_admob uses it to pick the
     * ad to reload and does nothing for any other value.
     */
    int admob_cc;

    /**
     * Each Handler/Runnable pair holds the pending reload for one ad (1 set-as, 2 screensaver, 3
     * map); keeping them in fields lets reload_admob and onDestroy cancel them.
     */
    Handler handler_admob_1;
    Handler handler_admob_2;
    Handler handler_admob_3;
    Runnable admob_1;
    Runnable admob_2;
    Runnable admob_3;
    /**
     * Tab icons, parallel to TITLES by tab position; both must have as many entries as
     * init_tabLayout adds tabs.
     */
    private final int[] imageResId = {
            R.drawable.home,
            R.drawable.setting,
            R.drawable.add_clock,
            R.drawable.mapview
    };

    private final String TITLES[] = {
            "Home",
            "Setting",
            "Add Clock",
            "Map View"
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView, because a window feature can only be requested before
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Runs before the ad check below, so an expired purchase is cleared and ads load in this
        // same launch.
        check_InApp();
        setContentView(R.layout.content_home);
        // Gives the three ad fields non-null, unloaded instances before any loader runs. The
        // loaders replace them only when their key and group flag are present.
        initializeAdsIds();
        // The back dialog is built once here; onBackPressed only shows it.
        create_backDialog();
        // Ads load only when the provider has a non-empty ad map and no purchase is active.
        // Otherwise the placeholder instances stay unloaded and each gated action runs directly.
        if (DataProvider.getInstance().get_Ads() != null) {
            if (DataProvider.getInstance().get_Ads().size() > 0) {
                if (!buy) {
                    loadAd();
                    setAsBtnloadAd();
                    loadAd_map();
                }
            }
        }
        imgAlarm = findViewById(R.id.img_alarm);
        setAsBtn = findViewById(R.id.set_as_btn);
        stopScreenSaverBtn = findViewById(R.id.stop_screen_saver_btn);
        tvtitle = findViewById(R.id.title);

        imgAlarm.setOnClickListener(this);
        findViewById(R.id.stop_watch).setOnClickListener(this);
        stopScreenSaverBtn.setOnClickListener(this);
        setAsBtn.setOnClickListener(this);
        setAsBtn.setVisibility(View.VISIBLE);
        //Firebase
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Starts a performance trace and bumps its item_cache_hit metric by one.
        myTrace = FirebasePerformance.getInstance().newTrace("test_trace");
        myTrace.start();
        FirebaseInstanceId instanceId = FirebaseInstanceId.getInstance();
        myTrace.incrementMetric("item_cache_hit", 1);

        startIntent = new Intent(getApplicationContext(), ScreenSaverService.class);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The dial count defaults to 1, and at exactly 4 the Add Clock tab is disabled. A lower
        // count does not set add_clock back here, so it keeps whatever value the static already
        // holds.
        int count = prefs.getInt("NumberOfDial", 1);
        if (count == 4) {
            hideAddBtn();
        }
        analogClock = new AnalogClock(this, false);
        layout= findViewById(R.id.viewLayout);
        mainlayout= findViewById(R.id.mainlayout);
        // Guards against adding a view that already has a parent, which Android rejects with an
        // exception.
        if (analogClock.getParent()==null)
            layout.addView(analogClock);

        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Shows the stop button if ScreenSaverService appears among the running services, so the
        // button matches a screensaver started in an earlier session.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (ScreenSaverService.class.getName().equals(service.service.getClassName())) {
                stopScreenSaverBtn.setVisibility(View.VISIBLE);
            }
        }
        // The flag is acted on in onResume, which follows onCreate, so the rating screen opens on
        // this start when the flag is true.
        feedback = AppRater.getLaunchCount(this);
        init_tabLayout();

    }

    /**
     * Adds four empty tabs and gives each a custom icon-and-title view by position. Selection is
     * routed as follows: 0 does nothing, 1 opens MainActivity, and 2 opens AddCountryActivity only
     * while add_clock is true. Tab 3 opens MapsActivity, behind the map interstitial when ads are
     * active and it is loaded.
     */
    public void init_tabLayout() {

        TabLayout tabLayout = findViewById(R.id.sliding_tabs);
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());



        // The loop bound comes from TITLES, and getTabAt returns null past the last added tab, so
        // TITLES must not outgrow the four tabs.
        for (int i = 0; i < TITLES.length; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(getTabView(i));
        }
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switch (tab.getPosition()) {
                    case 0:
                        break;
                    case 1:
                        startActivity(new Intent(HomeActivity.this,
                                MainActivity.class));
                        break;
                    case 2:
                        if (add_clock)
                            startActivity(new Intent(HomeActivity.this,
                                    AddCountryActivity.class));
                        break;
                    case 3:
                        if (!buy) {
                            // With the map ad ready, the loading overlay shows for 1000 ms before
                            // show_Ad_3, which opens MapsActivity only once the ad is closed.
                            if (mInterstitialAd_2.isLoaded()) {
                                RelativeLayout loading_layout = findViewById(R.id.loading_adlayout);
                                loading_layout.setVisibility(View.VISIBLE);
                                new Handler().postDelayed(
                                        () -> show_Ad_3()
                                        ,
                                        1000);
                            } else {
                                startActivity(new Intent(HomeActivity.this,
                                        MapsActivity.class));
                            }
                        } else {
                            startActivity(new Intent(HomeActivity.this,
                                    MapsActivity.class));
                        }
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            // Repeats the routing of onTabSelected. After returning from a tab's screen that tab
            // is still selected, so a second tap on it arrives here instead.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                switch (tab.getPosition()) {
                    case 0:
                        break;
                    case 1:
                        startActivity(new Intent(HomeActivity.this,
                                MainActivity.class));
                        break;
                    case 2:
                        if (add_clock)
                            startActivity(new Intent(HomeActivity.this,
                                    AddCountryActivity.class));
                        break;
                    case 3:
                        if (!buy) {
                            if (mInterstitialAd_2.isLoaded()) {
                                RelativeLayout loading_layout = findViewById(R.id.loading_adlayout);
                                loading_layout.setVisibility(View.VISIBLE);
                                new Handler().postDelayed(
                                        () -> show_Ad_3()
                                        ,
                                        1000);
                            } else {
                                startActivity(new Intent(HomeActivity.this,
                                        MapsActivity.class));
                            }
                        } else {
                            startActivity(new Intent(HomeActivity.this,
                                    MapsActivity.class));
                        }
                        break;
                }
            }
        });

    }

    /**
     * Inflates custom_tab_main for one tab and fills its text and icon from TITLES and imageResId
     * at the same index; position must be below 4.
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
        // Rechecked on every resume so a purchase made or expired while away takes effect. Ads
        // that were never loaded in onCreate stay unloaded, so their actions keep running
        // directly.
        check_InApp();
        // Opens the rating screen once and clears the flag, so later resumes in this process do
        // not open it again.
        if (feedback) {
            Intent data1 = new Intent(HomeActivity.this, rate_us_dialog.class);
            startActivity(data1);
            feedback = false;
        }
    }

    /**
     * Builds the exit confirmation: its yes button dismisses it and runs the default back
     * handling, and no just dismisses it.
     */
    public void create_backDialog() {
        dialogView = new Dialog(this, R.style.Theme_AppCompat_Dialog);
        dialogView.setContentView(R.layout.custom_dialog);
        yes = dialogView.findViewById(R.id.btn_yes);
        no = dialogView.findViewById(R.id.btn_no);
        exit = dialogView.findViewById(R.id.txt_dia);
        dialogView.findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogView.dismiss();
                // Calls the superclass method directly, because this class's onBackPressed would
                // only show the dialog again.
                HomeActivity.super.onBackPressed();
            }
        });
        dialogView.findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogView.dismiss();
            }
        });


    }

    /**
     * Opens Setting. It is public and takes a View so a layout onClick attribute can call it.
     */
    public void open_setting(View view) {
        Intent intent = new Intent(HomeActivity.this,
                Setting.class);
        startActivity(intent);

    }

    /**
     * Empty, so gallery errors reported through this callback are ignored.
     */
    @Override
    public void OnException() {

    }

    /**
     * Handles every button wired in onCreate. Set-as and stop-screensaver go through their
     * interstitial first unless a purchase is active.
     */
    @Override
    public void onClick(View view) {
        DrawerLayout drawerLayout1 = findViewById(R.id.drawer_layout);
        switch (view.getId()) {
            case R.id.img_alarm:
                Intent intent = new Intent(
                        AlarmClock.ACTION_SHOW_ALARMS);
                startActivity(intent);
                break;
            case R.id.stop_watch:
                // ACTION_SET_TIMER opens a timer app. When no app handles it, startActivity throws
                // and a toast is shown instead.
                Intent stopwatch_i = new Intent(
                        AlarmClock.ACTION_SET_TIMER);
                stopwatch_i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(stopwatch_i);
                } catch (Exception e) {
                    e.getMessage();
                    Toast.makeText(HomeActivity.this, "Stopwatch App not found", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.set_as_btn:
                if (!buy) {
                    // A loaded ad means the overlay shows for 1000 ms, then show_Ad_1 runs and its
                    // close listener opens the Set As dialog. If the ad is not loaded, the dialog
                    // opens right away.
                    if (setAsBtnInterstitialAd.isLoaded()) {
                        RelativeLayout loading_layout = findViewById(R.id.loading_adlayout);
                        loading_layout.setVisibility(View.VISIBLE);
                        new Handler().postDelayed(
                                () -> show_Ad_1()
                                ,
                                1000);
                    } else {
                        showDialog();
                    }
                } else {
                    showDialog();
                }
                break;
            case R.id.background_btn:
                setAsBtn.setVisibility(View.VISIBLE);
                break;
            case R.id.dial_btn:
                setAsBtn.setVisibility(View.VISIBLE);
                break;
            case R.id.stop_screen_saver_btn:
                if (!buy) {
                    // Same pattern: with the ad loaded, the service is stopped only after the ad
                    // closes (show_Ad_2). Without it, the service stops now and the button hides.
                    if (mInterstitialAd.isLoaded()) {
                        RelativeLayout loading_layout = findViewById(R.id.loading_adlayout);
                        loading_layout.setVisibility(View.VISIBLE);
                        new Handler().postDelayed(
                                () -> show_Ad_2()
                                ,
                                1000);
                    } else {
                        stopService(startIntent);
                        stopScreenSaverBtn.setVisibility(View.GONE);
                    }
                } else {
                    stopService(startIntent);
                    stopScreenSaverBtn.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Offers two targets for the current clock. The positive button passes it to the wallpaper and
     * opens the live-wallpaper picker. The negative one passes it to the screensaver, starts
     * ScreenSaverService and reveals the stop button.
     */
    public void showDialog() {
        new AlertDialog.Builder(this).setPositiveButton("Set Wallpaper", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                analogClock.passToWallpaper();
                setWallpaper();

            }
        }).setNegativeButton("Set ScreenSaver", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                analogClock.passToScreenSaver();
                Toast.makeText(HomeActivity.this, "ScreenSaver Set", Toast.LENGTH_SHORT).show();
                startService(startIntent);
                stopScreenSaverBtn.setVisibility(View.VISIBLE);

            }
        }).setTitle("Set As").show();
    }

    /**
     * Requires get_Ads to be non-null, as checked in onCreate. It returns with the placeholder
     * untouched when the ad map lacks the key or group2 is false. Otherwise it creates and loads
     * the stop-screensaver interstitial.
     */
    public void loadAd() {
        if (!DataProvider.getInstance().get_Ads().containsKey("admob_inter_stop_screen_saver")) {
            return;
        }
        String ad_id = DataProvider.getInstance().get_Ads().get("admob_inter_stop_screen_saver").toString();
        if (DataProvider.getInstance().group2) {
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(ad_id);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mInterstitialAd.loadAd(adRequest);
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int error) {
                    // On a failed load, a reload of the same ad is scheduled on a fresh
                    // handler_admob_2, which onDestroy cancels if it is still pending.
                    handler_admob_2 = new Handler();
                    admob_2 = new Runnable() {
                        @Override
                        public void run() {
                            mInterstitialAd.loadAd(new AdRequest.Builder().build());
                        }
                    };
                    try {
                        handler_admob_2 = new Handler();
                        admob_2 = new Runnable() {
                            @Override
                            public void run() {
                                mInterstitialAd.loadAd(new AdRequest.Builder().build());
                            }
                        };
                        // Error code 3 retries after 900000 ms (15 minutes); any other code
                        // retries after 2000 ms. Since the retry loads the same ad, repeated
                        // failures keep rescheduling through this listener.
                        if (error == 3) {
                            handler_admob_2.postDelayed(admob_2, 900000);
                        } else {
                            handler_admob_2.postDelayed(admob_2, 2000);
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdLeftApplication() {

                }

                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdClicked() {

                }
            });

        }
    }

    /**
     * Same as loadAd for the map interstitial. It needs the admob_inter_mapview key and group2,
     * and uses handler_admob_3 for its retries.
     */
    public void loadAd_map() {
        if (!DataProvider.getInstance().get_Ads().containsKey("admob_inter_mapview")) {
            return;
        }
        String ad_id_map = DataProvider.getInstance().get_Ads().get("admob_inter_mapview").toString();
        if (DataProvider.getInstance().group2) {
            mInterstitialAd_2 = new InterstitialAd(this);
            mInterstitialAd_2.setAdUnitId(ad_id_map);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mInterstitialAd_2.loadAd(adRequest);
            mInterstitialAd_2.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int error) {
                    handler_admob_3 = new Handler();
                    admob_3 = new Runnable() {
                        @Override
                        public void run() {
                            mInterstitialAd_2.loadAd(new AdRequest.Builder().build());
                        }
                    };
                    try {
                        handler_admob_3 = new Handler();
                        admob_3 = new Runnable() {
                            @Override
                            public void run() {
                                mInterstitialAd_2.loadAd(new AdRequest.Builder().build());
                            }
                        };
                        // Same delays as loadAd: 900000 ms for code 3, 2000 ms for any other code.
                        if (error == 3) {
                            handler_admob_3.postDelayed(admob_3, 900000);
                        } else {
                            handler_admob_3.postDelayed(admob_3, 2000);
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdLeftApplication() {

                }

                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdClicked() {

                }
            });

        }
    }

    /**
     * Loads the Set As interstitial. Unlike the other two it depends on group1 rather than group2,
     * and it retries through handler_admob_1 with the same delays.
     */
    public void setAsBtnloadAd() {
        if (!DataProvider.getInstance().get_Ads().containsKey("admob_inter_set_as_btn")) {
            return;
        }
        String ad_id_3 = DataProvider.getInstance().get_Ads().get("admob_inter_set_as_btn").toString();
        if (DataProvider.getInstance().group1) {
            setAsBtnInterstitialAd = new InterstitialAd(this);
            setAsBtnInterstitialAd.setAdUnitId(ad_id_3);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            setAsBtnInterstitialAd.loadAd(adRequest);
            setAsBtnInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int error) {
                    handler_admob_1 = new Handler();
                    admob_1 = new Runnable() {
                        @Override
                        public void run() {
                            setAsBtnInterstitialAd.loadAd(new AdRequest.Builder().build());
                        }
                    };
                    try {
                        handler_admob_1 = new Handler();
                        admob_1 = new Runnable() {
                            @Override
                            public void run() {
                                setAsBtnInterstitialAd.loadAd(new AdRequest.Builder().build());
                            }
                        };
                        if (error == 3) {
                            handler_admob_1.postDelayed(admob_1, 900000);
                        } else {
                            handler_admob_1.postDelayed(admob_1, 2000);
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdLeftApplication() {

                }

                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdClicked() {

                }
            });

        }
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly; it shows the confirmation dialog created in onCreate.
        dialogView.show();
    }

    @Override
    public void onClickClock(int position) {
    }

    /**
     * Position 0 starts the storage permission check and, if access is already granted, the image
     * picker. Any other position builds a new AnalogClock, passes the position to setBackground
     * with no path, and stores it in the analogClock field used by later wallpaper and screensaver
     * actions.
     */
    @Override
    public void OnClickGallery(int position) {
        if (position != 0) {
            analogClock = new AnalogClock(this, false);
            analogClock.setBackground(null, position);
        } else {
            if (checkPermission()) {
                selectWallpaper();
            }

        }
    }

    /**
     * Static, so other screens can toggle the Add Clock tab; the flag is read when tab 2 is
     * tapped.
     */
    public static void hideAddBtn() {
        add_clock = false;
    }

    public static void showAddBtn() {
        add_clock = true;
    }

    /**
     * If the first entry of the result is a grant, the picker opens; a denial or an empty result
     * closes this activity. The request code is not checked.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            selectWallpaper();
        } else {
            finish();
        }
    }

    /**
     * Returns true only when storage read access is already granted. Otherwise it asks with
     * request code 100 and returns false, and the flow continues in onRequestPermissionsResult.
     */
    public Boolean checkPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {   //check the permission at runtime
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    100);
            return false;

        } else {
            return true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only picker results are handled; a null data intent changes nothing.
        if (requestCode == PICK_IMAGE) {
            if (data != null) {
                String path = getPath(this, data.getData());

                // Index 1 is passed together with the chosen file path; a picture with no file
                // path leaves the background as it is.
                if (!path.equals("Not found")) {
                    analogClock.setBackground(path, 1);
                    // Re-derives add_clock from the stored dial count: 3 gives true, 4 gives
                    // false.
                    add_clock = PreferenceManager.getDefaultSharedPreferences(this).getInt("NumberOfDial", 1) < 4;
                    Toast.makeText(this, "Background Changed", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    /**
     * Queries the content resolver for the DATA column of the Uri and returns the first row's
     * value. It returns "Not found" when the query gives no cursor, no rows or a null value, and
     * closes the cursor whenever one was returned. getColumnIndexOrThrow throws if the provider
     * lacks the column.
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

    public void selectWallpaper() {

        // Picks from the external images collection; the chooser's result returns with PICK_IMAGE
        // to onActivityResult.
        Intent pickImageIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        Intent chooser = Intent.createChooser(pickImageIntent, "Select Picture");
        startActivityForResult(chooser, PICK_IMAGE);

    }

    /**
     * Opens the system live-wallpaper preview with ClockWallpaperService preselected, so the user
     * confirms the change there.
     */
    public void setWallpaper() {
        Intent intent = new Intent(
                WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        ComponentName name = new ComponentName(
                this,ClockWallpaperService.class);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, name);
        startActivity(intent);
    }

    /**
     * Reads buy from the "ads" preferences and, for a timed purchase, expires it. Purchases with
     * forever set, or with duration 0, stay active. Elapsed days are whole days between Ad_time
     * and now, truncated, so a purchase 30 days and 23 hours old counts as 30.
     */
    public void check_InApp() {
        SharedPreferences pref = getApplicationContext().getSharedPreferences("ads", 0);
        buy = pref.getBoolean("buy", false);
        if (buy) {
            boolean forever = pref.getBoolean("forever", false);
            if (!forever) {
                long date = Calendar.getInstance().getTimeInMillis();
                long old_date = pref.getLong("Ad_time", 0);
                Date current_date = new Date(date);
                Date old_Date_ = new Date(old_date);
                int duration = pref.getInt("duration", 0);
                if (duration == 0) {
                    return;
                }
                long diff = current_date.getTime() - old_Date_.getTime();
                long days = TimeUnit.MILLISECONDS.toDays(diff);
                // duration 6 stands for the 180-day purchase
                if (duration == 6) {
                    // For example, with duration 6 a purchase 179 days old keeps buy, and one 180
                    // days old is cleared.
                    if (duration == 6 && days >= 180) {
                        SharedPreferences pref2 = getApplicationContext().getSharedPreferences("ads", 0);
                        SharedPreferences.Editor edit = pref2.edit();
                        // Clearing writes buy false and resets Ad_time. apply saves in the
                        // background, and the static field is set at once so ads return in this
                        // session.
                        edit.putBoolean("buy", false);
                        edit.putLong("Ad_time", 0);
                        edit.putString("duration", "0");
                        edit.apply();
                        buy = false;
                    }
                } else {
                    // Other durations are read as days: with duration 30, 29 elapsed days keep the
                    // purchase and 30 clear it.
                    if (days >= duration) {
                        SharedPreferences pref2 = getApplicationContext().getSharedPreferences("ads", 0);
                        SharedPreferences.Editor edit = pref2.edit();
                        edit.putBoolean("buy", false);
                        edit.putLong("Ad_time", 0);
                        edit.putString("duration", "0");
                        edit.apply();
                        buy = false;
                    }
                }
            }
        }
        boolean buy = HomeActivity.buy;
    }

    /**
     * Creates unloaded placeholders so the isLoaded checks in the click paths have an object when
     * a loader returns early or its group flag is off.
     */
    private void initializeAdsIds() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd_2 = new InterstitialAd(this);
        setAsBtnInterstitialAd = new InterstitialAd(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending reloads so none runs against this activity after it is destroyed.
        if (handler_admob_1 != null) {
            handler_admob_1.removeCallbacksAndMessages(null);
        }
        if (handler_admob_2 != null) {
            handler_admob_2.removeCallbacksAndMessages(null);
        }
        if (handler_admob_3 != null) {
            handler_admob_3.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Schedules a reload of the ad named by admob_cc after 50000 ms (50 seconds). It first cancels
     * anything pending on that ad's handler, so only one reload waits per ad. Each ad's close
     * listener calls it.
     */
    public void reload_admob() {
        switch (admob_cc) {
            case 1:
                if (handler_admob_1 != null) {
                    handler_admob_1.removeCallbacksAndMessages(null);
                }
                handler_admob_1 = new Handler();
                admob_1 = new Runnable() {
                    @Override
                    public void run() {
                        setAsBtnInterstitialAd.loadAd(new AdRequest.Builder().build());
                    }
                };
                handler_admob_1.postDelayed(admob_1, 50000);
                break;
            case 2:
                if (handler_admob_2 != null) {
                    handler_admob_2.removeCallbacksAndMessages(null);
                }
                handler_admob_2 = new Handler();
                admob_2 = new Runnable() {
                    @Override
                    public void run() {
                        mInterstitialAd.loadAd(new AdRequest.Builder().build());
                    }
                };
                handler_admob_2.postDelayed(admob_2, 50000);
                break;
            case 3:
                if (handler_admob_3 != null) {
                    handler_admob_3.removeCallbacksAndMessages(null);
                }
                handler_admob_3 = new Handler();
                admob_3 = new Runnable() {
                    @Override
                    public void run() {
                        mInterstitialAd_2.loadAd(new AdRequest.Builder().build());
                    }
                };
                handler_admob_3.postDelayed(admob_3, 50000);
                break;
        }
    }



    /**
     * Runs after the 1000 ms overlay delay. It hides the overlay, shows the Set As ad if it is
     * still loaded, records it as ad 1, and replaces its listener so closing it reloads the ad and
     * opens the Set As dialog. If the ad is no longer loaded, only the overlay is hidden.
     */
    public void show_Ad_1() {
        RelativeLayout loading_layout = findViewById(R.id.loading_adlayout);
        loading_layout.setVisibility(View.GONE);
        if (setAsBtnInterstitialAd.isLoaded()) {
            setAsBtnInterstitialAd.show();
            admob_cc = 1;
            setAsBtnInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    reload_admob();
                    showDialog();
                }
            });
        }
    }

    /**
     * Same as show_Ad_1 for the screensaver ad, recorded as number 2. On close it reloads the ad,
     * stops ScreenSaverService and hides the stop button.
     */
    public void show_Ad_2() {
        RelativeLayout loading_layout = findViewById(R.id.loading_adlayout);
        loading_layout.setVisibility(View.GONE);
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            admob_cc = 2;
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    reload_admob();
                    stopService(startIntent);
                    stopScreenSaverBtn.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Same as show_Ad_1 for the map ad, recorded as number 3. On close it reloads the ad and opens
     * MapsActivity.
     */
    public void show_Ad_3() {
        RelativeLayout loading_layout = findViewById(R.id.loading_adlayout);
        loading_layout.setVisibility(View.GONE);
        if (mInterstitialAd_2.isLoaded()) {
            mInterstitialAd_2.show();
            admob_cc = 3;
            mInterstitialAd_2.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    reload_admob();
                    startActivity(new Intent(HomeActivity.this,
                            MapsActivity.class));
                }
            });
        }
    }
}
