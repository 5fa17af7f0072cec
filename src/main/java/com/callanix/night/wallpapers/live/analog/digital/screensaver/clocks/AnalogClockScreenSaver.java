/*
 * Draws a full-screen view of one to four analog dials over a background image and keeps asking
 * for redraws so the hands move. Each dial has its own time zone and a boxed 12-hour digital
 * readout, and the multi-dial layouts add a name plate. The constructor loads saved settings.
 * onDraw picks a layout from the static dial count, sets the shared position and size fields, and
 * hands off to one draw routine per layout. Those routines reload images through the setClock
 * methods when a scaled dial is missing or forDialChange is set. Touching a close icon removes a
 * dial.
 */
package com.callanix.night.wallpapers.live.analog.digital.screensaver.clocks;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.callanix.night.wallpapers.live.analog.digital.screensaver.HomeActivity;
import com.callanix.night.wallpapers.live.analog.digital.screensaver.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Each dial has raw images, decoded with sampling toward 300 by 300, and copies scaled to a
 * size-by-size square; the raw sets are the fields without Scaled in their names. Hand images are
 * drawn at the dial's size and rotated about its centre, so a hand's pivot must sit at the centre
 * of its image.
 */
public class AnalogClockScreenSaver extends View {

    /**
     * Static, so every instance shares one background; setBackground rebuilds it at bgX by bgY on
     * each onDraw pass.
     */
    private static Bitmap backgroundScaled;
    private Bitmap mdial3rd, mhandHour3rd, mhandSec3rd, mhandMin3rd;
    /**
     * Static layout selector read by onDraw: values 1 to 4 choose a layout, and any other value
     * draws no clock. Touch handling lowers it, and setNumberOfDial sets it for every instance.
     */
    private static int numberOfDial = 1;
    /**
     * Zones for dials two to four, static and shared; the first dial always uses the device
     * default zone from Calendar.getInstance().
     */
    private static TimeZone tz2 = TimeZone.getDefault();
    private static TimeZone tz3 = TimeZone.getDefault();
    private static TimeZone tz4 = TimeZone.getDefault();
    private Bitmap clockDialScaled3rd, handMinuteScaled3rd, mhandHourScaled3rd, handSecScaled3rd;

    /**
     * Static reload flag: when true, the next draw pass reloads every dial's images from
     * preferences and clears it. It is set by the constructor, setBoolean, the touch handlers, and
     * any setClock method whose number differs from the stored one.
     */
    static Boolean forDialChange = true;

    private Bitmap clockDialScaled4th, handMinuteScaled4th, mhandHourScaled4th, handSecScaled4th;

    private Bitmap clockDialScaled, mhandHourScaled, handMinuteScaled, handSecScaled;
    /**
     * Static copy of the last background path given to setBackground.
     */
    static String picturePath;

    private Bitmap clockDialScaled2nd, handMinuteScaled2nd, mhandHourScaled2nd, handSecScaled2nd;

    /**
     * Static name-plate labels for dials two to four. A draw routine refreshes them from the
     * SScountryName keys whenever it reloads dial images, and the current value is kept when a key
     * is absent.
     */
    static String countryName2, countryName3, countryName4;
    /**
     * Custom background file path; null selects a bundled background by bgId.
     */
    String path = null;
    /**
     * Screen size in pixels, used as the target size of the stretched background; each draw
     * routine refreshes it first.
     */
    private int bgX;
    private int bgY;
    /**
     * Centre of the single dial, or the shared centre line of the top row in the multi-dial
     * layouts; onDraw sets it before each draw routine.
     */
    private int x;
    private int y;
    /**
     * Half of size; every hand bitmap is drawn offset by it so that its centre lands on the pivot.
     */
    private int radius;
    /**
     * Static edge length in pixels of every scaled dial and hand. It must be positive before
     * setClock runs, because setClock scales to it; onDraw sets it before calling any draw
     * routine.
     */
    static int size;
    private Paint darkDotPaint;
    private Paint lightDotPaint;
    private Calendar cal;
    private Calendar cal2nd, cal3rd, cal4th;
    /**
     * Left edges of the left-column and right-column dials; rightX is leftX plus half the screen
     * width.
     */
    private int leftX;
    private int rightX;
    /**
     * cancel is the close icon, decoded once in the constructor, and stays null if that decode
     * runs out of memory. cancelScaled is rebuilt at a quarter of size on each pass that shows it.
     */
    private Bitmap cancel, cancelScaled;
    SharedPreferences sp;
    Context context;
    int bgId;
    private Bitmap mdial, mhandHour, mhandSec, mhandMin;
    private Bitmap mdial2nd, mhandSec2nd, mhandMin2nd, mhandHour2nd;
    private Bitmap mdial4th, mhandHour4th, mhandSec4th, mhandMin4th;

    /**
     * True unless the view was built for the keyguard; only then are close icons drawn.
     */
    private Boolean fromService;

    /**
     * Reads the dial count, background choice and time zone numbers from the default preferences.
     * Each zone number is an index into TimeZone.getAvailableIDs(), so it must lie inside that
     * array or the lookup throws. A missing key gives index 0, the first ID.
     */
    public AnalogClockScreenSaver(Context context, Boolean fromKeyguard) {
        super(context);
        this.context= context;
        // Forces the first draw pass to load dial images.
        forDialChange=true;
        this.fromService =!fromKeyguard;
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        numberOfDial=sp.getInt("SSNumberOfDial",1);
        bgId = sp.getInt("SSbgId", 1);
        path = sp.getString("SSbgPath", null);
        int tz2Number = sp.getInt("SSTimeZone2", 0);
        int tz3Number = sp.getInt("SSTimeZone3", 0);
        int tz4Number = sp.getInt("SSTimeZone4", 0);

        String[] worldIDs = TimeZone.getAvailableIDs();
        tz2 = TimeZone.getTimeZone(worldIDs[tz2Number]);
        tz3 = TimeZone.getTimeZone(worldIDs[tz3Number]);
        tz4 = TimeZone.getTimeZone(worldIDs[tz4Number]);
        // A failed decode only loses the close icon; construction carries on.
        try {
            cancel = decodeSampledBitmapFromResource(context.getResources(), R.drawable.close, 300, 300);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        DisplayMetrics dm = this.getContext().getResources().getDisplayMetrics();
        bgX = dm.widthPixels;
        bgY = dm.heightPixels;
        assignNullToAssets();
    }

    /**
     * Clears the scaled copies of dials two to four so the draw routines rescale them. Callers
     * also set forDialChange, so the next pass decodes fresh raw images before any rescale. This
     * matters because the routines recycle raw images after scaling dials three and four.
     */
    private void assignNullToAssets() {
        clockDialScaled2nd = null;
        clockDialScaled3rd = null;
        clockDialScaled4th = null;

    }


    /**
     * Example on a 1000 by 2000 pixel screen. One dial gives centre (500, 800) and size 800. Two
     * dials give size 450, radius 225, leftX 250 - 225 = 25 and rightX 525, so the right dial
     * spans 525 to 975. Three or four dials give top-row centre y 400, size 400, radius 200, leftX
     * 50 and rightX 550.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Runs before every layout, so each pass decodes and stretches the background image again.
        setBackground(path, bgId);
        DisplayMetrics dm = this.getContext().getResources().getDisplayMetrics();
        switch (numberOfDial) {
            case 1:
                x = dm.widthPixels / 2;
                y = (int) (0.80f * dm.heightPixels) / 2;     // center of dial
                size = (int) (0.80f * dm.widthPixels);        // size of dial
                radius = size / 2;
                // An OutOfMemoryError or NullPointerException ends the rest of this pass and is
                // only logged.
                try {
                    onDraw1(canvas);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                x = dm.widthPixels / 2;
                y = (int) (0.80f * dm.heightPixels) / 2;     // center of dial
                size = (int) (0.45f * dm.widthPixels);        // size of dial
                radius = size / 2;
                // Each dial is centred in its half of the screen: leftX is a quarter of the width
                // minus the radius.
                leftX = (x / 2 - radius);
                rightX = leftX + x;
                try {
                    onDraw2(canvas);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                x = dm.widthPixels / 2;
                // The top row is centred at the middle of the top 40 percent of the height; the
                // draw routines place the lower row below it.
                y = (int) (0.40f * dm.heightPixels) / 2;     // center of dial
                size = (int) (0.40f * dm.widthPixels);        // size of dial
                radius = size / 2;
                leftX = x / 2 - radius;
                rightX = leftX + x;
                try {
                    onDraw3(canvas);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                break;
            case 4:
                x = dm.widthPixels / 2;
                y = (int) (0.40f * dm.heightPixels) / 2;     // center of dial
                size = (int) (0.40f * dm.widthPixels);        // size of dial
                radius = size / 2;
                leftX = x / 2 - radius;
                rightX = leftX + x;
                try {
                    onDraw4(canvas);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                break;

        }
    }

    /**
     * Draws the single large dial: background, dial image, digital readout, then minute, hour and
     * optional second hands, and then queues the next pass. Hour and minute become fractions of a
     * turn. At 15:30, minuteAngle is 0.5 and hourAngle is (15 + 0.5) / 12 = 1.2917, or 465
     * degrees, which is the same position as 105 degrees. So 24-hour values need no reduction
     * modulo 12.
     */
    private void onDraw1(Canvas canvas) throws OutOfMemoryError, NullPointerException {
        DisplayMetrics dm = this.getContext().getResources().getDisplayMetrics();
        bgX = dm.widthPixels;
        bgY = dm.heightPixels;
        darkDotPaint = new Paint();
        darkDotPaint.setAntiAlias(true);
        darkDotPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        darkDotPaint.setStrokeWidth(5);

        lightDotPaint = new Paint();
        lightDotPaint.setAntiAlias(true);
        lightDotPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        lightDotPaint.setStrokeWidth(5);
        lightDotPaint.setColor(Color.WHITE);
        cal = Calendar.getInstance();
        float second = cal.get(Calendar.SECOND);
        float minute = cal.get(Calendar.MINUTE);
        float hour = cal.get(Calendar.HOUR_OF_DAY);
        float minuteAngle = minute / 60f;
        float hourAngle = (hour + minuteAngle) / 12f;

        // Reloads and scales the chosen style when no scaled dial is cached or a reload was
        // requested. The flag is cleared before loading, so after a failure only a missing scaled
        // dial triggers another attempt.
        if (clockDialScaled == null || forDialChange) {
            forDialChange = false;
            try {
                setClock(sp.getInt("SSclockNumber",1));
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }

        }
        // Painted first so dial, readout and hands sit on top; drawing order is the stacking
        // order.
        canvas.drawBitmap(backgroundScaled, 0, 0, null);

        canvas.drawBitmap(clockDialScaled, x - radius, y - radius, null);

        // Passes the dial's left edge and centre height; drawDigitalClock offsets from there.
        drawDigitalClock(canvas, cal.getTimeZone(), cal, x - radius, y);

        // Minutes are drawn before hours, so the hour hand overlaps the minute hand. The second
        // hand goes last and is skipped when the style has no second-hand image.
        drawHand(canvas, handMinuteScaled, x, y, minuteAngle * 360f);
        drawHand(canvas, mhandHourScaled, x, y, hourAngle * 360f);
        if (handSecScaled != null) {
            drawHand(canvas, handSecScaled, x, y, (second / 60f) * 360f);
        }
        // Schedules another pass in half a second. The invalidate() call below also asks for a
        // pass on the next frame, so the view keeps redrawing while it is shown.
        postInvalidateDelayed(500);
        invalidate();
    }

    /**
     * Draws two dials side by side: the device-zone dial on the left and the tz2 dial on the
     * right, each with a name plate and readout. The right dial also gets a close icon when
     * fromService is set.
     */
    private void onDraw2(Canvas canvas) throws OutOfMemoryError, NullPointerException {
        DisplayMetrics dm = this.getContext().getResources().getDisplayMetrics();
        bgX = dm.widthPixels;
        bgY = dm.heightPixels;
        x = dm.widthPixels / 2;
        y = (int) (0.80f * dm.heightPixels) / 2;     // center of dial
        darkDotPaint = new Paint();
        darkDotPaint.setAntiAlias(true);
        darkDotPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        darkDotPaint.setStrokeWidth(5);

        lightDotPaint = new Paint();
        lightDotPaint.setAntiAlias(true);
        lightDotPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        lightDotPaint.setStrokeWidth(5);
        lightDotPaint.setColor(Color.WHITE);
        cal = Calendar.getInstance();
        float second = cal.get(Calendar.SECOND);
        float minute = cal.get(Calendar.MINUTE);
        float hour = cal.get(Calendar.HOUR_OF_DAY);
        float minuteAngle = minute / 60f;
        float hourAngle = (hour + minuteAngle) / 12f;

        // Reloads both styles when either scaled dial is missing or a reload was requested.
        // setClock scales the first dial at once; setClock2 only decodes raw images, which are
        // scaled further down.
        if (clockDialScaled2nd == null || clockDialScaled == null || forDialChange) {
            forDialChange = false;
            try {
                setClock(sp.getInt("SSclockNumber",0));
                setClock2(sp.getInt("SSclockNumber2",0));
                // The stored label wins; the current one is the fallback when the key is absent.
                countryName2 = sp.getString("SScountryName2", countryName2);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
        canvas.drawBitmap(backgroundScaled, 0, 0, null);

        //------------------- 1st Dial ------------------------

        drawCountryName(canvas, leftX, y, cal.getTimeZone().getDisplayName());
        canvas.drawBitmap(clockDialScaled, leftX, y - radius, null);

        drawDigitalClock(canvas, cal.getTimeZone(), cal, leftX, y);

        drawHand(canvas, handMinuteScaled, leftX + radius, y, minuteAngle * 360f);
        drawHand(canvas, mhandHourScaled, leftX + radius, y, hourAngle * 360f);
        if (handSecScaled != null) {
            drawHand(canvas, handSecScaled, leftX + radius, y, (second / 60f) * 360f);
        }
        // Centre cap: a 6-pixel circle in the default black paint under a 4-pixel white one.
        canvas.drawCircle(leftX + radius, y, 6, darkDotPaint);
        canvas.drawCircle(leftX + radius, y, 4, lightDotPaint);

        //------------------------ 2nd dial ------------------------

        cal2nd = Calendar.getInstance(tz2);      // Time Zone 2
        float second2nd = cal2nd.get(Calendar.SECOND);
        float minute2nd = cal2nd.get(Calendar.MINUTE);
        // The hour gets the minute fraction added, so 9:45 gives 9.75 and a hand angle of 9.75 /
        // 12 * 360 = 292.5 degrees.
        float hour2nd = cal2nd.get(Calendar.HOUR_OF_DAY) + minute2nd / 60f;
        drawCountryName(canvas, rightX, y, countryName2);

        // Rescales the second dial from its raw images on every pass; this relies on setClock2
        // leaving those raw images unrecycled.
        if (mhandSec2nd != null)
            handSecScaled2nd = Bitmap.createScaledBitmap(mhandSec2nd, size, size, false);
        else
            handSecScaled2nd = null;

        clockDialScaled2nd = Bitmap.createScaledBitmap(mdial2nd, size, size, false);
        handMinuteScaled2nd = Bitmap.createScaledBitmap(mhandMin2nd, size, size, false);
        mhandHourScaled2nd = Bitmap.createScaledBitmap(mhandHour2nd, size, size, false);

        canvas.drawBitmap(clockDialScaled2nd, rightX, y - radius, null);

        drawDigitalClock(canvas, tz2, cal2nd, rightX, y);
        if (fromService) {
            // The close icon is a quarter of size wide, placed half a radius right of the dial's
            // centre and 50 pixels above its top. In the two-dial example that is (int)(450 *
            // 0.25) = 112 pixels at x = 525 + 337.5 = 862.5 and y = 800 - 225 - 50 = 525.
            cancelScaled = Bitmap.createScaledBitmap(cancel, (int)(size*0.25), (int)(size*0.25), false);
            canvas.drawBitmap(cancelScaled, rightX + radius * 1.5f, y - radius- 50, null);
        }
        drawHand(canvas, handMinuteScaled2nd, rightX + radius, y, minute2nd / 60f * 360f);
        drawHand(canvas, mhandHourScaled2nd, rightX + radius, y, hour2nd / 12f * 360f);
        if (handSecScaled2nd != null) {
            drawHand(canvas, handSecScaled2nd, rightX + radius, y, second2nd / 60f * 360f);
        }
        postInvalidateDelayed(500);
        invalidate();
    }

    /**
     * Draws three dials: the device-zone and tz2 dials in the top row, and the tz3 dial below them
     * at leftX. Close icons appear on the top-right and bottom-left dials when fromService is set.
     * The bottom dial's top edge is y + 1.7 * radius, so with radius 200 and y 400 it starts near
     * 740 and centres near 940.
     */
    private void onDraw3(Canvas canvas) throws OutOfMemoryError, NullPointerException {
        DisplayMetrics dm = this.getContext().getResources().getDisplayMetrics();
        bgX = dm.widthPixels;
        bgY = dm.heightPixels;

        darkDotPaint = new Paint();
        darkDotPaint.setAntiAlias(true);
        darkDotPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        darkDotPaint.setStrokeWidth(5);

        lightDotPaint = new Paint();
        lightDotPaint.setAntiAlias(true);
        lightDotPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        lightDotPaint.setStrokeWidth(5);
        lightDotPaint.setColor(Color.WHITE);
        cal = Calendar.getInstance();
        float second = cal.get(Calendar.SECOND);
        float minute = cal.get(Calendar.MINUTE);
        float hour = cal.get(Calendar.HOUR_OF_DAY);
        float minuteAngle = minute / 60f;
        float hourAngle = (hour + minuteAngle) / 12f;

        // A missing scaled dial in any slot, or a set flag, reloads all three styles and the two
        // labels.
        if (clockDialScaled2nd == null || clockDialScaled == null || clockDialScaled3rd == null || forDialChange) {
            forDialChange = false;
            setClock(sp.getInt("SSclockNumber",0));
            setClock2(sp.getInt("SSclockNumber2",0));
            setClock3(sp.getInt("SSclockNumber3",0));
            countryName2 = sp.getString("SScountryName2", countryName2);
            countryName3 = sp.getString("SScountryName3", countryName3);
        }

        canvas.drawBitmap(backgroundScaled, 0, 0, null);

        //------------------- 1st Dial ------------------------

        drawCountryName(canvas, leftX, y, cal.getTimeZone().getDisplayName());
        if (clockDialScaled == null) {
            if (mhandSec != null)
                handSecScaled = Bitmap.createScaledBitmap(mhandSec, size, size, false);
            else
                handSecScaled = null;

            clockDialScaled = Bitmap.createScaledBitmap(mdial, size, size, false);
            handMinuteScaled = Bitmap.createScaledBitmap(mhandMin, size, size, false);
            mhandHourScaled = Bitmap.createScaledBitmap(mhandHour, size, size, false);
        }
        canvas.drawBitmap(clockDialScaled, leftX, y - radius, null);

        drawDigitalClock(canvas, cal.getTimeZone(), cal, leftX, y);

        drawHand(canvas, handMinuteScaled, leftX + radius, y, minuteAngle * 360f);
        drawHand(canvas, mhandHourScaled, leftX + radius, y, hourAngle * 360f);
        if (handSecScaled != null) {
            drawHand(canvas, handSecScaled, leftX + radius, y, (second / 60f) * 360f);
        }
        canvas.drawCircle(leftX + radius, y, 6, darkDotPaint);
        canvas.drawCircle(leftX + radius, y, 4, lightDotPaint);

        //------------------------ 2nd dial ------------------------

        cal2nd = Calendar.getInstance(tz2);      // Time Zone 2
        float second2nd = cal2nd.get(Calendar.SECOND);
        float minute2nd = cal2nd.get(Calendar.MINUTE);
        float hour2nd = cal2nd.get(Calendar.HOUR_OF_DAY) + minute2nd / 60f;

        // As in onDraw2, the second dial is rescaled from its raw images on every pass.
        if (mhandSec2nd != null)
            handSecScaled2nd = Bitmap.createScaledBitmap(mhandSec2nd, size, size, false);
        else
            handSecScaled2nd = null;

        clockDialScaled2nd = Bitmap.createScaledBitmap(mdial2nd, size, size, false);
        handMinuteScaled2nd = Bitmap.createScaledBitmap(mhandMin2nd, size, size, false);
        mhandHourScaled2nd = Bitmap.createScaledBitmap(mhandHour2nd, size, size, false);

        if (fromService) {
            cancelScaled = Bitmap.createScaledBitmap(cancel, (int)(size*0.25), (int)(size*0.25), false);
            canvas.drawBitmap(cancelScaled, rightX + radius * 1.5f, y - radius- 50, null);
        }

        canvas.drawBitmap(clockDialScaled2nd, rightX, y - radius, null);

        drawDigitalClock(canvas, tz2, cal2nd, rightX, y);
        drawHand(canvas, handMinuteScaled2nd, rightX + radius, y, minute2nd / 60f * 360f);
        drawHand(canvas, mhandHourScaled2nd, rightX + radius, y, hour2nd / 12f * 360f);
        if (handSecScaled2nd != null) {
            drawHand(canvas, handSecScaled2nd, rightX + radius, y, second2nd / 60f * 360f);
        }
        drawCountryName(canvas, rightX, y, countryName2);
        cal3rd = Calendar.getInstance(tz3);
        float second3 = cal3rd.get(Calendar.SECOND);
        float minute3 = cal3rd.get(Calendar.MINUTE);
        float hour3 = cal3rd.get(Calendar.HOUR_OF_DAY) + minute3 / 60f;

        // The third dial is scaled once per load, and its raw images are recycled straight after.
        // The next rescale therefore needs a fresh setClock3, which the reload above runs whenever
        // clockDialScaled3rd is null.
        if (clockDialScaled3rd == null) {
            if (mhandSec3rd != null)
                handSecScaled3rd = Bitmap.createScaledBitmap(mhandSec3rd, size, size, false);
            else
                handSecScaled3rd = null;

            clockDialScaled3rd = Bitmap.createScaledBitmap(mdial3rd, size, size, false);
            handMinuteScaled3rd = Bitmap.createScaledBitmap(mhandMin3rd, size, size, false);
            mhandHourScaled3rd = Bitmap.createScaledBitmap(mhandHour3rd, size, size, false);
            if (mhandSec3rd != null)
                mhandSec3rd.recycle();
            mdial3rd.recycle();
            mhandMin3rd.recycle();
            mhandHour3rd.recycle();
        }

        if (fromService) {
            cancelScaled = Bitmap.createScaledBitmap(cancel, (int)(size*0.25), (int)(size*0.25), false);
            // The bottom-left close icon sits 50 pixels above the lower dial's top edge, half a
            // radius right of its centre.
            canvas.drawBitmap(cancelScaled, leftX + radius * 1.5f, (float) (y + radius + radius * 0.7 - 50), null);
        }
        canvas.drawBitmap(clockDialScaled3rd, leftX, (float)(y + radius + radius * 0.7), null);

        // The readout reference is the lower dial's centre line, y + 2.7 * radius; the hand pivots
        // use the same height truncated to int.
        drawDigitalClock(canvas, tz3, cal3rd, leftX, (float)(y + radius*2 + radius * 0.7));
        drawHand(canvas, handMinuteScaled3rd, leftX + radius, (int)(y + radius*2 + radius * 0.7), minute3 / 60f * 360f);
        drawHand(canvas, mhandHourScaled3rd, leftX + radius, (int)(y + radius*2 + radius * 0.7), hour3 / 12f * 360f);
        if (handSecScaled3rd != null) {
            drawHand(canvas, handSecScaled3rd, leftX + radius, (int)(y + radius*2 + radius * 0.7), second3 / 60f * 360f);
        }
        // The label's reference is that same lower centre line.
        drawCountryName(canvas, leftX, (float)(y + radius*2.7), countryName3);

        postInvalidateDelayed(500);
        invalidate();
    }

    /**
     * Draws four dials in a two-by-two grid: device zone and tz2 on top, tz3 and tz4 below, each
     * with readout, name plate and centre cap. The top-left dial is the only one without a close
     * icon.
     */
    private void onDraw4(Canvas canvas) throws OutOfMemoryError, NullPointerException {
        DisplayMetrics dm = this.getContext().getResources().getDisplayMetrics();
        bgX = dm.widthPixels;
        bgY = dm.heightPixels;

        darkDotPaint = new Paint();
        darkDotPaint.setAntiAlias(true);
        darkDotPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        darkDotPaint.setStrokeWidth(5);

        lightDotPaint = new Paint();
        lightDotPaint.setAntiAlias(true);
        lightDotPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        lightDotPaint.setStrokeWidth(5);
        lightDotPaint.setColor(Color.WHITE);
        cal = Calendar.getInstance();
        float second = cal.get(Calendar.SECOND);
        float minute = cal.get(Calendar.MINUTE);
        float hour = cal.get(Calendar.HOUR_OF_DAY);
        float minuteAngle = minute / 60f;
        float hourAngle = (hour + minuteAngle) / 12f;

        // A missing scaled dial in any slot, or a set flag, reloads all four styles and three
        // labels.
        if (clockDialScaled2nd == null || clockDialScaled == null || clockDialScaled3rd == null || clockDialScaled4th == null || forDialChange) {
            forDialChange = false;
            setClock(sp.getInt("SSclockNumber",0));
            setClock2(sp.getInt("SSclockNumber2",0));
            setClock3(sp.getInt("SSclockNumber3",0));
            setClock4(sp.getInt("SSclockNumber4",0));
            countryName2 = sp.getString("SScountryName2", countryName2);
            countryName3 = sp.getString("SScountryName3", countryName3);
            countryName4 = sp.getString("SScountryName4", countryName4);
        }
        canvas.drawBitmap(backgroundScaled, 0, 0, null);

        //------------------- 1st Dial ------------------------

        drawCountryName(canvas, leftX, y, cal.getTimeZone().getDisplayName());
        if (clockDialScaled == null) {
            if (mhandSec != null)
                handSecScaled = Bitmap.createScaledBitmap(mhandSec, size, size, false);

            clockDialScaled = Bitmap.createScaledBitmap(mdial, size, size, false);
            handMinuteScaled = Bitmap.createScaledBitmap(mhandMin, size, size, false);
            mhandHourScaled = Bitmap.createScaledBitmap(mhandHour, size, size, false);
        }
        canvas.drawBitmap(clockDialScaled, leftX, y - radius, null);

        drawDigitalClock(canvas, cal.getTimeZone(), cal, leftX, y);

        drawHand(canvas, handMinuteScaled, leftX + radius, y, minuteAngle * 360f);
        drawHand(canvas, mhandHourScaled, leftX + radius, y, hourAngle * 360f);
        if (handSecScaled != null) {
            drawHand(canvas, handSecScaled, leftX + radius, y, (second / 60f) * 360f);
        }
        canvas.drawCircle(leftX + radius, y, 6, darkDotPaint);
        canvas.drawCircle(leftX + radius, y, 4, lightDotPaint);

        //------------------------ 2nd dial ------------------------

        cal2nd = Calendar.getInstance(tz2);      // Time Zone 2
        float second2nd = cal2nd.get(Calendar.SECOND);
        float minute2nd = cal2nd.get(Calendar.MINUTE);
        float hour2nd = cal2nd.get(Calendar.HOUR_OF_DAY) + minute2nd / 60f;

        // Unlike onDraw2 and onDraw3, this routine scales the second dial once per load and then
        // recycles its raw images. A later rescale relies on a fresh setClock2 from the reload
        // above.
        if (clockDialScaled2nd == null) {
            if (mhandSec2nd != null)
                handSecScaled2nd = Bitmap.createScaledBitmap(mhandSec2nd, size, size, false);
            else
                handSecScaled2nd = null;

            clockDialScaled2nd = Bitmap.createScaledBitmap(mdial2nd, size, size, false);
            handMinuteScaled2nd = Bitmap.createScaledBitmap(mhandMin2nd, size, size, false);
            mhandHourScaled2nd = Bitmap.createScaledBitmap(mhandHour2nd, size, size, false);

            if (mhandSec2nd != null)
                mhandSec2nd.recycle();
            mdial2nd.recycle();
            mhandMin2nd.recycle();
            mhandHour2nd.recycle();
        }
        if (fromService) {
            cancelScaled = Bitmap.createScaledBitmap(cancel, (int)(size*0.25), (int)(size*0.25), false);
            canvas.drawBitmap(cancelScaled, rightX + radius * 1.5f, y - radius- 50, null);
        }

        canvas.drawBitmap(clockDialScaled2nd, rightX, y - radius, null);

        drawDigitalClock(canvas, tz2, cal2nd, rightX, y);
        drawHand(canvas, handMinuteScaled2nd, rightX + radius, y, minute2nd / 60f * 360f);
        drawHand(canvas, mhandHourScaled2nd, rightX + radius, y, hour2nd / 12f * 360f);
        if (handSecScaled2nd != null) {
            drawHand(canvas, handSecScaled2nd, rightX + radius, y, second2nd / 60f * 360f);
        }
        drawCountryName(canvas, rightX, y, countryName2);

        canvas.drawCircle(rightX + radius, y, 6, darkDotPaint);
        canvas.drawCircle(rightX + radius, y, 4, lightDotPaint);

//        ----------------------- 3rd Dial ---------------------------

        cal3rd = Calendar.getInstance(tz3);
        float second3 = cal3rd.get(Calendar.SECOND);
        float minute3 = cal3rd.get(Calendar.MINUTE);
        float hour3 = cal3rd.get(Calendar.HOUR_OF_DAY) + minute3 / 60f;

        if (clockDialScaled3rd == null) {
            if (mhandSec3rd != null)
                handSecScaled3rd = Bitmap.createScaledBitmap(mhandSec3rd, size, size, false);
            else
                handSecScaled3rd = null;
            clockDialScaled3rd = Bitmap.createScaledBitmap(mdial3rd, size, size, false);
            handMinuteScaled3rd = Bitmap.createScaledBitmap(mhandMin3rd, size, size, false);
            mhandHourScaled3rd = Bitmap.createScaledBitmap(mhandHour3rd, size, size, false);
            if (mhandSec3rd != null)
                mhandSec3rd.recycle();
            mdial3rd.recycle();
            mhandMin3rd.recycle();
            mhandHour3rd.recycle();
        }

        if (fromService) {
            cancelScaled = Bitmap.createScaledBitmap(cancel, (int)(size*0.25), (int)(size*0.25), false);
            canvas.drawBitmap(cancelScaled, leftX + radius * 1.5f, (float) (y + radius + radius * 0.7 - 50), null);
        }
        canvas.drawBitmap(clockDialScaled3rd, leftX, (float)(y + radius + radius * 0.7), null);

        drawDigitalClock(canvas, tz3, cal3rd, leftX, (float)(y + radius*2 + radius * 0.7));
        drawHand(canvas, handMinuteScaled3rd, leftX + radius, (int)(y + radius*2 + radius * 0.7), minute3 / 60f * 360f);
        drawHand(canvas, mhandHourScaled3rd, leftX + radius, (int)(y + radius*2 + radius * 0.7), hour3 / 12f * 360f);
        if (handSecScaled3rd != null) {
            drawHand(canvas, handSecScaled3rd, leftX + radius, (int)(y + radius*2 + radius * 0.7), second3 / 60f * 360f);
        }
        drawCountryName(canvas, leftX, (float)(y + radius*2.7), countryName3);
        canvas.drawCircle(leftX + radius, (float)(y + radius*2 + radius * 0.7), 6, darkDotPaint);
        canvas.drawCircle(leftX + radius, (float)(y + radius*2 + radius * 0.7), 4, lightDotPaint);

//        -------------------- 4th dial --------------------------

        cal4th = Calendar.getInstance(tz4);
        float second4 = cal4th.get(Calendar.SECOND);
        float minute4 = cal4th.get(Calendar.MINUTE);
        float hour4 = cal4th.get(Calendar.HOUR_OF_DAY) + minute4 / 60f;
        // The fourth dial follows the same scale-once, recycle-raw pattern as the third.
        if (clockDialScaled4th == null) {
            if (mhandSec4th != null)
                handSecScaled4th = Bitmap.createScaledBitmap(mhandSec4th, size, size, false);
            else
                handSecScaled4th = null;

            clockDialScaled4th = Bitmap.createScaledBitmap(mdial4th, size, size, false);
            handMinuteScaled4th = Bitmap.createScaledBitmap(mhandMin4th, size, size, false);
            mhandHourScaled4th = Bitmap.createScaledBitmap(mhandHour4th, size, size, false);

            if (mhandSec4th != null)
                mhandSec4th.recycle();
            mdial4th.recycle();
            mhandMin4th.recycle();
            mhandHour4th.recycle();
        }
        canvas.drawBitmap(clockDialScaled4th, rightX, (float)(y + radius + radius * 0.7), null);
        // The readout y is given as y + radius*2.7, where the third dial's is written as
        // y + radius*2 + radius*0.7. Both are the lower row's centre line.
        drawDigitalClock(canvas, tz4, cal4th, rightX, (float)(y + radius*2.7));

        if (fromService) {
            // Reuses the cancelScaled built for the bottom-left icon earlier in this pass; both
            // are drawn only when fromService is set.
            canvas.drawBitmap(cancelScaled, rightX + radius * 1.5f, (float) (y + radius + radius * 0.7) - 50, null);
        }
        drawHand(canvas, handMinuteScaled4th, rightX + radius, (int)(y + radius*2 + radius * 0.7), minute4 / 60f * 360f);
        drawHand(canvas, mhandHourScaled4th, rightX + radius, (int)(y + radius*2 + radius * 0.7), hour4/ 12f * 360f);
        if (handSecScaled4th != null) {
            drawHand(canvas, handSecScaled4th, rightX + radius, (int)(y + radius*2 + radius * 0.7), second4 / 60f * 360f);
        }
        drawCountryName(canvas, rightX, (float)(y + radius*2.7), countryName4);
        canvas.drawCircle(rightX + radius, (float)(y + radius*2 + radius * 0.7), 6, darkDotPaint);
        canvas.drawCircle(rightX + radius, (float)(y + radius*2 + radius * 0.7), 4, lightDotPaint);

        postInvalidateDelayed(500);
        invalidate();
    }



    /**
     * Rotates the canvas by angle degrees clockwise about the pivot, draws the hand image centred
     * on the pivot, then restores the canvas so later drawing is unrotated. It uses the shared
     * radius field, so handBitmap is expected to be size pixels square.
     */
    private void drawHand(Canvas canvas, Bitmap handBitmap, int x, int y, float angle) {
        canvas.save();
        canvas.rotate(angle, x, y);
        canvas.drawBitmap(handBitmap, x - radius, y - radius, null);
        canvas.restore();
    }


    /**
     * Draws a black rounded box with a red border and the time as 12-hour hh:mm with AM or PM, in
     * upper case. timezoneX is the dial's left edge and timezoneY its centre line, and box and
     * text are placed at radius fractions from there. With radius 200 at (50, 400), the box spans
     * x 190 to 314 and y 430 to 474, and the text starts at x 200 on baseline 462. The text size
     * is 6 percent of size, 24 pixels.
     */
    private void drawDigitalClock(Canvas canvas, TimeZone timezone, Calendar calendar, float timezoneX, float timezoneY) {
        Paint p = new Paint();
        p.setColor(getResources().getColor(R.color.white));
        p.setTextSize((float)(size*0.06));

        // background rectangle
        Paint timeBackground = new Paint();
        timeBackground.setColor(Color.BLACK);
        timeBackground.setStyle(Paint.Style.FILL);
        timeBackground.setStrokeWidth(10);

        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
        // Formatting follows timezone, not the calendar's own zone; the calendar only supplies the
        // instant.
        sdf.setTimeZone(timezone);
        RectF rectF = new RectF(
                (float)(timezoneX + radius * 0.70),
                (float)(timezoneY + radius * 0.15),
                (float)(timezoneX + radius * 1.32),
                (float)(timezoneY + radius * 0.37));
        canvas.drawRoundRect(rectF, 10, 10, timeBackground);
        //border
        timeBackground.setStyle(Paint.Style.STROKE);
        timeBackground.setColor(Color.RED);
        timeBackground.setStrokeWidth(5);
        canvas.drawRoundRect(rectF, 10, 10, timeBackground);
        // digital clock text
        String timeClock = sdf.format(calendar.getTime()).toUpperCase();
        canvas.drawText(timeClock,
                (float)(timezoneX + radius * 0.75),
                (float)(timezoneY + radius * 0.31),
                p);
    }

    /**
     * Draws a plate as wide as the dial from its left edge timezoneX, filled with a vertical
     * grey-to-white gradient that spans the whole view height, and centres the name on it in
     * black. With radius 200 and timezoneY 400, integer radius / 7 = 28 and radius / 2 = 100. The
     * plate then spans y 628 to 700, and the baseline is 680.
     */
    private void drawCountryName(Canvas canvas, float timezoneX, float timezoneY, String countryName) {
        Paint p = new Paint();
        p.setColor(getResources().getColor(R.color.white));
        p.setStyle(Paint.Style.FILL);
        p.setStrokeWidth(10);

        p.setShader(new LinearGradient(
                0,0,0,getHeight(),
                getResources().getColor(R.color.grey), Color.WHITE,
                Shader.TileMode.MIRROR));
        // draw Rectangle
        RectF rectF = new RectF(
                timezoneX,
                radius / 7 + radius + timezoneY,
                timezoneX + radius * 2,
                radius + radius / 2 + timezoneY);
        canvas.drawRoundRect(rectF, 10, 10, p);

        //name text
        Paint nameTextPaint = new Paint();
        nameTextPaint.setColor(getResources().getColor(R.color.black));
        // Names under 15 characters use 10 percent of size, longer ones 7 percent. A null name
        // throws here, and onDraw's handler ends the pass.
        if (countryName.length() < 15) {
            nameTextPaint.setTextSize((float)(size*0.10));
        } else {
            nameTextPaint.setTextSize((float)(size*0.07));
        }

        float nameTextWidth = nameTextPaint.measureText(countryName);
        // The text is measured first so it can be centred on the dial's vertical axis.
        canvas.drawText(countryName,
                (float) (timezoneX + radius - (nameTextWidth/2)),
                (float)(timezoneY + radius * 1.4),
                nameTextPaint);
    }

    /**
     * A null path selects a bundled background by index. bgIdNumber must be 0 to 9, the positions
     * in this list. Any other path is decoded from file, or the index used when it does not
     * decode, and stretched to the full screen, ignoring aspect ratio.
     */
    public void setBackground(final String picturePath1, int bgIdNumber) {
        picturePath = picturePath1;

        // bgIdNumber picks by position, so reordering this list changes what every saved index
        // shows.
        ArrayList<Integer> bgs = new ArrayList<>();
        bgs.add(R.drawable.bg_icon_11);
        bgs.add(R.drawable.background_1);
        bgs.add(R.drawable.background_9);
        bgs.add(R.drawable.background_2);
        bgs.add(R.drawable.background_3);
        bgs.add(R.drawable.background_4);
        bgs.add(R.drawable.background_5);
        bgs.add(R.drawable.background_6);
        bgs.add(R.drawable.background_7);
        bgs.add(R.drawable.background_8);

        if (picturePath == null) {
            // Decoded with sampling toward 500 by 500, then stretched to the screen.
            backgroundScaled = decodeSampledBitmapFromResource(getResources(), bgs.get(bgIdNumber), 500,500);
            backgroundScaled = Bitmap.createScaledBitmap(backgroundScaled, bgX, bgY, false);
        }
        else {
            // decodeFile returns null for a deleted or unreadable file, which gives way to the
            // bundled background of the same index.
            backgroundScaled = BitmapFactory.decodeFile(picturePath);
            if (backgroundScaled == null)
                backgroundScaled = decodeSampledBitmapFromResource(getResources(), bgs.get(bgIdNumber), 500,500);
            backgroundScaled = Bitmap.createScaledBitmap(backgroundScaled, bgX, bgY, false);
        }

        // Saves the index under bgId on every call, which onDraw makes once per pass.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt("bgId", bgIdNumber);
        editor.apply();
    }

    /**
     * Set TimeZone 2
     *
     * @param timezone       timezone instance
     * @param timezoneNumber timezone number
     * @param name           a name of timezone
     */
    public void setTimeZone2(TimeZone timezone, int timezoneNumber, String name) {
        // Changes the shared zone at once, so the next pass uses it. The in-memory label keeps the
        // full name, while the saved one may be shortened.
        tz2 = timezone;
        countryName2 = name;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("TimeZone2", timezoneNumber);

        // Names over 23 characters are cut to their first 25 plus an ellipsis. A 30-character name
        // is saved as 28 characters, and a 24-character name keeps all its characters with the
        // ellipsis added.
        int limit = 25;
        if (name.length() > 23) {
            name = name.substring(0, Math.min(limit, name.length())) + "...";
        }

        editor.putString("countryName2", name);
        editor.apply();
    }

    /**
     * Set TimeZone 3
     *
     * @param timezone       timezone instance
     * @param timezoneNumber timezone number
     * @param name           name of timezone
     */
    public void setTimeZone3(TimeZone timezone, int timezoneNumber, String name) {
        // Same pattern as setTimeZone2, for the third dial.
        tz3 = timezone;
        countryName3 = name;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("TimeZone3", timezoneNumber);

        int limit = 25;
        if (name.length() > 23) {
            name = name.substring(0, Math.min(limit, name.length())) + "...";
        }
        editor.putString("countryName3", name);
        editor.apply();
    }

    /**
     * Sets the fourth dial's zone in memory and saves its index and a label, shortened as in
     * setTimeZone2.
     */
    public void setTimeZone4(TimeZone timezone, int timezoneNumber, String name) {
        tz4 = timezone;
        countryName4 = name;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("TimeZone4", timezoneNumber);

        int limit = 25;
        if (name.length() > 23) {
            name = name.substring(0, Math.min(limit, name.length())) + "...";
        }
        editor.putString("countryName4", name);
        editor.apply();
    }

    /**
     * Set number of dial
     *
     * @param numberOfDial number of dial
     */
    public void setNumberOfDial(int numberOfDial) {
        // Static, so it changes the layout for every instance; it neither saves the count nor sets
        // forDialChange.
        AnalogClockScreenSaver.numberOfDial = numberOfDial;
    }



    /**
     * Loads style clockNumber for the first dial from the drawables dial_N, hand_sec_N, hand_min_N
     * and hand_hour_N. Each is decoded with sampling toward 300 by 300, scaled to size and
     * recycled, leaving only the scaled copies. A null second-hand image leaves handSecScaled
     * null, which the draw routines skip. A number that differs from the saved clockNumber
     * (default 1) sets forDialChange and is saved.
     */
    public void setClock(final int clockNumber) throws OutOfMemoryError {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

        if(sp.getInt("clockNumber",1)!=clockNumber){
            forDialChange=true;
        }
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("clockNumber", clockNumber);
        editor.apply();

        mdial = decodeSampledBitmapFromResource(getResources(), getResource_id("dial_"+clockNumber, "drawable", context), 300, 300);
        mhandSec = decodeSampledBitmapFromResource(getResources(), getResource_id("hand_sec_"+clockNumber, "drawable", context), 300, 300);
        mhandMin = decodeSampledBitmapFromResource(getResources(), getResource_id("hand_min_"+clockNumber, "drawable", context), 300, 300);
        mhandHour = decodeSampledBitmapFromResource(getResources(), getResource_id("hand_hour_"+clockNumber, "drawable", context), 300, 300);

        if (mhandSec != null)
            handSecScaled = Bitmap.createScaledBitmap(mhandSec, size, size, false);
        else
            handSecScaled = null;

        clockDialScaled = Bitmap.createScaledBitmap(mdial, size, size, false);
        handMinuteScaled = Bitmap.createScaledBitmap(mhandMin, size, size, false);
        mhandHourScaled = Bitmap.createScaledBitmap(mhandHour, size, size, false);
        // Raw images are recycled only after every scaled copy exists, since createScaledBitmap
        // reads from them.
        if (mhandSec != null)
            mhandSec.recycle();

        mdial.recycle();
        mhandMin.recycle();
        mhandHour.recycle();
    }

    /**
     * Same lookup and decode as setClock, for the second dial, but it leaves the raw images
     * unscaled and unrecycled; the draw routines scale them.
     */
    public void setClock2(final int clock2Number) throws OutOfMemoryError {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

        if(sp.getInt("clockNumber2",1)!=clock2Number){
            forDialChange=true;
        }

        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("clockNumber2", clock2Number);
        editor.apply();

        mdial2nd = decodeSampledBitmapFromResource(getResources(), getResource_id("dial_"+clock2Number, "drawable", context), 300, 300);
        mhandSec2nd = decodeSampledBitmapFromResource(getResources(), getResource_id("hand_sec_"+clock2Number, "drawable", context), 300, 300);
        mhandMin2nd = decodeSampledBitmapFromResource(getResources(), getResource_id("hand_min_"+clock2Number, "drawable", context), 300, 300);
        mhandHour2nd = decodeSampledBitmapFromResource(getResources(), getResource_id("hand_hour_"+clock2Number, "drawable", context), 300, 300);
    }

    /**
     * Same as setClock2, for the third dial; onDraw3 and onDraw4 recycle these raw images after
     * scaling.
     */
    public void setClock3(final int clock3Number) throws OutOfMemoryError {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        if(sp.getInt("clockNumber3",1)!=clock3Number){
            forDialChange=true;
        }
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("clockNumber3", clock3Number);
        editor.apply();

        mdial3rd = decodeSampledBitmapFromResource(getResources(), getResource_id("dial_"+clock3Number, "drawable", context), 300, 300);
        mhandSec3rd = decodeSampledBitmapFromResource(getResources(), getResource_id("hand_sec_"+clock3Number, "drawable", context), 300, 300);
        mhandMin3rd = decodeSampledBitmapFromResource(getResources(), getResource_id("hand_min_"+clock3Number, "drawable", context), 300, 300);
        mhandHour3rd = decodeSampledBitmapFromResource(getResources(), getResource_id("hand_hour_"+clock3Number, "drawable", context), 300, 300);
    }

    /**
     * Same as setClock2, for the fourth dial; onDraw4 recycles these raw images after scaling.
     */
    public void setClock4(final int clock4Number) throws OutOfMemoryError {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        if(sp.getInt("clockNumber4",1)!=clock4Number){
            forDialChange=true;
        }
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("clockNumber4", clock4Number);
        editor.apply();

        mdial4th = decodeSampledBitmapFromResource(getResources(), getResource_id("dial_"+clock4Number, "drawable", context), 300, 300);
        mhandSec4th = decodeSampledBitmapFromResource(getResources(), getResource_id("hand_sec_"+clock4Number, "drawable", context), 300, 300);
        mhandMin4th = decodeSampledBitmapFromResource(getResources(), getResource_id("hand_min_"+clock4Number, "drawable", context), 300, 300);
        mhandHour4th = decodeSampledBitmapFromResource(getResources(), getResource_id("hand_hour_"+clock4Number, "drawable", context), 300, 300);
    }

    /**
     * Requests a reload of every dial on the next draw pass.
     */
    public void setBoolean() {
        forDialChange = true;
    }


    /**
     * Handles only ACTION_DOWN, and only with two to four dials; in that case it consumes the
     * event whether or not an icon was hit, and every other case returns false. A hit lowers
     * numberOfDial, clears the cached dials, saves the new count and sets forDialChange. Where
     * needed, it first moves later dials' saved style, zone and label one slot down.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // These locals shadow the fields of the same name; the centre height is read as this.y
        // below.
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (numberOfDial == 2) {
                    // Hit box of the top-right close icon. With the four-dial example, x runs from
                    // 550 + 300 = 850 to 950 and y from 200 - 50 = 150 to 250, matching where the
                    // icon is drawn.
                    if ((x > rightX + radius * 1.5f && x < rightX + radius * 1.5f + size* 0.25) &&
                            (y > this.y - radius - (size* 0.25)/2 && y < this.y - radius + (size* 0.25)/2)) {
                        numberOfDial -= 1;
                        assignNullToAssets();
                        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putInt("NumberOfDial", numberOfDial);
                        editor.apply();
                        // Read back after apply(), which updates the in-memory values at once, so
                        // this sees the lowered count; coming from two dials it is 1.
                        if (sp.getInt("NumberOfDial", 1) == 3)
                            HomeActivity.showAddBtn();
                        forDialChange = true;
                    }
                    return true;

                } else if (numberOfDial == 3) {
                    if ((x > (rightX + radius * 1.5f) && x < (rightX + radius * 1.5f+ size* 0.25)) &&
                            (y > this.y - radius - (size* 0.25)/2 && y < this.y - radius + (size* 0.25)/2)) {
                        numberOfDial -= 1;
                        assignNullToAssets();
                        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putInt("NumberOfDial", numberOfDial);
                        editor.apply();

                        // Removing the top-right dial promotes the lower dial: its saved zone
                        // index, style and label become slot two's.
                        int tz3Number = sp.getInt("TimeZone3", 0);
                        try {
                            // Reloads slot two's raw images from the third dial's saved style; an
                            // OutOfMemoryError is only logged.
                            setClock2(sp.getInt("clockNumber3", 0));
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                        }
                        String[] worldIDs = TimeZone.getAvailableIDs();
                        tz2 = TimeZone.getTimeZone(worldIDs[tz3Number]);
                        editor.putInt("TimeZone2", tz3Number);
                        editor.apply();
                        editor.putString("countryName2", sp.getString("countryName3", ""));
                        editor.apply();

                        if (sp.getInt("NumberOfDial", 1) == 3)
                            HomeActivity.hideAddBtn();
                        forDialChange = true;
                    }

                    // Hit box of the bottom-left close icon, centred half a radius below the top
                    // row's bottom edge. With radius 200 and y 400, x runs 350 to 450 and y 650 to
                    // 750. Removing this dial only lowers the count.
                    if ((x > leftX + radius * 1.5f && x < leftX + radius * 1.5f + size* 0.25) &&
                            (y > this.y + radius + (int) (radius * 0.5) - (size* 0.25)/2 && y < this.y + radius + (int) (radius * 0.5) + (size* 0.25)/2)) {
                        numberOfDial -= 1;
                        assignNullToAssets();
                        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putInt("NumberOfDial", numberOfDial);
                        editor.apply();
                        if (sp.getInt("NumberOfDial", 1) == 3)
                            HomeActivity.showAddBtn();
                        forDialChange = true;
                    }
                    return true;
                }else if (numberOfDial == 4) {
                    if ((x > (rightX + radius * 1.5f) && x < (rightX + radius * 1.5f+ size* 0.25)) &&
                            (y > this.y - radius - (size* 0.25)/2 && y < this.y - radius + (size* 0.25)/2)) {
                        numberOfDial -= 1;
                        assignNullToAssets();
                        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putInt("NumberOfDial", numberOfDial);
                        editor.apply();

                        // Removing the top-right dial shifts both lower dials up a slot, third to
                        // second and then fourth to third, each with its style, zone index and
                        // label.
                        int tzNumber = sp.getInt("TimeZone3", 0);
                        try {
                            setClock2(sp.getInt("clockNumber3", 0));
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                        }
                        String[] worldIDs = TimeZone.getAvailableIDs();
                        tz2 = TimeZone.getTimeZone(worldIDs[tzNumber]);
                        editor.putInt("TimeZone2", tzNumber);
                        editor.apply();

                        tzNumber = sp.getInt("TimeZone4", 0);
                        try {
                            setClock3(sp.getInt("clockNumber4", 0));
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                        }
                        tz3 = TimeZone.getTimeZone(worldIDs[tzNumber]);
                        editor.putInt("TimeZone3", tzNumber);
                        editor.apply();

                        // countryName3 is copied into slot two before it is overwritten with
                        // countryName4, so the order of these two writes matters.
                        editor.putString("countryName2", sp.getString("countryName3", ""));
                        editor.apply();
                        editor.putString("countryName3", sp.getString("countryName4", ""));
                        editor.apply();

                        // After removing one of four dials the count reads back as 3, so this call
                        // runs.
                        if (sp.getInt("NumberOfDial", 1) == 3)
                            HomeActivity.showAddBtn();
                        forDialChange = true;
                    }

                    if ((x > leftX + radius * 1.5f && x < leftX + radius * 1.5f + size* 0.25) &&
                            (y > this.y + radius + (int) (radius * 0.5) - (size* 0.25)/2 && y < this.y + radius + (int) (radius * 0.5) + (size* 0.25)/2)) {
                        numberOfDial -= 1;
                        assignNullToAssets();
                        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putInt("NumberOfDial", numberOfDial);
                        editor.apply();

                        // Removing the bottom-left dial moves only the fourth dial into slot
                        // three.
                        int tz4Number = sp.getInt("TimeZone4", 0);
                        try {
                            setClock3(sp.getInt("clockNumber4", 0));
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                        }
                        tz3 = TimeZone.getTimeZone(TimeZone.getAvailableIDs()[tz4Number]);
                        editor.putInt("TimeZone3", tz4Number);
                        editor.putString("countryName3", sp.getString("countryName4", ""));
                        editor.apply();

                        if (sp.getInt("NumberOfDial", 1) == 3)
                            HomeActivity.showAddBtn();
                        forDialChange = true;
                    }

                    // Hit box of the bottom-right icon: it starts at the height of the bottom-left
                    // box's centre and extends a quarter of size downward, y 700 to 800 in the
                    // example. Removing it only lowers the count.
                    if ((x > (rightX + radius * 1.5f) && x < (rightX + radius * 1.5f+ size* 0.25)) &&
                            (y > this.y + radius + (int) (radius * 0.5) && y < this.y + radius + (int) (radius * 0.5) + (size* 0.25))) {
                        numberOfDial -= 1;
                        assignNullToAssets();
                        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putInt("NumberOfDial", numberOfDial);
                        editor.apply();
                        if (sp.getInt("NumberOfDial", 1) == 3)
                            HomeActivity.showAddBtn();
                        forDialChange = true;
                    }
                    return true;
                }
        }
        return false;
    }


    /**
     * Doubles the factor from 1 while half the height and half the width, each divided by it, both
     * still exceed the request. A 1200 by 1200 image with a 300 request gives 2, a 600-pixel
     * decode; 2000 by 2000 gives 4, a 500-pixel decode. Images no larger than the request on
     * either axis give 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }

        }
        return inSampleSize;
    }

    /**
     * Decodes in two passes: a bounds-only pass that fills outWidth and outHeight without
     * allocating pixels, then the real decode at the computed sample size. inJustDecodeBounds must
     * be reset between them, or the second call would also return no pixels.
     */
    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId,
                                                         int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * Looks up a resource id by name and type in the app's own package; getIdentifier returns 0
     * when no such name exists.
     */
    protected final static int getResource_id(String name, String type,
                                              Context context) {
        return context.getResources().getIdentifier(name, type,
                context.getApplicationInfo().packageName);
    }
}
