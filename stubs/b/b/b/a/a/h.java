package b.b.b.a.a;

import android.content.Context;

/**
 * Stand-in for the ad SDK's interstitial ad. A request makes it loaded at once; showing it unloads
 * it and tells the listener that the ad was closed, as a user closing it would.
 */
public class h {
    public final Context context;
    public String unitId;
    public b_2 listener;
    public boolean loaded;
    /** How many requests were loaded. */
    public int loads;

    public h(Context context) {
        this.context = context;
    }

    public void a(String unitId) {
        this.unitId = unitId;
    }

    public void a(AdRequest request) {
        loaded = true;
        loads++;
    }

    public void a(b_2 listener) {
        this.listener = listener;
    }

    /** Whether an ad is loaded. */
    public boolean a() {
        return loaded;
    }

    /** Shows the loaded ad; it is closed at once. */
    public void b() {
        if (!loaded)
            return;
        loaded = false;
        if (listener != null)
            listener.a();
    }
}
