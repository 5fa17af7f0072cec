package com.callanix.night.wallpapers.live.analog.digital.screensaver.service;

import android.graphics.Canvas;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.callanix.night.wallpapers.live.analog.digital.screensaver.clocks.AnalogClockWallpaper;

/**
 * The live wallpaper: the clock of the WP settings, which "Set Wallpaper" writes, drawn on the
 * wallpaper's surface every 500 ms while it is visible.
 */
public class ClockWallpaperService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new ClockEngine();
    }

    class ClockEngine extends Engine {

        private final Handler handler = new Handler();
        private final Runnable drawer = this::draw;
        private AnalogClockWallpaper clock;
        private boolean visible;

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            handler.removeCallbacks(drawer);
            if (visible) {
                // A new clock each time, so the latest WP settings are read.
                clock = new AnalogClockWallpaper(ClockWallpaperService.this, true);
                draw();
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            visible = false;
            handler.removeCallbacks(drawer);
        }

        void draw() {
            SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = holder.lockCanvas();
            if (canvas != null) {
                clock.layout(0, 0, canvas.getWidth(), canvas.getHeight());
                clock.draw(canvas);
                holder.unlockCanvasAndPost(canvas);
            }
            if (visible)
                handler.postDelayed(drawer, 500);
        }
    }
}
