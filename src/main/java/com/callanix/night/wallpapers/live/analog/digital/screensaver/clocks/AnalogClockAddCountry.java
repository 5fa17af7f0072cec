package com.callanix.night.wallpapers.live.analog.digital.screensaver.clocks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * The Add Clock preview: one dial (dial_N with its hands) showing the chosen zone's current time,
 * redrawn every 500 ms. The dial number and the zone are static, so the dial lists' own instances
 * change the one shown.
 */
public class AnalogClockAddCountry extends View {

    private static int clockNumber = 0;
    private static TimeZone timeZone = TimeZone.getDefault();

    /** Scaled images of the dial last loaded, and the number and size they were loaded for. */
    private Bitmap dial, handHour, handMin, handSec;
    private int loadedClock = -1, loadedSize;

    public AnalogClockAddCountry(Context context) {
        super(context);
    }

    public void setClock(int clockNumber) {
        AnalogClockAddCountry.clockNumber = clockNumber;
    }

    public static void setTimeZone(TimeZone timeZone) {
        AnalogClockAddCountry.timeZone = timeZone;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int size = (int) (Math.min(getWidth(), getHeight()) * 0.9f);
        if (size > 0) {
            if (loadedClock != clockNumber || loadedSize != size) {
                dial = load("dial_", size);
                handHour = load("hand_hour_", size);
                handMin = load("hand_min_", size);
                handSec = load("hand_sec_", size);
                loadedClock = clockNumber;
                loadedSize = size;
            }
            Calendar cal = Calendar.getInstance(timeZone);
            float min = cal.get(Calendar.MINUTE) / 60f;
            float left = (getWidth() - size) / 2f, top = (getHeight() - size) / 2f;
            canvas.drawBitmap(dial, left, top, null);
            drawHand(canvas, handMin, left, top, 360 * min);
            drawHand(canvas, handHour, left, top, 360 * (cal.get(Calendar.HOUR_OF_DAY) + min) / 12);
            if (handSec != null)
                drawHand(canvas, handSec, left, top, 360 * cal.get(Calendar.SECOND) / 60f);
        }
        postInvalidateDelayed(500);
    }

    private Bitmap load(String name, int size) {
        Bitmap source = AnalogClockWallpaper.decodeSampledBitmapFromResource(getResources(),
                AnalogClockWallpaper.getResource_id(name + clockNumber, "drawable", getContext()), 300, 300);
        return source == null ? null : Bitmap.createScaledBitmap(source, size, size, false);
    }

    /** Hands are squares of the dial's size, turned about their centre. */
    private void drawHand(Canvas canvas, Bitmap hand, float left, float top, float degrees) {
        canvas.save();
        canvas.rotate(degrees, getWidth() / 2f, getHeight() / 2f);
        canvas.drawBitmap(hand, left, top, null);
        canvas.restore();
    }
}
