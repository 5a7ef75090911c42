package config;

/**
 * Ad type codes of the config's sequences: g and gs are Google (first and second id), f and fs are
 * Facebook (first and second id).
 */
public enum AdType {
    g, gs, f, fs
}
