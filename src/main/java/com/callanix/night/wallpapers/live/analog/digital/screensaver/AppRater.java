/*
 * Counts launches in the "apprater" preferences file and decides when a rating prompt and a
 * separate ad prompt are due. app_launched raises the ad counter on every launch and the rating
 * counter only while "dontshowagain" is unset. getLaunchCount and getLaunchCount_ad then compare
 * those counters with their thresholds, reset the matching counter to zero when one fires, and set
 * the static flags. Counts only advance if app_launched runs on each launch, ahead of the checks.
 */
package com.callanix.night.wallpapers.live.analog.digital.screensaver;

import android.content.Context;
import android.content.SharedPreferences;

public class AppRater {

    /**
     * Rating prompt fires once "launch_count" reaches this value.
     */
    private static final int LAUNCHES_UNTIL_PROMPT = 5;

    /**
     * Ad prompt fires once "launch_count_ad" reaches this value.
     */
    private static final int LAUNCHES_UNTIL_PROMPT_AD = 6;

    /**
     * Set true when a rating prompt fires and false when "dontshowagain" is set; a below-threshold
     * check leaves it as it was.
     */
    static boolean feedback = false;
    static boolean feedback_ad = false;

    /**
     * Call once per launch. "launch_count_ad" is bumped first and written on every path, since
     * the ad prompt ignores "dontshowagain".
     */
    public static void app_launched(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        long launch_count = prefs.getLong("launch_count_ad", 0);
        launch_count++;
        editor.putLong("launch_count_ad", launch_count);

        // Get the never-show-again flag
        Boolean dont_show_again = prefs.getBoolean("dontshowagain", false);
        if (dont_show_again) {
            feedback = false;
            editor.commit();
            return;
        }

        // Increment launch counter
        launch_count = prefs.getLong("launch_count", 0);
        launch_count++;
        editor.putLong("launch_count", launch_count);

        editor.commit();
    }

    public static boolean getLaunchCount(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        Boolean dont_show_again = prefs.getBoolean("dontshowagain", false);

        if (dont_show_again) {
            feedback = false;
            return feedback;
        }

        SharedPreferences.Editor editor = prefs.edit();
        Boolean rated = prefs.getBoolean("rated", false);

        long launch_count = prefs.getLong("launch_count", 0);

        // Example: after five counted launches with "rated" unset, 5 >= 5 returns true and stores
        // 0, so the next prompt needs five more launches; "rated" is never written in this class.
        if (launch_count >= LAUNCHES_UNTIL_PROMPT && !rated) {
            feedback = true;
            editor.putLong("launch_count",0);
            editor.commit();
            return true;
        }

        return false;
    }

    public static boolean getLaunchCount_ad(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();

        long launch_count = prefs.getLong("launch_count_ad", 0);

        // Example: the sixth launch makes the ad counter 6, which fires and resets it to 0,
        // independent of "dontshowagain".
        if (launch_count >= LAUNCHES_UNTIL_PROMPT_AD) {
            feedback_ad = true;
            editor.putLong("launch_count_ad", 0);
            editor.commit();

            return true;

        }

        return false;
    }
}
