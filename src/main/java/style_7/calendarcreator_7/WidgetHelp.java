/*
 * Shows the widget help screen. It loads an ad when the settings flag is off, and on Android O and
 * later it offers a button that asks the launcher to pin this app's widget provider.
 */
package style_7.calendarcreator_7;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import app.calendar.CalendarSettings;

import b.b.b.a.a.AdRequest;

import com.google.android.gms.ads.AdView;

public class WidgetHelp extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_help);

        // Ads
        AdView adView = (AdView) findViewById(R.id.adView);
        // The ad request is built and passed to the view only when the static
        // CalendarSettings.enabled flag is false.
        if (!CalendarSettings.enabled) {
            AdRequest adRequest = new AdRequest.Builder().a();
            adView.a(adRequest);
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
            // The button stays disabled when the launcher cannot pin widgets; below O its state is
            // left as the layout defines it.
            this.findViewById(R.id.add_widget).setEnabled(appWidgetManager.isRequestPinAppWidgetSupported());
        }
	}
    public void onClick(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
            // Passes no extras and no success callback, and the call does nothing below O.
            appWidgetManager.requestPinAppWidget(
                    new ComponentName("style_7.calendarcreator_7", AppWidgetProviderMy.class.getName()), null, null);
        }
    }
}
