// Stand-in for the Adjust attribution SDK (not served from Maven Central): records the calls, does nothing else.
package com.adjust.sdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Only records calls; the real SDK sends sessions and events to Adjust's servers.
 */
public class Adjust {
    public static AdjustConfig config;
    public static final List<AdjustEvent> trackedEvents = new ArrayList<>();
    public static int resumed;
    public static int paused;

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
    }

    public static void onResume() {
        resumed++;
    }

    public static void onPause() {
        paused++;
    }

    public static void trackEvent(AdjustEvent event) {
        trackedEvents.add(event);
    }
}
