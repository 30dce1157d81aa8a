/*
 * Tests the home-screen widget and the live wallpaper by inspecting the bitmaps they draw. place()
 * binds widget id 7 with the minimum size 250 by 180 dp and sends an update. widget() takes the
 * bitmap from the ImageView the widget shows, and count() counts pixels near a colour. Tests cover
 * size, drawing, the click to Main, redraws on broadcasts and resizing, the midnight alarm, a
 * settings change, and the wallpaper's redraw rules.
 */
package style_7.calendarcreator_7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.SurfaceHolder;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    public Application application = RuntimeEnvironment.getApplication();
    public AppWidgetManager manager = AppWidgetManager.getInstance(application);

    /** Places a widget as the launcher would, with the sizes of xml/widget_info, and updates it. */
    public int place() {
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        // Binding the info to widgetComponent lets the provider's update find id 7.
        info.provider = AppWidgetProviderMy.widgetComponent;
        info.minWidth = 250;
        info.minHeight = 180;
        shadowOf(manager).addBoundWidget(7, info);
        // Calling onReceive directly runs the update synchronously, so the widget's view exists
        // when place() returns.
        new AppWidgetProviderMy().onReceive(application, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE));
        return 7;
    }

    public Bitmap widget(int id) {
        // The widget's root view is an ImageView showing a BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) shadowOf(manager).getViewFor(id)).getDrawable()).getBitmap();
    }

    public int count(Bitmap bitmap, int color) {
        int n = 0;
        for (int y = 0; y < bitmap.getHeight(); y++)
            for (int x = 0; x < bitmap.getWidth(); x++)
                if ((bitmap.getPixel(x, y) | 0x0F0F0F) == (color | 0x0F0F0F))
                    n++;
        return n;
    }

    @Test
    public void aPlacedWidgetShowsThisMonthAndOpensMain() {
        int id = place();
        Bitmap bitmap = widget(id);
        float density = application.getResources().getDisplayMetrics().density;
        // dp are converted to pixels with rounding: at density 1.5, 250 by 180 dp gives 375 by 270
        // pixels.
        assertEquals((int) (250 * density + 0.5f), bitmap.getWidth());
        assertEquals((int) (180 * density + 0.5f), bitmap.getHeight());
        // The background's alpha is cleared, the dates are drawn.
        assertEquals(0, bitmap.getPixel(1, 1) >>> 24);
        assertTrue(count(bitmap, 0xFF000000) > 0);
        // Clicking the root view fires its pending intent, which Robolectric records as the next
        // activity started.
        shadowOf(manager).getViewFor(id).performClick();
        Intent main = shadowOf(application).getNextStartedActivity();
        assertEquals(Main.class.getName(), main.getComponent().getClassName());
    }

    @Test
    public void theWidgetIsRedrawnAtMidnightOnClockChangesResizeAndSettings() {
        int id = place();
        AppWidgetProviderMy provider = new AppWidgetProviderMy();
        String[] actions = {Intent.ACTION_TIME_CHANGED, Intent.ACTION_TIMEZONE_CHANGED, Intent.ACTION_DATE_CHANGED, "update_all_widgets"};
        int color = 0xFF102030;
        for (String action : actions) {
            // Each action gets a new color_regular, so finding that colour proves this action
            // caused a fresh redraw.
            PreferenceManager.getDefaultSharedPreferences(application).edit().putInt("color_regular", ++color).apply();
            provider.onReceive(application, new Intent(action));
            assertTrue(action, count(widget(id), color) > 0);
        }
        // Expected trigger time: the coming local midnight.
        Calendar midnight = Calendar.getInstance();
        midnight.add(Calendar.DAY_OF_MONTH, 1);
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        AlarmManager alarms = (AlarmManager) application.getSystemService(Context.ALARM_SERVICE);
        // Exactly one alarm remains after the several redraws above.
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        assertEquals(midnight.getTimeInMillis(), shadowOf(alarms).peekNextScheduledAlarm().getTriggerAtMs());

        Bundle size = new Bundle();
        // A phone in portrait: the widget is as wide as its minimum width; the bitmap never outgrows it.
        size.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 300);
        size.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, 480);
        size.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 200);
        size.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 260);
        manager.updateAppWidgetOptions(id, size);
        provider.onAppWidgetOptionsChanged(application, manager, id, size);
        float density = application.getResources().getDisplayMetrics().density;
        // The bitmap follows the minimum width 300 and minimum height 200, not the maximum values.
        assertEquals((int) (300 * density + 0.5f), widget(id).getWidth());
        assertEquals((int) (200 * density + 0.5f), widget(id).getHeight());

        SetColor colors = Robolectric.buildActivity(SetColor.class).setup().get();
        // Changing the screen's settings object and clicking ok saves it and redraws the placed
        // widget.
        colors.calendarView.settings.colorRegular = 0xFF405060;
        colors.findViewById(R.id.ok).performClick();
        assertTrue(count(widget(id), 0xFF405060) > 0);
    }

    @Test
    public void theWallpaperDrawsThisMonthAndAgainAfterASettingsChange() {
        final Bitmap surface = Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888);
        // The proxy's lockCanvas draws into the surface bitmap; every other method returns null,
        // so posting the canvas does nothing.
        final SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{SurfaceHolder.class},
                (proxy, method, args) -> method.getName().equals("lockCanvas") ? new Canvas(surface) : null);
        WallpaperServiceMy service = Robolectric.setupService(WallpaperServiceMy.class);
        // Overriding getSurfaceHolder makes the engine draw through the proxy.
        WallpaperServiceMy.WallpaperEngine engine = service.new WallpaperEngine() {
            @Override
            public SurfaceHolder getSurfaceHolder() {
                return holder;
            }
        };
        engine.onCreate(holder);
        engine.onSurfaceRedrawNeeded(holder);
        // With default settings the background is opaque white.
        assertEquals(0xFFFFFFFF, surface.getPixel(1, 1));
        assertTrue(count(surface, 0xFF000000) > 0);
        // A tick on the same day draws nothing new.
        surface.eraseColor(0);
        application.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // A tick on the same day leaves the erased pixel transparent, so nothing was drawn.
        assertEquals(0, surface.getPixel(1, 1));
        PreferenceManager.getDefaultSharedPreferences(application).edit().putInt("color_back", 0xFF336699).commit();
        // A committed change to color_back redraws at once, with no looper idling.
        assertEquals(0xFF336699, surface.getPixel(1, 1));
        engine.onDestroy();
        // After onDestroy, timeReceiver is no longer registered with the application.
        assertFalse(shadowOf(application).getRegisteredReceivers().stream().anyMatch(r -> r.getBroadcastReceiver() == engine.timeReceiver));
    }
}
