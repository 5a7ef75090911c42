// Stand-in for the Google Mobile Ads SDK internals that signals/ implements (no real ads).
package com.google.android.gms.internal.ads;

import android.content.Context;

/** The provider of the application context: a() gives it. */
public final class fr0 implements vg4 {
    private final Context context;

    public fr0(Context context) {
        this.context = context;
    }

    public Context a() {
        return context;
    }
}
