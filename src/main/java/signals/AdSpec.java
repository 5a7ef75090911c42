package signals;

import com.google.android.gms.internal.ads.ni0;

/**
 * One ad request's spec: its format name (BANNER, INTERSTITIAL, NATIVE, REWARDED), ad unit id and
 * signals. Built by AdSpecBuilder.
 */
public final class AdSpec {
    private final String format;
    private final String adUnitId;
    private final ni0 signals;

    AdSpec(String format, String adUnitId, ni0 signals) {
        this.format = format;
        this.adUnitId = adUnitId;
        this.signals = signals;
    }

    static String getFormat(AdSpec spec) {
        return spec.format;
    }

    static String getAdUnitId(AdSpec spec) {
        return spec.adUnitId;
    }

    static ni0 getSignals(AdSpec spec) {
        return spec.signals;
    }
}
