// Stand-in for the Adjust SDK's AdjustEvent (not served from Maven Central): keeps what it is given.
package com.adjust.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps any values unchecked; the real AdjustEvent validates its token, revenue and currency.
 */
public class AdjustEvent {
    public final String eventToken;
    public Double revenue;
    public String currency;
    public final Map<String, String> partnerParameters = new HashMap<>();

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }

    public void addPartnerParameter(String key, String value) {
        partnerParameters.put(key, value);
    }
}
