package jsconfig;

/**
 * Settings of the JavaScript side of the ad signals: the signal text sent with them.
 */
public final class JsSignalConfig {
    public final String jsSignal;

    public JsSignalConfig(String jsSignal) {
        this.jsSignal = jsSignal;
    }
}
