/*
 * Counts recorded events between flushes. Each key holds the event name and its custom values in
 * the "name=value`" form of a flushed line, custom values sorted by name, so that the same event
 * with the same values always lands on one key.
 */
package com.elsavia.tagent;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

class EventCache {
    /** Distinct keys held before the cache asks for a save of its own. */
    static final int MAX_KEYS = 100;

    final HashMap<String, Integer> events = new HashMap<>();

    /** Counts one event; true when the cache holds MAX_KEYS keys and wants a save. */
    boolean add(String eventName, HashMap<String, String> customs) {
        StringBuilder key = new StringBuilder("ev_nm=").append(eventName).append('`');
        if (customs != null) {
            for (Map.Entry<String, String> custom : new TreeMap<>(customs).entrySet()) {
                key.append(custom.getKey()).append('=').append(custom.getValue()).append('`');
            }
        }
        Integer count = events.get(key.toString());
        events.put(key.toString(), count == null ? 1 : count + 1);
        return events.size() >= MAX_KEYS;
    }

    /** The number of events counted since the last clear. */
    int count() {
        int total = 0;
        for (int count : events.values()) {
            total += count;
        }
        return total;
    }

    HashMap<String, Integer> snapshot() {
        return new HashMap<>(events);
    }
}
