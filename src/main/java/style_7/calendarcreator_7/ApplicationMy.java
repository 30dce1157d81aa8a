/*
 * Runs once at process start. It probes device capabilities into static flags that Main reads to
 * show or hide menu items, and loads the purchase flag into CalendarSettings.enabled before any
 * screen checks it. When no purchase is recorded, it creates an InterstitialAdLoader and passes
 * it, with this context, to s42.a().a.
 */
package style_7.calendarcreator_7;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import b.b.b.a.f.a.s42;

import app.calendar.InterstitialAdLoader;
import app.calendar.CalendarSettings;

public class ApplicationMy extends Application {

    /**
     * widgetSupported starts true, so devices below Jelly Bean MR2, where the feature query isn't
     * made, still offer widget help.
     */
    public static boolean hasLiveWallpaper, widgetSupported = true, pinWidgetSupported;

    @Override
    public void onCreate() {
        super.onCreate();
        ApplicationMy.hasLiveWallpaper = getPackageManager().hasSystemFeature(PackageManager.FEATURE_LIVE_WALLPAPER);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2)
            widgetSupported = getPackageManager().hasSystemFeature(PackageManager.FEATURE_APP_WIDGETS);
        if(widgetSupported)
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
                ApplicationMy.pinWidgetSupported = AppWidgetManager.getInstance(this).isRequestPinAppWidgetSupported();
        CalendarSettings.enabled = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(UpgradeToPRO.proPurchasedKey, false);
        if (!CalendarSettings.enabled)
        {
            InterstitialAdLoader adLoader = new InterstitialAdLoader(this);
            s42.a().a(this, null, adLoader);
        }
    }

}
