/*
 * Runs a live wallpaper that paints the current month's calendar and normally repaints at most
 * once per local calendar day. Each engine registers in onCreate for time broadcasts and shared
 * preference changes, and removes both in onDestroy. Every event ends up in drawCalendar. The
 * shared lastDrawnDay field is compared against today's local midnight to skip repeat draws, and
 * resetting it to 0 forces the next call to paint.
 */
package style_7.calendarcreator_7;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import common.ui.render.CalendarRenderer;

import app.calendar.CalendarSettings;

import java.util.Calendar;

public class WallpaperServiceMy extends WallpaperService {
    @Override
    public Engine onCreateEngine() {
        return new WallpaperEngine();
    }

    public class WallpaperEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener {
        /**
         * Local-midnight millis of the last completed draw; 0 means nothing has been drawn yet or
         * a repaint is forced.
         */
        public long lastDrawnDay;

        public BroadcastReceiver timeReceiver;

        public WallpaperEngine() {
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);

            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).registerOnSharedPreferenceChangeListener(this);

            timeReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    drawCalendar();
                }
            };
            IntentFilter intentFilter = new IntentFilter();
            // TIME_TICK fires every minute, and the day check in drawCalendar turns most of those
            // calls into no-ops; the time and time-zone change actions catch clock jumps that move
            // the date.
            intentFilter.addAction(Intent.ACTION_TIME_TICK);
            intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
            intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            registerReceiver(timeReceiver, intentFilter);
        }

        // Redraws only when the day has changed since the last successful draw
        public synchronized void drawCalendar() {
            SurfaceHolder holder = getSurfaceHolder();

            Calendar now = Calendar.getInstance();

            // Truncating to midnight makes 14:37 and 23:59 on the same date give equal millis, so
            // only a new date or a time-zone shift changes the value of day.
            now.set(Calendar.HOUR_OF_DAY, 0);
            now.set(Calendar.MINUTE, 0);
            now.set(Calendar.SECOND, 0);
            now.set(Calendar.MILLISECOND, 0);
            long day = now.getTimeInMillis();
            if (lastDrawnDay == day)
                return;

            Canvas c = holder.lockCanvas();
            if (c != null) {
                // A zero-sized canvas skips drawing and leaves lastDrawnDay untouched, so the next
                // tick tries again.
                if (c.getWidth() > 0 && c.getHeight() > 0) {
                    CalendarSettings settings = new CalendarSettings();
                    settings.loadSettings(getApplicationContext());
                    settings.year = now.get(Calendar.YEAR);
                    settings.month = now.get(Calendar.MONTH);
                    CalendarRenderer.drawCalendar(c, settings);
                    lastDrawnDay = now.getTimeInMillis();
                }
                // The canvas is posted even when nothing was drawn, because every successful
                // lockCanvas must be released.
                try {
                    holder.unlockCanvasAndPost(c);
                } catch (IllegalArgumentException e) {
                    // consume if no surface available
                }
            }
        }

        @Override
        public void onDestroy() {
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).unregisterOnSharedPreferenceChangeListener(this);
            // Both registrations from onCreate are undone here so the engine stops receiving
            // events after it is destroyed.
            unregisterReceiver(timeReceiver);
            super.onDestroy();
        }

        @Override
        public void onSurfaceRedrawNeeded(SurfaceHolder holder) {
            super.onSurfaceRedrawNeeded(holder);
            // The surface contents must be repainted, so the same-day shortcut is cleared first.
            lastDrawnDay = 0;
            drawCalendar();
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Any preference key counts, and because it clears the same-day shortcut, drawCalendar
            // reloads the settings and repaints.
            lastDrawnDay = 0;
            drawCalendar();
        }
    }
}
