/*
 * Part of the Aimiplay SDK stand-in, which no registry serves: the fields that pay params and role
 * data carry, kept by name so that the stand-in can log what it got.
 */
package com.aimiplay.sdk.base;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

abstract class AimiParams {
    private final Map<String, Object> fields = new LinkedHashMap<>();
    private final Map<String, String> dataMap = new HashMap<>();

    void set(String name, Object value) {
        fields.put(name, value);
    }

    public Map<String, String> getDataMap() {
        return dataMap;
    }

    @Override
    public String toString() {
        return fields + " data=" + dataMap;
    }
}
