/*
 * Request-parameter holder with separate string and integer maps, which both clients flatten into
 * a JSON body or a forwarded message.
 */
package com.h3c.app.shome.sdk.http;

import java.util.HashMap;
import java.util.Map;

public class SHomeHttpParams {
    private Map<String, String> strMap = new HashMap<String, String>();
    private Map<String, Integer> intMap = new HashMap<String, Integer>();

    public Map<String, Integer> getIntMap() {
        return intMap;
    }

    public Map<String, String> getStrMap() {
        return strMap;
    }

    public void put(String key, int value) {
        if (key != null) 
            intMap.put(key, value);
    }

    /**
     * Null keys, and null string values, are ignored without error.
     */
    public void put(String key, String value) {
        if (key != null && value != null) 
            strMap.put(key, value);
    }
 }
