// Stand-in for the Google Mobile Ads SDK internals that signals/ implements (no real ads).
package com.google.android.gms.internal.ads;

/** The signals of an ad spec (no members are called). */
public final class ni0 {
}
