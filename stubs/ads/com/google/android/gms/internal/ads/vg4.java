// Stand-in for the Google Mobile Ads SDK internals that signals/ implements (no real ads).
package com.google.android.gms.internal.ads;

/** A provider of a dependency. */
public interface vg4 {
}
