// Stand-in for the Facebook Audience Network SDK (no real ads): only the members the app calls.
package com.facebook.ads;

import android.content.Context;

import standin.AdStandIn;

/** The stand-in's blank ad: empty texts and no call to action. */
public abstract class NativeAdBase implements Ad {

    protected NativeAdBase(Context context, String placementId) {
    }

    public NativeAdLoadConfigBuilder buildLoadAdConfig() {
        return new ConfigBuilder();
    }

    /** Ends in exactly one callback: loaded on fill, otherwise an error. */
    public void loadAd(NativeLoadAdConfig config) {
        final NativeAdListener listener = ((Config) config).listener;
        final boolean fill = AdStandIn.fill;
        AdStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (fill) {
                    listener.onAdLoaded(NativeAdBase.this);
                } else {
                    listener.onError(NativeAdBase.this, AdError.NO_FILL);
                }
            }
        });
    }

    public void unregisterView() {
    }

    /**
     * This is always false here, while the SDK reports true once a loaded ad has expired or been
     * invalidated.
     */
    public boolean isAdInvalidated() {
        return false;
    }

    public String getAdvertiserName() {
        return "";
    }

    public String getAdBodyText() {
        return "";
    }

    public String getAdSocialContext() {
        return "";
    }

    public boolean hasCallToAction() {
        return false;
    }

    public String getAdCallToAction() {
        return "";
    }

    public enum MediaCacheFlag {
        ALL
    }

    public interface NativeLoadAdConfig {
    }

    public interface NativeAdLoadConfigBuilder {
        NativeAdLoadConfigBuilder withAdListener(NativeAdListener listener);

        NativeAdLoadConfigBuilder withMediaCacheFlag(MediaCacheFlag flag);

        NativeLoadAdConfig build();
    }

    private static final class Config implements NativeLoadAdConfig {
        NativeAdListener listener;
    }

    private static final class ConfigBuilder implements NativeAdLoadConfigBuilder {
        private final Config config = new Config();

        @Override
        public NativeAdLoadConfigBuilder withAdListener(NativeAdListener listener) {
            config.listener = listener;
            return this;
        }

        @Override
        public NativeAdLoadConfigBuilder withMediaCacheFlag(MediaCacheFlag flag) {
            // The flag is ignored because nothing is cached in this stub, while the SDK uses it to
            // choose which media to prefetch.
            return this;
        }

        @Override
        public NativeLoadAdConfig build() {
            return config;
        }
    }
}
