// Stand-in for the Google Mobile Ads SDK internals that signals/ implements (no real ads).
package com.google.android.gms.internal.ads;

/** A factory: b() gives the value it makes. */
public interface dg4 {
    Object b();
}
