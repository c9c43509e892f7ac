/*
 * Immutable pair made through Builder. build copies both values; unset values default to a null
 * url and percent 0.
 */
package com.wellevia.activity.video.live;

/**
 * Live-show window set up by the game: the live page url and the window size as a percent of the
 * screen (0 keeps the default).
 */
public class LiveShowConfig {
    private final String liveUrl;
    /**
     * Kept as given; nothing here limits it to 0 to 100.
     */
    private final int normalScreenPercent;

    private LiveShowConfig(Builder builder) {
        liveUrl = builder.liveUrl;
        normalScreenPercent = builder.normalScreenPercent;
    }

    public String getLiveUrl() {
        return liveUrl;
    }

    public int getNormalScreenPercent() {
        return normalScreenPercent;
    }

    public static class Builder {
        private String liveUrl;
        private int normalScreenPercent;

        public Builder setLiveUrl(String liveUrl) {
            this.liveUrl = liveUrl;
            return this;
        }

        public Builder setNormalScreenPercent(int normalScreenPercent) {
            this.normalScreenPercent = normalScreenPercent;
            return this;
        }

        /**
         * Each call returns a new instance, so one builder can make several configs.
         */
        public LiveShowConfig build() {
            return new LiveShowConfig(this);
        }
    }
}
