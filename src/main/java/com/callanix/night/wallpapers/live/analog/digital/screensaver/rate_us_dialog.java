package com.callanix.night.wallpapers.live.analog.digital.screensaver;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

/**
 * The rate prompt, shown as a dialog. "Rate now" and "Never" set the "rated" and "dontshowagain"
 * flags of the "apprater" preferences, which AppRater reads; "Later" only closes it.
 */
public class rate_us_dialog extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rate_us_dialog);
    }

    public void rate_now(View view) {
        getSharedPreferences("apprater", MODE_PRIVATE).edit().putBoolean("rated", true).apply();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "No app store found", Toast.LENGTH_SHORT).show();
        }
        finish();
    }

    public void later(View view) {
        finish();
    }

    public void never(View view) {
        getSharedPreferences("apprater", MODE_PRIVATE).edit().putBoolean("dontshowagain", true).apply();
        finish();
    }
}
