package adtypes;

/**
 * Size of a native ad slot; its name() is passed to the ad loaders, which pick the matching layout.
 */
public enum AdSize {
    SMALL, MEDIUM, BIG
}
