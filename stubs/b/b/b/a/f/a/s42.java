package b.b.b.a.f.a;

import android.content.Context;

import b.b.b.a.a.q.b_2;
import b.b.b.a.a.q.c_2;

/**
 * Stand-in for the ad SDK's entry point. Initialising reports completion to the listener at once.
 */
public class s42 {
    public static final s42 instance = new s42();

    public static s42 a() {
        return instance;
    }

    public void a(Context context, String appId, c_2 listener) {
        if (listener != null)
            listener.a(new b_2());
    }
}
