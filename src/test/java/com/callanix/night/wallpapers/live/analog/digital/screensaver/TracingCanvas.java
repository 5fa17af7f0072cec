package com.callanix.night.wallpapers.live.analog.digital.screensaver;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/** A canvas that keeps the turns and the bitmaps drawn on it, to see which hands and dials show. */
public class TracingCanvas extends Canvas {

    final List<Float> turns = new ArrayList<>();
    final List<Bitmap> bitmaps = new ArrayList<>();

    public TracingCanvas(int width, int height) {
        super(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
    }

    public static TracingCanvas drawn(View view) {
        TracingCanvas canvas = new TracingCanvas(view.getWidth() > 0 ? view.getWidth() : 320, 470);
        view.draw(canvas);
        return canvas;
    }

    @Override
    public void rotate(float degrees) {
        turns.add(degrees);
        super.rotate(degrees);
    }

    @Override
    public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
        bitmaps.add(bitmap);
        super.drawBitmap(bitmap, left, top, paint);
    }

    /** Whether an hour hand showed the zone's time, its minutes included, now or a minute ago. */
    public boolean showsHourOf(String zone) {
        Calendar then = Calendar.getInstance(TimeZone.getTimeZone(zone));
        for (long ago = 0; ago <= 60000; ago += 60000) {
            then.setTimeInMillis(System.currentTimeMillis() - ago);
            float hour = then.get(Calendar.HOUR_OF_DAY) + then.get(Calendar.MINUTE) / 60f;
            for (float turn : turns)
                if (Math.abs(turn - 360 * hour / 12) < 0.01 || hour == 0)
                    return true;
        }
        return false;
    }

    /** Whether a bitmap drawn has the colour of the drawable at the point given in shares of its size. */
    boolean drew(Context context, int drawable, float x, float y) {
        Bitmap art = BitmapFactory.decodeResource(context.getResources(), drawable);
        int colour = art.getPixel((int) (art.getWidth() * x), (int) (art.getHeight() * y));
        for (Bitmap bitmap : bitmaps)
            if (!bitmap.isRecycled() && bitmap.getPixel((int) (bitmap.getWidth() * x), (int) (bitmap.getHeight() * y)) == colour)
                return true;
        return false;
    }
}
