/*
 * Main screen showing the calendar preview, with an options menu for saving, adding the widget,
 * setting the live wallpaper, rating, the privacy policy and sharing. calendarView comes from
 * BaseActivity. onResume reloads its settings so edits made in PreferenceActivityMy appear on
 * return, and registers a receiver that redraws it on each minute tick and on clock or zone
 * changes; onPause unregisters it. Several menu actions call CalendarRenderer.showInterstitial
 * after acting.
 */
package style_7.calendarcreator_7;

import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import common.ui.render.CalendarRenderer;

import app.calendar.BaseActivity;

public class Main extends BaseActivity {

    /**
     * Created in onCreate and registered only between onResume and onPause, which keeps each
     * register matched by one unregister.
     */
    public BroadcastReceiver timeReceiver;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Visibility follows the flags ApplicationMy set at startup.
        menu.findItem(R.id.widget_help).setVisible(ApplicationMy.widgetSupported);
        menu.findItem(R.id.set_as_wallpaper).setVisible(ApplicationMy.hasLiveWallpaper);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        // Cases that break share the startActivity after the switch. Cases that return either
        // launch on their own or have nothing to launch.
        switch (item.getItemId()) {
            case R.id.save:
                intent = new Intent(this, Save.class);
                break;
            case R.id.widget_help:
                // With pinning support, the launcher is asked to place the widget directly. The
                // inner SDK check is still needed because requestPinAppWidget only exists from O.
                // Otherwise WidgetHelp is opened.
                if (ApplicationMy.pinWidgetSupported) {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
                        ComponentName myProvider = new ComponentName("style_7.calendarcreator_7", AppWidgetProviderMy.class.getName());
                        appWidgetManager.requestPinAppWidget(myProvider, null, null);
                    }
                    CalendarRenderer.showInterstitial();
                    return true;
                }
                startActivity(new Intent(this, WidgetHelp.class));
                CalendarRenderer.showInterstitial();
                return true;
            case R.id.set_as_wallpaper:
                // Tries the direct live-wallpaper preview for WallpaperServiceMy first, then the
                // generic chooser, and shows a toast when neither resolves.
                intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                if(intent.resolveActivity(getPackageManager())!=null) {
                    intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(this, WallpaperServiceMy.class));
                } else {
                    intent = new Intent();
                    intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                    if(intent.resolveActivity(getPackageManager())==null) {
                        Toast.makeText(this, "Not supported by this device!", Toast.LENGTH_SHORT).show();
                        CalendarRenderer.showInterstitial();
                        return true;
                    }
                }
                startActivity(intent);
                CalendarRenderer.showInterstitial();
                return true;
            case R.id.rate_us:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                // With no app to handle the intent, the case returns quietly instead of letting
                // startActivity throw ActivityNotFoundException.
                if(intent.resolveActivity(getPackageManager())==null)
                    return true;
                break;
            case R.id.privacy_policy:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacy_policy_url)));
                if(intent.resolveActivity(getPackageManager())==null)
                    return true;
                break;
            case R.id.share:
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + ", https://play.google.com/store/apps/details?id=" + getPackageName());
                if(intent.resolveActivity(getPackageManager())==null)
                    return true;
                break;
            default:
                return true;
        }
        startActivity(intent);
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setContentView runs before super.onCreate, so the layout's views already exist when
        // BaseActivity's onCreate runs.
        setContentView(R.layout.main);
        super.onCreate(savedInstanceState);
        timeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                calendarView.invalidate();
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up changes saved by the settings screens.
        calendarView.settings.loadSettings(this);
        calendarView.invalidate();
        IntentFilter intentFilter = new IntentFilter();
        // TIME_TICK arrives once a minute and is only delivered to receivers registered in code,
        // as this one is.
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
        intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        registerReceiver(timeReceiver, intentFilter);
    }

    @Override
    public void onPause() {
        unregisterReceiver(timeReceiver);
        super.onPause();
    }

    /**
     * Only clicks on R.id.ok do anything; they open the settings screen.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.ok)
            startActivity(new Intent(this, PreferenceActivityMy.class));
    }

}
