/*
 * Handles callback a, whose status argument is ignored. It creates an h for the stored context,
 * publishes it in the static CalendarRenderer.interstitialAd, and passes it the
 * adUnitId_interstitial string. It then sends an AdRequest built by AdRequest.Builder and
 * registers a listener that sends a fresh request each time its a() fires.
 */
package app.calendar;

import android.content.Context;

import common.ui.render.CalendarRenderer;
import b.b.b.a.a.h;

import style_7.calendarcreator_7.R;

/**
 * Load interstitial ads
 */

public final class InterstitialAdLoader implements b.b.b.a.a.q.c_2 {
    public final Context context;

    public InterstitialAdLoader(Context context) {
        this.context = context;
    }

    public void a(b.b.b.a.a.q.b_2 status) {
        CalendarRenderer.interstitialAd = new h(context);
        if (CalendarRenderer.interstitialAd != null) {
            CalendarRenderer.interstitialAd.a(context.getString(R.string.adUnitId_interstitial));
            CalendarRenderer.interstitialAd.a(new b.b.b.a.a.AdRequest.Builder().a());

            // Load the next ad for the following display
            CalendarRenderer.interstitialAd.a(new b.b.b.a.a.b_2() {
                @Override
                public void a() {
                    CalendarRenderer.interstitialAd.a(new b.b.b.a.a.AdRequest.Builder().a());
                }
            });
        }
    }
}
