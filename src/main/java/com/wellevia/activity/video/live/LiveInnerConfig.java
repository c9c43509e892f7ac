/*
 * Immutable set of values made once through Builder. build copies the builder's fields into public
 * final fields, so later changes to the builder do not affect an instance already built. Unset
 * values keep Java defaults: null url and config, percent 0, halfScreen false.
 */
package com.wellevia.activity.video.live;

import com.wellevia.activity.ActivityConfig;

/**
 * What LiveShowUtil.openLiveShow needs: page url, window percent, half screen (portrait) and the
 * SDK's activity config.
 */
public class LiveInnerConfig {
    public final String liveUrl;
    public final int playerScreenPercent;
    public final boolean halfScreen;
    public final ActivityConfig activityConfig;

    private LiveInnerConfig(Builder builder) {
        liveUrl = builder.liveUrl;
        playerScreenPercent = builder.playerScreenPercent;
        halfScreen = builder.halfScreen;
        activityConfig = builder.activityConfig;
    }

    /**
     * Returns the same value as the public liveUrl field.
     */
    public String getLiveUrl() {
        return liveUrl;
    }

    public static class Builder {
        private String liveUrl;
        private int playerScreenPercent;
        private boolean halfScreen;
        private ActivityConfig activityConfig;

        public Builder setLiveUrl(String liveUrl) {
            this.liveUrl = liveUrl;
            return this;
        }

        /**
         * The setter name differs from the field: setPlayerHalfScreen fills halfScreen.
         */
        public Builder setPlayerHalfScreen(boolean halfScreen) {
            this.halfScreen = halfScreen;
            return this;
        }

        public Builder setPlayerScreenPercent(int playerScreenPercent) {
            this.playerScreenPercent = playerScreenPercent;
            return this;
        }

        public Builder setActivityConfig(ActivityConfig activityConfig) {
            this.activityConfig = activityConfig;
            return this;
        }

        /**
         * No checks are made; a missing url or config goes through as null.
         */
        public LiveInnerConfig build() {
            return new LiveInnerConfig(this);
        }
    }
}
