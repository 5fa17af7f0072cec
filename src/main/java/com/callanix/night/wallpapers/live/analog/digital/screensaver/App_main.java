package com.callanix.night.wallpapers.live.analog.digital.screensaver;

import android.app.Application;
import android.content.Context;

/**
 * The application: keeps its context for DataProvider and counts each launch for AppRater.
 */
public class App_main extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        AppRater.app_launched(this);
    }

    public static Context getcontext() {
        return context;
    }
}
