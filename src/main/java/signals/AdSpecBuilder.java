package signals;

/**
 * The builder an AdSpec came from; SignalConfig takes it beside the spec but reads nothing from it.
 */
public final class AdSpecBuilder {
}
