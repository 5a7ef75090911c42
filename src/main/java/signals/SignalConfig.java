/*
 * Reads the format, ad unit id and signals from an ad spec and exposes them, mapping the format
 * string to an ad type constant and to lowercase keys.
 */
package signals;

import com.google.android.gms.internal.ads.ni0;
import com.google.android.gms.internal.ads.xr;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Holds the ad format, ad unit id and signals of an ad spec.
 */
public final class SignalConfig {
    /**
     * builder is not used; all three fields come from spec.
     */
    SignalConfig(AdSpec spec, AdSpecBuilder builder) {
        this.format = AdSpec.getFormat(spec);
        this.adUnitId = AdSpec.getAdUnitId(spec);
        this.signals = AdSpec.getSignals(spec);
    }

    public final xr toAdType() {
        byte index = -1;
        // Matching is exact and case-sensitive, so a lowercase banner falls to the default branch;
        // a null format would throw from the string switch.
        switch(this.format) {
            case "BANNER":
                index = 0;
                break;
            case "INTERSTITIAL":
                index = 1;
                break;
            case "NATIVE":
                index = 2;
                break;
            case "REWARDED":
                index = 3;
        }

        switch(index) {
            case 0:
                return xr.BANNER;
            case 1:
                return xr.INTERSTITIAL;
            case 2:
                return xr.AD_LOADER;
            case 3:
                return xr.REWARD_BASED_VIDEO_AD;
            default:
                // Any other format, including an empty one, maps to this unspecified value.
                return xr.AD_INITIATER_UNSPECIFIED;
        }
    }

    final ni0 getSignals() {
        return this.signals;
    }

    public final String getFormatKey() {
        // Locale.ROOT keeps the result independent of the device locale, so BANNER becomes banner.
        return this.format.toLowerCase(Locale.ROOT);
    }

    final String getAdUnitId() {
        return this.adUnitId;
    }

    public final Set getFormatKeys() {
        // A new one-element set is built on each call, so callers may change it without affecting
        // this object.
        Set keys = new HashSet();
        keys.add(this.format.toLowerCase(Locale.ROOT));
        return keys;
    }

    private final ni0 signals;
    private final String adUnitId;
    private final String format;
}
