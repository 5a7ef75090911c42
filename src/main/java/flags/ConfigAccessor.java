package flags;

import com.google.android.gms.internal.ads.dw;

/**
 * Current values of the remote flags. No flag source reaches this app, so each flag has its
 * default value.
 */
public final class ConfigAccessor {
    private static final ConfigAccessor INSTANCE = new ConfigAccessor();

    private ConfigAccessor() {
    }

    public static ConfigAccessor getInstance() {
        return INSTANCE;
    }

    public Object get(dw flag) {
        return flag.getDefaultValue();
    }
}
