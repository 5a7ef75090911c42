// Stand-in for the Google Mobile Ads SDK internals that signals/ implements (no real ads).
package com.google.android.gms.internal.ads;

/** A configuration handed to signal generators (no members are called). */
public final class lv {
}
