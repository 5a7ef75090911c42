/*
 * Checks three signal classes: AppSignalGenerator's JSON holds each field Base64-encoded,
 * SignalConfig maps format names to ad types, and SignalGeneratorFactory gives SignalSource
 * objects on the supplied context.
 */
package signals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.util.Base64;

import com.google.android.gms.internal.ads.fr0;
import com.google.android.gms.internal.ads.lv;
import com.google.android.gms.internal.ads.ni0;
import com.google.android.gms.internal.ads.xr;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import jsconfig.JsSignalConfig;

@RunWith(RobolectricTestRunner.class)
public class SignalsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * NO_WRAP gives a single line with no trailing newline, the same form the generator's fields
     * must match.
     */
    private static String b64(String text) {
        return Base64.encodeToString(text.getBytes(), Base64.NO_WRAP);
    }

    @Test
    public void appSignalsAreTheInstalledPackageInBase64() throws Exception {
        JSONObject json = new AppSignalGenerator(context, new lv(), Arrays.asList("a"), new JsSignalConfig("sig")).getJson();
        // Expected values for the test package are version code "1" and name "1.0". The empty list
        // appears as "[]" under eid and the config string under js.
        assertEquals(b64("1"), json.getString("vc"));
        assertEquals(b64("1.0"), json.getString("vnm"));
        assertEquals(b64(context.getPackageName()), json.getString("pn"));
        assertEquals(b64("[]"), json.getString("eid"));
        assertEquals(b64("sig"), json.getString("js"));
    }

    @Test
    public void formatNamesMapToAdTypes() {
        // The match is case-sensitive: lowercase "banner" must give the unspecified type, not
        // BANNER.
        String[] formats = {"BANNER", "INTERSTITIAL", "NATIVE", "REWARDED", "banner"};
        xr[] types = {xr.BANNER, xr.INTERSTITIAL, xr.AD_LOADER, xr.REWARD_BASED_VIDEO_AD, xr.AD_INITIATER_UNSPECIFIED};
        for (int i = 0; i < formats.length; i++) {
            SignalConfig config = new SignalConfig(new AdSpec(formats[i], "unit", new ni0()), new AdSpecBuilder());
            assertEquals(formats[i], types[i], config.toAdType());
        }
    }

    @Test
    public void factoryGivesASignalSourceOnTheProvidedContext() {
        SignalGeneratorFactory factory = new SignalGeneratorFactory(new fr0(context));
        SignalSource source = (SignalSource) factory.b();
        // The source must hold exactly the context passed in, and a second call must give a new
        // object rather than the same one.
        assertSame(context, source.context);
        assertNotSame(source, factory.b());
    }
}
