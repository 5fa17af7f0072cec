/*
 * Draws one to four analog clock faces over a full-screen background and redraws itself
 * continuously. onDraw picks a layout from numberOfDial, sets the shared geometry fields (x, y,
 * size, radius, leftX, rightX) and passes control to onDraw1..onDraw4. Those methods load dial and
 * hand bitmaps through setClock..setClock4 when a reload is flagged, then draw each face with its
 * hands, a boxed digital time and a name label. Settings travel through the default
 * SharedPreferences: the constructor and reload branches read keys under the instance's prefix (WP
 * here, none for AnalogClock), the setters and the touch handler write unprefixed keys, and
 * passToScreenSaver copies those to SS-prefixed keys.
 * Static fields such as numberOfDial, size, the extra time zones and forDialChange are shared by
 * every instance, and touching a close icon removes a dial and shifts later dials' settings down
 * one slot.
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
 * A plain View whose drawing methods request the next frame themselves, so an attached instance
 * keeps animating. Instance fields hold the decoded and scaled bitmaps; the static fields hold
 * settings seen by all instances.
 */
public class AnalogClockWallpaper extends View {
//  Background Bitmaps, shared, so a background chosen on a new instance shows on the one drawn
    private static Bitmap backgroundScaled;

    /**
     * Dial count from 1 to 4. It selects the layout in onDraw and the hit areas in onTouchEvent,
     * and any other value draws only the background. It is static, so changes made through
     * setNumberOfDial or a touch reach every instance.
     */
    private static int numberOfDial = 1;
    /**
     * Zones for dials two to four, resolved from indices into TimeZone.getAvailableIDs(). Dial one
     * always uses the default zone returned by Calendar.getInstance().
     */
    private static TimeZone tz2 = TimeZone.getDefault();
    private static TimeZone tz3 = TimeZone.getDefault();
    private static TimeZone tz4 = TimeZone.getDefault();
    /**
     * Recreated on every frame so that each face shows the current time; cal2nd..cal4th read the
     * same moment in tz2..tz4.
     */
    private Calendar cal, cal2nd, cal3rd, cal4th;
    private Paint paint;
    private Paint whitePaint;
    /**
     * Layout geometry, recomputed by onDraw on each frame and also read by onTouchEvent, so the
     * hit areas follow whatever was last drawn. x and y are the centre of the single dial or of
     * the top row, radius is half of size, and leftX and rightX are the left edges of the two
     * columns. bgX and bgY are the screen size that the background is stretched to.
     */
    private int x, y, radius, leftX, rightX, bgX, bgY;
    /**
     * Close-icon source, decoded once in the constructor; each multi-dial frame scales it to a
     * quarter of size. It stays null if that decode ran out of memory.
     */
    private Bitmap cancel;
    /**
     * Reload flag checked by onDraw1..onDraw4: when true, the dial and hand sources are decoded
     * again from the stored clock numbers. The constructor, setBoolean, a dial removal, or a
     * setClock method given a number different from the stored one sets it; each reload branch
     * clears it first.
     */
    static Boolean forDialChange = true;
    /**
     * Side length in pixels of every scaled dial and hand bitmap. onDraw sets it before any
     * drawing or setClock call, and setClock scales with it, so it must hold the current layout's
     * value.
     */
    static int size;
    /**
     * Holds the negation of the constructor argument; when true, the close icons are drawn over
     * the extra dials.
     */
    private Boolean fromService;

//  First Dial Variables
    private Bitmap clockDialScaled;
    /**
     * Unscaled dial-one images decoded by setClock. setClock recycles them right after scaling, so
     * from then on only the scaled copies can be drawn.
     */
    private Bitmap mdial, mhandSec, mhandMin, mhandHour;
    /**
     * Dial-one images scaled to size x size. handSecScaled may be null, and then no second hand is
     * drawn.
     */
    private Bitmap handSecScaled, handMinuteScaled, mhandHourScaled;

//  Second Dial Variables
    private Bitmap clockDialScaled2nd;
    /**
     * Unscaled dial-two images from setClock2. setClock2 does not recycle them, and onDraw2 and
     * onDraw3 rescale them on every frame, so they must stay valid while two or three dials are
     * shown.
     */
    private Bitmap mdial2nd, mhandSec2nd, mhandMin2nd, mhandHour2nd;
    private Bitmap handSecScaled2nd, handMinuteScaled2nd, mhandHourScaled2nd;

//  Third Dial Variables
    private Bitmap clockDialScaled3rd;
    /**
     * Unscaled dial-three images from setClock3. onDraw3 or onDraw4 recycles them right after
     * building the scaled copies.
     */
    private Bitmap mdial3rd, mhandSec3rd, mhandMin3rd, mhandHour3rd;
    private Bitmap handSecScaled3rd, handMinuteScaled3rd, mhandHourScaled3rd;

//  Fourth Dial Variables
    private Bitmap clockDialScaled4th;
    /**
     * Unscaled dial-four images from setClock4. onDraw4 recycles them once clockDialScaled4th has
     * been built.
     */
    private Bitmap mdial4th, mhandSec4th, mhandMin4th, mhandHour4th;
    private Bitmap handSecScaled4th, handMinuteScaled4th, mhandHourScaled4th;

    /**
     * Default preferences, fetched once in the constructor and used by the reload branches; the
     * setters fetch their own instance.
     */
    SharedPreferences sp;
    Context context;

    /**
     * Path last passed to setBackground, or null when a bundled background was chosen.
     */
    static String picturePath;
    /**
     * Zero-based index into the ten bundled backgrounds listed in setBackground, read from the
     * prefixed bgId.
     */
    int bgId;

    /**
     * Labels drawn under dials two to four. They are static and refreshed from the prefixed
     * countryName keys on each reload, and the current value serves as the default when a key is
     * absent.
     */
    static String countryName2 ;
    static String countryName3;
    static String countryName4;
    private Bitmap cancelScaled;
    /**
     * Custom background path from the prefixed bgPath; when it is null, bgId picks a bundled image.
     */
    String path;
    /**
     * Prefix of the keys this instance reads its settings from.
     */
    private String prefix;

    /**
     * Reads the WP-prefixed settings.
     */
    public AnalogClockWallpaper(Context context, Boolean fromService)
    {
        this(context, fromService, "WP");
    }

    /**
     * Reads the settings under the given key prefix, resolves the three extra time zones, decodes
     * the close icon, records the screen size and builds the shared background from its own
     * settings. Each stored zone index must lie within the current getAvailableIDs() array; the
     * default 0 selects its first entry.
     */
    protected AnalogClockWallpaper(Context context, Boolean fromService, String prefix)
    {
        super(context);

        this.prefix = prefix;

        this.context = context;
        // Makes the first frame of any layout decode its dial bitmaps.
        forDialChange = true;
        this.fromService = !fromService;
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        numberOfDial = sp.getInt(prefix + "NumberOfDial", 1);
        bgId = sp.getInt(prefix + "bgId",1);
        path = sp.getString(prefix + "bgPath", null);

        int timeZone2 = sp.getInt(prefix + "TimeZone2", 0);
        int timeZone3 = sp.getInt(prefix + "TimeZone3", 0);
        int timeZone4 = sp.getInt(prefix + "TimeZone4", 0);
        // The stored indices are positions in this array; an index past its end throws
        // ArrayIndexOutOfBoundsException in the lines below.
        String[] ids = TimeZone.getAvailableIDs();

        tz2 = TimeZone.getTimeZone(ids[timeZone2]);
        tz3 = TimeZone.getTimeZone(ids[timeZone3]);
        tz4 = TimeZone.getTimeZone(ids[timeZone4]);

        // An OutOfMemoryError here only leaves cancel null.
        try{
            cancel = decodeSampledBitmapFromResource(context.getResources(), R.drawable.close, 300, 300);
        }catch (OutOfMemoryError e){
            e.printStackTrace();
        }

        // bgX and bgY must be known before the first onDraw, because setBackground stretches the
        // background to them.
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        bgX = metrics.widthPixels;
        bgY = metrics.heightPixels;
        // Starts with no scaled images for dials two to four, so their drawing methods build them
        // on the first frame.
        assignNullToAssets();
        setBackground(path, bgId);
    }

    /**
     * Nulls only the scaled dial images of dials two to four; their hands and everything for dial
     * one are kept. onDraw2..onDraw4 test these fields, so a null here forces the reload or
     * rescale branch on the next frame.
     */
    private void assignNullToAssets() {

//  Second Dial
        clockDialScaled2nd = null;

//  Third Dial
        clockDialScaled3rd = null;

//  Fourth Dial
        clockDialScaled4th=null;
    }



    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The constructor builds the background; it is built again on every frame while it is
        // still null, for example after setBackground swallowed an exception.
        if(backgroundScaled == null)setBackground(path, bgId);
        canvas.drawBitmap(backgroundScaled,0,0,null);

        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        
        // For a 1080x1920 screen, one dial gives x=540, y=768, size=864 and radius=432. Two dials
        // keep y=768 with size=486, radius=243, leftX=27 and rightX=567, which centres the faces
        // at 270 and 810, a quarter and three quarters of the width.
        switch (numberOfDial) {
            case 1:
                x = metrics.widthPixels / 2;
                y = (int) (metrics.heightPixels * 0.8f) / 2;
                size = (int) (metrics.widthPixels * 0.8f);
                radius = size / 2;
                // An OutOfMemoryError skips the rest of this frame. Because the next redraw is
                // requested at the end of onDraw1, it is then not requested until something else
                // invalidates the view.
                try{
                    onDraw1(canvas);
                }catch (OutOfMemoryError e){
                    e.printStackTrace();
                }
                break;
            case 2:
                x = metrics.widthPixels / 2;
                y = (int) (metrics.heightPixels * 0.8f) / 2;
                size = (int) (metrics.widthPixels * 0.45f);
                radius = size / 2;
                leftX =(x / 2) - radius;
                rightX = (x + leftX);
                try{
                    onDraw2(canvas);
                }catch (OutOfMemoryError e){
                    e.printStackTrace();
                }catch (NullPointerException e){
                    e.printStackTrace();
                }
                break;
            case 3:
                x = metrics.widthPixels / 2;
                // With three or four dials, the first row uses the top 45% of the height. On
                // 1080x1920 that gives y=432, size=432, radius=216, leftX=54 and rightX=594, and
                // onDraw3 and onDraw4 place the second row from these same values.
                y = (int) (metrics.heightPixels * 0.45f) / 2;
                size = (int) (metrics.widthPixels * 0.4f);
                radius = size / 2;
                leftX =(x / 2) - radius;
                rightX = (x + leftX);
                try{
                    onDraw3(canvas);
                }catch (OutOfMemoryError e){
                    e.printStackTrace();
                }
                break;
            case 4:
                x = metrics.widthPixels / 2;
                y = (int) (metrics.heightPixels * 0.45f) / 2;
                size = (int) (metrics.widthPixels * 0.4f);
                radius = size / 2;
                leftX =(x / 2) - radius;
                rightX = (x + leftX);
                try{
                    onDraw4(canvas);
                }catch (OutOfMemoryError e){
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Draws a single centred face. It reloads dial one's bitmaps when flagged, draws the dial, the
     * time box and the hands, then requests the next frame, relying on the x, y, radius and size
     * set by onDraw.
     */
    private void onDraw1(Canvas canvas) throws OutOfMemoryError {

        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        bgX = metrics.widthPixels;
        bgY = metrics.heightPixels;

        // Paints are rebuilt every frame. paint keeps Paint's default black colour and forms the
        // outer pivot ring in the multi-dial layouts, and whitePaint fills its centre.
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(5f);

        whitePaint = new Paint();
        whitePaint.setAntiAlias(true);
        whitePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        whitePaint.setStrokeWidth(5f);
        whitePaint.setColor(Color.WHITE);

        // The minute hand turns 360 * min/60 degrees, and the hour hand uses the hour plus the
        // minute fraction, divided by 12. At 15:30, angleMin=0.5 gives 180 degrees, and
        // angleHour=15.5 gives 465 degrees, the same as 105, halfway between 3 and 4. Seconds are
        // whole numbers, so the second hand steps once per second.
        cal = Calendar.getInstance();
        float sec = cal.get(Calendar.SECOND);
        float min = cal.get(Calendar.MINUTE);
        float hour = cal.get(Calendar.HOUR_OF_DAY);
        float angleMin = min / 60.0f;
        float angleHour = hour + angleMin;

        // Also reloads while clockDialScaled is null, as on the first frame. setClock compares
        // with the stored clockNumber and may set forDialChange again, so a changed number is
        // decoded on this frame and once more on the next.
        if(clockDialScaled == null || forDialChange)
        {
            forDialChange =false;
            try{
                setClock(sp.getInt(prefix + "clockNumber",1));
            }catch (OutOfMemoryError e){
                e.printStackTrace();
            }
        }

        canvas.drawBitmap(clockDialScaled, x - radius, y - radius, null);
        // The time box is placed relative to the dial's left edge and its centre line;
        // drawDigitalClock gives the offsets.
        drawDigitalClock(canvas,cal.getTimeZone(), cal, x - radius,y);
        drawHand(canvas, handMinuteScaled, x, y, 360 * angleMin);
        drawHand(canvas, mhandHourScaled, x, y, 360 * (angleHour / 12.0f));

        if(handSecScaled!=null)
            drawHand(canvas, handSecScaled, x,y, 360*(sec/60.0f));

        // Both calls schedule another onDraw, which keeps the clock moving without an outside
        // timer; they are reached only when drawing finished without an error.
        postInvalidateDelayed(500);
        invalidate();
    }

    /**
     * Draws two faces side by side: local time at leftX and tz2 at rightX, each with a label
     * below. Dial one is reloaded only when flagged or missing, while dial two's images are
     * rescaled from their unscaled sources on every frame.
     */
    private void onDraw2(Canvas canvas) throws OutOfMemoryError, NullPointerException {

        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        bgX = metrics.widthPixels;
        bgY = metrics.heightPixels;
        x = metrics.widthPixels / 2;
        y = (int) (metrics.heightPixels * 0.8f) / 2;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(5f);

        whitePaint = new Paint();
        whitePaint.setAntiAlias(true);
        whitePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        whitePaint.setStrokeWidth(5f);
        whitePaint.setColor(Color.WHITE);

        cal = Calendar.getInstance();
        float sec = cal.get(Calendar.SECOND);
        float min = cal.get(Calendar.MINUTE);
        float hour = cal.get(Calendar.HOUR_OF_DAY);
        float angleMin = min / 60.0f;
        float angleHour = hour + angleMin;

        // Reloads when either scaled dial is missing or the flag is set. setClock2 only decodes
        // the sources, and the scaling further down completes dial two.
        if(clockDialScaled2nd == null || null == clockDialScaled || forDialChange) {
            forDialChange = false;
        try{

                setClock(sp.getInt(prefix + "clockNumber", 0));
                setClock2(sp.getInt(prefix + "clockNumber2", 0));
                // Keeps the current label when the prefixed countryName2 is absent.
                countryName2 = sp.getString(prefix + "countryName2", countryName2);

            }catch (OutOfMemoryError e){
                e.printStackTrace();
            }
        }

        // The local dial is labelled with the default zone's display name. Names of 15 characters
        // or more get the smaller text size in drawCountryName.
        drawCountryName(canvas,leftX, y, cal.getTimeZone().getDisplayName());

        canvas.drawBitmap(clockDialScaled,leftX,y - radius, null);
        drawDigitalClock(canvas,cal.getTimeZone(), cal, leftX ,y);
        drawHand(canvas, handMinuteScaled, leftX + radius,y,360*angleMin);
        drawHand(canvas, mhandHourScaled, leftX + radius, y, 360*(angleHour / 12.0f));

        if(handSecScaled!=null)
            drawHand(canvas, handSecScaled, leftX + radius,y, 360*(sec/60.0f));

        // Two filled circles of radius 6 and then 4 cap the pivot, giving a black ring around a
        // white centre.
        canvas.drawCircle(leftX + radius, y, 6, paint);
        canvas.drawCircle(leftX + radius, y, 4, whitePaint);

        cal2nd = Calendar.getInstance(tz2);
        float sec2nd = cal2nd.get(Calendar.SECOND);
        float min2nd = cal2nd.get(Calendar.MINUTE);
        float hour2nd = cal2nd.get(Calendar.HOUR_OF_DAY);
        float angleMin2nd = min2nd / 60.0f;
        float angleHour2nd = hour2nd + angleMin2nd;



        drawCountryName(canvas,rightX, y, countryName2);

        // Rescaled every frame from the sources that setClock2 left; when mhandSec2nd is null, no
        // second hand is shown.
        if(mhandSec2nd!=null)
            handSecScaled2nd = Bitmap.createScaledBitmap(mhandSec2nd, size, size, false);
        else
            handSecScaled2nd = null;
        clockDialScaled2nd = Bitmap.createScaledBitmap(mdial2nd,size,size,false);
        handMinuteScaled2nd = Bitmap.createScaledBitmap(mhandMin2nd, size, size, false);
        mhandHourScaled2nd = Bitmap.createScaledBitmap(mhandHour2nd, size, size, false);

        canvas.drawBitmap(clockDialScaled2nd, rightX, y - radius, null);
        drawDigitalClock(canvas, tz2, cal2nd, rightX, y);

        // The close icon is a quarter of size, drawn at rightX + 1.5*radius and 50 pixels above
        // the dial's top edge. On 1080x1920 it is 121 pixels wide at x=931.5, y=475; onTouchEvent
        // tests a box around y - radius at the same x.
        if(fromService) {
            cancelScaled = Bitmap.createScaledBitmap(cancel, (int) (size *0.25),
                    (int) (size *0.25), false);
            canvas.drawBitmap(cancelScaled, rightX + (float)(radius *1.5), y - radius -50, null);
        }

        drawHand(canvas, handMinuteScaled2nd, rightX + radius, y, 360 * angleMin2nd);
        drawHand(canvas, mhandHourScaled2nd, rightX + radius, y, 360 * (angleHour2nd / 12.0f));

        if(handSecScaled2nd!=null)
            drawHand(canvas, handSecScaled2nd, rightX + radius,y, 360*(sec2nd/60.0f));

        postInvalidateDelayed(500);
        invalidate();
    }

    /**
     * Draws three faces: the top row as in onDraw2 plus a third face under the left one, centred
     * at y + 2.7*radius. Dials one and three are rescaled only when their scaled copy is null,
     * while dial two is rescaled on every frame.
     */
    private void onDraw3(Canvas canvas) throws OutOfMemoryError {
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        bgX = metrics.widthPixels;
        bgY = metrics.heightPixels;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(5f);

        whitePaint = new Paint();
        whitePaint.setAntiAlias(true);
        whitePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        whitePaint.setStrokeWidth(5f);
        whitePaint.setColor(Color.WHITE);

        cal = Calendar.getInstance();
        float sec = cal.get(Calendar.SECOND);
        float min = cal.get(Calendar.MINUTE);
        float hour = cal.get(Calendar.HOUR_OF_DAY);
        float angleMin = min / 60.0f;
        float angleHour = hour + angleMin;

        // Any missing scaled dial or the flag makes all three slots decode again, and drops the
        // scaled copies so that the new sources are scaled below. No catch wraps this block here,
        // so an OutOfMemoryError ends the frame in onDraw.
        if(clockDialScaled2nd == null || 
                null == clockDialScaled || 
                null == clockDialScaled3rd || 
                forDialChange ) {
            forDialChange=false;
            assignNullToAssets();
            setClock(sp.getInt(prefix + "clockNumber",0));
            setClock2(sp.getInt(prefix + "clockNumber2",0));
            setClock3(sp.getInt(prefix + "clockNumber3",0));
            countryName2 = sp.getString(prefix + "countryName2", countryName2);
            countryName3 = sp.getString(prefix + "countryName3", countryName3);
        }

        drawCountryName(canvas,leftX, y, cal.getTimeZone().getDisplayName());
        // Rebuilds dial one's scaled images from the unscaled sources when no scaled dial exists
        // yet.
        if(null == clockDialScaled) {
            if(mhandSec!=null)
                handSecScaled = Bitmap.createScaledBitmap(mhandSec, size, size, false);
            else
                handSecScaled = null;

            clockDialScaled = Bitmap.createScaledBitmap(mdial,size,size,false);

            handMinuteScaled = Bitmap.createScaledBitmap(mhandMin, size, size, false);

            mhandHourScaled = Bitmap.createScaledBitmap(mhandHour, size, size, false);
        }

        canvas.drawBitmap(clockDialScaled,leftX,(y - radius) , null);

        drawDigitalClock(canvas,cal.getTimeZone(), cal,leftX,y);
        drawHand(canvas, handMinuteScaled, leftX + radius,y,360*angleMin);
        drawHand(canvas, mhandHourScaled, leftX + radius, y, 360*(angleHour / 12.0f));

        if(handSecScaled!=null)
            drawHand(canvas, handSecScaled, leftX + radius,y, 360*(sec/60.0f));

        canvas.drawCircle(leftX + radius, y, 6, paint);
        canvas.drawCircle(leftX + radius, y, 4, whitePaint);

        cal2nd = Calendar.getInstance(tz2);
        float sec2nd = cal2nd.get(Calendar.SECOND);
        float min2nd = cal2nd.get(Calendar.MINUTE);
        float hour2nd = cal2nd.get(Calendar.HOUR_OF_DAY);
        float angleMin2nd = min2nd / 60.0f;
        float angleHour2nd = hour2nd + angleMin2nd;


        if(mhandSec2nd!=null)
            handSecScaled2nd = Bitmap.createScaledBitmap(mhandSec2nd, size, size, false);
        else
            handSecScaled2nd = null;
        clockDialScaled2nd = Bitmap.createScaledBitmap(mdial2nd,size,size,false);
        handMinuteScaled2nd = Bitmap.createScaledBitmap(mhandMin2nd, size, size, false);
        mhandHourScaled2nd = Bitmap.createScaledBitmap(mhandHour2nd, size, size, false);

        if(fromService) {
            cancelScaled = Bitmap.createScaledBitmap(cancel, (int) (size *0.25),
                    (int) (size *0.25), false);
            canvas.drawBitmap(cancelScaled, rightX + (float)(radius *1.5), y - radius - 50, null);
        }

        canvas.drawBitmap(clockDialScaled2nd, rightX, y - radius, null);
        drawDigitalClock(canvas,tz2, cal2nd, rightX,y);

        drawHand(canvas, handMinuteScaled2nd, rightX + radius, y, 360 * angleMin2nd);
        drawHand(canvas, mhandHourScaled2nd, rightX + radius, y, 360 * (angleHour2nd / 12.0f));

        if(handSecScaled2nd!=null)
            drawHand(canvas, handSecScaled2nd, rightX + radius,y, 360*(sec2nd/60.0f));
        drawCountryName(canvas,rightX,y,countryName2);

        // The third face reads the current moment in tz3.
        cal3rd = Calendar.getInstance(tz3);
        float sec3rd = cal3rd.get(Calendar.SECOND);
        float min3rd = cal3rd.get(Calendar.MINUTE);
        float hour3rd = cal3rd.get(Calendar.HOUR_OF_DAY);
        float angleMin3rd= min3rd / 60.0f;
        float angleHour3rd= hour3rd + angleMin3rd;


        // Scaled once, after which the sources are recycled. A later rescale needs setClock3 to
        // decode them again, and the reload branch above does that whenever clockDialScaled3rd is
        // null.
        if(null == clockDialScaled3rd) {
            if(mhandSec3rd!=null)
                handSecScaled3rd = Bitmap.createScaledBitmap(mhandSec3rd, size, size, false);
            else
                handSecScaled3rd = null;

            clockDialScaled3rd = Bitmap.createScaledBitmap(mdial3rd,size,size,false);

            handMinuteScaled3rd = Bitmap.createScaledBitmap(mhandMin3rd, size, size, false);

            mhandHourScaled3rd = Bitmap.createScaledBitmap(mhandHour3rd, size, size, false);

            if(mhandSec3rd!=null) mhandSec3rd.recycle();
            mdial3rd.recycle();
            mhandMin3rd.recycle();
            mhandHour3rd.recycle();
        }
        // The third dial's icon sits at leftX + 1.5*radius, 50 pixels above the third face's top.
        // With radius=216 and y=432 that is x=378 and y=749.2.
        if(fromService) {
            cancelScaled = Bitmap.createScaledBitmap(cancel, (int) (size *0.25),
                    (int) (size *0.25), false);
            canvas.drawBitmap(cancelScaled, leftX + (float) (radius *1.5),
                    (float) (y + radius + (0.7 * radius) - 50), null);
        }

        // Row two begins 0.7*radius below row one's bottom edge. On 1080x1920 its top is
        // 432+216+151.2 = 799.2, and after the int cast of 0.7*radius its centre is 432+432+151 =
        // 1015.
        canvas.drawBitmap(clockDialScaled3rd, leftX, (float) (y + radius + (0.7 * radius)), null);
        drawDigitalClock(canvas,tz3, cal3rd, leftX,(float) (y + (radius * 2) + (0.7 * radius)));
        drawHand(canvas, handMinuteScaled3rd, (leftX + radius), (y + (radius * 2) + (int)(0.7 * radius)), 360*angleMin3rd);
        drawHand(canvas, mhandHourScaled3rd, (leftX + radius), (y + (radius * 2) + (int)(0.7 * radius)), 360*(angleHour3rd/ 12.0f));

        if(handSecScaled3rd!=null)
            drawHand(canvas, handSecScaled3rd, (leftX + radius),(y + (radius * 2) + (int)(0.7 * radius)), 360*(sec3rd/60.0f));
        // y + 2.7*radius is the third face's centre, so drawCountryName puts this label under it
        // just as it does for the top row.
        drawCountryName(canvas,leftX,(float) (y + radius * 2.7),countryName3);

        postInvalidateDelayed(500);
        invalidate();
    }

    /**
     * Draws a 2x2 grid: local time and tz2 on the top row, tz3 and tz4 below, with the same row
     * offset as onDraw3. Dials two to four are rescaled only when their scaled copy is null, and
     * their sources are recycled straight afterwards.
     */
    private void onDraw4(Canvas canvas) throws OutOfMemoryError {
        DisplayMetrics metrics = this.getContext().getResources().getDisplayMetrics();
        bgX = metrics.widthPixels;
        bgY = metrics.heightPixels;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(5f);

        whitePaint = new Paint();
        whitePaint.setAntiAlias(true);
        whitePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        whitePaint.setStrokeWidth(5f);
        whitePaint.setColor(Color.WHITE);

        cal = Calendar.getInstance();
        float sec = cal.get(Calendar.SECOND);
        float min = cal.get(Calendar.MINUTE);
        float hour = cal.get(Calendar.HOUR_OF_DAY);
        float angleMin = min / 60.0f;
        float angleHour = hour + angleMin;

        // A single missing scaled dial or the flag reloads the sources of all four slots and
        // drops the scaled copies, so that the new sources are scaled below.
        if(clockDialScaled2nd == null || null == clockDialScaled ||
                null == clockDialScaled3rd ||
                null == clockDialScaled4th ||
                forDialChange) {
            forDialChange = false;
            assignNullToAssets();
            setClock(sp.getInt(prefix + "clockNumber", 0));
            setClock2(sp.getInt(prefix + "clockNumber2", 0));
            setClock3(sp.getInt(prefix + "clockNumber3", 0));
            setClock4(sp.getInt(prefix + "clockNumber4", 0));
            countryName2 = sp.getString(prefix + "countryName2", countryName2);
            countryName3 = sp.getString(prefix + "countryName3", countryName3);
            countryName4 = sp.getString(prefix + "countryName4", countryName4);
        }

        drawCountryName(canvas,leftX, y, cal.getTimeZone().getDisplayName());
        // Unlike onDraw3, this leaves handSecScaled unchanged when mhandSec is null.
        if(null == clockDialScaled) {
            if(mhandSec!=null)
                handSecScaled = Bitmap.createScaledBitmap(mhandSec, size, size, false);

            clockDialScaled = Bitmap.createScaledBitmap(mdial,size,size,false);

            handMinuteScaled = Bitmap.createScaledBitmap(mhandMin, size, size, false);

            mhandHourScaled = Bitmap.createScaledBitmap(mhandHour, size, size, false);
        }

        canvas.drawBitmap(clockDialScaled, leftX, y - radius, null);
        drawDigitalClock(canvas,cal.getTimeZone(), cal, leftX,y);
        drawHand(canvas, handMinuteScaled, leftX + radius, y, 360*angleMin);
        drawHand(canvas, mhandHourScaled, leftX + radius, y, 360*(angleHour / 12.0f));

        if(handSecScaled!=null)
            drawHand(canvas, handSecScaled, leftX + radius, y, 360*(sec/60.0f));

        canvas.drawCircle(leftX + radius, y, 6, paint);
        canvas.drawCircle(leftX + radius, y, 4, whitePaint);

        cal2nd = Calendar.getInstance(tz2);
        float sec2nd = cal2nd.get(Calendar.SECOND);
        float min2nd = cal2nd.get(Calendar.MINUTE);
        float hour2nd = cal2nd.get(Calendar.HOUR_OF_DAY);
        float angleMin2nd = min2nd / 60.0f;
        float angleHour2nd = hour2nd + angleMin2nd;

        if(null == clockDialScaled2nd) {
            if(mhandSec2nd!=null)
                handSecScaled2nd = Bitmap.createScaledBitmap(mhandSec2nd, size, size, false);
            else
                handSecScaled2nd = null;

            clockDialScaled2nd = Bitmap.createScaledBitmap(mdial2nd, size, size, false);

            handMinuteScaled2nd = Bitmap.createScaledBitmap(mhandMin2nd, size, size, false);

            mhandHourScaled2nd = Bitmap.createScaledBitmap(mhandHour2nd, size, size, false);

            // After recycling, dial two's sources cannot be rescaled. assignNullToAssets together
            // with forDialChange makes a later frame decode them again through setClock2.
            if (mhandSec2nd != null) mhandSec2nd.recycle();
            mdial2nd.recycle();
            mhandMin2nd.recycle();
            mhandHour2nd.recycle();
        }

        if(fromService){
            cancelScaled = Bitmap.createScaledBitmap(cancel, (int)(size *0.25),
                    (int)(size *0.25), false);
            canvas.drawBitmap(cancelScaled, rightX + (float)(radius *1.5),y - radius - 50, null);
        }

        canvas.drawBitmap(clockDialScaled2nd, rightX, y - radius, null);
        drawDigitalClock(canvas,tz2, cal2nd, rightX,y);

        drawHand(canvas, handMinuteScaled2nd, rightX + radius, y, 360 * angleMin2nd);
        drawHand(canvas, mhandHourScaled2nd, rightX + radius, y, 360 * (angleHour2nd / 12.0f));

        if(handSecScaled2nd!=null)
            drawHand(canvas, handSecScaled2nd, rightX + radius,y, 360*(sec2nd/60.0f));

        //drawing country name
        drawCountryName(canvas,rightX,y,countryName2);

        canvas.drawCircle(rightX + radius, y, 6, paint);
        canvas.drawCircle(rightX + radius, y, 4, whitePaint);

        cal3rd = Calendar.getInstance(tz3);
        float sec3rd = cal3rd.get(Calendar.SECOND);
        float min3rd = cal3rd.get(Calendar.MINUTE);
        float hour3rd = cal3rd.get(Calendar.HOUR_OF_DAY);
        float angleMin3rd= min3rd / 60.0f;
        float angleHour3rd= hour3rd + angleMin3rd;

        if(null == clockDialScaled3rd) {
            if(mhandSec3rd!=null)
                handSecScaled3rd = Bitmap.createScaledBitmap(mhandSec3rd, size, size, false);
            else
                handSecScaled3rd = null;

            clockDialScaled3rd = Bitmap.createScaledBitmap(mdial3rd,size,size,false);

            handMinuteScaled3rd = Bitmap.createScaledBitmap(mhandMin3rd, size, size, false);

            mhandHourScaled3rd = Bitmap.createScaledBitmap(mhandHour3rd, size, size, false);

            if(mhandSec3rd!=null)
            mhandSec3rd.recycle();
            mdial3rd.recycle();
            mhandMin3rd.recycle();
            mhandHour3rd.recycle();
        }

        // The icon scaled here is reused for the fourth dial below, which does not scale its own.
        if(fromService){
            cancelScaled = Bitmap.createScaledBitmap(cancel, (int)(size *0.25),
                    (int)(size *0.25), false);
            canvas.drawBitmap(cancelScaled, leftX + (float)(radius *1.5),
                    (float) (y + radius + (0.7 * radius) - 50), null);
        }

        canvas.drawBitmap(clockDialScaled3rd, leftX, (float) (y + radius + (0.7 * radius)), null);
        drawDigitalClock(canvas,tz3, cal3rd, leftX,(float) (y + (radius * 2) + (0.7 * radius)));
        drawHand(canvas, handMinuteScaled3rd, (leftX + radius), (y + (radius * 2) + (int)(0.7 * radius)), 360*angleMin3rd);
        drawHand(canvas, mhandHourScaled3rd, (leftX + radius), (y + (radius * 2) + (int)(0.7 * radius)), 360*(angleHour3rd/ 12.0f));

        if(handSecScaled3rd!=null)
            drawHand(canvas, handSecScaled3rd, (leftX + radius),(y + (radius * 2) + (int)(0.7 * radius)), 360*(sec3rd/60.0f));

        drawCountryName(canvas,leftX,(float) (y + radius* 2.7),countryName3);

        canvas.drawCircle(leftX + radius, (float) (y + (radius * 2) + (0.7 * radius)), 6, paint);
        canvas.drawCircle(leftX + radius, (float) (y + (radius * 2) + (0.7 * radius)), 4, whitePaint);

        cal4th = Calendar.getInstance(tz4);
        float sec4th = cal4th.get(Calendar.SECOND);
        float min4th = cal4th.get(Calendar.MINUTE);
        float hour4th = cal4th.get(Calendar.HOUR_OF_DAY);
        float angleMin4th= min4th / 60.0f;
        float angleHour4th= hour4th + angleMin4th;

        if(null == clockDialScaled4th) {
            if(mhandSec4th!=null)
                handSecScaled4th = Bitmap.createScaledBitmap(mhandSec4th, size, size, false);
            else
                handSecScaled4th = null;

            clockDialScaled4th = Bitmap.createScaledBitmap(mdial4th,size,size,false);

            handMinuteScaled4th = Bitmap.createScaledBitmap(mhandMin4th, size, size, false);

            mhandHourScaled4th = Bitmap.createScaledBitmap(mhandHour4th, size, size, false);

            if(mhandSec4th!=null) mhandSec4th.recycle();
            mdial4th.recycle();
            mhandMin4th.recycle();
            mhandHour4th.recycle();
        }

        canvas.drawBitmap(clockDialScaled4th, rightX, (float) (y + radius + (0.7 * radius)), null);
        // The fourth face's time box uses y + 2.7*radius directly, which is within a pixel of the
        // int-cast centre used for its hands.
        drawDigitalClock(canvas,tz4, cal4th, rightX,(float) (y + (radius * 2.7)));

        // Depends on cancelScaled having been built for dial three earlier in this same frame.
        if(fromService) {
            canvas.drawBitmap(cancelScaled,
                    rightX + (float)(radius *1.5),
                    (float) (y + radius + (0.7 * radius) - 50), null);
        }
        drawHand(canvas, handMinuteScaled4th, (rightX+ radius), (y + (radius * 2) + (int)(0.7 * radius)), 360*angleMin4th);
        drawHand(canvas, mhandHourScaled4th, (rightX + radius), (y + (radius * 2) + (int)(0.7 * radius)), 360*(angleHour4th/ 12.0f));

        if(handSecScaled4th!=null)
            drawHand(canvas, handSecScaled4th, (rightX + radius),(y + (radius * 2) + (int)(0.7 * radius)), 360*(sec4th/60.0f));

        drawCountryName(canvas, rightX, (float) (y + radius* 2.7), countryName4);

        canvas.drawCircle(rightX + radius, (float) (y + (radius * 2) + (0.7 * radius)), 6, paint);
        canvas.drawCircle(rightX + radius, (float) (y + (radius * 2) + (0.7 * radius)), 4, whitePaint);

        postInvalidateDelayed(500);
        invalidate();

    }

    /**
     * Rotates the canvas clockwise by t degrees about (x, y) and draws the bitmap with its
     * top-left at (x - radius, y - radius). Hand images are therefore full-dial squares with the
     * pivot at their centre, and they must be size x size for the current radius field. save and
     * restore keep the rotation out of later drawing.
     */
    private void drawHand(Canvas canvas, Bitmap hand, int x, int y, float t)
    {
        canvas.save();
        canvas.rotate(t, x, y);
        canvas.drawBitmap(hand, x-radius, y-radius, null);
        canvas.restore();
    }

    /**
     * Draws the calendar's time in the given zone inside a black box with a red 5-pixel outline. x
     * is the dial's left edge and y its centre line, and the box spans x+0.7r..x+1.32r and
     * y+0.15r..y+0.37r, just below the centre. With r=432, x=108 and y=768, that is 410.4..678.2
     * across and 832.8..927.8 down.
     */
    private void drawDigitalClock(Canvas canvas, TimeZone timeZone, Calendar calendar, float x, float y){

        Paint paint = new Paint();
        paint.setColor(getResources().getColor(R.color.white));
        paint.setTextSize((float) (size * 0.06));

        Paint paint1 = new Paint();
        paint1.setColor(Color.BLACK);
        paint1.setStyle(Paint.Style.FILL);
        paint1.setStrokeWidth(10);

        // 12-hour time with an AM/PM marker. The zone set on the formatter, not the calendar's own
        // zone, decides the hour shown, and the result is upper-cased before drawing.
        SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm a");
        dateFormat.setTimeZone(timeZone);

        RectF rectF = new RectF((float) (x + (radius * 0.7)), (float) (y + (radius * 0.15)), (float) (x + (radius * 1.32)), (float) (y + (radius *0.37)));
        canvas.drawRoundRect(rectF, 10, 10, paint1);
        paint1.setStyle(Paint.Style.STROKE);
        paint1.setColor(Color.RED);
        paint1.setStrokeWidth(5);
        canvas.drawRoundRect(rectF, 10, 10, paint1);
        String str = dateFormat.format(calendar.getTime()).toUpperCase();
        // The text starts 0.05r inside the box with its baseline at y + 0.31r. The text size is 6%
        // of size, and the string is neither measured nor clipped.
        canvas.drawText(str, (float) (x + (radius * 0.75)), (float) (y + (radius * 0.31)), paint);

    }

    /**
     * Draws a rounded label box under a dial with the name centred in it. x is the dial's left
     * edge and y its centre, and the box spans the dial's width from y + r + r/7 to y + r + r/2,
     * using integer division. With r=216 and y=432 it runs from 678 to 756, just under the dial's
     * bottom at 648.
     */
    private void drawCountryName(Canvas canvas, float x, float y, String countryName){

        Paint paint = new Paint();
        paint.setColor(this.getResources().getColor(R.color.white));
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(10);
        // The gradient runs from grey to white over the whole view height and mirrors, so a
        // label's shade depends on where it sits on the screen.
        paint.setShader(new LinearGradient(0, 0, 0, getHeight(),
                getResources().getColor(R.color.grey), Color.WHITE, Shader.TileMode.MIRROR));

        canvas.drawRoundRect(new RectF(x, radius + (radius / 7) + y, x + (radius * 2),
                y + radius + (radius / 2)), 25, 25, paint);

        Paint paint1 = new Paint();
        paint1.setColor(this.getResources().getColor(R.color.black));
        // Names shorter than 15 characters use text at 10% of size; longer ones use 7%.
        if (countryName.length() < 15)
            paint1.setTextSize((float) (size * 0.1));
        else
            paint1.setTextSize((float) (size * 0.07));

        // Centred on the dial centre x + r using the measured text width, with the baseline at y +
        // 1.4r inside the box.
        canvas.drawText(countryName, x + radius - (paint1.measureText(countryName) / 2),
                (float) (y + radius * 1.4), paint1);

    }

    /**
     * Builds backgroundScaled from a file path or a bundled image and stretches it to bgX x bgY
     * without keeping the aspect ratio, then records id under bgId and, under bgPath, the path
     * when its picture decoded (none for a bundled image, which also stands in for a picture that
     * does not decode). The bundled list is zero-based, so id must be 0..9. An out-of-range id or
     * any other exception is swallowed and leaves backgroundScaled as it was.
     */
    public void setBackground(String path, int id){

        picturePath = path;

        ArrayList<Integer> integers = new ArrayList<>();
        integers.add(R.drawable.bg_icon_11);
        integers.add(R.drawable.background_1);
        integers.add(R.drawable.background_9);
        integers.add(R.drawable.background_2);
        integers.add(R.drawable.background_3);
        integers.add(R.drawable.background_4);
        integers.add(R.drawable.background_5);
        integers.add(R.drawable.background_6);
        integers.add(R.drawable.background_7);
        integers.add(R.drawable.background_8);

        try {
            if (path == null) {
                // Bundled images are first sampled down toward 500x500, which limits the decode
                // size, and then scaled up to the screen.
                Bitmap bmp = decodeSampledBitmapFromResource(this.getResources(), integers.get(id), 500, 500);
                if(null!= bmp)
                backgroundScaled = Bitmap.createScaledBitmap(bmp, bgX, bgY, false);
            } else {
                // Files are decoded at full resolution before being stretched; one that no longer
                // decodes gives way to the bundled image of the same id.
                Bitmap bmp = BitmapFactory.decodeFile(path);
                if(null== bmp) {
                    path = null;
                    bmp = decodeSampledBitmapFromResource(this.getResources(), integers.get(id), 500, 500);
                }
                if(null!= bmp)
                backgroundScaled = Bitmap.createScaledBitmap(bmp,bgX,bgY,false);
            }
                // bgId is stored whichever branch ran, even when decoding returned null.
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor editor = sp.edit();
                editor.putInt("bgId",id);
                editor.putString("bgPath", path);
                editor.apply();
        } catch (Exception ignored) {
        }
    }

    /**
     * Updates dial two's zone and label in memory at once and stores the zone index and label
     * under unprefixed keys. The stored label is cut to 20 characters plus "...", so a
     * 25-character name is saved as 23 characters, while the in-memory label keeps all 25. name2
     * must not be null.
     */
    public void setTimeZone2(TimeZone id, int timeZone2, String name2) {

        tz2=id;
        countryName2 = name2;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("TimeZone2", timeZone2);
        if(name2.length()>20) name2 = name2.substring(0,20) + "...";
        editor.putString("countryName2",name2);
        editor.apply();
    }

    /**
     * Same as setTimeZone2, for dial three.
     */
    public void setTimeZone3(TimeZone id, int timeZone3, String name3) {

        tz3 = id;
        countryName3 = name3;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("TimeZone3", timeZone3);
        if(name3.length()>20) name3 = name3.substring(0,20) + "...";
        editor.putString("countryName3",name3);
        editor.apply();
    }

    /**
     * Same as setTimeZone2, for dial four.
     */
    public void setTimeZone4(TimeZone id, int timeZone4, String name4) {

        tz4 = id;
        countryName4 = name4;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("TimeZone4", timeZone4);
        if(name4.length()>20) name4 = name4.substring(0,20) + "...";
        editor.putString("countryName4",name4);
        editor.apply();
    }

    /**
     * Changes the layout from the next frame on; the count is not stored and no reload is flagged.
     */
    public void setNumberOfDial(int numberOfDial){
        AnalogClockWallpaper.numberOfDial = numberOfDial;
    }

    /**
     * Decodes dial one's images named dial_N, hand_sec_N, hand_min_N and hand_hour_N, sampled
     * toward 300x300, scales them to size x size and recycles the sources. size must already be
     * set by onDraw. The stored clockNumber is compared first, so a different number raises
     * forDialChange.
     */
    public void setClock(int clockNumber) throws OutOfMemoryError {

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        int oldClockDial = sp.getInt("clockNumber",1);
        if(oldClockDial!= clockNumber) forDialChange = true;
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("clockNumber",clockNumber);
        editor.apply();

        // Only the second-hand image is checked for null below; the other three are scaled and
        // recycled unconditionally.
        mdial = decodeSampledBitmapFromResource(this.getResources(),getResource_id("dial_" + clockNumber, "drawable", context), 300,300);
        mhandSec = decodeSampledBitmapFromResource(this.getResources(),getResource_id("hand_sec_" + clockNumber, "drawable",context),300,300);
        mhandMin = decodeSampledBitmapFromResource(this.getResources(),getResource_id("hand_min_" + clockNumber,"drawable",context),300,300);
        mhandHour = decodeSampledBitmapFromResource(this.getResources(),getResource_id("hand_hour_" + clockNumber,"drawable",context),300,300);

        if(mhandSec!=null)
            handSecScaled = Bitmap.createScaledBitmap(mhandSec, size, size, false);
        else
            handSecScaled = null;
        clockDialScaled = Bitmap.createScaledBitmap(mdial,size,size,false);
        handMinuteScaled = Bitmap.createScaledBitmap(mhandMin, size, size, false);
        mhandHourScaled = Bitmap.createScaledBitmap(mhandHour, size, size, false);

        // The sources are released at once, because only the scaled copies are drawn afterwards.
        if(mhandSec!=null)
        mhandSec.recycle();
        mdial.recycle();
        mhandMin.recycle();
        mhandHour.recycle();
    }

    /**
     * Records the number and decodes dial two's sources without scaling or recycling them; the
     * drawing methods do both.
     */
    public void setClock2(int clockNumber) throws OutOfMemoryError {

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        int oldClockDial = sp.getInt("clockNumber2",1);
        if(oldClockDial!= clockNumber) forDialChange = true;
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("clockNumber2",clockNumber);
        editor.apply();

        mdial2nd = decodeSampledBitmapFromResource(this.getResources(),getResource_id("dial_" + clockNumber, "drawable", context), 300,300);
        mhandSec2nd = decodeSampledBitmapFromResource(this.getResources(),getResource_id("hand_sec_" + clockNumber, "drawable",context),300,300);
        mhandMin2nd = decodeSampledBitmapFromResource(this.getResources(),getResource_id("hand_min_" + clockNumber,"drawable",context),300,300);
        mhandHour2nd = decodeSampledBitmapFromResource(this.getResources(),getResource_id("hand_hour_" + clockNumber,"drawable",context),300,300);
    }

    /**
     * Records the number and decodes dial three's sources; onDraw3 or onDraw4 scales and then
     * recycles them.
     */
    public void setClock3(int clockNumber) throws OutOfMemoryError {

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        int oldClockDial = sp.getInt("clockNumber3",1);
        if(oldClockDial!= clockNumber) forDialChange = true;
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("clockNumber3",clockNumber);
        editor.apply();

        mdial3rd = decodeSampledBitmapFromResource(this.getResources(),getResource_id("dial_" + clockNumber, "drawable", context), 300,300);
        mhandSec3rd = decodeSampledBitmapFromResource(this.getResources(),getResource_id("hand_sec_" + clockNumber, "drawable",context),300,300);
        mhandMin3rd = decodeSampledBitmapFromResource(this.getResources(),getResource_id("hand_min_" + clockNumber,"drawable",context),300,300);
        mhandHour3rd = decodeSampledBitmapFromResource(this.getResources(),getResource_id("hand_hour_" + clockNumber,"drawable",context),300,300);
    }

    /**
     * Records the number and decodes dial four's sources; onDraw4 scales and then recycles them.
     */
    public void setClock4(int clockNumber) throws OutOfMemoryError {

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        int oldClockDial = sp.getInt("clockNumber4",1);
        if(oldClockDial!= clockNumber) forDialChange = true;
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("clockNumber4",clockNumber);
        editor.apply();

        mdial4th = decodeSampledBitmapFromResource(this.getResources(),getResource_id("dial_" + clockNumber, "drawable", context), 300,300);
        mhandSec4th= decodeSampledBitmapFromResource(this.getResources(),getResource_id("hand_sec_" + clockNumber, "drawable",context),300,300);
        mhandMin4th = decodeSampledBitmapFromResource(this.getResources(),getResource_id("hand_min_" + clockNumber,"drawable",context),300,300);
        mhandHour4th = decodeSampledBitmapFromResource(this.getResources(),getResource_id("hand_hour_" + clockNumber,"drawable",context),300,300);
    }

    /**
     * Makes the active drawing method reload its dials on the next frame.
     */
    public void setBoolean() {

        forDialChange = true;
    }

    /**
     * Copies the unprefixed settings written by the setters and the touch handler into SS-prefixed
     * keys in a single apply. When a key is unset, the clock numbers and zone indices default to
     * 0, the count and background to 1, and the labels to the current static values.
     */
    public void passToScreenSaver() {
        passTo("SS");
    }

    /**
     * Copies the unprefixed settings into keys with the given prefix, as passToScreenSaver
     * describes.
     */
    void passTo(String to) {

        SharedPreferences.Editor editor = sp.edit();

        editor.putInt(to + "NumberOfDial", sp.getInt("NumberOfDial", 1));
        editor.putInt(to + "bgId",sp.getInt("bgId", 1));
        editor.putString(to + "bgPath", sp.getString("bgPath", null));
        editor.putInt(to + "TimeZone2",sp.getInt("TimeZone2",0));
        editor.putInt(to + "TimeZone3",sp.getInt("TimeZone3",0));
        editor.putInt(to + "TimeZone4",sp.getInt("TimeZone4",0));
        editor.putInt(to + "clockNumber",sp.getInt("clockNumber",0));
        editor.putInt(to + "clockNumber2",sp.getInt("clockNumber2",0));
        editor.putInt(to + "clockNumber3",sp.getInt("clockNumber3",0));
        editor.putInt(to + "clockNumber4",sp.getInt("clockNumber4",0));
        editor.putString(to + "countryName2",sp.getString("countryName2", countryName2));
        editor.putString(to + "countryName3",sp.getString("countryName3", countryName3));
        editor.putString(to + "countryName4",sp.getString("countryName4", countryName4));
        editor.apply();

    }

    /**
     * Handles only ACTION_DOWN. With two to four dials it tests the close-icon boxes, removes the
     * touched dial, stores the new count and flags a reload. It consumes the event whether or not
     * an icon was hit, and returns false in every other case.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float touchX = event.getX();
        float touchY = event.getY();

        if (MotionEvent.ACTION_DOWN == event.getAction()) {
            if (numberOfDial == 2) {

                // The hit box runs from rightX + 1.5r across a quarter of size, and within an
                // eighth of size above and below the dial's top edge y - r. On 1080x1920 with two
                // dials that is x 931.5..1053 and y 464.25..585.75.
                if (touchX > rightX + (1.5 * radius) && touchX < rightX + (1.5 * radius) + size * 0.25) {
                    if (touchY > y - radius - ((size * 0.25) / 2) &&
                            touchY < y - radius + ((size * 0.25) / 2)) {
                        numberOfDial = 1;
                        assignNullToAssets();
                        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putInt("NumberOfDial", numberOfDial);
                        editor.apply();
                        // This reads back the count just applied. apply updates the in-memory
                        // values at once, so the read sees the new count.
                        if(sp.getInt("NumberOfDial", 1)==3) HomeActivity.showAddBtn();
                        forDialChange = true;
                    }
                }
                return true;
            }
            if (numberOfDial == 3) {

                // The third dial's icon uses the same x test against leftX, with y centred on y +
                // r + r/2, where r/2 is integer division. With r=216 and y=432 the box is x
                // 378..486 and y 702..810.
                if (touchX > leftX + (1.5 * radius) && touchX < leftX + (1.5 * radius) + size * 0.25) {
                    if (touchY > y + radius + radius / 2 - ((size * 0.25) / 2) &&
                            touchY < y + radius + radius / 2 + ((size * 0.25) / 2)) {
                        numberOfDial--;
                        assignNullToAssets();
                        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putInt("NumberOfDial", numberOfDial);
                        editor.apply();
                        if(sp.getInt("NumberOfDial", 1)==3) HomeActivity.showAddBtn();
                        forDialChange = true;
                    }
                }

                // Removing dial two of three moves dial three's stored zone index, clock number
                // and label into the slot-two keys, and updates tz2 and dial two's sources.
                if (touchX > rightX + (1.5 * radius) && touchX < rightX + (1.5 * radius) + size * 0.25) {
                    if (touchY > y - radius - ((size * 0.25) / 2) &&
                            touchY < y - radius + ((size * 0.25) / 2)) {
                        numberOfDial--;
                        assignNullToAssets();
                        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putInt("NumberOfDial", numberOfDial);
                        editor.apply();
                        // timeZone2 here holds the index stored for dial three.
                        int timeZone2 = sp.getInt("TimeZone3",0);
                        try{
                            setClock2(sp.getInt("clockNumber3", 0));
                        }catch (OutOfMemoryError e){
                            e.printStackTrace();
                        }
                        String[] ids = TimeZone.getAvailableIDs();
                        tz2 = TimeZone.getTimeZone(ids[timeZone2]);
                        editor.putInt("TimeZone2",timeZone2);
                        editor.apply();
                        // This local shadows the static countryName3; only the stored countryName2
                        // key changes, not the in-memory label.
                        String countryName3 = sp.getString("countryName3","");
                        editor.putString("countryName2",countryName3);
                        editor.apply();

                        if(sp.getInt("NumberOfDial", 1)==3) HomeActivity.hideAddBtn();
                        forDialChange = true;
                    }
                }
                return true;
            }
            if (numberOfDial == 4) {

                // The left icon in the four-dial grid removes dial three, moving dial four's
                // stored zone, clock number and label into slot three.
                if (touchX > leftX + (1.5 * radius) && touchX < leftX + (1.5 * radius) + size * 0.25) {
                    if (touchY > y + radius + radius / 2 - ((size * 0.25) / 2) &&
                            touchY < y + radius + radius / 2 + ((size * 0.25) / 2)) {
                        numberOfDial--;
                        assignNullToAssets();
                        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putInt("NumberOfDial", numberOfDial);
                        editor.apply();
                        int timeZone3 = sp.getInt("TimeZone4",0);
                        try{
                            setClock3(sp.getInt("clockNumber4", 0));
                        }catch (OutOfMemoryError e){
                            e.printStackTrace();
                        }
                        String[] ids = TimeZone.getAvailableIDs();
                        tz3 = TimeZone.getTimeZone(ids[timeZone3]);
                        editor.putInt("TimeZone3",timeZone3);
                        String countryName3 = sp.getString("countryName4","");
                        editor.putString("countryName3",countryName3);
                        editor.apply();

                        if(sp.getInt("NumberOfDial", 1)==3) HomeActivity.showAddBtn();
                        forDialChange = true;
                    }
                }

                // The top-right icon removes dial two: slot three moves into slot two, then slot
                // four into slot three. That order makes each slot get read before it is
                // overwritten.
                if (touchX > rightX + (1.5 * radius) && touchX < rightX + (1.5 * radius) + size * 0.25) {
                    if (touchY > y - radius - ((size * 0.25) / 2) &&
                            touchY < y - radius + ((size * 0.25) / 2)) {
                        numberOfDial--;
                        assignNullToAssets();
                        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putInt("NumberOfDial", numberOfDial);
                        editor.apply();
                        int timeZone2 = sp.getInt("TimeZone3",0);
                        try{
                            setClock2(sp.getInt("clockNumber3", 0));
                        }catch (OutOfMemoryError e){
                            e.printStackTrace();
                        }
                        String[] ids = TimeZone.getAvailableIDs();
                        tz2 = TimeZone.getTimeZone(ids[timeZone2]);
                        editor.putInt("TimeZone2",timeZone2);
                        editor.apply();
                        int timeZone3 = sp.getInt("TimeZone4",0);
                        try{
                            setClock3(sp.getInt("clockNumber4", 0));
                        }catch (OutOfMemoryError e){
                            e.printStackTrace();
                        }
                        tz3 = TimeZone.getTimeZone(ids[timeZone3]);
                        editor.putInt("TimeZone3",timeZone3);

                        editor.apply();
                        // countryName4 first holds slot three's label, which is copied to slot
                        // two, and is then reloaded with slot four's label, which is copied to
                        // slot three.
                        String countryName4 = sp.getString("countryName3","");
                        editor.putString("countryName2",countryName4);
                        editor.apply();
                        countryName4 = sp.getString("countryName4", "");
                        editor.putString("countryName3", countryName4);
                        editor.apply();
                        if(sp.getInt("NumberOfDial", 1)==3) HomeActivity.showAddBtn();
                        forDialChange = true;
                    }
                }

                // The bottom-right icon removes dial four, so only the count changes. Its y range
                // starts at y + r + r/2 and extends a quarter of size downward, unlike the centred
                // boxes above.
                if (touchX > rightX + (1.5 * radius) && touchX < rightX + (1.5 * radius) + size * 0.25) {
                    if (touchY > y + radius + radius / 2 &&
                            touchY < y + radius + radius / 2 + (size * 0.25)) {
                        numberOfDial--;
                        assignNullToAssets();
                        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putInt("NumberOfDial", numberOfDial);
                        editor.apply();

                        if(sp.getInt("NumberOfDial", 1)==3) HomeActivity.showAddBtn();
                        forDialChange = true;
                    }
                }

                return true;
            }
        }
        // False for events other than a press and for the one-dial layout, so those events are
        // left unconsumed.
        return false;
    }

    /**
     * Doubles the sample factor while both halved dimensions stay above the request, so the decode
     * is never smaller than requested on either side. For 1200x1200 requested at 300x300, the
     * halves are 600: 600/1 > 300 gives 2, and 600/2 = 300 is not greater, so the factor is 2 and
     * the decode is 600x600. Images already within the request keep 1.
     */
    public static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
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
     * A two-pass decode: the first pass, with inJustDecodeBounds set, fills only outWidth and
     * outHeight, and the second decodes with the computed sample factor. Both passes must use the
     * same resource id.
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
     * when no such resource exists.
     */
    protected static final int getResource_id(final String name, final String type,
                                              final Context context)
    {
        return context.getResources().getIdentifier(name, type,
                context.getApplicationInfo().packageName);
    }
}
