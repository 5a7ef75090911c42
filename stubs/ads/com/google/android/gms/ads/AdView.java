// Stand-in for the Google Mobile Ads SDK (no real ads): only the members the app calls.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdView extends BaseAdView {
    public AdView(Context context) {
        super(context);
    }
}
