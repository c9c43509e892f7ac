/*
 * Gson model of a JSON reply carrying a list of events, each with a name and a string-to-string
 * value map. getEventValueForRecord turns one event's map into a HashMap<String, Object> copy for
 * callers that take Object values.
 */
package com.wellevia.global.core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventLogGetBean {

    // 未记录行为列表
    @Expose
    @SerializedName("eventsUnLogged")
    private List<UnLoggedEvent> eventsUnLogged;

    /**
     * Returns the stored list itself, or null when the key is absent; an empty JSON array gives an
     * empty list.
     */
    public List<UnLoggedEvent> getEventsUnLogged() {
        return eventsUnLogged;
    }

    public void setEventsUnLogged(List<UnLoggedEvent> eventsUnLogged) {
        this.eventsUnLogged = eventsUnLogged;
    }

    @Override
    public String toString() {
        return "EventLogGetBean{" +
                "eventsUnLogged=" + eventsUnLogged +
                '}';
    }

    /**
     * Static, so Gson can build it without an enclosing EventLogGetBean instance.
     */
    public static class UnLoggedEvent {

        @Expose
        @SerializedName("eventName")
        private String eventName;
        @Expose
        @SerializedName("eventValue")
        private Map<String, String> eventValue;

        public String getEventName() {
            return eventName;
        }

        public void setEventName(String eventName) {
            this.eventName = eventName;
        }

        public Map<String, String> getEventValue() {
            return eventValue;
        }

        public void setEventValue(Map<String, String> eventValue) {
            this.eventValue = eventValue;
        }

        /**
         * Returns null when eventValue is null; otherwise returns a new map, so edits to the
         * result leave eventValue untouched. Example: {"level":"5"} yields a map with key level
         * and the String "5" as its Object value, and an empty map yields an empty HashMap.
         */
        public HashMap<String, Object> getEventValueForRecord () {
            if (eventValue == null) {
                return null;
            }
            HashMap<String, Object> eventValueForRecord = new HashMap<>(eventValue.entrySet().size());
            for (Map.Entry<String, String> entry : eventValue.entrySet()) {
                eventValueForRecord.put(entry.getKey(), entry.getValue());
            }
            return eventValueForRecord;
        }

        @Override
        public String toString() {
            return "UnLoggedEvent{" +
                    "eventName='" + eventName + '\'' +
                    ", eventValue=" + eventValue +
                    '}';
        }
    }
}
