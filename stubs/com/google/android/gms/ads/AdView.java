package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import b.b.b.a.a.AdRequest;

/**
 * Stand-in for the ad SDK's banner view, as the layouts place it: a plain View that keeps the
 * request it was given.
 */
public class AdView extends View {
    public AdRequest request;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void a(AdRequest request) {
        this.request = request;
    }
}
