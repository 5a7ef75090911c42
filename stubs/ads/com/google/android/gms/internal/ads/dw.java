// Stand-in for the Google Mobile Ads SDK internals that signals/ implements (no real ads).
package com.google.android.gms.internal.ads;

/** A remote flag and the value used while nothing overrides it. */
public final class dw {
    /** The comma-separated ids eligible for the app signals; none by default. */
    public static final dw H9 = new dw("");

    private final Object defaultValue;

    public dw(Object defaultValue) {
        this.defaultValue = defaultValue;
    }

    public Object getDefaultValue() {
        return defaultValue;
    }
}
