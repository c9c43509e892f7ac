/*
 * Keeps string tables in a map keyed by namespace, each mapping keys to text. translate returns
 * null when the namespace or the key is absent, which lets callers fall back to packaged
 * resources.
 */
package com.wellevia.global.core.res;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * In-memory storage for resource strings.
 */
class InMemoryResourceStore implements ResProvider {

    private Map<String, Map<String, String>> resourceMap = new LinkedHashMap<>();

    @Override
    public void putStrings(String namespace, Map<String, String> map) {
        // Replaces the whole table for that namespace; it does not merge.
        resourceMap.put(namespace, map);
    }

    @Override
    public String translate(String namespace, String key) {
        return (resourceMap.containsKey(namespace) && resourceMap.get(namespace).containsKey(key))
                ? resourceMap.get(namespace).get(key) : null;
    }

    @Override
    public void clearCache() {
        resourceMap.clear();
    }
}
