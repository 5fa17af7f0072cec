package com.callanix.night.wallpapers.live.analog.digital.screensaver;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * The settings screen, opened by the settings icon: "Rate us" opens the rate prompt.
 */
public class Setting extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
    }

    public void rate_us(View view) {
        startActivity(new Intent(this, rate_us_dialog.class));
    }
}
