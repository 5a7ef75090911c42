// Stand-in for the Facebook Audience Network SDK (no real ads): only the members the app calls.
package com.facebook.ads;

public interface Ad {
}
