package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the ad SDK's banner view, as the layouts place it.
 */
public class AdView extends b.b.b.a.a.f {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
