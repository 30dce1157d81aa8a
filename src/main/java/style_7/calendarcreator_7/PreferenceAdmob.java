/*
 * Preference row that hosts an AdView from its layout. Each time the row's view is created, and
 * only while CalendarSettings.enabled is false, it builds an AdRequest and hands it to the view's
 * a method. The layout must contain R.id.adView, or that call fails on null.
 */
package style_7.calendarcreator_7;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import b.b.b.a.a.AdRequest;

import app.calendar.CalendarSettings;

import com.google.android.gms.ads.AdView;

public class PreferenceAdmob extends Preference {

    public PreferenceAdmob(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        View view = super.onCreateView(parent);
        AdView adView = (AdView)view.findViewById(R.id.adView);
        if (!CalendarSettings.enabled) {
            AdRequest adRequest = new AdRequest.Builder().a();
            adView.a(adRequest);
        }
        return view;
    }

}
